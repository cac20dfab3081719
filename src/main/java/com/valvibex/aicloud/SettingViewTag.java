/*
 * Holds the views of one settings row: a header container with its text, and a list container with
 * a title, content, clear button and next image.
 */
package com.valvibex.aicloud;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SettingViewTag {
	public LinearLayout linear_header;

	public TextView setting_headerText;

	public LinearLayout linear_list;
	public TextView setting_title;
	public TextView setting_content;
	public Button btn_clear;
	public ImageView next_image;
}
