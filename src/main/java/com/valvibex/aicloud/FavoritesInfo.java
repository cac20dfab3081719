/*
 * A plain holder for one saved favorite: device naming and addressing, login account and password,
 * a title and full path, an AiDisk flag and HTTP settings. The field initializers and reset() give
 * the same defaults: httpType 2, port 8082, HTTPS port 443.
 */
package com.valvibex.aicloud;

class FavoritesInfo {
	public String ddnsname = "";
	public String devaddress = "";
	public String nickname = "";
	public String macaddress = "";
	public String displayname = "";
	public String hostname = "";
	public String account = "";
	public String password = "";
	public String title = "";
	public String fullpath = "";
	public boolean isAiDisk = false;
	public int httpType = 2;
	public int httpPort = 8082;
	public int httpsPort = 443;

	public FavoritesInfo() {
		reset();	
	}
	
	/**
	 * Can be called on an existing instance to put it back to the exact state of a new one.
	 */
	void reset() {
		this.ddnsname = "";
		this.devaddress = "";
		this.nickname = "";
		this.macaddress = "";
		this.displayname = "";
		this.hostname = "";
		this.account = "";
		this.password = "";
		this.title = "";
		this.fullpath = "";
		this.isAiDisk = false;
		this.httpType = 2;
		this.httpPort = 8082;
		this.httpsPort = 443;
	}
}
