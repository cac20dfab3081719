package com.valvibex.aicloud.media;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's child views so getView can skip findViewById.
 */
class AudioViewTag//for Audio list view
{
	public ImageView	imagePlay;
	public TextView		audioName;
}
