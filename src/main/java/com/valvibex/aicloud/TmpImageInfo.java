/*
 * Serializable holder for an image's title, path, host, fullPath, distAddress, account, password
 * and deviceID, plus its NetworkHeader. The constructor calls reset, so every string starts empty
 * and the header starts null.
 */
package com.valvibex.aicloud;

import java.io.Serializable;

class TmpImageInfo implements Serializable{
	private static final long serialVersionUID = 4663547583746254567L;
	public String title = "";
    public String path = "";  
    public String host = "";
    public String fullPath = "";
    public String distAddress = "";
    public String account = "";
    public String password = "";
    public String deviceID = "";
    public NetworkHeader networkHeader = null;
    public TmpImageInfo(){
    	reset();
    }
    void reset(){
    	title = "";
        path = "";    
        host = "";
        fullPath = "";
        distAddress = "";
        account = "";
        password = "";
        deviceID = "";
        networkHeader = null;
    }
}
