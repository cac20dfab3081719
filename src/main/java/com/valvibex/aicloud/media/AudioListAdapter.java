/*
 * Backs a list view with an in-memory list of AudioListItem rows. getView inflates the
 * listadapter_audio layout only for a new row, keeps its image and text views in an AudioViewTag
 * set as the view's tag, and binds the item's visibility and name. insert_audiolist is the only
 * way to add rows and clear the only way to remove them.
 */
package com.valvibex.aicloud.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvibex.aicloud.R;

import java.util.ArrayList;

// for Audio list view

public class AudioListAdapter extends BaseAdapter
{
	private LayoutInflater	mInflater	=	null;
	private ArrayList<AudioListItem>	mItems	=	null;
	
	public AudioListAdapter(Context c)
	{
		mInflater = LayoutInflater.from(c);
		mItems	=	new ArrayList<AudioListItem>();
	}
		
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public AudioListItem getItem(int position) {
		// Out-of-range positions return null instead of throwing; with 3 items, position 3 or -1
		// gives null.
		return (position>=0&&position<=mItems.size()-1)?mItems.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id shifts when a row is inserted before it.
		return position;
	}
	
	public void clear()
	{
		mItems.clear();
	}
	
	public int lenght()
	{
		return mItems.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		final AudioViewTag	avtag;
		
	    // Recycled rows skip inflation and reuse the views cached in their tag.
	    if(convertView == null)
	    {
	        convertView = mInflater.inflate(R.layout.listadapter_audio, null);
	        
	        avtag	=	new AudioViewTag();
	        
	        avtag.imagePlay =	(ImageView)convertView.findViewById(R.id.imagePlay);
	        avtag.audioName	=	(TextView)convertView.findViewById(R.id.audioName);
	        
	        convertView.setTag(avtag);
	    }
	    else
	    {
	        avtag = (AudioViewTag)convertView.getTag();
	    }

	    // Unlike getItem, this indexes mItems directly, so position must be in range.
	    avtag.imagePlay.setVisibility(mItems.get(position).imagePlay_visible);
	    avtag.audioName.setText(mItems.get(position).audioName_src);
	    
		return convertView;
	}
	
	@SuppressWarnings("unchecked")
	public	void	insert_audiolist(int idx,int imagePlay_visible,
			String audioName_src,
			Object o
			)
	{
		// A negative idx adds nothing.
		if(idx>=0)
		{
			// An idx inside the list rebuilds it with the new item at idx: [A,B,C] with idx 1
			// becomes [A,X,B,C].
			if(idx<=mItems.size()-1)
			{
				ArrayList<AudioListItem>	backup_data	= new ArrayList<AudioListItem>();
				int	i;
				
				for(i=0;i<idx	;i++)	backup_data.add(mItems.get(i));
				
				backup_data.add(new AudioListItem(imagePlay_visible,audioName_src,o));
				
				for(i=idx	;i<mItems.size()	;i++)	backup_data.add(mItems.get(i));
				
				mItems	=	(ArrayList<AudioListItem>) backup_data.clone();
			}
			else
				mItems.add(new AudioListItem(imagePlay_visible,audioName_src,o));
		}
	}
}
