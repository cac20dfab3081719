/*
 * Plain mutable record describing one player or server endpoint, read and written directly through
 * public fields. The constructor sets every String field to "", the Bitmap, jUPnP device and cast
 * route to null, and deviceEnabled to false, so no String field starts out null.
 */
package com.valvibex.aicloud.library.upnp;

import android.graphics.Bitmap;

import androidx.mediarouter.media.MediaRouter;

import org.jupnp.model.meta.Device;

public class ASUpnpDevice {
	/**
	 * The kinds are plain int constants, so the type field accepts any int, not only these four
	 * values.
	 */
	public class TYPE {
		public static final int LOCAL_PLAYER = 1;
		public static final int UPNP_PLAYER = 2;
		public static final int UPNP_SERVER = 3;
		public static final int CHROMECAST_PLAYER = 4;
	};

	public ASUpnpDevice() {
		name = "";
		// A freshly built record counts as the local player until a caller assigns another kind.
		type = TYPE.LOCAL_PLAYER;
		iconURL = "";
		iconBitmap = null;
		manufacturer = "";
		hostString = portString = "";
		firmwareUpgradeAvailable = firmwareUpgradeVersion = firmwareCurrentVersion = "";
		udnString = "";
		device = null;
		deviceEnabled = false;
		castRouteInfo = null;
	}

	public String name;
	public int type;
	public String iconURL;
	public Bitmap iconBitmap;
	public String manufacturer;

	public String hostString;
	public String portString;

	public String firmwareUpgradeAvailable;
	public String firmwareUpgradeVersion;
	public String firmwareCurrentVersion;

	public String udnString;

	public Device<?,?,?> device;
	public boolean deviceEnabled;
	public MediaRouter.RouteInfo castRouteInfo;
};
