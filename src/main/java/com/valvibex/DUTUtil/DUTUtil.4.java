package com.valvibex.DUTUtil;

/**
 * Thin Java front end over native DUT_RT_* calls. Each wrapper passes hDUT first and reports
 * results through int return codes, caller-supplied StringBuilders and holder objects.
 */
public class DUTUtil
{
	/**
	 * Handle passed as the first argument to every native call. Nothing in this class ever assigns
	 * it after this initializer.
	 */
	private long hDUT = 0;
	/**
	 * Result slot read back after a native call. Each wrapper presets it, so if the call leaves it
	 * untouched the preset is what gets reported. It is static and shared by every instance, so
	 * two calls that overlap, on any instances, can read each other's value.
	 */
	private static int glbRetValue = -1;
	/**
	 * Two-slot result for wrappers that return a code plus one int: [0] is the return code and [1]
	 * the extra value. A new array is assigned before every such call, so a stale array from an
	 * earlier call is never read.
	 */
	private static int [] glbRetIntValueArray = null;
	/**
	 * One-slot long result, read only by RT_setClientListIcon.
	 */
	private static long [] glbRetLongValueArray = null;

	/************************ Pubilc Interface ************************/

    public int RT_setClientListIcon(String szClientMacAddr, int iVendorClassType, int iConnType, byte [] szVendorClassName, DUTUtilLong lAlartID)
    {
		// Only the long array is read back below. This preset does not affect the returned code,
		// which comes straight from the native call.
		glbRetValue = 0;
		// If the native call does not fill the slot, lAlartID receives 0.
		glbRetLongValueArray = new long[] {0};
		int iRetCode = DUT_RT_setClientListIcon(hDUT, szClientMacAddr, iVendorClassType, iConnType, szVendorClassName);
		// lAlartID may be null, in which case the long result is dropped.
		if(lAlartID != null)
		{
			lAlartID.setLongvalue(glbRetLongValueArray[0]);
		}
		return iRetCode;
    }

    public int RT_clearClientListIcon(String szClientMacAddr)
    {
        return DUT_RT_clearClientListIcon(hDUT, szClientMacAddr);
    }

    public int RT_getDNSConfig(StringBuilder response)
    {
		// Getter pattern used throughout: preset -1, then append the native string to the caller's
		// builder. Existing content is kept, not replaced. The code returned is whatever the slot
		// holds afterwards, so -1 means the native call never set it. A null builder throws
		// NullPointerException.
		glbRetValue = -1; 
		response.append(DUT_RT_getDNSConfig(hDUT));
		return glbRetValue;
    }

    public int RT_setDNSConfig(String dns_Config)
    {
		return DUT_RT_setDNSConfig(hDUT, dns_Config);
    }

    public int RT_getHttpProtocol(StringBuilder response)
    {
		glbRetValue = -1;
		response.append(DUT_RT_getHttpProtocol(hDUT));
		return glbRetValue;
    }

    public int RT_setHttpProtocol(int prot_Opt, String prot_changed)
    {
		return DUT_RT_setHttpProtocol(hDUT, prot_Opt, prot_changed);
    }

    public int RT_getRoamingAssist(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getRoamingAssist(hDUT));
		return glbRetValue;
    }

    public int RT_setRoamingAssist(String schedule_change)
    {
		return DUT_RT_setRoamingAssist(hDUT, schedule_change);
    }

    public int RT_getDDNSConfig(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getDDNSConfig(hDUT));
		return glbRetValue;
    }

    public int RT_setDDNSConfig(String ddns_Change)
    {
		return DUT_RT_setDDNSConfig(hDUT, ddns_Change);
    }
	
    public int RT_getWirelessWPS(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getWirelessWPS(hDUT));
		return glbRetValue;
    }

    public int RT_setWirelessWPS(String Wifi_WPS_Infos)
    {
		return DUT_RT_setWirelessWPS(hDUT, Wifi_WPS_Infos);
    }

    public int RT_startWirelessWPS(String ifname)
    {
        return DUT_RT_startWirelessWPS(hDUT, ifname);
    }

    public int RT_getWirelessWPSStatus(DUTUtilInteger Wifi_WPS_Status)
    {
		// The preset 7 becomes the reported status whenever the native call leaves the slot alone.
		// The status and the returned code are independent values.
		glbRetValue = 7;
		int iRetCode = DUT_RT_getWirelessWPSStatus(hDUT);
		// A null holder is allowed and skips the status.
		if(Wifi_WPS_Status != null)
		{
			Wifi_WPS_Status.setIntvalue(glbRetValue);
		}
		return iRetCode;
    }

    public int RT_getOperationMode(DUTUtilInteger wlcmode, StringBuilder bReSign)
	{
	    // Code defaults to -1 and the extra value to 0 until the native call overwrites them.
	    glbRetIntValueArray = new int[] {-1, 0};
	    // The native call runs while append evaluates its argument. The array must be read after
	    // this line, never before.
	    bReSign.append(DUT_RT_getOperationMode(hDUT));
		int iRetCode = glbRetIntValueArray[0];
		// A null holder is allowed. Only the code is returned in that case.
		if(wlcmode != null)
		{
			wlcmode.setIntvalue(glbRetIntValueArray[1]);
		}
		return iRetCode;
    }

    public int RT_setOperationMode(int iOpMode, String OperationModeInfo)
    {
        return DUT_RT_setOperationMode(hDUT, iOpMode, OperationModeInfo);
    }

    public int RT_getRepeaterConfig(StringBuilder lookValues)
    {
		glbRetValue = -1; 
		lookValues.append(DUT_RT_getRepeaterConfig(hDUT));
		return glbRetValue;
    }

    public int RT_setRepeaterConfig(String wl_cli_ssid)
    {
		return DUT_RT_setRepeaterConfig(hDUT, wl_cli_ssid);
    }

    public int RT_setMediaBridgeModeConfig(String szAPMACAddress)
    {
		return DUT_RT_setMediaBridgeModeConfig(hDUT, szAPMACAddress);
    }

    public int RT_getMediaBridgeModeConfig(StringBuilder szLocalMac)
    {
		glbRetValue = -1; 
		szLocalMac.append(DUT_RT_getMediaBridgeModeConfig(hDUT));
		return glbRetValue;
    }

    public int RT_getXSetting(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getXSetting(hDUT));
		return glbRetValue;
    }

    public int RT_enableXSetting()
    {
		return DUT_RT_enableXSetting(hDUT);
    }

    public int RT_getModelname(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getModelname(hDUT));
		return glbRetValue;
    }

    public int RT_getDefaultNVRAM(String szDefaultNVRAMField, StringBuilder szDefaultNVRAMValue)
    {
		glbRetValue = -1; 
		szDefaultNVRAMValue.append(DUT_RT_getDefaultNVRAM(hDUT, szDefaultNVRAMField));
		return glbRetValue;
    }

    public int RT_getNVRAM(String szNVRAMField, StringBuilder szNVRAMValue)
    {
		glbRetValue = -1; 
		szNVRAMValue.append(DUT_RT_getNVRAM(hDUT, szNVRAMField));
		return glbRetValue;
    }

    public int RT_setNVRAM(String szNVRAMField, String szNVRAMValue, long long_NVRAMValue)
    {
		return DUT_RT_setNVRAM(hDUT, szNVRAMField, szNVRAMValue, long_NVRAMValue);
    }

    public int RT_linkInternetStatus(StringBuilder szInternetStatus) 
    {
		glbRetValue = -1; 
		szInternetStatus.append(DUT_RT_linkInternetStatus(hDUT));
		return glbRetValue;
    }
    public int RT_checkAsusModel(DUTUtilInteger is_main_model_exist)
    {
		// Unlike the -1 getters, the preset here is 0, so an untouched slot reads as 0 in the
		// holder.
		glbRetValue = 0; 
		int iRetCode =  DUT_RT_checkAsusModel(hDUT);
		// No null check. A null holder throws NullPointerException after the native call has
		// already run, so any native side effect has happened.
		is_main_model_exist.setIntvalue(glbRetValue); 
		return iRetCode;
    }

    public int RT_checkAsusModel2Json(StringBuilder sAsusModelInfos)
    {
		glbRetValue = -1; 
		sAsusModelInfos.append(DUT_RT_checkAsusModel2Json(hDUT));
		return glbRetValue;
    }

    public int RT_getRCSupport(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getRCSupport(hDUT));
		return glbRetValue;
    }

    public int RT_getHttpWANAccess(StringBuilder response)
    {
		glbRetValue = -1;
		response.append(DUT_RT_getHttpWANAccess(hDUT));
		return glbRetValue;
    }

    public int RT_setHttpWANAccess(String http_access_from_wan)
    {
		return DUT_RT_setHttpWANAccess(hDUT, http_access_from_wan);
    }

    public int RT_dhcpLeaseList(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_dhcpLeaseList(hDUT));
		return glbRetValue;
    }

    public int RT_bwdpi_ClientList(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_bwdpi_ClientList(hDUT));
		return glbRetValue;
    }

    public int RT_bwdpi_Status(DUTUtilInteger bwdpi_status_array, StringBuilder sDPIMac)
	{
	    glbRetIntValueArray = new int[] {-1, 0};
	    sDPIMac.append(DUT_RT_bwdpi_Status(hDUT));
		int iRetCode = glbRetIntValueArray[0];
		if(bwdpi_status_array != null)
		{
			bwdpi_status_array.setIntvalue(glbRetIntValueArray[1]);
		}
		return iRetCode;
    }	
	
    public int RT_getBandwidthMonitorMode(DUTUtilInteger bandwidth_mon_mode)
    {
		// Preset 0 is what the holder gets if the native call leaves the slot alone.
		glbRetValue = 0; 
		int iRetCode = DUT_RT_getBandwidthMonitorMode(hDUT);
		// A null holder throws NullPointerException after the native call has already run.
		bandwidth_mon_mode.setIntvalue(glbRetValue);
		return iRetCode;
    }

    public int RT_setBandwidthMonitorMode(int iSpeedMode)
    {
        return DUT_RT_setBandwidthMonitorMode(hDUT, iSpeedMode);
    }

    public int RT_getBandwidthMonitor(StringBuilder netspeedInfo)
    {
		glbRetValue = -1; 
		netspeedInfo.append(DUT_RT_getBandwidthMonitor(hDUT));
		return glbRetValue;
    }

    public int RT_getNotification(int iLimit, int iOffset, StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getNotification(hDUT, iLimit, iOffset));
		return glbRetValue;
    }

    public int RT_getNotificationByEventID(String szEventID, int iLimit, int iOffset, int iTimezone, StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getNotificationByEventID(hDUT, szEventID, iLimit, iOffset, iTimezone));
		return glbRetValue;
    }

    public int RT_setEnableNewWiFiNotice(int iEnable)
    {
        return DUT_RT_setEnableNewWiFiNotice(hDUT, iEnable);
    }

    public int RT_setEnableExistWiFiNotice(int iEnable)
    {
        return DUT_RT_setEnableExistWiFiNotice(hDUT, iEnable);
    }

    public int RT_delNotification(String szEventID, String szTimestamp)
    {
        return DUT_RT_delNotification(hDUT, szEventID, szTimestamp);
    }

    public int RT_setNotificationStatus(String szID, String szTimestamp, int iReadStatus)
    {
        return DUT_RT_setNotificationStatus(hDUT, szID, szTimestamp, iReadStatus);
    }

    public int RT_getNoticeConfig(StringBuilder szEventConfig)
    {
		glbRetValue = -1; 
		szEventConfig.append(DUT_RT_getNoticeConfig(hDUT));
		return glbRetValue;
    }

    public int RT_setServiceNoticeState(String szEventID, int iIsOn, int isNew)
    {
        return DUT_RT_setServiceNoticeState(hDUT, szEventID, iIsOn, isNew);
    }

    public int RT_getVPNClientList(int vpnType, StringBuilder response)
    {
        glbRetValue = -1;
        response.append(DUT_RT_getVPNClientList(hDUT, vpnType));
        return glbRetValue;
    }

    public int RT_clearVPNClientList(int vpnType)
    {
        return DUT_RT_clearVPNClientList(hDUT, vpnType);
    }

    public int RT_addVPNClient(String szProfile)
    {
        return DUT_RT_addVPNClient(hDUT, szProfile);
    }

    public int RT_updateVPNClient(int vpnType, int serviceState, String szProfile)
    {
        return DUT_RT_updateVPNClient(hDUT, vpnType, serviceState, szProfile);
    }

    public int RT_delVPNClient(int vpnType, int unitNum)
    {
        return DUT_RT_delVPNClient(hDUT, vpnType, unitNum);
    }

    public int RT_activateVPNClient(int vpnType, int unitNum)
    {
        return DUT_RT_activateVPNClient(hDUT, vpnType, unitNum);
    }

    public int RT_deactivateVPNClient()
    {
        return DUT_RT_deactivateVPNClient(hDUT);
    }

    public int RT_uploadOpenVPNProfile(int vpnType, String szProfile) 
    {
        // The native call takes the profile before the type, the reverse of this method's
        // parameter order.
        return DUT_RT_uploadOpenVPNProfile(hDUT, szProfile, vpnType);
    }

    public int RT_PLC_getPhyRate(StringBuilder sPhyRateInfos)
    {
		glbRetValue = -1; 
		sPhyRateInfos.append(DUT_RT_PLC_getPhyRate(hDUT));
		return glbRetValue;
    }

    public int RT_usbInfo(StringBuilder usbinfos)
    {
		// Preset 0 rather than -1, so an untouched slot reports 0, not -1.
		glbRetValue = 0; 
		usbinfos.append(DUT_RT_usbInfo(hDUT));
		return glbRetValue;
    }

    public int RT_usbEject(String sel_usb_idex)
    {
		return DUT_RT_usbEject(hDUT, sel_usb_idex);
    }

    public int RT_usbIsExist(StringBuilder sIsExist)
    {
		glbRetValue = -1; 
		sIsExist.append(DUT_RT_usbIsExist(hDUT));
		return glbRetValue;
    }

    public int RT_enableDownloadMaster(int iOnOff)
    {
		return DUT_RT_enableDownloadMaster(hDUT, iOnOff);
    }

    public int RT_wol(String Send_wol_ip)
    {
        return DUT_RT_wol(hDUT, Send_wol_ip);
    }

    public int RT_getWakeOnLanList(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getWakeOnLanList(hDUT));
		return glbRetValue;
    }

    public int RT_setWakeOnLanList(String szHostNameAndIP)
    {
		return DUT_RT_setWakeOnLanList(hDUT, szHostNameAndIP);
    }


    public int RT_startAPList()
    {
        return DUT_RT_startAPList(hDUT);
    }

    public int RT_getAPList(StringBuilder apinfos)
    {
		glbRetValue = -1; 
		apinfos.append(DUT_RT_getAPList(hDUT));
		return glbRetValue;
    }
    public int RT_getWirelessDFS(DUTUtilInteger dfs_enable)
    {
		// Preset 0 is stored in dfs_enable if the native call leaves the slot alone.
		glbRetValue = 0; 
		int iRetCode = DUT_RT_getWirelessDFS(hDUT);
		// dfs_enable must be non-null. Otherwise NullPointerException is thrown after the native
		// call completes.
		dfs_enable.setIntvalue(glbRetValue); 
		return iRetCode;
    }

    public int RT_setWirelessDFS(int iDFS_Onff)
    {
		return DUT_RT_setWirelessDFS(hDUT, iDFS_Onff);
    }	

    public int RT_getMacFilterMode(StringBuilder lookupValue)
	{
	    glbRetValue = -1; 
	    lookupValue.append(DUT_RT_getMacFilterMode(hDUT));
		return glbRetValue;
    }

    public int RT_setMacFilterMode(String maclist_mode)
    {
		return DUT_RT_setMacFilterMode(hDUT, maclist_mode);
    }

    public int RT_getMacFilterList(StringBuilder ssBuilder)
    {
		glbRetValue = -1; 
		ssBuilder.append(DUT_RT_getMacFilterList(hDUT));
		return glbRetValue;
    }

    public int RT_setMacFilterList(String maclist_str)
    {
		return DUT_RT_setMacFilterList(hDUT, maclist_str);
    }

    public int RT_getMacFilter(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getMacFilter(hDUT));
		return glbRetValue;
    }

    public int RT_setMacFilter(String maclist_setting)
    {
		return DUT_RT_setMacFilter(hDUT, maclist_setting);
    }

    public int RT_getWirelessLinkRate(StringBuilder value)
    {
		glbRetValue = -1; 
		value.append(DUT_RT_getWirelessLinkRate(hDUT));
		return glbRetValue;
    }

    public int RT_getAiProtectionFilter(DUTUtilInteger ISP_enable_flag, StringBuilder protocol_pro_list)
	{
	    // Same two-slot pattern. The builder is filled first, then [0] is returned and [1] goes to
	    // the optional holder.
	    glbRetIntValueArray = new int[] {-1, 0}; 
	    protocol_pro_list.append(DUT_RT_getAiProtectionFilter(hDUT));
		int iRetCode = glbRetIntValueArray[0];
		if(ISP_enable_flag != null)
		{
			ISP_enable_flag.setIntvalue(glbRetIntValueArray[1]);
		}
		return iRetCode;
    }

    public int RT_setAiProtectionFilter(int protocol_pro_list_count, String protocol_pro_list_items)
    {
		return DUT_RT_setAiProtectionFilter(hDUT, protocol_pro_list_count, protocol_pro_list_items);
    }
	
    public int RT_getTrafficAnalyze(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getTrafficAnalyze(hDUT));
		return glbRetValue;
    }

    public int RT_setTrafficAnalyze(String iEnableTA)
    {
		return DUT_RT_setTrafficAnalyze(hDUT, iEnableTA);
    }

    public int RT_getTrafficStatistic(String sBegTime, int iStartXAxis, int xRange, StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getTrafficStatistic(hDUT, sBegTime, iStartXAxis, xRange));
		return glbRetValue;
    }

    public int RT_getAiProtectionIPSReport(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getAiProtectionIPSReport(hDUT));
		return glbRetValue;
    }

    public int RT_getManuallyAssignIP(DUTUtilInteger dhcp_allnum, StringBuilder lookupValue)
    {
		// dhcp_allnum may be null. The list text is still appended and the code returned.
		glbRetIntValueArray = new int[] {-1, 0}; 
		lookupValue.append(DUT_RT_getManuallyAssignIP(hDUT));
		int iRetCode = glbRetIntValueArray[0];
		if(dhcp_allnum != null)
		{
			dhcp_allnum.setIntvalue(glbRetIntValueArray[1]);
		}
		return iRetCode;
    }

    public int RT_setManuallyAssignIP(int iIPNum, String iManuallyIPList)
    {
        return DUT_RT_setManuallyAssignIP(hDUT, iIPNum, iManuallyIPList);
    }

    public int RT_getPortForward(DUTUtilInteger vserver_enable_flag, StringBuilder vts_rule2)
    {
		// vserver_enable_flag may be null. The rule text is still appended.
		glbRetIntValueArray = new int[] {-1, 0}; 
		vts_rule2.append(DUT_RT_getPortForward(hDUT));
		int iRetCode = glbRetIntValueArray[0];
		if(vserver_enable_flag != null)
		{
			vserver_enable_flag.setIntvalue(glbRetIntValueArray[1]);
		}
		return iRetCode;
    }

    public int RT_setPortForward(int vts_rulelist_counts, String vts_rulelist_items)
    {
		return DUT_RT_setPortForward(hDUT, vts_rulelist_counts, vts_rulelist_items);
    }

    public int RT_getIFTTTPinCode(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getIFTTTPinCode(hDUT));
		return glbRetValue;
    }

    public int RT_getTimeZone(String queryThe, StringBuilder timezoneValue)
    {
	    glbRetValue = -1; 
		timezoneValue.append(DUT_RT_getTimeZone(hDUT, queryThe));
	    return glbRetValue;
    }

    public int RT_getTimeZoneInfo(StringBuilder timezoneInfo)
    {
	    glbRetValue = -1; 
		timezoneInfo.append(DUT_RT_getTimeZoneInfo(hDUT));
	    return glbRetValue;
    }

    public int RT_setTimeZoneInfo(String value)
    {
        return DUT_RT_setTimeZoneInfo(hDUT, value);
    }

    public int RT_getTelnet(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getTelnet(hDUT));
		return glbRetValue;
    }

    public int RT_setTelnet(String IFTTT_Telnet_Info)
    {
		return DUT_RT_setTelnet(hDUT, IFTTT_Telnet_Info);
    }

    public int RT_getWifiProbeStatus(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getWifiProbeStatus(hDUT));
		return glbRetValue;
    }

    public int RT_getLanHwaddr(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getLanHwaddr(hDUT));
		return glbRetValue;
    }

    public int RT_getEncryptWifiResult(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getEncryptWifiResult(hDUT));
		return glbRetValue;
    }


    public int RT_updateClientList()

    {
        return DUT_RT_updateClientList(hDUT);
    }

    public int RT_getCountryCode(StringBuilder countryCode)
    {
	    glbRetValue = -1; 
		countryCode.append(DUT_RT_getCountryCode(hDUT));
	    return glbRetValue;
    }

    public int RT_getTerritoryCode(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getTerritoryCode(hDUT));
		return glbRetValue;
    }

    public int RT_get_TM_EULA(StringBuilder agreement)
    {
		glbRetValue = -1; 
		agreement.append(DUT_RT_get_TM_EULA(hDUT));
		return glbRetValue;
    }

    public int RT_set_TM_EULA(String agreement_arry)
    {
		return DUT_RT_set_TM_EULA(hDUT, agreement_arry);
    }

    public int RT_get_ASUS_EULA(StringBuilder isShow)
    {
		glbRetValue = -1; 
		isShow.append(DUT_RT_get_ASUS_EULA(hDUT));
		return glbRetValue;
    }

    public int RT_set_ASUS_EULA(String agreement_arry)
    {
		return DUT_RT_set_ASUS_EULA(hDUT, agreement_arry);
    }

    public int RT_setSmartConnect(int smart_connect_x)
    {
		return DUT_RT_setSmartConnect(hDUT, smart_connect_x);
    }

    public int RT_setDiagnosticLog(String szParameters)
    {
        return DUT_RT_setDiagnosticLog(hDUT, szParameters);
    }

    public int RT_setDiagnosticLogOnce(String szParameters)
    {
        return DUT_RT_setDiagnosticLogOnce(hDUT, szParameters);
    }

    public int RT_getLANIPTVProfile(StringBuilder szIPTVProfileInfos)
    {
        glbRetValue = -1;
        szIPTVProfileInfos.append(DUT_RT_getLANIPTVProfile(hDUT));
        return glbRetValue;
    }

    public int RT_getLANIPTVConfig(StringBuilder szIPTVConfigInfos)
    {
        glbRetValue = -1;
        szIPTVConfigInfos.append(DUT_RT_getLANIPTVConfig(hDUT));
        return glbRetValue;
    }

    public int RT_setLANIPTVConfig(String szLANIPTVConfigData)
    {
        return DUT_RT_setLANIPTVConfig(hDUT, szLANIPTVConfigData);
    }

    public int RT_setChangeLocationCode(String szParameters)
    {
        return DUT_RT_setChangeLocationCode(hDUT, szParameters);
    }

    public int RT_getHighEfficiencyFrame(StringBuilder value)
    {
		glbRetValue = -1; 
		value.append(DUT_RT_getHighEfficiencyFrame(hDUT));
		return glbRetValue;
    }

    public int RT_setHighEfficiencyFrame(String value)
    {
		return DUT_RT_setHighEfficiencyFrame(hDUT, value);
    }

    public int RT_setAutoChannelSelDFS(int iRadioID) 
    {
        return DUT_RT_setAutoChannelSelDFS(hDUT, iRadioID);
    }

    public int RT_getAutoChannelSelDFS(DUTUtilInteger dfs_enable)
    {
		// Preset 0 is what dfs_enable receives if the native call does not set the slot.
		glbRetValue = 0; 
		int iRetCode = DUT_RT_getAutoChannelSelDFS(hDUT);
		// No null check here. A null holder throws after the native call has run.
		dfs_enable.setIntvalue(glbRetValue);
		return iRetCode;
    }

    public int RT_setEnableBandwidth160M(String enable_value)
    {
		return DUT_RT_setEnableBandwidth160M(hDUT, enable_value);
    } 
	
    public int RT_getEnableBandwidth160M(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getEnableBandwidth160M(hDUT));
		return glbRetValue;
    }

    public int RT_getLabelMacAddr(StringBuilder sMacAddr)
    {
		// Preset 0 rather than -1, so an untouched slot reads as 0.
		glbRetValue = 0; 
		sMacAddr.append(DUT_RT_getLabelMacAddr(hDUT));
		return glbRetValue;
    }

    public int RT_setQoSServiceROGFirst(String szRuleID, int iEnable)
    {
	    return DUT_RT_setQoSServiceROGFirst(hDUT, szRuleID, iEnable);
    }

    public int RT_getQoSROGFirstRuleList(StringBuilder szParameters)
    {
		glbRetValue = -1; 
		szParameters.append(DUT_RT_getQoSROGFirstRuleList(hDUT));
		return glbRetValue;
    }

    public int RT_getChannelSpecListBCM(int wlcmode, StringBuilder channelInfo)
    {
		glbRetValue = -1; 
		channelInfo.append(DUT_RT_getChannelSpecListBCM(hDUT, wlcmode));
		return glbRetValue;
    }

    public int RT_getWirelessCtrlChannel(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getWirelessCtrlChannel(hDUT));
		return glbRetValue;
    }

    public int RT_getChannelSpec(StringBuilder value)
    {
		glbRetValue = -1; 
		value.append(DUT_RT_getChannelSpec(hDUT));
		return glbRetValue;
    }

    public int RT_setChannelSpec(int wlcmode, String value)
    {
		return DUT_RT_setChannelSpec(hDUT, wlcmode, value);
    }

	public int RT_getRebootSchedule(DUTUtilInteger schedule_status, StringBuilder schedule_infos)
	{
		// schedule_status is optional. The schedule text is appended either way.
		glbRetIntValueArray = new int[] {-1, 0};
		schedule_infos.append(DUT_RT_getRebootSchedule(hDUT));
		int iRetCode = glbRetIntValueArray[0];
		if(schedule_status != null)
		{
			schedule_status.setIntvalue(glbRetIntValueArray[1]);
		}
		return iRetCode;
	}

	public int RT_setRebootSchedule(int schedule_num, String data_list_array)
	{
		return DUT_RT_setRebootSchedule(hDUT, schedule_num, data_list_array);
	}

	public int RT_getCNBoostModeEnable(DUTUtilInteger enable_flag)
	{
		// Preset 0 becomes the flag if the native call leaves the slot alone.
		glbRetValue = 0;
		int iRetCode = DUT_RT_getCNBoostModeEnable(hDUT);
		// enable_flag must be non-null, or NullPointerException follows the completed native call.
		enable_flag.setIntvalue(glbRetValue);
		return iRetCode;
	}

}
