/*
 * Holds a list row's play icon and name views for reuse.
 */
package com.valvibex.aicloud;

import android.widget.ImageView;
import android.widget.TextView;

class AudioViewTag {
	public ImageView imagePlay;
	public TextView  audioName;
}
