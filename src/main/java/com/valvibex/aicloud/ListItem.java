/*
 * Holds the data for one row of a multi-purpose list, as public fields grouped into sections:
 * router, device, scan/login, add-router, file list, parent, favorite header and child, and
 * download folder. Each section has its own flag holding a View visibility constant. Every
 * constructor first calls reset(), which fills each field with a default and makes every section
 * flag View.VISIBLE. It then copies its arguments into one section, sets the other sections' flags
 * to View.GONE, and records viewType and deviceType. The overloads differ only in parameter types,
 * so the argument list alone picks the kind of row that gets built.
 */
package com.valvibex.aicloud;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

class ListItem
{
	/**
	 * HEADER is the viewType that reset() assigns before a constructor overrides it; HEADER and
	 * CHILD share the values 1 and 2 with DIR/FILE and with WEBDAV/SAMBA.
	 */
	public static final int HEADER = 1;
	public static final int CHILD = 2;
	public static final int DIR = 1;
	public static final int FILE = 2;
	/**
	 * The source kinds WEBDAV to UPNP (1 to 10) repeat the values of MasterListItem's constants of
	 * the same names; FavoriteFolder (5) and DOWNLOADS (6) are also stored as viewType by the
	 * favorite and download-folder constructors.
	 */
	public static final int WEBDAV = 1;
	public static final int SAMBA = 2;
	public static final int DEMO = 3;
	public static final int ADDROUTER = 4;
	public static final int FavoriteFolder = 5;
	public static final int DOWNLOADS = 6;
	public static final int LOCAL = 7;
	public static final int SDCARD = 8;
	public static final int EXTERNAL_USBDISK = 9;
	public static final int UPNP = 10;
	
	// list item view types
	public static final int LISTITEM_TYPE_ROUTER = 0;
	public static final int LISTITEM_TYPE_DEVICELIST = 1;
	public static final int LISTITEM_TYPE_ALL = 2;	
	public static final int LISTITEM_TYPE_FILELIST = 3;
	public static final int LISTITEM_TYPE_AIPARENT = 4;
	/**
	 * LISTITEM_TYPE_FAVORITE and LISTITEM_TYPE_DOWNLOADS equal FavoriteFolder and DOWNLOADS (5 and
	 * 6), which is what the favorite and download-folder constructors store, so comparing viewType
	 * against either name matches the same rows.
	 */
	public static final int LISTITEM_TYPE_FAVORITE = 5;
	public static final int LISTITEM_TYPE_DOWNLOADS = 6;
	public static final int LISTITEM_TYPE_BLANK = 7;
	/**
	 * No constructor here stores 8 or 9, because the file-list constructor always stores
	 * LISTITEM_TYPE_FILELIST (3); a row gets these types only when viewType is written directly.
	 */
	public static final int LISTITEM_TYPE_LOCAL_FILELIST = 8;
	public static final int LISTITEM_TYPE_UPNP_FILELIST = 9;
	
	/**
	 * Scan/login row fields, filled by the nine-argument constructor; reset() starts
	 * all_scan_status_visible at VISIBLE and all_scan_radiobutton_visible at GONE.
	 */
	public boolean all_scan_isOnline;
	public Bitmap all_scan_item_src;
	public String all_scan_nickname_src;
	public int all_scan_status_visible;
	public String all_scan_status_src;
	public int all_scan_radiobutton_visible;
	public boolean radioCheck;

	//Router Information
	public int router_visible;
	/**
	 * Router row fields, filled by the (Bitmap, String, String, Object) constructor.
	 */
	public Bitmap router_icon_src;
	public String router_info_src;
	public String router_name_src;
	
	//Device information
	public int device_visible;
	/**
	 * Device row fields, filled by the seven-argument constructor only when its deviceType is
	 * DEVICE_USB or DEVICE_SAMBA; device_info is also reused by the (int, String, Object)
	 * constructor for its text.
	 */
	public int device_item_src;
	public String device_name;
	public int device_progressbar_visible;
	public int devicelist_linearlayout3_visible;
	public String device_info;
	/**
	 * Only reset() assigns this, always to VISIBLE.
	 */
	public int device_expand_visible;
	
	//Scan information
	public int all_scan_visible;
	
	//addHostname
	public int add_router_visible;
	
	//File list
	public int filelist_visible;
	/**
	 * reset() leaves the checkbox and progress bar GONE and the image and button VISIBLE; the
	 * file-list constructor overrides only the checkbox flag.
	 */
	public int filelist_checkbox_visible;
	public int filelist_progressbar_visible;
	/**
	 * Set to 0 by reset() only; setProgressBarPercent writes straight to the widget and does not
	 * update this field.
	 */
	public int filelist_progressbar_percent;
	public boolean filelist_checked;
	public int filelist_image_src;
	/**
	 * Null after reset(), and no constructor here sets it.
	 */
	public Drawable filelist_thumbnail;
	public String filelist_name_src;
	public String filelist_context_src;
	public int filelist_button_visible;
	public int filelist_button_src;
	public int filelist_image_visible;
	public ProgressBar filelist_progressbar_x;

	//AiParent list
	public int aiparent_visible;
	/**
	 * Parent row fields, filled by the (Bitmap, String, int, String, Object) constructor.
	 */
	public Bitmap aiparent_icon_src;
	public String aiparent_title_src;
	public int aiparent_artist_visible;
	public String aiparent_artist_src;
	
	//Favor File list
	public int favor_header_visible, favor_child_visible;	
	
	//Downloads File list
	public int download_folder_visible;	
	
	// header image
	public Bitmap header_image_src;
	/**
	 * Header fields come from the (Bitmap, String, Object) constructor; the child fields below
	 * come from the (String, String, Object) constructor.
	 */
	public String header_displayname_src;
	// child info
	public String child_dirname_src;
	public String child_hostname_src;
	//downloadfolder info
	public int downloadfolder_image_src;
	/**
	 * Download-folder fields, filled by the (int, String, int, String, Object) constructor.
	 */
	public String downloadfolder_dirname_src;
	public int downloadfolder_state_visible;
	public String downloadfolder_state_src;
	// additional info
	public Object object;
	/**
	 * viewType holds a LISTITEM_TYPE_* value, or FavoriteFolder/DOWNLOADS for favorite and
	 * download rows. deviceType holds DEVICE_USB or DEVICE_SAMBA, or whatever the scan, file-list
	 * and (int, String, Object) constructors were passed.
	 */
	public int viewType;
	public int deviceType;
	
	/**
	 * Sets every field except filelist_progressbar_x to a neutral value: empty strings rather than
	 * null for text, 0 for ints, null for bitmaps and drawables, and VISIBLE for every section
	 * flag. Constructors rely on these VISIBLE defaults and only switch unused sections to GONE. A
	 * new section therefore needs its flag set here and hidden in every other constructor.
	 */
	private void reset()
	{
		this.router_visible = View.VISIBLE;
		this.router_icon_src = null;
		this.router_info_src = "";
		this.router_name_src = "";
		this.device_visible = View.VISIBLE;
		this.device_item_src = 0;
		this.device_name = "";
		this.devicelist_linearlayout3_visible = View.VISIBLE;
		this.device_info = "";
		this.device_progressbar_visible = View.GONE;
		this.device_expand_visible = View.VISIBLE;
		this.all_scan_visible = View.VISIBLE;
		this.all_scan_isOnline = false;
		this.all_scan_item_src = null;
		this.all_scan_nickname_src = "";
		this.all_scan_status_visible = View.VISIBLE;
		this.all_scan_status_src = "";
		this.all_scan_radiobutton_visible = View.GONE;	
		this.radioCheck = false;	
		this.add_router_visible = View.VISIBLE;
		
		this.filelist_visible = View.VISIBLE;
		this.filelist_checkbox_visible = View.GONE;
		this.filelist_progressbar_visible = View.GONE;
		this.filelist_progressbar_percent = 0;
		this.filelist_checked = false;
		this.filelist_image_src = 0;
		this.filelist_thumbnail = null;
		this.filelist_name_src = "";
		this.filelist_context_src = "";
		this.filelist_button_visible = View.VISIBLE;
		this.filelist_button_src = 0;
		this.filelist_image_visible = View.VISIBLE;

		this.aiparent_visible = View.VISIBLE;
		this.aiparent_icon_src = null;
		this.aiparent_title_src = "";
		this.aiparent_artist_visible = View.VISIBLE;
		this.aiparent_artist_src = "";
				
		this.favor_header_visible = View.VISIBLE;
		this.header_image_src = null;
		this.header_displayname_src = "";
		this.favor_child_visible = View.VISIBLE;
		this.child_dirname_src = "";
		this.child_hostname_src = "";
		this.download_folder_visible = View.VISIBLE;
		this.downloadfolder_image_src = 0;
		this.downloadfolder_dirname_src = "";
		this.downloadfolder_state_visible = View.VISIBLE;
		this.downloadfolder_state_src = "";
		this.object = null;
		
		// DEVICE_USB is declared further down, but as a static final int constant it can be read
		// here regardless of declaration order.
		this.viewType = HEADER;
		this.deviceType = DEVICE_USB;
	}
	
	/**
	 * Router row: copies the three router fields, hides every other section and sets viewType to
	 * LISTITEM_TYPE_ROUTER; deviceType stays DEVICE_USB from reset().
	 */
	public ListItem(Bitmap router_icon_src, String router_info_src, String router_name_src, Object object)
	{
		reset();
		this.router_icon_src = router_icon_src;
		this.router_info_src = router_info_src;
		this.router_name_src = router_name_src;
		this.device_visible = View.GONE;
		this.all_scan_visible = View.GONE;	
		this.add_router_visible = View.GONE;
		this.filelist_visible = View.GONE;
		this.aiparent_visible = View.GONE;
		this.favor_header_visible = View.GONE;
		this.favor_child_visible = View.GONE;	
		this.download_folder_visible = View.GONE;
		this.object = object;		
		this.viewType = LISTITEM_TYPE_ROUTER;
	}
	
	/**
	 * DEVICE_USB and DEVICE_SAMBA (1 and 2) are the deviceType values the device constructor acts
	 * on; the favorite constructors also use them to mark header and child rows.
	 */
	public static final int DEVICE_USB = 1;
	public static final int DEVICE_SAMBA = 2;	
	/**
	 * Both branches copy the same five fields and differ only in the deviceType they store. For
	 * any other deviceType, e.g. 3, nothing after reset() runs: every section flag stays VISIBLE,
	 * viewType stays HEADER, and the arguments, object included, are not kept.
	 */
	public ListItem(int deviceType, String device_name, int devicelist_linearlayout3_visible, String device_info, int device_progressbar_visible, int device_item_src, Object object)
	{
		reset();
		if(deviceType == DEVICE_USB)
		{
			this.device_item_src = device_item_src;
			this.device_name = device_name;
			this.devicelist_linearlayout3_visible = devicelist_linearlayout3_visible;
			this.device_info = device_info;
			this.device_progressbar_visible = device_progressbar_visible;		
			this.router_visible = View.GONE;
			this.all_scan_visible = View.GONE;	
			this.add_router_visible = View.GONE;	
			this.filelist_visible = View.GONE;
			this.aiparent_visible = View.GONE;
			this.favor_header_visible = View.GONE;
			this.favor_child_visible = View.GONE;	
			this.download_folder_visible = View.GONE;
			this.object = object;		
			this.deviceType = DEVICE_USB;			
			this.viewType = ListItem.LISTITEM_TYPE_DEVICELIST;
		}
		else if(deviceType == DEVICE_SAMBA)
		{
			this.device_item_src = device_item_src;
			this.device_name = device_name;
			this.devicelist_linearlayout3_visible = devicelist_linearlayout3_visible;
			this.device_info = device_info;
			this.device_progressbar_visible = device_progressbar_visible;		
			this.router_visible = View.GONE;
			this.all_scan_visible = View.GONE;	
			this.add_router_visible = View.GONE;	
			this.filelist_visible = View.GONE;
			this.aiparent_visible = View.GONE;
			this.favor_header_visible = View.GONE;
			this.favor_child_visible = View.GONE;	
			this.download_folder_visible = View.GONE;
			this.object = object;		
			this.deviceType = DEVICE_SAMBA;			
			this.viewType = ListItem.LISTITEM_TYPE_DEVICELIST;
		}	
	}
	
	// item for the login info display list
	public ListItem(int deviceType, boolean all_scan_isOnline, Bitmap all_scan_item_src, String all_scan_nickname_src, int all_scan_status_visible, String all_scan_status_src, int all_scan_radiobutton_visible, boolean radioCheck, Object object)
	{
		// Scan/login row: copies the seven scan fields, keeps all_scan_visible VISIBLE, stores
		// viewType LISTITEM_TYPE_ALL, and stores deviceType as passed without checking it against
		// DEVICE_USB or DEVICE_SAMBA.
		reset();
		this.all_scan_isOnline = all_scan_isOnline;
		this.all_scan_item_src = all_scan_item_src;
		this.all_scan_nickname_src = all_scan_nickname_src;
		this.all_scan_status_visible = all_scan_status_visible;
		this.all_scan_status_src = all_scan_status_src;
		this.all_scan_radiobutton_visible = all_scan_radiobutton_visible;		
		this.radioCheck = radioCheck;
		this.router_visible = View.GONE;
		this.device_visible = View.GONE;	
		this.add_router_visible = View.GONE;
		this.filelist_visible = View.GONE;
		this.aiparent_visible = View.GONE;
		this.favor_header_visible = View.GONE;
		this.favor_child_visible = View.GONE;	
		this.download_folder_visible = View.GONE;
		this.object = object;		
		this.viewType = ListItem.LISTITEM_TYPE_ALL;
		this.deviceType = deviceType;
	}

	/**
	 * Leaves only add_router_visible VISIBLE and puts its text in device_info, not in an all_scan
	 * field. It sets no viewType, so viewType stays HEADER (1), the same number as
	 * LISTITEM_TYPE_DEVICELIST.
	 */
	public ListItem(int deviceType, String all_scan_info, Object object)
	{
		reset();
		this.router_visible = View.GONE;
		this.device_visible = View.GONE;	
		this.all_scan_visible = View.GONE;
		this.filelist_visible = View.GONE;
		this.aiparent_visible = View.GONE;
		this.favor_header_visible = View.GONE;
		this.favor_child_visible = View.GONE;	
		this.download_folder_visible = View.GONE;
		this.device_info = all_scan_info;
		this.deviceType = deviceType;
		this.object = object;		
	}
	
	/**
	 * File-list row: copies the checkbox flag, image, name, context text and button. The progress
	 * bar stays GONE from reset(), so setProgressBarPercent has no effect until
	 * filelist_progressbar_visible is set to VISIBLE.
	 */
	public ListItem(int deviceType, int filelist_checkbox_visible, int filelist_image_src, String filelist_name_src, String filelist_context_src, int filelist_button_src, Object object)
	{
		reset();
		this.filelist_checkbox_visible = filelist_checkbox_visible;
		this.filelist_image_src = filelist_image_src;
		this.filelist_name_src = filelist_name_src;
		this.filelist_context_src = filelist_context_src;
		this.filelist_button_src = filelist_button_src;
		this.router_visible = View.GONE;
		this.device_visible = View.GONE;
		this.add_router_visible = View.GONE;
		this.all_scan_visible = View.GONE;	
		this.aiparent_visible = View.GONE;
		this.favor_header_visible = View.GONE;
		this.favor_child_visible = View.GONE;	
		this.download_folder_visible = View.GONE;
		this.object = object;		
		this.viewType = ListItem.LISTITEM_TYPE_FILELIST;		
		this.deviceType = deviceType;
	}

	/**
	 * Parent row with viewType LISTITEM_TYPE_AIPARENT; deviceType stays DEVICE_USB from reset().
	 */
	public ListItem(Bitmap aiparent_icon_src, String aiparent_title_src, int aiparent_artist_visible, String aiparent_artist_src, Object object)
	{
		reset();
		this.aiparent_icon_src = aiparent_icon_src;
		this.aiparent_title_src = aiparent_title_src;
		this.aiparent_artist_visible = aiparent_artist_visible;
		this.aiparent_artist_src = aiparent_artist_src;
		this.router_visible = View.GONE;
		this.device_visible = View.GONE;
		this.add_router_visible = View.GONE;
		this.all_scan_visible = View.GONE;	
		this.filelist_visible = View.GONE;
		this.favor_header_visible = View.GONE;
		this.favor_child_visible = View.GONE;	
		this.download_folder_visible = View.GONE;
		this.object = object;		
		this.viewType = ListItem.LISTITEM_TYPE_AIPARENT;		
	}

	/**
	 * Favorite header row. This row and the (String, String, Object) child row both store viewType
	 * FavoriteFolder (5), so only deviceType tells them apart: DEVICE_USB here, DEVICE_SAMBA for
	 * the child.
	 */
	public ListItem(Bitmap header_image_src, String header_displayname_src, Object object)
	{
		reset();
		this.header_image_src = header_image_src;
		this.header_displayname_src = header_displayname_src;		
		this.router_visible = View.GONE;
		this.device_visible = View.GONE;	
		this.add_router_visible = View.GONE;
		this.all_scan_visible = View.GONE;	
		this.filelist_visible = View.GONE;
		this.aiparent_visible = View.GONE;
		this.favor_child_visible = View.GONE;	
		this.download_folder_visible = View.GONE;
		this.object = object;		
		this.viewType = ListItem.FavoriteFolder;		
		this.deviceType = ListItem.DEVICE_USB;
	}

	/**
	 * Favorite child row: keeps favor_child_visible VISIBLE and hides the header section.
	 */
	public ListItem(String child_dirname_src, String child_hostname_src, Object object)
	{
		reset();
		this.child_dirname_src = child_dirname_src;
		this.child_hostname_src = child_hostname_src;		
		this.router_visible = View.GONE;
		this.device_visible = View.GONE;	
		this.add_router_visible = View.GONE;
		this.all_scan_visible = View.GONE;	
		this.filelist_visible = View.GONE;
		this.aiparent_visible = View.GONE;
		this.favor_header_visible = View.GONE;
		this.download_folder_visible = View.GONE;
		this.object = object;		
		this.viewType = ListItem.FavoriteFolder;		
		this.deviceType = ListItem.DEVICE_SAMBA;		
	}

	/**
	 * Download-folder row with viewType DOWNLOADS (6, equal to LISTITEM_TYPE_DOWNLOADS) and
	 * deviceType DEVICE_SAMBA.
	 */
	public ListItem(int downloadfolder_image_src, String downloadfolder_dirname_src, int downloadfolder_state_visible, String downloadfolder_state_src, Object object)
	{
		reset();
		this.downloadfolder_image_src = downloadfolder_image_src;
		this.downloadfolder_dirname_src = downloadfolder_dirname_src;		
		this.downloadfolder_state_visible = downloadfolder_state_visible;
		this.downloadfolder_state_src = downloadfolder_state_src;		
		this.router_visible = View.GONE;
		this.device_visible = View.GONE;	
		this.add_router_visible = View.GONE;
		this.all_scan_visible = View.GONE;	
		this.filelist_visible = View.GONE;
		this.aiparent_visible = View.GONE;
		this.favor_header_visible = View.GONE;
		this.favor_child_visible = View.GONE;	
		this.object = object;		
		this.viewType = ListItem.DOWNLOADS;		
		this.deviceType = ListItem.DEVICE_SAMBA;		
	}
	
	/**
	 * Blank spacer row: reuses the file-list section but hides its button, checkbox, progress bar
	 * and image, leaving the name and context text empty from reset().
	 */
	public ListItem()
	{
		reset();
		this.router_visible = View.GONE;
		this.device_visible = View.GONE;	
		this.add_router_visible = View.GONE;
		this.all_scan_visible = View.GONE;	
		this.filelist_visible = View.VISIBLE;
		this.filelist_button_visible = View.GONE;
		this.filelist_checkbox_visible = View.GONE;
		this.filelist_progressbar_visible = View.GONE;
		this.filelist_image_visible = View.GONE;
		this.aiparent_visible = View.GONE;
		this.favor_header_visible = View.GONE;
		this.favor_child_visible = View.GONE;	
		this.download_folder_visible = View.GONE;
		this.object = null;		
		this.viewType = ListItem.LISTITEM_TYPE_BLANK;		
		this.deviceType = DEVICE_SAMBA;
	}
	
	/**
	 * Updates the bound ProgressBar only when filelist_progressbar_visible equals View.VISIBLE; any other
	 * value makes this a no-op. filelist_progressbar_x is never assigned in this class, so the
	 * caller must set it before a call can reach setProgress.
	 */
	public void setProgressBarPercent(int percent)
	{
		if(this.filelist_progressbar_visible == View.VISIBLE)
			this.filelist_progressbar_x.setProgress(percent);
	}
}; // end of ListItem
