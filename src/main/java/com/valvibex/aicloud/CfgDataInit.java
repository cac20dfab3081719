package com.valvibex.aicloud;

public class CfgDataInit
{
//Account Setting---Start
	//
	//PLEASE CHANGE THIS 'DEVICE ID' FOR USING YOUR OWN SIP ACCOUNT
	//
    public static String DEVICE_ID = "DEVICE_ID_PLACEHOLDER@relay.vendor-domain.example";
    
	//
	//PLEASE CHANGE THIS 'DEVICE PWD' FOR USING YOUR OWN SIP ACCOUNT
	//
    public static String DEVICE_PWD = "DEVICE_PWD_PLACEHOLDER";
//Account Setting---End

//Log Setting---Start
	//  
	//If flag == 1, LOG to FILE is enabled.
	//If flag == 0, LOG to FILE is disabled.
	//
    public static String LOG_FILE_PATH = "";
    public static int LOG_FILE_FLAG = 0;
    
	//  
	//Log verbosity level passed to the SDK.
	//
    public static int LOG_LOG_LEVEL = 0;    
//Log Setting---End

//SIP---Start
    public static String SIP_SRV = "203.0.113.1:5061";
    public static String SIP_SRV2 = "203.0.113.2:5061";
    public static String SIP_SRV3 ="203.0.113.3:5061";
   
    public static int USE_TLS = 0;
    public static int VERIFY_SERVER = 0;
    public static int MAX_CALLS = 5;
    public static int FORCE_TO_USE_ICE = 1;
//SIP---End
    
//STUN---Start
    public static String STUN_SRV = "stun.vendor-domain.example";
    public static int USE_STUN = 1;
//STUN---End

//TURN---Start
    public static int USE_TURN = 2;
    public static String TURN_SRV = "203.0.113.4:80";
    public static String TURN_SRV2 = "203.0.113.4:80";
//TURN---End    

//NAT---Start
	// 
	//Whether or not to use UPNP feature. If this flag is set to 0 then UPnP won't be used.
	//
	public static int UPNP_FLAG = 1;
	
	//
	//Client Local Ports
	//The number of user port in usr_port array
	//
	public static int USER_PORT_CNT = 2;
    
	//
    //Client Local Data Port
    //
    public static String[] LOCAL_DATA = {"4000", "81"};
	//
    //Client External Data Port
    //
    public static String[] EXTERNAL_DATA = {"4000", "81"};
	//
    //Client Local Ctrl Port
    //
    public static String[] LOCAL_CTL = {"4001", "82"};
	//
    //Client External Ctrl Port
    //
    public static String[] EXTERNAL_CTL = {"4001", "82"};
	
//NAT---End	
	//
	//This is the total number of tunnel ports used for a call
	//
	public static int SRV_PORT_CNT = 3;
}
