package com.teltario.natapi;

/**
 * Output of NatNativeAPI.NatMakeCall describing the tunnel that was built.
 */
public class NatTnlInfo
{
	public int call_id = -1;
	public int tnl_type = 0;
	public int ua_type = 0;
}
