// Stand-in for the NAT tunnel library (see NatNativeAPI): one port of a tunnel.
package com.teltario.natapi;

/**
 * One port of a tunnel: local port, remote port and QoS priority (0 = no QoS).
 */
public class NatTnlPort
{
	public String lport = "";
	public String rport = "";
	public int qos_priority = 0;
}
