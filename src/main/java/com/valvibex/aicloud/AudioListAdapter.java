/*
 * Backs an audio list view with AudioListItem rows, each drawn as a play icon whose visibility
 * comes from the item and a name label. Rows reuse their inflated views through an AudioViewTag
 * kept in the view's tag. insert_audiolist adds an item at a position or at the end, and clear
 * empties the list. Callers are expected to notify the view themselves after changing the items.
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

public class AudioListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ArrayList<AudioListItem> mItems = null;
	
	public AudioListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<AudioListItem>();
	}

	public int getCount() {
		return mItems.size();
	}

	/**
	 * Returns null for any position outside 0..size-1 instead of throwing.
	 */
	public AudioListItem getItem(int position) {
		if(position >= 0 && position <= mItems.size() - 1)
			return mItems.get(position);
		else
			return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		mItems.clear();
	}
	
	/**
	 * Same value as getCount.
	 */
	public int lenght() {
		return mItems.size();
	}
	
	public View getView(int position, View v, ViewGroup vg) {
		final int index = position;
		AudioViewTag viewTag;
		// A new row view is inflated and tagged only when there is no recycled view; a recycled
		// view's tag already holds its child views.
		if (v == null) {
			v = mInflater.inflate(R.layout.audiolistadapter, null);
			viewTag = new AudioViewTag();
			viewTag.imagePlay = (ImageView)v.findViewById(R.id.imagePlay);
			viewTag.audioName = (TextView)v.findViewById(R.id.audioName);
			v.setTag(viewTag);
		} else {
			viewTag = (AudioViewTag)v.getTag();
		}
		viewTag.imagePlay.setVisibility(mItems.get(index).imagePlay_visible);
		viewTag.audioName.setText(mItems.get(index).audioName_src);

		return v;
	}
	
	/**
	 * A negative pos is ignored. A pos inside the list inserts before the item there: with three
	 * items a, b, c and pos 1, the result is a, new, b, c. A pos at or past the end appends the
	 * item.
	 */
	public void insert_audiolist(int pos, int img, String itemname, Object audio) {
		if(pos >= 0) {
			if(pos <= mItems.size() - 1) {
				ArrayList<AudioListItem> aaTmpList = new ArrayList<AudioListItem>();
				for(int i = 0; i < pos; i++)
					aaTmpList.add(mItems.get(i));
				aaTmpList.add(new AudioListItem(img, itemname, audio));
				for(int i = pos; i < mItems.size(); i++)
					aaTmpList.add(mItems.get(i));
				// The rebuilt list takes the place of mItems, so the old list is dropped.
				mItems = (ArrayList<AudioListItem>)aaTmpList.clone();
			} else {
				mItems.add(new AudioListItem(img, itemname, audio));
			}
		}
	}
}
