package com.valvibex.aicloud;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one upload list row, including its selection checkbox or upload button.
 */
class UploadViewTag {
	public ImageView fileimage;
	public TextView filename;
	public TextView filesize;
	public CheckBox filelist_checkbox;
	public ImageButton btn_upload;
}
