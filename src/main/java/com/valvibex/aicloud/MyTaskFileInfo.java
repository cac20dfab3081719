/*
 * Serializable description of one end of a transfer. It holds a type code, a path and a file name,
 * plus an optional host, destination path, account, password, MAC address and device ID, and a
 * temporary file name. The short constructor sets every optional field to an empty string; the
 * long one takes all but the temporary name, which starts empty in both. Only the file name and
 * the temporary name can change after construction.
 */
package com.valvibex.aicloud;

import java.io.Serializable;

class MyTaskFileInfo implements Serializable
{
	// Constructor
	public MyTaskFileInfo(int type, String path, String filename) {
		// Empty strings rather than null, so these getters return "" for a short-form instance.
		this.mHostname = "";
		this.mDistpath = "";
		this.mAccount = "";
		this.mPasswd = "";
		this.mMacAddress = "";
		this.mAAEDeviceID = "";
		this.mTempFilename = "";
		
		this.mType = type;
		this.mPath = path;
		this.mFilename = filename;
	}

	// Constructor
	public MyTaskFileInfo(int type, String path, String filename, String hostname, String distpath,
		String account, String passwd, String mac, String aae_device_id) {
		// Only the temporary name gets a default; the other arguments are stored as passed, null
		// included.
		this.mTempFilename = "";
		
		this.mType = type;
		this.mPath = path;
		this.mFilename = filename;
		this.mHostname = hostname;
		this.mDistpath = distpath;
		this.mAccount = account;
		this.mPasswd = passwd;
		this.mMacAddress = mac;
		this.mAAEDeviceID = aae_device_id;
	}
	
	public int getType() {
		return mType;
	}

	public String getPath() {
		return mPath;
	}
	
	public String getFilename() {
		return mFilename;
	}

	public String getHostname() {
		return mHostname;
	}
	
	public String getDistpath() {
		return mDistpath;
	}
	
	public String getAccount() {
		return mAccount;
	}
	
	public String getPassword() {
		return mPasswd;
	}
	
	public String getMacAddress() {
		return mMacAddress;
	}

	public String getAAEDeviceID() {
		return mAAEDeviceID;
	}	

	public String getTempFilename() {
		return mTempFilename;
	}	

	public void setFilename(String filename) {
		this.mFilename = filename;
	}

	public void setTempFilename(String temp_filename) {
		this.mTempFilename = temp_filename;
	}
	
	private int mType;
	private String mPath;
	private String mFilename;
	private String mHostname;
	private String mDistpath;
	private String mAccount;
	private String mPasswd;
	private String mMacAddress;
	private String mAAEDeviceID;
	private String mTempFilename;
}
