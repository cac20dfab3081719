package com.teltario.network;

/**
 * An open TCP port found by PortScan on one host.
 */
public class PortScanInfo {
	public String ip_address;
	public int port;

	public PortScanInfo(String ip_address, int port) {
		this.ip_address = ip_address;
		this.port = port;
	}
}
