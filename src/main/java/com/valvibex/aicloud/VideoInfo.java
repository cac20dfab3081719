/*
 * Serializable set of string fields describing a video: title, paths, host, address, credentials,
 * device ID, URL and SD path.
 */
package com.valvibex.aicloud;

import java.io.Serializable;

public class VideoInfo implements Serializable {
	/**
	 * A fixed serial version keeps earlier serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 5165783768602264148L;
	public String title = "";
	public String path = "";
	public String host = "";
	public String fullPath = "";
	public String distAddress = "";
	public String account = "";
	public String password = "";
	public String deviceID = "";
	public String url = "";
	public String SDpath = "";
	public VideoInfo()
	{
		reset();
	}
	/**
	 * Sets every field back to empty text; the constructor calls it, so no field starts null.
	 */
	void reset()
	{
		title = "";
		path = "";
		host = "";
		fullPath = "";
		distAddress = "";
		account = "";
		password = "";
		deviceID = "";
		url = "";
		SDpath = "";
	}
}
