/*
 * Backs the upload ListView with UploadListItem rows that UploadFragment fills through
 * insert_filelist. getView binds each row's icon, name and upload-button visibility. It routes
 * button taps to the single listener set by SetOnUploadClickListener, passing the row index and
 * the item's stored object.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class UploadListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private ArrayList<UploadListItem> mItems = null;

	public UploadListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<UploadListItem>();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public UploadListItem getItem(int position) {
		// Returns null for any out-of-range position, including every position of an empty list.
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
		UploadViewTag viewTag;

		// Rows are recycled: a new row is inflated and its child views are cached in an
		// UploadViewTag, while a reused row takes the cached tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.uploadlistadapter, null);

			viewTag = new UploadViewTag();
			viewTag.fileimage = (ImageView) convertView
					.findViewById(R.id.fileimage);
			viewTag.filename = (TextView) convertView
					.findViewById(R.id.filename);
			viewTag.btn_upload = (ImageButton) convertView
					.findViewById(R.id.btn_upload);
			convertView.setTag(viewTag);
		} else {
			viewTag = (UploadViewTag) convertView.getTag();
		}

		viewTag.fileimage.setImageResource(mItems.get(index).fileimage_src);
		viewTag.filename.setText(mItems.get(index).filename_src);
		viewTag.btn_upload.setVisibility(mItems.get(index).filelist_checkbox_visible);

		// Set on every bind because a recycled row may now show a different index; with no
		// listener registered, the tap does nothing.
		viewTag.btn_upload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mOnUploadClickListener != null) {
					mOnUploadClickListener.onUploadClick(index, view,
							mItems.get(index).object);
				}
			}
		});

		return convertView;
	}

	public void insert_filelist(int Index, int viewType, int fileimage_src,
			String filename_src, int btn_upload_visible, Object object) {
		// A negative Index is ignored. An Index inside the list inserts before the item there, and
		// anything past the end appends: with [A, B], Index 1 gives [A, new, B] and Index 5 gives
		// [A, B, new].
		if (Index >= 0) {
			if (Index <= mItems.size() - 1) {
				ArrayList<UploadListItem> myadapter_item_list = new ArrayList<UploadListItem>();

				for (int g = 0; g < Index; g++) {
					myadapter_item_list.add(mItems.get(g));
				}

				myadapter_item_list.add(new UploadListItem(viewType,
						fileimage_src, filename_src, 0, btn_upload_visible, object));

				for (int h = Index; h < mItems.size(); h++) {
					myadapter_item_list.add(mItems.get(h));
				}

				// mItems is replaced by a copy of the rebuilt list rather than changed in place.
				mItems = (ArrayList<UploadListItem>) myadapter_item_list.clone();
			} else {
				mItems.add(new UploadListItem(viewType, fileimage_src,
						filename_src, 0, btn_upload_visible, object));
			}
		}
	}

	public interface OnUploadClickListener {
		public void onUploadClick(int index, View view, Object obj);
	}

	private OnUploadClickListener mOnUploadClickListener = null;

	public void SetOnUploadClickListener(OnUploadClickListener listener) {
		mOnUploadClickListener = listener;
	}
}
