package com.teltario.network;

import android.net.wifi.ScanResult;

/**
 * One access point seen by AppGlobalWifiManager. The object is kept across scans (keyed by
 * BSSID), so its colour and looked-up manufacturer stay the same from one refresh to the next.
 */
public class WifiScanInfo {
	public ScanResult scanResult;
	/** "NODATA" until the manufacturer has been looked up. */
	public String manufacturer = "NODATA";
	/** Signal level on a 0..99 scale. */
	public int level_percent = 0;
	/** Colour of this access point in the charts. */
	public int color;
	public boolean is2GChannel = false;
	public boolean isConnected = false;
	/** Whether the latest scan saw this access point. */
	public boolean isScaned = false;
	/** Whether the network needs a key (WEP, WPA, ...). */
	public boolean isWifiLock = false;

	public WifiScanInfo(ScanResult scanResult, int color) {
		this.scanResult = scanResult;
		this.color = color;
	}
}
