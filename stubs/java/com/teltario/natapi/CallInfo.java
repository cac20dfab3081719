// Stand-in for the NAT tunnel library (see NatNativeAPI): the input of a call.
package com.teltario.natapi;

/**
 * Input of NatNativeAPI.NatMakeCall: the callee, the tunnel ports and options. ReturnCallID is
 * filled by the call.
 */
public class CallInfo
{
	public String CalleeID = "";
	public String caller_device_pwd = "";
	public int instance_id = 0;
	public int timeout = 0;
	public int use_sctp = 0;
	public int tnl_port_cnt = 0;
	public NatTnlPort[] tnl_ports = null;
	public int ReturnCallID = -1;
}
