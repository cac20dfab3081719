package com.teltario.network;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Views of one ListAdapter_ServiceInfo row.
 */
class PortScanInfoViewTag {
	public TextView service_port;
	public TextView service_name;
	public TextView service_desc;
	public ImageButton option;
}
