/*
 * Serializable record of one audio file's location and access details: its title, host, share path
 * and filename, login, share link, local path, and the HTTP mode and ports used to reach it. The
 * constructor calls reset, which puts every field back to its default.
 */
package com.valvibex.aicloud;

import java.io.Serializable;

class AudioInfo implements Serializable {
	private static final long serialVersionUID = 3433245433L;
	public String title = "";
	//samba://192.168.1.2/test/noise.mp3
	public String distAddress = "";	//"192.168.1.2"
	public String url = "";
	public String pathname = "";	//"test"
	public String filename = "";	//"noise.mp3"
	public String account = "";
	public String password = "";
	public String shareLink = "";
	public String SDpath = "";
	/**
	 * Defaults to 0 after reset; httpPort and httpsPort likewise default to 0.
	 */
	public int httpType = 0;	//0: nas never connect, 1: connect by http, 2: connect by https
	public int httpPort = 0;
	public int httpsPort = 0;
	public String deviceID = "";

	/**
	 * Being a field of a Serializable class, this header is serialized along with the record.
	 */
	public NetworkHeader networkHeader = null;
	
	public AudioInfo() {
		reset();
	}
	
	void reset() {
		title = "";
		distAddress = "";
		url = "";
		pathname = "";
		filename = "";
		account = "";
		password = "";
		shareLink = "";
		SDpath = "";
		httpType = 0;
		httpPort = 0;
		httpsPort = 0;
		deviceID = "";
		
		networkHeader = null;
	}
}
