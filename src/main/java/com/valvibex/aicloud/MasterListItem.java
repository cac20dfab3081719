/*
 * Plain data for one entry in a master list: a type code, an icon, a title, a description,
 * radio-button visibility and checked state, and an opaque object payload. The type constants
 * repeat ListItem's source-kind values, 1 to 10.
 */
package com.valvibex.aicloud;

import android.graphics.Bitmap;
import android.view.View;

class MasterListItem
{
	public static final int   WEBDAV   = 1;
	public static final int   SAMBA   = 2;
	public static final int   DEMO   = 3;
	public static final int         ADDROUTER  = 4;
	public static final int   FavoriteFolder  = 5;
	public static final int   DOWNLOADS  = 6;
	public static final int   LOCAL  = 7;
	public static final int   SDCARD  = 8;
	public static final int   EXTERNAL_USBDISK  = 9;
	public static final int   UPNP  = 10;

	// additional info
	public int type;
	public Object object;
	public Bitmap icon;
	public String title;
	public String desc;
	public int radiobutton_visible;
	public boolean radiobutton_checked;
	
	/**
	 * Defaults are type 0, empty text, and a radio button that is GONE and unchecked.
	 */
	private void reset()
	{
		this.type = 0;
		this.icon = null;
		this.title = "";
		this.desc = "";
		this.radiobutton_visible = View.GONE;
		this.radiobutton_checked = false;
		this.object = null;
	}
	
	/**
	 * Copies every argument as given with no checks; radiobutton_visible takes a View visibility
	 * constant.
	 */
	public MasterListItem(int type, Bitmap icon, String title, String desc, int radiobutton_visible, boolean radiobutton_checked, Object object)
	{
		this.type = type;
		this.icon = icon;		
		this.title = title;
		this.desc = desc;
		this.radiobutton_visible = radiobutton_visible;
		this.radiobutton_checked = radiobutton_checked;
		this.object = object;
	}
};
