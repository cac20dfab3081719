package com.teltario.network;

import android.widget.CheckBox;

/**
 * View of one ListAdapter_WifiChecker row.
 */
class WifiCheckerViewTag {
	public CheckBox wifi_ssid_check;
}
