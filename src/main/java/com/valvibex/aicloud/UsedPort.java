package com.valvibex.aicloud;

//define the struct
class UsedPort {
	/**
	 * reset() restores the same defaults as these initialisers, so one instance can be reused.
	 * callID -1 and ports 0 mark unset values.
	 */
	boolean callSuccess = false; // Call Success or not
	boolean makeCalling = false; // specifies to make a calling or not
	String networkMac = ""; // network Mac Address
	String AAEDeviceID = ""; // AAE Device ID
	int httpsLport = 0; // https port for local
	int httpLport = 0; // http port for local
	int httpsRport = 0; // https port for remote
	int httpRport = 0; // http port for remote
	int callID = -1; // a call id, -1 is invalid

	// constructor
	public UsedPort() {
		reset();
	}

	// update field with init value
	public void reset() {
		callSuccess = false; // Call Success or not
		makeCalling = false; // specifies to make a calling or not
		networkMac = ""; // network Mac Address
		AAEDeviceID = ""; // AAE Device ID
		httpsLport = 0; // https port for local
		httpLport = 0; // http port for local
		httpsRport = 0; // https port for remote
		httpRport = 0; // http port for remote
		callID = -1; // a call id, -1 is invalid
	}
};
