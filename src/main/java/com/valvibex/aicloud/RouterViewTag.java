/*
 * Holds the image and text views of one router row, matching the display fields of RouterListItem.
 */
package com.valvibex.aicloud;

import android.widget.ImageView;
import android.widget.TextView;

class RouterViewTag
{

	public ImageView router_image;
	public TextView router_nickname;
	public TextView router_modelname;
	public TextView router_WanIP;
	public TextView router_status;
	public TextView router_connection_type;
	public TextView router_clients;
	public TextView router_firmware;
	public TextView router_update;
}
