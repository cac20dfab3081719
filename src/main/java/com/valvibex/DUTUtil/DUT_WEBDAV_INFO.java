package com.valvibex.DUTUtil;

/**
 * WebDAV and DDNS part of DUT_PKT_GET_INFO (its WebdavInfo field). EnableWebDav and EnableDDNS are
 * 1 when on. WANIPAddr is the WAN address as a number.
 */
public class DUT_WEBDAV_INFO
{
	public int EnableWebDav = 0;
	public int HttpType = 0;
	public int HttpPort = 0;
	public int HttpsPort = 0;
	public int EnableDDNS = 0;
	public String HostName = "";
	public long WANIPAddr = 0;

	public DUT_WEBDAV_INFO()
	{
	}
}
