/*
 * Displays utility entries, each an icon with a title and a subtitle line, bound from
 * UtilityListItem fields in getView. Entries are added with insert_utilitylist and removed with
 * clear; neither refreshes the view, so the caller follows them with notifyDataSetChanged.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Utility extends BaseAdapter{
	private LayoutInflater mInflater = null;
	private ArrayList<UtilityListItem> mItems = null;
	
	public ListAdapter_Utility(Context c){
		super();
		mInflater = LayoutInflater.from(c);
		mItems = new ArrayList<UtilityListItem>();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public UtilityListItem getItem(int position) {
		if(position < 0 || position > mItems.size()-1)return null;
		return mItems.get(position);
	}
	
	public void clear(){
		mItems.clear();
	}
	
    /**
     * Same value as getCount.
     */
    public int lenght(){
		return mItems.size();
	}
    
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reads mItems directly, so index must lie inside the list. The view tag avoids repeated
	 * findViewById calls on recycled rows.
	 */
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		final UtilityViewTag utilityviewtag;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listadapter_utility, null);
			utilityviewtag = new UtilityViewTag();
			
			utilityviewtag.utility_image = (ImageView)convertView.findViewById(R.id.utility_image);
			utilityviewtag.utility_text = (TextView)convertView.findViewById(R.id.utility_text);
			utilityviewtag.utility_subtext = (TextView)convertView.findViewById(R.id.utility_subtext);
					
			convertView.setTag(utilityviewtag);
		} else {
			utilityviewtag = (UtilityViewTag)convertView.getTag();
		}

		utilityviewtag.utility_image.setImageResource(mItems.get(index).utility_image_src);
		utilityviewtag.utility_text.setText(mItems.get(index).utility_name);
		utilityviewtag.utility_subtext.setText(mItems.get(index).utility_subtitle);
		return convertView;
	}

	/**
	 * A negative orderindex is ignored, and one at or past the size appends. Otherwise the rows
	 * are rebuilt in a new list, so orderindex 0 on rows a, b gives new, a, b. The object is
	 * stored with the entry but not shown.
	 */
	public void insert_utilitylist(int orderindex, int imagesrc, String name, String subtitle, Object object) {
		if(orderindex < 0) return;
		if(orderindex > mItems.size()-1){
			mItems.add(new UtilityListItem(imagesrc, name, subtitle, object));
		}else{
			ArrayList<UtilityListItem> tmp = new ArrayList<UtilityListItem>();
			for(int i = 0 ; i < orderindex ; i ++)
				tmp.add(mItems.get(i));
			tmp.add(new UtilityListItem(imagesrc, name, subtitle, object));
			for(int i = orderindex; i < mItems.size() ; i ++)
				tmp.add(mItems.get(i));
			mItems = (ArrayList<UtilityListItem>)tmp.clone();
		}
	}
}
