package com.valvibex.aicloud;

import android.widget.FrameLayout;

import com.valvibex.aicloud.library.imagezoom.ImageViewTouch;

/**
 * One page of LocalImageFragment: an image file on the device and the views of its page. The
 * view fields stay null until the pager builds that page.
 */
class localImageInfo {
	public String title = "";
	public String SDpath = "";
	public FrameLayout imageLayout = null;
	public ImageViewTouch imageViewTouch = null;
}
