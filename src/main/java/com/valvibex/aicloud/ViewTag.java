/*
 * Holds view references for several kinds of list row, grouped by the comments into router, scan,
 * favourite, device, header, parent, add-router, download-folder, file-list and note rows. No
 * field is initialised here, so any view a layout does not supply stays null.
 */
package com.valvibex.aicloud;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewTag {

	// MyRouter
	public LinearLayout router_linearlayout;
	public LinearLayout devicelist_linearlayout;
	public TextView router_name;
	public TextView router_info;
	public ImageView router_icon;

	/**
	 * Views for a scan-list row: an icon, a nickname, a status, a radio button and the containers
	 * around them.
	 */
	public LinearLayout all_scan_linearlayout2;
	public LinearLayout all_scan_linearlayout;
	public ImageView all_scan_item;
	public TextView all_scan_nickname;
	public TextView all_scan_status;
	public LinearLayout all_scan_linearlayout3;
	public RadioButton all_scan_radiobutton;
	public LinearLayout devicelist_linearlayout3;

	/**
	 * Containers for a favourite header and its child rows.
	 */
	public LinearLayout favor_header;
	public LinearLayout favor_child;

	/**
	 * Text for a child row's directory and host name, plus its expand button.
	 */
	public TextView child_dirname;
	public TextView child_hostname;
	public ImageButton child_expand;

	/**
	 * Device row with a name, info text, icon, expand button and a progress bar.
	 */
	public TextView device_name;
	public TextView device_info;
	public ImageView device_item;
	public ImageButton device_expand;

	public ProgressBar device_progressbar;

	// header
	public TextView header_displayname;
	public ImageView header_image;

	// aiParent
	public TextView aiparent_title;
	public TextView aiparent_artist;
	public ImageView aiparent_icon;
	public LinearLayout aiparent_linearlayout;

	// addRouter
	public TextView add_router_info;
	public LinearLayout add_router_linearlayout;

	// download folder
	public ImageView downloadfolder_image;
	public TextView downloadfolder_state;
	public TextView downloadfolder_dirname;
	public ImageButton downloadfolder_delete;
	public LinearLayout download_folder;

	// file list
	public TextView filelist_name;
	public TextView filelist_context;
	public LinearLayout filelist_linear1;
	public ProgressBar filelist_progressbar;
	public ImageView filelist_image;
	public ImageButton filelist_button;
	public CheckBox filelist_checkbox;

	// note
	public RelativeLayout noteRelativelayout;
	public TextView noteTextView;
	public ImageView noteImageView;
}
