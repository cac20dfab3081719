/*
 * Backs a list of filter rows. Each row shows a header band (a bitmap and a name) or a child row
 * (an icon resource, a name, info text and an expand button), depending on the visibility values
 * stored on its FilterListItem. Items come in through insert_header and insert_child, which splice
 * them into mItems at a position or append them, and leave through removeItem or clear. None of
 * these notify, so the caller calls notifyDataSetChanged afterwards for the list to redraw.
 * getView binds one row at a time, reusing inflated views through a FilterViewTag, and the expand
 * button forwards taps to the listener given to setOnFilterClickListener.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Filter extends BaseAdapter{

	
	private LayoutInflater mInflater = null;
	private ArrayList<FilterListItem> mItems = null;
	/**
	 * Receives expand-button taps; getView calls it without a null check, so it must be set before
	 * the user can tap a row.
	 */
	private OnFilterClickListener mOnFilterClickListener = null;	
	    
	public ListAdapter_Filter(Context context){
		mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<FilterListItem>();
	}
	
    @Override
    public int getCount() {
        return mItems.size();
    }
    
    @Override
    public FilterListItem getItem(int position) { 
    	// Positions outside 0..size-1 return null instead of throwing; on an empty list every
    	// position does.
    	int p = position;
    	if (p < 0 || p > mItems.size()-1)
    	{
    		return null;
    	}
        return mItems.get(p); 
    }
    
    public void clear(){
    	mItems.clear();
	}
    
    public int lenght(){
    	return mItems.size();
	}

    public void removeItem(int index){
    	// Uses ArrayList.remove(int), so an index outside 0..size-1 throws
    	// IndexOutOfBoundsException.
    	mItems.remove(index);
    }
    
    public void setOnFilterClickListener(OnFilterClickListener listener){
    	mOnFilterClickListener = listener;
    }
    
    public interface OnFilterClickListener{
    	public void OnFilterClick(int position, View view, int networkTag, Object object);
    }
    
    @Override
    public long getItemId(int position) {  
        return position;  
    }
    
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
    	FilterViewTag viewTag;
        // The row layout is inflated only for a fresh view, and its widget lookups are cached in a
        // FilterViewTag on the view's tag, so recycled rows skip findViewById.
        if (convertView == null) {    	
	        	convertView = mInflater.inflate(R.layout.listadapter_filter, null);
	            	            
	            viewTag = new FilterViewTag();
	            viewTag.filter_header = (LinearLayout) convertView.findViewById(R.id.filter_header);
	            viewTag.header_image = (ImageView) convertView.findViewById(R.id.header_image);
	            viewTag.header_displayname = (TextView) convertView.findViewById(R.id.header_displayname);

	        	viewTag.filter_child = (LinearLayout) convertView.findViewById(R.id.filter_child);
	        	viewTag.child_image = (ImageView) convertView.findViewById(R.id.child_image);
	        	viewTag.child_displayname = (TextView) convertView.findViewById(R.id.child_displayname);
	        	viewTag.child_Info = (TextView) convertView.findViewById(R.id.child_Info);
	        	viewTag.child_expand = (ImageButton) convertView.findViewById(R.id.child_expand);

	            convertView.setTag(viewTag);
        } else {
            viewTag = (FilterViewTag) convertView.getTag();
        }    
            
        // Every row holds both the header and the child sections; the item's two visibility values
        // decide which one shows.
        viewTag.filter_header.setVisibility(mItems.get(index).filter_header_visible);
        viewTag.header_image.setImageBitmap(mItems.get(index).header_image_src);
        viewTag.header_displayname.setText(mItems.get(index).header_displayname_src);

        viewTag.filter_child.setVisibility(mItems.get(index).filter_child_visible);
        viewTag.child_image.setImageResource(mItems.get(index).child_image_src);
        viewTag.child_displayname.setText(mItems.get(index).child_displayname_src);
        viewTag.child_Info.setText(mItems.get(index).child_Info_src);
        // A new listener is attached on every bind because a recycled view may now stand for a
        // different index; the closure captures this call's index, networkTag and object lookup.
        viewTag.child_expand.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mOnFilterClickListener.OnFilterClick(index, v, mItems.get(index).networkTag, mItems.get(index).object);
			}
		});
        
		return convertView;    
	}       
    
 
    
    /*  Inserts at position; appends when position is past the end  */  
    public void insert_header(int position, Bitmap src, String displayname, Object object, int visibility)
    {  
        // A negative position is ignored. A position at or past the size appends, so with three
        // items both 3 and 10 add at index 3, and an empty list always appends. Otherwise the list
        // is rebuilt as the items before position, the new header, then the rest: [a,b,c] at
        // position 1 becomes [a,new,b,c].
        if( position < 0 ) return;
    	else if(position > mItems.size()-1) mItems.add(new FilterListItem(src, displayname, object, visibility));
    	else
    	{
    		ArrayList<FilterListItem> tmp = new ArrayList<FilterListItem>();
    		for(int i=0; i<position; i++)
    		{
    			tmp.add(mItems.get(i));
    		}
    		tmp.add(new FilterListItem(src, displayname, object, visibility));
    		for(int i=position; i<mItems.size(); i++)
    		{
    			tmp.add(mItems.get(i));
    		}
    		// Replaces the backing list with a clone of the rebuilt one instead of editing it in
    		// place.
    		mItems = (ArrayList<FilterListItem>)tmp.clone();
    	} 
    }   
    
    public void insert_child(int position, int child_image, String displayname, String info, Object object, int visibility)
    {  
        // Follows the same splice rules as insert_header, but builds a child item from an image
        // resource id, a name and info text.
        if( position < 0 ) return;
    	else if(position > mItems.size()-1) mItems.add(new FilterListItem(child_image, displayname, info, object, visibility));
    	else
    	{
    		ArrayList<FilterListItem> tmp = new ArrayList<FilterListItem>();
    		for(int i=0; i<position; i++)
    		{
    			tmp.add(mItems.get(i));
    		}
    		tmp.add(new FilterListItem(child_image, displayname, info, object, visibility));
    		for(int i=position; i<mItems.size(); i++)
    		{
    			tmp.add(mItems.get(i));
    		}
    		mItems = (ArrayList<FilterListItem>)tmp.clone();
    		
    	} 
    }   

}
