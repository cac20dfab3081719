/*
 * Backs a single-choice language list in which each row is one radio button labelled with a title
 * and tagged with its language code. insert appends LanguageInfo entries, and setSelectPosition
 * names the one row to draw as checked. Both need a following notifyDataSetChanged for the list to
 * redraw.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.ArrayList;

public class ListAdapter_Language extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater = null;
	private ArrayList<LanguageInfo> mItems = null;
	/**
	 * -1 leaves every row unchecked, since no index equals it.
	 */
	private int mSelectPosition = -1;
	    
	public ListAdapter_Language(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<LanguageInfo>();
	}
	
	@Override 
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}
	
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public LanguageInfo getItem(int position) { 
    	int p = position;
    	if (p < 0 || p > mItems.size()-1)
    	{
    		return null;
    	}
        return mItems.get(p); 
    }
    
    @Override
    public long getItemId(int position) {  
        return position;  
    }
    
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
    	
    	LanguageViewTag viewTag;
        // Inflates only for a fresh view and keeps the radio button in a LanguageViewTag so
        // recycled rows skip the lookup.
        if (convertView == null) {    	
	        	convertView = mInflater.inflate(R.layout.listadapter_language, null);
	            	            
	            viewTag = new LanguageViewTag();
	            viewTag.radio_language = (RadioButton) convertView.findViewById(R.id.radioLanguage);
	            
	            
	            convertView.setTag(viewTag);
        } else {
            viewTag = (LanguageViewTag) convertView.getTag();
        }    
        
        // A row outside the item range keeps its recycled text and tag; only its checked state is
        // still reset below.
        LanguageInfo item = null; 
        if (index >= 0 && index <= mItems.size()-1){
			item = mItems.get(index);
		}
		
		if(item != null){
			viewTag.radio_language.setText(item.title);
			// The language code is stored on the button's tag, so a click handler can read it from
			// the view without looking up the item.
			viewTag.radio_language.setTag(item.lan);
		}
		
		// The checked state is set both ways because a recycled button may still be checked from
		// its previous row.
		if (mSelectPosition == index){
			viewTag.radio_language.setChecked(true);
		}else{
			viewTag.radio_language.setChecked(false);
		}

		return convertView;
    }
    
    public void clear(){
    	mItems.clear();
	}
    
    public void insert(String title,String lan){
    	LanguageInfo info = new LanguageInfo(title,lan);
    	mItems.add(info);
    }
    
    public void setSelectPosition(int position){
    	mSelectPosition = position;
    }
    
    public int length(){
    	return mItems.size();
    }
}
