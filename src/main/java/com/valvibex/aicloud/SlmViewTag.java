/*
 * Holds the image and the two text views of one file row.
 */
package com.valvibex.aicloud;

import android.widget.ImageView;
import android.widget.TextView;

class SlmViewTag {
	public ImageView file_image;
	public TextView file_name;
	public TextView file_context;
}
