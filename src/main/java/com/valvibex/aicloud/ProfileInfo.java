/*
 * Serializable record of a profile's name, MAC, IP and port, all held as strings and emptied by
 * reset.
 */
package com.valvibex.aicloud;

import java.io.Serializable;

class ProfileInfo implements Serializable {	

	private static final long serialVersionUID = 5547833229412209L;
	
	String name="";
	String mac="";
	String ip="";
	String port="";
	
	public ProfileInfo()
	{
		reset();
	}
	
	void reset()
	{
		name = "";
		mac = "";
		ip = "";
		port = "";
	}
}
