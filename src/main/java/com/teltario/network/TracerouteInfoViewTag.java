package com.teltario.network;

import android.widget.TextView;

/**
 * Views of one ListAdapter_TracerouteInfo row.
 */
class TracerouteInfoViewTag {
	public TextView count;
	public TextView hostname;
	public TextView ip;
	public TextView elapsedTime;
	public TextView success;
}
