package com.valvibex.DUTUtil;

/**
 * Tunnel part of DUT_PKT_GET_INFO (its TunnelInfo field). EnableAAE is 1 when on.
 */
public class DUT_TUNNEL_INFO
{
	public int EnableAAE = 0;
	public String AAEDeviceID = "";

	public DUT_TUNNEL_INFO()
	{
	}
}
