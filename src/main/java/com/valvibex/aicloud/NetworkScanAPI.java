/*
 * Thin front end over one DUTUtil instance created in the constructor. Each method forwards its
 * arguments to DUTUtil and returns the result unchanged. Debug, version, discovery and error text
 * go through static DUTUtil methods. Init, host address, login and the AiCloud and SmartSync calls
 * go through the instance.
 */
package com.valvibex.aicloud;

import com.valvibex.DUTUtil.DUTUtil;
import com.valvibex.DUTUtil.DUT_PKT_GET_INFO;
import com.valvibex.DUTUtil.SMARTSYNC_INFO;

import java.util.ArrayList;

public class NetworkScanAPI {

	/**
	 * Set in the constructor; every method checks it and returns 0, or an empty string for text,
	 * when it is null.
	 */
	DUTUtil	mDUTUtil	=	null;

	public NetworkScanAPI()
	{
		mDUTUtil	=	new DUTUtil();
	}

	public int init()
	{
		return	mDUTUtil.init();
	}

	public void debug(boolean enable)
	{
		if(mDUTUtil != null)
			DUTUtil.debug(enable);
	}

	public String version()
	{
		return mDUTUtil == null?"":DUTUtil.libVersionText();
	}
	
	public int discoverAsusForBG(ArrayList<DUT_PKT_GET_INFO> asusList)
	{
		// Fills the caller's list through the static discovery call with fixed arguments 500 and
		// 10, returning its int result.
		return	mDUTUtil==null?0:DUTUtil.deviceDiscovers(500, 10, asusList);
	}

	public int hostAddress( String ip, int port, int protocolType)
	{
		return mDUTUtil==null?0:mDUTUtil.hostAddress(ip, port, protocolType);
	}
    
    public int login( String username, String password) 
    {
    	return	mDUTUtil==null?0:mDUTUtil.authorization(username, password);
    }
    
    public int enableAiCloud(int enable_ddns_service, 
							int enable_webdav_service, 
							String ddns_hostname, 
							int webdav_protocols_type)
	{
		return mDUTUtil==null?0:mDUTUtil.RT_enableAiCloud(enable_ddns_service, enable_webdav_service,ddns_hostname,webdav_protocols_type);
	}
    
    public int getSmartSync(SMARTSYNC_INFO cloud_info)
	{
    	return mDUTUtil==null?0:mDUTUtil.RT_getSmartSync(cloud_info);
	}
    
	public int addSmartSync(byte cloud_type,
							String account_name, 
							String password, 
							byte sync_mode,
							String cloud_path)
	{
		return mDUTUtil==null?0:mDUTUtil.RT_addSmartSync(cloud_type, account_name, password, sync_mode, cloud_path);
	}

	public int delSmartSync()
	{
		return mDUTUtil==null?0:mDUTUtil.RT_delSmartSync();
	}

	/**
	 * Turns an int code into text through the static DUTUtil.strError.
	 */
	public String strError(int	error_code)
	{
		return	mDUTUtil==null?"":DUTUtil.strError(error_code);
	}

}
