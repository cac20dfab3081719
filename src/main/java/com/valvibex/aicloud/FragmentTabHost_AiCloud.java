/*
 * A FragmentTabHost where selecting the already-current tab calls an OnReClickListener instead of
 * switching. setCurrentTabEX switches without that callback and ignores reselection.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

public class FragmentTabHost_AiCloud extends FragmentTabHost
{
    private OnReClickListener mOnReClickListener = null;
    public FragmentTabHost_AiCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentTabHost_AiCloud(Context context) {
        super(context);
    }

    /**
     * Reselecting the current tab calls mOnReClickListener, which starts null, so
     * setOnReClickListener must have been called before this path is taken.
     */
    public void setCurrentTab(int index){
        if(index == getCurrentTab()){
            mOnReClickListener.OnReClick(index);
        }else{
            super.setCurrentTab(index);
        }
    }

    public void setCurrentTabEX(int index){
        if(index == getCurrentTab()){
            return;
        }else{
            super.setCurrentTab(index);
        }
    }

    public void setOnReClickListener(OnReClickListener listener){
        mOnReClickListener = listener;
    }

    public interface OnReClickListener{
        void OnReClick(int position);
    }
}
