package com.valvibex.DUTUtil;

/**
 * Thin wrapper over the DUT_* calls. Every instance method passes hDUT as the first argument; the
 * static methods take no handle. Values that do not fit the int return come back through the
 * static fields below, not through the return value.
 */
public class DUTUtil {
    /**
     * Scratch array shared by all instances and threads. Each getter rebuilds it with defaults
     * before its call and reads it right after, so calls that use it must not overlap.
     */
    private static int[] glbRetIntValueArray;
    /**
     * Same pattern as glbRetIntValueArray, for long outputs. Only RT_getServicePreSetQoS uses it.
     */
    private static long[] glbRetLongValueArray;
    /**
     * Status slot for getters whose call returns the payload instead of a status. Reset before
     * each call, so a call that leaves it untouched reports the reset value.
     */
    private static int glbRetValue = -1;

    /**
     * Handle passed to every instance call. It stays 0 unless something assigns it.
     */
    private long hDUT = 0;

    public int RT_setCNBoostModeEnable(int cn_boost_enable) {
        return DUT_RT_setCNBoostModeEnable(hDUT, cn_boost_enable);
    }

    /**
     * Slot 0 holds the status that is returned. Slot 1 goes to in_use_num, which may be null to
     * skip it. The list is appended to lst, so pass an empty builder to get only this result.
     */
    public int RT_getOpenNATList(DUTUtilInteger in_use_num, StringBuilder lst) {
        int ret;
        // Must be rebuilt before the call, not after. Otherwise a value left by an earlier getter
        // would be read as this call's result.
        glbRetIntValueArray = new int[]{-1, 0};
        // StringBuilder.append of a null result adds the text "null", so callers cannot tell null
        // from that literal string.
        lst.append(DUT_RT_getOpenNATList(hDUT));

        ret = glbRetIntValueArray[0];
        if (in_use_num!=null) in_use_num.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    public int RT_setOpenNATList(int cmd, String wlan) {
        return DUT_RT_setOpenNATList(hDUT, cmd, wlan);
    }

    /**
     * Same layout as RT_getOpenNATList. Slot 1 feeds VoIP_qos.
     */
    public int RT_getLANIPTVMovistarConfig(int id, DUTUtilInteger VoIP_qos, StringBuilder cfg) {
        int ret;
        // Unlike the other two-slot getters, slot 1 starts at 6. VoIP_qos reads 6 when the call
        // does not set it.
        glbRetIntValueArray = new int[]{-1, 6};
        cfg.append(DUT_RT_getLANIPTVMovistarConfig(hDUT, id));

        ret = glbRetIntValueArray[0];
        if (VoIP_qos!=null) VoIP_qos.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    public int RT_setLANIPTVMovistarConfig(int enable, int VoIP_qos, String wired_lan_port_num) {
        return DUT_RT_setLANIPTVMovistarConfig(hDUT, enable, VoIP_qos, wired_lan_port_num);
    }

    public int RT_setAuthChangeLoginAccount(String old_account, String old_pwd, String new_account, String new_pwd) {
        return DUT_RT_setAuthChangeLoginAccount(hDUT, old_account, old_pwd, new_account, new_pwd);
    }

    /**
     * Slot 0 is the returned status. Slots 1 to 5 map in parameter order to the five int outputs,
     * and any of them may be null.
     */
    public int RT_getRemoteConnectionState(DUTUtilInteger remote_conn_idx,
                                           DUTUtilInteger sig_strength,
                                           DUTUtilInteger wan_stat_error_code,
                                           DUTUtilInteger wan_auxstate_error_code,
                                           DUTUtilInteger ddns_status_error_code,
                                           StringBuilder state) {
        int ret;
        // Six slots: one status plus one per DUTUtilInteger parameter. Adding an output needs both
        // a new slot here and a matching read below.
        glbRetIntValueArray = new int[]{-1, 0, 0, 0, 0, 0};
        state.append(DUT_RT_getRemoteConnectionState(hDUT));

        ret = glbRetIntValueArray[0];
        if (remote_conn_idx!=null) remote_conn_idx.setIntvalue(glbRetIntValueArray[1]);
        if (sig_strength!=null) sig_strength.setIntvalue(glbRetIntValueArray[2]);
        if (wan_stat_error_code!=null) wan_stat_error_code.setIntvalue(glbRetIntValueArray[3]);
        if (wan_auxstate_error_code!=null) wan_auxstate_error_code.setIntvalue(glbRetIntValueArray[4]);
        if (ddns_status_error_code!=null) ddns_status_error_code.setIntvalue(glbRetIntValueArray[5]);

        return ret;
    }

    public interface OnFeedbackLogDownloadProgressListener {
        void onFeedbackLogDownloadProgress(double step1, double step2, Object obj);
    }

    /**
     * One listener for all feedback-style downloads. RT_getNetworkToolStatLogFile stores into it
     * too, so the last call's listener wins.
     */
    static OnFeedbackLogDownloadProgressListener mOnFeedbackLogDownloadProgressListener = null;

    public int RT_getFeedbackLog_Download(String log_filepath, OnFeedbackLogDownloadProgressListener listener) {
        String listener_func = "";

        // Stored before the call so it is already in place if progress is reported during the
        // call. Passing null clears it.
        mOnFeedbackLogDownloadProgressListener = listener;

        if (listener!=null)
            listener_func = "onFeedbackLogDownloadProgress";

        // The callback method name is passed only when a listener exists. Otherwise null is
        // passed, never the empty string.
        return DUT_RT_getFeedbackLog_Download(hDUT, log_filepath, listener!=null?listener_func:null);
    }

    public int RT_setFeedbackMail(String mail) {
        return DUT_RT_setFeedbackMail(hDUT, mail);
    }

    /**
     * Static: no device handle is involved.
     */
    public static int RT_sendFeedbackMailToFRS(String data) {
        return DUT_RT_sendFeedbackMailToFRS(data);
    }

    public int RT_cleanAllOffLineClientList() {
        return DUT_RT_cleanAllOffLineClientList(hDUT);
    }

    public int RT_cleanSingleOffLineClientList(String mac) {
        return DUT_RT_cleanSingleOffLineClientList(hDUT, mac);
    }

    public int RT_liveUpdate_SetFWPath(int fetching_method) {
        return DUT_RT_liveUpdate_SetFWPath(hDUT, fetching_method);
    }

    public int RT_setOAuthBindingData(String data_in) {
        return DUT_RT_setOAuthBindingData(hDUT, data_in);
    }

    public int RT_getOAuthBindingStatus(DUTUtilInteger isLogin, StringBuilder status_data) {
        int ret;
        glbRetIntValueArray = new int[]{-1, 0};
        status_data.append(DUT_RT_getOAuthBindingStatus(hDUT));

        ret = glbRetIntValueArray[0];
        if (isLogin!=null) isLogin.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    public int RT_cleanOAuthBinding() {
        return DUT_RT_cleanOAuthBinding(hDUT);
    }

    /**
     * Different layout from the string getters. There is no status slot; the call's own return is
     * the status, and slots 0 and 1 are the two outputs, both defaulting to 0.
     */
    public int RT_getConnDiagRemoteLog(DUTUtilInteger pcap_status, DUTUtilInteger syslog_status) {
        int ret;
        glbRetIntValueArray = new int[]{0, 0};
        ret = DUT_RT_getConnDiagRemoteLog(hDUT);

        if (pcap_status!=null) pcap_status.setIntvalue(glbRetIntValueArray[0]);
        if (syslog_status!=null) syslog_status.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    public int RT_setConnDiagRemoteLog(int pcap_enable, int syslog_enable) {
        return DUT_RT_setConnDiagRemoteLog(hDUT, pcap_enable, syslog_enable);
    }

    public int RT_getUpTime(StringBuilder uptime) {
        // Reset to -1 so the returned status is -1 unless the call changes it. The text result is
        // appended to uptime.
        glbRetValue = -1;
        uptime.append(DUT_RT_getUpTime(hDUT));
        return glbRetValue;
    }

    public int RT_getLoginTokenInfo(StringBuilder token_info) {
        glbRetValue = -1;
        token_info.append(DUT_RT_getLoginTokenInfo(hDUT));
        return glbRetValue;
    }

    public int RT_getELinkModeStatus(DUTUtilInteger mode, DUTUtilInteger status) {
        int ret;
        glbRetIntValueArray = new int[]{0, 0};
        ret = DUT_RT_getELinkModeStatus(hDUT);

        if (mode!=null) mode.setIntvalue(glbRetIntValueArray[0]);
        if (status!=null) status.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    public int RT_setELinkModeDisable() {
        return DUT_RT_setELinkModeDisable(hDUT);
    }

    /**
     * secure must be non-null: it is written without a check, unlike the optional outputs of the
     * array-based getters.
     */
    public int RT_liveUpdate_CheckSecurity(DUTUtilInteger secure) {
        int ret;
        // Default is 0 here, not -1, because glbRetValue carries the output value while the call's
        // return is the status.
        glbRetValue = 0;
        ret = DUT_RT_liveUpdate_CheckSecurity(hDUT);

        secure.setIntvalue(glbRetValue);
        return ret;
    }

    public int RT_getQoSTraditional(StringBuilder data_filepath) {
        glbRetValue = -1;
        data_filepath.append(DUT_RT_getQoSTraditional(hDUT));
        return glbRetValue;
    }

    public int RT_setQoSTraditional(String data_filepath) {
        return DUT_RT_setQoSTraditional(hDUT, data_filepath);
    }

    /**
     * bw may be null. It receives 0 if the call leaves the slot unchanged.
     */
    public int RT_getServicePreSetQoS(String device, DUTUtilLong bw) {
        int ret;
        glbRetLongValueArray = new long[]{0};
        ret = DUT_RT_getServicePreSetQoS(hDUT, device);

        if (bw!=null) bw.setLongvalue(glbRetLongValueArray[0]);

        return ret;
    }

    public int RT_setDelClientData(String json_data) {
        return DUT_RT_setDelClientData(hDUT, json_data);
    }

    public int RT_getWirelessOffSchedule(int wl_band, StringBuilder timezone) {
        glbRetValue = -1;
        timezone.append(DUT_RT_getWirelessOffSchedule(hDUT, wl_band));
        return glbRetValue;
    }

    public int RT_setWirelessOffSchedule(String data_filepath) {
        return DUT_RT_setWirelessOffSchedule(hDUT, data_filepath);
    }

    public int RT_getVPNIGPreShareKey(StringBuilder key) {
        glbRetValue = -1;
        key.append(DUT_RT_getVPNIGPreShareKey(hDUT));
        return glbRetValue;
    }

    public int RT_getVPNIGConfig(DUTUtilInteger valid_ig, StringBuilder applied_ig) {
        int ret;
        glbRetIntValueArray = new int[]{-1, 0};
        applied_ig.append(DUT_RT_getVPNIGConfig(hDUT));

        ret = glbRetIntValueArray[0];
        if (valid_ig!=null) valid_ig.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    public int RT_setVPNIGConfig(int enable, String applied_ig) {
        return DUT_RT_setVPNIGConfig(hDUT, enable, applied_ig);
    }

    public int RT_getLEDGScheme(StringBuilder scheme) {
        glbRetValue = -1;
        scheme.append(DUT_RT_getLEDGScheme(hDUT));
        return glbRetValue;
    }

    public int RT_getQOSMobileDevModeClientList(StringBuilder dev_mode_client_list) {
        glbRetValue = -1;
        dev_mode_client_list.append(DUT_RT_getQOSMobileDevModeClientList(hDUT));
        return glbRetValue;
    }

    public int RT_setQOSMobileGameModeClientList(String client_list) {
        return DUT_RT_setQOSMobileGameModeClientList(hDUT, client_list);
    }

    public int RT_setQOSMobileDevModeClientList(String dev_mode_client_filepath) {
        return DUT_RT_setQOSMobileDevModeClientList(hDUT, dev_mode_client_filepath);
    }

    /**
     * The listener type for both IKEv2 certificate downloads.
     */
    public interface OnConfigDownloadProgressListener {
        void onConfigDownloadPorgress(double totalToDownload, double nowDownloaded, Object obj);
    }

    /**
     * Shared by RT_getVPNServ_IKEV2CertFile and RT_getVPNServ_ReNewIKEV2CertFile. A later call
     * replaces the listener of an earlier one.
     */
    static OnConfigDownloadProgressListener mOnConfigDownloadProgressListener = null;

    public int RT_getVPNServ_IKEV2CertFile(int type, String filepath, OnConfigDownloadProgressListener listener) {
        String listener_func = "";

        // Stored before the call so it is already in place when progress arrives.
        mOnConfigDownloadProgressListener = listener;

        if (listener!=null)
            listener_func = "onConfigDownloadProgress";

        return DUT_RT_getVPNServ_IKEV2CertFile(hDUT, type, filepath, listener!=null?listener_func:null);
    }

    public int RT_getVPNServ_ReNewIKEV2CertFile(int type, String filepath, OnConfigDownloadProgressListener listener) {
        String listener_func = "";

        mOnConfigDownloadProgressListener = listener;

        if (listener!=null)
            listener_func = "onConfigDownloadProgress";

        return DUT_RT_getVPNServ_ReNewIKEV2CertFile(hDUT, type, filepath, listener!=null?listener_func:null);
    }

    public int RT_getVPNServ_IPSECClientList(StringBuilder client_list) {
        glbRetValue = -1;
        client_list.append(DUT_RT_getVPNServ_IPSECClientList(hDUT));
        return glbRetValue;
    }

    public int RT_setVPNServ_IPSECClientList(String client_list) {
        return DUT_RT_setVPNServ_IPSECClientList(hDUT, client_list);
    }

    public int RT_getVPNServ_IPSECCertInfo(StringBuilder cert_info) {
        glbRetValue = -1;
        cert_info.append(DUT_RT_getVPNServ_IPSECCertInfo(hDUT));
        return glbRetValue;
    }

    public int RT_getVPNServ_IPSECProfile(StringBuilder profile) {
        glbRetValue = -1;
        profile.append(DUT_RT_getVPNServ_IPSECProfile(hDUT));
        return glbRetValue;
    }

    public int RT_setWANRealIPReDetect() {
        return DUT_RT_setWANRealIPReDetect(hDUT);
    }

    public int RT_getVPNServ_IPSECConnState(StringBuilder state) {
        glbRetValue = -1;
        state.append(DUT_RT_getVPNServ_IPSECConnState(hDUT));
        return glbRetValue;
    }

    /**
     * Static: no handle is needed, but it still shares glbRetValue with the instance getters.
     */
    public static int RT_getFWCheckInfoFromFRS(String json_data, StringBuilder buf) {
        glbRetValue = -1;
        buf.append(DUT_RT_getFWCheckInfoFromFRS(json_data));
        return glbRetValue;
    }

    public int RT_getClientListIconMD5(String json_data_req, StringBuilder buf) {
        glbRetValue = -1;
        buf.append(DUT_RT_getClientListIconMD5(hDUT, json_data_req));
        return glbRetValue;
    }

    /**
     * Reuses the feedback-log listener field and callback name, so it replaces any listener set by
     * RT_getFeedbackLog_Download.
     */
    public int RT_getNetworkToolStatLogFile(String filepath, OnFeedbackLogDownloadProgressListener listener) {
        String listener_func = "";

        mOnFeedbackLogDownloadProgressListener = listener;

        if (listener!=null)
            listener_func = "onFeedbackLogDownloadProgress";

        return DUT_RT_getNetworkToolStatLogFile(hDUT, filepath, listener!=null?listener_func:null);
    }

    public int RT_getParentalControlReward(StringBuilder reward_list) {
        glbRetValue = -1;
        reward_list.append(DUT_RT_getParentalControlReward(hDUT));
        return glbRetValue;
    }

    public int RT_setParentalControlReward(String reward_list) {
        return DUT_RT_setParentalControlReward(hDUT, reward_list);
    }

    public int RT_getWirelessBandType(StringBuilder band_type) {
        glbRetValue = -1;
        band_type.append(DUT_RT_getWirelessBandType(hDUT));
        return glbRetValue;
    }

    public int RT_getFeatureDefine(StringBuilder feature_define) {
        glbRetValue = -1;
        feature_define.append(DUT_RT_getFeatureDefine(hDUT));
        return glbRetValue;
    }

    public int RT_updateNetworkMap() {
        return DUT_RT_updateNetworkMap(hDUT);
    }

    public int RT_getVPNServ_IGShareLink(StringBuilder vpn_server_profile_link) {
        glbRetValue = -1;
        vpn_server_profile_link.append(DUT_RT_getVPNServ_IGShareLink(hDUT));
        return glbRetValue;
    }

    /**
     * Static. It shares glbRetValue with all other getters.
     */
    public static int RT_getVPNServ_DecodeIGShareLink(String vpn_server_profile_link, StringBuilder decode_info) {
        glbRetValue = -1;
        decode_info.append(DUT_RT_getVPNServ_DecodeIGShareLink(vpn_server_profile_link));
        return glbRetValue;
    }

    /**
     * Static. Status in glbRetValue, text appended to result.
     */
    public static int RT_setVPNServ_EnableIGGuest(String enable_info, StringBuilder result) {
        glbRetValue = -1;
        result.append(DUT_RT_setVPNServ_EnableIGGuest(enable_info));
        return glbRetValue;
    }

    public int RT_getVPNServ_IGGuestConfig(StringBuilder guest_config) {
        glbRetValue = -1;
        guest_config.append(DUT_RT_getVPNServ_IGGuestConfig(hDUT));
        return glbRetValue;
    }

    public int RT_setVPNServ_IGGuestConfig(int isOpen, String result) {
        return DUT_RT_setVPNServ_IGGuestConfig(hDUT, isOpen, result);
    }

    public int RT_getGroupTimeQuotaProfileList(StringBuilder profile) {
        glbRetValue = -1;
        profile.append(DUT_RT_getGroupTimeQuotaProfileList(hDUT));
        return glbRetValue;
    }

    public int RT_setGroupTimeQuotaProfileList(String info) {
        return DUT_RT_setGroupTimeQuotaProfileList(hDUT, info);
    }

    public int RT_setClientListFamilyGroup(int action, String request) {
        return DUT_RT_setClientListFamilyGroup(hDUT, action, request);
    }

    public int RT_getGroupTimeQuotaTodayList(StringBuilder QuotaToDay) {
        glbRetValue = -1;
        QuotaToDay.append(DUT_RT_getGroupTimeQuotaTodayList(hDUT));
        return glbRetValue;
    }

    public int RT_getGroupTimeQuotaUsedTimeInWeek(String MAC, StringBuilder time_used) {
        glbRetValue = -1;
        time_used.append(DUT_RT_getGroupTimeQuotaUsedTimeInWeek(hDUT, MAC));
        return glbRetValue;
    }

    public int RT_getGroupTimeQuotaUsedFlowInDay(String MAC, StringBuilder Flow) {
        glbRetValue = -1;
        Flow.append(DUT_RT_getGroupTimeQuotaUsedFlowInDay(hDUT, MAC));
        return glbRetValue;
    }

    public int RT_getGroupTimeQuotaUsedStateInDay(String MAC, StringBuilder state) {
        glbRetValue = -1;
        state.append(DUT_RT_getGroupTimeQuotaUsedStateInDay(hDUT, MAC));
        return glbRetValue;
    }

    public int RT_getSambaAccountList(StringBuilder list) {
        glbRetValue = -1;
        list.append(DUT_RT_getSambaAccountList(hDUT));
        return glbRetValue;
    }

    public int RT_getSerialNumber(StringBuilder serial_number) {
        glbRetValue = -1;
        serial_number.append(DUT_RT_getSerialNumber(hDUT));
        return glbRetValue;
    }

    /**
     * Slot 0 is the status and slot 1 goes to valid_WAN1, which may be null.
     */
    public int RT_getDualWanConfig(DUTUtilInteger valid_WAN1, StringBuilder dual_wan_mode) {
        int ret;
        glbRetIntValueArray = new int[]{-1, 0};
        dual_wan_mode.append(DUT_RT_getDualWanConfig(hDUT));

        ret = glbRetIntValueArray[0];
        if (valid_WAN1!=null) valid_WAN1.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    /**
     * block_all_device_state must be non-null. It gets 0 unless the call changes glbRetValue.
     */
    public int RT_getBlockAllDeviceState(DUTUtilInteger block_all_device_state) {
        int ret;
        glbRetValue = 0;
        ret = DUT_RT_getBlockAllDeviceState(hDUT);

        block_all_device_state.setIntvalue(glbRetValue);
        return ret;
    }

    public int RT_setBlockAllDeviceState(int pause_time) {
        return DUT_RT_setBlockAllDeviceState(hDUT, pause_time);
    }

    public int RT_getDiagEthTraffic(String app_id, int period_in_sec, StringBuilder result) {
        glbRetValue = -1;
        result.append(DUT_RT_getDiagEthTraffic(hDUT, app_id, period_in_sec));
        return glbRetValue;
    }

    public int RT_getDiagWiFiTraffic(String app_id, String use_historical_data, StringBuilder data_usage) {
        glbRetValue = -1;
        data_usage.append(DUT_RT_getDiagWiFiTraffic(hDUT, app_id, use_historical_data));
        return glbRetValue;
    }

    public int RT_getQOSGeForceNowState(StringBuilder setting) {
        glbRetValue = -1;
        setting.append(DUT_RT_getQOSGeForceNowState(hDUT));
        return glbRetValue;
    }

    public int RT_setQOSGeForceNowState(String setting) {
        return DUT_RT_setQOSGeForceNowState(hDUT, setting);
    }

    /**
     * state must be non-null. It gets 0 unless the call changes glbRetValue.
     */
    public int RT_getQOSGeForceNowUpnpState(DUTUtilInteger state) {
        int ret;
        glbRetValue = 0;
        ret = DUT_RT_getQOSGeForceNowUpnpState(hDUT);

        state.setIntvalue(glbRetValue);
        return ret;
    }

    public int RT_setQOSGeForceNowUpnpState(int state) {
        return DUT_RT_setQOSGeForceNowUpnpState(hDUT, state);
    }

    /**
     * Static: no handle. Result is appended to result, status is read from glbRetValue.
     */
    public static int RT_getTMicroAESEncryptData(String msg, int version, StringBuilder result) {
        glbRetValue = -1;
        result.append(DUT_RT_getTMicroAESEncryptData(msg, version));
        return glbRetValue;
    }

    public int RT_getIPV6PlusPortDetect(StringBuilder status) {
        glbRetValue = -1;
        status.append(DUT_RT_getIPV6PlusPortDetect(hDUT));
        return glbRetValue;
    }

    public int RT_getDNSFilterModeList(StringBuilder mode_list) {
        glbRetValue = -1;
        mode_list.append(DUT_RT_getDNSFilterModeList(hDUT));
        return glbRetValue;
    }

    /**
     * Slot 0 is the status, slot 1 feeds dnsFilter and slot 2 feeds mode. Both outputs are
     * optional.
     */
    public int RT_getDNSFilterConfig(DUTUtilInteger dnsFilter, DUTUtilInteger mode, StringBuilder dns) {
        int ret;
        glbRetIntValueArray = new int[]{-1, 0, 0};
        dns.append(DUT_RT_getDNSFilterConfig(hDUT));

        ret = glbRetIntValueArray[0];
        if (dnsFilter!=null) dnsFilter.setIntvalue(glbRetIntValueArray[1]);
        if (mode!=null) mode.setIntvalue(glbRetIntValueArray[2]);

        return ret;
    }

    public int RT_setDNSFilterConfig(int state, int mode, String dns) {
        return DUT_RT_setDNSFilterConfig(hDUT, state, mode, dns);
    }

    /**
     * Static: no handle. Decoded text is appended to decode_data.
     */
    public static int RT_getConfigFileDecodeData(String filepath, String master_key, StringBuilder decode_data) {
        glbRetValue = -1;
        decode_data.append(DUT_RT_getConfigFileDecodeData(filepath, master_key));
        return glbRetValue;
    }

    public int RT_setParamsDebugTest(String input) {
        return DUT_RT_setParamsDebugTest(hDUT, input);
    }

    /**
     * The Hive_ getters follow the same pattern as the RT_ string getters: glbRetValue reset to
     * -1, text appended to the caller's builder.
     */
    public int Hive_getNetworkTopology(StringBuilder response_json_data) {
        glbRetValue = -1;
        response_json_data.append(DUT_Hive_getNetworkTopology(hDUT));
        return glbRetValue;
    }

    public int Hive_getGroupId(StringBuilder response_json_data) {
        glbRetValue = -1;
        response_json_data.append(DUT_Hive_getGroupId(hDUT));
        return glbRetValue;
    }

    public int Hive_setGroupId(String request_json_data) {
        return DUT_Hive_setGroupId(hDUT, request_json_data);
    }

    public int Hive_getClientList(StringBuilder response_json_data) {
        glbRetValue = -1;
        response_json_data.append(DUT_Hive_getClientList(hDUT));
        return glbRetValue;
    }

    public int Hive_getDeviceAlias(StringBuilder response_json_data) {
        glbRetValue = -1;
        response_json_data.append(DUT_Hive_getDeviceAlias(hDUT));
        return glbRetValue;
    }

    public int Hive_setDeviceAlias(String request_json_data) {
        return DUT_Hive_setDeviceAlias(hDUT, request_json_data);
    }

    public int Hive_getWanPort(StringBuilder response_json_data) {
        glbRetValue = -1;
        response_json_data.append(DUT_Hive_getWanPort(hDUT));
        return glbRetValue;
    }

    public int Hive_setWanPort(String request_json_data) {
        return DUT_Hive_setWanPort(hDUT, request_json_data);
    }

    public int Hive_getUserPlace(StringBuilder response_json_data) {
        glbRetValue = -1;
        response_json_data.append(DUT_Hive_getUserPlace(hDUT));
        return glbRetValue;
    }

    public int Hive_setUserPlace(String request_json_data) {
        return DUT_Hive_setUserPlace(hDUT, request_json_data);
    }

    public int Hive_firmwareCheck() {
        return DUT_Hive_firmwareCheck(hDUT);
    }

    public int Hive_firmwareCheckStatus(StringBuilder respond_data) {
        glbRetValue = -1;
        respond_data.append(DUT_Hive_firmwareCheckStatus(hDUT));
        return glbRetValue;
    }

    public int Hive_firmwareUpgrade() {
        return DUT_Hive_firmwareUpgrade(hDUT);
    }

    public int Hive_firmwareUpgradeStatus(StringBuilder respond_data) {
        glbRetValue = -1;
        respond_data.append(DUT_Hive_firmwareUpgradeStatus(hDUT));
        return glbRetValue;
    }
}
