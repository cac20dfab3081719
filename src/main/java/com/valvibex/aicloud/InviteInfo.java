package com.valvibex.aicloud;

/**
 * An invitation that the app was started with: the router's address (protocol, hostname, port)
 * and the invitation token (see Activity_Init).
 */
public class InviteInfo {
	public String protocol;
	public String hostname;
	public int port;
	public String inviteToken;

	public InviteInfo(String protocol, String hostname, int port, String inviteToken) {
		this.protocol = protocol;
		this.hostname = hostname;
		this.port = port;
		this.inviteToken = inviteToken;
	}
}
