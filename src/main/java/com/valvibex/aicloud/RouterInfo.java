/*
 * Serializable snapshot of one router. It holds identity, firmware, remote-access support,
 * protocol, ports, address, credentials, disk list and client count, plus an optional link to its
 * NetworkHeader. reset sets every field back to its initial value, and calling it is all the
 * constructor does.
 */
package com.valvibex.aicloud;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.webdav.lib.AsusDiskInfo;

class RouterInfo implements Serializable
{
	private static final long serialVersionUID = 6678983209123456754L;
	
	/**
	 * Null until it is filled; reset sets it to null again.
	 */
	ArrayList<AsusDiskInfo> diskInfo = null;
    public String ddnsName = "";
    public String modelName = "";
    public String fwVersion = "";
    public String fwExtendno = "";
    public String nickName = "";
    public String devAddress = "";
    public boolean AAESupport = false;
    public boolean AAEEnable = false;
    public String AAEDeviceID = "";
    public String AicloudVersion = "";
    /**
     * 2 is the value NetworkHeader uses for BOTH_PROTOCOLS_TYPE, and reset sets it back to 2.
     */
    public int httpType = 2;
    public int httpPort = 0;
    public int httpsPort = 0;
    /**
     * The address is kept both as text and as a number; nothing here keeps the two in step.
     */
    public String ipAddress = "";
    public long ipAddress_long = 0;
    public String account = "";
    public String password = "";
    public int clients = 0;
    public boolean isUpdate = false;
    public boolean isOnline = false;
    public boolean isServerOnline = false;
    public NetworkHeader  networkHeader = null;
    public int is_dsl_platform = 0; //0:cable, 1:dsl
	
    public RouterInfo()
    {
   
        reset();
    }
    
    void reset()
    {
    	diskInfo = null;
    	ddnsName = "";
    	modelName = "";
    	fwVersion = "";
    	fwExtendno = "";
    	nickName = "";
    	devAddress = "";
    	AAESupport = false;
    	AAEEnable = false;
    	AAEDeviceID = "";
    	AicloudVersion = "";    	
    	httpType = 2;
    	httpPort = 0;
    	httpsPort = 0;
    	ipAddress = "";
    	ipAddress_long = 0;
    	account = "";
    	password = "";
    	clients = 0;
    	isUpdate = false;
    	isOnline = false;
    	isServerOnline = false;
    	networkHeader = null;
    	is_dsl_platform = 0;
    	
    }
}
