package com.teltario.network;

/**
 * One SSID of the filter checklist and whether it is checked.
 */
public class WifiCheckInfo {
	public String title;
	public boolean isChecked = false;

	public WifiCheckInfo(String title) {
		this.title = title;
	}
}
