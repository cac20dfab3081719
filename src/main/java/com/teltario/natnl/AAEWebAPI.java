/*
 * Static client for a cloud account and device-management service, with one method per remote
 * call. Most methods check their string inputs for emptiness, build the URL from
 * NatnlConfig.URL_PROTOCAL, a host and an endpoint path, and send the request. The request goes
 * through a ParseFunction XML or JSON helper, or through a raw HttpsURLConnection for the /connect
 * endpoints. Each method copies the parsed response fields into a caller-supplied map and returns
 * an integer status. The static mAPPCookieSID is shared by all calls: Listprofile, Login, the DDNS
 * methods and one branch of GetServiceArea overwrite it, and later calls send whatever value was
 * last written. The DDNS methods chain two requests, first getting a ddnstoken and then using it
 * in a second request.
 */
package com.teltario.natnl;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Every public method is static and returns an int. On a normal exchange this is the status parsed
 * from the response, or 0 after HTTP 200 on the /connect calls. It is 99 when input checks fail,
 * no document comes back or parsing throws. The push calls return 98 when their inputs are empty,
 * and the DDNS methods return 1 when one of their steps fails.
 */
public class AAEWebAPI {

    private static final String LOG_TAG = "AAEWebAPI";
    /**
     * Cookie SID sent with most XML requests. Because it is static, a SID chosen by Listprofile,
     * Login, the DDNS methods or GetServiceArea stays in place for later calls such as
     * UpdateProfile, ListUserProfile, pnsReg, the push calls and the fallback in getServiceId, so
     * the result of those calls depends on which method ran before them.
     */
    public static String mAPPCookieSID = NatnlConfig.AIHOME_COOKIE_SID;
    /**
     * Version string passed with every XML request; it is empty until a caller assigns it, and
     * nothing in this class changes it.
     */
    public static String mAPPVersion = "";
    /**
     * Posts a hand-built XML body to /aae/updateprofile. Only cusid, deviceid, deviceticket and
     * devicenat carry values; the other profile tags are sent empty. No input is checked before
     * sending, and the cookie SID used is whatever the shared field holds at call time.
     */
    public static int UpdateProfile(String ipaddr, String cusId, String deviceTicket, String deviceId, int deviceNat, HashMap<String, String> outputLoginResp)
    {
        String reqURL = NatnlConfig.URL_PROTOCAL + ipaddr + "/aae/updateprofile";
        // Fallback status: it is returned unchanged when the transmit helper gives back null or
        // when anything inside the try throws before the status is parsed.
        int rStatus = 99;

        // Values are concatenated between the tags with no escaping, so callers must pass text
        // that is already valid as XML element content.
        String content = "<updateprofile>";
        content += "<cusid>" + cusId + "</cusid>";
        content += "<deviceid>" + deviceId + "</deviceid>";
        content += "<deviceticket>" + deviceTicket + "</deviceticket>";
        content += "<profile>";
        content += "<devicename></devicename>";
        content += "<deviceservice></deviceservice>";
        content += "<devicestatus></devicestatus>";
        content += "<permission></permission>";
        content += "<devicenat>" + deviceNat + "</devicenat>";
        content += "<devicedesc></devicedesc>";
        content += "</profile>";
        content += "</updateprofile>";
        try {
            // The update uses transmitUpdatePropFileXMLDocument with a prebuilt body, not the
            // parameter-map form used by the list and login calls. The root name "updateprofile"
            // is passed alongside, with the API level and version.
            Document responseXML = ParseFunction.transmitUpdatePropFileXMLDocument(reqURL, "updateprofile", NatnlConfig.DM_API_LEVEL, mAPPCookieSID, mAPPVersion, content);
            if (responseXML != null) {
                // parse responseXML
                String rootTagName = "updateprofile";
                // The response is parsed into a private map first and then merged in. The caller's
                // map gains the response keys, with existing values for the same keys overwritten,
                // and keeps any other keys it already had.
                HashMap<String, String> outputListProfileResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, outputListProfileResp);
                if (outputLoginResp != null) {
                    for (Map.Entry<String, String> entry : outputListProfileResp.entrySet()) {
                        outputLoginResp.put(entry.getKey(), entry.getValue());
                    }
                }
                // Integer.parseInt throws when "status" is absent (null) or not numeric. The catch
                // then leaves 99, but the caller's map has already received every parsed field by
                // this point.
                rStatus = Integer.parseInt(outputListProfileResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return rStatus;
    }

    /**
     * Fetches the profile list for a customer and device ticket from /aae/listprofile. On status 0
     * it hands the same document to parseResponseXML2 with root tag "profile", which fills
     * deviceInfo with one map per profile entry.
     */
    public static int Listprofile(String ipaddr, String cusId, String userticket, String deviceticket, ArrayList<HashMap<String, String>> deviceInfo) {
        String reqURL = "";
        int rStatus = 99;
        // ipaddr, cusId and deviceticket must be non-empty, or 99 is returned before any request.
        // userticket is not checked here, but it must be non-null because the cookie choice below
        // calls isEmpty on it outside the try.
        if (ipaddr == null || ipaddr.isEmpty()) {
            Log.d(LOG_TAG, "Listprofile server input fail");
            return rStatus;
        }
        if (cusId == null || cusId.isEmpty()) {
            Log.d(LOG_TAG, "Listprofile cusid input fail");
            return rStatus;
        }
        if (deviceticket == null || deviceticket.isEmpty()) {
            Log.d(LOG_TAG, "Listprofile deviceticket input fail");
            return rStatus;
        }

        reqURL = NatnlConfig.URL_PROTOCAL + ipaddr + "/aae/listprofile";

        // friendid is always sent empty, so the list is requested for the caller's own customer
        // id.
        HashMap params = new HashMap();
        params.put("cusid", cusId);
        params.put("userticket", userticket);
        params.put("deviceticket", deviceticket);
        params.put("friendid", "");

        // Cookie rule: the binding SID is chosen only when cusId and userticket are both non-empty
        // and cusId does not contain the fixed domain suffix. For example, cusId "abc" with ticket
        // "t1" selects the binding SID, while an empty ticket or a cusId carrying that suffix
        // selects the default SID. The choice is stored in the shared field, so later calls reuse
        // it.
        if (!cusId.isEmpty() && !userticket.isEmpty() && !cusId.contains("@asuscomm.com"))
            mAPPCookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        else
            mAPPCookieSID = NatnlConfig.AIHOME_COOKIE_SID;

        try {
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "listprofile", NatnlConfig.DM_API_LEVEL, mAPPCookieSID, mAPPVersion, params);
            if (responseXML != null) {
                // The document is turned back into a string only for the debug log; parsing below
                // works on the Document itself.
                String strResponseXML = ParseFunction.getStringFromDocument(responseXML);
                Log.d(LOG_TAG, "listprofile, HTTP response is " + strResponseXML);

                // parse responseXML
                String rootTagName = "listprofile";
                HashMap<String, String> outputListProfileResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, outputListProfileResp);
                // Status is read from the listprofile root before any profile is parsed. The
                // scratch map is then cleared because it is not returned to the caller.
                rStatus = Integer.parseInt(outputListProfileResp.get("status"));
                outputListProfileResp.clear();

                // Profiles are parsed only on status 0, so any other status leaves deviceInfo as
                // the caller passed it. If parseResponseXML2 throws, the method still returns 0
                // because rStatus was set first.
                if (rStatus == 0) {
                    rootTagName = "profile";
                    ParseFunction.parseResponseXML2(rootTagName, responseXML, deviceInfo);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return rStatus;
    }

    /**
     * Same flow as UpdateProfile, with a body that carries cusid, deviceid, deviceticket and
     * userdesc, sent to /aae/updateuserprofile. There are no input checks, and the shared cookie
     * SID is used as last set.
     */
    public static int UpdateUserProfile(String ipaddr, String cusId, String deviceTicket, String deviceId, String userdesc, HashMap<String, String> outputLoginResp) {
        String reqURL = NatnlConfig.URL_PROTOCAL + ipaddr +  "/aae/updateuserprofile";
        int rStatus = 99;

        String content = "<updateuserprofile>";
        content += "<cusid>" + cusId + "</cusid>";
        content += "<deviceid>" + deviceId + "</deviceid>";
        content += "<deviceticket>" + deviceTicket + "</deviceticket>";
        content += "<userdesc>" + userdesc + "</userdesc>";
        content += "</updateuserprofile>";
        try {
            Document responseXML = ParseFunction.transmitUpdatePropFileXMLDocument(reqURL, "updateuserprofile", NatnlConfig.DM_API_LEVEL, mAPPCookieSID, mAPPVersion, content);
            if (responseXML != null) {
                // parse responseXML
                String rootTagName = "updateuserprofile";
                HashMap<String, String> outputListProfileResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, outputListProfileResp);
                if (outputLoginResp != null) {
                    for (Map.Entry<String, String> entry : outputListProfileResp.entrySet()) {
                        outputLoginResp.put(entry.getKey(), entry.getValue());
                    }
                }
                // The fields are copied before the status is parsed, so with a missing status the
                // caller still sees every parsed field while the method returns 99.
                rStatus = Integer.parseInt(outputListProfileResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return rStatus;
    }

    /**
     * Reads the user profile for a device from /aae/listuserprofile. Unlike the other XML calls,
     * it parses straight into the caller's map without a merge step, so keys in that map are
     * overwritten directly. A null map ends in the catch when status is read, and 99 is returned.
     */
    public static int ListUserProfile(String ipaddr, String cusId, String deviceTicket, String deviceId, HashMap<String, String> outputListUserProfileResp) {
        String reqURL = "";
        int rStatus = 99;
        // ipaddr, cusId and deviceTicket must be non-empty; deviceId is sent without a check.
        if (ipaddr == null || ipaddr.isEmpty()) {
            Log.d(LOG_TAG, "ListUserProfile server input fail");
            return rStatus;
        }
        if (cusId == null || cusId.isEmpty()) {
            Log.d(LOG_TAG, "ListUserProfile cusid input fail");
            return rStatus;
        }
        if (deviceTicket == null || deviceTicket.isEmpty()) {
            Log.d(LOG_TAG, "ListUserProfile deviceticket input fail");
            return rStatus;
        }

        reqURL = NatnlConfig.URL_PROTOCAL + ipaddr + "/aae/listuserprofile";

        HashMap params = new HashMap();
        params.put("cusid", cusId);
        params.put("deviceticket", deviceTicket);
        params.put("deviceid", deviceId);

        try {
            // There is no cookie choice here: the request goes out with the shared SID exactly as
            // the last Login, Listprofile or DDNS call left it.
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "listuserprofile", NatnlConfig.DM_API_LEVEL, mAPPCookieSID, mAPPVersion, params);
            if (responseXML != null) {
                String strResponseXML = ParseFunction.getStringFromDocument(responseXML);
                Log.d(LOG_TAG, "ListUserProfile, HTTP response is " + strResponseXML);

                // parse responseXML
                String rootTagName = "listuserprofile";
                ParseFunction.parseResponseXML(rootTagName, responseXML, outputListUserProfileResp);

                rStatus = Integer.parseInt(outputListUserProfileResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return rStatus;
    }

    /**
     * Exchanges a username and password for a token at /oauth2/acquireToken through a JSON POST.
     * It always uses the account-binding SID in a local variable, so the shared field is neither
     * read nor changed.
     */
    public static int AcquireASUSNWToken(String server, String a_name, String a_password, HashMap<String, String> outputLoginResp) {
        String reqURL = "";
        String cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        int rStatus = 99;
        // All three inputs must be non-null; an empty one returns 99 before any network activity.
        if (server.isEmpty())
            return rStatus;
        if (a_name.isEmpty())
            return rStatus;
        if (a_password.isEmpty())
            return rStatus;

        reqURL = NatnlConfig.URL_PROTOCAL + server + "/oauth2/acquireToken";

        HashMap params = new HashMap();
        params.put("username", a_name);
        params.put("password", a_password);
        try {
            JSONObject response = ParseFunction.transmitJSONDocument("POST", reqURL, cookieSID, params);
            if (response != null) {
                // jsonToMap flattens the JSON response into a map. Each value is stored through
                // toString, so non-string values reach the caller in their string form.
                Map<String, Object> jsonmap = ParseFunction.jsonToMap(response);
                if (outputLoginResp != null) {
                    for (Map.Entry entry : jsonmap.entrySet()) {
                        outputLoginResp.put((String) entry.getKey(), entry.getValue().toString());
                    }
                }
                // The token endpoints report their result under "statuscode", not "status". The
                // value is cast to String and parsed; a missing key, a non-String value or
                // non-numeric text throws, and the catch keeps 99.
                rStatus = Integer.parseInt((String) jsonmap.get("statuscode"));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return rStatus;
    }

    /**
     * Asks /oauth2/checkTokenOwner whether token belongs to userid, using the same JSON POST,
     * binding SID and statuscode handling as the token request above.
     */
    public static int CheckASUSNWTokenOwner(String server, String userid, String token, HashMap<String, String> outputCheckResp) {
        String reqURL = "";
        int rStatus = 99;
        String cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        // server, userid and token must be non-null and non-empty; an empty one returns 99 without
        // sending.
        if (server.isEmpty())
            return rStatus;
        if (userid.isEmpty())
            return rStatus;
        if (token.isEmpty())
            return rStatus;

        reqURL = NatnlConfig.URL_PROTOCAL + server + "/oauth2/checkTokenOwner";

        HashMap params = new HashMap();
        params.put("userid", userid);
        params.put("token", token);
        try {
            JSONObject response = ParseFunction.transmitJSONDocument("POST", reqURL, cookieSID, params);
            if (response != null) {
                Map<String, Object> jsonmap = ParseFunction.jsonToMap(response);
                if (outputCheckResp != null) {
                    for (Map.Entry entry : jsonmap.entrySet()) {
                        outputCheckResp.put((String) entry.getKey(), entry.getValue().toString());
                    }
                }
                rStatus = Integer.parseInt((String) jsonmap.get("statuscode"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return rStatus;
    }

    /**
     * Looks up the nickname for userid at /oauth2/getNicknameByUserID. The response fields,
     * including the nickname, are copied into outputNicknameResp before the statuscode is parsed.
     */
    public static int AcquireNicknameByASUSUserID(String server, String userid, String token, HashMap<String, String> outputNicknameResp) {
        String reqURL = "";
        int rStatus = 99;
        String cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        if (server.isEmpty())
            return rStatus;
        if (userid.isEmpty())
            return rStatus;
        if (token.isEmpty())
            return rStatus;

        reqURL = NatnlConfig.URL_PROTOCAL + server + "/oauth2/getNicknameByUserID";

        HashMap params = new HashMap();
        params.put("userid", userid);
        params.put("token", token);
        try {
            JSONObject response = ParseFunction.transmitJSONDocument("POST", reqURL, cookieSID, params);
            if (response != null) {
                Map<String, Object> jsonmap = ParseFunction.jsonToMap(response);
                if (outputNicknameResp != null) {
                    for (Map.Entry entry : jsonmap.entrySet()) {
                        outputNicknameResp.put((String) entry.getKey(), entry.getValue().toString());
                    }
                }
                rStatus = Integer.parseInt((String) jsonmap.get("statuscode"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return rStatus;
    }

    /**
     * Trades a refresh token for a new token at /oauth2/acquireTokenByRefresh, with the same
     * binding SID and statuscode parsing as the password-based request.
     */
    public static int AcquireASUSNWTokenByRefresh(String server, String userid, String refresh_token, HashMap<String, String> resp) {
        String reqURL = "";
        int rStatus = 99;
        String cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        if (server.isEmpty())
            return rStatus;
        if (userid.isEmpty())
            return rStatus;
        if (refresh_token.isEmpty())
            return rStatus;

        reqURL = NatnlConfig.URL_PROTOCAL + server + "/oauth2/acquireTokenByRefresh";

        HashMap params = new HashMap();
        params.put("userid", userid);
        params.put("refresh_token", refresh_token);
        // role is fixed to "app" for every refresh sent from this method.
        params.put("role", "app");
        try {
            JSONObject response = ParseFunction.transmitJSONDocument("POST", reqURL, cookieSID, params);
            if (response != null) {
                Map<String, Object> jsonmap = ParseFunction.jsonToMap(response);
                if (resp != null) {
                    for (Map.Entry entry : jsonmap.entrySet()) {
                        resp.put((String) entry.getKey(), entry.getValue().toString());
                    }
                }
                rStatus = Integer.parseInt((String) jsonmap.get("statuscode"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return rStatus;
    }


    /**
     * Password grant against /connect/token over a raw HttpsURLConnection with a form-encoded
     * body. It returns 0 only when the server answers HTTP 200 and the body parses as JSON. Any
     * other HTTP code returns 99 and leaves outputLoginResp untouched.
     */
    public  static int AcquireASUSCNNWToken(String asusip, String a_name, String a_password, HashMap<String, String> outputLoginResp) {
        int rStatus = 99;
        // asusip, a_name and a_password must be non-null and non-empty, or 99 is returned at once.
        if (asusip.isEmpty())
            return rStatus;
        if (a_name.isEmpty())
            return rStatus;
        if (a_password.isEmpty())
            return rStatus;

        String reqURL = NatnlConfig.URL_PROTOCAL + asusip + "/connect/token";
        try {
            // The outer try catches a failure to build the URL. The inner try covers connecting,
            // writing, reading and JSON parsing, and its finally disconnects whenever a connection
            // object was created.
            URL url = new URL(reqURL);
            HttpsURLConnection urlConnection = null;
            try {
                urlConnection = (HttpsURLConnection) url.openConnection();
                // Connect and read each time out after 20000 ms, so a stalled server fails within
                // about 20 seconds per phase and lands in the inner catch.
                urlConnection.setReadTimeout(20000);
                urlConnection.setConnectTimeout(20000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                // The fixed client and scope fields are written as literal text. Only username and
                // password go through URLEncoder, so characters such as & or = in them cannot
                // split the form; for example, the password "a&b" is sent as "a%26b".
                String urlParameters = "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&scope=openid profile DefaultApi offline_access";
                urlParameters += "&username=" + URLEncoder.encode(a_name, "UTF-8");
                urlParameters += "&password=" + URLEncoder.encode(a_password, "UTF-8");
                urlParameters += "&grant_type=password";

                // writeBytes keeps only the low byte of each char. The body is plain ASCII after
                // URL encoding, so nothing is lost in the write.
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                // getResponseCode completes the request and reads the status line; the body is
                // read only when the code is 200.
                int status = urlConnection.getResponseCode();

                if (status == HttpURLConnection.HTTP_OK) {
                    StringBuilder sb = new StringBuilder();
                    String line = "";
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));

                    // The lines are rejoined with "\n". The trailing newline does not affect
                    // JSONObject parsing.
                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line).append("\n");
                    }
                    reader.close();

                    JSONObject json = new JSONObject(sb.toString());
                    Map<String, Object> jsonmap = ParseFunction.jsonToMap(json);
                    if (outputLoginResp != null) {
                        for (Map.Entry entry : jsonmap.entrySet()) {
                            outputLoginResp.put((String) entry.getKey(), entry.getValue().toString());
                        }
                    }

                    // 0 is this method's own success code; no status field is read from the body.
                    rStatus = 0; //ok
                }

            } catch (Exception ex0) {
                ex0.printStackTrace();
                Log.d(LOG_TAG, "exception", ex0);
                rStatus = 99;
            } finally {
                if(urlConnection != null)
                    urlConnection.disconnect();
            }
        }catch (Exception ex1) {
            ex1.printStackTrace();
            Log.d(LOG_TAG, "exception", ex1);
            rStatus = 99;
        }
        return rStatus;

    }
    /**
     * Refresh-token grant against the same /connect/token endpoint. It uses the same connection
     * setup and timeouts, and returns 0 only on HTTP 200 with a JSON body.
     */
    public  static int AcquireASUSCNNWTokenByRefresh(String asusip, String refresh_token, HashMap<String, String> resp) {

        int rStatus = 99;
        // asusip and refresh_token must be non-null and non-empty; nothing else is required.
        if (asusip.isEmpty())
            return rStatus;
        if (refresh_token.isEmpty())
            return rStatus;


        String reqURL = NatnlConfig.URL_PROTOCAL + asusip + "/connect/token";
        try {
            URL url = new URL(reqURL);
            HttpsURLConnection urlConnection = null;
            try {
                urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setReadTimeout(20000);
                urlConnection.setConnectTimeout(20000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                String urlParameters = "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&scope=openid profile DefaultApi offline_access";
                // The refresh token is URL-encoded, so a token containing characters like + or /
                // reaches the server intact.
                urlParameters += "&refresh_token=" + URLEncoder.encode(refresh_token, "UTF-8");
                urlParameters += "&grant_type=refresh_token";

                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                int status = urlConnection.getResponseCode();

                if (status == HttpURLConnection.HTTP_OK) {
                    StringBuilder sb = new StringBuilder();
                    String line = "";
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));

                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line).append("\n");
                    }
                    reader.close();

                    JSONObject json = new JSONObject(sb.toString());
                    Map<String, Object> jsonmap = ParseFunction.jsonToMap(json);
                    if (resp != null) {
                        for (Map.Entry entry : jsonmap.entrySet()) {
                            resp.put((String) entry.getKey(), entry.getValue().toString());
                        }
                    }

                    rStatus = 0; //ok
                }

            } catch (Exception ex0) {
                ex0.printStackTrace();
                Log.d(LOG_TAG, "exception", ex0);
                rStatus = 99;
            } finally {
                if(urlConnection != null)
                    urlConnection.disconnect();
            }
        }catch (Exception ex1) {
            ex1.printStackTrace();
            Log.d(LOG_TAG, "exception", ex1);
            rStatus = 99;
        }


        return rStatus;
    }

    /**
     * Fetches user claims from /connect/userinfo, authenticated by access_token. It returns 0 and
     * copies the claims into resp only when the server answers HTTP 200 with JSON.
     */
    public  static int AcquireASUSCNUserInfo(String asusip, String access_token, HashMap<String, String> resp) {

        int rStatus = 99;
        if (asusip.isEmpty())
            return rStatus;
        if (access_token.isEmpty())
            return rStatus;


        String reqURL = NatnlConfig.URL_PROTOCAL + asusip + "/connect/userinfo";
        try {
            URL url = new URL(reqURL);
            HttpsURLConnection urlConnection = null;
            try {
                urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setReadTimeout(20000);
                urlConnection.setConnectTimeout(20000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The token travels in the Authorization header in the Bearer form. No body is
                // written, so getResponseCode sends the request as configured.
                urlConnection.setRequestProperty("Authorization", "Bearer " + access_token);

                int status = urlConnection.getResponseCode();

                if (status == HttpURLConnection.HTTP_OK) {
                    StringBuilder sb = new StringBuilder();
                    String line = "";
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));

                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line).append("\n");
                    }
                    reader.close();

                    JSONObject json = new JSONObject(sb.toString());
                    Map<String, Object> jsonmap = ParseFunction.jsonToMap(json);
                    if (resp != null) {
                        for (Map.Entry entry : jsonmap.entrySet()) {
                            resp.put((String) entry.getKey(), entry.getValue().toString());
                        }
                    }

                    rStatus = 0; //ok
                }

            } catch (Exception ex0) {
                ex0.printStackTrace();
                Log.d(LOG_TAG, "exception", ex0);
                rStatus = 99;
            } finally {
                if(urlConnection != null)
                    urlConnection.disconnect();
            }
        }catch (Exception ex1) {
            ex1.printStackTrace();
            Log.d(LOG_TAG, "exception", ex1);
            rStatus = 99;
        }


        return rStatus;
    }



    /**
     * Logs a device into /aae/login with user credentials plus device details. server, dmmac,
     * dname, dst, dtype and dperm must be non-empty. a_name and a_password may be empty. cusId and
     * userTicket may be empty too, but they must be non-null because the cookie rule below runs
     * outside the try.
     */
    public static int Login(String server, String a_name, String a_password, String cusId, String userTicket, String dmmac, String dname, String dst, String dtype, String dperm, HashMap<String, String> outputLoginResp) {
        String reqURL = "";
        int rStatus = 99;

        if (server.isEmpty())
            return rStatus;
        if (dmmac.isEmpty())
            return rStatus;
        if (dname.isEmpty())
            return rStatus;
        if (dst.isEmpty())
            return rStatus;
        if (dtype.isEmpty())
            return rStatus;
        if (dperm.isEmpty())
            return rStatus;

        reqURL = NatnlConfig.URL_PROTOCAL + server + "/aae/login";

        // Parameter keys follow the server's names: the MAC is sent as devicemd5mac, and the
        // service type and permission as deviceservice and permission.
        HashMap params = new HashMap();
        params.put("userid", a_name);
        params.put("passwd", a_password);
        params.put("cusid", cusId);
        params.put("userticket", userTicket);
        params.put("devicemd5mac", dmmac);
        params.put("devicename", dname);
        params.put("deviceservice", dst);
        params.put("devicetype", dtype);
        params.put("permission", dperm);

        // Same cookie rule as Listprofile. Because the result is stored in the shared field, a
        // Login sets the SID that UpdateProfile, ListUserProfile, pnsReg and the push calls send
        // afterwards.
        if (!cusId.isEmpty() && !userTicket.isEmpty() && !cusId.contains("@asuscomm.com"))
            mAPPCookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        else
            mAPPCookieSID = NatnlConfig.AIHOME_COOKIE_SID;

        try {
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "login", NatnlConfig.DM_API_LEVEL, mAPPCookieSID, mAPPVersion, params);
            if (responseXML != null) {
                String strResponseXML = ParseFunction.getStringFromDocument(responseXML);
                Log.d(LOG_TAG, "reqURL=" + reqURL);
                Log.d(LOG_TAG, "login, HTTP response is " + strResponseXML);

                // parse responseXML
                String rootTagName = "login";
                HashMap<String, String> outputLoginResp2 = new HashMap();

                ParseFunction.parseResponseXML(rootTagName, responseXML, outputLoginResp2);
                if (outputLoginResp != null) {
                    for (Map.Entry<String, String> entry : outputLoginResp2.entrySet()) {
                        outputLoginResp.put(entry.getKey(), entry.getValue());
                    }
                }
                // Status comes from the "login" root; the caller's map already holds the ticket
                // fields if the server returned them.
                rStatus = Integer.parseInt(outputLoginResp2.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return rStatus;
    }

    /**
     * Logs a device-manager account into /aae/login without cusid or userticket. It uses a SID
     * picked by getServiceId from service and the caller's dmlevel instead of DM_API_LEVEL, and it
     * does not change the shared cookie field.
     */
    public static int exchangeDMTicket(String server, String service, String dmid, String dmpass, String dmmac, String dmname, String dmst, String dmtype, String dmperm, int dmlevel, HashMap<String, String> outputLoginResp) {
        String reqURL = "";
        int rStatus = 99;

        // All eight string inputs from server to dmperm must be non-empty; service is not checked
        // here.
        if (server.isEmpty())
            return rStatus;
        if (dmid.isEmpty())
            return rStatus;
        if (dmpass.isEmpty())
            return rStatus;
        if (dmmac.isEmpty())
            return rStatus;
        if (dmname.isEmpty())
            return rStatus;
        if (dmst.isEmpty())
            return rStatus;
        if (dmtype.isEmpty())
            return rStatus;
        if (dmperm.isEmpty())
            return rStatus;

        reqURL = NatnlConfig.URL_PROTOCAL + server + "/aae/login";

        HashMap params = new HashMap();
        params.put("userid", dmid);
        params.put("passwd", dmpass);
        params.put("devicemd5mac", dmmac);
        params.put("devicename", dmname);
        params.put("deviceservice", dmst);
        params.put("devicetype", dmtype);
        params.put("permission", dmperm);
        Log.d(LOG_TAG, "exchangeDMTicket, reqURL=" + reqURL);
        Log.d(LOG_TAG, "userid=" + dmid);
        Log.d(LOG_TAG, "devicemd5mac=" + dmmac);
        Log.d(LOG_TAG, "devicename=" + dmname);
        Log.d(LOG_TAG, "deviceservice=" + dmst);
        Log.d(LOG_TAG, "devicetype=" + dmtype);
        Log.d(LOG_TAG, "permission=" + dmperm);

        try {
            // An unknown service name falls back to the shared SID. Because this runs inside the
            // try, a null service ends in the catch and returns 99.
            String sidInUse = getServiceId(service);
            Log.d(LOG_TAG, "sid=" + sidInUse);
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "login", dmlevel, sidInUse, mAPPVersion, params);
            if (responseXML != null) {
                String strResponseXML = ParseFunction.getStringFromDocument(responseXML);
                Log.d(LOG_TAG, "login, HTTP response is " + strResponseXML);

                // parse responseXML
                String rootTagName = "login";
                HashMap<String, String> outputLoginResp2 = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, outputLoginResp2);
                if (outputLoginResp != null) {
                    for (Map.Entry<String, String> entry : outputLoginResp2.entrySet()) {
                        outputLoginResp.put(entry.getKey(), entry.getValue());
                    }
                }
                rStatus = Integer.parseInt(outputLoginResp2.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return rStatus;
    }

    /**
     * Obtains a fresh user ticket from a refresh ticket at /aae/getuserticketbyrefresh, sending
     * API level 0. queryDMUserTicketByRefreshTicket below makes the same request with
     * DM_API_LEVEL. Both always use the binding SID.
     */
    public static int queryEndpointUserTicketByRefreshTicket(String server, String cusid, String dmmac, String userrefreshticket, HashMap<String, String> outputQueryDmUserTicketByRefreshTicketResp) {
        String reqURL = "";
        int status = 99;

        // server, cusid and userrefreshticket must be non-empty; dmmac may be empty but must be
        // non-null.
        if (server.isEmpty())
            return status;
        if (cusid.isEmpty())
            return status;
        if (userrefreshticket.isEmpty())
            return status;

        String cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        reqURL = NatnlConfig.URL_PROTOCAL + server + "/aae/getuserticketbyrefresh";

        HashMap params = new HashMap();
        params.put("cusid", cusid);
        // devicemd5mac is added only when dmmac is non-empty, so an empty value leaves the key out
        // of the request rather than sending it blank.
        if (!dmmac.equals("")) {
            params.put("devicemd5mac", dmmac);
        }
        params.put("userrefreshticket", userrefreshticket);

        try {
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "getuserticketbyrefresh", 0, cookieSID, mAPPVersion, params);
            if (responseXML != null) {
                String strResponseXML = ParseFunction.getStringFromDocument(responseXML);
                Log.d(LOG_TAG, "getuserticketbyrefresh, HTTP response is " + strResponseXML);

                // parse responseXML
                String rootTagName = "getuserticketbyrefresh";

                HashMap<String, String> queryEndpointUserTicketByRefreshTicketResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, queryEndpointUserTicketByRefreshTicketResp);
                if (outputQueryDmUserTicketByRefreshTicketResp != null) {
                    for (Map.Entry<String, String> entry : queryEndpointUserTicketByRefreshTicketResp.entrySet()) {
                        outputQueryDmUserTicketByRefreshTicketResp.put(entry.getKey(), entry.getValue());
                    }
                }
                status = Integer.parseInt(queryEndpointUserTicketByRefreshTicketResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return status;
    }

    /**
     * Same request as the endpoint variant above, differing only in sending
     * NatnlConfig.DM_API_LEVEL as the API level.
     */
    public static int queryDMUserTicketByRefreshTicket(String server, String cusid, String dmmac, String userrefreshticket, HashMap<String, String> outputQueryDmUserTicketByRefreshTicketResp) {
        String reqURL = "";
        int status = 99;

        if (server.isEmpty())
            return status;
        if (cusid.isEmpty())
            return status;
        if (userrefreshticket.isEmpty())
            return status;

        String cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        reqURL = NatnlConfig.URL_PROTOCAL + server + "/aae/getuserticketbyrefresh";

        HashMap params = new HashMap();
        params.put("cusid", cusid);
        if (!dmmac.equals("")) {
            params.put("devicemd5mac", dmmac);
        }
        params.put("userrefreshticket", userrefreshticket);

        try {
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "getuserticketbyrefresh", NatnlConfig.DM_API_LEVEL, cookieSID, mAPPVersion, params);
            if (responseXML != null) {
                String strResponseXML = ParseFunction.getStringFromDocument(responseXML);
                Log.d(LOG_TAG, "getuserticketbyrefresh, HTTP response is " + strResponseXML);

                // parse responseXML
                String rootTagName = "getuserticketbyrefresh";

                HashMap<String, String> queryDMUserTicketByRefreshTicketResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, queryDMUserTicketByRefreshTicketResp);
                if (outputQueryDmUserTicketByRefreshTicketResp != null) {
                    for (Map.Entry<String, String> entry : queryDMUserTicketByRefreshTicketResp.entrySet()) {
                        outputQueryDmUserTicketByRefreshTicketResp.put(entry.getKey(), entry.getValue());
                    }
                }
                status = Integer.parseInt(queryDMUserTicketByRefreshTicketResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return status;
    }

    /**
     * Obtains a refresh ticket from a current user ticket at /aae/getuserrefreshticket. Unlike the
     * two ticket-by-refresh calls, devicemd5mac is always sent, even when dmmac is empty.
     */
    public static int queryDMUserRefreshTicket(String server, String cusid, String dmmac, String userticket, HashMap<String, String> outputQueryDmUserRefreshTicketResp) {
        String reqURL = "";
        int status = 99;

        if (server.isEmpty())
            return status;
        if (cusid.isEmpty())
            return status;
        if (userticket.isEmpty())
            return status;

        String cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        reqURL = NatnlConfig.URL_PROTOCAL + server + "/aae/getuserrefreshticket";

        HashMap params = new HashMap();
        params.put("cusid", cusid);
        params.put("devicemd5mac", dmmac);
        params.put("userticket", userticket);

        try {
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "getuserrefreshticket", NatnlConfig.DM_API_LEVEL, cookieSID, mAPPVersion, params);
            if (responseXML != null) {
                String strResponseXML = ParseFunction.getStringFromDocument(responseXML);
                Log.d(LOG_TAG, "getuserrefreshticket, HTTP response is " + strResponseXML);

                // parse responseXML
                String rootTagName = "getuserrefreshticket";

                HashMap<String, String> queryDMUserRefreshTicketResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, queryDMUserRefreshTicketResp);
                if (outputQueryDmUserRefreshTicketResp != null) {
                    for (Map.Entry<String, String> entry : queryDMUserRefreshTicketResp.entrySet()) {
                        outputQueryDmUserRefreshTicketResp.put(entry.getKey(), entry.getValue());
                    }
                }
                status = Integer.parseInt(queryDMUserRefreshTicketResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return status;
    }

    /**
     * Asks /aae/unbinddevice to remove the device udid from the customer, authenticated by
     * deviceId and dmticket. All five strings must be non-empty, and the binding SID is used
     * regardless of the shared field.
     */
    public static int unbinddevice(String server, String cusid, String deviceId, String dmticket, String udid, HashMap<String, String> outputResp) {
        String reqURL = "";
        int status = 99;

        if (server.isEmpty())
            return status;
        if (cusid.isEmpty())
            return status;
        if (deviceId.isEmpty())
            return status;
        if (dmticket.isEmpty())
            return status;
        if (udid.isEmpty())
            return status;

        String cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        reqURL = NatnlConfig.URL_PROTOCAL + server + "/aae/unbinddevice";

        HashMap params = new HashMap();
        params.put("cusid", cusid);
        params.put("deviceid", deviceId);
        params.put("deviceticket", dmticket);
        // unbinddeviceid names the device being removed, while deviceid and deviceticket identify
        // the caller's own device.
        params.put("unbinddeviceid", udid);

        try {
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "unbinddevice", NatnlConfig.DM_API_LEVEL, cookieSID, mAPPVersion, params);
            if (responseXML != null) {
                String strResponseXML = ParseFunction.getStringFromDocument(responseXML);
                Log.d(LOG_TAG, "unbinddevice, HTTP response is " + strResponseXML);

                // parse responseXML
                String rootTagName = "unbinddevice";

                HashMap<String, String> unbindResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, unbindResp);
                if (outputResp != null) {
                    for (Map.Entry<String, String> entry : unbindResp.entrySet()) {
                        outputResp.put(entry.getKey(), entry.getValue());
                    }
                }
                status = Integer.parseInt(unbindResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return status;
    }

    /**
     * Stores a user PIN through /aae/setuserpin. pin itself is not checked, so an empty PIN is
     * sent as given; server, cusid, deviceId and dmticket must be non-empty.
     */
    public static int setUserPin(String server, String cusid, String deviceId, String dmticket, String pin, HashMap<String, String> outputResp) {
        String reqURL = "";
        int status = 99;

        if (server.isEmpty())
            return status;
        if (cusid.isEmpty())
            return status;
        if (deviceId.isEmpty())
            return status;
        if (dmticket.isEmpty())
            return status;

        reqURL = NatnlConfig.URL_PROTOCAL + server + "/aae/setuserpin";

        HashMap params = new HashMap();
        params.put("cusid", cusid);
        params.put("deviceid", deviceId);
        params.put("deviceticket", dmticket);
        params.put("userpin", pin);

        try {
            // The binding SID constant is passed directly, so the shared field plays no part in
            // this request.
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "setuserpin", NatnlConfig.DM_API_LEVEL, NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID, mAPPVersion, params);
            if (responseXML != null) {
                String strResponseXML = ParseFunction.getStringFromDocument(responseXML);
                Log.d(LOG_TAG, "queryUserPin, HTTP response is " + strResponseXML);

                // parse responseXML
                String rootTagName = "setuserpin";

                HashMap<String, String> queryUserPinResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, queryUserPinResp);
                if (outputResp != null) {
                    for (Map.Entry<String, String> entry : queryUserPinResp.entrySet()) {
                        outputResp.put(entry.getKey(), entry.getValue());
                    }
                }
                status = Integer.parseInt(queryUserPinResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return status;
    }

    /**
     * Reads the stored user PIN from /aae/queryuserpin. The request carries cusid and
     * deviceticket, and the PIN fields come back in outputResp before the status is parsed.
     */
    public static int queryUserPin(String server, String cusid, String deviceId, String dmticket, HashMap<String, String> outputResp) {
        String reqURL = "";
        int status = 99;

        if (server.isEmpty())
            return status;
        if (cusid.isEmpty())
            return status;
        if (deviceId.isEmpty())
            return status;
        if (dmticket.isEmpty())
            return status;

        reqURL = NatnlConfig.URL_PROTOCAL + server + "/aae/queryuserpin";

        HashMap params = new HashMap();
        params.put("cusid", cusid);
        params.put("deviceticket", dmticket);

        try {
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "queryuserpin", NatnlConfig.DM_API_LEVEL, NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID, mAPPVersion, params);
            if (responseXML != null) {
                String strResponseXML = ParseFunction.getStringFromDocument(responseXML);
                Log.d(LOG_TAG, "queryUserPin, HTTP response is " + strResponseXML);

                // parse responseXML
                String rootTagName = "queryuserpin";

                HashMap<String, String> queryUserPinResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, queryUserPinResp);
                if (outputResp != null) {
                    for (Map.Entry<String, String> entry : queryUserPinResp.entrySet()) {
                        outputResp.put(entry.getKey(), entry.getValue());
                    }
                }
                status = Integer.parseInt(queryUserPinResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return status;
    }

    /**
     * Asks the fixed portal host NatnlConfig.PORTAL_SERVER_URL which service area holds the
     * account. Unlike the other calls, it takes no server argument. The SID is picked from the
     * service name, or from the cusId and userticket pair when no service matches.
     */
    public static int GetServiceArea(String service, String a_name, String a_password, String cusId, String userticket, HashMap<String, String> resp) {
        int status = 99;
        // The search starts from the shared SID. Service-specific SIDs are used for this request
        // only; only the final branch writes its choice back into the shared field.
        String cookieSID = mAPPCookieSID;
        // service must be non-null because equals is called on it before the try. This chain has
        // one fewer named service than getServiceId.
        if (service.equals(NatnlConfig.OAUTH_SERVICE_GOOGLE))
            cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_GOOGLE_COOKIE_SID;
        else if (service.equals(NatnlConfig.OAUTH_SERVICE_ASUS))
            cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_ASUS_COOKIE_SID;
        else if (service.equals(NatnlConfig.OAUTH_SERVICE_ASUS_CN))
            cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_ASUS_CN_COOKIE_SID;
        else if (service.equals(NatnlConfig.OAUTH_SERVICE_TENCENT_QQ))
            cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_TENCENT_QQ_COOKIE_SID;
        else if (service.equals(NatnlConfig.OAUTH_SERVICE_TENCENT_WECHAT))
            cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_TENCENT_WECHAT_COOKIE_SID;
        else if (service.equals(NatnlConfig.OAUTH_SERVICE_WEIBO))
            cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_WEIBO_COOKIE_SID;
        else if (!cusId.isEmpty() && !userticket.isEmpty()) {
            cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
            mAPPCookieSID = cookieSID;
        }
        String server = NatnlConfig.PORTAL_SERVER_URL;
        String reqURL = NatnlConfig.URL_PROTOCAL + server + "/aae/getservicearea";

        HashMap params = new HashMap();
        params.put("userid", a_name);
        params.put("passwd", a_password);
        params.put("cusid", cusId);
        // Credentials and the customer pair are both sent, so either a user/password or a
        // cusid/userticket pair can identify the account.
        params.put("userticket", userticket);

        try {
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "getservicearea", NatnlConfig.DM_API_LEVEL, cookieSID, mAPPVersion, params);
            if (responseXML != null) {
                String strResponseXML = ParseFunction.getStringFromDocument(responseXML);
                Log.d(LOG_TAG, "getservicearea, HTTP response is " + strResponseXML);

                // parse responseXML
                String rootTagName = "getservicearea";

                HashMap<String, String> GetServiceAreaResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, GetServiceAreaResp);
                if (resp != null) {
                    for (Map.Entry<String, String> entry : GetServiceAreaResp.entrySet()) {
                        resp.put(entry.getKey(), entry.getValue());
                    }
                }
                status = Integer.parseInt(GetServiceAreaResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return status;
    }


    /**
     * Fetches certificate material for a device from /aae/getawscertificate. All five strings must
     * be non-empty. The SID is chosen locally, so the shared field is read but never changed.
     */
    public static int getAWSCertificate(String server, String cusId, String userTicket, String deviceId, String dmTicket, HashMap<String, String> outputOfAWSCerts)
    {
        String reqURL = "";
        int rStatus = 99;
        if (server.isEmpty())
            return rStatus;
        if (cusId.isEmpty())
            return rStatus;
        if (userTicket.isEmpty())
            return rStatus;
        if (deviceId.isEmpty())
            return rStatus;
        if(dmTicket.isEmpty())
            return rStatus;

        reqURL = NatnlConfig.URL_PROTOCAL + server +  "/aae/getawscertificate";

        HashMap urlParams = new HashMap();
        urlParams.put("cusid", cusId);
        urlParams.put("userticket", userTicket);
        urlParams.put("deviceid", deviceId);
        urlParams.put("deviceticket", dmTicket);

        // If the suffix test fails, the shared SID is kept as it is rather than reset to the
        // default. A cusId with the suffix therefore sends whatever Login or Listprofile last
        // stored.
        String cookieSID = mAPPCookieSID;
        if(!cusId.isEmpty() && !userTicket.isEmpty() && !cusId.contains("@asuscomm.com"))
            cookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        try {
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "getawscertificate", NatnlConfig.DM_API_LEVEL, cookieSID, mAPPVersion, urlParams);
            if (responseXML != null) {
                String strResponseXML = ParseFunction.getStringFromDocument(responseXML);
                Log.d(LOG_TAG, "getawscertificate, HTTP response is " + strResponseXML);

                // parse responseXML
                String rootTagName = "getawscertificate";
                HashMap<String, String> awsResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, awsResp);
                if (outputOfAWSCerts != null) {
                    for (Map.Entry<String, String> entry : awsResp.entrySet()) {
                        outputOfAWSCerts.put(entry.getKey(), entry.getValue());
                    }
                }
                rStatus = Integer.parseInt(awsResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return rStatus;
    }

    /**
     * Removes a push registration for a router MAC and app token at the fixed
     * NatnlConfig.SERVER_URL host. It returns 98 instead of 99 for empty inputs, so callers can
     * tell input errors from network or parse failures.
     */
    public static int wlpush_unreg_method(String routerMAC, String appToken, HashMap<String, String> outputResp) {
        String reqURL = "";
        int status = 99;

        if (routerMAC.isEmpty())
            return 98;
        if (appToken.isEmpty())
            return 98;

        reqURL = NatnlConfig.URL_PROTOCAL + NatnlConfig.SERVER_URL + "/aae/wlpush_unreg.php";

        HashMap params = new HashMap();
        params.put("router_mac", routerMAC);
        params.put("app_token", appToken);

        try {
            // The shared SID is used as last set; the root tag "wlpush_unreg" is passed both as
            // the request name and as the parse root.
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "wlpush_unreg", NatnlConfig.DM_API_LEVEL, mAPPCookieSID, mAPPVersion, params);
            if (responseXML != null) {

                // parse responseXML
                String rootTagName = "wlpush_unreg";

                HashMap<String, String> outputRegResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, outputRegResp);
                if (outputResp != null) {
                    for (Map.Entry<String, String> entry : outputRegResp.entrySet()) {
                        outputResp.put(entry.getKey(), entry.getValue());
                    }
                }

                status = Integer.parseInt(outputRegResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return status;
    }

    /**
     * Registers a push token for a router MAC at the fixed server. It works like the unregister
     * call but adds app_type from NatnlConfig.APP_ID, and it also returns 98 for empty inputs.
     */
    public static int wlpush_reg_method(String routerMAC, String appToken, HashMap<String, String> outputResp) {
        String reqURL = "";
        int status = 99;

        if (routerMAC.isEmpty())
            return 98;
        if (appToken.isEmpty())
            return 98;

        reqURL = NatnlConfig.URL_PROTOCAL + NatnlConfig.SERVER_URL + "/aae/wlpush_reg.php";

        HashMap params = new HashMap();
        params.put("router_mac", routerMAC);
        params.put("app_token", appToken);
        params.put("app_type", NatnlConfig.APP_ID);

        try {
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "wlpush_reg", NatnlConfig.DM_API_LEVEL, mAPPCookieSID, mAPPVersion, params);
            if (responseXML != null) {

                // parse responseXML
                String rootTagName = "wlpush_reg";

                HashMap<String, String> outputRegResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, outputRegResp);
                if (outputResp != null) {
                    for (Map.Entry<String, String> entry : outputRegResp.entrySet()) {
                        outputResp.put(entry.getKey(), entry.getValue());
                    }
                }

                status = Integer.parseInt(outputRegResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }

        return status;
    }


    /**
     * Registers a push token for a device at /aae/pns_reg. server, cusId, dmticket and pnsToken
     * must be non-empty, while deviceId is sent without a check. The shared SID is used as last
     * set.
     */
    public static int pnsReg(String server, String cusId, String deviceId, String dmticket, String pnsToken, HashMap<String, String> outputResp) {
        String reqURL = "";
        int status = 99;

        if (server.isEmpty())
            return status;
        if (cusId.isEmpty())
            return status;
        if(dmticket.isEmpty())
            return status;
        if (pnsToken.isEmpty())
            return status;
        reqURL = NatnlConfig.URL_PROTOCAL + server + "/aae/pns_reg";

        HashMap params = new HashMap();

        params.put("cusid", cusId);
        params.put("deviceid", deviceId);
        params.put("deviceticket", dmticket);
        params.put("pnstoken", pnsToken);

        try{
            Document responseXML = ParseFunction.transmitXMLDocument(reqURL, "pns_reg", NatnlConfig.DM_API_LEVEL, mAPPCookieSID, mAPPVersion, params);
            if (responseXML != null) {

                // parse responseXML
                String rootTagName = "pns_reg";

                HashMap<String, String> setProfilePropResp = new HashMap();
                ParseFunction.parseResponseXML(rootTagName, responseXML, setProfilePropResp);
                if (outputResp != null) {
                    for (Map.Entry<String, String> entry : setProfilePropResp.entrySet()) {
                        outputResp.put(entry.getKey(), entry.getValue());
                    }
                }

                status = Integer.parseInt(setProfilePropResp.get("status"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
        }


        return status;
    }



    /**
     * Two-step hostname claim. A JSON POST to acquireToken.php returns a ddnstoken, and then a GET
     * to replace.php, carrying that token and authorized by devicetoken, binds hostname to sn. The
     * return is 0 only when the second step answers HTTP 200; every step failure returns 1.
     */
    public static int xxregisterDDNSName(String server, String cusid, String userticket, String dmmac, String dmmd5mac, String hostname, String devicetoken, String domainname_w, String domainpwd, String sn, HashMap<String, String> outputResp)
    {
        String reqURL = "";
        int rStatus = 99;
        // server, cusid, userticket, dmmd5mac and hostname must be non-empty; dmmac, devicetoken
        // and sn are not checked.
        if (server.isEmpty())
            return rStatus;
        if (cusid.isEmpty())
            return rStatus;
        if (userticket.isEmpty())
            return rStatus;
        if (dmmd5mac.isEmpty())
            return rStatus;
        if (hostname.isEmpty())
            return rStatus;


        reqURL = NatnlConfig.URL_PROTOCAL + server + "/ddnsv2/acquireToken.php";
        HashMap params = new HashMap();
        params.put("cusid", cusid);
        params.put("userticket", userticket);
        params.put("devicemac", dmmac);
        params.put("devicemd5mac", dmmd5mac);
        // Same cookie rule as Login, written to the shared field. The chosen SID is also sent as a
        // "sid" form parameter, not only as the cookie.
        if(!cusid.isEmpty() && !userticket.isEmpty() && !cusid.contains("@asuscomm.com"))
            mAPPCookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        else
            mAPPCookieSID = NatnlConfig.AIHOME_COOKIE_SID;

        String sid = mAPPCookieSID;
        params.put("sid", sid);

        try {
            JSONObject response = ParseFunction.transmitJSONDocument("POST", reqURL, sid, params);
            if (response != null) {
                Map<String, Object> jsonmap = ParseFunction.jsonToMap(response);
                if (outputResp != null) {
                    for (Map.Entry entry : jsonmap.entrySet()) {
                        outputResp.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }

                // outputResp is read directly, so it must be non-null; a null map throws here and
                // the catch returns 1. The status and token are taken before clear, so on success
                // the caller gets an empty map, and on failure only "status" and "message".
                int status = Integer.parseInt(outputResp.get("status"));
                String ddnstoken = outputResp.get("ddnstoken");
                outputResp.clear();
                // A missing ddnstoken makes equals throw and the method returns 1. An empty token
                // takes the failure branch with status "1".
                if(status == 0 && !ddnstoken.equals("")) {
                    reqURL = NatnlConfig.URL_PROTOCAL + server + "/ddnsv2/replace.php";
                    // The query string is concatenated with no URL encoding, so hostname, cusid
                    // and sn must already be URL-safe.
                    String reqStr = reqURL + "?hostname=" + hostname;
                    reqStr += "&ddnstoken=" + ddnstoken;
                    reqStr += "&cusid=" + cusid;
                    reqStr += "&targetmac=" + sn;

                    HttpsURLConnection urlConnection = null;
                    URL url = new URL(reqStr);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    // devicetoken is used as the whole Authorization value, with no scheme prefix
                    // added.
                    urlConnection.setRequestProperty("Authorization", devicetoken);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setUseCaches(false);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(false);

                    int statusCode;
                    // The finally releases the connection even when reading the code throws. That
                    // exception then reaches the outer catch, which returns 1.
                    try {
                        statusCode = urlConnection.getResponseCode();
                    } finally {
                        urlConnection.disconnect();
                    }
                    // Only HTTP 200 counts as success. For example, a 401 leaves status "401" and
                    // the replace message in outputResp, and the method returns 1.
                    if (statusCode == 200) {
                        rStatus = 0;
                    } else {
                        outputResp.put("status", String.valueOf(statusCode));
                        outputResp.put("message", "Fail to get replace ddns");
                        rStatus = 1;
                    }
                }
                else{
                    outputResp.put("status", "1");
                    outputResp.put("message", "Fail to get ddnstoken");
                    rStatus = 1;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
            rStatus = 1;
        }

        return rStatus;
    }




    /**
     * Same two-step hostname claim as xxregisterDDNSName. The second step goes through
     * transmitJSONDocumentWithAuthorization as a POST, and its HTTP response code decides the
     * result.
     */
    public static int registerDDNSName(String server, String cusid, String userticket, String dmmac, String dmmd5mac, String hostname, String devicetoken, String domainname_w, String domainpwd, String sn, HashMap<String, String> outputResp)
    {
        String reqURL = "";
        int rStatus = 99;
        if (server.isEmpty())
            return rStatus;
        if (cusid.isEmpty())
            return rStatus;
        if (userticket.isEmpty())
            return rStatus;
        if (dmmd5mac.isEmpty())
            return rStatus;
        if (hostname.isEmpty())
            return rStatus;


        reqURL = NatnlConfig.URL_PROTOCAL + server + "/ddnsv2/acquireToken.php";
        HashMap params = new HashMap();
        params.put("cusid", cusid);
        params.put("userticket", userticket);
        params.put("devicemac", dmmac);
        params.put("devicemd5mac", dmmd5mac);
        if(!cusid.isEmpty() && !userticket.isEmpty() && !cusid.contains("@asuscomm.com"))
            mAPPCookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        else
            mAPPCookieSID = NatnlConfig.AIHOME_COOKIE_SID;

        String sid = mAPPCookieSID;
        params.put("sid", sid);

        try {
            JSONObject response = ParseFunction.transmitJSONDocument("POST", reqURL, sid, params);
            if (response != null) {
                Map<String, Object> jsonmap = ParseFunction.jsonToMap(response);
                if (outputResp != null) {
                    for (Map.Entry entry : jsonmap.entrySet()) {
                        outputResp.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }

                // outputResp must be non-null, since its status is read without a check. The map
                // is emptied right after, so success leaves it empty.
                int status = Integer.parseInt(outputResp.get("status"));
                String ddnstoken = outputResp.get("ddnstoken");
                outputResp.clear();
                // params is cleared so the replace request carries only cusid, ddnstoken, hostname
                // and targetmac, not the token-step fields or the sid.
                params.clear();
                if(status == 0 && !ddnstoken.equals("")) {
                    reqURL = NatnlConfig.URL_PROTOCAL + server + "/ddnsv2/replace.php";
                    params.put("cusid", cusid);
                    params.put("ddnstoken", ddnstoken);
                    params.put("hostname", hostname);
                    params.put("targetmac", sn);

                    // The helper returns the HTTP response code; devicetoken goes as the
                    // authorization value, and no response body is kept.
                    int responseCode = ParseFunction.transmitJSONDocumentWithAuthorization("POST", reqURL, devicetoken, params);

                    if (responseCode == 200 ) {
                        rStatus = 0;
                    } else {
                        // For example, a response code of 403 leaves status "403" with the replace
                        // message, and the method returns 1.
                        outputResp.put("status", String.valueOf(responseCode));
                        outputResp.put("message", "Fail to get replace ddns");
                        rStatus = 1;
                    }
                }
                else{
                    outputResp.put("status", "1");
                    outputResp.put("message", "Fail to get ddnstoken");
                    rStatus = 1;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
            rStatus = 1;
        }

        return rStatus;
    }

    /**
     * Two-step hostname release. It gets a ddnstoken from acquireToken.php, then POSTs to
     * unbind.php, authorized by devicetoken. It returns 0 only when the unbind answers HTTP 200.
     */
    public static int unregisterDDNSName(String server, String cusid, String userticket, String dmmac, String dmmd5mac, String hostname, String devicetoken, String sn, HashMap<String, String> outputInfo)
    {
        String reqURL = "";
        int rStatus = 99;
        if (server.isEmpty())
            return rStatus;
        if (cusid.isEmpty())
            return rStatus;
        if (userticket.isEmpty())
            return rStatus;
        if (dmmd5mac.isEmpty())
            return rStatus;
        if (hostname.isEmpty())
            return rStatus;


        reqURL = NatnlConfig.URL_PROTOCAL + server + "/ddnsv2/acquireToken.php";
        HashMap params = new HashMap();
        params.put("cusid", cusid);
        params.put("userticket", userticket);
        params.put("devicemac", dmmac);
        params.put("devicemd5mac", dmmd5mac);
        if(!cusid.isEmpty() && !userticket.isEmpty() && !cusid.contains("@asuscomm.com"))
            mAPPCookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        else
            mAPPCookieSID = NatnlConfig.AIHOME_COOKIE_SID;

        String sid = mAPPCookieSID;
        params.put("sid", sid);

        try {
            JSONObject response = ParseFunction.transmitJSONDocument("POST", reqURL, sid, params);
            if (response != null) {
                Map<String, Object> jsonmap = ParseFunction.jsonToMap(response);
                if (outputInfo != null) {
                    for (Map.Entry entry : jsonmap.entrySet()) {
                        outputInfo.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }

                // outputInfo must be non-null. As in registration, it is emptied after the status
                // and token are read, so only failure details remain in it.
                int status = Integer.parseInt(outputInfo.get("status"));
                String ddnstoken = outputInfo.get("ddnstoken");
                outputInfo.clear();
                if(status == 0 && !ddnstoken.equals("")) {
                    reqURL = NatnlConfig.URL_PROTOCAL + server + "/ddnsv2/unbind.php";
                    // params is not cleared here, so the unbind request also carries userticket,
                    // devicemac, devicemd5mac and sid from the token step, alongside the new
                    // ddnstoken, hostname and targetmac.
                    params.put("cusid", cusid);
                    params.put("ddnstoken", ddnstoken);
                    params.put("hostname", hostname);
                    params.put("targetmac", sn);

                    int responseCode = ParseFunction.transmitJSONDocumentWithAuthorization("POST", reqURL, devicetoken, params);

                    if (responseCode == 200 ) {
                        rStatus = 0;
                    } else {
                        // A non-200 code is stored as the status with the unbind message; the
                        // method then returns 1.
                        outputInfo.put("status", String.valueOf(responseCode));
                        outputInfo.put("message", "Fail to get unbind ddns");
                        rStatus = 1;
                    }
                }
                else{
                    outputInfo.put("status", "1");
                    outputInfo.put("message", "Fail to get ddnstoken");
                    rStatus = 1;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
            rStatus = 1;
        }

        return rStatus;
    }



    /**
     * Lists the hostnames owned by the account in two JSON POSTs: acquireToken.php for a
     * ddnstoken, then listOwnHostnames.php with that token. On success, outputMap holds the
     * listing response fields, and the listing's own status is returned.
     */
    public static int listOwnHostnames(String server, String cusid, String userticket, String dmmac, String dmmd5mac, HashMap<String, String> outputMap) {
        String reqURL = "";
        int rStatus = 99;
        // server, cusid, userticket and dmmd5mac must be non-empty; dmmac is sent unchecked in
        // both requests.
        if (server.isEmpty())
            return rStatus;
        if (cusid.isEmpty())
            return rStatus;
        if (userticket.isEmpty())
            return rStatus;
        if (dmmd5mac.isEmpty())
            return rStatus;

        reqURL = NatnlConfig.URL_PROTOCAL + server + "/ddnsv2/acquireToken.php";
        HashMap params = new HashMap();
        params.put("cusid", cusid);
        params.put("userticket", userticket);
        params.put("devicemac", dmmac);
        params.put("devicemd5mac", dmmd5mac);

        if (!cusid.isEmpty() && !userticket.isEmpty() && !cusid.contains("@asuscomm.com"))
            mAPPCookieSID = NatnlConfig.AIHOME_ACCOUNT_BINDING_COOKIE_SID;
        else
            mAPPCookieSID = NatnlConfig.AIHOME_COOKIE_SID;

        String sid = mAPPCookieSID;
        params.put("sid", sid);

        try {
            //Get token first.
            JSONObject tokenResponse = ParseFunction.transmitJSONDocument("POST", reqURL, sid, params);

            if (tokenResponse != null) {
                Map<String, Object> jsonmap = ParseFunction.jsonToMap(tokenResponse);
                if (outputMap != null) {
                    for (Map.Entry entry : jsonmap.entrySet()) {
                        outputMap.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
                // rStatus takes the token step's status first. If the listing request returns
                // null, this value is returned with outputMap already emptied.
                rStatus = Integer.parseInt(outputMap.get("status"));
                String ddnstoken = outputMap.get("ddnstoken");
                outputMap.clear();
                // A missing ddnstoken makes equals throw, and the catch returns 1. A non-zero
                // token status returns that status without a second request.
                if (rStatus == 0 && !ddnstoken.equals("")) {
                    reqURL = NatnlConfig.URL_PROTOCAL + server + "/ddnsv2/listOwnHostnames.php";
                    // The map is rebuilt for the listing call: cusid, ddnstoken and both MAC
                    // forms, with no userticket or sid parameter.
                    params.clear();
                    params.put("cusid", cusid);
                    params.put("ddnstoken", ddnstoken);
                    params.put("devicemac", dmmac);
                    params.put("devicemd5mac", dmmd5mac);

                    // The listing request reuses the same sid as its cookie; no devicetoken is
                    // involved in this flow.
                    JSONObject response = ParseFunction.transmitJSONDocument("POST", reqURL, sid, params);
                    if (response != null) {
                        //Parse JSON format data
                        jsonmap = ParseFunction.jsonToMap(response);
                        if (outputMap != null) {
                            for (Map.Entry entry : jsonmap.entrySet()) {
                                outputMap.put(entry.getKey().toString(), entry.getValue().toString());
                            }
                        }
                        rStatus = Integer.parseInt(outputMap.get("status"));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "exception", ex);
            // Any exception in either step returns 1, even when outputMap already received fields
            // from the token step.
            rStatus = 1;
        }
        return rStatus;
    }


    /**
     * Maps an OAuth service name to its binding cookie SID, with seven named services. Any other
     * name, including an empty one, returns the current shared SID. It never writes the shared
     * field, and a null service throws NullPointerException at the first equals.
     */
    private static String getServiceId(String service) {
        String sid = "";
        if (service.equals(NatnlConfig.OAUTH_SERVICE_GOOGLE))
            sid = NatnlConfig.AIHOME_ACCOUNT_BINDING_GOOGLE_COOKIE_SID;
        else if (service.equals(NatnlConfig.OAUTH_SERVICE_ASUS))
            sid = NatnlConfig.AIHOME_ACCOUNT_BINDING_ASUS_COOKIE_SID;
        else if (service.equals(NatnlConfig.OAUTH_SERVICE_ASUS_CN))
            sid = NatnlConfig.AIHOME_ACCOUNT_BINDING_ASUS_CN_COOKIE_SID;
        else if (service.equals(NatnlConfig.OAUTH_SERVICE_TENCENT_QQ))
            sid = NatnlConfig.AIHOME_ACCOUNT_BINDING_TENCENT_QQ_COOKIE_SID;
        else if (service.equals(NatnlConfig.OAUTH_SERVICE_TENCENT_WECHAT))
            sid = NatnlConfig.AIHOME_ACCOUNT_BINDING_TENCENT_WECHAT_COOKIE_SID;
        else if (service.equals(NatnlConfig.OAUTH_SERVICE_WEIBO))
            sid = NatnlConfig.AIHOME_ACCOUNT_BINDING_WEIBO_COOKIE_SID;
        else if (service.equals(NatnlConfig.OAUTH_SERVICE_FACEBOOK))
            sid = NatnlConfig.AIHOME_ACCOUNT_BINDING_FACEBOOK_COOKIE_SID;
        else
            sid = mAPPCookieSID;
        return sid;
    }
}
