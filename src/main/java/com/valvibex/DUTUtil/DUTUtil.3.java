package com.valvibex.DUTUtil;

/**
 * Java facade over a device handle. Instance methods pass hDUT to a DUT_ call; the static methods
 * call DUTUtil_ functions and take no handle. Results beyond the returned int come back through
 * the static glbRet fields below. Each wrapper seeds them before the call and reads them right
 * after it.
 */
public class DUTUtil {

	/**
	 * Shared mailbox for calls that report several ints. It is static, so all instances and
	 * threads use the same one. One wrapper's seed, call and read must not overlap another
	 * wrapper's, or it can read values meant for the other call. Each wrapper replaces the array,
	 * so its length (2 or 3 entries below) is set by that wrapper.
	 */
	private static int[]  glbRetIntValueArray=null;
	/**
	 * Long counterpart of glbRetIntValueArray. The same sharing rule applies, and each wrapper
	 * sets its length, from 1 to 5 entries.
	 */
	private static long[] glbRetLongValueArray=null;
	/**
	 * Single-value mailbox. The seed differs by wrapper. JSON getters seed -1 because this value
	 * becomes their return code, so an untouched mailbox reads as failure. Getters with an
	 * out-parameter seed 0.
	 */
	private static int 	  glbRetValue	= -1;
	/**
	 * The listeners are static. Starting a transfer on any instance replaces the listener for that
	 * transfer kind on every instance, and passing null clears it.
	 */
	static OnConfigUploadProgressListener mOnConfigUploadProgressListener = null;
	static OnConfigDownloadProgressListener mOnConfigDownloadProgressListener = null;
	static OnFirmwareUploadProgressListener mOnFirmwareUploadProgressListener = null;
	static OnSyslogDownloadProgressListener mOnSyslogDownloadProgressListener = null;
	// native DUT handle
	private long hDUT = 0L;
	
    /**
     * Detect the platform, if can show PAP if Router Mode.
     * @param rtmode have PAP if it's Router mode. (return value)
     * @param pinneed have PAP if need PIN code. (return value)
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 1  : OK, has PAP
     *  <li> -1 : Error
     *  </ul>
     */
    public int detectPAPConnected(DUTUtilInteger rtmode, DUTUtilInteger pinneed)
    {
        int retval;
        // Slot 0 goes to rtmode and slot 1 to pinneed. Each reads 0 if the call leaves it unset.
        glbRetIntValueArray = new int[]{0,0};
        
        // The return code comes straight from the call. The outputs are read from the mailbox
        // afterwards, so they belong to this call only if no other wrapper ran in between.
        retval = DUT_detectPAPConnected(hDUT);
        if (rtmode != null)
            rtmode.setIntvalue(glbRetIntValueArray[0]);
        if (pinneed != null)
            pinneed.setIntvalue(glbRetIntValueArray[1]);
        
        return retval;
    }

    /**
     * Check PAP Button pushed 
     * @param by_atoe_timeout by_atoe_timeout
     * @param is_rt is RT or not
     * @param need_5g PAP information
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0  : OK
     *  <li> -1 : Error
     *  </ul>
     */
    public int checkPAPAuth(int by_atoe_timeout, int is_rt, PAP_INFO need_5g)
    {
        return DUT_checkPAPAuth(hDUT, by_atoe_timeout, is_rt, need_5g);
    }

    /**
     * Get Authorization result
     * @param is_rt is RT or not (return value).
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0  : OK, has PAP
     *  <li> -1 : Error
     *  </ul>
     */
    public int checkPAPAuthResult(DUTUtilInteger is_rt)
    {
        int retval;
    	// Seeded to -1, so is_rt reports -1 when the call leaves the mailbox untouched.
    	glbRetValue = -1;
        
       	retval =DUT_checkPAPAuthResult(hDUT);
    	// is_rt is not null-checked. A null argument throws NullPointerException after the request
    	// has already gone out.
    	is_rt.setIntvalue(glbRetValue);

    	return retval;
    }
    
    /**
     * Set Router or Repeater
     *
     * @param lan_info LAN information.
     * @param wan_info WAN information.
     * @param ap_info AP information.
     * @param repeater_info Repeater information.
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0  : OK
     *  <li> -1 : ERROR, timeout or other error
     *  </ul>
     */
    public int setupRepeater(PAP_INFO lan_info, PAP_INFO wan_info, AP_INFO ap_info, AP_INFO repeater_info)
    {
        	// Same request with no progress reporting: both callback arguments are passed as null.
        	return DUT_setupRepeater(hDUT, lan_info, wan_info, ap_info, repeater_info, null, null);
    }
    /**
    * Set Router or Repeater
    *
    * @param lan_info LAN information.
    * @param wan_info WAN information.
    * @param ap_info AP information.
    * @param repeater_info Repeater information.
    * @param callbackObj A Object. Pass from DUT_setupRepeater to callback
    * @param callback     callback function
    * @return <<b>int Value</b>>
    *  <ul>
    *  <li> 0  : OK
    *  <li> -1 : ERROR, timeout or other error
    *  </ul>
    */
    public int setupRepeater(PAP_INFO lan_info, PAP_INFO wan_info, AP_INFO ap_info, AP_INFO repeater_info, 
                                            String callbackObj, String callback)
    {
        	// callbackObj and callback are plain strings passed on unchanged, not objects or
        	// method references.
        	return DUT_setupRepeater(hDUT, lan_info, wan_info, ap_info, repeater_info, callbackObj, callback);
    }    

    /**
     * Set Client Mode to Router.
     *
     * @param router_info Router information.
     * @param repeater_info Repeater information.
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0  : OK
     *  <li> -1 : ERROR, timeout or other error
     *  </ul>
     */
    public int setupClientMode(PAP_INFO router_info, PAP_INFO repeater_info)
    {
        	// Same request with no progress reporting: both callback arguments are passed as null.
        	return DUT_setupClientMode(hDUT, router_info, repeater_info, null, null);
    }
    
    /**
     * Set Client Mode to Router.
     *
     * @param router_info Router information.
     * @param repeater_info Repeater information.
     * @param callbackObj A Object. Pass from DUT_setupRepeater to callback
     * @param callback     callback function
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0  : OK
     *  <li> -1 : ERROR, timeout or other error
     *  </ul>
     */
    public int setupClientMode(PAP_INFO router_info, PAP_INFO repeater_info, String callbackObj, String callback)
    {
        	return DUT_setupClientMode(hDUT, router_info, repeater_info, callbackObj, callback);
    }    

    /**
     * Get Ralink's SQ parameter.
     *
     * @param signal_quality Signal Quality. (return value)
     * @param snr Signal Quality. (return value)
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0       : Success, refer to signal_quality for quality
     *  <li> -1      : Failed
     *  </ul>
     */
    public int linkQuality(DUTUtilInteger signal_quality, DUTUtilInteger snr)
    {
        int retval;
        // Slot 0 feeds signal_quality and slot 1 feeds snr. Each reads 0 if unset.
        glbRetIntValueArray = new int[]{0,0};

        retval = DUT_linkQuality(hDUT);		
        if (signal_quality != null)
            signal_quality.setIntvalue(glbRetIntValueArray[0]);
        if (snr != null)
            snr.setIntvalue(glbRetIntValueArray[1]);
		
        return retval;
    }
    
    /**
     * Set Roaming assist by wireless interface
     *
     * @param is_wl_5g wireless interface 0: 2.4G 1:5G
     * @param rssi_theshold When it lower than this value, DUT will start to find a new root AP.
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0       : Success
     *  <li> -1      : Failed
     *  </ul>
     */
    public int setRoamingAssist(int is_wl_5g, int rssi_theshold)
    {
        	return DUT_setRoamingAssist(hDUT, is_wl_5g, rssi_theshold);
    }
    /**
     * Get Roaming assist by wireless interface
     *
     * @param is_wl_5g wireless interface 0: 2.4G 1:5G
     * @param rssi_theshold When it lower than this value, DUT will start to find a new root AP.(return value)
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0       : Success
     *  <li> -1      : Failed
     *  </ul>
     */
     public int  getRoamingAssist (int is_wl_5g, DUTUtilInteger rssi_theshold)
    {
        int retval;
    	// The threshold reads 0 when the call does not set the mailbox. The returned code is
    	// separate from it.
    	glbRetValue=0;
        
        retval =DUT_getRoamingAssist(hDUT, is_wl_5g);
    	if (rssi_theshold != null)
		rssi_theshold.setIntvalue(glbRetValue);

    	return retval;
    }
    /**
     * Get wl_radio_x status
     * @param is_wl_5g wireless interface 0: 2.4G 1:5G case RT_AC86U,RT_AC88U:1:5G low band 2:5G high band
     * @param wl_radio_x wireless status. (return value)
     * 
     * @return <<b>int Value</b>>
     *   <ul>
     *   <li> 0       : Success
     *   <li> -1      : Failed
     *   </ul>
     */
     public int  getRadioOnOff (int is_wl_5g, DUTUtilInteger wl_radio_x)
    {
        int retval;
    	// The radio state reads 0 when the call does not set the mailbox. The returned code is
    	// separate from it.
    	glbRetValue=0;
        
        retval =DUT_getRadioOnOff(hDUT, is_wl_5g);
    	if (wl_radio_x != null)
		wl_radio_x.setIntvalue(glbRetValue);
         
    	return retval;
    }

    //******************************************************************
    // Instant Router Functions (Multicaster)
    //******************************************************************
    /**
     * Change Login Account/Password
     *
     * @param new_account New account
     * @param new_passwd  New Password
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0       : Success
     *  <li> -1      : Failed
     *  </ul>
     */
    public int changeLoginAccount(String new_account, String new_passwd)
    {
      	return DUT_changeLoginAccount(hDUT, new_account, new_passwd);
    }
    /**
     *
     * get the system status
     *
     * @return <<b>String Builder</b>>
     *  <ul>
     *  <li>see web doc
     *  </ul>
     */
    public int RT_getSystemStatus (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // The JSON text is appended, not assigned, so reusing one builder piles up results from
        // earlier calls. The int result is glbRetValue as the call left it, not the call's own
        // return value; seeded to -1, it reads as failure if untouched. A null json_outbuf throws
        // only after the call has run, because Java evaluates the argument before checking the
        // receiver.
        json_outbuf.append(DUT_RT_getSystemStatus (hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * setDDNSService
     *
     * @param enable enable DDNS service
     * @param ddns_host Set specific DDNS host host.
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : Success
     *  <li>-1       : Failed
     *  </ul>
     */
    public int RT_setDDNSService (boolean enable, String ddns_host)
    {
    	// The boolean is sent as 1 for true and 0 for false.
    	return DUT_RT_setDDNSService(hDUT, enable ? 1:0, ddns_host);
    }
    /**
     * setWebdavService
     *
     * @param webdav_aidisk set aicloud_enable=1
     * @param webdav_proxy set webdav aidisk with proxy
     * @param webdav_http_port webdav http port
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : Success
     *  <li>-1       : Failed
     *  </ul>
     */
    public int RT_setWebdavService (int webdav_aidisk, int webdav_proxy, int webdav_http_port)
    {
        return DUT_RT_setWebdavService(hDUT, webdav_aidisk, webdav_proxy, webdav_http_port);
    }
    /**
     * enableAiCloud
     *
     * @param enable_flag set aicloud_enable = 0 or 1
     * @param get_bootmsg get last boot msg
     * @param str_retflag_json string
     * @param retflag_len length of str_retflag_json
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : Success
     *  <li>-1       : Failed
     *  </ul>
     */
    public int RT_enableAiCloud (int enable_flag, int get_bootmsg, String str_retflag_json, int retflag_len)
    {
    	return DUT_RT_enableAiCloud(hDUT, enable_flag, get_bootmsg, str_retflag_json, retflag_len);
    }
    /**
     * getSmartSync
     *
     * @param smartSyncInfo 
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : Success
     *  <li>-1       : Failed
     *  </ul>
     */
    public int RT_getSmartSync (SMARTSYNC_INFO smartSyncInfo)
    {
        return DUT_RT_getSmartSync(hDUT, smartSyncInfo);
    }
    /**
     * addSmartSync
     *
     * @param sync_enable sync enable
     * @param sync_username user name
     * @param desti_ip destination ip
     * @param port port
     * @param rule_name rule name
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : Success
     *  <li>-1       : Failed
     *  </ul>
     */
    public int RT_addSmartSync(byte sync_enable, String sync_username, String desti_ip, byte port, String rule_name)
    {
        // sync_enable and port are Java bytes, signed -128..127. A wider port cast by the caller
        // wraps, e.g. (byte)443 becomes -69.
        return DUT_RT_addSmartSync(hDUT, sync_enable, sync_username, desti_ip, port, rule_name);
    }
    /**
     * delSmartSync
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : Success
     *  <li>-1       : Failed
     *  </ul>
     */
    public int RT_delSmartSync()
    {
        return DUT_RT_delSmartSync(hDUT);
    }
    /**
     * securityAssessment
     * 
     *
     * @return <<b>String Builder</b>>
     *  <ul>
     *  <li>see web doc
     *  </ul>
     */
    public int RT_securityAssessment(StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // Same pattern as RT_getSystemStatus: JSON appended to the builder, status taken from
        // glbRetValue seeded to -1.
        json_outbuf.append(DUT_RT_securityAssessment(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * set security assessment
     * 
     *
     * @param inbuf_security security assessment setting string
     *  <ul>
     *  <li>see web doc
     *  </ul>
     */
    public int RT_setSecurity(String inbuf_security)
    {
    	return DUT_RT_setSecurity(hDUT, inbuf_security);
    }
    /**
     * get client_list
     *
     * @return <<b>String Builder</b>>
     *  <ul>
     *  <li>see web doc
     *  </ul>
     */
    public int RT_clientList(StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_clientList(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * get client list
     *
     * @return <<b>String Builder</b>>
     *  <ul>
     *  <li>see web doc
     *  </ul>
     */
    public int RT_getAllClientList(StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getAllClientList(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * getInfo
     *
     * @param getinfo_type type  1: get firmware version
     *                                 2: TBD key info
     *                                 3: get tcode                                   
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : int_buf -> valid firmware ver int value (ex. 3.0.0.3.380_4343-gd24e579<br>
     *                   int->3 00 03 038 00004343;<br>
     *                            LLL GG NN VVV BBBBBBBB;<br>
     *                                 =>(LLL.GG.NN).VVV (Builddate-Build number);<br>
     *                                 =>3.0.0.3.380_4343 (day-date revisions)
     *  <li>1        : KeyInfo... get key info and parse key info here<br>
     *  <li>-1       : Failed
     *  </ul>
     */
    public static int RT_getInfo (String Buf_vero, int Buf_vero_size, int max_getinfotype, int getinfo_type, APP_GET_INFO tApp_GET_INFO)
    {
        // Static and handle-free, so it can run without an instance.
        return DUTUtil_RT_getInfo(Buf_vero, Buf_vero_size, max_getinfotype, getinfo_type, tApp_GET_INFO);
    }
    /**
     * get HttpdAiHomeVer
     *
     * @param Buf_vero_size  
     * @param max_getinfotype 
     * @param getinfo_type 
     * @param RT_verno 
     */
    public static int RT_getHttpdAiHomeVer (String Buf_vero,  int Buf_vero_size, int max_getinfotype, int getinfo_type, DUTUtilInteger RT_verno)
    {
        int retval;
        // Static, with no handle. The version number comes back through glbRetValue (0 if unset),
        // while the returned int is the call's own result.
        glbRetValue = 0;
        retval = DUTUtil_RT_getHttpdAiHomeVer(Buf_vero, Buf_vero_size, max_getinfotype, getinfo_type);
        if (RT_verno != null)
            RT_verno.setIntvalue(glbRetValue);
        return retval;
    }
    /**
     * get httpd_AiHome API_Level
     *
     * @param Buf_vero_size 
     * @param max_getinfotype 
     * @param getinfo_type 
     */
    public static int RT_getAiHomeAPILevel (String Buf_vero,  int Buf_vero_size, int max_getinfotype, int getinfo_type, DUTUtilInteger RT_verno)
    {
        int retval;
        // Same split as RT_getHttpdAiHomeVer: the level comes through glbRetValue (0 if unset),
        // the status from the call.
        glbRetValue = 0;
 
        retval = DUTUtil_RT_getAiHomeAPILevel(Buf_vero, Buf_vero_size, max_getinfotype, getinfo_type);
        if (RT_verno != null)
            RT_verno.setIntvalue(glbRetValue);
        return retval;
    }
    /**
     * get AiHome API_Level Ext
     *
     * @param RT_verno 
     */
    public int RT_getAiHomeAPILevelExt(DUTUtilInteger RT_verno)
    {
        int retval;
        // Instance form of the API level query. Same mailbox rule, defaulting to 0.
        glbRetValue = 0;
 
        retval = DUT_RT_getAiHomeAPILevelExt(hDUT);
        if (RT_verno != null)
            RT_verno.setIntvalue(glbRetValue);
        return retval;
    } 
    /**
     * getAllAPILevel
     * @param json_outbuf 
     */
    public int RT_getAllAPILevel (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getAllAPILevel(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * get httpd path function
     * @param str_msg_json 
     * @param str_msg_json_size 
     * @param path_id 
     * @param force_path 
     * @param json_outbuf 
     */
     public static int RT_getImagePath (String str_msg_json, int str_msg_json_size, int path_id, int force_path, StringBuilder json_outbuf)
    {
        int retval;
    	// Static, yet it still writes the shared glbRetValue, so the same no-overlap rule as the
    	// instance getters applies.
    	glbRetValue=-1;
        
        json_outbuf.append(DUTUtil_RT_getImagePath(str_msg_json, str_msg_json_size, path_id, force_path));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * get guest wireless
     *
     * @param iswl2g 
     * @param isSubnet 
     * @param json_outbuf 
     */
    public int RT_getGuestWireless(int iswl2g, int isSubnet, StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getGuestWireless(hDUT, iswl2g, isSubnet));
    	retval = glbRetValue;

    	return retval;
    }   
    /**
     *  set guest wireless
     * @param iswl2g  
     * @param isSubnet 
     * @param str_inbuf_json 
     */
    public int RT_setGuestWireless(int iswl2g, int isSubnet, String str_inbuf_json)
    {
    	return DUT_RT_setGuestWireless(hDUT, iswl2g, isSubnet, str_inbuf_json);
    }	
    /**
     * get wireless config
     *
     * @param json_outbuf 
     */
    public int RT_getWirelessConfig (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getWirelessConfig(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * set wireless config
     * 
     * @param str_inbuf_json 
     */
    public int RT_setWirelessConfig (String str_inbuf_json)
    {
    	return DUT_RT_setWirelessConfig(hDUT, str_inbuf_json);
    }  
    /**
     * get Samba service 
     * 
     * @param json_outbuf
     */
    public int RT_getSambaService (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getSambaService(hDUT));
    	retval = glbRetValue;

    	return retval;
    }  
    /**
     * set Samba service 
     * 
     * @param str_inbuf_json
     */
    public int RT_setSambaService (String str_inbuf_json)
    {
    	return DUT_RT_setSambaService(hDUT, str_inbuf_json);
    }  
    /**
     * get FTP service 
     * 
     * @param json_outbuf
     */
    public int RT_getFTPService (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getFTPService(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * set FTP service 
     * 
     * @param str_inbuf_json
     */
    public int RT_setFTPService (String str_inbuf_json)
    {
    	return DUT_RT_setFTPService(hDUT, str_inbuf_json);
    }  
    /**
     * get ParentalControl service 
     * 
     * @param json_outbuf
     */
    public int RT_getParentalControl (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getParentalControl(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * set ParentalControl service 
     * 
     * @param str_inbuf_json
     */
    public int RT_setParentalControl (String str_inbuf_json)
    {
    	return DUT_RT_setParentalControl(hDUT, str_inbuf_json);
    }      
    /**
     * system reboot function
     * no struct
     */
    public int RT_systemReboot ()
    {
    	return DUT_RT_systemReboot(hDUT);
    }
    /**
     * Correct ASUS's Firmware function 
     * factory default then reboot(Instant Router Function)
     * no struct
     */
     public int RT_factoryDefault ()
    {
    	return DUT_RT_factoryDefault(hDUT);
    }
    
    /**
     * changeLoginAccount
     * need to send admin account name and password.
     * @return <<b>int
     *  <ul>
     *  <li>0: Success
     *  <li> -1: Failed
     *  </ul>
     */
     public int RT_changeLoginAccount (String str_account, String str_passwd)
    {
    	return DUT_RT_changeLoginAccount(hDUT, str_account, str_passwd);
    }
     /**
      * setWanPPPoE
      * need to send wan_id, str_username, str_passwd.
      * @return <<b>int
      *  <ul>
      *  <li>0: Success
      *  <li> -1: Failed
      *  </ul>
      */
     public int RT_setWanPPPoE (int wan_id, String str_username, String str_passwd)
     {
    	 return DUT_RT_setWanPPPoE(hDUT, wan_id, str_username, str_passwd);
     }
      /**
       * setWanStaticIP
       * need to send wan_id, wan_ipaddr, netmask, wan_gateway, dns1, dns2.
       * @return <<b>int
       *  <ul>
       *  <li>0: Success
       *  <li> -1: Failed
       *  </ul>
       */
      public int RT_setWanStaticIP (int wan_id, String wan_ipaddr, String netmask, String wan_gateway, String dns1, String dns2)
      {
    	  return DUT_RT_setWanStaticIP(hDUT, wan_id, wan_ipaddr, netmask, wan_gateway, dns1, dns2);
      }
       /**
        * setWanDHCP
        * need to send wan_id, dhcp_hostname, wan_hwaddr_x.
        * @return <<b>int
        *  <ul>
        *  <li>0: Success
        *  <li> -1: Failed
        *  </ul>
        */
       public int RT_setWanDHCP (int wan_id, String dhcp_hostname, String wan_hwaddr_x)
       {
    	 return DUT_RT_setWanDHCP(hDUT, wan_id, dhcp_hostname, wan_hwaddr_x);
       }
        /**
         * setWanMACAddress
         * need to send wan_id, clone_mac.
         * @return <<b>int
         *  <ul>
         *  <li>0: Success
         *  <li> -1: Failed
         *  </ul>
         */
        public int RT_setWanMACAddress (int wan_id, String clone_mac)
        {
     	   return DUT_RT_setWanMACAddress(hDUT, wan_id, clone_mac);
        }
        /**
         * setWanType
         * need to send wan_id, iswU.
         * @return <<b>int
         *  <ul>
         *  <li>0: Success
         *  <li> -1: Failed
         *  </ul>
         */
         public int RT_setWanType (int wan_id, int iswU)
         {
        	 return DUT_RT_setWanType(hDUT, wan_id, iswU);
         }
    /**
     * getTotalWirelessIf function
     * message config see wan config
     * @return <<b>int Value</b>>
     * 0: Success<
     * -1: Failed
     */
  	public  int RT_totalWirelessIf (StringBuilder json_outbuf, DUTUtilInteger wl_ifno)
	{
	     int retval;
	     // Slot 0 is the status returned to the caller (default -1). Slot 1 is the wireless
	     // interface count (default 0).
	     glbRetIntValueArray = new int[]{-1,0};
	        
	     json_outbuf.append(DUT_RT_totalWirelessIf(hDUT));
	     retval = glbRetIntValueArray[0];     
	     if (wl_ifno != null)
	         wl_ifno.setIntvalue(glbRetIntValueArray[1]);
	     return retval;
	}

    /**
     * getTotalWanIf function
     * message config see wan config
     * @return <<b>int Value</b>>
     * 0: Success<
     * -1: Failed
     */
   	public  int RT_totalWanIf (StringBuilder json_outbuf, DUTUtilInteger wan_ifno)
 	{
 	     int retval;
 	     // Same layout as RT_totalWirelessIf: slot 0 is the status, slot 1 the WAN interface
 	     // count.
 	     glbRetIntValueArray = new int[]{-1,0};
 	        
 	     json_outbuf.append(DUT_RT_totalWanIf(hDUT));
 	     retval = glbRetIntValueArray[0];     
 	     if (wan_ifno != null)
 	    	wan_ifno.setIntvalue(glbRetIntValueArray[1]);
    	 return retval;
 	}
 	
 	/**  
     * start doWanDetect function
     * 
     * @return <<b>int Value</b>>
     * 0: Success<
     * -1: Failed
     */
   	public  int RT_startWanDetect()
 	{
        	return DUT_RT_startWanDetect(hDUT);
 	}
    /**
     * getDetectWanType function
     * @param json_outbuf  wan config
     * @param type wan_type
     * @return <<b>int Value_json msg</b>>
     * 0 : Success
     * -1:Failed
     */
   	public  int RT_getDetectWanType (DUTUtilInteger type, StringBuilder json_outbuf)
 	{
 	     int retval;
 	     // Slot 0 is the status (default -1). Slot 1 is the detected type (default 0).
 	     glbRetIntValueArray = new int[]{-1,0};
 	        
 	     json_outbuf.append(DUT_RT_getDetectWanType(hDUT));
 	     retval = glbRetIntValueArray[0];     
 	     if (type != null)
 	    	type.setIntvalue(glbRetIntValueArray[1]);
    	 return retval;
 	}
    /**
     * getDetectWanStatus function
     * @param json_outbuf  wan config
     * @param status DHCP status
     * @return <<b>int Value_json msg</b>>
     * 0 : Success
     * -1:Failed
     */
   	public  int RT_getDetectWanStatus (DUTUtilInteger status, StringBuilder json_outbuf)
 	{
 	     int retval;
 	     // Slot 0 is the status (default -1). Slot 1 is the detection status (default 0).
 	     glbRetIntValueArray = new int[]{-1,0};
 	        
 	     json_outbuf.append(DUT_RT_getDetectWanStatus(hDUT));
 	     retval = glbRetIntValueArray[0];     
 	     if (status != null)
 	    	status.setIntvalue(glbRetIntValueArray[1]);
    	 return retval;
 	}    
    /**
     * getDetectWanIPConfig function
     * @param arpping_result_ret  arpping_result_ret
     * @param conflict_type_ret  conflict_type_ret
     * @param pppConnErrorCode_ret  pppConnErrorCode_ret
     * @param pppErrorCode_ret  Error codes sent by pppd
     * @param pppAuthFailMsg_ret  PPP auth fail msg_ret
     * 
     * @return <<b>int Value</b>>
     * 0 : Success
     * -1:Failed
     */
    	public  int RT_getDetectWanIPConfig (DUTUtilLong arpping_result_ret, DUTUtilLong conflict_type_ret,
    										DUTUtilLong pppConnErrorCode_ret, DUTUtilLong pppErrorCode_ret,
    										DUTUtilLong pppAuthFailMsg_ret)
   	{
   	        int retval;
   	        // Five slots, read in this order: arpping result, conflict type, PPP connection error,
   	        // pppd error, PPP auth fail message. All default to 0, so a 0 output cannot be told
   	        // apart from an unset slot.
   	        glbRetLongValueArray = new long[]{0L,0L,0L,0L,0L};
   	     
   	        retval = DUT_RT_getDetectWanIPConfig(hDUT);
   	        
   	        if (arpping_result_ret != null)
   	        	arpping_result_ret.setLongvalue(glbRetLongValueArray[0]);
   	     
   	        if (conflict_type_ret != null)
   	        	conflict_type_ret.setLongvalue(glbRetLongValueArray[1]);
   	        
   	        if (pppConnErrorCode_ret != null)	
   	        	pppConnErrorCode_ret.setLongvalue(glbRetLongValueArray[2]);

   	        if (pppErrorCode_ret != null)	
   	        	pppErrorCode_ret.setLongvalue(glbRetLongValueArray[3]);
   	        
   	        if (pppAuthFailMsg_ret != null)	
   	        	pppAuthFailMsg_ret.setLongvalue(glbRetLongValueArray[4]);

   		return retval;
   	}  
    /**
     * setWanPPTPL2TP function
     * message config see wan config 
     * @return <<b>int Value</b>> 
     * 0 : Success
     * -1:Failed
     */
   	public  int RT_setWanPPTPL2TP (int wan_id, String str_username, int iswU, String android_ipsecpsk, 
                                                                 String android_realm,String android_peerid, int android_cert, 
                                                                 String android_cachainfo, String android_peercert,String android_pcfinfo, 
                                                                 String android_p12info)
 	{
        	return DUT_RT_setWanPPTPL2TP(hDUT, wan_id, str_username, iswU, android_ipsecpsk, 
                        	android_realm, android_peerid, android_cert, android_cachainfo, 
        			android_peercert, android_pcfinfo, android_p12info);
 	}
    /**
     * getWanConfig function
     * message config see wan config
     * @return <<b>String Builder</b>>
     * see wall doc
     */
     public int RT_getWanConfig (int wan_id, StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getWanConfig(hDUT, wan_id));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * get firmwareExtNumber function
     *
     * @return <<b>String-Builder</b>>
     *  <ul>
     *  <li>see wall doc
     *  </ul>
     */
     public int RT_firmwareExtNumber (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_firmwareExtNumber(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * firmwareInfo function
     *
     * @return <<b>String-Builder</b>>
     *  <ul>
     *  <li>see wall doc
     *  </ul>
     */
    public int RT_firmwareInfo (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_firmwareInfo(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * getDeviceName function
     *
     * @return <<b>String-Builder</b>>
     *  <ul>
     *  <li>see wall doc
     *  </ul>
     */
     public int RT_getDeviceName (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getDeviceName(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * liveUpdate_CheckResult function
     *
     * @return <<b>String-Builder</b>>
     *  <ul>
     *  <li>see wall doc
     *  </ul>
     */
     public int RT_liveUpdate_CheckResult (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_liveUpdate_CheckResult(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * liveUpdate_CheckUpdate function
     *
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0 : OK
     *  <li>-1 : Failed
     *  </ul>
     */
   public int RT_liveUpdate_CheckUpdate ()
    {
    	return DUT_RT_liveUpdate_CheckUpdate(hDUT);
    }
    /**
     * liveUpdate_DoUpgrade function
     *
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0 : OK
     *  <li>-1 : Failed
     *  </ul>
     */
   public int RT_liveUpdate_DoUpgrade()
    {
    	return DUT_RT_liveUpdate_DoUpgrade(hDUT);
    }
    /**
     * liveUpdate_GetReleaseNote function
     *
     * @return <<b>String-Builder</b>>
     *  <ul>
     *  <li>see wall doc
     *  </ul>
     */
     public int RT_liveUpdate_GetReleaseNote (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_liveUpdate_GetReleaseNote(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * abortFileTransfer function
     *
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0 : Success
     *  <li>-1 : Failed
     *  </ul>
     */
     public int RT_abortFileTransfer ()
    {
    	return DUT_RT_abortFileTransfer(hDUT);
    }	

    /**
     * Callback to App when download progress changes.
     * @return progress "in %"
     * 
     * <ul>
     * <li> -1 : Something is wrong to prevent download to continue
     * <li> 0: Start transfer
     * <li> 1 ~ 100: Download from 1% to 100%
     * <li> > 100: Something is wrong. Although download continue, you'll download something not expected since av check fail.
     * </ul>
     */
	public interface OnConfigUploadProgressListener{
		/**
		 * RT_config_Upload passes this method's name as a string. Keep the two identical when
		 * renaming either one.
		 */
		public void onConfigUploadProgress(double progress, double total, Object userData);
    };	
    
	public int RT_config_Upload (String cfgmgr_ctrl_json, OnConfigUploadProgressListener listener)
    {
		// The listener is stored before the call, so it is in place for any progress report during
		// the transfer. A null listener also sends a null callback name.
		mOnConfigUploadProgressListener = listener;
    	return DUT_RT_config_Upload(hDUT, cfgmgr_ctrl_json, listener == null?null:"onConfigUploadProgress");
    }
	
    /**
     * Callback to App when download progress changes.
     * @return progress "in %"
     * 
     * <ul>
     * <li> -1 : Something is wrong to prevent download to continue
     * <li> 0: Start transfer
     * <li> 1 ~ 100: Download from 1% to 100%
     * <li> > 100: Something is wrong. Although download continue, you'll download something not expected since av check fail.
     * </ul>
     */
	public interface OnConfigDownloadProgressListener{
		public void onConfigDownloadPorgress(double progress, double total, Object userData);
    };	
    
	public int RT_config_Download (String cfgmgr_ctrl_json, OnConfigDownloadProgressListener listener)
    {
		// Stored before the call. A null listener also sends a null callback name.
		mOnConfigDownloadProgressListener = listener;
    	return DUT_RT_config_Download(hDUT, cfgmgr_ctrl_json, listener == null?null:"onConfigDownloadProgress");
    }    
	
    /**
     * Callback to App when download progress changes.
     * @return progress "in %"
     * 
     * <ul>
     * <li> -1 : Something is wrong to prevent download to continue
     * <li> 0: Start transfer
     * <li> 1 ~ 100: Download from 1% to 100%
     * <li> > 100: Something is wrong. Although download continue, you'll download something not expected since av check fail.
     * </ul>
     */
	public interface OnSyslogDownloadProgressListener{
		/**
		 * RT_syslog_Download passes this method's name as a string. Keep the two identical when
		 * renaming either one.
		 */
		public void onSyslogDownloadProgress(double progress, double total, Object userData);
	};	

    public int RT_syslog_Download (String cfgmgr_ctrl_json, OnSyslogDownloadProgressListener listener)
    {
		// Stored before the call. A null listener also sends a null callback name.
		mOnSyslogDownloadProgressListener = listener;
    	return DUT_RT_syslog_Download(hDUT, cfgmgr_ctrl_json, listener == null?null:"onSyslogDownloadProgress");
    }			    
    
    /**
     * Callback to App when upload progress changes.
     * @return progress "in %"
     * 
     * <ul>
     * <li> -1 : Something is wrong to prevent download to continue, i.e. file not exist.
     * <li> 0: Start transfer
     * <li> 1 ~ 100: Download from 1% to 100%
     * <li> > 100: Something is wrong. Although download continue, you'll download something not expected since av check fail.
     * </ul>
     */
	public interface OnFirmwareUploadProgressListener{
		/**
		 * RT_firmwareUpgrade passes this method's name as a string. Keep the two identical when
		 * renaming either one.
		 */
		public void onFirmwareUploadProgress(double progress, double total, Object userData);
	};	
	
	public int RT_firmwareUpgrade (String fw_mgr_ctrl_json, int timeout, OnFirmwareUploadProgressListener listener)
    {
		// Stored before the call. A null listener also sends a null callback name, and timeout is
		// passed through unchanged.
		mOnFirmwareUploadProgressListener = listener;
    	return DUT_RT_firmwareUpgrade(hDUT, fw_mgr_ctrl_json, timeout, listener == null?null:"onFirmwareUploadProgress");
    }

    /**
     * get wireless log return json msg
     *
     * @return <<b>String-Builder</b>>
     *  <ul>
     *  <li>Wireless log file
     *  </ul>
     */    
    public int RT_getWirelessLog(StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getWirelessLog(hDUT));
    	retval = glbRetValue;

    	return retval;
    }  
    
    /**
     * getPPTPServer function
     * no struct
     * @return <<b>String Builder_json mesg></b>
     */
     public int RT_getPPTPServer (DUTUtilInteger listindex, DUTUtilInteger qosmode, StringBuilder json_outbuf)
    {
	 	int retval;
    	// Slot 0 is the status (default -1). Slot 1 is the list index and slot 2 the QoS mode,
    	// both defaulting to 0.
    	glbRetIntValueArray = new int[]{-1,0,0};
        
    	json_outbuf.append(DUT_RT_getPPTPServer(hDUT));
    	retval = glbRetIntValueArray[0];     
    	if (listindex != null)
    		listindex.setIntvalue(glbRetIntValueArray[1]);
    	if (qosmode != null)
    		qosmode.setIntvalue(glbRetIntValueArray[2]);

    	return retval;
    }
    /**
     * setPPTPServer function
     * no struct
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0 : Success
     *  <li>-1 : Failed
     *  </ul>
     */
     public int RT_setPPTPServer (int server_state, int server_login, String server_password)
    {
    	return DUT_RT_setPPTPServer(hDUT, server_state, server_login, server_password);
    }
     /**
      * get wireless Tx power return json msg
      *
      * @return <<b>String-Builder</b>>
      *  <ul>
      *  <li>see wall doc
      *  </ul>
      */
     public int RT_getWirelessTxPower (StringBuilder json_outbuf)
     {
         int retval;
     	glbRetValue=-1;
         
         // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
         json_outbuf.append(DUT_RT_getWirelessTxPower(hDUT));
     	retval = glbRetValue;

     	return retval;
     }    
     /**
      * setWirelessTxPower function
      * no struct
      * @return <<b>int Value</b>>
      *  <ul>
      *  <li>0 : Success
      *  <li>-1 : Failed
      *  </ul>
      */
      public int RT_setWirelessTxPower (String wl_TxPower)
     {
     	return DUT_RT_setWirelessTxPower(hDUT, wl_TxPower);
     }
      /**
       * getQoS function
       * no struct
       * @return <<b>int Value</b>>
       * 0: TRAD
       * 1: BWLMT
       * 2: ADAPTIVE
       * -1: Failed
       */
       public  int RT_getQoS (DUTUtilInteger QoS_State, DUTUtilInteger timeout)
      {
    	 	int retval;
     	 	// Slot 0 becomes QoS_State and slot 1 timeout. Unlike the JSON getters, the return
     	 	// code comes from the call itself.
     	 	glbRetIntValueArray = new int[]{0,0};

     	 	retval = DUT_RT_getQoS(hDUT);
         	
         	if (QoS_State != null)
         	    	QoS_State.setIntvalue(glbRetIntValueArray[0]);
         	if (timeout != null)
         	    	timeout.setIntvalue(glbRetIntValueArray[1]);
         	
         	return retval;
      }
     /**
      * setQoS function
      * no struct
      * @return <<b>int Value></b>
      *  <ul>
      *  <li>0: Success
      *  <li> -1: Failed
      *  </ul>
      */
       public int  RT_setQoS (int QoS_State, int timeout)
     {
          return DUT_RT_setQoS(hDUT, QoS_State, timeout);
     }
      /**
       * getQoSBandwidthLimiter function
       * qosmode: 1: Only upload 2: Only download 3: Upload and Download se json val
       * @return <<b>String Builder_json msg></b>
       */
       public int RT_getQoSBandwidthLimiter (StringBuilder json_outbuf)
      {
	    	int retval;
	    	glbRetValue=-1;
	        
	    	// JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
	    	json_outbuf.append(DUT_RT_getQoSBandwidthLimiter(hDUT));
	    	retval = glbRetValue;

	    	return retval;
	    }    
       /**
        * setQoSBandwidthLimiter function
        * no struct
        * @return <<b>int Value</b>>
        *  <ul>
        *  <li>0: Success
        *  <li> -1: Failed
        *  </ul>
        */
        public int  RT_setQoSBandwidthLimiter (String bw_limiter_conf)
       {
              return DUT_RT_setQoSBandwidthLimiter(hDUT, bw_limiter_conf);
       }
        /**
         * getQoSTraditionalBandwidth function
         * no struct
         * @return <<b>int Value</b>>
         *  <ul>
         *  <li>0: Success
         *  </ul>
         */
         public int RT_getQoSTraditionalBandwidth (DUTUtilLong qos_up, DUTUtilLong qos_down)
        {
	       	int retval;
	       	// qos_up comes from slot 0 and qos_down from slot 1, both 0 if unset.
	       	glbRetLongValueArray = new long[]{0L,0L};
	    	 
	       	retval = DUT_RT_getQoSTraditionalBandwidth(hDUT);
           	
           	if (qos_up != null)
           		qos_up.setLongvalue(glbRetLongValueArray[0]);
           	if (qos_down != null)
           		qos_down.setLongvalue(glbRetLongValueArray[1]);
           	
           	return retval;
        }
         /**
          * setQoSTraditionalBandwidth function
          * no struct
          * @return <<b>int Value</b>>
          *  <ul>
          *  <li>0: Success
          *  <li> -1: Failed
          *  </ul>
          */
          public int RT_setQoSTraditionalBandwidth (long qos_ws_bw_up, long qos_ws_bw_down)
         {
                return DUT_RT_setQoSTraditionalBandwidth(hDUT, qos_ws_bw_up, qos_ws_bw_down);
         }
           /**
            * getQoSAdaptive function
            * qosmode: 1: HOME  2:WORK  3:GAME  4:MANUAL  5:AUTO
            * @return <<b>String Builder_json msg></b>
            */
           public int RT_getQoSAdaptive (DUTUtilInteger activeindex, DUTUtilLong download, DUTUtilLong upload, StringBuilder json_outbuf)
          {
    	       int retval;
    	       // Two mailboxes are used. The long one carries download then upload. The int one
    	       // carries the status (default -1) then the active index (default 0). Both are
    	       // seeded before the call and read only after it.
    	       glbRetLongValueArray = new long[]{0L,0L};
    	       glbRetIntValueArray = new int[]{-1,0};
    	       
    	       json_outbuf.append(DUT_RT_getQoSAdaptive(hDUT));
               
               if (download != null)
              	    download.setLongvalue(glbRetLongValueArray[0]);
               if (upload != null)
            	   upload.setLongvalue(glbRetLongValueArray[1]);
               retval	= glbRetIntValueArray[0];     
               if (activeindex != null)
            	   activeindex.setIntvalue(glbRetIntValueArray[1]);         
    	       
    	       return retval;
    	   }
            /**
             * setQoSAdaptive function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  <li> -1: Failed
             *  </ul>
             */
           public int  RT_setQoSAdaptive (int Adaptive_index, long qos_manual_ubw, long qos_manual_dbw, String qos_obw)
          {
                  return DUT_RT_setQoSAdaptive(hDUT, Adaptive_index, qos_manual_ubw, qos_manual_dbw, qos_obw);
          }
           /**
            * getWanUpDown function
            * no struct
            * @return <<b>int Value></b>
            *  <ul>
            *  <li>wan link_wan_id: 1 UP
            *  <li>wan link_wan_id: 0 DOWN
            *  </ul>
            */
           public  int RT_getWanUpDown (int wan_id,DUTUtilInteger link_wan_id)
          {
        	      	int retval;
        	      	// link_wan_id gets -1 if the call leaves the mailbox unset. The returned int
        	      	// is the call's own code.
        	      	glbRetValue = -1;

        	      	retval = DUT_RT_getWanUpDown(hDUT, wan_id);
            	
        	      	// link_wan_id must not be null. It is written after the call, so a null throws
        	      	// after the request was made.
        	      	link_wan_id.setIntvalue(glbRetValue);
            	
        	      	return retval;
          }
            /**
             * setWanUpDown function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  <li> -1: Failed
             *  </ul>
             */
            public int  RT_setWanUpDown (int wan_id,int wan_operation)
           {
                   return DUT_RT_setWanUpDown(hDUT, wan_id, wan_operation);
           }
            /**
             * fixLanIPconfict function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  <li> -1: Failed
             *  </ul>
             */
            public int RT_fixLanIPconfict ()
           {
        	   return DUT_RT_fixLanIPconfict(hDUT);
           }
            /**
             * queryRestartServices function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public int RT_queryRestartServices (DUTUtilLong ResulFR)
           {
             	      	int retval;
             	      	// One-slot long mailbox. ResulFR reads 0 if the call does not set it.
             	      	glbRetLongValueArray = new long[]{0L};

             	      	retval = DUT_RT_queryRestartServices(hDUT);
                 	
             	     	if (ResulFR != null)
             	     		ResulFR.setLongvalue(glbRetLongValueArray[0]);
                 	
             	      	return retval;
           }
            /**
             * startSingleService function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public  int  RT_startSingleService (Long restartService)
           {
        	   return DUT_RT_startSingleService(hDUT, restartService);
           }  
            
            /**
             * restart_service function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public  int RT_restartService ()
           {
        	   return DUT_RT_restartService(hDUT);
           }            
            /**
             * getWirelessGuardMode function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  <li> other:fail
             *  </ul>
             */
            public  int  RT_getWirelessGuardMode (DUTUtilInteger ResulFR)
           {
        	      	int retvar;
        	      	// ResulFR reads 0 if the call does not set the mailbox.
        	      	glbRetValue = 0;

        	      	retvar = DUT_RT_getWirelessGuardMode(hDUT);
                	
        	      	// ResulFR must not be null. It is written after the call, so a null throws
        	      	// after the request was made.
        	      	ResulFR.setIntvalue(glbRetValue);
                	
        	      	return retvar;
           }
            /**
             * setWirelessGuardMode function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public int  RT_setWirelessGuardMode (int AppGuard)
           {
        	   return DUT_RT_setWirelessGuardMode(hDUT, AppGuard);
           }
            /**
             * getClientListONOFF function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public int  RT_getClientListONOFF (DUTUtilInteger ResulFR)
           {
        	   	int retvar;
     	      	// ResulFR reads 0 if the call does not set the mailbox.
     	      	glbRetValue = 0;

     	      	retvar = DUT_RT_getClientListONOFF(hDUT);
             	
     	      	// ResulFR must not be null. It is written after the call, so a null throws after
     	      	// the request was made.
     	      	ResulFR.setIntvalue(glbRetValue);
             	
     	      	return retvar;
           }
            /**
             * enableClientList function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public int RT_enableClientList (int clientList_enable)
           {
        	   return DUT_RT_enableClientList(hDUT, clientList_enable);
           }
            /**
             * getClientListName function
             * no struct
             * @return <<b>String Builder_json msg></b>
             */
             public int RT_getClientListName (StringBuilder json_outbuf)
            {
               	int retval;
    	    	glbRetValue=-1;
    	        
    	    	// JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
    	    	json_outbuf.append(DUT_RT_getClientListName(hDUT));
    	    	retval = glbRetValue;

    	    	return retval;
            }
            /**
             * setClientListName function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  <li> -1: Failed
             *  </ul>
             */
            public int RT_setClientListName (String Name)
           {
            	return DUT_RT_setClientListName(hDUT, Name);
           }
            /**
             * getClientListIcon function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public int RT_getClientListIcon (String Name,DUTUtilInteger model_vendor,byte[] model_image,
            		DUTUtilLong model_image_size,DUTUtilLong client_type)
           {
				int retval;
				// model_vendor comes from glbRetValue. model_image_size comes from long slot 0 and
				// client_type from long slot 1. All three default to 0.
				glbRetValue = 0;
				glbRetLongValueArray = new long[]{0L,0L};
				

				// model_image goes to the call as the caller gave it. The wrapper neither
				// allocates nor resizes it, so the caller sets its capacity.
				retval = DUT_RT_getClientListIcon(hDUT, Name,model_image);
				
				if (model_vendor != null)
					model_vendor.setIntvalue(glbRetValue);
			    
			    if (model_image_size != null)
			    	model_image_size.setLongvalue(glbRetLongValueArray[0]);
			    
			    if (client_type != null)
			    	client_type.setLongvalue(glbRetLongValueArray[1]);
				
				return retval;
           }
    
}
