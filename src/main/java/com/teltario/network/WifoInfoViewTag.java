package com.teltario.network;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one ListAdapter_WifiInfo row.
 */
class WifoInfoViewTag {
	public LinearLayout layout_wifiinfo;
	public TextView ssid;
	public TextView mac;
	public TextView manufacturer;
	public TextView rssi;
	public TextView frequency;
	public TextView channel;
	public ProgressBar progressBar_wifi_strength;
	public ImageView imageview_2g;
	public ImageView imageview_5g;
	public ImageView imageview_wifilock;
}
