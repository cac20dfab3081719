package com.valvibex.DUTUtil;

/**
 * All device operations here are static native methods bound through JNI by name. Renaming a
 * method, this class or its package without changing the native export makes the call throw
 * UnsatisfiedLinkError. An underscore in a Java name becomes "_1" in the symbol, so
 * DUT_RT_getNVRAM binds to Java_com_valvibex_DUTUtil_DUTUtil_DUT_1RT_1getNVRAM. The native library
 * must be loaded before the first call. Everything is package-private, so only classes in
 * com.valvibex.DUTUtil can reach these methods.
 */
public class DUTUtil {

    /**
     * Each listener here has a single abstract method, so it can be written as a lambda. data is
     * typed Object, so a receiver has to cast it, and a wrong cast fails only at run time with
     * ClassCastException.
     */
    public interface OnHTTPTrackListener {
        void onHTTPTracking(String interface_name, String status, Object data);
    }

    public interface OnInfosvDiscoverListener {
        void onInfosvDiscover(DUT_PKT_GET_INFO dut_pkt_get_info, Object obj);
    }

    public interface OnLogCallbackFunctionListener {
        void onLogCallbackFunction(String str);
    }

    /**
     * xfer and total are doubles, so progress is xfer / total; 1048576 of 4194304 gives 0.25,
     * shown as 25 percent. Floating-point division never throws. A total of 0 gives NaN when xfer
     * is 0 and Infinity otherwise, so check total before showing a percentage.
     */
    public interface OnConfigUploadProgressListener {
        void onConfigUploadProgress(double xfer, double total, Object data);
    }

    /**
     * Same parameter shape as OnConfigUploadProgressListener; the zero-total caveat applies here
     * too.
     */
    public interface OnFirmwareUploadProgressListener {
        void onFirmwareUploadProgress(double xfer, double total, Object data);
    }

    /**
     * Same parameter shape as the other progress listeners; the zero-total caveat applies here
     * too. Implementations must use this method name exactly as spelled.
     */
    public interface OnConfigDownloadProgressListener {
        void onConfigDownloadPorgress(double xfer, double total, Object data);
    }

    /**
     * Same parameter shape as the other progress listeners; the zero-total caveat applies here
     * too.
     */
    public interface OnFeedbackLogDownloadProgressListener {
        void onFeedbackLogDownloadProgress(double xfer, double total, Object data);
    }

    /**
     * Same parameter shape as the other progress listeners; the zero-total caveat applies here
     * too.
     */
    public interface OnSyslogDownloadProgressListener {
        void onSyslogDownloadProgress(double xfer, double total, Object data);
    }

    /**
     * No name in this class is overloaded, so JNI resolves each one by its short symbol. Adding a
     * second method with an existing name means the native side must export the long,
     * signature-mangled symbols for both. Most methods take dutPtr first; it is a long, and no
     * Java code here reads or alters it, it is only handed back to native code.
     */
    static native int DUT_Hive_setCapBackhaulBlock(long dutPtr, String strJSON);

    static native int DUT_Hive_setDeviceAlias(long dutPtr, String strJSON);

    static native int DUT_Hive_setGroupId(long dutPtr, String strJSON);

    static native int DUT_Hive_setLedSchedule(long dutPtr, int range_id, String strJSON);

    static native int DUT_Hive_setLedUserDefinition(long dutPtr, int level, String strJSON);

    static native int DUT_Hive_setUserPlace(long dutPtr, String strJSON);

    static native int DUT_Hive_setWanPort(long dutPtr, String strJSON);

    static native String DUT_RT_PLC_getPhyRate(long dutPtr);

    static native int DUT_RT_abortFileTransfer(long dutPtr);

    static native int DUT_RT_activateVPNClient(long dutPtr, int unit, int resultID);

    /**
     * password_flag and options are Java bytes, which are signed, range -128 to 127. A flag value
     * above 127 must be cast, for example (byte) 0x80, which is -128 on the Java side.
     */
    static native int DUT_RT_addSmartSync(long dutPtr, byte password_flag, String service, String account, byte options, String param);

    static native int DUT_RT_addVPNClient(long dutPtr, String strJSON);

    static native String DUT_RT_bwdpi_ClientList(long dutPtr);

    static native String DUT_RT_bwdpi_Status(long dutPtr);

    static native int DUT_RT_changeLoginAccount(long dutPtr, String account, String password);

    static native int DUT_RT_checkAsusModel(long dutPtr);

    static native String DUT_RT_checkAsusModel2Json(long dutPtr);

    static native int DUT_RT_cleanAllOffLineClientList(long dutPtr);

    static native int DUT_RT_cleanOAuthBinding(long dutPtr);

    static native int DUT_RT_cleanSingleOffLineClientList(long dutPtr, String macAddress);

    static native int DUT_RT_clearClientListIcon(long dutPtr, String macAddress);

    static native int DUT_RT_clearVPNClientList(long dutPtr, int unit);

    static native String DUT_RT_clientList(long dutPtr);

    static native int DUT_RT_config_Download(long dutPtr, String pinCode, String filePath);

    static native int DUT_RT_config_Upload(long dutPtr, String pinCode, String filePath);

    static native int DUT_RT_deactivateVPNClient(long dutPtr);

    static native int DUT_RT_delNotification(long dutPtr, String eventID, String time);

    static native int DUT_RT_delSmartSync(long dutPtr);

    static native int DUT_RT_delVPNClient(long dutPtr, int unit, int resultID);

    static native String DUT_RT_dhcpLeaseList(long dutPtr);

    static native int DUT_RT_enableAiCloud(long dutPtr, int enable, int mode, String strJSON, int option);

    static native int DUT_RT_enableClientList(long dutPtr, int enable);

    static native int DUT_RT_enableDownloadMaster(long dutPtr, int enable);

    static native int DUT_RT_enableXSetting(long dutPtr);

    static native int DUT_RT_factoryDefault(long dutPtr);

    static native String DUT_RT_firmwareExtNumber(long dutPtr);

    static native String DUT_RT_firmwareInfo(long dutPtr);

    static native int DUT_RT_firmwareUpgrade(long dutPtr, String filePath, int flag, String fileName);

    static native int DUT_RT_fixLanIPconfict(long dutPtr);

    static native String DUT_RT_getAPList(long dutPtr);

    static native int DUT_RT_getAiHomeAPILevelExt(long dutPtr);

    static native String DUT_RT_getAiProtectionFilter(long dutPtr);

    static native String DUT_RT_getAiProtectionIPSReport(long dutPtr);

    static native String DUT_RT_getAllAPILevel(long dutPtr);

    static native String DUT_RT_getAllClientList(long dutPtr);

    static native int DUT_RT_getAutoChannelSelDFS(long dutPtr);

    static native String DUT_RT_getBandwidthMonitor(long dutPtr);

    static native int DUT_RT_getBandwidthMonitorMode(long dutPtr);

    static native int DUT_RT_getBlockAllDeviceState(long dutPtr);

    static native int DUT_RT_getCNBoostModeEnable(long dutPtr);

    static native String DUT_RT_getChannelSpec(long dutPtr);

    static native String DUT_RT_getChannelSpecListBCM(long dutPtr, int band);

    /**
     * The caller allocates iconBuffer and fixes its size. Java arrays cannot grow, so native code
     * can fill at most iconBuffer.length bytes.
     */
    static native int DUT_RT_getClientListIcon(long dutPtr, String macAddress, byte[] iconBuffer);

    static native String DUT_RT_getClientListIconMD5(long dutPtr, String macAddress);

    static native String DUT_RT_getClientListName(long dutPtr);

    static native int DUT_RT_getClientListONOFF(long dutPtr);

    /**
     * Takes no dutPtr, so it can be called without a device handle.
     */
    static native String DUT_RT_getConfigFileDecodeData(String sPinCode, String SRC);

    static native int DUT_RT_getConnDiagRemoteLog(long dutPtr);

    static native String DUT_RT_getCountryCode(long dutPtr);

    static native String DUT_RT_getDDNSConfig(long dutPtr);

    static native String DUT_RT_getDNSConfig(long dutPtr);

    static native String DUT_RT_getDNSFilterConfig(long dutPtr);

    static native String DUT_RT_getDNSFilterModeList(long dutPtr);

    static native String DUT_RT_getDefaultNVRAM(long dutPtr, String key);

    static native int DUT_RT_getDetectWanIPConfig(long dutPtr);

    static native String DUT_RT_getDetectWanStatus(long dutPtr);

    static native String DUT_RT_getDetectWanType(long dutPtr);

    static native String DUT_RT_getDeviceName(long dutPtr);

    static native String DUT_RT_getDiagEthTraffic(long dutPtr, String interfaceName, int port);

    static native String DUT_RT_getDiagWiFiTraffic(long dutPtr, String interfaceName, String macAddress);

    static native String DUT_RT_getDualWanConfig(long dutPtr);

    static native int DUT_RT_getELinkModeStatus(long dutPtr);

    static native String DUT_RT_getEnableBandwidth160M(long dutPtr);

    static native String DUT_RT_getEncryptWifiResult(long dutPtr);

    static native String DUT_RT_getFTPService(long dutPtr);

    /**
     * Takes no dutPtr, so it can be called without a device handle.
     */
    static native String DUT_RT_getFWCheckInfoFromFRS(String query);

    static native String DUT_RT_getFeatureDefine(long dutPtr);

    static native int DUT_RT_getFeedbackLog_Download(long dutPtr, String remotePath, String localPath);

    static native String DUT_RT_getGroupTimeQuotaProfileList(long dutPtr);

    static native String DUT_RT_getGroupTimeQuotaTodayList(long dutPtr);

    static native String DUT_RT_getGroupTimeQuotaUsedFlowInDay(long dutPtr, String groupID);

    static native String DUT_RT_getGroupTimeQuotaUsedStateInDay(long dutPtr, String groupID);

    static native String DUT_RT_getGroupTimeQuotaUsedTimeInWeek(long dutPtr, String groupID);

    static native String DUT_RT_getGuestWireless(long dutPtr, int band, int index);

    static native String DUT_RT_getHighEfficiencyFrame(long dutPtr);

    static native String DUT_RT_getHttpProtocol(long dutPtr);

    static native String DUT_RT_getHttpWANAccess(long dutPtr);

    static native String DUT_RT_getIFTTTPinCode(long dutPtr);

    static native String DUT_RT_getIPV6PlusPortDetect(long dutPtr);

    static native String DUT_RT_getLANIPTVConfig(long dutPtr);

    static native String DUT_RT_getLANIPTVMovistarConfig(long dutPtr, int unit);

    static native String DUT_RT_getLANIPTVProfile(long dutPtr);

    static native String DUT_RT_getLEDGScheme(long dutPtr);

    static native String DUT_RT_getLabelMacAddr(long dutPtr);

    static native String DUT_RT_getLanHwaddr(long dutPtr);

    static native String DUT_RT_getLoginTokenInfo(long dutPtr);

    static native String DUT_RT_getMacFilter(long dutPtr);

    static native String DUT_RT_getMacFilterList(long dutPtr);

    static native String DUT_RT_getMacFilterMode(long dutPtr);

    static native String DUT_RT_getManuallyAssignIP(long dutPtr);

    static native String DUT_RT_getMediaBridgeModeConfig(long dutPtr);

    static native String DUT_RT_getModelname(long dutPtr);

    static native String DUT_RT_getNVRAM(long dutPtr, String key);

    static native int DUT_RT_getNetworkToolStatLogFile(long dutPtr, String remotePath, String localPath);

    static native String DUT_RT_getNoticeConfig(long dutPtr);

    static native String DUT_RT_getNotification(long dutPtr, int start, int count);

    static native String DUT_RT_getNotificationByEventID(long dutPtr, String eventID, int start, int count, int flag);

    static native String DUT_RT_getOAuthBindingStatus(long dutPtr);

    static native String DUT_RT_getOpenNATList(long dutPtr);

    static native String DUT_RT_getOperationMode(long dutPtr);

    static native String DUT_RT_getPPTPServer(long dutPtr);

    static native String DUT_RT_getParentalControl(long dutPtr);

    static native String DUT_RT_getParentalControlReward(long dutPtr);

    static native String DUT_RT_getPortForward(long dutPtr);

    static native String DUT_RT_getQOSGeForceNowState(long dutPtr);

    static native int DUT_RT_getQOSGeForceNowUpnpState(long dutPtr);

    static native String DUT_RT_getQOSMobileDevModeClientList(long dutPtr);

    static native int DUT_RT_getQoS(long dutPtr);

    static native String DUT_RT_getQoSAdaptive(long dutPtr);

    static native String DUT_RT_getQoSBandwidthLimiter(long dutPtr);

    static native String DUT_RT_getQoSROGFirstRuleList(long dutPtr);

    static native String DUT_RT_getQoSTraditional(long dutPtr);

    static native int DUT_RT_getQoSTraditionalBandwidth(long dutPtr);

    static native String DUT_RT_getRCSupport(long dutPtr);

    static native String DUT_RT_getRebootSchedule(long dutPtr);

    static native String DUT_RT_getRemoteConnectionState(long dutPtr);

    static native String DUT_RT_getRepeaterConfig(long dutPtr);

    static native String DUT_RT_getRoamingAssist(long dutPtr);

    static native String DUT_RT_getSambaAccountList(long dutPtr);

    static native String DUT_RT_getSambaService(long dutPtr);

    static native String DUT_RT_getSerialNumber(long dutPtr);

    static native int DUT_RT_getServicePreSetQoS(long dutPtr, String service);

    /**
     * obj is typed Object, so the compiler accepts any class here. A wrong argument type is not
     * caught in Java.
     */
    static native int DUT_RT_getSmartSync(long dutPtr, Object obj);

    static native String DUT_RT_getSystemStatus(long dutPtr);

    /**
     * Takes no dutPtr, so it can be called without a device handle.
     */
    static native String DUT_RT_getTMicroAESEncryptData(String data, int mode);

    static native String DUT_RT_getTelnet(long dutPtr);

    static native String DUT_RT_getTerritoryCode(long dutPtr);

    static native String DUT_RT_getTimeZone(long dutPtr, String key);

    static native String DUT_RT_getTimeZoneInfo(long dutPtr);

    static native String DUT_RT_getTrafficAnalyze(long dutPtr);

    static native String DUT_RT_getTrafficStatistic(long dutPtr, String macAddress, int mode, int period);

    static native String DUT_RT_getUpTime(long dutPtr);

    static native String DUT_RT_getVPNClientList(long dutPtr, int unit);

    static native String DUT_RT_getVPNIGConfig(long dutPtr);

    static native String DUT_RT_getVPNIGPreShareKey(long dutPtr);

    /**
     * Takes no dutPtr, so it can be called without a device handle.
     */
    static native String DUT_RT_getVPNServ_DecodeIGShareLink(String shareLink);

    static native String DUT_RT_getVPNServ_IGGuestConfig(long dutPtr);

    static native String DUT_RT_getVPNServ_IGShareLink(long dutPtr);

    static native int DUT_RT_getVPNServ_IKEV2CertFile(long dutPtr, int type, String remotePath, String localPath);

    static native String DUT_RT_getVPNServ_IPSECCertInfo(long dutPtr);

    static native String DUT_RT_getVPNServ_IPSECClientList(long dutPtr);

    static native String DUT_RT_getVPNServ_IPSECConnState(long dutPtr);

    static native String DUT_RT_getVPNServ_IPSECProfile(long dutPtr);

    static native int DUT_RT_getVPNServ_ReNewIKEV2CertFile(long dutPtr, int type, String remotePath, String localPath);

    static native String DUT_RT_getWakeOnLanList(long dutPtr);

    static native String DUT_RT_getWanConfig(long dutPtr, int unit);

    static native int DUT_RT_getWanUpDown(long dutPtr, int unit);

    static native String DUT_RT_getWifiProbeStatus(long dutPtr);

    static native String DUT_RT_getWirelessBandType(long dutPtr);

    static native String DUT_RT_getWirelessConfig(long dutPtr);

    static native String DUT_RT_getWirelessCtrlChannel(long dutPtr);

    static native int DUT_RT_getWirelessDFS(long dutPtr);

    static native int DUT_RT_getWirelessGuardMode(long dutPtr);

    static native String DUT_RT_getWirelessLinkRate(long dutPtr);

    static native String DUT_RT_getWirelessLog(long dutPtr);

    static native String DUT_RT_getWirelessOffSchedule(long dutPtr, int band);

    static native String DUT_RT_getWirelessTxPower(long dutPtr);

    static native String DUT_RT_getWirelessWPS(long dutPtr);

    static native int DUT_RT_getWirelessWPSStatus(long dutPtr);

    static native String DUT_RT_getXSetting(long dutPtr);

    static native String DUT_RT_get_ASUS_EULA(long dutPtr);

    static native String DUT_RT_get_TM_EULA(long dutPtr);

    static native String DUT_RT_linkInternetStatus(long dutPtr);

    static native String DUT_RT_liveUpdate_CheckResult(long dutPtr);

    static native int DUT_RT_liveUpdate_CheckSecurity(long dutPtr);

    static native int DUT_RT_liveUpdate_CheckUpdate(long dutPtr);

    static native int DUT_RT_liveUpdate_DoUpgrade(long dutPtr);

    static native String DUT_RT_liveUpdate_GetReleaseNote(long dutPtr);

    static native int DUT_RT_liveUpdate_SetFWPath(long dutPtr, int path);

    static native int DUT_RT_queryRestartServices(long dutPtr);

    static native int DUT_RT_restartService(long dutPtr);

    static native String DUT_RT_securityAssessment(long dutPtr);

    /**
     * Takes no dutPtr, so it can be called without a device handle.
     */
    static native int DUT_RT_sendFeedbackMailToFRS(String strJSON);

    static native int DUT_RT_setAiProtectionFilter(long dutPtr, int type, String strJSON);

    /**
     * Four String arguments; old and new values swapped still compile.
     */
    static native int DUT_RT_setAuthChangeLoginAccount(long dutPtr, String oldAccount, String oldPassword, String newAccount, String newPassword);

    static native int DUT_RT_setAutoChannelSelDFS(long dutPtr, int enable);

    static native int DUT_RT_setBandwidthMonitorMode(long dutPtr, int mode);

    static native int DUT_RT_setBlockAllDeviceState(long dutPtr, int state);

    static native int DUT_RT_setCNBoostModeEnable(long dutPtr, int enable);

    static native int DUT_RT_setChangeLocationCode(long dutPtr, String locationCode);

    static native int DUT_RT_setChannelSpec(long dutPtr, int band, String strJSON);

    static native int DUT_RT_setClientListFamilyGroup(long dutPtr, int groupID, String strJSON);

    /**
     * length is passed separately from iconData, and nothing on the Java side ties it to
     * iconData.length; callers keep the two consistent.
     */
    static native int DUT_RT_setClientListIcon(long dutPtr, String macAddress, int type, int length, byte[] iconData);

    static native int DUT_RT_setClientListName(long dutPtr, String strJSON);

    static native int DUT_RT_setConnDiagRemoteLog(long dutPtr, int enable, int duration);

    static native int DUT_RT_setDDNSConfig(long dutPtr, String strJSON);

    static native int DUT_RT_setDDNSService(long dutPtr, int enable, String strJSON);

    static native int DUT_RT_setDNSConfig(long dutPtr, String strJSON);

    static native int DUT_RT_setDNSFilterConfig(long dutPtr, int enable, int mode, String strJSON);

    static native int DUT_RT_setDelClientData(long dutPtr, String macAddress);

    static native int DUT_RT_setDiagnosticLog(long dutPtr, String strJSON);

    static native int DUT_RT_setDiagnosticLogOnce(long dutPtr, String strJSON);

    static native int DUT_RT_setELinkModeDisable(long dutPtr);

    static native int DUT_RT_setEnableBandwidth160M(long dutPtr, String value);

    static native int DUT_RT_setEnableExistWiFiNotice(long dutPtr, int enable);

    static native int DUT_RT_setEnableNewWiFiNotice(long dutPtr, int enable);

    static native int DUT_RT_setFTPService(long dutPtr, String strJSON);

    static native int DUT_RT_setFeedbackMail(long dutPtr, String strJSON);

    static native int DUT_RT_setGroupTimeQuotaProfileList(long dutPtr, String strJSON);

    static native int DUT_RT_setGuestWireless(long dutPtr, int band, int index, String strJSON);

    static native int DUT_RT_setHighEfficiencyFrame(long dutPtr, String strJSON);

    static native int DUT_RT_setHttpProtocol(long dutPtr, int protocol, String strJSON);

    static native int DUT_RT_setHttpWANAccess(long dutPtr, String strJSON);

    static native int DUT_RT_setLANIPTVConfig(long dutPtr, String strJSON);

    static native int DUT_RT_setLANIPTVMovistarConfig(long dutPtr, int unit, int mode, String strJSON);

    static native int DUT_RT_setMacFilter(long dutPtr, String strJSON);

    static native int DUT_RT_setMacFilterList(long dutPtr, String strJSON);

    static native int DUT_RT_setMacFilterMode(long dutPtr, String mode);

    static native int DUT_RT_setManuallyAssignIP(long dutPtr, int enable, String strJSON);

    static native int DUT_RT_setMediaBridgeModeConfig(long dutPtr, String strJSON);

    /**
     * flag is a 64-bit long and maps to jlong, so it is not limited to the int range.
     */
    static native int DUT_RT_setNVRAM(long dutPtr, String key, String value, long flag);

    static native int DUT_RT_setNotificationStatus(long dutPtr, String eventID, String time, int status);

    static native int DUT_RT_setOAuthBindingData(long dutPtr, String strJSON);

    static native int DUT_RT_setOpenNATList(long dutPtr, int enable, String strJSON);

    static native int DUT_RT_setOperationMode(long dutPtr, int mode, String strJSON);

    static native int DUT_RT_setPPTPServer(long dutPtr, int enable, int mode, String strJSON);

    static native int DUT_RT_setParamsDebugTest(long dutPtr, String strJSON);

    static native int DUT_RT_setParentalControl(long dutPtr, String strJSON);

    static native int DUT_RT_setParentalControlReward(long dutPtr, String strJSON);

    static native int DUT_RT_setPortForward(long dutPtr, int enable, String strJSON);

    static native int DUT_RT_setQOSGeForceNowState(long dutPtr, String strJSON);

    static native int DUT_RT_setQOSGeForceNowUpnpState(long dutPtr, int state);

    static native int DUT_RT_setQOSMobileDevModeClientList(long dutPtr, String strJSON);

    static native int DUT_RT_setQOSMobileGameModeClientList(long dutPtr, String strJSON);

    static native int DUT_RT_setQoS(long dutPtr, int enable, int type);

    /**
     * The bandwidth arguments are longs, so values above 2147483647 pass without int overflow.
     */
    static native int DUT_RT_setQoSAdaptive(long dutPtr, int enable, long uploadBandwidth, long downloadBandwidth, String strJSON);

    static native int DUT_RT_setQoSBandwidthLimiter(long dutPtr, String strJSON);

    static native int DUT_RT_setQoSServiceROGFirst(long dutPtr, String service, int enable);

    static native int DUT_RT_setQoSTraditional(long dutPtr, String strJSON);

    /**
     * The bandwidth arguments are longs, so values above 2147483647 pass without int overflow.
     */
    static native int DUT_RT_setQoSTraditionalBandwidth(long dutPtr, long uploadBandwidth, long downloadBandwidth);

    static native int DUT_RT_setRebootSchedule(long dutPtr, int enable, String strJSON);

    static native int DUT_RT_setRepeaterConfig(long dutPtr, String strJSON);

    static native int DUT_RT_setRoamingAssist(long dutPtr, String strJSON);

    static native int DUT_RT_setSambaService(long dutPtr, String strJSON);

    static native int DUT_RT_setSecurity(long dutPtr, String strJSON);

    static native int DUT_RT_setServiceNoticeState(long dutPtr, String service, int state, int flag);

    static native int DUT_RT_setSmartConnect(long dutPtr, int enable);

    static native int DUT_RT_setTelnet(long dutPtr, String strJSON);

    static native int DUT_RT_setTimeZoneInfo(long dutPtr, String strJSON);

    static native int DUT_RT_setTrafficAnalyze(long dutPtr, String strJSON);

    static native int DUT_RT_setVPNIGConfig(long dutPtr, int profile_no, String strJSON);

    /**
     * Takes no dutPtr and returns a String, unlike the other set calls, which return int.
     */
    static native String DUT_RT_setVPNServ_EnableIGGuest(String strJSON);

    static native int DUT_RT_setVPNServ_IGGuestConfig(long dutPtr, int wl_unit, String strJSON);

    static native int DUT_RT_setVPNServ_IPSECClientList(long dutPtr, String strJSON);

    static native int DUT_RT_setWANRealIPReDetect(long dutPtr);

    static native int DUT_RT_setWakeOnLanList(long dutPtr, String strJSON);

    static native int DUT_RT_setWanDHCP(long dutPtr, int unit, String dns1, String dns2);

    static native int DUT_RT_setWanMACAddress(long dutPtr, int unit, String macAddress);

    static native int DUT_RT_setWanPPPoE(long dutPtr, int unit, String account, String password);

    /**
     * Twelve positional arguments, nine of them Strings. Swapping account, password or server
     * compiles without complaint, so keep the order exactly as declared.
     */
    static native int DUT_RT_setWanPPTPL2TP(long dutPtr, int unit, String account, int ipAuto, String ipAddress, String netmask, String gateway, int dnsAuto,
            String dns1, String dns2, String server, String password);

    /**
     * Five String arguments in a row; their order is not checked by the compiler.
     */
    static native int DUT_RT_setWanStaticIP(long dutPtr, int unit, String ipAddress, String netmask, String gateway, String dns1, String dns2);

    static native int DUT_RT_setWanType(long dutPtr, int unit, int type);

    static native int DUT_RT_setWanUpDown(long dutPtr, int unit, int up);

    static native int DUT_RT_setWebdavService(long dutPtr, int enable, int httpPort, int httpsPort);

    static native int DUT_RT_setWirelessConfig(long dutPtr, String strJSON);

    static native int DUT_RT_setWirelessDFS(long dutPtr, int enable);

    static native int DUT_RT_setWirelessGuardMode(long dutPtr, int mode);

    static native int DUT_RT_setWirelessOffSchedule(long dutPtr, String strJSON);

    static native int DUT_RT_setWirelessTxPower(long dutPtr, String strJSON);

    static native int DUT_RT_setWirelessWPS(long dutPtr, String strJSON);

    static native int DUT_RT_set_ASUS_EULA(long dutPtr, String strJSON);

    static native int DUT_RT_set_TM_EULA(long dutPtr, String strJSON);

    static native int DUT_RT_startAPList(long dutPtr);

    /**
     * service is a 64-bit long, not an int.
     */
    static native int DUT_RT_startSingleService(long dutPtr, long service);

    static native int DUT_RT_startWanDetect(long dutPtr);

    static native int DUT_RT_startWirelessWPS(long dutPtr, String strJSON);

    static native int DUT_RT_syslog_Download(long dutPtr, String remotePath, String localPath);

    static native int DUT_RT_systemReboot(long dutPtr);

    static native String DUT_RT_totalWanIf(long dutPtr);

    static native String DUT_RT_totalWirelessIf(long dutPtr);

    static native int DUT_RT_updateClientList(long dutPtr);

    static native int DUT_RT_updateNetworkMap(long dutPtr);

    static native int DUT_RT_updateVPNClient(long dutPtr, int unit, int resultID, String strJSON);

    static native int DUT_RT_uploadOpenVPNProfile(long dutPtr, String filePath, int unit);

    static native int DUT_RT_usbEject(long dutPtr, String device);

    static native String DUT_RT_usbInfo(long dutPtr);

    static native String DUT_RT_usbIsExist(long dutPtr);

    static native int DUT_RT_wol(long dutPtr, String macAddress);

    static native int DUT_changeLoginAccount(long dutPtr, String account, String password);

    /**
     * result is typed Object, so the compiler accepts any class here.
     */
    static native int DUT_checkPAPAuth(long dutPtr, int band, int timeout, Object result);

    static native int DUT_checkPAPAuthResult(long dutPtr);

    static native int DUT_detectPAPConnected(long dutPtr);

    /**
     * result is typed Object, so the compiler accepts any class here.
     */
    static native int DUT_getAPList(long dutPtr, Object result);

    static native int DUT_getRadioOnOff(long dutPtr, int band);

    static native int DUT_getRoamingAssist(long dutPtr, int band);

    static native int DUT_linkQuality(long dutPtr);

    static native int DUT_setRadioOnOff(long dutPtr, int band, int on);

    static native int DUT_setRoamingAssist(long dutPtr, int band, int enable);

    /**
     * apInfo and apSecurity are typed Object, and ssid and key are both Strings. The compiler
     * catches neither a wrong class nor a swapped pair.
     */
    static native int DUT_setupClientMode(long dutPtr, Object apInfo, Object apSecurity, String ssid, String key);

    /**
     * All four info and security arguments are typed Object, and ssid and key are both Strings.
     * Argument order is the only thing that tells them apart.
     */
    static native int DUT_setupRepeater(long dutPtr, Object apInfo, Object apSecurity, Object repeaterInfo, Object repeaterSecurity, String ssid, String key);
}
