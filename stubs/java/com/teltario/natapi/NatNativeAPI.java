// Stand-in for the NAT tunnel library (a native SDK that reaches relay servers and commands other machines): no tunnel can be made.
package com.teltario.natapi;

/**
 * Plain Java stand-in with the calls that the app makes on the NAT tunnel library. The library and
 * its relay servers can't be had, so nothing is loaded and nothing is sent: every call reports
 * failure, and the callers fall back as they do when a tunnel fails. A tunnel's status reads as
 * "tunnel timeout" (60000009), so a tunnel monitor that polls it hangs up and ends.
 */
public class NatNativeAPI
{
	public static final int NAT_NOT_AVAILABLE = -1;
	public static final int NAT_TUNNEL_TIMEOUT = 60000009;

	public NatNativeAPI()
	{
	}

	// There is no library to load.
	public void LoaAndroidNatLib()
	{
	}

	public static int NatSetMaxInstances(int max_instances)
	{
		return NAT_NOT_AVAILABLE;
	}

	public static int NatLibInit(NatConfig cfg)
	{
		return NAT_NOT_AVAILABLE;
	}

	public static int NatSetCfg(NatConfig cfg)
	{
		return NAT_NOT_AVAILABLE;
	}

	public static int NatUpdateCfg(NatConfig cfg)
	{
		return NAT_NOT_AVAILABLE;
	}

	public static int NatDeinit()
	{
		return NAT_NOT_AVAILABLE;
	}

	public static int NatDeinit(int instance_id)
	{
		return NAT_NOT_AVAILABLE;
	}

	public static int NatMakeCall(CallInfo callInfo, NatTnlInfo tnlInfo)
	{
		return NAT_NOT_AVAILABLE;
	}

	public static int NatHangupcall(int callId)
	{
		return NAT_NOT_AVAILABLE;
	}

	public static int NatHangupcall(int callId, int instance_id)
	{
		return NAT_NOT_AVAILABLE;
	}

	public static int NatReadTnlStatus(int callId)
	{
		return NAT_TUNNEL_TIMEOUT;
	}
}
