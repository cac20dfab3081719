/*
 * Wraps a DUTUtil instance for talking to a router. init creates the instance and sets a 5-unit
 * connect timeout, and most instance methods check it before forwarding. Discovery, debug and
 * version instead call static DUTUtil methods directly. signIn works out the address, port and SSL
 * flag from a NetworkHeader, sets the host and then authorizes, after which the cloud, smart-sync,
 * EULA and support queries are issued. Library return codes pass through unchanged, and signIn,
 * agreeASUSEULA and getRCSupport treat 0 as success.
 */
package com.valvibex.aicloud.library;

import com.valvibex.DUTUtil.DUTUtil;
import com.valvibex.DUTUtil.DUT_PKT_GET_INFO;
import com.valvibex.DUTUtil.SMARTSYNC_INFO;
import com.valvibex.aicloud.AppGlobalVariable;
import com.valvibex.aicloud.MyFunctions;
import com.valvibex.aicloud.NetworkHeader;
import com.valvibex.aicloud.util.JSONUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ASUSDUTUtil {
    DUTUtil mDUTUtil = null;

    /**
     * Call this first: until it runs, the guarded methods return a default value without
     * contacting any device.
     */
    public boolean init() {
        mDUTUtil = new DUTUtil();
        mDUTUtil.init();
        mDUTUtil.connectTimeout(5);
        return true;
    }

    public void debug(boolean enable) {
        DUTUtil.debug(enable);
    }

    public  String version() {
        return DUTUtil.libVersionText();
    }

    /**
     * Fills deviceList with the devices found and passes 1000 and 10 through unchanged. It does
     * not depend on init.
     */
    public int deviceDiscovers(ArrayList<DUT_PKT_GET_INFO> deviceList) {
        return DUTUtil.deviceDiscovers(1000, 10,  deviceList);
    }

    public int deviceDiscover(ArrayList<DUT_PKT_GET_INFO> deviceList) {
        return DUTUtil.deviceDiscover(1000, deviceList);
    }

    public int hostAddress(String address, int port, int protocol) {
        if(mDUTUtil == null) {
            return 0;
        }
        return mDUTUtil.hostAddress(address, port, protocol);
    }

    public int login(String username, String password) {
        if(mDUTUtil == null) {
            return 0;
        }
        return mDUTUtil.authorization(username, password);
    }

    /**
     * Sets ssl to 1 only when ConfigProtocolType is 1, and then uses ConfigHttpsPort; otherwise it
     * uses plain port 80. For example, protocol 1 with HTTPS port 8443 gives hostAddress(ip, 8443,
     * 1), while protocol 0 gives hostAddress(ip, 80, 0). A tunnel contact always targets loopback.
     * Both calls go through the instance held by AppGlobalVariable.
     */
    public int signIn(NetworkHeader netHeader){
        if(mDUTUtil == null) {
            return -1;
        }
        try {
            ASUSDUTUtil rtUtil = AppGlobalVariable.getInstance().getDUTUtil();
            int protocolType = netHeader.ConfigProtocolType;
            int ssl = protocolType == 1 ? 1 : 0;
            int port = ssl == 1 ? netHeader.ConfigHttpsPort : 80;
            String ipAddress = MyFunctions.inetNtoA(netHeader.IPAddress);
            if(netHeader.contactType == NetworkHeader.CONTACT_WITH_TUNNEL){
                ipAddress = "127.0.0.1";
            }
            int rtStatus = rtUtil.hostAddress(ipAddress, port,ssl);
            if(rtStatus != 0){
                return rtStatus;
            }

            // The stored password is URL-encoded and is decoded as UTF-8 here. A malformed
            // encoding throws and ends as -1.
            rtStatus = rtUtil.login(netHeader.Account, URLDecoder.decode(netHeader.Password, "UTF-8"));
            return rtStatus;
        }catch(Exception e){
            return -1;
        }
    }

    /**
     * Same address logic as above, but the credentials are used as given with no decoding.
     * Exceptions are not caught here.
     */
    public int signIn(NetworkHeader netHeader  ,String account, String password){
        if(mDUTUtil == null) {
            return -1;
        }

        ASUSDUTUtil rtUtil = AppGlobalVariable.getInstance().getDUTUtil();
        int protocolType = netHeader.ConfigProtocolType;
        int ssl = protocolType == 1 ? 1 : 0;
        int port = ssl == 1 ? netHeader.ConfigHttpsPort : 80;
        String ipAddress = MyFunctions.inetNtoA(netHeader.IPAddress);
        if(netHeader.contactType == NetworkHeader.CONTACT_WITH_TUNNEL){
            ipAddress = "127.0.0.1";
        }
        int rtStatus = rtUtil.hostAddress(ipAddress, port,ssl);
        if(rtStatus != 0){
            return rtStatus;
        }

        rtStatus = rtUtil.login(account, password);
        return rtStatus;
    }

    public int enableAiCloud(int appsUKey, int diskUKey, String enc_accsss_token, int smartSync) {
        if(mDUTUtil == null) {
            return 0;
        }
        return mDUTUtil.RT_enableAiCloud(appsUKey, diskUKey, enc_accsss_token, smartSync);
    }

    public int getSmartSync(SMARTSYNC_INFO smartSyncInfo) {
        if(mDUTUtil == null) {
            return 0;
        }
        return mDUTUtil.RT_getSmartSync(smartSyncInfo);
    }

    public int addSmartSync(byte bBooth, String name, String path, byte bMode, String content) {
        if(mDUTUtil == null) {
            return 0;
        }
        return mDUTUtil.RT_addSmartSync(bBooth, name, path, bMode, content);
    }

    public int delSmartSync() {
        if(mDUTUtil == null) {
            return 0;
        }
        return mDUTUtil.RT_delSmartSync();
    }

    /**
     * Returns true when the device reports no EULA support (eula_support missing or 0), or when
     * ASUS_EULA is 1 with a non-empty time. For example,
     * {"eula_support":1,"ASUS_EULA":1,"ASUS_EULA_time":""} gives false. An empty reply or a parse
     * error also gives false.
     */
    public boolean hasASUSEULA(){
        boolean bAgree = false;
        StringBuilder outEulaData = new StringBuilder();
        mDUTUtil.RT_get_ASUS_EULA(outEulaData);
        try {
            if(outEulaData.length() > 0){
                JSONObject jasonObj = JSONUtils.parseJSON(outEulaData.toString());
                int eula_support = 0;
                if(jasonObj.has("eula_support")){
                    eula_support = jasonObj.getInt("eula_support");
                }

                if(eula_support == 0){
                    bAgree = true;
                }else{
                    int ASUS_EULA = 0;
                    String eulaTime = "";
                    if(jasonObj.has("ASUS_EULA")){
                        ASUS_EULA = jasonObj.getInt("ASUS_EULA");
                    }
                    if(jasonObj.has("ASUS_EULA_time")){
                        eulaTime = jasonObj.getString("ASUS_EULA_time");
                    }
                    if(1 == ASUS_EULA && !eulaTime.equals("")){
                        bAgree = true;
                    }else{
                        bAgree = false;
                    }
                }
            }

        }catch(Exception e){

        }
        return bAgree;
    }

    public boolean agreeASUSEULA(){
        boolean bAgree = false;
        int rtValue;
        try {
            JSONObject jasonObj = JSONUtils.parseJSON();
            // Sends the value as the string "1". A device result of 0 counts as accepted.
            jasonObj.put("ASUS_EULA", "1");
            String jsonStr = jasonObj.toString();

            rtValue = mDUTUtil.RT_set_ASUS_EULA(jsonStr);
            if(rtValue == 0){
                bAgree = true;
            }else{
                bAgree = false;
            }

        }catch(Exception e){

        }
        return bAgree;
    }

    /**
     * Returns the parsed reply only when the call returns 0, and null on any other code or on a
     * parse failure.
     */
    public JSONObject getRCSupport(){
        if(mDUTUtil == null) {
            return null;
        }

        try {

            StringBuilder outRCSupport = new StringBuilder();
            int rtValue;
            rtValue = mDUTUtil.RT_getRCSupport(outRCSupport);
            if(rtValue == 0) {
                return JSONUtils.parseJSON(outRCSupport.toString());
            }
        }catch (Exception e){

        }
        return null;
    }

    /**
     * Returns an empty string before init, even though the lookup itself is static.
     */
    public String strError(int err) {
        if(mDUTUtil == null) {
            return "";
        }
        return DUTUtil.strError(err);
    }
}
