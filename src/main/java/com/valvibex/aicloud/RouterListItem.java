/*
 * Row data for a router list: image, names, WAN address, status, firmware and update texts with
 * their visibility values, plus an attached object. Two constructors serve two row layouts, one
 * with status and connection type and the other with a client count.
 */
package com.valvibex.aicloud;

import android.graphics.Bitmap;
import android.view.View;

class RouterListItem
{
	/**
	 * Resets the display fields but leaves clients and connection_type untouched, so the longer
	 * constructor leaves clients null.
	 */
	private void reset()
	{
		router_image_default = 0;
		router_image_bmp = null;
		nickname = "";
		modelname = "";
		wanip = "";
		status = "";
		firmware = "";
		// Visibility values are View constants, and both constructors overwrite these defaults.
		firmware_visible = View.VISIBLE;
		update = "";
		update_visible = View.GONE;
		object = null;
	}
	
	public RouterListItem(int router_image_default,Bitmap router_image_bmp,String nickname,String modelname,String wanip,
			String status,String connection_type,String firmware,int firmware_visible,String update,int update_visible,Object object)
	{
		reset();
		this.router_image_default = router_image_default;
		this.router_image_bmp = router_image_bmp;
		this.nickname = nickname;
		this.modelname = modelname;
		this.wanip = wanip;
		this.status = status;
		this.connection_type = connection_type;
		this.firmware = firmware;
		this.firmware_visible = firmware_visible;
		this.update = update;
		this.update_visible = update_visible;
		this.object = object;		
	}
	
	/**
	 * Delegates with an empty status and connection_type, then sets clients, the one field the
	 * longer constructor does not assign.
	 */
	public RouterListItem(int router_image_default,Bitmap router_image_bmp,String nickname,String modelname,String wanip,
			String clients,String firmware,int firmware_visible,String update,int update_visible,Object object)
	{
		this(router_image_default, router_image_bmp, nickname, modelname, wanip, "", "", firmware, firmware_visible, update, update_visible, object);
		this.clients = clients;
	}
	
	public int router_image_default;	
	public Bitmap router_image_bmp;
	public String nickname;
	public String modelname;
	public String wanip;
	public String status;
	public String connection_type;
	public String clients;
	public String firmware;
	public int firmware_visible;
	public String update;
	public int update_visible;
	public Object object;
}
