// Stand-in for the NAT tunnel library (see NatNativeAPI): the tunnel that a call built.
package com.teltario.natapi;

/**
 * Output of NatNativeAPI.NatMakeCall describing the tunnel that was built.
 */
public class NatTnlInfo
{
	public int inst_id = 0;
	public int call_id = -1;
	public int state = 0;
	public String state_text = "";
	public int status_code = 0;
	public String status_text = "";
	public int session_id = 0;
	public int tnl_type = 0;
	public int ua_type = 0;
	public String app_data = "";
	public int tnl_build_spent_sec = 0;
	public String turn_mapped_address = "";
	public int stun_last_status = 0;
	public String stun_status_text = "";
	public int turn_last_status = 0;
	public String turn_status_text = "";
}
