/*
 * Backs a ListView of utility entries, each an UtilityListItem with an icon resource, a label and
 * an attached object. It uses the same recycled-row and insertion scheme as UploadListAdapter, but
 * handles no clicks of its own.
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

public class UtilityListAdapter extends BaseAdapter { // show list of utility
														// view

	private LayoutInflater mInflater = null;
	private ArrayList<UtilityListItem> mItems = null;

	public UtilityListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<UtilityListItem>();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public UtilityListItem getItem(int position) {
		// Returns null for out-of-range positions.
		if (position >= 0 && position <= mItems.size() - 1) {
			return mItems.get(position);
		}
		return null;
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

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		UtilityViewTag viewTag;

		// A new row caches its image and text views in a UtilityViewTag, and recycled rows reuse
		// that tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.utilitylistadapter, null);

			viewTag = new UtilityViewTag();
			viewTag.utility_image = (ImageView) convertView
					.findViewById(R.id.utility_image);
			viewTag.utility_text = (TextView) convertView
					.findViewById(R.id.utility_text);
			convertView.setTag(viewTag);
		} else {
			viewTag = (UtilityViewTag) convertView.getTag();
		}

		viewTag.utility_image
				.setImageResource(mItems.get(index).utility_image_src);
		viewTag.utility_text.setText(mItems.get(index).utility_name);

		return convertView;
	}

	public void insert_utilitylist(int Index, int utility_image_src,
			String utility_name, Object object) {
		// A negative Index is ignored. An Index within the list shifts later items down by one, so
		// [A, B] with Index 0 gives [new, A, B], and an Index at or past the end appends.
		if (Index >= 0) {
			if (Index <= mItems.size() - 1) {
				ArrayList<UtilityListItem> myadapter_item_list = new ArrayList<UtilityListItem>();

				for (int g = 0; g < Index; g++) {
					myadapter_item_list.add(mItems.get(g));
				}

				myadapter_item_list.add(new UtilityListItem(utility_image_src,
						utility_name, object));

				for (int h = Index; h < mItems.size(); h++) {
					myadapter_item_list.add(mItems.get(h));
				}

				mItems = (ArrayList<UtilityListItem>) myadapter_item_list
						.clone();
			} else {
				mItems.add(new UtilityListItem(utility_image_src, utility_name,
						object));
			}
		}
	}

}
