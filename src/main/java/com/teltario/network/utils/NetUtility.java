package com.teltario.network.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * IPv4 and ARP helpers of the network tools. An address as a long holds the first octet in the
 * highest byte, e.g. 192.168.1.2 is 0xC0A80102.
 */
public class NetUtility {
	private static final String NOMAC = "00:00:00:00:00:00";
	private static final String ARP_TABLE = "/proc/net/arp";

	/**
	 * The MAC address that the kernel's ARP table holds for ip, in lower case; the all-zero address
	 * when the table has no complete entry for it or cannot be read.
	 */
	public static String getHardwareAddress(String ip) {
		String hw = NOMAC;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(ARP_TABLE), 8 * 1024);
			String line;
			// lines: "IP address  HW type  Flags  HW address  Mask  Device"; the first is the header
			while ((line = reader.readLine()) != null) {
				String[] cols = line.trim().split("\\s+");
				if (cols.length >= 4 && cols[0].equals(ip) && cols[3].matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}")) {
					hw = cols[3].toLowerCase();
					break;
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
			}
		}
		return hw;
	}

	/**
	 * "a.b.c.d" as an unsigned 32-bit value in a long; 0 when the text is no IPv4 address.
	 */
	public static long getUnsignedLongFromIp(String ip_addr) {
		String[] a = ip_addr.split("\\.");
		if (a.length != 4)
			return 0;
		long ip = 0;
		try {
			for (int i = 0; i < 4; i++) {
				int octet = Integer.parseInt(a[i]);
				if (octet < 0 || octet > 255)
					return 0;
				ip = (ip << 8) | octet;
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return ip;
	}

	/**
	 * The dotted form of an unsigned 32-bit address held in a long.
	 */
	public static String getIpFromLongUnsigned(long ip_long) {
		return ((ip_long >> 24) & 0xFF) + "." + ((ip_long >> 16) & 0xFF) + "." + ((ip_long >> 8) & 0xFF) + "." + (ip_long & 0xFF);
	}
}
