/*
 * Wraps the native NAT-tunnel API: it fills one configuration object, pushes it to the native
 * library, initializes and tears the library down, and opens or closes tunnels to remote devices,
 * keeping each open tunnel in a list. The expected order is construction, init() to load the
 * native library, then initSDKLib() or initAAEInfo() to build the config, send it with NatSetCfg
 * and start the library with NatLibInit, then makeCall()/hangupCall(), and deinit() last. The
 * config, the API handle and the AAE info are static, so every helper shares them and each new
 * constructor replaces them. Most steps return the native result and also send a NatnlEvent code
 * to the optional listener.
 */
package com.teltario.natnl;

import android.util.Log;

import com.teltario.natapi.CallInfo;
import com.teltario.natapi.NatNativeAPI;
import com.teltario.natapi.NatTnlInfo;
import com.teltario.natapi.NatTnlPort;
import com.valvibex.aicloud.AAEInfo;
import com.valvibex.aicloud.NatnlCfg;
import com.valvibex.aicloud.TunnelInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public class NatnlHelper {

    private static final String LOG_TAG = "NatnlHelper";
    
    /**
     * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
     */
    public static final int TUNNEL_EXPIRE_TIME = 3 * 60 * 1000;
        
    /**
     * Lower bound of the range getAvailPort picks from; MAX_PORT_NUM is the upper bound and the
     * point where its search wraps back here.
     */
    static final int MIN_PORT_NUM = 30000;
    
    static final int MAX_PORT_NUM = 65535;
    
    /**
     * Static and shared by all helpers; initAAEInfo fills it once and initConfig reads it to
     * decide whether relay, STUN and TURN servers go into the config.
     */
    static AAEInfo aaeInfo = new AAEInfo();
    
    static NatnlCfg natnlCfg;
    
    static NatNativeAPI xNatApi;
    
    /**
     * Set only by initLib from the NatLibInit result and cleared by a successful deinit; init()
     * uses it to skip reloading the native library.
     */
    private boolean initSuccess = false;
    
    public ArrayList<TunnelInfo> tunnelList = new ArrayList<TunnelInfo>();
    
    public String[] mLocal_Port;
    
    /**
     * Recreates all three static objects, so building a second helper discards the config and AAE
     * info the first one had filled.
     */
    public NatnlHelper () {
        this.initSuccess = false;
        natnlCfg = new NatnlCfg();        
        xNatApi = new NatNativeAPI();
        aaeInfo = new AAEInfo();
    }
    
    public AAEInfo getAAEInfo() {
        return aaeInfo;
    }
    
    public boolean isInitSuccess() {
        return (this.initSuccess) ;
    }
    
    private EventListener listener;
    
    public void setEventListener(EventListener listener){
    	this.listener = listener;
    }
    
    /**
     * Runs the listener on the caller's thread; with no listener set the event is dropped and only
     * the return code remains.
     */
    private void raiseEventCode(int event_code){
    	if (listener != null) listener.handleEvent(event_code);
    }
    
    public interface EventListener{
    	void handleEvent(int event_code);
    }
    
    public int setMaxInstances(int max_instances){
    	return NatNativeAPI.NatSetMaxInstances(max_instances);
    }
    
    /**
     * Only loads the native library; the configuration and NatLibInit happen later in initSDKLib
     * or initAAEInfo.
     */
    public void init() {
        if (!initSuccess) {           
            loadSDKLib();
        }
    }
    
    /**
     * deinitSDKLib must run before the statics are nulled, since it checks xNatApi; afterwards
     * natnlCfg is null, so enableDebug, initSDKLib and makeCall need a new helper to be
     * constructed first.
     */
    public void deinit() {
        deinitSDKLib();
        
        natnlCfg = null;
        xNatApi = null;
        initSuccess = false;
    }
    
    /**
     * Overwrites the log settings in the shared config and sends them with NatUpdateCfg rather
     * than NatSetCfg, so it is meant for a library that is already configured; a zero result
     * reports SET_CFG_OK, anything else SET_CFG_FAILED.
     */
    public int enableDebug() {
    	natnlCfg.mLogCfg.log_file_flags = 1 ;
    	natnlCfg.mLogCfg.log_filename = "";
    	natnlCfg.mLogCfg.log_level = 4;
    	int r = NatNativeAPI.NatUpdateCfg(natnlCfg) ;
    	raiseEventCode(((r==0)?NatnlEvent.NATNL_TNL_EVENT_SET_CFG_OK:NatnlEvent.NATNL_TNL_EVENT_SET_CFG_FAILED));
        return r ;
    }
    
    /**
     * Copies the NatnlConfig constants into the shared config and, only when aaeInfo.isEnabled,
     * the device credentials and server lists; it has no failure path and returns 0 every time.
     */
    private int initConfig() {
        
        natnlCfg.mUpnpCfg.flag = NatnlConfig.UPNP_FLAG;
        natnlCfg.force_to_use_ice = NatnlConfig.FORCE_TO_USE_ICE ;
        natnlCfg.mLogCfg.log_file_flags = NatnlConfig.LOG_FILE_FLAG;
        natnlCfg.mLogCfg.log_filename = NatnlConfig.LOG_FILE_PATH;
        natnlCfg.mLogCfg.log_level = NatnlConfig.LOG_LOG_LEVEL;
        natnlCfg.max_calls = NatnlConfig.MAX_CALLS;
        
        if (aaeInfo.isEnabled) {
            // The device ID sent to the library is the AAE device ID with a fixed relay domain
            // appended.
            natnlCfg.device_id = aaeInfo.deviceId + "@aaerelay.asuscomm.com";
            natnlCfg.device_pwd = aaeInfo.deviceTicket;
            natnlCfg.sip_srv_cnt = aaeInfo.relayInfo.size();
            
            natnlCfg.sip_srv = new String[natnlCfg.sip_srv_cnt];
            for (int i = 0; i < natnlCfg.sip_srv_cnt; i++) {
                natnlCfg.sip_srv[i] = aaeInfo.relayInfo.get(i);
            }
            
            natnlCfg.stun_srv_cnt = aaeInfo.stunInfo.size();
            natnlCfg.stun_srv = new String[aaeInfo.stunInfo.size()];
            for (int i = 0; i < natnlCfg.stun_srv_cnt; i++) {
                natnlCfg.stun_srv[i] = aaeInfo.stunInfo.get(i);
            }
            // STUN is switched on only when at least one STUN server was given; with an empty list
            // use_stun is 0 whatever NatnlConfig.USE_STUN says.
            natnlCfg.use_stun = (natnlCfg.stun_srv_cnt > 0) ? NatnlConfig.USE_STUN : 0 ;
            
            natnlCfg.turn_srv_cnt = aaeInfo.turnInfo.size();
            natnlCfg.turn_srv = new String[natnlCfg.turn_srv_cnt];
            for (int i = 0; i < natnlCfg.turn_srv_cnt; i++) {
                natnlCfg.turn_srv[i] = aaeInfo.turnInfo.get(i);
            }
            natnlCfg.use_turn = (natnlCfg.turn_srv_cnt > 0) ? NatnlConfig.USE_TURN : 0 ;

        }
        
        natnlCfg.use_tls = NatnlConfig.USE_TLS;
        natnlCfg.verify_server = NatnlConfig.VERIFY_SERVER;
        natnlCfg.mUpnpCfg.user_port_count = NatnlConfig.USER_PORT_CNT;
        // Fixed values: a 30-second tunnel timeout and an idle timeout of 5 * 60 = 300 seconds.
        natnlCfg.tnl_timeout_sec = 30 ;
        natnlCfg.disable_sdp_compress = 0 ;        
        natnlCfg.bandwidth_KBs_limit = 0;
        natnlCfg.fast_init = 1 ;
        natnlCfg.idle_timeout_sec = 5 * 60 ;
        
        // NatnlConfig.LOCAL_DATA, EXTERNAL_DATA, LOCAL_CTL, EXTERNAL_CTL and mUpnpCfg.usr_port
        // must each hold at least USER_PORT_CNT entries, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < natnlCfg.mUpnpCfg.user_port_count; i++) {
            natnlCfg.mUpnpCfg.usr_port[i].local_data = NatnlConfig.LOCAL_DATA[i];
            natnlCfg.mUpnpCfg.usr_port[i].external_data = NatnlConfig.EXTERNAL_DATA[i];
            natnlCfg.mUpnpCfg.usr_port[i].local_ctl = NatnlConfig.LOCAL_CTL[i];
            natnlCfg.mUpnpCfg.usr_port[i].external_ctl = NatnlConfig.EXTERNAL_CTL[i];
        } 
        
        return 0;
    }
    
    /**
     * Sends the whole config to the native side with NatSetCfg and reports SET_CFG_OK on 0,
     * SET_CFG_FAILED otherwise.
     */
    private int setConfig() {
    	int r = NatNativeAPI.NatSetCfg(natnlCfg);
    	raiseEventCode(((r==0)?NatnlEvent.NATNL_TNL_EVENT_SET_CFG_OK:NatnlEvent.NATNL_TNL_EVENT_SET_CFG_FAILED));
        return r ;
    }
    
    private int initLib() {
    	int r = NatNativeAPI.NatLibInit(natnlCfg);
        initSuccess = (r==0);
        return r;
    }
    
    /**
     * Returns -1 after deinit() has nulled the API handle; otherwise it loads the native library
     * and reports 0 without checking the load.
     */
    public int loadSDKLib(){
    	if (xNatApi == null) return -1;
    	xNatApi.LoaAndroidNatLib();
    	return 0;
    }
    
    /**
     * Runs config build, NatSetCfg and NatLibInit in that order and stops at the first failure;
     * the first two failures are flattened to -1, while the NatLibInit result is returned as is.
     */
    public int initSDKLib() {
           
        int ret = initConfig();        
        if (ret != 0) {
            return -1;
        }
        
        ret = setConfig();
        if (ret != 0) {
            return -1;
        }
        
        ret = initLib();
        
        return ret;
    }

    /**
     * Returns -1 without touching the native side if the library was never started or the API
     * handle is gone. An exception from NatDeinit returns the DEINIT_FAILED event code 60103
     * instead of a native result and raises no event.
     */
    private int deinitSDKLib() {
        if (!initSuccess)
            return -1;
        if (xNatApi == null) return -1;

        int r;
        try {
            r = NatNativeAPI.NatDeinit();
            int e = (r==0)? NatnlEvent.NATNL_TNL_EVENT_DEINIT_OK : NatnlEvent.NATNL_TNL_EVENT_DEINIT_FAILED;
            
            if (r == 0) {
                initSuccess = false;
                e = NatnlEvent.NATNL_TNL_EVENT_DEINIT_OK;
            }
            raiseEventCode(e);
        } catch (Exception e) {
            return NatnlEvent.NATNL_TNL_EVENT_DEINIT_FAILED;            
        }
        return r;
    }

    /**
     * Unlike the parameterless form, this skips the initSuccess check and clears the flag whenever
     * any single instance deinitializes successfully.
     */
    private int deinitSDKLib(int instance_id) {
    	int r = NatNativeAPI.NatDeinit(instance_id);
    	int e = (r==0)? NatnlEvent.NATNL_TNL_EVENT_DEINIT_OK : NatnlEvent.NATNL_TNL_EVENT_DEINIT_FAILED;
    	if (r==0) initSuccess=false; 
    	raiseEventCode(e);
    	return r ;
    }
    
    /**
     * Runs only once per process: after the first call sets aaeInfo.isEnabled, later calls return
     * 0 at once and ignore their map. The map must hold relayinfo, stuninfo and turninfo; a
     * missing key gives null and split throws NullPointerException. Each value is a
     * comma-separated list, for example "a,b" becomes two relay entries, and entries are appended
     * to the existing lists.
     */
    public int initAAEInfo(HashMap<String, String> jsonObject) {
    	
    	Log.d(LOG_TAG, "aaeInfo.isEnabled " + aaeInfo.isEnabled);
    	
        if (aaeInfo.isEnabled) {
            return 0;
        }
            
        aaeInfo.cusid = jsonObject.get("cusid");
        aaeInfo.userTicket = jsonObject.get("userticket");
        aaeInfo.deviceId = jsonObject.get("deviceid");
        aaeInfo.deviceTicket = jsonObject.get("deviceticket");
        
        String relayInfo = jsonObject.get("relayinfo");
        String[] relayInfoArray = relayInfo.split(",");
        aaeInfo.relayInfo.addAll(Arrays.asList(relayInfoArray));
        
        String stunInfo = jsonObject.get("stuninfo");
        String[] stunInfoArray = stunInfo.split(",");
        aaeInfo.stunInfo.addAll(Arrays.asList(stunInfoArray));
        
        String turnInfo = jsonObject.get("turninfo");
        String[] turnInfoArray = turnInfo.split(",");
        aaeInfo.turnInfo.addAll(Arrays.asList(turnInfoArray));
        
        // Must be set before initConfig, whose server and credential copying is guarded by this
        // flag.
        aaeInfo.isEnabled = true;
        
        int ret = initConfig();
        Log.d(LOG_TAG, "initConfig = " + ret);        
        if (ret != 0) {
            return -1;
        }
        
        ret = setConfig();
        Log.d(LOG_TAG, "setConfig = " + ret);
        if (ret != 0) {
            return -1;
        }
        
        ret = initLib();
        Log.d(LOG_TAG, "initLib = " + ret);   
        
        return ret;
    }
        
    /**
     * Each byte is masked to 0..255 and 0x100 is added so it always prints as three hex digits,
     * then the leading digit is dropped: byte 0x0A gives 266, "10a", then "0a"; byte -1 gives 255,
     * 511, "1ff", then "ff". The result is 32 upper-case hex characters. getBytes() uses the
     * platform default charset, and a missing MD5 provider ends the process.
     */
    public static String getMD5Hash(String _text) {
        
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(_text.getBytes());
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        }

        byte[] byteData = md.digest();
        
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) { 
            hexString.append(Integer.toString((0xff & byteData[i]) + 0x100, 16).substring(1));
        } 

        return hexString.toString().toUpperCase();
    }
    
    /**
     * Linear search returning the first tunnel whose callee device ID matches, or null; since
     * equals is called on the stored ID, a null argument simply matches nothing.
     */
    public TunnelInfo getTunnelInfo(String deviceID){
        TunnelInfo tbi = null;
        for(TunnelInfo tb : tunnelList){
            CalleeInfo ci = tb.getCalleeInfo();
            if( ci.AAEDeviceID.equals(deviceID) ){
                tbi = tb;
                break;
            }
        }
        
        return tbi;
    }
    
    public TunnelInfo getTunnelInfo(CalleeInfo info){
    	return getTunnelInfo(info.AAEDeviceID);
    }

    /**
     * Returns true only when a matching tunnel was found and the native hangup returned 0; unlike
     * the other lookups, it skips tunnels with no callee info.
     */
    public boolean hangupCalleeInfoByDeviceId(String deviceID){
    	for(TunnelInfo tb : tunnelList){
    		CalleeInfo ci = tb.getCalleeInfo();
    		if (ci!=null && ci.AAEDeviceID.equals(deviceID)) {
    			// hangupCall removes the tunnel from the list, so stop iterating here
    			return hangupCall(ci)==0;
    		}
    	}
    	return false;
    }
    
    public CalleeInfo getCalleeInfoByDeviceId(String deviceID) {
    	for(TunnelInfo tb : tunnelList){
    		CalleeInfo ci = tb.getCalleeInfo();
    		if( ci.AAEDeviceID.equals(deviceID) ){
    			return ci;
    		}
    	}
    	return null;
    }
    
    public boolean isTunnelExist(String deviceID){
    	for(TunnelInfo tb : tunnelList){
            CalleeInfo ci = tb.getCalleeInfo();
            if(ci.AAEDeviceID.equals(deviceID) ){
                 return true;
            }
        }
    	return false;
    }   
    
    /**
     * Synchronized and static, so concurrent callers across all helpers probe one at a time. The
     * start is random in 30000..65534 because nextInt(35535) yields 0..35534; each port that fails
     * to bind moves the search up by one, wrapping from 65535 to 30000. The socket binds on all
     * interfaces and is closed before the port number is returned.
     */
    public static synchronized int getAvailPort() {
    	ServerSocket serverSection = null;
    	int tcpPort = new Random().nextInt(MAX_PORT_NUM - MIN_PORT_NUM) + MIN_PORT_NUM;
    	while(true){
    		try {
    			  serverSection = new ServerSocket();
    			  serverSection.bind(new InetSocketAddress("0.0.0.0", tcpPort));
    			  break;
    		}catch(IOException pe){
    			pe.printStackTrace();
    			if (serverSection != null) {
    				try {
    					serverSection.close();
    				} catch (IOException ce) {
    					ce.printStackTrace();
    				}
    				serverSection = null;
    			}
    			tcpPort = (tcpPort >= MAX_PORT_NUM) ? MIN_PORT_NUM : tcpPort + 1;
    		}
    	}
        try {
	     	serverSection.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
     	return tcpPort;
    }
    
    /**
     * Builds a multi-line name=value dump of the native tunnel info, used only for the debug log
     * after a call.
     */
    private String getNatTnlInfoString(NatTnlInfo nti) {
        String ntiStr = "inst_id=" + nti.inst_id;
        ntiStr += "\ncall_id=" + nti.call_id;
        ntiStr += "\nstate=" + nti.state;
        ntiStr += "\nstatus_code=" + nti.status_code;
        ntiStr += "\nua_type=" + nti.ua_type;
        ntiStr += "\nsession_id=" + nti.session_id;
        ntiStr += "\nsession_id=" + nti.tnl_type;
        ntiStr += "\napp_data=" + nti.app_data;
        ntiStr += "\nturn_mapped_address=" + nti.turn_mapped_address;
        ntiStr += "\ntnl_build_spent_sec=" + nti.tnl_build_spent_sec;
        ntiStr += "\nstate_text=" + nti.state_text;
        ntiStr += "\nstatus_text=" + nti.status_text;
        ntiStr += "\nstun_last_status=" + nti.stun_last_status;
        ntiStr += "\nstun_status_text=" + nti.stun_status_text;
        ntiStr += "\nturn_last_status=" + nti.turn_last_status;
        ntiStr += "\nturn_status_text=" + nti.turn_status_text;
        ntiStr += "\ntnl_type=" + nti.tnl_type;
        
        return ntiStr;
    }
    
    /**
     * Synchronized so two callers cannot both pass the existence check and open duplicate tunnels
     * through this helper. If the device already has a tunnel, it reports MAKECALL_OK and returns
     * 0 without calling the native side.
     */
    public synchronized int makeCall(CalleeInfo info) {
    	
    	if (isTunnelExist(info.AAEDeviceID)) {
    		raiseEventCode(NatnlEvent.NATNL_TNL_EVENT_MAKECALL_OK); 
    		Log.d(LOG_TAG, "The tunnel " + info.AAEDeviceID + " already existed in tunnelList");
    		return 0; 
        } else {
    		Log.d(LOG_TAG, "Try to make call to callee " + info.AAEDeviceID);	
		}
    	
        CallInfo callInfo = new CallInfo();
        // info.lport, info.rport and info.qos_priority must each have at least SRV_PORT_CNT
        // entries; each index becomes one native tunnel port, with ports converted to strings.
        callInfo.tnl_port_cnt = NatnlConfig.SRV_PORT_CNT;
        callInfo.use_sctp = (info.AAE_UseSCTP) ? 1 : 0;
        
        NatTnlPort[] tnp = new NatTnlPort[callInfo.tnl_port_cnt];
        for (int i = 0; i < callInfo.tnl_port_cnt; i++) {
        	String lport = String.valueOf(info.lport[i]);
        	String rport = String.valueOf(info.rport[i]);
        	int qos_priority = info.qos_priority[i];
        	NatTnlPort ntp = new NatTnlPort();
        	ntp.lport = lport;
        	ntp.rport = rport;
        	ntp.qos_priority = qos_priority;
        	tnp[i] = ntp;
        	Log.d(LOG_TAG, "lport="+lport+", rport="+rport+", qos_priority="+qos_priority);
        }
        
        callInfo.tnl_ports = tnp;
        callInfo.CalleeID = info.AAEDeviceID;
        callInfo.instance_id = natnlCfg.instance_id;
    	
    	callInfo.timeout = 100;
    	callInfo.caller_device_pwd = info.DeviceTicket;
    	NatTnlInfo natTnlInfo = new NatTnlInfo();
    	int r = NatNativeAPI.NatMakeCall(callInfo,natTnlInfo) ;
    	Log.d(LOG_TAG, "Finish make call and the struct of return NatTnlInfo is " + getNatTnlInfoString(natTnlInfo));
    	// Only a successful call is tracked: the tunnel takes its type, UA type and call ID from
    	// the native reply (the call ID replaces the one given to the constructor), the type is
    	// also written back to the callee info, and its monitor thread starts after the tunnel is
    	// in the list.
    	if (r==0){
    			TunnelInfo tn = new TunnelInfo(info, callInfo.ReturnCallID);
    			info.Tunnel_Type = tn.tnl_type = natTnlInfo.tnl_type;
    			tn.ua_type = natTnlInfo.ua_type;
    			tn.callId = natTnlInfo.call_id;
    			tn.calleeInfo = info;
                tunnelList.add(tn);
                
                tn.monitor.start();
    	}
    	raiseEventCode(((r!=0)?NatnlEvent.NATNL_TNL_EVENT_MAKECALL_FAILED:NatnlEvent.NATNL_TNL_EVENT_MAKECALL_OK)); 
    	return r ;
    }
    
    
    /**
     * Both overloads return the native result and report HANGUP_OK only when it is 0.
     */
    protected int hangupCall(int call_id) {
    	int r = NatNativeAPI.NatHangupcall(call_id);
    	raiseEventCode(((r==0)?NatnlEvent.NATNL_TNL_EVENT_HANGUP_OK:NatnlEvent.NATNL_TNL_EVENT_HANGUP_FAILED));
        return r ;
    }
    protected int hangupCall(int call_id, int instance_id) {
    	int r = NatNativeAPI.NatHangupcall(call_id,instance_id);
    	raiseEventCode(((r==0)?NatnlEvent.NATNL_TNL_EVENT_HANGUP_OK:NatnlEvent.NATNL_TNL_EVENT_HANGUP_FAILED));
        return r ;
    }
    
    /**
     * If no tunnel matches, nothing is sent and the HANGUP_FAILED event code 60107 is returned
     * with no event raised. A matching tunnel is removed and its monitor interrupted even when the
     * native hangup fails. Removing inside the for-each is followed at once by break, which avoids
     * a ConcurrentModificationException.
     */
    public int hangupCall(CalleeInfo info) {
    	int r = NatnlEvent.NATNL_TNL_EVENT_HANGUP_FAILED;
        for(TunnelInfo mcallid : tunnelList){
            if(mcallid.calleeInfo.AAEDeviceID.equals(info.AAEDeviceID) ) {
            	r = hangupCall(mcallid.callId);
                mcallid.monitor.interrupt();
                tunnelList.remove(mcallid);
                break;
            }
        }
        return r;
    }
    
    /**
     * Maps native error codes to text; any code not listed gives an empty string, so callers
     * should fall back to the numeric code.
     */
    public String getErrorMessage(int errorCode) {
    	String errorMessage = "";
    	
    	switch (errorCode) {
    		case 70010:
    			errorMessage = "Too many objects of the specified type.";
    			break;
    		case 60000000:
    			errorMessage = "Failed to create list.";
    			break;
    		case 60000001:
    			errorMessage = "Failed to create socket, lport of tunnel port may be already in use.";
    			break;
    		case 60000002:
    			errorMessage = "Failed to add object to list.";
    			break;
    		case 60000003:
    			errorMessage = "UAC already called other UAS.";
    			break;
    		case 60000004:
    			errorMessage = "SDK is already initialized, please do de-initialization first.";
    			break;
    		case 60000005:
    			errorMessage = "SDK is not initialized, please do initialization first.";
    			break;
    		case 60000006:
    			errorMessage = "SDK doesn't finish making call process in timeout(defined in natnl_make_call's timeout_sec) period.";
    			break;
    		case 60000007:
    			errorMessage = "IP has changed, must do deinit and init again.";
    			break;
    		case 60000008:
    			errorMessage = "Allocate too many instances.";
    			break;
    		case 60000009:
    			errorMessage = "tunnel timeout.";
    			break;
    		case 60000010:
    			errorMessage = "idle tiemout.";
    			break;
    		case 60000011:
    			errorMessage = "the SDK is de-initializing.";
    			break;
    		case 60000012:
    			errorMessage = "the SDK is initializing.";
    			break;
    		case 60000013:
    			errorMessage = "SDK fails to connect to SIP server with connection timeout.";
    			break;
    		case 60000014:
    			errorMessage = "the instant message is too long. The maximum length is 1024 bytes.";
    			break;
    		case 60000015:
    			errorMessage = "UDT connect failed.";
    			break;
    		case 60000016:
    			errorMessage = "SCTP connect failed.";
    			break;
    	}
    	
    	return errorMessage;
    }
    
}
