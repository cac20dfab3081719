/*
 * Backs the filter ListView with a list of FilterListItem rows. Each row can show a header
 * section, a child section or both, according to its visibility fields. Rows are added at a given
 * index with insert_header or insert_child and removed with removeItem, and callers call
 * notifyDataSetChanged afterwards. Each row's expand button reports its position, networkTag and
 * object to the registered OnFilterClickListener.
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

public class FilterListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater = null;
	private ArrayList<FilterListItem> mItems = null;
	private OnFilterClickListener mOnFilterClickListener = null;
	
	public FilterListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<FilterListItem>();
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}
	
	@Override
	public FilterListItem getItem(int position) {
		// Returns null instead of throwing for a position outside 0..size-1.
		return (position >= 0) && (position <= mItems.size() - 1) ? mItems.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void clear() {
		mItems.clear();
	}
	
	public int lenght() {
		return mItems.size();
	}
	
	public void removeItem(int index) {
		mItems.remove(index);
	}
	
	public void setOnFilterClickListener(OnFilterClickListener listener) {
		mOnFilterClickListener = listener;
	}
	
	/**
	 * Reuses convertView through a FilterViewTag holder, so findViewById runs only on inflation.
	 * Every field of both sections is set on each call, so a recycled view keeps nothing from its
	 * earlier row. A listener must be registered before any expand button is tapped, because it is
	 * called without a null check.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final int index = position;
		FilterViewTag viewTag;
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.filterlistadapter, null);
			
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
		
		viewTag.filter_header.setVisibility(mItems.get(index).filter_header_visible);
		viewTag.header_image.setImageBitmap(mItems.get(index).header_image_src);
		viewTag.header_displayname.setText(mItems.get(index).header_displayname_src);
		
		viewTag.filter_child.setVisibility(mItems.get(index).filter_child_visible);
		viewTag.child_image.setImageResource(mItems.get(index).child_image_src);
		viewTag.child_displayname.setText(mItems.get(index).child_displayname_src);
		viewTag.child_Info.setText(mItems.get(index).child_Info_src);
		viewTag.child_expand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mOnFilterClickListener.OnFilterClick(index, v, mItems.get(index).networkTag, mItems.get(index).object);
				
			}
			
		});
		
		return convertView;
		
	}
	
	/**
	 * Negative indexes are ignored. An index inside the list inserts before the item currently at
	 * that index by rebuilding the list, and any larger index appends. For example, with [a, b,
	 * c], index 1 gives [a, header, b, c] and index 7 gives [a, b, c, header].
	 */
	public void insert_header(int index, Bitmap header_image_src, String header_displayname_src, Object object, int networkTag) {
		
		if (index >= 0) {
			
			if (index <= mItems.size() - 1) {
				
				ArrayList<FilterListItem> ListItem = new ArrayList<FilterListItem>();
				
				for (int i=0;i<index;i++) {
					ListItem.add(mItems.get(i));
				}
				
				ListItem.add(new FilterListItem(header_image_src, header_displayname_src, object, networkTag));
				
				for (int i=index;i<mItems.size();i++) {
					ListItem.add(mItems.get(i));
				}
				
				mItems = (ArrayList<FilterListItem>) ListItem.clone();
				
			} else {
				mItems.add(new FilterListItem(header_image_src, header_displayname_src, object, networkTag));
			}
			
		}
		
	}
	
	/**
	 * Uses the same placement rules as insert_header, for a child row.
	 */
	public void insert_child (int index, int child_image_src, String child_displayname_src, String child_Info_src, Object object, int networkTag) {
		
		if (index >= 0) {
			
			if (index <= mItems.size() - 1) {
				
				ArrayList<FilterListItem> ListItem = new ArrayList<FilterListItem>();
				
				for (int i=0;i<index;i++) {
					ListItem.add(mItems.get(i));
				}
				
				ListItem.add(new FilterListItem(child_image_src, child_displayname_src, child_Info_src, object, networkTag));
				
				for (int i=index;i<mItems.size();i++) {
					ListItem.add(mItems.get(i));
				}
				
				mItems = (ArrayList<FilterListItem>) ListItem.clone();
				
			} else {
				mItems.add(new FilterListItem(child_image_src, child_displayname_src, child_Info_src, object, networkTag));
			}

		}
		
	}
	
	/**
	 * Implemented by FilterFragment to offer cancelling the filter for the tapped row.
	 */
	public interface OnFilterClickListener {
		
		public void OnFilterClick(int position, View view, int networkTag, Object object);
		
	}
	

}
