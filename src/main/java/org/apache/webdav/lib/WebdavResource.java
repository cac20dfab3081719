package org.apache.webdav.lib;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.webdav.lib.methods.ApplyAppMethod;
import org.apache.webdav.lib.methods.CopyMethod;
import org.apache.webdav.lib.methods.CpuUsageMethod;
import org.apache.webdav.lib.methods.DeleteMethod;
import org.apache.webdav.lib.methods.DeleteSLMethod;
import org.apache.webdav.lib.methods.GSLListMethod;
import org.apache.webdav.lib.methods.GetMusicClassificationMethod;
import org.apache.webdav.lib.methods.GetNvramMethod;
import org.apache.webdav.lib.methods.IconInfoMethod;
import org.apache.webdav.lib.methods.MediaListMethod;
import org.apache.webdav.lib.methods.MemoryUsageMethod;
import org.apache.webdav.lib.methods.MoveMethod;
import org.apache.webdav.lib.methods.PropFindMethod;
import org.apache.webdav.lib.methods.XMLResponseMethodBase;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A resource on the router's WebDAV server, and the session that reaches it: the project's own
 * class in Slide's package (it shadows Slide's WebdavResource), written from the app's callers on
 * commons-httpclient 3.1, Slide's request classes and the project's request classes in
 * org.apache.webdav.lib.methods.
 *
 * Paths are given unescaped ("/My Disk/a b.txt") and escaped here. Every request carries HTTP
 * Basic credentials from the user info of the HttpURL (the app hands them over URL-encoded, so they
 * are decoded once more) and the app's device ID in a DEVICE_ID header. A 401 answer, and any error
 * answer to a router request, throws an HttpException whose reason code is the HTTP status.
 *
 * The router answers its own requests (router info, disk space, nvram, share links, icon,
 * thumbnail, CPU and memory usage, media lists, music classification) with a 207 Multi-Status
 * whose DAV:response elements each hold one item; the item's fields are DAV: properties named like
 * the fields of the info class that receives them (AsusRouterInfo, AsusDiskInfo, SLListItem ...).
 */
public class WebdavResource {

    /** The router's device name, set by getRouterInfo (the app uses it as the default nickname). */
    public String ASUSDEVNAME = "";

    /** Header that carries the app's device ID on every request. */
    private static final String DEVICE_ID_HEADER = "DEVICE_ID";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    private final HttpURL httpURL;
    private final String deviceID;
    private String path;
    private HttpClient client;
    /** Children from the last propfindMethod(1), handed out once by listWebdavResources. */
    private WebdavResource[] listed;

    private String href = "";
    private String displayName = "";
    private long contentLength;
    private long lastModified;
    private boolean collection;
    private boolean hidden;
    private String type = "";
    private String mac = "";
    private String onLine = "";

    /**
     * Opens the resource at path on the server of url and reads its properties (a PROPFIND of depth
     * 0), which also checks the login: a 401 throws HttpException with reason code 401.
     * @param url scheme, host, port and user info of the server (an HttpsURL for https)
     * @param path unescaped path of the resource, e.g. "/" or "/sda1/Music/"
     * @param deviceID the app's device ID, sent with every request ("" sends none)
     */
    public WebdavResource(HttpURL url, String path, String deviceID) throws HttpException, IOException {
        this.httpURL = url;
        this.deviceID = deviceID;
        this.path = (path == null || path.length() == 0) ? "/" : path;
        List<Map<String, String>> rows = propfind(0, false);
        if (!rows.isEmpty()) {
            setProperties(rows.get(0));
        }
    }

    /**
     * Opens the server of url at the url's path without sending anything; the router requests are
     * made on it. action and depth are the arguments of Slide's constructor that named what to fetch
     * at once; the callers pass 0, 0 (nothing).
     */
    public WebdavResource(HttpURL url, String deviceID, int action, int depth) throws HttpException, IOException {
        this.httpURL = url;
        this.deviceID = deviceID;
        String p = url.getPath();
        this.path = (p == null || p.length() == 0) ? "/" : p;
    }

    /** A child listed by a PROPFIND of parent. */
    private WebdavResource(WebdavResource parent, Map<String, String> row) {
        this.httpURL = parent.httpURL;
        this.deviceID = parent.deviceID;
        this.path = decode(stripHost(row.get("href")));
        setProperties(row);
    }

    // ------------------------------------------------------------------ WebDAV

    /**
     * PROPFIND of this resource with the given depth; with depth 1 the children are kept for the
     * next listWebdavResources. A 401 or another error answer throws HttpException.
     */
    public void propfindMethod(int depth) throws HttpException, IOException {
        List<Map<String, String>> rows = propfind(depth, true);
        List<WebdavResource> children = new ArrayList<WebdavResource>();
        String own = trimSlash(path);
        for (Map<String, String> row : rows) {
            if (trimSlash(decode(stripHost(row.get("href")))).equals(own)) {
                setProperties(row);
            } else {
                children.add(new WebdavResource(this, row));
            }
        }
        listed = depth == 1 ? children.toArray(new WebdavResource[0]) : null;
    }

    /** The members of this collection (none for a file), with their properties. */
    public WebdavResource[] listWebdavResources() throws HttpException, IOException {
        if (listed == null) {
            propfindMethod(1);
        }
        WebdavResource[] children = listed;
        listed = null;
        return children;
    }

    /** The href the server listed for this resource, decoded, e.g. "/sda1/". */
    public String getHref() {
        return href;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getGetContentLength() {
        return contentLength;
    }

    /** Last modification, in milliseconds since 1970 (0 when unknown). */
    public long getGetLastModified() {
        return lastModified;
    }

    public boolean isCollection() {
        return collection;
    }

    /** Whether the router hides this entry (gethidden property). */
    public boolean getGetHidden() {
        return hidden;
    }

    /** Kind of a device listed at the router's root: "usbdisk" for a disk on the router. */
    public String getGetType() {
        return type;
    }

    /** MAC address of a device listed at the router's root. */
    public String getGetMac() {
        return mac;
    }

    /** "1" when a device listed at the router's root is on line. */
    public String getGetOnLine() {
        return onLine;
    }

    /** GET of path; the caller reads and closes the stream. An error answer throws HttpException. */
    public InputStream getMethodData(String path) throws HttpException, IOException {
        GetMethod get = new GetMethod(escape(path));
        int status = run(get);
        if (status / 100 != 2) {
            get.releaseConnection();
            throw failure(get);
        }
        return get.getResponseBodyAsStream();
    }

    /**
     * PUT of one piece of a file: length bytes of data go to the file at path from byte offset on,
     * the whole file being totalSize bytes long (Content-Range: bytes offset-end/totalSize). The
     * first piece (offset 0) starts the file anew.
     * @return whether the server stored the piece
     */
    public boolean putMethod(String path, byte[] data, long offset, int length, long totalSize)
            throws HttpException, IOException {
        PutMethod put = new PutMethod(escape(path));
        put.setRequestEntity(new ByteArrayRequestEntity(Arrays.copyOf(data, length)));
        if (length > 0) {
            put.setRequestHeader("Content-Range",
                    "bytes " + offset + "-" + (offset + length - 1) + "/" + totalSize);
        }
        return succeeded(put);
    }

    public boolean deleteMethod(String path) throws HttpException, IOException {
        return succeeded(new DeleteMethod(escape(path)));
    }

    /** Moves this resource to destination (an unescaped path on the same server). */
    public boolean moveMethod(String destination) throws HttpException, IOException {
        boolean moved = moveMethod(path, destination);
        if (moved) {
            path = destination;
        }
        return moved;
    }

    /** Moves source to destination, replacing what is there. */
    public boolean moveMethod(String source, String destination) throws HttpException, IOException {
        return succeeded(new MoveMethod(escape(source), escape(destination), true));
    }

    /** Copies this resource to destination, replacing what is there. */
    public boolean copyMethod(String destination) throws HttpException, IOException {
        return succeeded(new CopyMethod(escape(path), escape(destination), true));
    }

    /** Closes the connection; the resource stays usable and connects again when asked. */
    public void closeSession() throws IOException {
        if (client != null) {
            ((SimpleHttpConnectionManager) client.getHttpConnectionManager()).shutdown();
            client = null;
        }
    }

    public void close() throws IOException {
        closeSession();
    }

    // ------------------------------------------------------------------ router requests

    /** Fills info with the router's model, firmware, MAC, ports, share-link counts and so on. */
    public void getRouterInfo(AsusRouterInfo info) throws HttpException, IOException {
        List<Map<String, String>> rows = ask(new RouterRequest("GETROUTERINFO", escape(path)));
        if (!rows.isEmpty()) {
            fill(info, rows.get(0));
        }
        ASUSDEVNAME = info.computername;
    }

    /** Adds one entry per disk: its name, and used and available space in KiB. */
    public void getRouterDiskInfo(ArrayList<AsusDiskInfo> disks) throws HttpException, IOException {
        for (Map<String, String> row : ask(new RouterRequest("GETDISKSPACE", escape(path)))) {
            disks.add(fill(new AsusDiskInfo(), row));
        }
    }

    /**
     * Reads router settings: key names one setting, or several separated by ';'; one entry per key
     * is added to values.
     * @return HttpStatus.SC_OK once the router answered (an error answer throws HttpException)
     */
    public int getNvram(String key, ArrayList<AsusNvramInfo> values) throws HttpException, IOException {
        for (Map<String, String> row : ask(new GetNvramMethod(escape(path), key))) {
            values.add(fill(new AsusNvramInfo(), row));
        }
        return HttpStatus.SC_OK;
    }

    /**
     * Has the router apply settings and run a service, e.g. ("apply", null, "start_webs_update") to
     * look for new firmware.
     * @param setNvram settings to store first, "key=value;key=value" (null for none)
     * @return the HTTP status (SC_OK); an error answer, e.g. 501 when the router can't run the
     *         service, throws HttpException with that status as reason code
     */
    public int applyApp(String actionMode, String setNvram, String rcService) throws HttpException, IOException {
        ApplyAppMethod apply = new ApplyAppMethod(escape(path), nz(actionMode), nz(setNvram), nz(rcService));
        try {
            int status = run(apply);
            if (status >= 400) {
                throw failure(apply);
            }
            return status;
        } finally {
            apply.releaseConnection();
        }
    }

    /** Has the router look again for the shared folders of the PCs on its network. */
    public void rescanSamba() throws HttpException, IOException {
        applyApp("apply", "", "rescan_samba");
    }

    /**
     * Asks for a share link to the file filename in the folder path.
     * @param expire lifetime in seconds, 0 for none
     * @param toShare 1 for a link the user shares (listed by getShareLinkList and counted against
     *        the router's maximum), 0 for one the app itself plays from
     * @return the link's path without the leading '/', to append to "http://host:port/"; or
     *         AsusRouterInfo.TAG_MAXSHARELINK when the router holds its maximum of links
     */
    public String GSLMethod(String path, String filename, long expire, int toShare) throws HttpException, IOException {
        List<Map<String, String>> rows = ask(new org.apache.webdav.lib.methods.GSLMethod(
                escape(this.path), escape(path), escape(filename), expire, toShare));
        return rows.isEmpty() ? "" : nz(rows.get(0).get("sharelink"));
    }

    /** Adds the router's share links. */
    public void getShareLinkList(ArrayList<SLListItem> items) throws HttpException, IOException {
        for (Map<String, String> row : ask(new GSLListMethod(escape(path)))) {
            SLListItem item = fill(new SLListItem(), row);
            item.filename = decode(item.filename); // asked for encoded (ENCODE_FILENAME: 1)
            items.add(item);
        }
    }

    /** Removes the share link url (SLListItem.url). */
    public void removeShareLink(String url) throws HttpException, IOException {
        ask(new DeleteSLMethod(escape(path), url));
    }

    /** The router's product picture, as the Base64 text of the image (null when it has none). */
    public byte[] getIconInfo() throws HttpException, IOException {
        List<Map<String, String>> rows = ask(new IconInfoMethod(escape(path)));
        String icon = rows.isEmpty() ? null : rows.get(0).get("icon");
        return icon == null || icon.length() == 0 ? null : icon.getBytes("US-ASCII");
    }

    /**
     * A thumbnail of the picture filename in this folder, as the Base64 text of a JPEG; null when
     * the router has none (the app then makes one from the file).
     */
    @SuppressWarnings("deprecation")
    public byte[] GetFileThumbImageMethod(String filename) throws HttpException, IOException {
        List<Map<String, String>> rows;
        try {
            rows = ask(new org.apache.webdav.lib.methods.GetFileThumbImageMethod(escape(path), escape(filename)));
        } catch (HttpException e) {
            if (e.getReasonCode() == HttpStatus.SC_NOT_FOUND) {
                return null;
            }
            throw e;
        }
        String thumb = rows.isEmpty() ? null : rows.get(0).get("thumb");
        return thumb == null || thumb.length() == 0 ? null : thumb.getBytes("US-ASCII");
    }

    /**
     * CPU usage in percent: out[0] of the first CPU, out[1] of the second, out[2] the number of CPUs
     * (as many slots as out has are written).
     */
    public void GetCpuUsage(int[] out) throws HttpException, IOException {
        List<Map<String, String>> rows = ask(new CpuUsageMethod(escape(path)));
        Map<String, String> row = rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
        put(out, 0, toInt(row.get("cpu1")));
        put(out, 1, toInt(row.get("cpu2")));
        put(out, 2, toInt(row.get("cpucount")));
    }

    /** Memory in KiB: out[0] total, out[1] free, out[2] used. */
    public void GetMemoryUsage(int[] out) throws HttpException, IOException {
        List<Map<String, String>> rows = ask(new MemoryUsageMethod(escape(path)));
        Map<String, String> row = rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
        put(out, 0, toInt(row.get("total")));
        put(out, 1, toInt(row.get("free")));
        put(out, 2, toInt(row.get("used")));
    }

    /**
     * Lists the media files of one kind found on this disk.
     * @param list receives one entry per file: url is the file's location on the router, e.g.
     *        "file:///mnt/sda1/Music/a.mp3" (encoded), plus the properties asked for
     * @param ret receives ret[0] the HTTP status, ret[1] the number of entries, ret[2] the number of
     *        files that matched before start/end were applied
     * @param mediaType 1 pictures, 2 music, 3 videos
     * @param start index of the first file to list, -1 from the first
     * @param end index of the last file to list, -1 to the last
     * @param keyword only files whose name holds it ("" for all)
     * @param orderBy "TIMESTAMP", "NAME" or "SIZE"
     * @param order "ASC" or "DESC"
     * @param statusBits which properties to ask for, MediaListInfo.STATUS_* ORed together
     * @param parentId only the music of this artist or album (ArtistAlbumInfo.id; "" for all)
     */
    public void GetMediaList(ArrayList<MediaListInfo> list, int[] ret, int mediaType, int start, int end,
            String keyword, String orderBy, String order, int statusBits, String parentId)
            throws HttpException, IOException {
        ArrayList<String> properties = new ArrayList<String>();
        if ((statusBits & MediaListInfo.STATUS_getlastmodified) != 0) properties.add("getlastmodified");
        if ((statusBits & MediaListInfo.STATUS_getcontentlength) != 0) properties.add("getcontentlength");
        if ((statusBits & MediaListInfo.STATUS_getcontenttype) != 0) properties.add("getcontenttype");
        if ((statusBits & MediaListInfo.STATUS_getmatadata) != 0) properties.add("getmatadata");
        MediaListMethod method = new MediaListMethod(escape(path), mediaType, start, end,
                escape(nz(keyword)), nz(orderBy), nz(order), properties, nz(parentId));
        List<Map<String, String>> rows = ask(method);
        for (Map<String, String> row : rows) {
            list.add(fill(new MediaListInfo(), row));
        }
        Header total = method.getResponseHeader("TOTAL");
        put(ret, 0, method.getStatusCode());
        put(ret, 1, rows.size());
        put(ret, 2, total != null ? toInt(total.getValue()) : rows.size());
    }

    /**
     * Adds the artists (type ArtistAlbumInfo.ID_ARTIST) or albums (ID_ALBUM) of the music on this
     * disk; an album's thumbImage is the Base64 text of its cover ("" if none).
     */
    public void getMusicClassify(int type, ArrayList<ArtistAlbumInfo> list) throws HttpException, IOException {
        for (Map<String, String> row : ask(new GetMusicClassificationMethod(escape(path), Integer.toString(type)))) {
            list.add(fill(new ArtistAlbumInfo(), row));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** A router request that has no request class of its own: a bare method name on a path. */
    private static class RouterRequest extends XMLResponseMethodBase {
        private final String name;

        RouterRequest(String name, String uri) {
            super(uri);
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A PROPFIND for all properties. commons-httpclient 3.1 sends the XML body of Slide's methods
     * without a length (chunked, unannounced), so the Content-Length is set here.
     */
    private static class AllPropFind extends PropFindMethod {
        AllPropFind(String uri, int depth) {
            super(uri, depth);
        }

        public void addRequestHeaders(HttpState state, HttpConnection conn) throws IOException, HttpException {
            super.addRequestHeaders(state, conn);
            setRequestHeader("Content-Length", Integer.toString(getRequestContentLength()));
        }
    }

    /** PROPFIND of this resource; a 404 is an empty answer unless failIfMissing. */
    @SuppressWarnings("deprecation")
    private List<Map<String, String>> propfind(int depth, boolean failIfMissing) throws HttpException, IOException {
        try {
            return ask(new AllPropFind(escape(path), depth));
        } catch (HttpException e) {
            if (e.getReasonCode() == HttpStatus.SC_NOT_FOUND && !failIfMissing) {
                return new ArrayList<Map<String, String>>();
            }
            throw e;
        }
    }

    private void setProperties(Map<String, String> row) {
        href = decode(stripHost(nz(row.get("href"))));
        String name = row.get("displayname");
        if (name == null || name.length() == 0) {
            String p = trimSlash(path);
            name = p.substring(p.lastIndexOf('/') + 1);
        }
        displayName = name;
        contentLength = toLong(row.get("getcontentlength"));
        lastModified = parseDate(row.get("getlastmodified"));
        collection = "collection".equals(row.get("resourcetype"));
        hidden = toBoolean(row.get("gethidden"));
        type = nz(row.get("gettype"));
        mac = nz(row.get("getmac"));
        onLine = nz(row.get("getonline"));
    }

    private HttpClient client() throws URIException {
        if (client == null) {
            client = new HttpClient();
            client.getHostConfiguration().setHost(httpURL);
            client.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECT_TIMEOUT);
            client.getHttpConnectionManager().getParams().setSoTimeout(READ_TIMEOUT);
            String user = httpURL.getUser();
            if (user != null && user.length() > 0) {
                client.getParams().setAuthenticationPreemptive(true);
                client.getState().setCredentials(AuthScope.ANY,
                        new UsernamePasswordCredentials(decode(user), decode(nz(httpURL.getPassword()))));
            }
        }
        return client;
    }

    /** Sends method; a 401 throws HttpException with reason code 401. */
    private int run(HttpMethod method) throws HttpException, IOException {
        if (deviceID != null && deviceID.length() > 0) {
            method.setRequestHeader(DEVICE_ID_HEADER, deviceID);
        }
        int status = client().executeMethod(method);
        if (status == HttpStatus.SC_UNAUTHORIZED) {
            method.releaseConnection();
            throw failure(method);
        }
        return status;
    }

    /** Sends method and tells whether it succeeded (a 2xx other than 207 Multi-Status). */
    private boolean succeeded(HttpMethod method) throws HttpException, IOException {
        try {
            int status = run(method);
            return status / 100 == 2 && status != HttpStatus.SC_MULTI_STATUS;
        } finally {
            method.releaseConnection();
        }
    }

    /**
     * Sends method and returns the items of the Multi-Status answer: per DAV:response, its href
     * (as sent) under "href" and each property's text under the property's local name (for a
     * property holding only an element, e.g. resourcetype, that element's local name).
     */
    private List<Map<String, String>> ask(XMLResponseMethodBase method) throws HttpException, IOException {
        try {
            int status = run(method);
            if (status >= 400) {
                throw failure(method);
            }
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            Document doc = method.getResponseDocument();
            if (doc == null) {
                return rows;
            }
            NodeList responses = doc.getElementsByTagNameNS("DAV:", "response");
            for (int i = 0; i < responses.getLength(); i++) {
                Element response = (Element) responses.item(i);
                Map<String, String> row = new HashMap<String, String>();
                NodeList hrefs = response.getElementsByTagNameNS("DAV:", "href");
                row.put("href", hrefs.getLength() > 0 ? hrefs.item(0).getTextContent().trim() : "");
                NodeList props = response.getElementsByTagNameNS("DAV:", "prop");
                for (int j = 0; j < props.getLength(); j++) {
                    for (Node n = props.item(j).getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n instanceof Element) {
                            row.put(n.getLocalName(), value((Element) n));
                        }
                    }
                }
                rows.add(row);
            }
            return rows;
        } finally {
            method.releaseConnection();
        }
    }

    private static String value(Element property) {
        String text = property.getTextContent().trim();
        if (text.length() == 0) {
            for (Node n = property.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    return n.getLocalName();
                }
            }
        }
        return text;
    }

    /** An HttpException whose reason code (read by the app's catch blocks) is the answer's status. */
    @SuppressWarnings("deprecation")
    private static HttpException failure(HttpMethod method) {
        HttpException e = new HttpException(method.getName() + " " + method.getPath() + ": "
                + method.getStatusCode() + " " + method.getStatusText());
        e.setReasonCode(method.getStatusCode());
        return e;
    }

    /** Sets the public fields of info named like the keys of row (String, int, long, boolean). */
    private static <T> T fill(T info, Map<String, String> row) {
        for (Field field : info.getClass().getFields()) {
            String v = row.get(field.getName());
            if (v == null || Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            try {
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(info, v);
                } else if (t == int.class) {
                    field.setInt(info, toInt(v));
                } else if (t == long.class) {
                    field.setLong(info, toLong(v));
                } else if (t == boolean.class) {
                    field.setBoolean(info, toBoolean(v));
                }
            } catch (IllegalAccessException e) {
                // public fields only
            }
        }
        return info;
    }

    /** Escapes a path for a request line or header, collapsing doubled slashes. */
    private static String escape(String path) throws URIException {
        return URIUtil.encodePath(nz(path).replaceAll("/{2,}", "/"), "UTF-8");
    }

    private static String decode(String s) {
        try {
            return URIUtil.decode(s, "UTF-8");
        } catch (URIException e) {
            return s;
        }
    }

    /** "http://host:port/a/" -> "/a/"; a path stays as it is. */
    private static String stripHost(String href) {
        int scheme = href == null ? -1 : href.indexOf("://");
        if (scheme < 0) {
            return href == null ? "" : href;
        }
        int slash = href.indexOf('/', scheme + 3);
        return slash < 0 ? "/" : href.substring(slash);
    }

    private static String trimSlash(String p) {
        String s = p.replaceAll("/{2,}", "/");
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    private static long parseDate(String date) {
        if (date == null || date.length() == 0) {
            return 0;
        }
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return rfc1123.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static void put(int[] out, int index, int value) {
        if (out != null && index < out.length) {
            out[index] = value;
        }
    }

    private static int toInt(String s) {
        return (int) toLong(s);
    }

    private static long toLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean toBoolean(String s) {
        return s != null && (s.trim().equals("1") || s.trim().equalsIgnoreCase("true"));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
