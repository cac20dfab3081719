/*
 * Feeds a list of wake-up profiles: each row shows an item's profile_name_src and a wake-up
 * button. A click on the button goes to the registered OnBtnClickListener with the row index, the
 * button and the item. Items are added through insert_profilelist and removed only by clear;
 * neither method calls notifyDataSetChanged.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class WolProfileListAdapter extends BaseAdapter
{
    private LayoutInflater mInflater = null ;
    private ArrayList<ProfileListItem> mItems = null ;
    private OnBtnClickListener mOnBtnClickListener = null ;

    public interface OnBtnClickListener
    {
        void OnBtnClick( int position, View view, Object obj ) ;
    }

    public WolProfileListAdapter( Context context )
    {
        super() ;
        mInflater = LayoutInflater.from( context ) ;
        mItems = new ArrayList<ProfileListItem>() ;
    }

    public void SetOnBtnClickListener( OnBtnClickListener Listener )
    {
        mOnBtnClickListener = Listener ;
    }

    @Override
    public int getCount()
    {
        return mItems.size() ;
    }

    @Override
    public ProfileListItem getItem( int position )
    {
        // Returns null instead of throwing for positions outside 0 to size-1.
        if( position<0 ||
            position>mItems.size()-1 )
            return null ;

        return mItems.get( position ) ;
    }

    @Override
    public long getItemId( int position )
    {
        // The position doubles as the id, so an item's id changes when an insert shifts it.
        return position ;
    }

    public void clear()
    {
        mItems.clear() ;
    }

    public int lenght()
    {
        return mItems.size() ;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
        final int index = position ;
        ProfileViewTag ProfileViewTag ;

        // Recycled rows reuse the views cached in the tag instead of looking them up again.
        if( convertView == null )
        {
            convertView = mInflater.inflate( R.layout.wolprofilelistadapter, null ) ;
            ProfileViewTag = new ProfileViewTag() ;
            ProfileViewTag.profile_name = ( TextView )convertView.findViewById( R.id.profile_name ) ;
            ProfileViewTag.btn_wakeup = ( Button )convertView.findViewById( R.id.btn_wakeup ) ;

            convertView.setTag( ProfileViewTag ) ;
        }
        else
            ProfileViewTag = ( ProfileViewTag )convertView.getTag() ;

        ProfileViewTag.profile_name.setText( mItems.get( index ).profile_name_src ) ;
        // Replaced on every bind because a recycled button would otherwise keep an earlier row's
        // listener. The item is read from mItems at click time, using the index bound here.
        ProfileViewTag.btn_wakeup.setOnClickListener( new Button.OnClickListener()
        {
            public void onClick( View v )
            {
                if( mOnBtnClickListener != null )
                    mOnBtnClickListener.OnBtnClick( index, v, mItems.get( index ) ) ;
            }
        }) ;

        return convertView ;
    }

    /**
     * Negative positions are ignored, and a position past the end appends. Otherwise the new item
     * goes in front of the current one, so with [A, B, C], position 1 gives [A, X, B, C] and
     * position 7 gives [A, B, C, X].
     */
    public void insert_profilelist( int position, String profile_name, Object obj )
    {
        if( position<0 )
            return ;

        if( position>mItems.size()-1 )
        {
            mItems.add( new ProfileListItem( profile_name, obj ) ) ;
            return ;
        }

        ArrayList<ProfileListItem> data = new ArrayList<ProfileListItem>() ;
        for( int i=0 ; i<position ; ++i )
            data.add( mItems.get( i ) ) ;

        data.add( new ProfileListItem( profile_name, obj ) ) ;

        for( int i=position ; i<mItems.size() ; ++i )
            data.add( mItems.get( i ) ) ;

        mItems = ( ArrayList<ProfileListItem> )data.clone() ;
    }
}
