/*
 * Holds the icon, title and subtitle views of one utility row.
 */
package com.valvibex.aicloud;

import android.widget.ImageView;
import android.widget.TextView;

class UtilityViewTag {
	public ImageView utility_image;
	public TextView utility_text;
	public TextView utility_subtext;
}
