/*
 * Keeps one process-wide object that holds this device's identity (a Wi-Fi MAC-derived ID and a
 * readable name), owns the NatnlHelper used for tunnels, and wraps the AAEWebAPI, StorageWebAPI
 * and GoogleWebAPI calls. init must run first: it sets the Context, derives the ID and name,
 * creates the helper and sets the cookie SID and version that AAEWebAPI uses. Most account calls
 * follow one path: getServiceArea fills NatnlConfig.API_SERVER_URL if it is empty, login returns a
 * deviceid and deviceticket in the out map, and then the specific request runs. The server URLs
 * are shared static fields in NatnlConfig that several methods rewrite. Most public methods are
 * synchronized on this instance, and because Java monitors are reentrant, the nested calls between
 * them do not block.
 */
package com.teltario.natnl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AppGlobalNatnlInstance {
    private static final String LOG_TAG = "AppGlobalNatnlInstance";
    /**
     * Created eagerly when the class loads, so getInstance never returns null; the private
     * constructor leaves all real setup to init.
     */
    private static AppGlobalNatnlInstance sInstance = new AppGlobalNatnlInstance();
    /**
     * Stays null until init and is null again after deinit. The tunnel and callee methods check
     * for null first and return -1, false or null instead of using it.
     */
    private NatnlHelper mNatnlHelper = null;
    private Context mContext = null;
    /**
     * Filled by genMyDeviceId during init, or replaced through setMyDeviceID. An empty value makes
     * getMyMD5HashDeviceID return an empty string instead of a hash.
     */
    private String mMyDeviceID = "";
    private String mMyDeviceName = "";
    private String mAPPVersion = "";
    private AccountInfo mCurrentAccountInfo;
    private ArrayList<AccountInfo> mAccountInfos = new ArrayList();
    static String WIFI_MAC_ADDRESS_FAKE = "02:00:00:00:00:00";
    static final int MIN_PORT_NUM = 30000;
    static final int MAX_PORT_NUM = 65535;

    private AppGlobalNatnlInstance() {
    }

    public static AppGlobalNatnlInstance getInstance() {
        return sInstance;
    }

    /**
     * mContext has to be assigned before genMyDeviceId runs, because that method reads
     * SharedPreferences and the Wi-Fi service through it. Each call builds a new NatnlHelper and
     * drops any earlier one without deinit.
     */
    public void init(Context context, String version, String productName) {
        this.mContext = context;
        mMyDeviceID = this.genMyDeviceId();
        this.mMyDeviceName = this.genMyDeviceName();
        this.mAPPVersion = version;

        // The new helper's init is called only when isInitSuccess reports false. The guards in the
        // tunnel methods test that same flag.
        this.mNatnlHelper = new NatnlHelper();
        if (!this.mNatnlHelper.isInitSuccess()) {
            this.mNatnlHelper.init();
        }

        // The cookie SID is chosen by substring, checked in order: a productName that contains the
        // first marker gets the first SID even if it also contains the second, and a name matching
        // neither gets the third.
        if(productName.contains("ASUSLyra")) {
            AAEWebAPI.mAPPCookieSID = NatnlConfig.LYRA_COOKIE_SID;
        } else {
            if (productName.contains("AiCloud")) {
                AAEWebAPI.mAPPCookieSID = NatnlConfig.AICLOUD_COOKIE_SID;
            } else {
                AAEWebAPI.mAPPCookieSID = NatnlConfig.AIHOME_COOKIE_SID;
            }
        }
        // The version is stored in two places, here for AAEWebAPI requests and in mAPPVersion for
        // getAPPVersion.
        AAEWebAPI.mAPPVersion = version;

        Log.i(LOG_TAG, "AAEWebAPI.mAPPCookieSID = " + AAEWebAPI.mAPPCookieSID );
        Log.i(LOG_TAG, "AAEWebAPI.mAPPVersion = " + AAEWebAPI.mAPPVersion );
    }

    /**
     * Deinitializes the helper but keeps the reference. getNatnlHelper still returns it, and the
     * null checks in the tunnel methods pass, leaving only the isInitSuccess check to stop them.
     */
    public void deinit2() {
        if (this.mNatnlHelper != null) {
            this.mNatnlHelper.deinit();
        }
    }

    /**
     * Deinitializes the helper and nulls the reference, so every tunnel and callee method returns
     * its early value (-1, false or null) until init runs again.
     */
    public void deinit() {
        if (this.mNatnlHelper != null) {
            this.mNatnlHelper.deinit();
            this.mNatnlHelper = null;
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves every other
     * character unchanged. For example, "acme phone x" becomes "Acme Phone X". Null or empty input
     * is returned as it is.
     */
    private String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        } else {
            char[] arr = s.toCharArray();
            boolean capitalizeNext = true;
            String phrase = "";

            // capitalizeNext stays true across non-letter characters, so in "(acme" the letter a
            // is upper-cased, giving "(Acme". Only whitespace re-arms it after a letter.
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase = phrase + Character.toUpperCase(c);
                    capitalizeNext = false;
                } else {
                    if (Character.isWhitespace(c)) {
                        capitalizeNext = true;
                    }

                    phrase = phrase + c;
                }
            }

            return phrase;
        }
    }

    /**
     * Avoids repeating the maker's name. With manufacturer "Acme" and model "Acme X1", the result
     * is capitalize("Acme X1"); with model "X1" it is "Acme X1". startsWith is case-sensitive, so
     * model "acme x1" would give "Acme acme x1". Only the manufacturer part is capitalized in the
     * second form.
     */
    private String genMyDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return model.startsWith(manufacturer) ? this.capitalize(model) : this.capitalize(manufacturer) + " " + model;
    }

    /**
     * Caches the MAC in the "settings" preferences under WifiMacAddr, so the hardware is read only
     * when the stored value is empty or equals the placeholder. Any exception, including a null
     * Context, gives an empty ID.
     */
    private String genMyDeviceId() {
        try {
            SharedPreferences mPref = this.mContext.getSharedPreferences("settings", 0);
            String mData = mPref.getString("WifiMacAddr", "");
            // Whatever getMacAddress returns is stored, even the placeholder or an empty string.
            // Both of those values fail this test, so every later init tries the hardware lookup
            // again.
            if (mData.equals("") || mData.equals(WIFI_MAC_ADDRESS_FAKE)) {
                WifiManager mManager = (WifiManager)this.mContext.getSystemService(Context.WIFI_SERVICE);
                // When the Wi-Fi system service is unavailable, the method returns an empty ID and
                // stores nothing.
                if (mManager == null) {
                    return "";
                }

                mData = this.getMacAddress();
                SharedPreferences.Editor mEditor = mPref.edit();
                mEditor.putString("WifiMacAddr", mData);
                mEditor.commit();
            }

            return mData;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Scans the network interfaces for one named wlan0, ignoring case, and formats its hardware
     * address as upper-case hex pairs joined by colons. It returns an empty string if wlan0 has no
     * address, and the placeholder if no wlan0 exists or the scan throws.
     */
    private String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator<NetworkInterface> iterator = interfaces.iterator();

            while(iterator.hasNext()) {
                NetworkInterface intf = iterator.next();
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac != null) {
                        StringBuilder buf = new StringBuilder();

                        for (byte aMac : mac) {
                            // Each byte becomes two hex digits and a colon. String.format with
                            // %02X prints a negative byte such as -1 as FF, so six bytes produce
                            // "AA:BB:CC:DD:EE:FF:" before the trim below.
                            buf.append(String.format("%02X:", aMac));
                        }

                        // Drops the trailing colon. The length check keeps a zero-length address
                        // from calling deleteCharAt(-1).
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }

                        return buf.toString();
                    }

                    return "";
                }
            }
        } catch (Exception e) {
            // fall back to the placeholder address below
        }

        return WIFI_MAC_ADDRESS_FAKE;
    }

    /**
     * Overrides the derived ID for the rest of the process only; nothing is written back to
     * SharedPreferences.
     */
    public void setMyDeviceID(String id) {
        this.mMyDeviceID = id;
    }

    public String getMyDeviceID() {
        return this.mMyDeviceID;
    }

    /**
     * Every login, token exchange and storage call identifies this device by this upper-cased hash
     * of the ID. An empty ID is returned as an empty string, without hashing.
     */
    public String getMyMD5HashDeviceID() {
        return this.mMyDeviceID.equals("") ? "" : NatnlHelper.getMD5Hash(this.mMyDeviceID).toUpperCase();
    }

    public String getMyDeviceName() {
        return this.mMyDeviceName;
    }

    public String getAPPVersion() {
        return this.mAPPVersion;
    }

    public NatnlHelper getNatnlHelper() {
        return this.mNatnlHelper;
    }

    /**
     * Delegates to NatnlHelper's static method, so it works without init.
     */
    public int getAvailPort() {
        return NatnlHelper.getAvailPort();
    }

    /**
     * Picks the server pair from the default locale's country and the OAuth type. Country "CN"
     * with a non-empty type other than the two listed OAuth services selects the CN pair; every
     * other case selects the global pair. It returns true only when the selection differs from the
     * current URLs and has been written.
     */
    public boolean changeServerByOAuthType(String oauthType) {
        boolean isChina = Locale.getDefault().getCountry().equals("CN") ? true : false;
        String tmp_portal_url;
        String tmp_api_url;
        if (isChina && !oauthType.equals("") && !oauthType.equals(NatnlConfig.OAUTH_SERVICE_GOOGLE) && !oauthType.equals(NatnlConfig.OAUTH_SERVICE_FACEBOOK)) {
            tmp_portal_url = NatnlConfig.PORTAL_SERVER_CN;
            tmp_api_url = NatnlConfig.API_SERVER_CN;
        } else {
            tmp_portal_url = NatnlConfig.PORTAL_SERVER;
            tmp_api_url = NatnlConfig.API_SERVER;
        }

        // A false result means nothing changed. For example, calling it twice with the same locale
        // and type returns true and then false.
        if (NatnlConfig.PORTAL_SERVER_URL.equals(tmp_portal_url) && NatnlConfig.API_SERVER_URL.equals(tmp_api_url)) {
            return false;
        } else {
            NatnlConfig.PORTAL_SERVER_URL = tmp_portal_url;
            NatnlConfig.API_SERVER_URL = tmp_api_url;
            return true;
        }
    }

    /**
     * Forces the global pair no matter what the locale is, without reporting whether anything
     * changed.
     */
    public void changeGlobalServer() {
        NatnlConfig.PORTAL_SERVER_URL = NatnlConfig.PORTAL_SERVER;
        NatnlConfig.API_SERVER_URL = NatnlConfig.API_SERVER;
    }

    public String getPortalServerUrl() {
        return NatnlConfig.PORTAL_SERVER_URL;
    }

    public String getAPIServerUrl() {
        return NatnlConfig.API_SERVER_URL;
    }

    /**
     * Looks up the callee by device ID and hands it to the CalleeInfo overload; that overload's
     * result is discarded, so callers of this method cannot see success or failure.
     */
    public synchronized void tunnelBuild(String aae_deviceid) {
        if (this.mNatnlHelper == null) {
            return;
        }

        if (!this.mNatnlHelper.isInitSuccess()) {
            return;
        }

        if (this.mNatnlHelper != null) {
            CalleeInfo mCalleeInfo = this.mNatnlHelper.getCalleeInfoByDeviceId(aae_deviceid);
            this.tunnelBuild(mCalleeInfo);
        }

    }

    /*
    tunnelBuild return values:
        helper missing or not initialized: -1
        tunnel already exists or call succeeded: 0
        other -> error code from makeCall
    */
    public synchronized int tunnelBuild(CalleeInfo mCalleeInfo) {
        if (this.mNatnlHelper == null) {
            return -1;
        }

        if (!this.mNatnlHelper.isInitSuccess()) {
            return -1;
        }

        // An existing tunnel for the device ID counts as success, so repeated calls do not dial
        // again.
        if (this.mNatnlHelper.isTunnelExist(mCalleeInfo.AAEDeviceID) == true) {
            return 0;
        }

        int res = this.mNatnlHelper.makeCall(mCalleeInfo);
        if (res != 0) {
            Log.e(LOG_TAG, "tunnelBuild " + mCalleeInfo.AAEDeviceID + " fail with " + this.mNatnlHelper.getErrorMessage(res) + "(" + res + ")");
        } else {
            Log.e(LOG_TAG, "tunnelBuild " + mCalleeInfo.AAEDeviceID + " success");
        }

        return res;
    }

    /**
     * Returns false when the helper is missing or not initialized; otherwise it returns the
     * helper's hang-up result for that device ID.
     */
    public synchronized boolean tunnelhangupByDeviceId(String deviceID) {
        if (this.mNatnlHelper == null) {
            return false;
        }

        if (!this.mNatnlHelper.isInitSuccess()) {
            return false;
        }

        if (this.mNatnlHelper != null) {
            return this.mNatnlHelper.hangupCalleeInfoByDeviceId(deviceID);
        }

        return false;
    }

    /**
     * Returns null when the helper is missing or not initialized, which callers cannot tell apart
     * from an unknown device ID.
     */
    public synchronized CalleeInfo getCalleeInfoByDeviceId(String aae_deviceid) {
        if (this.mNatnlHelper == null) {
            return null;
        }

        if (!this.mNatnlHelper.isInitSuccess()) {
            return null;
        }

        if (this.mNatnlHelper != null) {
            return this.mNatnlHelper.getCalleeInfoByDeviceId(aae_deviceid);
        } else {
            return null;
        }
    }

    public synchronized boolean isTunnelExist(String aae_deviceid) {
        if (this.mNatnlHelper == null) {
            return false;
        }

        if (!this.mNatnlHelper.isInitSuccess()) {
            return false;
        }

        return this.mNatnlHelper.isTunnelExist(aae_deviceid);
    }

    /**
     * Returns 0 at once whenever an API URL is already set, so the five arguments matter only when
     * NatnlConfig.API_SERVER_URL is empty. In that case it queries the service area and stores the
     * returned "servicearea" value as the new API URL. Any nonzero result becomes -101.
     */
    public synchronized int getServiceArea(String cusid, String userticket, String username, String macaddr, String email) {
        String api_server_url = this.getAPIServerUrl();
        if (!api_server_url.isEmpty()) {
            return 0;
        }

        HashMap<String, String> out = new HashMap();
        int res = AAEWebAPI.GetServiceArea(cusid, userticket, username, macaddr, email, out);
        Log.d(LOG_TAG, "getServiceArea res = " + res);
        if (res != 0) {
            return -101;
        } else {
            // This write is what later login and profile calls rely on. To force a new lookup, a
            // caller has to empty API_SERVER_URL first, as checkCalleeStateByAAE does.
            NatnlConfig.API_SERVER_URL = out.get("servicearea");
            Log.d(LOG_TAG, "getServiceArea mServicearea = " + NatnlConfig.API_SERVER_URL);
            return res;
        }
    }

    /**
     * Logs in with endpoint and account in the cusid and userticket positions, then requests the
     * certificate with the deviceid and deviceticket that login returned. Missing keys become
     * empty strings, and the certificate call writes into the same out map.
     */
    public synchronized int getAWSCertificate(String endpoint, String account, HashMap<String, String> out) {
        String api_server_url = this.getAPIServerUrl();
        if (api_server_url.equals("")) {
            Log.d(LOG_TAG, "Fail to getAWSCertificate because mServicearea is empty");
            return -102;
        } else {
            out.clear();
            int ret = getInstance().login("", "", endpoint, account, out);
            if (ret == 0) {
                String deviceid = "";
                String deviceticket = "";
                if (out.get("deviceid") != null) {
                    deviceid = out.get("deviceid");
                }

                if (out.get("deviceticket") != null) {
                    deviceticket = out.get("deviceticket");
                }

                ret = AAEWebAPI.getAWSCertificate(api_server_url, endpoint, account, deviceid, deviceticket, out);
            }

            return ret;
        }
    }

    /**
     * Needs a service-area URL already in place, and returns -102 without any network call if it
     * is empty. It sends the hashed device ID together with fixed client identification strings.
     * On success it may redirect the storage and DDNS URLs that other methods read.
     */
    public synchronized int login(String username, String password, String cusid, String userticket, HashMap<String, String> out) {
        String api_server_url = this.getAPIServerUrl();
        if (api_server_url.equals("")) {
            Log.d(LOG_TAG, "Fail to login because mServicearea is empty");
            return -102;
        } else {
            String my_md5MacAddr = this.getMyMD5HashDeviceID();
            out.clear();
            Log.d(LOG_TAG, "api_server_url=" + api_server_url);
            Log.d(LOG_TAG, "username=" + username);
            Log.d(LOG_TAG, "cusid=" + cusid);
            Log.d(LOG_TAG, "my_md5MacAddr=" + my_md5MacAddr);
            // out is cleared before each attempt, so a failed first attempt leaves no stale keys
            // in the map that the caller receives.
            int res = AAEWebAPI.Login(api_server_url, username, password, cusid, userticket, my_md5MacAddr, "android-app", "0001", "13", "1", out);
            // Result 99 triggers exactly one retry after a one-second pause; whatever the second
            // attempt returns is used as final.
            if (res == 99) {
                Log.d(LOG_TAG, "Fail to login and will try again");

                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }

                out.clear();
                res = AAEWebAPI.Login(api_server_url, username, password, cusid, userticket, my_md5MacAddr, "android-app", "0001", "13", "1", out);
            }

            Log.d(LOG_TAG, "login res = " + res);
            // Result 10 is passed through unchanged so callers such as checkCalleeStateByAAE can
            // react to it. Every other nonzero result becomes -102.
            if (res == 10) {
                return res;
            } else if (res != 0) {
                return -102;
            } else {
                // The storage and DDNS URLs are replaced only by non-empty values, so a response
                // without these keys keeps the previous URLs. registerDDNSName and the other DDNS
                // calls read DDNS_SERVER_URL directly.
                if (out.get("webstorageinfo") != null && !out.get("webstorageinfo").equals("")) {
                    NatnlConfig.STORAGE_SERVER_URL = out.get("webstorageinfo");
                }

                if (out.get("ddnsinfo") != null && !out.get("ddnsinfo").equals("")) {
                    NatnlConfig.DDNS_SERVER_URL = out.get("ddnsinfo");
                }

                return res;
            }
        }
    }

    /**
     * Like the two profile calls below, this refuses to run with an empty API URL and collapses
     * any nonzero server result to -102, so callers see only 0 or -102.
     */
    public synchronized int updateProfile(String deviceticket, String pns_token, String cusid, int public_set, HashMap<String, String> out) {
        String api_server_url = this.getAPIServerUrl();
        if (api_server_url.equals("")) {
            Log.d(LOG_TAG, "Fail to login because mServicearea is empty");
            return -102;
        } else {
            out.clear();
            int res = AAEWebAPI.UpdateProfile(api_server_url, deviceticket, pns_token, cusid, public_set, out);
            Log.d(LOG_TAG, "UpdateProfile res = " + res);
            return res != 0 ? -102 : res;
        }
    }

    public synchronized int updateUserProfile(String cusid, String userticket, String deviceticket, String profile_info, HashMap<String, String> out) {
        String api_server_url = this.getAPIServerUrl();
        if (api_server_url.equals("")) {
            Log.d(LOG_TAG, "Fail to updateUserProfile because mServicearea is empty");
            return -102;
        } else {
            out.clear();
            int res = AAEWebAPI.UpdateUserProfile(api_server_url, cusid, userticket, deviceticket, profile_info, out);
            Log.d(LOG_TAG, "UpdateUserProfile res = " + res);
            return res != 0 ? -102 : res;
        }
    }

    public synchronized int listUserProfile(String cusid, String userticket, String deviceticket, HashMap<String, String> out) {
        String api_server_url = this.getAPIServerUrl();
        if (api_server_url.equals("")) {
            Log.d(LOG_TAG, "Fail to listUserProfile because mServicearea is empty");
            return -102;
        } else {
            out.clear();
            int res = AAEWebAPI.ListUserProfile(api_server_url, cusid, userticket, deviceticket, out);
            Log.d(LOG_TAG, "listUserProfile res = " + res);
            return res != 0 ? -102 : res;
        }
    }

    /**
     * Resolves a callee through the web API: it logs in as the callee's MAC-based user, lists the
     * profiles, finds the matching one and fills in the callee's fields. Return values: -101
     * service area failure, -102 login failure, -105 an exception from initAAEInfo, -103 listing
     * failure, -104 no match or a bad profile, 11 public device, and 0 otherwise.
     */
    public synchronized int checkCalleeStateByAAE(CalleeInfo calleeinfo) {
        String my_md5MacAddr = NatnlHelper.getMD5Hash(calleeinfo.MacAddress).toUpperCase();
        String username = calleeinfo.MacAddress.toUpperCase() + "@devices.service.example";
        String api_server_url = this.getAPIServerUrl();
        // Because getServiceArea returns early while a URL is set, this call does no lookup unless
        // API_SERVER_URL is empty.
        int ret = this.getServiceArea("", username, my_md5MacAddr, calleeinfo.cusid, calleeinfo.user_ticket);
        if (ret != 0) {
            return -101;
        } else {
            HashMap logininfo_out = new HashMap();
            ret = this.login(username, my_md5MacAddr, calleeinfo.cusid, calleeinfo.user_ticket, logininfo_out);
            // On login result 10 the API URL is emptied so that the next getServiceArea call
            // really queries again instead of returning 0 early. Login is then retried once, and
            // any failure in that second round returns -101 or -102.
            if (ret == 10) {
                NatnlConfig.API_SERVER_URL = "";
                ret = this.getServiceArea("", username, my_md5MacAddr, calleeinfo.cusid, calleeinfo.user_ticket);
                if (ret != 0) {
                    return -101;
                }

                ret = this.login(username, my_md5MacAddr, calleeinfo.cusid, calleeinfo.user_ticket, logininfo_out);
                if (ret != 0) {
                    return -102;
                }
            } else {
                if (ret != 0) {
                    return -102;
                }
            }

            try {
                // The helper is used without a null check; the try turns any exception here,
                // including a NullPointerException after deinit, into -105.
                ret = this.mNatnlHelper.initAAEInfo(logininfo_out);
                Log.d(LOG_TAG, "initAAEInfo = " + ret);
            } catch (Exception e) {
                return -105;
            }

            String cusid_str = (String)logininfo_out.get("cusid");
            String use_ticket_str = calleeinfo.user_ticket;
            String device_ticket = (String)logininfo_out.get("deviceticket");
            // The device ticket is written onto the caller's CalleeInfo before the profile
            // listing, so it stays set even if a later step returns -103 or -104.
            calleeinfo.DeviceTicket = device_ticket;
            logininfo_out.clear();
            ArrayList listprofile_out = new ArrayList();
            api_server_url = this.getAPIServerUrl();
            int res = AAEWebAPI.Listprofile(api_server_url, cusid_str, use_ticket_str, device_ticket, listprofile_out);
            // The same rule as in login: result 99 gets exactly one retry after one second.
            if (res == 99) {
                Log.d(LOG_TAG, "AAEWebAPI.Listprofile = " + res + " and will try again");

                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }

                res = AAEWebAPI.Listprofile(api_server_url, cusid_str, use_ticket_str, device_ticket, listprofile_out);
            }

            Log.d(LOG_TAG, "AAEWebAPI.Listprofile = " + res);
            if (res != 0) {
                return -103;
            } else {
                try {
                    Boolean stop_while = false;
                    Iterator iterator = listprofile_out.iterator();
                    JSONObject descObj = null;

                    HashMap tmp;
                    // Each profile's devicedesc is parsed as JSON. A profile whose JSON has a
                    // "mac" key matches only by MAC; only one without that key is matched by the
                    // callee's AAEDeviceID. A parse failure on any profile ends the whole method
                    // with -104 through the outer catch.
                    while(iterator.hasNext()) {
                        tmp = (HashMap)iterator.next();
                        String deviceid = (String)tmp.get("deviceid");
                        String devicedesc = (String)tmp.get("devicedesc");
                        String deviceip = (String)tmp.get("deviceip");
                        descObj = new JSONObject(devicedesc);
                        if (descObj.has("mac")) {
                            String con = descObj.getString("mac");
                            // A MAC match also overwrites AAEDeviceID with the profile's deviceid,
                            // so a caller that started with only a MAC gets the ID filled in.
                            if (calleeinfo.MacAddress.equals(con)) {
                                calleeinfo.AAEDeviceID = deviceid;
                                calleeinfo.device_ip = deviceip;
                                stop_while = true;
                                // keep the matched profile entry for the checks below
                                logininfo_out = tmp;
                                break;
                            }
                        } else if (calleeinfo.AAEDeviceID.equals(deviceid)) {
                            calleeinfo.device_ip = deviceip;
                            stop_while = true;
                            logininfo_out = tmp;
                            break;
                        }
                    }

                    // Because the loop breaks on a match, descObj still holds the matched
                    // profile's parsed description when it is tested below.
                    if (!stop_while) {
                        return -104;
                    } else {
                        // A public profile (public equal to 1) takes the direct path: it copies
                        // ddns_name and https_port when present and returns 11, skipping the
                        // status and tunnel checks.
                        if (descObj.has("public") && descObj.getInt("public") == 1) {
                            if (descObj.has("ddns_name")) {
                                calleeinfo.ddns_name = descObj.getString("ddns_name");
                            }

                            if (descObj.has("https_port")) {
                                calleeinfo.remote_port = descObj.getString("https_port");
                            }

                            return 11;
                        } else {
                            // A devicestatus that is missing or not numeric makes Integer.valueOf
                            // throw, and the outer catch turns that into -104.
                            String device_status = (String)logininfo_out.get("devicestatus");
                            if (Integer.valueOf(device_status) != 2 && device_status != "2") {
                                return -104;
                            } else {
                                try {
                                    String devicename = (String)logininfo_out.get("devicename");
                                    // Any device name other than the literal checked here returns
                                    // 0 at once, without reading aae_enable or tnlver.
                                    if (!devicename.equals("ASUS-Router")) {
                                        return 0;
                                    } else {
                                        int tnlver_num;
                                        String tnlver;
                                        if (descObj.has("aae_enable")) {
                                            tnlver_num = descObj.getInt("aae_enable");
                                            // aae_enable is tested as a bit mask against
                                            // NatnlConfig.tunnel_support. For example, with
                                            // tunnel_support 2, the value 1 gives 0 and returns
                                            // early, while 3 passes. When the key is missing, the
                                            // check is skipped.
                                            if ((tnlver_num & NatnlConfig.tunnel_support) <= 0) {
                                                Log.i(LOG_TAG, "AAEWebAPI check aae_enable = " + tnlver_num + " and skip");
                                                return 0;
                                            }
                                        }

                                        if (descObj.has("tnlver")) {
                                            tnlver = descObj.getString("tnlver");
                                        } else {
                                            tnlver = "";
                                        }

                                        if ("".equals(tnlver)) {
                                            return 0;
                                        }

                                        // The dotted version is flattened by removing the dots and
                                        // read as one number, which is then compared with 20010.
                                        // For example, "20.0.11" becomes 20011 and sets
                                        // AAE_UseSCTP, while "2.0.10" becomes 2010 and leaves it
                                        // unchanged.
                                        String[] tnlver_str = tnlver.split("\\.");
                                        if (tnlver_str != null && tnlver_str.length > 0) {
                                            try {
                                                tnlver = "";

                                                for(tnlver_num = 0; tnlver_num < tnlver_str.length; ++tnlver_num) {
                                                    tnlver = tnlver + tnlver_str[tnlver_num];
                                                }

                                                long tnlver_long = Long.parseLong(tnlver);
                                                if (tnlver_long > 20010L) {
                                                    calleeinfo.AAE_UseSCTP = true;
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // The deviceid is written again from the matched profile,
                                        // which for a MAC match repeats the value assigned inside
                                        // the loop.
                                        calleeinfo.AAEDeviceID = (String)logininfo_out.get("deviceid");
                                        return 0;
                                    }
                                } catch (Exception e) {
                                    // Any failure in this router-specific part still returns 0,
                                    // which counts as success to the caller.
                                    e.printStackTrace();
                                    return 0;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return -104;
                }
            }
        }
    }

    /**
     * Unlike most methods here it is not synchronized and never touches
     * NatnlConfig.API_SERVER_URL: the service area goes into a local map and its "servicearea"
     * value is used directly for this one login. It returns -101 or -102 on failure and 0 on
     * success.
     */
    public int getFCMToken(String mac, String pns_id) {
        String my_md5MacAddr = NatnlHelper.getMD5Hash(mac).toUpperCase();
        String username = mac.toUpperCase() + "@devices.service.example";
        String my_md5MacAddr_pnstoken = this.getMyMD5HashDeviceID();
        HashMap logininfo_out = new HashMap();
        int ret = AAEWebAPI.GetServiceArea("", username, my_md5MacAddr, "", "", logininfo_out);
        if (ret != 0) {
            return -101;
        } else {
            String api_server_url = (String)logininfo_out.get("servicearea");
            logininfo_out.clear();
            // Here the pns_id takes the argument position that login fills with "android-app", and
            // the hashed own device ID goes where login passes the caller's hashed ID.
            ret = AAEWebAPI.Login(api_server_url, username, my_md5MacAddr, "", "", my_md5MacAddr_pnstoken, pns_id, "0001", "13", "1", logininfo_out);
            if (ret != 0) {
                return -102;
            } else {
                String aae_pns_serverinfo_str = (String)logininfo_out.get("pnsserverinfo");
                return ret;
            }
        }
    }

    /**
     * Logs in as the MAC-based user through a service area looked up locally, then registers the
     * push token with the deviceid, deviceticket and cusid returned by that login. It returns
     * -101, -102 or -1001 depending on which step fails.
     */
    public int sendTokenToDMServer(String mac, String pnstoken, String pnsid) {
        String my_md5MacAddr = NatnlHelper.getMD5Hash(mac).toUpperCase();
        String username = mac.toUpperCase() + "@devices.service.example";
        String device_id = this.getMyMD5HashDeviceID();
        HashMap logininfo_out = new HashMap();
        int ret = AAEWebAPI.GetServiceArea("", username, my_md5MacAddr, "", "", logininfo_out);
        if (ret != 0) {
            return -101;
        } else {
            String api_server_url = (String)logininfo_out.get("servicearea");
            logininfo_out.clear();
            ret = AAEWebAPI.Login(api_server_url, username, my_md5MacAddr, "", "", device_id, pnsid, "0001", "13", "1", logininfo_out);
            if (ret != 0) {
                return -102;
            } else {
                String cusid = (String)logininfo_out.get("cusid");
                String aae_deviceid = (String)logininfo_out.get("deviceid");
                String device_ticket = (String)logininfo_out.get("deviceticket");
                String aae_pns_serverinfo_str = (String)logininfo_out.get("pnsserverinfo");

                logininfo_out.clear();
                // The registration goes to the fixed NatnlConfig.API_SERVER address, not to the
                // service area just returned or the current API_SERVER_URL.
                String api_url = NatnlConfig.API_SERVER + "/aae/pns_reg";
                ret = AAEWebAPI.pnsReg(api_url, cusid, aae_deviceid, device_ticket, pnstoken, logininfo_out);
                if (ret != 0) {
                    return -1001;
                }

                return ret;
            }
        }
    }

    /**
     * Uses the cached or newly fetched API URL and passes 0 as the final API-level argument,
     * whereas exchangeDMTicket passes NatnlConfig.DM_API_LEVEL.
     */
    public synchronized int exchangeEndpointTicket(String global_cusid, String global_passwd, String montior_ticket, HashMap<String, String> out) {
        int ret = this.getServiceArea(global_cusid, global_passwd, montior_ticket, "", "");
        if (ret != 0) {
            return ret;
        } else {
            String device_id = this.getMyMD5HashDeviceID();
            out.clear();
            ret = AAEWebAPI.exchangeDMTicket(this.getAPIServerUrl(), global_cusid, global_passwd, montior_ticket, device_id, "android-app", "0001", "13", "1", 0, out);
            // The storage and DDNS URLs are updated from any non-empty values in out whether or
            // not the exchange returned 0, so a failed exchange can still move them.
            if (out.get("webstorageinfo") != null && !out.get("webstorageinfo").equals("")) {
                NatnlConfig.STORAGE_SERVER_URL = out.get("webstorageinfo");
            }

            if (out.get("ddnsinfo") != null && !out.get("ddnsinfo").equals("")) {
                NatnlConfig.DDNS_SERVER_URL = out.get("ddnsinfo");
            }

            return ret;
        }
    }

    /**
     * Returns getServiceArea's error unchanged (-101), and otherwise returns the raw exchange
     * result without mapping it.
     */
    public synchronized int exchangeDMTicket(String global_cusid, String global_passwd, String montior_ticket, HashMap<String, String> out) {
        int ret = this.getServiceArea(global_cusid, global_passwd, montior_ticket, "", "");
        if (ret != 0) {
            return ret;
        } else {
            String devicename = this.getMyMD5HashDeviceID();
            out.clear();
            ret = AAEWebAPI.exchangeDMTicket(this.getAPIServerUrl(), global_cusid, global_passwd, montior_ticket, devicename, "android-app", "0001", "13", "1", NatnlConfig.DM_API_LEVEL, out);
            return ret;
        }
    }

    /**
     * Both refresh-ticket queries return the raw result, since ret != 0 ? ret : 0 always equals
     * ret. The empty-URL check matters only if the service area lookup stored an empty value.
     */
    public synchronized int queryEndpointUserTicketByRefreshTicket(String cusid, String userTicket, String isRefreshTicket, String refresh_ticket, HashMap<String, String> out) {
        int ret = this.getServiceArea("", "", "", cusid, userTicket);
        if (ret != 0) {
            return ret;
        } else {
            String api_server_url = this.getAPIServerUrl();
            if (api_server_url.equals("")) {
                Log.d(LOG_TAG, "Fail to query DM user ticket because mServicearea is empty");
                return -102;
            } else {
                ret = AAEWebAPI.queryEndpointUserTicketByRefreshTicket(api_server_url, cusid, refresh_ticket, isRefreshTicket, out);
                return ret != 0 ? ret : 0;
            }
        }
    }

    public synchronized int queryDMUserTicketByRefreshTicket(String cusid, String userTicket, String isRefreshTicket, String refresh_ticket, HashMap<String, String> out) {
        int ret = this.getServiceArea("", "", "", cusid, userTicket);
        if (ret != 0) {
            return ret;
        } else {
            String api_server_url = this.getAPIServerUrl();
            if (api_server_url.equals("")) {
                Log.d(LOG_TAG, "Fail to query DM user ticket because mServicearea is empty");
                return -102;
            } else {
                ret = AAEWebAPI.queryDMUserTicketByRefreshTicket(api_server_url, cusid, refresh_ticket, isRefreshTicket, out);
                return ret != 0 ? ret : 0;
            }
        }
    }

    /**
     * The URL is read right after getServiceArea, so it reflects a lookup that this same call may
     * just have done.
     */
    public synchronized int queryDMUserRefreshTicket(String cusid, String userTicket, HashMap<String, String> out) {
        int ret = this.getServiceArea("", "", "", cusid, userTicket);
        String api_server_url = this.getAPIServerUrl();
        if (ret != 0) {
            return ret;
        } else {
            if (api_server_url.equals("")) {
                Log.d(LOG_TAG, "Fail to query DM user refresh ticket because mServicearea is empty");
                return -102;
            } else {
                String deviceID = this.getMyMD5HashDeviceID();
                ret = AAEWebAPI.queryDMUserRefreshTicket(api_server_url, cusid, deviceID, userTicket, out);
                return ret != 0 ? ret : 0;
            }
        }
    }

    /**
     * Logs in with the two tickets as username and password, then sends a profile update whose
     * JSON body sets googleRefreshToken to an empty string. Keys missing from the login result
     * become empty strings instead of null.
     */
    public synchronized int clearRefreshTokenFromDM(String refreshTicket, String userTicket, HashMap<String, String> out) {
        int ret = this.getServiceArea("", refreshTicket, userTicket, "", "");
        if (ret != 0) {
            return -101;
        } else {
            ret = this.login(refreshTicket, userTicket, "", "", out);
            if (ret != 0) {
                return -102;
            } else {
                String cusid_str = out.get("cusid") != null ? out.get("cusid") : "";
                String device_ticket = out.get("deviceticket") != null ? out.get("deviceticket") : "";
                String devID = out.get("deviceid") != null ? out.get("deviceid") : "";
                out.clear();
                ret = this.updateUserProfile(cusid_str, device_ticket, devID, "{\"googleRefreshToken\": \"\"}", out);
                // An update failure is reported as -101, the same code used for a service area
                // failure, so callers cannot tell the two steps apart.
                return ret != 0 ? -101 : ret;
            }
        }
    }

    /**
     * This method and the next two share one sequence: service area, then login with the user's
     * cusid and ticket to get this device's deviceid and deviceticket, then the request signed
     * with those. A login failure returns -102; the request's own result is returned unchanged.
     */
    public synchronized int setUserPin(String cusid, String userTicket, String userPin, HashMap<String, String> out) {
        int ret = this.getServiceArea("", "", "", cusid, userTicket);
        String api_server_url = this.getAPIServerUrl();
        if (ret != 0) {
            return ret;
        } else if (api_server_url.equals("")) {
            Log.d(LOG_TAG, "Fail to set user pin because mServicearea is empty");
            return -102;
        } else {
            ret = this.login("", "", cusid, userTicket, out);
            if (ret != 0) {
                return -102;
            } else {
                String deviceID = out.get("deviceid");
                String devToken = out.get("deviceticket");
                out.clear();
                ret = AAEWebAPI.setUserPin(api_server_url, cusid, deviceID, devToken, userPin, out);
                return ret != 0 ? ret : 0;
            }
        }
    }

    public synchronized int queryUserPin(String cusid, String userTicket, HashMap<String, String> out) {
        int ret = this.getServiceArea("", "", "", cusid, userTicket);
        String api_server_url = this.getAPIServerUrl();
        if (ret != 0) {
            return ret;
        } else if (api_server_url.equals("")) {
            Log.d(LOG_TAG, "Fail to query user pin because mServicearea is empty");
            return -102;
        } else {
            ret = this.login("", "", cusid, userTicket, out);
            if (ret != 0) {
                return -102;
            } else {
                String deviceID = out.get("deviceid");
                String devToken = out.get("deviceticket");
                out.clear();
                ret = AAEWebAPI.queryUserPin(api_server_url, cusid, deviceID, devToken, out);
                return ret != 0 ? ret : 0;
            }
        }
    }

    /**
     * deviceID is the device to unbind, while myDeviceID from login identifies the calling device.
     * Mixing the two up would unbind the wrong device.
     */
    public synchronized int unbindDevice(String cusid, String userTicket, String deviceID, HashMap<String, String> out) {
        int ret = this.getServiceArea("", "", "", cusid, userTicket);
        String api_server_url = this.getAPIServerUrl();
        if (ret != 0) {
            return ret;
        } else if (api_server_url.equals("")) {
            Log.d(LOG_TAG, "Fail to query unbind device because mServicearea is empty");
            return -102;
        } else {
            out.clear();
            ret = this.login("", "", cusid, userTicket, out);
            if (ret != 0) {
                return -102;
            } else {
                String myDeviceID = out.get("deviceid");
                String devToken = out.get("deviceticket");
                out.clear();
                ret = AAEWebAPI.unbinddevice(api_server_url, cusid, myDeviceID, devToken, deviceID, out);
                return ret;
            }
        }
    }

    /**
     * The three DDNS calls use whatever NatnlConfig.DDNS_SERVER_URL holds at the moment, which
     * login and exchangeEndpointTicket may have replaced.
     */
    public synchronized int registerDDNSName(String ddnsName, String prefix, String publicIP, String intranetIP, String httpsPort, String enableRpt, String enableDec, String extendData, String eid, HashMap<String, String> out) {
        String ddnsServerUrl = NatnlConfig.DDNS_SERVER_URL;
        return AAEWebAPI.registerDDNSName(ddnsServerUrl, ddnsName, prefix, publicIP, intranetIP, httpsPort, enableRpt, enableDec, extendData, eid, out);
    }

    public synchronized int unregisterDDNSName(String ddnsName, String hostName, String enDec, String sign, String eid, String mode, String privCmd, HashMap<String, String> out) {
        String ddnsServerUrl = NatnlConfig.DDNS_SERVER_URL;
        return AAEWebAPI.unregisterDDNSName(ddnsServerUrl, ddnsName, hostName, enDec, sign, eid, mode, privCmd, out);
    }

    public synchronized int listOwnHostnames(String model, String fwVersion, String cusid, String EID, HashMap<String, String> out) {
        String ddnsServerUrl = NatnlConfig.DDNS_SERVER_URL;
        return AAEWebAPI.listOwnHostnames(ddnsServerUrl, model, fwVersion, cusid, EID, out);
    }

    /**
     * Returns false on any step failure, so a false result does not show whether the device is
     * unbound or the lookup failed. It is not synchronized, though the calls it makes are.
     */
    public Boolean checkDeviceIsBoundToThisAccount(String deviceid, String cusid, String userticket) {
        HashMap out = new HashMap();
        int ret = this.getServiceArea("", "", "", cusid, userticket);
        String api_server_url = this.getAPIServerUrl();
        if (ret != 0) {
            return false;
        } else {
            ret = this.login("", "", cusid, userticket, out);
            if (ret != 0) {
                return false;
            } else {
                String devicetoken = (String)out.get("deviceticket");
                out.clear();
                ArrayList listprofile_out = new ArrayList();
                ret = AAEWebAPI.Listprofile(api_server_url, cusid, userticket, devicetoken, listprofile_out);
                if (ret != 0) {
                    return false;
                } else {
                    Iterator iterator = listprofile_out.iterator();

                    HashMap tmp;
                    // A linear search that returns true at the first profile whose deviceid equals
                    // the given one, and false when the list runs out, including when it is empty.
                    do {
                        if (!iterator.hasNext()) {
                            return false;
                        }

                        tmp = (HashMap)iterator.next();
                    } while(!((String)tmp.get("deviceid")).equals(deviceid));

                    return true;
                }
            }
        }
    }

    /**
     * A convenience overload: it makes sure a service area URL exists, then logs in with the
     * user's cusid and ticket. It returns the service area error (-101) or login's result.
     */
    public int login(String cusid, String userticket, HashMap<String, String> out) {
        int ret = this.getServiceArea("", "", "", cusid, userticket);
        if (ret != 0) {
            return ret;
        } else {
            ret = this.login("", "", cusid, userticket, out);
            return ret;
        }
    }

    /**
     * Lists profiles with the current API URL as it stands, without calling getServiceArea or
     * checking for an empty URL first.
     */
    public int updateAccountDevices(String cusid, String userticket, String deviceticket, ArrayList<HashMap<String, String>> out) {
        int res = AAEWebAPI.Listprofile(this.getAPIServerUrl(), cusid, userticket, deviceticket, out);
        return res != 0 ? res : 0;
    }

    /**
     * The three methods that follow call the global OAuth server and return its result unchanged;
     * the three after them use NatnlConfig.OAUTH_SERVER_CN instead.
     */
    public synchronized int acquireASUSNWToken(String account, String authCode, HashMap<String, String> out) {
        String server_url = NatnlConfig.OAUTH_SERVER;
        int res = AAEWebAPI.AcquireASUSNWToken(server_url, account, authCode, out);
        Log.d(LOG_TAG, "acquireASUSNWToken res = " + res);
        return res;
    }

    public synchronized int acquireASUSNWTokenByRefreshToken(String refreshToken, String account, HashMap<String, String> out) {
        String server_url = NatnlConfig.OAUTH_SERVER;
        int res = AAEWebAPI.AcquireASUSNWTokenByRefresh(server_url, refreshToken, account, out);
        Log.d(LOG_TAG, "acquireASUSNWTokenByRefreshToken res = " + res);
        return res;
    }

    public synchronized int queryASUSUserInfo(String account, String accessToken, HashMap<String, String> out) {
        String server_url = NatnlConfig.OAUTH_SERVER;
        int res = AAEWebAPI.CheckASUSNWTokenOwner(server_url, account, accessToken, out);
        Log.d(LOG_TAG, "queryASUSUserInfo res = " + res);
        return res;
    }

    public synchronized int queryNicknameByASUSUserID(String account, String accessToken, HashMap<String, String> out) {
        String server_url = NatnlConfig.OAUTH_SERVER;
        int res = AAEWebAPI.AcquireNicknameByASUSUserID(server_url, account, accessToken, out);
        Log.d(LOG_TAG, "queryASUSUserInfo res = " + res);
        return res;
    }

    public synchronized int acquireASUSCNNWToken(String account, String authCode, HashMap<String, String> out) {
        String server_url = NatnlConfig.OAUTH_SERVER_CN;
        int res = AAEWebAPI.AcquireASUSCNNWToken(server_url, account, authCode, out);
        Log.d(LOG_TAG, "acquireASUSCNNWToken res = " + res);
        return res;
    }

    public synchronized int acquireASUSCNNWTokenByRefreshToken(String refreshToken, HashMap<String, String> out) {
        String server_url = NatnlConfig.OAUTH_SERVER_CN;
        int res = AAEWebAPI.AcquireASUSCNNWTokenByRefresh(server_url, refreshToken, out);
        Log.d(LOG_TAG, "acquireASUSCNNWTokenByRefreshToken res = " + res);
        return res;
    }

    public synchronized int queryASUSCNUserInfo(String username, HashMap<String, String> out) {
        String server_url = NatnlConfig.OAUTH_SERVER_CN;
        int res = AAEWebAPI.AcquireASUSCNUserInfo(server_url, username, out);
        Log.d(LOG_TAG, "queryASUSCNUserInfo res = " + res);
        return res;
    }

    /**
     * The next five methods pass through to GoogleWebAPI and return its result unchanged, logging
     * it except on revoke.
     */
    public synchronized int queryGoogleRefreshTokenByAuthCode(String authCode, HashMap<String, String> out) {
        int res = GoogleWebAPI.queryGoogleRefreshToken(authCode, out);
        Log.d(LOG_TAG, "queryGoogleRefreshTokenByAuthCode res = " + res);
        return res;
    }

    public synchronized int revokeGoogleRefreshToken(String refreshToken, HashMap<String, String> out) {
        int res = GoogleWebAPI.revokeGoogleRefreshToken(refreshToken, out);
        return res;
    }

    public synchronized int queryGoogleIdTokenByRefreshToken(String refreshToken, HashMap<String, String> out) {
        int res = GoogleWebAPI.UpdateGoogleIdToken(refreshToken, out);
        Log.d(LOG_TAG, "queryGoogleIdTokenByRefreshToken res = " + res);
        return res;
    }

    public synchronized int verifyGoogleIdToken(String id_token, HashMap<String, String> out) {
        int res = GoogleWebAPI.VerifyGoogleIdToken(id_token, out);
        Log.d(LOG_TAG, "verifyGoogleIdToken res = " + res);
        return res;
    }

    public synchronized int queryGoogleUserInfo(String accessToken, HashMap<String, String> out) {
        int res = GoogleWebAPI.queryUserInfo(accessToken, out);
        Log.d(LOG_TAG, "queryGoogleUserInfo res = " + res);
        return res;
    }

    /**
     * Every storage call identifies this device by the hashed device ID. Only this call and
     * uploadFile collapse nonzero results to -102; the others return StorageWebAPI's result as it
     * is.
     */
    public synchronized int queryStorageAccessToken(String global_cusid, String global_ticket, HashMap<String, String> out) {
        int ret = StorageWebAPI.queryStorageAccessToken(global_cusid, global_ticket, this.getMyMD5HashDeviceID(), out);
        return ret != 0 ? -102 : ret;
    }

    public synchronized String queryStorageUploaderFileUrl(String accessToken, String path, HashMap<String, String> out) {
        return StorageWebAPI.queryStorageUploaderFileUrl(accessToken, this.getMyMD5HashDeviceID(), path, out);
    }

    public synchronized int updateStorageRouterUploadFile(String accessToken, String path, HashMap<String, String> out) {
        int res = StorageWebAPI.updateStorageRouterUploadFile(accessToken, this.getMyMD5HashDeviceID(), path, out);
        return res;
    }

    public synchronized int deleteStorageRouterUploadFile(String accessToken, String path, HashMap<String, String> out) {
        int res = StorageWebAPI.deleteStorageRouterUploadFile(accessToken, this.getMyMD5HashDeviceID(), path, out);
        return res;
    }

    public synchronized int getStorageRouterUploadFile(String accessToken, String path, HashMap<String, String> out) {
        int res = StorageWebAPI.getStorageRouterUploadFile(accessToken, this.getMyMD5HashDeviceID(), path, out);
        return res;
    }

    public synchronized int listStorageRouterUploadFile(String accessToken, HashMap<String, String> out) {
        int res = StorageWebAPI.listStorageRouterUploadFile(accessToken, this.getMyMD5HashDeviceID(), out);
        return res;
    }

    public synchronized int uploadFile(Context c, String url, String path, HashMap<String, String> out) {
        int res = StorageWebAPI.uploadFile(c, url, path, out);
        return res != 0 ? -102 : res;
    }

    /**
     * Both hostname methods pass through to ParseFunction and keep no state in this class.
     */
    public void addCustomTrustHostname(String trustedHostname) {
        ParseFunction.addCustomTrustHostname(trustedHostname);
    }

    public void enableCustomHostnameVerifier() {
        ParseFunction.customHostnameVerifier();
    }


}
