/*
 * Holds what is needed to load and show one image: its title and path pieces, the host address and
 * login, the owning NetworkHeader, and the views that display it.
 */
package com.valvibex.aicloud;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.valvibex.aicloud.library.imagezoom.ImageViewTouch;

import java.io.Serializable;

class ImageInfo implements Serializable {
	
	private static final long serialVersionUID = 6276883768602264148L;
	
	public String title = "";
	public String path = "";
	public String host = "";
	public String fullPath = "";
	
	public String distAddress = "";
	public String account = "";
	public String password = "";
	public String deviceID = "";
	
	public NetworkHeader networkHeader = null;
	public FrameLayout imageLayout = null;
	public ImageViewTouch imageViewTouch = null;
	public ProgressBar progressBar = null;
	public ImageButton imageButton = null;
	
	public ImageInfo()
	{
		this.reset();
	}
	
	/**
	 * Sets every string back to empty and every reference to null; the constructor relies on it
	 * for the initial state.
	 */
	void reset()
	{
		title = "";
		path = "";
		host = "";
		fullPath = "";
		distAddress = "";
		account = "";
		password = "";
		deviceID ="";
		networkHeader = null;
		imageLayout = null;
		imageViewTouch = null;
		progressBar = null;
		imageButton = null;
	}
}
