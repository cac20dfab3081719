/*
 * Backs a list of router rows. Each row shows an image plus several HTML-formatted text fields
 * (nickname, model, WAN IP, status, connection type, firmware and update) read from a
 * RouterListItem. insert_routerlist splices a new item into mItems or appends it, and clear
 * empties the list. Neither notifies, so the caller calls notifyDataSetChanged afterwards. getView
 * reuses inflated rows through a RouterViewTag and reads every value from the item at the given
 * index.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Router extends BaseAdapter{

	private LayoutInflater mInflater = null;
	private ArrayList<RouterListItem> mItems = null;
	    
	public ListAdapter_Router(Context context){
		mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<RouterListItem>();
	}
	
    @Override
    public int getCount() {
        return mItems.size();
    }
    
    @Override
    public RouterListItem getItem(int position) { 
    	int p = position;
    	// Positions outside 0..size-1 return null instead of throwing.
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
    
    @Override
    public long getItemId(int position) {  
        return position;  
    }
    
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
    	RouterViewTag viewTag;
        // The row layout is inflated only for a fresh view; the eight widget lookups are cached in
        // a RouterViewTag for reuse.
        if (convertView == null) {     
        	convertView = mInflater.inflate(R.layout.listadapter_router, null);
        	            
            viewTag = new RouterViewTag();
            viewTag.router_image = (ImageView) convertView.findViewById(R.id.router_image);
            viewTag.router_nickname = (TextView) convertView.findViewById(R.id.router_nickname);
            viewTag.router_modelname = (TextView) convertView.findViewById(R.id.router_modelname);
            viewTag.router_WanIP = (TextView) convertView.findViewById(R.id.router_WanIP);
            viewTag.router_status = (TextView) convertView.findViewById(R.id.router_status);
            viewTag.router_connection_type = (TextView) convertView.findViewById(R.id.router_connection_type);
            viewTag.router_firmware = (TextView) convertView.findViewById(R.id.router_firmware);
            viewTag.router_update = (TextView) convertView.findViewById(R.id.router_update);
            
            convertView.setTag(viewTag);
        } else {
            viewTag = (RouterViewTag) convertView.getTag();
        }    
            
        // A null bitmap falls back to the item's drawable resource id, so an item without a bitmap
        // still shows an image.
        if(mItems.get(index).router_image_bmp == null) viewTag.router_image.setImageResource(mItems.get(index).router_image_default);
        else viewTag.router_image.setImageBitmap(mItems.get(index).router_image_bmp);
        
        // Every text field passes through Html.fromHtml, so callers may embed markup and must
        // escape literal characters such as < and &.
        viewTag.router_nickname.setText(Html.fromHtml(mItems.get(index).nickname));
        viewTag.router_modelname.setText(Html.fromHtml(mItems.get(index).modelname));
        viewTag.router_WanIP.setText(Html.fromHtml(mItems.get(index).wanip));
        viewTag.router_status.setText(Html.fromHtml(mItems.get(index).status));
        viewTag.router_connection_type.setText(Html.fromHtml(mItems.get(index).connection_type));
        // The firmware and update lines take their visibility from the item, so a row can hide
        // either one while its text is still set.
        viewTag.router_firmware.setVisibility(mItems.get(index).firmware_visible);
        viewTag.router_firmware.setText(Html.fromHtml(mItems.get(index).firmware));
        viewTag.router_update.setVisibility(mItems.get(index).update_visible);
        viewTag.router_update.setText(Html.fromHtml(mItems.get(index).update));
        
		return convertView;    
	}       
    
    /*  Inserts at position; appends when position is past the end  */  
    public void insert_routerlist(int position, int router_image_default, Bitmap router_image_bmp, 
    		String nickname, String modelname, String wanip, String status, String connection_type, String firmware, int firmware_visible, String update, int update_visible, Object object)
    {  
         // A negative position is ignored, and a position at or past the size appends. Otherwise
         // the items before position are copied, the new item added, then the rest: with [a,b] and
         // position 0 the result is [new,a,b].
         if( position < 0 ) return;
    	 else if(position > mItems.size()-1) mItems.add(new RouterListItem(router_image_default, router_image_bmp, nickname, modelname, wanip, 
    			 															status, connection_type, firmware, firmware_visible, update, update_visible, object));
    	 else
    	 {
    		ArrayList<RouterListItem> tmp = new ArrayList<RouterListItem>();
    		for(int i=0; i<position; i++)
    		{
    			tmp.add(mItems.get(i));
    		}
    		tmp.add(new RouterListItem(router_image_default, router_image_bmp, nickname, modelname, wanip, status, connection_type, firmware, firmware_visible, update, update_visible, object));
    		for(int i=position; i<mItems.size(); i++)
    		{
    			tmp.add(mItems.get(i));
    		}
    		// Replaces the backing list with a clone of the rebuilt one instead of editing it in
    		// place.
    		mItems = (ArrayList<RouterListItem>)tmp.clone();
    		
    	 } 
    }    
}
