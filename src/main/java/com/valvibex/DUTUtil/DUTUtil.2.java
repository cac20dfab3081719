package com.valvibex.DUTUtil;

import java.util.ArrayList;

/**
 * Wraps one native library. Every instance method passes the handle from init(), and results that
 * the native side reports back land in static fields through the jniCallback* methods.
 */
public class DUTUtil
{
	static {
        final String _LIB_NAME[] =
        {
                "DUTUtil-JNI"
        };
        
        // Loading runs once, when the class is initialised. Wrapping UnsatisfiedLinkError in
        // RuntimeException makes class initialisation fail, so later uses of the class throw
        // NoClassDefFoundError.
        try
        {
            for (int i = 0; i < _LIB_NAME.length; ++i)
            {
                System.loadLibrary(_LIB_NAME[i]);
            }
        }
        catch (UnsatisfiedLinkError e)
        {
            throw new RuntimeException(e);
        }
	}
    
    public static void jniCallbackINTData(int value)
    {
        // Called from native code. The field is static, so it is shared by every instance and
        // thread. The wrapper methods preset it before the native call and read it right after.
        glbRetValue = value;
    }
    
    public static void jniCallbackINTDataArray(int[] value)
    {
    	// Copies min(value.length, target length) elements. For example, 5 values into the 3-slot
    	// array from getLastError copies 3 and drops 2. Slots past a shorter input keep their
    	// preset values. The target must already be allocated before native code calls this.
    	int c = (value.length > glbRetIntValueArray.length) ? glbRetIntValueArray.length:value.length;
    	for(int i = 0; i < c; i++)
    		glbRetIntValueArray[i] = value[i];
    }
    
    public static void jniCallbackLONGDataArray(long[] value)
    {
    	// Same bounded copy as the int version: min(value.length, glbRetLongValueArray.length)
    	// elements.
    	int c = (value.length > glbRetLongValueArray.length) ? glbRetLongValueArray.length:value.length;
    	for(int i = 0; i < c; i++)
    		glbRetLongValueArray[i] = value[i];
    }
   
    public interface OnHTTPTrackListener
    {
    	void onHTTPTracking(String session_id, String data, Object userData);
    }
   
    public interface OnConfigUploadProgressListener
    {
    	void onConfigUploadProgress(double dltotal, double dlnow, Object userData);
    }
    
    public interface OnConfigDownloadProgressListener
    {
    	void onConfigDownloadPorgress(double ultotal, double ulnow, Object userData);
    }
    
    public interface OnSyslogDownloadProgressListener
    {
    	void onSyslogDownloadProgress(double ultotal, double ulnow, Object userData);
    }
    
    public interface OnFirmwareUploadProgressListener
    {
    	void onFirmwareUploadProgress(double dltotal, double dlnow, Object userData);
    }

    public interface OnFeedbackLogDownloadProgressListener
    {
    	void onFeedbackLogDownloadProgress(double dltotal, double dlnow, Object userData);
    }
    
    public interface OnLogCallbackFunctionListener
    {
    	void onLogCallbackFunction(String data);
    }

    public static final int OPERATION_TYPE_UNKNOW = 6;
    public static final int PAP_AUTH_CORRECT = 2;
    public static final int PAP_AUTH_ERR_WEP = 1;
    public static final int PAP_AUTH_ERR_WPA = 3;
    public static final int PORT_FORWARD_PROTOCOL_BOTH = 2;
    public static final int PORT_FORWARD_PROTOCOL_OTHER = 3;
    public static final int PORT_FORWARD_PROTOCOL_TCP = 0;
    public static final int PORT_FORWARD_PROTOCOL_UDP = 1;
    public static final int PORT_FORWARD_PROTOCOL_UNKNOWN = 4;
    public static final int PROTOCOL_TYPE_HTTP = 0;
    public static final int PROTOCOL_TYPE_HTTPS = 1;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_FILETRANSFER = 5;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_GAME = 0;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_MEDIASTREAMING = 1;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_ONLINE_LEARNING = 3;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_OTHERS = 6;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_VIDEO_CONFERENCING = 2;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_WEBSURF = 4;
    public static final int QOS_ADAPTIVE_TYPE_CUSTOMIZATION = 5;
    public static final int QOS_ADAPTIVE_TYPE_GAMEMODE = 0;
    public static final int QOS_ADAPTIVE_TYPE_MEDIASTREAMING = 1;
    public static final int QOS_ADAPTIVE_TYPE_ONLINE_LEARNING = 3;
    public static final int QOS_ADAPTIVE_TYPE_VIDEO_CONFERENCING = 2;
    public static final int QOS_ADAPTIVE_TYPE_WEBSURFING = 4;
    public static final int QOS_TYPE_ADAPTIVE = 1;
    public static final int QOS_TYPE_BANDWIDTH_LIMITER = 2;
    public static final int QOS_TYPE_GEFORCE_NOW = 3;
    public static final int QOS_TYPE_TRADITIONAL = 0;
    public static final int QOS_TYPE_UNKNOWN = 4;
    public static final int REMOTE_CONNECT_IP_TYPE_PRIVATE = 2;
    public static final int REMOTE_CONNECT_IP_TYPE_PUBLIC = 3;
    public static final int REMOTE_CONNECT_IP_TYPE_QUERY = 1;
    public static final int REMOTE_CONNECT_IP_TYPE_UNKNOW = 0;
    public static final int SET_FAMILY_ACTION_MODE_ADD = 0;
    public static final int SET_FAMILY_ACTION_MODE_DEL = 1;
    public static final int SET_FAMILY_ACTION_MODE_EDIT = 2;
    public static final int SMART_CONNECT_2G_5G_NO_6G = 3;
    public static final int SMART_CONNECT_5G_ONLY = 2;
    public static final int SMART_CONNECT_ALL_BAND = 1;
    public static final int SMART_CONNECT_DISABLE = 0;
    /**
     * Each START_SERVICE value is a distinct power of two, so they combine as bit flags. For
     * example, WIRELESS | FIREWALL = 1 | 4 = 5. Bits 0 to 30 are all taken, so the next flag would
     * be 2^31 = 2147483648, which only fits in a long.
     */
    public static final long START_SERVICE_BHBLOCK = 4194304L;
    public static final long START_SERVICE_CHG_SWMODE = 2097152L;
    public static final long START_SERVICE_DDNS = 1024L;
    public static final long START_SERVICE_ECO_GUARD = 64L;
    public static final long START_SERVICE_ELINK_PROCESS = 134217728L;
    public static final long START_SERVICE_FIREWALL = 4L;
    public static final long START_SERVICE_FTPD_FORCE = 262144L;
    public static final long START_SERVICE_FTPD_STOP = 524288L;
    public static final long START_SERVICE_IPSEC_START = 1073741824L;
    public static final long START_SERVICE_LAN_IF = 16384L;
    public static final long START_SERVICE_NETWORKMAP = 4096L;
    public static final long START_SERVICE_NONE = 0L;
    public static final long START_SERVICE_QOS = 16L;
    public static final long START_SERVICE_REBOOT = 32L;
    public static final long START_SERVICE_RESTART_AVS = 33554432L;
    public static final long START_SERVICE_RESTART_CFGSYNC = 32768L;
    public static final long START_SERVICE_RESTART_HTTPD = 512L;
    public static final long START_SERVICE_RESTART_NET = 536870912L;
    public static final long START_SERVICE_RESTART_SENDMAIL = 8388608L;
    public static final long START_SERVICE_SAMBA_FORCE = 65536L;
    public static final long START_SERVICE_SAMBA_STOP = 131072L;
    public static final long START_SERVICE_STOPDBLOG = 16777216L;
    public static final long START_SERVICE_SUBNET = 8192L;
    public static final long START_SERVICE_TIME = 2L;
    public static final long START_SERVICE_UPDATE_STA_BIND = 268435456L;
    public static final long START_SERVICE_UPNP = 1048576L;
    public static final long START_SERVICE_VPNC = 2048L;
    public static final long START_SERVICE_VPND = 67108864L;
    public static final long START_SERVICE_WAN_IF_0 = 128L;
    public static final long START_SERVICE_WAN_IF_1 = 256L;
    public static final long START_SERVICE_WIRELESS = 1L;
    public static final long START_SERVICE_WRS = 8L;
    public static final int VPNC_TYPE_ALL = 3;
    public static final int VPNC_TYPE_L2TP = 1;
    public static final int VPNC_TYPE_OPENVPN = 2;
    public static final int VPNC_TYPE_PPTP = 0;
    public static final int VPN_IKEV2_CERT_FILE_TYPE_ANDROID = 0;
    public static final int VPN_IKEV2_CERT_FILE_TYPE_WINDOWS = 1;
    public static final int WANDET_STATUS_CONNECTED = 4;
    public static final int WANDET_STATUS_DETECTION = 0;
    public static final int WANDET_STATUS_DISCONNECTED = 5;
    public static final int WANDET_STATUS_ETHERNET_NOPLUG = 2;
    public static final int WANDET_STATUS_IPCONFICT = 1;
    public static final int WANDET_STATUS_PPPOE_AUTH_FAIL = 3;
    public static final int WANDET_TYPE_DETECTION = 0;
    public static final int WANDET_TYPE_DHCP = 3;
    public static final int WANDET_TYPE_ETHERNET_NOPLUG = 2;
    public static final int WANDET_TYPE_IPCONFICT = 1;
    public static final int WANDET_TYPE_PPPOE = 4;
    public static final int WANDET_TYPE_PPPOE_DHCP = 5;
    public static final int WANDET_TYPE_UNKNOWN = 6;
    public static final int WAN_INTERFACE_TYPE_DSL = 5;
    public static final int WAN_INTERFACE_TYPE_LAN = 4;
    public static final int WAN_INTERFACE_TYPE_NONE = 0;
    public static final int WAN_INTERFACE_TYPE_USB = 3;
    public static final int WAN_INTERFACE_TYPE_WAN = 1;
    public static final int WAN_INTERFACE_TYPE_WAN2 = 2;
    /**
     * -1 lies outside the WAN index values 0 and 1.
     */
    public static final int WAN_PRIMARY_KNOWN = -1;
    public static final int WAN_PRIMARY_WAN0 = 0;
    public static final int WAN_PRIMARY_WAN1 = 1;
    public static final int WAN_TYPE_DHCP = 2;
    public static final int WAN_TYPE_IPV6PLUS = 5;
    public static final int WAN_TYPE_L2TP = 4;
    public static final int WAN_TYPE_PPPOE = 0;
    public static final int WAN_TYPE_PPTP = 3;
    public static final int WAN_TYPE_STATIC = 1;
    public static final int WAN_TYPE_UNKNOWN = 6;
    public static final int WEBDAV_PROTOCOLS_BOTH = 2;
    public static final int WEBDAV_PROTOCOLS_HTTP = 0;
    public static final int WEBDAV_PROTOCOLS_HTTPS = 1;
    public static final int WLAN_AUTH_OPEN = 0;
    public static final int WLAN_AUTH_SHARED = 1;
    public static final int WLAN_AUTH_UNKNOWN = -1;
    public static final int WLAN_AUTH_WPA2PSK = 4;
    public static final int WLAN_AUTH_WPA2WPA3PSK = 9;
    public static final int WLAN_AUTH_WPA2_ENTERPRISE = 5;
    public static final int WLAN_AUTH_WPA3PSK = 8;
    public static final int WLAN_AUTH_WPAPSK = 2;
    public static final int WLAN_AUTH_WPAWPA2PSK = 6;
    public static final int WLAN_AUTH_WPAWPA2_ENTERPRISE = 7;
    public static final int WLAN_AUTH_WPA_ENTERPRISE = 3;
    public static final int WLAN_BAND_2GHZ = 0;
    public static final int WLAN_BAND_5GHZ = 1;
    public static final int WLAN_BAND_5GHZ_2 = 2;
    /**
     * 8 is its own code, not the OR of the other band values 0, 1 and 2.
     */
    public static final int WLAN_BAND_ALL = 8;
    public static final int WLAN_ENCRYPT_AES = 3;
    public static final int WLAN_ENCRYPT_NONE = 0;
    public static final int WLAN_ENCRYPT_TKIP = 2;
    public static final int WLAN_ENCRYPT_TKIP_AES = 4;
    public static final int WLAN_ENCRYPT_UNKNOWN = 5;
    public static final int WLAN_ENCRYPT_WEP = 1;
    public static final int WLAN_IF_STATE_CONNECTED = 1;
    public static final int WLAN_IF_STATE_DISCONNECTED = 0;
    /**
     * Six bytes, the length of a MAC address.
     */
    public static final int WLAN_MAX_BSSID_BYTES = 6;
    public static final int WLAN_MAX_SSID_LENGTH = 64;
    public static final int WLAN_MAX_WEPKEY_INDEX = 4;
    public static final int WLAN_MAX_WEPKEY_LENGTH = 26;
    public static final int WLAN_MAX_WPAKEY_LENGTH = 64;
    public static final int WLAN_MODE_11A = 0;
    public static final int WLAN_MODE_11AC = 2;
    public static final int WLAN_MODE_11AN = 1;
    public static final int WLAN_MODE_11B = 3;
    public static final int WLAN_MODE_11BG = 4;
    public static final int WLAN_MODE_11BGN = 5;
    public static final int WLAN_MODE_11G = 6;
    public static final int WLAN_MODE_11N = 7;
    public static final int WLAN_MODE_UNKNOWN = 8;
    public static final int WLAN_WEP_TYPE_128BIT = 2;
    public static final int WLAN_WEP_TYPE_64BIT = 1;
    public static final int WLAN_WEP_TYPE_NONE = 0;
    public static final int WPS_STATUS_ERROR = 3;
    public static final int WPS_STATUS_IDLE = 6;
    public static final int WPS_STATUS_NOT_ENABLED = 0;
    public static final int WPS_STATUS_PBCOVERLAP = 5;
    public static final int WPS_STATUS_PROCESS = 1;
    public static final int WPS_STATUS_SUCCESS = 2;
    public static final int WPS_STATUS_TIMEOUT = 4;
    public static final int WPS_STATUS_UNKNOWN = 7;
    
    // Filled by the native layer through the jniCallback* methods
    private static int [] glbRetIntValueArray;
    private static long [] glbRetLongValueArray;
    
    /**
     * Listeners are static and shared by all instances, while userData is per instance. The
     * callback receives the userData of the instance whose method fired.
     */
    static OnHTTPTrackListener mOnHTTPTrackListener = null;
    /**
     * Keys are decimal strings "0" to "7", not ints, so lookups must compare strings.
     */
    private static final String [][] HTTPTRACK_INFO_MAP = {
    	{Integer.toString(0),"com.valvibex.DUTUtil.HTTPTRACK_INFO_TEXT"},
    	{Integer.toString(1),"com.valvibex.DUTUtil.HTTPTRACK_INFO_HEADER_IN"},
    	{Integer.toString(2),"com.valvibex.DUTUtil.HTTPTRACK_INFO_HEADER_OUT"},
    	{Integer.toString(3),"com.valvibex.DUTUtil.HTTPTRACK_INFO_DATA_IN"},
    	{Integer.toString(4),"com.valvibex.DUTUtil.HTTPTRACK_INFO_DATA_OUT"},
    	{Integer.toString(5),"com.valvibex.DUTUtil.HTTPTRACK_INFO_SSL_DATA_IN"},
    	{Integer.toString(6),"com.valvibex.DUTUtil.HTTPTRACK_INFO_SSL_DATA_OUT"},
    	{Integer.toString(7),"com.valvibex.DUTUtil.HTTPTRACK_INFO_END"},
    };
    static OnConfigUploadProgressListener mOnConfigUploadProgressListener = null;
    static OnConfigDownloadProgressListener mOnConfigDownloadProgressListener = null;
    static OnFirmwareUploadProgressListener mOnFirmwareUploadProgressListener = null;
    static OnSyslogDownloadProgressListener mOnSyslogDownloadProgressListener = null;
    static OnFeedbackLogDownloadProgressListener mOnFeedbackLogDownloadProgressListener = null;
    static OnLogCallbackFunctionListener mOnLogCallbackFunctionListener = null;
    /**
     * -1 until a native callback writes it.
     */
    private static int glbRetValue = -1;

    /**
     * 0 means no native handle.
     */
    private long hDUT = 0;
    private Object userData = null;
    
    public static String libVersionText()
    {
        return DUTUtil_libVersionText();
    }
    
    public static int setMessageLogPath(String path){
    	return DUTUtil_setMessageLogPath(path);

    }
    
    public static int isJsonValid(String jsonObj)
    {
        return DUTUtil_isJsonValid(jsonObj);
    }
    
    public static String inetNtoA(long in){
    	
    	return DUTUtil_inetNtoA(in);
    }
    
    public static long inetAtoN(String cp){
    	
    	return DUTUtil_inetAtoN(cp);
    }
    
    public static String strError(int err_id)
    {
        return DUTUtil_strError(err_id);
    }
    
    public int init()
    {
        // A zero handle means native creation failed, and this returns -2. Every instance method
        // passes hDUT, so init() must succeed before any of them is used.
        hDUT = DUTUtil_init();
        if (hDUT == 0) return -2;
        return 0;
    }
    
    public int getLastError(DUTUtilInteger macroId, DUTUtilInteger execId, DUTUtilInteger errorId)
    {
    	// These are the defaults returned when the native call does not report back: macroId -1,
    	// execId 0, errorId 200. The length 3 also caps how many values jniCallbackINTDataArray
    	// stores.
    	glbRetIntValueArray = new int[]{ -1, 0, 200 };
	    int ret = DUTUtil_getLastError(hDUT);
        // Each out-parameter is optional; a null one is skipped.
        if (macroId != null)
        	macroId.setIntvalue(glbRetIntValueArray[0]);
        if (execId != null)
        	execId.setIntvalue(glbRetIntValueArray[1]);
        if (errorId != null)
        	errorId.setIntvalue(glbRetIntValueArray[2]);
    	return ret;
    }

    @Override
    protected void finalize()
    {
        // Runs when the object is garbage collected, passing whatever handle is held, including 0
        // if init() failed or was never called.
        DUTUtil_freeHandle(hDUT);
    }
    
    public int hostAddress(String pAddr, int port, int isHTTPS)
    {
    	return DUTUtil_hostAddress(hDUT, pAddr, port, isHTTPS);
    }
    
    public int authorization(String username, String password)
    {
        return DUTUtil_authorization(hDUT, username, password);
    }

    public int authorization(String username, String password, DUTUtilInteger errorCode)
    {
        // Reset to 0 so errorCode reads 0 unless the native side reports a code during this call.
        glbRetValue = 0;
        int ret = DUTUtil_authorizationExt(hDUT, username, password);
        if (errorCode != null)
        	errorCode.setIntvalue(glbRetValue);
        return ret;
    }
    
    public int authorizationWithToken(String token)
    {
        // The reset has no effect on the return value, which comes straight from the native call.
        glbRetValue = 0;
        return DUTUtil_authorizationWithToken(hDUT, token);
    }

    public int getHeaderInfo(StringBuilder header)
    {
    	// Preset to -1, so the method returns -1 when the native side does not report a status.
    	// The header text is appended; existing builder contents are kept.
    	glbRetValue = -1;
    	header.append(DUTUtil_getHeaderInfo(hDUT));
        return glbRetValue;
    }
    
    public int connectTimeout(int timeout)
    {
        return DUTUtil_connectTimeout(hDUT, timeout);
    }
    
    public void setUserData(Object value)
    {
    	userData = value;
    }
    
    /**
     * Returns the object stored by setUserData, or null if none was set.
     */
    public Object getSetUserData()
    {
    	return userData;
    }
    
    /**
     * Does nothing when no listener is set.
     */
    public void onHTTPTracking(String sid, String data)
    {
    	if (mOnHTTPTrackListener != null)
    		mOnHTTPTrackListener.onHTTPTracking(sid, data, userData);
    }
    
    public void setOnHTTPTrackListener(OnHTTPTrackListener l)
    {
    	mOnHTTPTrackListener = l;
    }
    
    public int httpTrack(boolean enable)
    {
    	// "onHTTPTracking" is passed as the callback name and must match the method of that name
    	// in this class; renaming either one breaks the link.
    	return DUTUtil_httpTrack(hDUT, enable ? 1:0, "onHTTPTracking");
    }
    
    /**
     * Does nothing when no listener is set; the arguments and this instance's userData are passed
     * through unchanged.
     */
    public void onConfigUploadProgress(double dltotal, double dlnow)
    {
    	if (mOnConfigUploadProgressListener != null)
    		mOnConfigUploadProgressListener.onConfigUploadProgress(dltotal, dlnow, userData);
    }
    
    public void onConfigDownloadPorgress(double ultotal, double ulnow)
    {
    	if (mOnConfigDownloadProgressListener != null)
    		mOnConfigDownloadProgressListener.onConfigDownloadPorgress(ultotal, ulnow, userData);
    }
    
    public void onSyslogDownloadProgress(double ultotal, double ulnow)
    {
    	if (mOnSyslogDownloadProgressListener != null)
    		mOnSyslogDownloadProgressListener.onSyslogDownloadProgress(ultotal, ulnow, userData);
    }
    
    public void onFirmwareUploadProgress(double dltotal, double dlnow)
    {
    	if (mOnFirmwareUploadProgressListener != null)
    		mOnFirmwareUploadProgressListener.onFirmwareUploadProgress(dltotal, dlnow, userData);
    }
    
    public void onFeedbackLogDownloadProgress(double dltotal, double dlnow)
    {
    	if (mOnFeedbackLogDownloadProgressListener != null)
    		mOnFeedbackLogDownloadProgressListener.onFeedbackLogDownloadProgress(dltotal, dlnow, userData);
    }
    
    public void onLogCallbackFunction(String data)
    {
    	if (mOnLogCallbackFunctionListener != null)
    		mOnLogCallbackFunctionListener.onLogCallbackFunction(data);
    }
    
    public static int setLogCallbackFunction(OnLogCallbackFunctionListener l)
    {
    	mOnLogCallbackFunctionListener = l;
    	// A null listener clears the Java field and passes a null callback name; otherwise the
    	// name must match onLogCallbackFunction below.
    	return DUTUtil_setLogCallbackFunction(l == null ? null:"onLogCallbackFunction");
    }
    
    public int setCAInfoPath(String capath)
    {
    	return DUTUtil_setCAInfoPath(hDUT, capath);
    }
    
    public static void debug(boolean onOff)
    {
    	DUTUtil_debug(onOff ? 1:0);
    }
    
    public int loginRemainingLockTime(StringBuilder time)
    {
        // Returns 0 unless the native side reports otherwise during the call. The text is appended
        // to the builder, not replacing its contents.
        glbRetValue = 0;
        time.append(DUTUtil_loginRemainingLockTime(hDUT));
        return glbRetValue;
    }
        
    public static int infosvDiscover(int action_mode, StringBuilder return_value)
    {
        // Same pattern as loginRemainingLockTime: status preset to 0, text appended. This method
        // is static, so no handle is needed.
        glbRetValue = 0;
        return_value.append(DUTUtil_infosvDiscover(action_mode));
        return glbRetValue;
    }
    
    public static int infosvDiscovers(int action_mode, int time_out, StringBuilder return_value)
    {
        glbRetValue = 0;
        return_value.append(DUTUtil_infosvDiscovers(action_mode, time_out));
        return glbRetValue;
    }
    
    public static int infosvDiscoverBySubnet(int action_mode, int time_out, String dip, StringBuilder return_value)
    {
        glbRetValue = 0;
        return_value.append(DUTUtil_infosvDiscoverBySubnet(action_mode, time_out, dip));
        return glbRetValue;
    }
    
    public static int deviceDiscover(int action_mode, ArrayList<DUT_PKT_GET_INFO> DUT_GET_IP_arrayList)
    {
    	return DUTUtil_deviceDiscover( action_mode, DUT_GET_IP_arrayList );
    }
    
    public static int deviceDiscover(int action_mode,int time_out,ArrayList<DUT_PKT_GET_INFO> DUT_GET_IP_arrayList)
    {
    	return DUTUtil_deviceDiscoverExt( action_mode, time_out, DUT_GET_IP_arrayList );
    }
    
    public static int deviceDiscoverBySubnet(int action_mode,int time_out, String dip, ArrayList<DUT_PKT_GET_INFO> DUT_GET_IP_arrayList)
    {
    	
    	return DUTUtil_deviceDiscoverBySubnet( action_mode, time_out, dip, DUT_GET_IP_arrayList );
    }
    
    public static int deviceDiscovers(int action_mode, int time_out,ArrayList<DUT_PKT_GET_INFO> DUT_GET_IP_arrayList)
    {
    	return DUTUtil_deviceDiscovers( action_mode, time_out, DUT_GET_IP_arrayList );
    }
    
    public static int deviceDiscovers(int action_mode , int max_devices_num,int time_out,ArrayList<DUT_PKT_GET_INFO> DUT_GET_IP_arrayList)
    {
    	return DUTUtil_deviceDiscoversExt( action_mode, max_devices_num, time_out, DUT_GET_IP_arrayList );
    }

    public int getAPList(ArrayList<SCANRESULT_INFO> DUT_GET_AP_arrayList)
	{
		return DUT_getAPList(hDUT, DUT_GET_AP_arrayList);
	}
}
