/*
 * Holds what the app knows about one router or storage host and turns it into a connection
 * address. Other code fills the fields. get_dist_address picks the host from type and contactType.
 * get_url and get_dl_url then add a scheme chosen from HttpType and a port, which comes from the
 * router fields or, through a tunnel, from calleeInfo.lport. The instance also owns a list of
 * SambaDevice entries, reached through add, get, remove, size and clear. The constructor has to
 * call reset before it creates the list and calleeInfo, because reset sets both to null.
 */
package com.valvibex.aicloud;

import com.teltario.natnl.CalleeInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class NetworkHeader implements Serializable
{
	private static final long serialVersionUID = -6914113625034438576L;
	
	public static final int NETWORK_TYPE_LOCAL = 0;
	public static final int NETWORK_TYPE_CLOUD = 1;
	
	/**
	 * Values for contactType. Only CONTACT_WITH_TUNNEL changes address building: it gives the
	 * loopback address together with the tunnel's local ports.
	 */
	public static final int CONTACT_WITH_NONE = -1;
	public static final int CONTACT_WITH_LOCAL = 1;
	public static final int CONTACT_WITH_TUNNEL = 0;
	public static final int CONTACT_WITH_DDNS = 2;
	
	// connect status
	public static final int CONNECT_NONE = -1;
	/**
	 * Values for contactStatus, which starts at -1 (CONNECT_NONE); isOnConnecting is true only
	 * while it equals CONNECT_DISCOVERY.
	 */
	public static final int CONNECT_DISCOVERY = 0;
	public static final int CONNECT_SUCCESS = 1;
	public static final int CONNECT_FAIL = 2;
	
	/**
	 * Values for HttpType and ConfigProtocolType. isUseHttps treats both HTTPS_PROTOCOLS_TYPE and
	 * BOTH_PROTOCOLS_TYPE as https.
	 */
	public static final int HTTP_PROTOCOLS_TYPE = 0;
	public static final int HTTPS_PROTOCOLS_TYPE = 1;
	public static final int BOTH_PROTOCOLS_TYPE = 2;
	
	/**
	 * Indexes into calleeInfo.lport, which holds the local ports used when contactType is
	 * CONTACT_WITH_TUNNEL.
	 */
	public static final int PORT_HTTPS = 0;
	public static final int PORT_HTTP = 1;
	public static final int PORT_DOWNLOAD = 2;
	
	public String DDNSname = "";
	public String ModelName = "";
	public String FWVersion = "";
	public String FWExtendno = "";
	public String NickName = "";
	public String AicloudVersion = "";
	public int HttpType = HTTP_PROTOCOLS_TYPE;
	public int HttpPort = 0;
	public int HttpsPort = 0;
	public int HttpDlPort = 0;
	public String Account = "";
	public String Password = "";
	public String MacAddress = "";
	public String MaxSharelink = "";
	public String UsedSharelink = "";
	public boolean fromDiscovery = false;
	public boolean loadFromDB = false;
	public boolean enableDDNS = false;
	public boolean enableWebdav = false;
	public boolean enableRemoteConnection = false;
	public boolean isOnline = false;
	public boolean ServerIsOnline = false;	// the remote-access server reports the router online (dashboard)
	/**
	 * IPv4 addresses held as numbers. For a cloud host that is not tunnelled, a nonzero IPAddress
	 * is used in place of DDNSname.
	 */
	public long IPAddress = 0;
	public long WANIPAddress = 0;
	public int type = NetworkHeader.NETWORK_TYPE_LOCAL;
	public byte[] deviceIcon = null;
	/**
	 * Package-private list behind add, get, remove, size and clear. It is null after reset until
	 * it is assigned again.
	 */
	ArrayList<SambaDevice> sambaItems = null;
	public int percent_scan_Samba = 0;
	public int contactType = NetworkHeader.CONTACT_WITH_LOCAL;
	public int contactStatus = -1;
	public int ConfigProtocolType = HTTP_PROTOCOLS_TYPE;
	public int ConfigHttpPort = 80;
	public int ConfigHttpsPort = 8443;
	public CalleeInfo calleeInfo = null;
	public int auto_close_streaming_port = 0;
	public String mAWSIoTClientId = "";
	public String mAWSIoTEndpoint = "";
	public boolean checkTunnelEnabledThroughAWSIoT = false;
	public boolean isTunnelEnabledThroughAWSIoT = false;
	// background scan results per path (NetworkScanHelper.SCANRESULT_*; -1 while scanning)
	public int result_scan_LOCALConnected = 0;
	public int result_scan_DDNSConnected = 0;
	public int result_scan_AAEConnected = 0;
	// router ports kept while a tunnel's local ports stand in them
	public int savedHttpsPort = 0;
	public int savedHttpPort = 0;
	public int savedHttpDlPort = 0;
	
	// oauth
	public int accountBindingStatus;
	public String oauthAccount;
	public String oauthType;
	
	public NetworkHeader(int type)
	{
		reset();
		this.type = type;
		sambaItems = new ArrayList<SambaDevice>();
		calleeInfo = new CalleeInfo();
	}
	
	/**
	 * Clears identity, credentials, addresses, flags and oauth fields. It leaves HttpDlPort,
	 * contactType, contactStatus, the Config and saved ports, the scan results and the AWS IoT
	 * tunnel flags unchanged. It sets sambaItems and calleeInfo to null, so the list methods and
	 * tunnel URLs need both assigned again afterwards.
	 */
	public void reset()
	{
		DDNSname = "";
		ModelName = "";
		FWVersion = "";
		FWExtendno = "";
		NickName = "";
		AicloudVersion = "";
		HttpType = HTTP_PROTOCOLS_TYPE;
		HttpPort = 0;
		HttpsPort = 0;
		Account = "";
		Password = "";
		MacAddress = "";
		MaxSharelink = "";
		UsedSharelink = "";
		fromDiscovery = false;
		loadFromDB = false;
		enableDDNS = false;
		enableWebdav = false;
		isOnline = false;
		IPAddress = 0;
		WANIPAddress = 0;
		deviceIcon = null;
		type = NetworkHeader.NETWORK_TYPE_LOCAL;
		sambaItems = null;
		calleeInfo = null;
		
		// oauth
		accountBindingStatus = 0;
		oauthAccount = "";
		oauthType = "";

		mAWSIoTClientId = "";
		mAWSIoTEndpoint = "";
	}
	
	public void add(SambaDevice item)
	{
		sambaItems.add(item);
	}
	
	public void remove(int pos)
	{
		sambaItems.remove(pos);
	}
	
	public int size()
	{
		return sambaItems.size();
	}
	
	public void clear()
	{
		sambaItems.clear();
	}
	
	public SambaDevice get(int pos)
	{
		return sambaItems.get(pos);
	}
	
	/**
	 * Linear search that returns the first device whose MacAddress equals mac, or null when none
	 * does.
	 */
	public SambaDevice get(String mac)
	{
		SambaDevice item;
		for (SambaDevice device : sambaItems) 
		{
			item = device;
			if (item.MacAddress.equals(mac))
				return  item;			
		}
		return null;
	}
	
	/**
	 * Like get(mac), but AuthBSSID must also equal account, so entries that share a MAC are told
	 * apart by account.
	 */
	public SambaDevice get(String mac,String account)
	{
		SambaDevice item;
		for (SambaDevice device : sambaItems) 
		{
			item = device;
			if (item.MacAddress.equals(mac) && item.AuthBSSID.equals(account))
				return  item;
		}
		return null;
	}
	
	public String get_dist_address()
	{
		String address = null;
		if (type == NetworkHeader.NETWORK_TYPE_LOCAL)
		{
			address = AppWebdavList.getInstance().getDistAddress();
		}
		else
		{
			if (contactType == NetworkHeader.CONTACT_WITH_TUNNEL)
				address = "127.0.0.1";	
			else
			{
				if (IPAddress != 0)
					address = MyFunctions.inetNtoA(IPAddress);
				else
					address = DDNSname;
			}
		}

		return address;
	}
	
	public String get_url()
	{
		String url = null;
		String address = null;
		boolean useHttps = isUseHttps(HttpType);
		address = get_dist_address();
		
		if (type == NetworkHeader.NETWORK_TYPE_LOCAL)
		{
			url = String.format("smb://%s", address);  
		}
		else
		{
			url = String.format("%s%s", useHttps ? "https://" : "http://", address);
			
			if (contactType == NetworkHeader.CONTACT_WITH_TUNNEL)
				url = url + ":" + Integer.toString(useHttps ? calleeInfo.lport[NetworkHeader.PORT_HTTPS] : calleeInfo.lport[NetworkHeader.PORT_HTTP] );
			else
				url = url + ":" + Integer.toString(useHttps ? HttpsPort : HttpPort );
		}
		
		return url;
	}
	
	/**
	 * Builds the same address and scheme as get_url, but with the download port: HttpDlPort, or
	 * lport[PORT_DOWNLOAD] through a tunnel.
	 */
	public String get_dl_url()
	{
		String url = null;
		String address = null;
		boolean useHttps = isUseHttps(HttpType);
		address = get_dist_address();
		
		if (type == NetworkHeader.NETWORK_TYPE_LOCAL)
		{
			url = String.format("smb://%s", address);  
		}
		else
		{
			url = String.format("%s%s", useHttps ? "https://" : "http://", address);
			
			if (contactType == NetworkHeader.CONTACT_WITH_TUNNEL)
				url = url + ":" + Integer.toString(calleeInfo.lport[NetworkHeader.PORT_DOWNLOAD] );
			else
				url = url + ":" + Integer.toString(HttpDlPort);
		}
		
		return url;
	}	
	
	public boolean isOnConnecting()
	{
		return contactStatus == CONNECT_DISCOVERY;
	}

	public static boolean isUseHttps(NetworkHeader nh)
	{
		return isUseHttps(nh.HttpType);
	}
	
	/**
	 * Any value other than 1 or 2 falls through to false, so an unknown type means plain http.
	 */
	public static boolean isUseHttps(int http_type)
	{	
		boolean use_https = false;
		
		if(http_type == HTTP_PROTOCOLS_TYPE)
		{
			use_https = false;
		}
		else if(http_type == HTTPS_PROTOCOLS_TYPE || http_type == BOTH_PROTOCOLS_TYPE)
		{
			use_https = true;
		}
		else
		{
			use_https = false;
		}
		
		return use_https;
	}	
	
	/**
	 * Builds the client id as cusid followed directly by AAEDeviceID. It returns an empty string
	 * when calleeInfo is null or either part is empty, so it never returns a partial id.
	 */
	public String getAWSIoTClientId()
	{
		String clientId = "";
		
		if (calleeInfo == null)
		{
			clientId = "";
		}
		else if (calleeInfo.cusid.isEmpty() || calleeInfo.AAEDeviceID.isEmpty())
		{
			clientId = "";
		}
		else
		{
			clientId = calleeInfo.cusid + calleeInfo.AAEDeviceID;
		}
		
		return clientId;
	}
}
