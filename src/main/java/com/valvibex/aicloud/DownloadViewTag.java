/*
 * Plain holder for the widgets of one download list row: buttons, images, a progress bar, texts
 * and their container, all public fields and no behaviour.
 */
package com.valvibex.aicloud;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class DownloadViewTag {
	
	public ImageButton downloadlist_btnAction;
	public ImageButton downloadlist_btnDelete;
	
	public ImageView downloadlist_image;
	public ImageView downloadlist_type;
	
	public ProgressBar downloadlist_progress;
	
	public TextView downloadlist_path;
	public TextView downloadlist_name;
	public TextView downloadlist_context;	
	
	public LinearLayout downloadlist_linear;	
	
}
