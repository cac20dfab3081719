/*
 * Backs the router list by showing each RouterInfo's nickname with an action icon that changes
 * when isUpdate is set. Icon taps and refreshes are reported through two callback interfaces. The
 * owning activity supplies items with setItems, which keeps a shallow copy, then calls updateView
 * to redraw and notify the update listener.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class RouterManagerListAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private String LOG_TAG = getClass().getSimpleName();
	
	public interface OnItemButtonClickListener {
		public void OnItemButtionClick(int position);
	}
	
	public interface OnUpdateViewListener {
		public void OnUpdateView();
	}
	
	private ArrayList<RouterInfo> mItems = null;
	private LayoutInflater mInflater = null;
	
	private OnItemButtonClickListener mOnItemButtonClickListener = null;
	private OnUpdateViewListener mOnUpdateViewListener = null;
	
	public RouterManagerListAdapter (Context mContext) {
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void setItems(ArrayList<RouterInfo> items) {
		// Stores a copy, so changes to the caller's list and calls to clear here do not affect
		// each other.
		mItems = (ArrayList<RouterInfo>)items.clone();
	}
	
	public void updateView() {
		notifyDataSetChanged();
		if (mOnUpdateViewListener != null)
			mOnUpdateViewListener.OnUpdateView();
	}
	
	public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
		mOnItemButtonClickListener = listener;
	}
	
	public void setOnUpdateViewListener(OnUpdateViewListener listener) {
		mOnUpdateViewListener = listener;
	}
	
	public void clear() {
		mItems.clear();
	}
	
	public void removeItem(int position) {
		mItems.remove(position);
	}
	
	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int i) {
		return mItems.get(i);
	}

	/**
	 * Every row reports id 0; the activity's click handlers use the position instead.
	 */
	public long getItemId(int i) {
		return 0;
	}
	
	class ViewTag {
		LinearLayout itemLayout = null;
		ImageView itemImage = null;
		TextView itemText = null;
		ImageView itemButton = null;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewTag viewTag;

		// Recycled rows keep their child views in a ViewTag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.routermanager_listadapter, null);

			viewTag = new ViewTag();
			viewTag.itemLayout = (LinearLayout) convertView.findViewById(R.id.RouterManager_LinearLayout);
			viewTag.itemImage = (ImageView) convertView.findViewById(R.id.RouterManager_Image);
			viewTag.itemText = (TextView) convertView.findViewById(R.id.RouterManager_textView);
			viewTag.itemButton = (ImageView) convertView.findViewById(R.id.RouterManager_Button);
			
			convertView.setTag(viewTag);
		} else {
			viewTag = (ViewTag) convertView.getTag();
		}

		viewTag.itemText.setText(mItems.get(position).nickName);
		
		// A new listener is created on each bind and captures the current position, so a recycled
		// row never reports the position it showed earlier.
		viewTag.itemButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mOnItemButtonClickListener.OnItemButtionClick(position);
			}
		});

		// The icon is set in both branches because the view may be recycled from a row in the
		// other state.
		if (mItems.get(position).isUpdate) {
			viewTag.itemButton.setImageResource(R.drawable.ic_red_download);
		} else
			viewTag.itemButton.setImageResource(R.drawable.ic_menu_some_3);
		
		return convertView;
	}
}
