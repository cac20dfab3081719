/*
 * Backs a list of shared-file rows. Each row shows an icon from a drawable resource id, a plain
 * file name and an HTML-formatted detail line taken from a SlmListItem. insert_slmList splices
 * items in or appends them, and removeItem and clear delete them. None of these notify, so the
 * caller calls notifyDataSetChanged after any of them. getView reuses inflated rows through a
 * SlmViewTag.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Sharelink extends BaseAdapter{

	
	private LayoutInflater mInflater = null;
	private ArrayList<SlmListItem> mItems = null;
	    
	public ListAdapter_Sharelink(Context context){
		mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<SlmListItem>();
	}
	
    @Override
    public int getCount() {
        return mItems.size();
    }
    
    @Override
    public SlmListItem getItem(int position) { 
    	int p = position;
    	// Positions outside 0..size-1 return null instead of throwing.
    	if (p < 0 || p > mItems.size()-1)
    	{
    		return null;
    	}
        return mItems.get(p); 
    }
    
    public void removeItem(int index){
    	// Uses ArrayList.remove(int), so an index outside 0..size-1 throws
    	// IndexOutOfBoundsException.
    	mItems.remove(index);
    }
    
    public void clear(){
    	mItems.clear();
	}
    
    public int lenght(){
    	return mItems.size();
	}
    
    @Override
    public long getItemId(int position) {  
        return position;  
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	SlmViewTag viewTag;
        // The row layout is inflated only for a fresh view, and the three widget lookups are
        // cached on its tag.
        if (convertView == null) {     
        	convertView = mInflater.inflate(R.layout.listadapter_sharelink, null);
        	            
            viewTag = new SlmViewTag();
            viewTag.file_image = (ImageView) convertView.findViewById(R.id.file_image);
            viewTag.file_name = (TextView) convertView.findViewById(R.id.file_name);
            viewTag.file_context = (TextView) convertView.findViewById(R.id.file_context);
            
            convertView.setTag(viewTag);
        } else {
            viewTag = (SlmViewTag) convertView.getTag();
        }    
            
        viewTag.file_image.setImageResource(mItems.get(position).imageResource);
        viewTag.file_name.setText(mItems.get(position).filename);
        // Only the detail line is parsed as HTML; the file name is shown exactly as given.
        viewTag.file_context.setText(Html.fromHtml(mItems.get(position).filecontext));
        
        
		return convertView;    
	}       
    
    /*  Inserts at position; appends when position is past the end  */  
    public void insert_slmList(int position, int imageResource, String filename, String filecontext, Object object)
    {  
        // A negative position is ignored, and a position at or past the size appends. Otherwise
        // the new item lands at position and later items shift up by one: [a,b] at position 1
        // becomes [a,new,b].
        if( position < 0 ) return;
    	else if(position > mItems.size()-1) mItems.add(new SlmListItem(imageResource, filename, filecontext, object));
    	else
    	{
    		ArrayList<SlmListItem> tmp = new ArrayList<SlmListItem>();
    		for(int i=0; i<position; i++)
    		{
    			tmp.add(mItems.get(i));
    		}
    		tmp.add(new SlmListItem(imageResource, filename, filecontext, object));
    		for(int i=position; i<mItems.size(); i++)
    		{
    			tmp.add(mItems.get(i));
    		}
    		mItems = (ArrayList<SlmListItem>)tmp.clone();
    		
    	} 
    }    
}
