package com.teltario.network;

/**
 * One traceroute hop: the host that answered, its address, the round trip in milliseconds and
 * whether the hop answered at all.
 */
public class TracerouteInfo {
	public String hostname;
	public String ip;
	public float elapsedTime;
	public boolean isSuccess;

	public TracerouteInfo(String hostname, String ip, float elapsedTime, boolean isSuccess) {
		this.hostname = hostname;
		this.ip = ip;
		this.elapsedTime = elapsedTime;
		this.isSuccess = isSuccess;
	}
}
