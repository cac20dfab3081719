package com.valvibex.DUTUtil;

/**
 * One device found by DUTUtil.deviceDiscover*, or returned inside APP_GET_INFO by
 * DUTUtil.RT_getInfo. Native code fills the fields, so their names and types must stay as they
 * are. IPAddress is the address as a number (callers format it with inetNtoA); bit 0 of ExtendCap
 * set means WebdavInfo is valid.
 */
public class DUT_PKT_GET_INFO
{
	public String ProductID = "";
	public String FirmwareVersion = "";
	public String MacAddress = "";
	public long IPAddress = 0;
	public int ExtendCap = 0;
	public DUT_WEBDAV_INFO WebdavInfo = new DUT_WEBDAV_INFO();
	public DUT_TUNNEL_INFO TunnelInfo = new DUT_TUNNEL_INFO();

	public DUT_PKT_GET_INFO()
	{
	}
}
