/*
 * Row model for an upload picker that marks each row as a folder or a file. Its checkbox
 * visibility also governs the upload button.
 */
package com.valvibex.aicloud;

import android.graphics.drawable.Drawable;
import android.view.View;

class UploadListItem {
	public static final int TYPE_FOLDER = 1;
	public static final int TYPE_FILE = 2;

	public int viewType;
	public int fileimage_src;
	public String filename_src;
	public int filelist_checkbox_visible; // also the upload button's visibility in UploadListAdapter
	public Object object;
	public boolean filelist_checked;
	public Drawable filelist_thumbnail;

	/**
	 * By default the row is a folder with a hidden, unchecked checkbox and no thumbnail. The
	 * constructor never sets the checked state or the thumbnail, so they start as false and null.
	 */
	private void reset() {
		fileimage_src = 0;
		filename_src = "";
		filelist_checkbox_visible = View.GONE;
		viewType = TYPE_FOLDER;
		object = null;
		filelist_checked = false;
		filelist_thumbnail = null;
	}
	
	public UploadListItem(int viewtype, int image, String filename, int height,
			int checkbox_vis, Object o) {
		reset();
		this.viewType = viewtype;
		this.filelist_checkbox_visible = checkbox_vis;
		this.fileimage_src = image;
		this.filename_src = filename;
		this.object = o;
	}
}
