/*
 * Serializable favourite entry: either a network host or a Samba folder with a target path and
 * display title. Each constructor first clears every field through reset, so fields the chosen
 * constructor does not set keep their defaults.
 */
package com.valvibex.aicloud;

import java.io.Serializable;

public class FavorInfo implements Serializable {
	/**
	 * Fixed so serialized instances keep deserializing after the class changes compatibly.
	 */
	private static final long serialVersionUID = 883625421009284234L;
	public final static int ID_TAG_NETWORKHEADER = 1;
	public final static int ID_TAG_SAMBAFOLDER = 2;
	
	NetworkHeader networkHeader = null;
	SambaDevice sambaDevice = null;
	String		distPath = "";
	String		titlename = "";
	int			type = 0;
	
	public FavorInfo(int type, NetworkHeader netHeader) {
		reset();
		networkHeader = netHeader;
		this.type = type;
	}
	
	/**
	 * The type is stored as given; the constructor does not check it against ID_TAG_SAMBAFOLDER.
	 */
	public FavorInfo(int type, SambaDevice sambaDevice, String path, String name) {
		reset();
		this.sambaDevice = sambaDevice;
		distPath = path;
		titlename = name;
		this.type = type;
	}
	
	void reset() {
		networkHeader = null;
		sambaDevice = null;
		distPath = "";
		titlename = "";
		type = 0;
	}
	
}
