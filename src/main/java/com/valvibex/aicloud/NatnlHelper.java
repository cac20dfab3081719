package com.valvibex.aicloud;

import android.os.Build;
import android.util.Log;

import com.teltario.natapi.CallInfo;
import com.teltario.natapi.NatNativeAPI;
import com.teltario.natapi.NatTnlInfo;
import com.teltario.natapi.NatTnlPort;
import com.teltario.natnl.AAEWebAPI;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * @brief		This is the utility class that provides Relay utility functions: login, make call
 *               and hangupCall.
 * 
 */
class NatnlHelper
{

    final static int MIN_PORT_NUM = 30000; ///< Mininum port range
    final static int MAX_PORT_NUM = 65535; ///< Maximum port range

    public final static int TUNNEL_EXPIRE_TIME = 180000; ///< Tunnel expire time
    private boolean initSuccess = false; ///< Flag to tell the Relay SDK is in under initialized
                                         ///< state or not

    private EventListener mEventListener;

    static NatnlCfg natnlCfg = null; ///< Required configuration
    static NatNativeAPI xNatApi = null; ///< Native SDK
    public AAEInfo aaeInfo; ///< This object contains user/device information used in Relay SDK
    public ArrayList<TunnelInfo> tunnelList; ///< This array saves the tunnel(s) got from Relay service

    //
    public String[] mLocal_Port; ///< Local port

    /**
     * 
     * Thread that retries initAAEInfo up to five times and then initializes the SDK.
     * 
     */
    final Thread sdkInitor = new Thread()
    {
        @Override
        public void run()
        {
            int ret = -1;
            for (int i = 0; i < 5; i++)
            {
                ret = initAAEInfo();
                if (ret == 0)
                {
                    break;
                }
                Log.e("NatnlHelper", "Fail to initAAEInfo");
            }
            if (ret == 0 && initSDKLib() != 0)
            {
                Log.e("NatnlHelper", "Fail to initSDKLib");
            }
        }
    };

    /**
     * 
     * This is the interface class used to monitor the Relay SDK status or events
     * 
     */
    public interface EventListener
    {
        public void handleEvent(int evt);
    }

    /**
     * 
     * The constructor of the class.
     * 
     */
    public NatnlHelper()
    {
        initSuccess = false;
        aaeInfo = new AAEInfo();
        tunnelList = new ArrayList<TunnelInfo>();
        natnlCfg = new NatnlCfg();
        xNatApi = new NatNativeAPI();
    }

    /**
     * 
     * Retrieves AAE related information.
     * 
     * @return AAE related information.
     */
    public AAEInfo getAAEInfo()
    {
        return aaeInfo;
    }

    /**
     * 
     * Checks if the Relay SDK is in initialized state or not.
     * 
     * @return true if the SDK is in initialized state; otherwise return false.
     */
    public boolean isInitSuccess()
    {
        return initSuccess;
    }

    /**
     * 
     * Binds an instance of the interface {@link EventListener} with this monitor.
     * 
     * @param l
     *            A EventListener object.
     */
    public void setEventListener(EventListener l)
    {
        mEventListener = l;
    }

    /**
     * 
     * Raises an event to notify subscriber the Relay SDK.
     * 
     * @param evt
     *            Event code to raise.
     */
    private void raiseEventCode(int evt)
    {
        if (mEventListener != null) mEventListener.handleEvent(evt);
    }

    /**
     * 
     * Sets the maximum number of native SDK instances.
     * 
     * @param max_instances
     *            The maximum number of instances.
     * @return The result code of the native SDK.
     */
    public int setMaxInstances(int max_instances)
    {
        return NatNativeAPI.NatSetMaxInstances(max_instances);

    }

    /**
     * 
     * This function will do 'GetServiceArea', 'Login' and save the server information of the AAE
     * service.
     * 
     * @return Integer value indicating success or failure: 0 on success, -1 on initialization
     *         failure, otherwise the error code of the web API.
     */
    public int initAAEInfo()
    {

        int ret;

        try
        {
        AppGlobalVariable appGlobal = AppGlobalVariable.getInstance();
        //	Use the device MAC address as the device ID.
        String AAEDeviceId = appGlobal.getAAEDeviceId();
        String APPVersion = appGlobal.getAPPVersion();
        
        if (AAEDeviceId == null || AAEDeviceId.equals("")) 
        {
        	ret = -1;
        }
        else
        {

        aaeInfo.macAddr = AAEDeviceId.toUpperCase();

        aaeInfo.asusId = aaeInfo.macAddr + "@vendor-domain.example";

        HashMap<String, String> resultMap = new HashMap<String, String>();

        //	Step1. Use the device id to get its corresponding service area
        ret = AAEWebAPI.GetServiceArea("", aaeInfo.asusId, aaeInfo.asusPwd, "", "", resultMap);

        if (ret == 0)
        {

            //get service area
            aaeInfo.serviceArea = resultMap.get("servicearea");

            //generate key for pwd
            aaeInfo.md5MacAddr = getMD5Hash(aaeInfo.macAddr).toUpperCase();
  
            //	Use the MD5 hash of the device MAC address as the AAE Password.
            aaeInfo.asusPwd = aaeInfo.md5MacAddr;

            resultMap.clear();

            String devicename = MyFunctions.getDeviceName()+ ", Android " + Build.VERSION.RELEASE +  ", aicloud " + APPVersion;
            
            //Step2. Login
            ret = AAEWebAPI.Login(aaeInfo.serviceArea,   //servicearea
                                aaeInfo.asusId,          //asusid
                                aaeInfo.asusPwd,         //asuspwd
                                "", "",                  //cusid, userticket
                                aaeInfo.md5MacAddr,        //macaddr
                                devicename,           //devicename
                                "0001",                  //productid
                                "13",                    //apptype
                                "1",                     //netdiskid
                                resultMap);              //result

            if (ret == 0)
            {

                //get sip account: username and password
                aaeInfo.cusid 			= resultMap.get("cusid");
                aaeInfo.userTicket 		= resultMap.get("userticket");
                aaeInfo.deviceId 		= resultMap.get("deviceid");
                aaeInfo.deviceTicket 	= resultMap.get("deviceticket");
                
                aaeInfo.isEnabled = true;

            }
        }
        }
        }
        catch (Exception e)
        {
        	ret = -1;
        }    

        return ret;
    }

    /**
     * 
     * This function will toggle the log to ON and make natnl_update_cfg automatically to call.<BR>
     * 
     * @return The result code of the native SDK. NATNL_TNL_EVENT_SET_CFG_OK or
     *         NATNL_TNL_EVENT_SET_CFG_FAILED is raised as event.
     */
    public int enableDebug()
    {
        natnlCfg.mLogCfg.log_file_flags = 1;
        natnlCfg.mLogCfg.log_filename = "";
        natnlCfg.mLogCfg.log_level = 4;

        int ret = xNatApi.NatUpdateCfg(natnlCfg);
        int evt = (ret == 0) ? Natnl_Event.NATNL_TNL_EVENT_SET_CFG_OK
                : Natnl_Event.NATNL_TNL_EVENT_SET_CFG_FAILED;

        raiseEventCode(evt);

        return ret;
    }

    /**
     * 
     * This function will initialize required parameters for the Relay SDK. It is a private member
     * function of the class.<br>
     * 
     * @return 0 on success; otherwise the error code of initAAEInfo.
     */
    private int initConfig()
    {
        if (!aaeInfo.isEnabled)
        {
            int aaeRet = initAAEInfo();
            if (aaeRet != 0)
            {
                return aaeRet;
            }
        }

        natnlCfg.device_id = aaeInfo.deviceId + "@relay.vendor-domain.example";
        natnlCfg.device_pwd = aaeInfo.deviceTicket;

        //
        //Update Flag
        //Whether or not to use UPNP feature. If this flag is set to 0 then UPnP won't be used.
        //
        natnlCfg.mUpnpCfg.flag = CfgDataInit.UPNP_FLAG;

        //
        //Force to use ICE.
        //
        natnlCfg.force_to_use_ice = CfgDataInit.FORCE_TO_USE_ICE;

        //
        //Log
        //
        natnlCfg.mLogCfg.log_file_flags = CfgDataInit.LOG_FILE_FLAG;
        natnlCfg.mLogCfg.log_filename = CfgDataInit.LOG_FILE_PATH;
        natnlCfg.mLogCfg.log_level = CfgDataInit.LOG_LOG_LEVEL;

        //
        //Maximum number of calls
        //
        natnlCfg.max_calls = CfgDataInit.MAX_CALLS;

        //
        //Set SIP Server to connect to.
        //
        natnlCfg.sip_srv_cnt = aaeInfo.relayInfo.size();
        natnlCfg.sip_srv = new String[natnlCfg.sip_srv_cnt];
        for(int i = 0; i < natnlCfg.sip_srv_cnt; i++)
        {
        	natnlCfg.sip_srv[i] = aaeInfo.relayInfo.get(i);
        }

        //
        //Set STUN Server
        //
        natnlCfg.stun_srv_cnt = aaeInfo.stunInfo.size();
        natnlCfg.stun_srv = new String[aaeInfo.stunInfo.size()];
        for(int i = 0; i < natnlCfg.stun_srv_cnt; i++)
        {
        	natnlCfg.stun_srv[i] = aaeInfo.stunInfo.get(i);
        }

        natnlCfg.use_stun = (natnlCfg.stun_srv_cnt > 0) ? CfgDataInit.USE_STUN : 0;

        //
        //Set TURN Server
        //
        natnlCfg.turn_srv_cnt = aaeInfo.turnInfo.size();
        natnlCfg.turn_srv = new String[natnlCfg.turn_srv_cnt];
        for(int i = 0; i < natnlCfg.turn_srv_cnt; i++)
        {
        	natnlCfg.turn_srv[i] = aaeInfo.turnInfo.get(i);
        }

        natnlCfg.use_turn = (natnlCfg.turn_srv_cnt > 0) ? CfgDataInit.USE_TURN : 0;

        //
        //Use TLS
        //
        natnlCfg.use_tls = CfgDataInit.USE_TLS;

        //
        //Client authenticate server's certificate.
        //
        natnlCfg.verify_server = CfgDataInit.VERIFY_SERVER;

        //
        //Client Local Ports
        //
        natnlCfg.mUpnpCfg.user_port_count = CfgDataInit.USER_PORT_CNT;

        //
        //Tunnel timeout seconds
        //
        natnlCfg.tnl_timeout_sec = 30;

        //
        //Disable SDP compression
        //
        natnlCfg.disable_sdp_compress = 0;

        //
        //Bandwidth limit in kilo bytes per second
        //
        natnlCfg.bandwidth_KBs_limit = 0;

        //
        //Fast init
        //
        natnlCfg.fast_init = 1;

        //
        //Idle timeout second
        //
        natnlCfg.idle_timeout_sec = 300;

        //
        //Set user data and control ports.
        //
        for (int i = 0 ; i < natnlCfg.mUpnpCfg.user_port_count; i++)
        {   
        	//Data port
            natnlCfg.mUpnpCfg.usr_port[i].local_data = CfgDataInit.LOCAL_DATA[i];
            natnlCfg.mUpnpCfg.usr_port[i].external_data = CfgDataInit.EXTERNAL_DATA[i];
            //Control port
            natnlCfg.mUpnpCfg.usr_port[i].local_ctl = CfgDataInit.LOCAL_CTL[i];
            natnlCfg.mUpnpCfg.usr_port[i].external_ctl = CfgDataInit.EXTERNAL_CTL[i];
        }

        return 0;
    }

    /**
     * 
     * This function will update framework configuration. It is a private member function of the
     * class.<br>
     * It will make JNI related function to call native SDK function to get return value.<br>
     * 
     * @return The result code of the native SDK. NATNL_TNL_EVENT_SET_CFG_OK or
     *         NATNL_TNL_EVENT_SET_CFG_FAILED is raised as event.
     * 
     */
    private int setConfig()
    {
        int ret = xNatApi.NatSetCfg(natnlCfg);
        int evt = (ret == 0) ? Natnl_Event.NATNL_TNL_EVENT_SET_CFG_OK
                : Natnl_Event.NATNL_TNL_EVENT_SET_CFG_FAILED;
        //
        raiseEventCode(evt);

        return ret;
    }

    /**
     * 
     * This function will initialize NAT SDK. It is a private member function of the class.<br>
     * It will make JNI related function to call native SDK function to get return value.<br>
     * 
     * @return 0 on success; otherwise the error code of the native SDK.
     */
    private int initLib()
    {
        int ret = xNatApi.NatLibInit(natnlCfg);

        initSuccess = (ret == 0);

        return ret;
    }

    /**
     * 
     * This function will initialize NAT SDK user configuration.<br>
     * This is the only public function for initializing SDK, applications can just call this
     * function for any status.
     * 
     * @return 0 on success; otherwise the error code of the AAE login or the native SDK.
     * 
     */
    public int initSDKLib()
    {
    	xNatApi.LoaAndroidNatLib();
        int cfgRet = initConfig();
        if (cfgRet != 0)
        {
            return cfgRet;
        }
        setConfig();
        return initLib();
    }

    /**
     * 
     * This is to de-initialize SDK<br>
     * It will call native function to de-initialize SDK.
     * 
     * @return 0 on success; otherwise the error code of the native SDK.
     *         NATNL_TNL_EVENT_DEINIT_OK or NATNL_TNL_EVENT_DEINIT_FAILED is raised as event.
     */
    public int deinitSDKLib()
    {
        int ret = xNatApi.NatDeinit();
        int evt = (ret == 0) ? Natnl_Event.NATNL_TNL_EVENT_DEINIT_OK
                : Natnl_Event.NATNL_TNL_EVENT_DEINIT_FAILED;
        if (ret == 0) initSuccess = false;
        raiseEventCode(evt);
        //
        return ret;
    }

    /**
     * 
     * This is to de-initialize SDK<br>
     * It will call native function to de-initialize SDK.
     * 
     * @param instance_id
     *            The instance id created by the NatInitialize.
     * @return 0 on success; otherwise the error code of the native SDK.
     *         NATNL_TNL_EVENT_DEINIT_OK or NATNL_TNL_EVENT_DEINIT_FAILED is raised as event.
     */
    public int deinitSDKLib(int instance_id)
    {
        int ret = xNatApi.NatDeinit(instance_id);
        int evt = (ret == 0) ? Natnl_Event.NATNL_TNL_EVENT_DEINIT_OK
                : Natnl_Event.NATNL_TNL_EVENT_DEINIT_FAILED;
        if (ret == 0) initSuccess = false;
        raiseEventCode(evt);
        //
        return ret;
    }

    public static String getMD5Hash(String input) {
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(input.getBytes());
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        }
        byte[] digest = md.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            sb.append(java.lang.Integer.toString((digest[i] & 0xff) + 0x100, 16)
                    .substring(1));
        }
        return sb.toString().toUpperCase();
    }

    /*-----------------------------------------------------------------*/
    /*  Helper Function                                             */
    /*  This is the utility function set to scan the tunnel in queue    */
    /*     1. get_tunnel_info                                     */
    /*     2. natnl_is_tunnel_exist                                    */
    /*-----------------------------------------------------------------*/
    /**
     * 
     * It will validate if the tunnel has already existed in the queue<br>
     * The utility function to check the existence of tunnel in queue
     * 
     * @param deviceId
     *            Device's ID
     * @return TunnelInfo indicating success or failure <br>
     *         TunnelInfo Object: found the tunnel with the deviceId. <br>
     *         NULL <br>
     *         Not found the corresponding tunnel in queue
     */
    public TunnelInfo getTunnelInfo(String deviceId)
    {
        NetworkHeader cur;
        TunnelInfo t;

        for (Iterator<TunnelInfo> iterator = tunnelList.iterator(); iterator.hasNext();)
        {
            t = iterator.next();
            cur = t.getNetworkHeader();
            if (cur.calleeInfo.AAEDeviceID.equals(deviceId))
            {
                return t;
            }
        }

        return null;
    }

    /**
     * 
     * It will validate if the tunnel has already existed in the queue<br>
     * The utility function to check the existence of tunnel in queue
     * 
     * @param callee
     *            Structure to store the network header information
     * @return TunnelInfo indicating success or failure <br>
     *         TunnelInfo Object: found the tunnel with the deviceId. <br>
     *         NULL <br>
     *         Not found the corresponding tunnel in queue
     */
    public TunnelInfo getTunnelInfo(NetworkHeader callee)
    {
        return getTunnelInfo(callee.calleeInfo.AAEDeviceID);
    }

    /**
     * 
     * Retrieve the network header specified by the deviceId from tunnelList<br>
     * The utility function to find network header by device's ID
     * 
     * @param deviceId
     *            Device's ID
     * @return NetworkHeader indicating success or failure <br>
     *         NetworkHeader Object: found the tunnel with the deviceId. <br>
     *         NULL <br>
     *         Not found the corresponding tunnel in queue
     */
    public NetworkHeader getNetworkHeaderByDeviceId(String deviceId)
    {
        for (TunnelInfo t : tunnelList)
        {
            NetworkHeader cur = t.getNetworkHeader();
            if (cur.calleeInfo.AAEDeviceID.equals(deviceId))
            {
                return cur;
            }
        }
        return null;
    }

    /**
     * 
     * The utility function to check whether the network header exist for callee or not
     * 
     * @param callee
     *            Structure to store the network header information
     * @return  Boolean value <br>
     *         True <br>
     *         Found the network header in queue <br>
     *         FALSE<br>
     *          The network header doesn't exist in queue
     */
    public boolean isTunnelExist(NetworkHeader callee)
    {
        for (TunnelInfo t : tunnelList)
        {
            NetworkHeader nw = t.getNetworkHeader();
            if (nw.calleeInfo.AAEDeviceID.equals(callee.calleeInfo.AAEDeviceID))
            {
                return true;
            }
        }
        return false;
    }
    
    public static synchronized int getAvailPort() {
		int start = (new Random()).nextInt(35535) + 30000;
		String ip_addr = "0.0.0.0";
		for (int i = start;;) {
			try {
				ServerSocket ss = new ServerSocket();
				try {
					ss.bind(new InetSocketAddress(ip_addr, i));
				} catch (IOException bindErr) {
					ss.close();
					throw bindErr;
				}
				try {
					ss.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				return i;
			} catch (IOException before) {
				before.printStackTrace();
				
				i++;

				// Wrap around to stay within the valid port range
				if (i > MAX_PORT_NUM) {
					i = MIN_PORT_NUM;
				}
			}
		}
	}

    /**
     * 
     * The utility function to make tunnel call<br>
     * Make tunnel call with Relay library function <b>natnl_make_call</b>
     * 
     * @param callee
     *            Structure to store the network header information
     * @return 0 on success or when the tunnel already exists; otherwise the error code of the
     *         native SDK. MAKECALL_OK or MAKECALL_FAILED is raised as event.
     */
    public synchronized int makeCall(NetworkHeader callee)
    {
        int evt = Natnl_Event.NATNL_TNL_EVENT_MAKECALL_OK;
        int ret = 0;
		int[] rport = new int[3];
       	int[] lport = new int[3];

        if (isTunnelExist(callee))
        {
            evt = Natnl_Event.NATNL_TNL_EVENT_MAKECALL_OK;
            raiseEventCode(evt);
            Log.e("Natnl", "natMakeCall: the tunnel " + callee.calleeInfo.AAEDeviceID
                    + " already existed in tunnelList");
            return ret;
        }

        Log.e("Natnl", "natMakeCall: try to make call to callee "
                + callee.calleeInfo.AAEDeviceID);

        rport[0] = callee.HttpsPort;
        rport[1] = callee.HttpPort;
        rport[2] = callee.HttpDlPort;
        
        // 如果通訊方與我方正在使用同一個port的話
        // 系統會隨機分配一個port
        if (callee.HttpsPort == callee.calleeInfo.lport[NetworkHeader.PORT_HTTPS])
        {
            callee.calleeInfo.lport[NetworkHeader.PORT_HTTPS] = getAvailPort();
        }
        if (callee.HttpPort == callee.calleeInfo.lport[NetworkHeader.PORT_HTTP])
        {
            callee.calleeInfo.lport[NetworkHeader.PORT_HTTP] = getAvailPort();
        }
        if (callee.HttpDlPort == callee.calleeInfo.lport[NetworkHeader.PORT_DOWNLOAD])
        {
            callee.calleeInfo.lport[NetworkHeader.PORT_DOWNLOAD] = getAvailPort();
        }
        
        lport[0] = callee.calleeInfo.lport[NetworkHeader.PORT_HTTPS];
        lport[1] = callee.calleeInfo.lport[NetworkHeader.PORT_HTTP];
        lport[2] = callee.calleeInfo.lport[NetworkHeader.PORT_DOWNLOAD];

        CallInfo callInfo = new CallInfo();
        callInfo.tnl_port_cnt = CfgDataInit.SRV_PORT_CNT;
        
        if(callee.calleeInfo.AAE_UseSCTP)
        	callInfo.use_sctp = 1;
        else
        	callInfo.use_sctp = 0;
        //Allocate the memory for tnl_ports of CallInfo;
        NatTnlPort[] srvports = new NatTnlPort[callInfo.tnl_port_cnt];

        //
        //Assign the value to ports and the QoS;
        //
        for(int idx = 0; idx < callInfo.tnl_port_cnt; idx++)
        {       
            srvports[idx] = new NatTnlPort();
            //
            Log.e("natnl.java", idx + ": lport=[" + lport[idx] + "], rport=[" + rport[idx] + "]");
            //
            srvports[idx].lport = String.valueOf(lport[idx]);
            srvports[idx].rport = String.valueOf(rport[idx]);
            srvports[idx].qos_priority = (idx != 2) ? 0 : 89; //0: No QoS
        }

        callInfo.tnl_ports = srvports;
        //Assign SIP account info.
        callInfo.CalleeID = callee.calleeInfo.AAEDeviceID;
        callInfo.instance_id = natnlCfg.instance_id; //Make call from my instance.
        callInfo.timeout = 100;
        //
        NatTnlInfo nti_ptr = new NatTnlInfo();

        ret = xNatApi.NatMakeCall(callInfo, nti_ptr);

        if (ret == 0)
        {
        	//Get Tunnel information
            TunnelInfo ti = new TunnelInfo(callee, callInfo.ReturnCallID);
            //
            ti.localHttpsPort = lport[0];
            ti.localHttpPort = lport[1];
            ti.localHttpDlPort = lport[2];
            //
            ti.tnl_type = nti_ptr.tnl_type;
            ti.ua_type = nti_ptr.ua_type;
            ti.callId = nti_ptr.call_id;
            ti.callee = callee;
            //Add tunnel to queue
            tunnelList.add(ti);

            callee.savedHttpsPort = callee.HttpsPort;
            callee.savedHttpPort = callee.HttpPort;
            callee.savedHttpDlPort = callee.HttpDlPort;
        	
           	//Point the callee's ports to the local tunnel ports
            callee.HttpsPort = callee.calleeInfo.lport[NetworkHeader.PORT_HTTPS];
            callee.HttpPort = callee.calleeInfo.lport[NetworkHeader.PORT_HTTP];
            callee.HttpDlPort = callee.calleeInfo.lport[NetworkHeader.PORT_DOWNLOAD];
            
            //Start to monitor the tunnel's life cycle
            ti.monitor.start();
        }

        evt = (ret != 0) ? Natnl_Event.NATNL_TNL_EVENT_MAKECALL_FAILED
                : Natnl_Event.NATNL_TNL_EVENT_MAKECALL_OK;

        //Raise event notification
        raiseEventCode(evt);

        return ret;
    }

    /**
     * 
     * The utility function to hangup tunnel call<br>
     * hangup tunnel call with Relay library function <b>natnl_hangupcall</b>
     * 
     * @param callId
     *            Call ID
     * @return The result code of the native SDK. HANGUP_OK or HANGUP_FAILED is raised as event.
     */
    protected int hangupCall(int callId)
    {
        int ret = xNatApi.NatHangupcall(callId);
        int evt = (ret == 0) ? Natnl_Event.NATNL_TNL_EVENT_HANGUP_OK
                : Natnl_Event.NATNL_TNL_EVENT_HANGUP_FAILED;

        raiseEventCode(evt);

        return ret;
    }

    /**
     * 
     * The utility function to hangup tunnel call<br>
     * hangup tunnel call with Relay library function <b>natnl_hangupcall</b>
     * 
     * @param callId
     *            Call ID
     * @param instance_id
     * 			The instance id created by the NatInitialize.
     * @return The result code of the native SDK. HANGUP_OK or HANGUP_FAILED is raised as event.
     */
    protected int hangupCall(int callId, int instance_id)
    {
        int ret = xNatApi.NatHangupcall(callId, instance_id);
        int evt = (ret == 0) ? Natnl_Event.NATNL_TNL_EVENT_HANGUP_OK
                : Natnl_Event.NATNL_TNL_EVENT_HANGUP_FAILED;

        raiseEventCode(evt);

        return ret;
    }

    /**
     * 
     * The utility function to hangup tunnel call with callee.<br>
     * 
     * @param callee
     *            Structure to store the network header information
     * @return The result code of the hangup; HANGUP_FAILED if no tunnel exists for the callee.
     */
    public int hangupCall(NetworkHeader callee)
    {
    	//
        for (TunnelInfo ti : tunnelList)
        {
            if (ti.callee.calleeInfo.AAEDeviceID.equals(callee.calleeInfo.AAEDeviceID))
            {
            	//Restore the saved ports
                ti.callee.HttpsPort = ti.callee.savedHttpsPort;
                ti.callee.HttpPort = ti.callee.savedHttpPort;
                ti.callee.HttpDlPort = ti.callee.savedHttpDlPort;
                //
                int r = hangupCall(ti.callId);
                //Stop the tunnel status monitor
                ti.monitor.interrupt();
                //Remove tunnel from queue
                tunnelList.remove(ti);
                
                return r;
            }
        }
        return Natnl_Event.NATNL_TNL_EVENT_HANGUP_FAILED;
    }


    /**
     *
     * Get the error messaga by error code
     *
     * @param errCode indicate the returned value of Nat platform
     * @return string a message indicate the meaning of the error code
     */

	public String getErrorMessage (int errCode)
	{
		String msg = "";
		switch (errCode) {
			case 70010:
				msg="Too many objects of the specified type.";
				break;
			case 60000000:
				msg="Failed to create list.";
				break;
			case 60000001:
				msg="Failed to create socket, lport of tunnel port may be already in use.";
				break;
			case 60000002:
				msg="Failed to add object to list.";
				break;
			case 60000003:
				msg="UAC already called other UAS.";
				break;
			case 60000004:
				msg="SDK is already initialized, please do de-initialization first.";
				break;
			case 60000005:
				msg="SDK is not initialized, please do initialization first.";
				break;
			case 60000006:
				msg="SDK doesn't finish making call process in timeout(defined in natnl_make_call's timeout_sec) period.";
				break;
			case 60000007:
				msg="IP has changed, must do deinit and init again.";
				break;
			case 60000008:
				msg="Allocate too many instances.";
				break;
			case 60000009:
				msg="tunnel timeout.";
				break;
			case 60000010:
				msg="idle tiemout.";
				break;
			case 60000011:
				msg="the SDK is de-initializing.";
				break;
			case 60000012:
				msg="the SDK is initializing.";
				break;
			case 60000013:
				msg="SDK fails to connect to SIP server with connection timeout.";
				break;
			case 60000014:
				msg="the instant message is too long. The maximum length is 1024 bytes.";
				break;
			case 60000015:
				msg="UDT connect failed.";
				break;
			case 60000016:
				msg="SCTP connect failed.";
				break;
			default:
				break;
		}

		return msg;
	}
}
