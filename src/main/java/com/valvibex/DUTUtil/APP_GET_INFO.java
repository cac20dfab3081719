package com.valvibex.DUTUtil;

/**
 * Result of DUTUtil.RT_getInfo. Native code fills DutPktGetInfo.
 */
public class APP_GET_INFO
{
	public DUT_PKT_GET_INFO DutPktGetInfo = new DUT_PKT_GET_INFO();

	public APP_GET_INFO()
	{
	}
}
