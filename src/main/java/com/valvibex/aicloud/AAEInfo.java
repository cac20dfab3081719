package com.valvibex.aicloud;

import java.util.ArrayList;

/**
 * @brief		The data for relay server and gateway
 * 
 */
public class AAEInfo {
   
    String asusId;		///<AAE ID . 
    String asusPwd; ///<AAE Password. 
    String macAddr; ///<Device's MAC address. 
    public String deviceId; ///<Device's ID, assigned at login. 
    public String deviceTicket; ///< Device's Ticket, assigned at login. 
    String serviceArea; ///< Service area of the server.
    public String cusid; ///<User's ID. 
    public String userTicket; ///<User ticket. 
    String md5MacAddr; ///<Use MD5Hash(macAddr_) as asusPwd(Starndard MD5 hash 32 bytes). 
    
    public ArrayList<String> relayInfo; ///<Relay (SIP) Server Addresses
    public ArrayList<String> stunInfo; ///<STUN Server IP Address
    public ArrayList<String> turnInfo; ///<TURN Server IP Address
    public boolean isEnabled;		///<AAE info is valid.
    
    public AAEInfo()
    {
    	asusId = "";
        asusPwd = "";
        macAddr = "";
        deviceId = "";
        deviceTicket = "";
        serviceArea = "";
        cusid = "";
        userTicket = "";
        md5MacAddr = "";
        relayInfo = new ArrayList<String>();
        stunInfo = new ArrayList<String>();
        turnInfo = new ArrayList<String>();
        isEnabled = false;
    }
}
