/*
 * Holds one device's state: a network MAC, a device ID and one of the three ID_STATE values, all
 * cleared back to empty and offline by reset.
 */
package com.valvibex.aicloud;

class AAEServerStatus {
	public final static int ID_STATE_OFFLINE = 0;	// off-line
	public final static int ID_STATE_IDLE = 1;		// standby
	public final static int ID_STATE_ONLINE = 2;	// on-line
	
	String networkMac = "";
	String AAEdeviceID = "";
	int status = ID_STATE_OFFLINE;
	
	public AAEServerStatus() {
		reset();
	}
	
	public void reset() {
		networkMac = "";
		AAEdeviceID = "";
		status = ID_STATE_OFFLINE;
	}
}
