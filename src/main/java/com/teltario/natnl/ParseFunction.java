/*
 * Sends XML and JSON requests over HTTPS and turns the replies into DOM documents, JSON objects or
 * plain maps and lists. Each transmit method opens one connection with 20-second timeouts, sets
 * headers (usually a cookie from getCookieData), writes the body and reads the status code; the
 * three document-returning ones parse the body only on HTTP 200 and otherwise return null, while
 * transmitJSONDocumentWithAuthorization returns just the status code. parseResponseXML and
 * parseResponseXML2 flatten a returned document into string maps, and jsonToMap, toMap and toList
 * recursively convert JSON trees. customHostnameVerifier installs a process-wide verifier that
 * reads the same static list addCustomTrustHostname fills.
 */
package com.teltario.natnl;

import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stateless apart from the static host list; every member is static, so callers use it without an
 * instance.
 */
public class ParseFunction {
    private final static String LOG_TAG = "ParseFunction";
    /**
     * Extra host names accepted by the verifier from customHostnameVerifier; the verifier reads
     * this list on each check, so names added after installation still take effect.
     */
    private final static ArrayList<String> mCustomTrustHostname = new ArrayList<String>();

    private final static Boolean USE_CUSTOM_HOSTNAME_VERIFIER = false;

    /**
     * Adds a host name once; a name already in the list is ignored, so repeated registration does
     * not grow it.
     */
    public static void addCustomTrustHostname(String trustHostname) {
        if(!mCustomTrustHostname.contains(trustHostname))
            mCustomTrustHostname.add(trustHostname);
    }

    /**
     * Replaces the default HttpsURLConnection host-name verifier for the whole process, so it
     * affects connections opened afterwards, including those in the transmit methods below.
     */
    public static void customHostnameVerifier() {
        try {
            HostnameVerifier allHostsValid = new HostnameVerifier() {
                // Accepts a host only if it was registered through addCustomTrustHostname or
                // exactly equals one entry of the fixed list; matching is plain case-sensitive
                // string equality with no wildcard handling.
                public boolean verify(String hostname, SSLSession session) {
                    return (
                            mCustomTrustHostname.contains(hostname) ||
                            hostname.equals("gbl-web1.example") ||
                            hostname.equals("cn-web1.example") ||
                            hostname.equals("web-vx.example") ||
                            hostname.equals("web-gbl.example") ||
                            hostname.equals("ns.vendor.example") ||
                            hostname.equals("www.googleapis.com") ||
                            hostname.equals("accounts.google.com") ||
                            hostname.equals("203.0.113.10") ||
                            hostname.equals("203.0.113.11") ||
                            hostname.equals("203.0.113.12") ||
                            hostname.equals("openapi.baidu.com") ||
                            hostname.equals("iot-us.example") ||
                            hostname.equals("iot-cn.example") ||
                            hostname.equals("oauth2.camera-service.example") ||
                            hostname.equals("pn.vendor.example") );
                }
            };

            HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the cookie string as "name=value" pairs joined by "; ". For example, dmApiLevel 3,
     * sid "abc" and empty deviceType and appVer give "ONE_VER=..; path=..; dmapilevel=3;
     * modelname=<brand>, android <release>; sid=abc". sid, deviceType and appVer must not be null,
     * since equals is called on them.
     */
    static private String getCookieData(int dmApiLevel, String sid, String deviceType, String appVer) {
        String cookie = "ONE_VER=" + NatnlConfig.COOKIE_ONE_VER;
        cookie += "; path=" + NatnlConfig.COOKIE_PATH;
        // A level of zero or below leaves the dmapilevel pair out entirely.
        if (dmApiLevel > 0)
            cookie = cookie + "; dmapilevel=" + String.valueOf(dmApiLevel);
        //add modelname in cookie
        cookie += "; modelname=" + Build.BRAND + ", " + "android " + Build.VERSION.RELEASE;

        // Empty optional values are skipped so the cookie carries no empty pairs.
        if (!sid.equals(""))
            cookie = cookie + "; sid=" + sid;
        if (!deviceType.equals(""))
            cookie = cookie + "; devicetype=" + deviceType;
        if (!appVer.equals(""))
            cookie = cookie + "; appver=" + appVer;

        return cookie;
    }

    /**
     * Serializes a DOM document with an identity transform using default output settings; returns
     * null if the transform fails.
     */
    public static String getStringFromDocument(Document doc)
    {
        try
        {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            return writer.toString();
        }
        catch(TransformerException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the element children of the first element named methodName into responseMap as tag
     * name to first-child value. Empty name or null arguments return at once and leave the map
     * untouched. Existing entries with the same tag are overwritten, except the three list keys
     * below.
     */
    public static void parseResponseXML(String methodName, Document responseDocument, HashMap<String, String> responseMap) {

        if (methodName.isEmpty() || responseDocument == null || responseMap == null)
            return;

        NodeList nl = responseDocument.getElementsByTagName(methodName);

        // Only the first match is read; later elements with the same tag are ignored.
        if (nl.getLength() > 0) {
            Element element = (Element) nl.item(0);

            NodeList child = element.getChildNodes();
            for (int i=0; i < child.getLength();i++) {
                // Node type 1 is an element node; text, whitespace and comment children between
                // elements are skipped.
                if (child.item(i).getNodeType() == 1) {
                    Element elementchild=(Element) child.item(i);
                    if (elementchild.hasChildNodes()) {
                        if (elementchild.getChildNodes().getLength() > 0) {
                            String stringkey = child.item(i).getNodeName();
                            // The first child's node value is the text for a text child; elements
                            // holding only nested elements do not give their inner text here.
                            String s = elementchild.getChildNodes().item(0).getNodeValue();
                            // relay, stun and turn entries accumulate as a comma-separated list
                            if (stringkey.equals("relayinfo")) {
                                // Appending to whatever the map already holds means repeated tags
                                // join in document order, and a map reused across calls keeps
                                // growing. For example, two relayinfo children "a" and "b" give
                                // "a,b"; a third call adding "c" yields "a,b,c".
                                String prev = responseMap.get(stringkey) == null ? "" : responseMap.get(stringkey);
                                s = prev + (prev.equals("")?"":",") + s;
                            }
                            else if (stringkey.equals("stuninfo")) {
                                String prev = responseMap.get(stringkey) == null ? "" : responseMap.get(stringkey);
                                s = prev + (prev.equals("")?"":",") + s;
                            }
                            else if (stringkey.equals("turninfo")) {
                                String prev = responseMap.get(stringkey) == null ? "" : responseMap.get(stringkey);
                                s = prev + (prev.equals("")?"":",") + s;
                            }

                            responseMap.put(stringkey, s);
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects one map per matching element whose devicename equals a fixed name, ignoring case.
     * Empty name or null arguments return without change. Devices are appended to
     * responseMapArray, which may already hold entries from earlier calls.
     */
    public static void parseResponseXML2(String methodName, Document responseDocument, ArrayList<HashMap<String, String>> responseMapArray) {

        if (methodName.isEmpty() || responseDocument == null || responseMapArray == null)
            return;

        NodeList nl = responseDocument.getElementsByTagName(methodName);

        for (int i = 0; i < nl.getLength(); i++) {

            Node nNode = nl.item(i);

            if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                Element eElement = (Element) nNode;

                // Each matched element must contain devicename, deviceid and the five other tags
                // read below, found at any depth; item(0) is null for a missing tag and the
                // following call would throw.
                if (eElement.getElementsByTagName("devicename").item(0).getTextContent().equalsIgnoreCase("ASUS-Router")) {

                    String deviceID = eElement.getElementsByTagName("deviceid").item(0).getTextContent();
                    boolean IsFindByDeviceID = false;
                    // Deduplicates by deviceid against every map already in the list, including
                    // ones added earlier in this same loop, so the first occurrence of an id wins.
                    for (int j = 0; j < responseMapArray.size(); j++) {
                        if (deviceID.equals(responseMapArray.get(j).get("deviceid")))
                            IsFindByDeviceID = true;
                    }

                    if (!IsFindByDeviceID) {

                        // Each new map always holds the same seven keys, with text content read
                        // from the first matching descendant of each name.
                        HashMap<String, String> responseMap = new HashMap<String, String>();

                        responseMap.put("deviceid", deviceID);

                        String stringkey = "devicestatus";
                        responseMap.put(stringkey, eElement.getElementsByTagName(stringkey).item(0).getTextContent());

                        stringkey = "devicename";
                        responseMap.put(stringkey, eElement.getElementsByTagName(stringkey).item(0).getTextContent());

                        stringkey = "deviceservice";
                        responseMap.put(stringkey, eElement.getElementsByTagName(stringkey).item(0).getTextContent());

                        stringkey = "devicenat";
                        responseMap.put(stringkey, eElement.getElementsByTagName(stringkey).item(0).getTextContent());

                        stringkey = "devicedesc";
                        responseMap.put(stringkey, eElement.getElementsByTagName(stringkey).item(0).getTextContent());

                        stringkey = "deviceip";
                        responseMap.put(stringkey, eElement.getElementsByTagName(stringkey).item(0).getTextContent());

                        responseMapArray.add(responseMap);
                    }
                }
            }
        }
    }

    /**
     * Posts requestMap as an XML document rooted at methodName and returns the parsed reply, or
     * null when inputs are empty, the status is not 200, or anything throws. The device-type
     * cookie value comes from NatnlConfig.APP_ID. requestMap must be non-null because its size is
     * read before the try block.
     */
    static public Document transmitXMLDocument(String requst_url, String methodName, int dmApiLevel, String sid, String appVer, HashMap<String, String> requestMap) {

        if (requst_url.isEmpty() || methodName.isEmpty() || requestMap.size() <= 0)
            return null;

        HttpsURLConnection httpsURLConnection = null;
        Document retObj = null;
        StringBuilder resultBuf = new StringBuilder();

        try {

            URL url = new URL(requst_url);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            // Both timeouts are 10000 * 2 = 20000 ms.
            httpsURLConnection.setReadTimeout(10000 * 2);
            httpsURLConnection.setConnectTimeout(10000 * 2);
            httpsURLConnection.setRequestMethod("POST");

            String cookie = getCookieData(dmApiLevel, sid, NatnlConfig.APP_ID, appVer);

            Log.d(LOG_TAG, "cookie1 " + cookie);
            // Headers and setDoOutput must be set before getOutputStream, because that call
            // connects and later header changes are then rejected.
            httpsURLConnection.setRequestProperty("Set-Cookie:", cookie);
            httpsURLConnection.setUseCaches(false);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setDoOutput(true);

            // Build the request document
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
            Document doc = builder.newDocument();
            Element root = doc.createElement(methodName);
            doc.appendChild(root);
            // Map entries become sibling elements in the map's iteration order; a key that is not
            // a legal XML name makes createElement throw, which lands in the catch and returns
            // null.
            for (Map.Entry<String, String> entry : requestMap.entrySet()) {
                Element elm = doc.createElement(entry.getKey().toString());
                // A null value skips the entry; the element was created but never appended, so it
                // does not appear in the request.
                if (entry.getValue() == null)
                    continue;
                elm.appendChild(doc.createTextNode(entry.getValue().toString()));
                root.appendChild(elm);
            }

            Properties properties = new Properties();
            properties.setProperty(OutputKeys.MEDIA_TYPE, "xml");
            properties.setProperty(OutputKeys.VERSION, "1.0");
            properties.setProperty(OutputKeys.ENCODING, "utf-8");

            // send the request document to the server
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperties(properties);
            // Only the root element is transformed, and the encoding property asks for a utf-8 XML
            // declaration in the output.
            DOMSource domSource = new DOMSource(doc.getDocumentElement());
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(output);
            transformer.transform(domSource, result);
            String stream = output.toString();
            OutputStream os = new BufferedOutputStream(httpsURLConnection.getOutputStream());
            os.write(stream.getBytes());
            os.flush();

            int httpStatusCode = httpsURLConnection.getResponseCode();
            Log.d(LOG_TAG, "transmitXMLDocument, methodName is " + methodName + ", httpStatusCode is " + String.valueOf(httpStatusCode));

            // Only 200 is parsed; 502 and every other code fall through and leave retObj null.
            switch (httpStatusCode) {
                case HttpURLConnection.HTTP_OK:

                    BufferedReader br = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream(), "UTF-8"));
                    String line = br.readLine();
                    // Lines are rejoined with "\n", so the parser sees the body with line breaks
                    // normalised but otherwise unchanged.
                    while (line != null) {
                        resultBuf.append(line);
                        resultBuf.append("\n");
                        line = br.readLine();
                    }
                    br.close();

                    // Create DOM Object and parse
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

                    retObj = dBuilder.parse(new InputSource(new StringReader(resultBuf.toString())));
                    break;
                case HttpURLConnection.HTTP_BAD_GATEWAY:
                default:
                    break;
            }
        }
        catch(Exception e) {
            Log.d(LOG_TAG, "exception", e);
            e.printStackTrace();
        }
        finally {

            // Runs on success and failure alike, releasing the connection once the reply has been
            // read or abandoned.
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }

        }
        return retObj;
    }


    /**
     * Posts an already-serialized XML string as is and returns the parsed reply on HTTP 200, or
     * null otherwise. Unlike transmitXMLDocument it checks no inputs up front; errors raised
     * inside the try block end in the catch and a null result.
     */
    static public Document transmitUpdatePropFileXMLDocument(String requst_url, String methodName, int dmApiLevel, String sid, String appVer, String xmldocumentstring) {

        HttpsURLConnection httpsURLConnection = null;
        Document retObj = null;
        StringBuilder resultBuf = new StringBuilder();

        try
        {
            URL url = new URL(requst_url);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setReadTimeout(10000 * 2);
            httpsURLConnection.setConnectTimeout(10000 * 2);
            httpsURLConnection.setRequestMethod("POST");

            String cookie = getCookieData(dmApiLevel, sid, NatnlConfig.APP_ID, appVer);

            Log.d(LOG_TAG, "cookie2 " + cookie);
            httpsURLConnection.setRequestProperty("Set-Cookie:", cookie);
            httpsURLConnection.setUseCaches(false);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setDoOutput(true);

            // send the request document to the server
            OutputStream os = new BufferedOutputStream(httpsURLConnection.getOutputStream());
            // getBytes() uses the platform default charset, so the bytes sent depend on the device
            // setting rather than the XML declaration.
            os.write(xmldocumentstring.getBytes());
            os.flush();

            int httpStatusCode = httpsURLConnection.getResponseCode();

            if (httpStatusCode == HttpURLConnection.HTTP_OK) {

                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream(), "UTF-8"));
                line = br.readLine();

                while (line != null) {
                    resultBuf.append(line);
                    resultBuf.append("\n");
                    line=br.readLine();
                }
                br.close();

                // Create DOM Object and parse
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

                retObj = dBuilder.parse(new InputSource(new StringReader(resultBuf.toString())));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "exception", e);
        }
        finally {

            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }

        }
        return retObj;
    }


    /**
     * Sends parameters as a JSON object with the given HTTP method and returns the reply parsed as
     * a JSONObject, or null on empty url or sid, empty parameters, non-200 status, or any
     * exception. parameters must be non-null because its size is read before the try block.
     */
    static public JSONObject transmitJSONDocument(String method, String requst_url, String sid, HashMap<String, String> parameters) {

        if (requst_url.isEmpty() || sid.isEmpty() || parameters.size() <= 0)
            return null;

        HttpsURLConnection httpsURLConnection = null;
        JSONObject retObj = null;

        try {

            StringBuilder resultBuf = new StringBuilder();

            URL url = new URL(requst_url);
            httpsURLConnection = (HttpsURLConnection)url.openConnection();
            httpsURLConnection.setReadTimeout(10000 * 2);
            httpsURLConnection.setConnectTimeout(10000 * 2);
            httpsURLConnection.setRequestMethod(method);

            // Uses the configured API level and empty device type and app version, so the cookie
            // carries only ONE_VER, path, dmapilevel if positive, modelname and sid.
            String cookie = getCookieData(NatnlConfig.DM_API_LEVEL, sid, "", "");

            Log.d(LOG_TAG, "cookie=" + cookie);
            httpsURLConnection.setRequestProperty("Set-Cookie:", cookie);
            httpsURLConnection.setUseCaches(false);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setDoOutput(true);

            httpsURLConnection.setRequestProperty("Content-Type","application/json");
            // Every value is a string, so the body is a flat JSON object of string fields, for
            // example {"k":"v"}, encoded as UTF-8.
            byte[] data = (new JSONObject(parameters)).toString().getBytes("UTF-8");
            OutputStream wr = httpsURLConnection.getOutputStream();
            wr.write(data);
            wr.close();

            int httpStatusCode = httpsURLConnection.getResponseCode();
        	Log.d(LOG_TAG, "transmitJSONDocument, request url is " + requst_url + ", httpStatusCode is " + String.valueOf(httpStatusCode));

            switch (httpStatusCode) {
                case HttpURLConnection.HTTP_OK:
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream(), "UTF-8"));
                    line = br.readLine();
                    while (line != null) {
                        resultBuf.append(line);
                        resultBuf.append("\n");
                        line=br.readLine();
                    }
                    br.close();
                    // A 200 body that is not a single JSON object makes the constructor throw
                    // JSONException, which the catch turns into a null result.
                    retObj = new JSONObject(resultBuf.toString());
                    break;
                case HttpURLConnection.HTTP_BAD_GATEWAY:
                default:
                    break;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "exception", e);
        }
        finally {

            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }

        }

        return retObj;
    }

    /**
     * Sends parameters as a JSON body with an optional Authorization header and no cookie, and
     * returns only the HTTP status code. It returns -1 for an empty url or empty parameters, and
     * also when an exception occurs before a status is read; the response body is never read.
     */
    static public int transmitJSONDocumentWithAuthorization(String method, String requst_url, String Authorization, HashMap<String, String> parameters) {

        if (requst_url.isEmpty() || parameters.size() <= 0)
            return -1;

        HttpsURLConnection httpsURLConnection = null;
        // Stays -1 unless getResponseCode returns, so a failed connection and a rejected
        // precondition look the same to the caller.
        int httpStatusCode = -1;

        try {

            URL url = new URL(requst_url);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setReadTimeout(10000 * 2);
            httpsURLConnection.setConnectTimeout(10000 * 2);
            httpsURLConnection.setRequestMethod(method);

            if (!Authorization.equals(""))
                httpsURLConnection.setRequestProperty("Authorization", Authorization);

            httpsURLConnection.setUseCaches(false);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setDoOutput(true);

            httpsURLConnection.setRequestProperty("Content-Type","application/json");
            byte[] data = (new JSONObject(parameters)).toString().getBytes("UTF-8");
            OutputStream wr = httpsURLConnection.getOutputStream();
            wr.write(data);
            wr.close();

            httpStatusCode = httpsURLConnection.getResponseCode();
        	Log.d(LOG_TAG, "transmitJSONDocumentWithAuthorization, request url is " + requst_url + ", httpStatusCode is " + String.valueOf(httpStatusCode));
        }
        catch(Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "exception", e);
        }
        finally {

            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }

        }

        return httpStatusCode;
    }


    /**
     * Converts a JSON object to nested Java maps and lists; for the JSONObject.NULL sentinel it
     * returns an empty mutable map instead.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        // Compares by reference against the shared NULL sentinel object.
        if(json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    /**
     * Walks every key, replacing nested JSONArray values with lists and nested JSONObject values
     * with maps, recursively; other values, including numbers, booleans, strings and
     * JSONObject.NULL, are stored as returned by get. For example {"a":[1,{"b":2}]} becomes
     * {a=[1,{b=2}]}.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);

            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Converts an array element by element in index order with the same recursion as toMap, so
     * mixed nesting such as [[1],{"x":true}] becomes [[1],{x=true}].
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
}
