// Stand-in for the router (a device that can't be had here): serves a folder over WebDAV on loopback and answers the router's own requests from that folder and its own state.
package routerstub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The router stand-in. Its WebDAV root lists the folders of the served folder as the router's
 * disks; below them it serves files (PROPFIND depth 0/1, GET/HEAD with Range, PUT also in pieces
 * with Content-Range, DELETE, MKCOL, MOVE, COPY). It answers the router requests of the app's
 * WebdavResource with 207 Multi-Status answers, one DAV:response per item, whose DAV: properties
 * are named like the fields of the app's info classes; and the web pages the app calls directly
 * (/applyapp.cgi, /getappupdate_cloudstatus.asp, /Logout.asp). Everything but opening a share link
 * and GET /~discovery (what it says of itself to discovery: model, firmware, DDNS name, HTTP and
 * HTTPS ports, as key=value lines) needs HTTP Basic login with the user and password it was started with.
 *
 * Its settings (start arguments key=value) and the settings the app stores (applyapp) are its
 * nvram, kept in memory. Settings it reads: name (device name), model, firmware, extendno, mac,
 * wanip, aicloud_version, max_sharelink, dsl (1 on a DSL model), newfirmware (a firmware version
 * that live update finds; empty for none), liveupdate (0: live update not supported), icon (an
 * image file for the product picture), httpsport (also serve HTTPS, self-signed), adminport (also
 * serve the same on a second HTTP port, e.g. 80 for the web pages), rate (bytes a second that a GET
 * sends, to watch a transfer mid-way; unset or 0 for no limit), ddns_hostname_x (its DDNS name, as the
 * app's add-router screen stores it; empty: DDNS off), pc (NAME@MAC: a PC under the router, its files
 * the folder NAME, offline until a Wake-on-LAN magic packet for MAC reaches the UDP port of wakePort()).
 */
public class RouterStub {

    static final String SHARE_PREFIX = "/~share/";
    static final String DISCOVERY_PATH = "/~discovery";

    private final File root;
    private final String user;
    private final String password;
    final Map<String, String> nvram = new ConcurrentHashMap<>();
    private final Map<String, Share> shares = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService executor;
    private int httpPort;
    private int httpsPort;
    private DatagramSocket wake;
    private volatile boolean pcAwake;

    /** A share link the router issued. */
    static final class Share {
        String token;
        String path;       // unescaped WebDAV path of the file
        String name;
        long created;
        long expire;       // seconds, 0 = never
        boolean listed;    // issued for sharing (listed, counted), not for the app's own playing

        String link() {
            return SHARE_PREFIX.substring(1) + token + "/" + encode(name);
        }

        boolean expired(long now) {
            return expire > 0 && now > created + expire * 1000;
        }
    }

    public RouterStub(File root, String user, String password) throws IOException {
        this.root = root.getCanonicalFile();
        this.user = user == null ? "" : user;
        this.password = password == null ? "" : password;
        nvram.put("name", "routerstub");
        nvram.put("model", "RS-1");
        nvram.put("firmware", "3.0.0.4");
        nvram.put("extendno", "100-stub");
        nvram.put("mac", "02:00:00:00:00:01");
        nvram.put("wanip", "127.0.0.1");
        nvram.put("aicloud_version", "2.0.0.6");
        nvram.put("max_sharelink", "20");
        nvram.put("dsl", "0");
        nvram.put("newfirmware", "");
        nvram.put("liveupdate", "1");
    }

    /** Sets a setting (the same as a start argument key=value); call before start for ports. */
    public RouterStub set(String key, String value) {
        nvram.put(key, value);
        return this;
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        executor = Executors.newCachedThreadPool();
        httpPort = serve(HttpServer.create(loopback(port), 0));
        String admin = nvram.getOrDefault("adminport", "");
        if (admin.length() > 0) {
            serve(HttpServer.create(loopback(Integer.parseInt(admin)), 0));
        }
        String https = nvram.getOrDefault("httpsport", "");
        if (https.length() > 0) {
            HttpsServer server = HttpsServer.create(loopback(Integer.parseInt(https)), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
            httpsPort = serve(server);
        }
        if (pc() != null) {
            wakePort();
        }
        return httpPort;
    }

    public synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (wake != null) {
            wake.close();
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: RouterStub PORT FOLDER USER PASSWORD [key=value ...]");
            System.exit(2);
        }
        RouterStub stub = new RouterStub(new File(args[1]), args[2], args[3]);
        for (int i = 4; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                stub.set(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        int port = stub.start(Integer.parseInt(args[0]));
        System.out.println("routerstub listening on 127.0.0.1:" + port + " serving " + stub.root
                + (stub.pc() != null ? " (Wake-on-LAN on UDP 127.0.0.1:" + stub.wakePort() + ")" : ""));
        Thread.currentThread().join();
    }

    /** The PC under the router (setting pc=NAME@MAC) as {NAME, MAC}, or null. */
    String[] pc() {
        String pc = nvram.getOrDefault("pc", "");
        int at = pc.lastIndexOf('@');
        return at > 0 ? new String[] { pc.substring(0, at), pc.substring(at + 1).toUpperCase(Locale.ROOT) } : null;
    }

    /** The UDP port on 127.0.0.1 where the PC takes Wake-on-LAN magic packets (opened on the first call). */
    public synchronized int wakePort() throws IOException {
        if (wake == null) {
            wake = new DatagramSocket(loopback(0));
            Thread listener = new Thread(this::listen, "routerstub-wol");
            listener.setDaemon(true);
            listener.start();
        }
        return wake.getLocalPort();
    }

    /** Wakes the PC on a magic packet for its MAC: 6 bytes 0xFF, then 16 copies of the MAC. */
    private void listen() {
        byte[] buf = new byte[1024];
        while (!wake.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                wake.receive(packet);
            } catch (IOException e) {
                return;
            }
            String[] pc = pc();
            String mac = pc == null ? "" : pc[1].replaceAll("[^0-9A-F]", "");
            boolean wakes = mac.length() == 12 && packet.getLength() >= 102;
            for (int i = 0; wakes && i < 102; i++) {
                int expected = i < 6 ? 0xFF : Integer.parseInt(mac.substring((i - 6) % 6 * 2, (i - 6) % 6 * 2 + 2), 16);
                wakes = (buf[i] & 0xFF) == expected;
            }
            System.out.println("routerstub: Wake-on-LAN packet of " + packet.getLength() + " bytes"
                    + (wakes ? ": 6 x FF, 16 x " + pc[1] + ", PC " + pc[0] + " wakes" : ", for no PC of the router"));
            pcAwake |= wakes;
        }
    }

    private static InetSocketAddress loopback(int port) {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    }

    private int serve(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        servers.add(server);
        return server.getAddress().getPort();
    }

    /** An SSL context with a new self-signed key made by the JDK's keytool. */
    private static SSLContext selfSigned() throws IOException {
        File store = File.createTempFile("routerstub", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] pass = "routerstub".toCharArray();
        try {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "routerstub", "-keyalg", "RSA", "-keysize", "2048",
                    "-dname", "CN=localhost", "-validity", "3650", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "routerstub", "-keypass", "routerstub")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = decode(ex.getRequestURI().getRawPath()).replaceAll("/{2,}", "/");
            if (path.startsWith(SHARE_PREFIX) && (method.equals("GET") || method.equals("HEAD"))) {
                openShare(ex, path);
                return;
            }
            if (path.equals(DISCOVERY_PATH) && method.equals("GET")) {
                discovery(ex);
                return;
            }
            if (!loggedIn(ex)) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"routerstub\"");
                send(ex, 401, null, null);
                return;
            }
            if (path.lastIndexOf('/') == 0 && (path.endsWith(".cgi") || path.endsWith(".asp"))) {
                page(ex, path);
                return;
            }
            switch (method) {
                case "OPTIONS":
                    ex.getResponseHeaders().set("DAV", "1");
                    ex.getResponseHeaders().set("Allow", "OPTIONS, GET, HEAD, PUT, DELETE, MKCOL, MOVE, COPY, PROPFIND");
                    send(ex, 200, null, null);
                    break;
                case "PROPFIND": propfind(ex, path); break;
                case "GET":
                case "HEAD": get(ex, file(path), method.equals("HEAD")); break;
                case "PUT": put(ex, path); break;
                case "DELETE": delete(ex, path); break;
                case "MKCOL": mkcol(ex, path); break;
                case "MOVE":
                case "COPY": moveOrCopy(ex, path, method.equals("MOVE")); break;
                case "GETROUTERINFO": multistatus(ex, List.of(item("/", routerInfo()))); break;
                case "GETDISKSPACE": diskSpace(ex); break;
                case "NVRAMGET": nvramGet(ex); break;
                case "APPLYAPP": applyApp(ex); break;
                case "GSL": issueShare(ex); break;
                case "GSLL": listShares(ex); break;
                case "REMOVESL": removeShare(ex); break;
                case "GETPRODUCTICON": multistatus(ex, List.of(item("/", Map.of("icon", base64(Media.icon(nvram.get("icon"))))))); break;
                case "GETTHUMBIMAGE": thumbnail(ex, path); break;
                case "GETCPUUSAGE": multistatus(ex, List.of(item("/", Usage.cpu()))); break;
                case "GETMEMORYUSAGE": multistatus(ex, List.of(item("/", Usage.memory()))); break;
                case "PROPFINDMEDIALIST": mediaList(ex, path); break;
                case "GETMUSICCLASSIFICATION": musicClassification(ex, path); break;
                default: send(ex, 501, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    private boolean loggedIn(HttpExchange ex) {
        if (user.isEmpty()) {
            return true;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        try {
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            return pair.equals(user + ":" + password);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ WebDAV

    /** The file behind a WebDAV path, kept inside the served folder. */
    File file(String path) throws IOException {
        File f = new File(root, path).getCanonicalFile();
        if (!f.equals(root) && !f.getPath().startsWith(root.getPath() + File.separator)) {
            throw new IOException("outside the served folder: " + path);
        }
        return f;
    }

    /** The WebDAV path of a file, e.g. "/sda1/Music/" for a folder. */
    String davPath(File f) {
        String p = f.equals(root) ? "/" : f.getPath().substring(root.getPath().length()).replace(File.separatorChar, '/');
        return f.isDirectory() && !p.endsWith("/") ? p + "/" : p;
    }

    private boolean isDisk(File f) {
        return f.isDirectory() && root.equals(f.getParentFile());
    }

    private boolean isPc(File f) {
        String[] pc = pc();
        return pc != null && isDisk(f) && f.getName().equals(pc[0]);
    }

    /** The router's disks: the folders in the served folder but the PC's. */
    private List<File> disks() {
        List<File> disks = new ArrayList<>();
        File[] files = root.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory() && !isPc(f)) {
                    disks.add(f);
                }
            }
        }
        return disks;
    }

    private void propfind(HttpExchange ex, String path) throws IOException {
        File f = file(path);
        if (!f.exists()) {
            send(ex, 404, null, null);
            return;
        }
        Set<String> wanted = requestedProperties(ex);
        String depth = ex.getRequestHeaders().getFirst("Depth");
        List<String> items = new ArrayList<>();
        items.add(item(davPath(f), properties(f, wanted)));
        // Depth "infinity", or no Depth header, still lists only one level below a folder. RFC
        // 4918 treats a missing Depth as infinity and then lists the whole tree, or refuses with
        // 403.
        if (f.isDirectory() && !"0".equals(depth)) {
            List<File> children;
            if (f.equals(root)) {
                children = disks();
                String[] pc = pc();
                if (pc != null && isPc(new File(root, pc[0]))) {
                    children.add(new File(root, pc[0]));
                }
            } else {
                File[] list = f.listFiles();
                children = list == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(list));
                children.sort(null);
            }
            for (File child : children) {
                items.add(item(davPath(child), properties(child, wanted)));
            }
        }
        multistatus(ex, items);
    }

    /** The DAV: properties of a file; a disk or the PC also has gettype, getmac and getonline. */
    private Map<String, String> properties(File f, Set<String> wanted) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("displayname", f.equals(root) ? nvram.get("name") : f.getName());
        p.put("resourcetype", f.isDirectory() ? "collection" : "");
        p.put("getcontentlength", Long.toString(f.isDirectory() ? 0 : f.length()));
        p.put("getlastmodified", httpDate(f.lastModified()));
        p.put("getcontenttype", f.isDirectory() ? "httpd/unix-directory" : Media.contentType(f.getName()));
        p.put("gethidden", f.getName().startsWith(".") ? "1" : "0");
        if (isPc(f)) {
            p.put("gettype", "pc");
            p.put("getmac", pc()[1]);
            p.put("getonline", pcAwake ? "1" : "0");
        } else if (isDisk(f)) {
            p.put("gettype", "usbdisk");
            p.put("getmac", "00:00:00:00:00:00");
            p.put("getonline", "1");
        }
        // Asked-for properties that a file lacks are left out of its single 200 propstat. RFC 4918
        // instead lists them in a second propstat with status 404.
        if (wanted != null) {
            p.keySet().retainAll(wanted);
        }
        return p;
    }

    /** The property names a PROPFIND body asks for; null for all (allprop or no body). */
    private static Set<String> requestedProperties(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher prop = Pattern.compile("<(?:\\w+:)?prop\\b[^>]*>(.*?)</(?:\\w+:)?prop>", Pattern.DOTALL).matcher(body);
        if (!prop.find()) {
            return null;
        }
        Set<String> names = new TreeSet<>();
        Matcher name = Pattern.compile("<(?:\\w+:)?([\\w-]+)\\b[^>]*/?>").matcher(prop.group(1));
        while (name.find()) {
            names.add(name.group(1));
        }
        return names;
    }

    private void get(HttpExchange ex, File f, boolean head) throws IOException {
        if (!f.isFile()) {
            send(ex, f.isDirectory() ? 403 : 404, null, null);
            return;
        }
        long length = f.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    to = Math.min(to, Long.parseLong(m.group(2)));
                }
            }
            if (from >= length && length > 0) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, null, null);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", Media.contentType(f.getName()));
        h.set("Accept-Ranges", "bytes");
        h.set("Last-Modified", httpDate(f.lastModified()));
        long count = Math.max(0, to - from + 1);
        if (head) {
            h.set("Content-Length", Long.toString(count));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count == 0 ? -1 : count);
        long rate = Long.parseLong(nvram.getOrDefault("rate", "0"));
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[rate > 0 ? (int) Math.max(1, Math.min(64 * 1024, rate / 20)) : 64 * 1024];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                count -= n;
                if (rate > 0) {
                    out.flush();
                    try {
                        Thread.sleep(n * 1000L / rate);
                    } catch (InterruptedException e) {
                        throw new java.io.InterruptedIOException("stopped");
                    }
                }
            }
        }
    }

    /** PUT of a whole file, or of one piece of it with Content-Range: bytes FROM-TO/TOTAL. */
    private void put(HttpExchange ex, String path) throws IOException {
        File f = file(path);
        if (f.isDirectory() || root.equals(f.getParentFile())) {
            send(ex, f.isDirectory() ? 405 : 403, null, null);
            return;
        }
        if (!f.getParentFile().isDirectory()) {
            send(ex, 409, null, null);
            return;
        }
        boolean created = !f.exists();
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        Matcher m = range == null ? null : Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+|\\*)").matcher(range.trim());
        try (InputStream in = ex.getRequestBody()) {
            if (m != null && m.matches()) {
                long offset = Long.parseLong(m.group(1));
                try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
                    if (offset == 0) {
                        out.setLength(0);
                    }
                    out.seek(offset);
                    byte[] buf = new byte[64 * 1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            } else {
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        send(ex, created ? 201 : 204, null, null);
    }

    private void delete(HttpExchange ex, String path) throws IOException {
        File f = file(path);
        if (!f.exists()) {
            send(ex, 404, null, null);
        } else if (f.equals(root) || isDisk(f)) {
            send(ex, 403, null, null);
        } else {
            deleteTree(f);
            send(ex, 204, null, null);
        }
    }

    private static void deleteTree(File f) throws IOException {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        Files.delete(f.toPath());
    }

    private void mkcol(HttpExchange ex, String path) throws IOException {
        File f = file(path);
        if (f.exists()) {
            send(ex, 405, null, null);
        } else if (!f.getParentFile().isDirectory() || root.equals(f.getParentFile())) {
            send(ex, root.equals(f.getParentFile()) ? 403 : 409, null, null);
        } else {
            send(ex, f.mkdir() ? 201 : 500, null, null);
        }
    }

    private void moveOrCopy(HttpExchange ex, String path, boolean move) throws IOException {
        File from = file(path);
        String destination = ex.getRequestHeaders().getFirst("Destination");
        if (destination == null) {
            send(ex, 400, null, null);
            return;
        }
        File to = file(decode(URI.create(destination).getRawPath()).replaceAll("/{2,}", "/"));
        if (!from.exists()) {
            send(ex, 404, null, null);
            return;
        }
        if (from.equals(root) || isDisk(from) || to.equals(root) || root.equals(to.getParentFile())
                || to.getPath().startsWith(from.getPath() + File.separator)) {
            send(ex, 403, null, null);
            return;
        }
        if (!to.getParentFile().isDirectory()) {
            send(ex, 409, null, null);
            return;
        }
        boolean existed = to.exists();
        if (existed) {
            if ("F".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Overwrite"))) {
                send(ex, 412, null, null);
                return;
            }
            deleteTree(to);
        }
        if (move) {
            Files.move(from.toPath(), to.toPath());
        } else {
            // The whole tree is copied whatever the Depth header says. Under RFC 4918, a COPY of a
            // folder with Depth: 0 copies only the folder, without its members.
            copyTree(from, to);
        }
        send(ex, existed ? 204 : 201, null, null);
    }

    private static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            Files.createDirectory(to.toPath());
            File[] children = from.listFiles();
            if (children != null) {
                for (File c : children) {
                    copyTree(c, new File(to, c.getName()));
                }
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    // ------------------------------------------------------------------ router requests

    /** The router's info, with the field names of the app's router info class. */
    private Map<String, String> routerInfo() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("servertime", httpDate(System.currentTimeMillis()));
        p.put("mac", nvram.get("mac"));
        p.put("version", nvram.get("firmware"));
        p.put("extendno", nvram.get("extendno"));
        p.put("computername", nvram.get("name"));
        p.put("webdav_mode", httpsPort > 0 ? "2" : "0");
        p.put("http_port", Integer.toString(httpPort));
        p.put("https_port", Integer.toString(httpsPort));
        p.put("modalname", nvram.get("model"));
        p.put("aicloud_version", nvram.get("aicloud_version"));
        p.put("aicloud_app_type", "0");
        p.put("wanip", nvram.get("wanip"));
        p.put("max_sharelink", nvram.get("max_sharelink"));
        p.put("used_sharelink", Integer.toString(listedShares().size()));
        p.put("AAESupport", "0");
        p.put("AAEnable", "0");
        p.put("AAEDeviceID", "");
        p.put("http_enable", "0");
        p.put("config_http_port", nvram.getOrDefault("adminport", "80"));
        p.put("config_https_port", "8443");
        p.put("apps_sq", "0");
        p.put("is_dsl_platform", nvram.get("dsl"));
        p.put("auto_close_streaming_port", "0");
        p.put("is_streaming_port_opend", "0");
        return p;
    }

    /** What the router says of itself to discovery; HTTPS port 0 when it serves no HTTPS. */
    private void discovery(HttpExchange ex) throws IOException {
        String text = "model=" + nvram.get("model") + "\nfirmware=" + nvram.get("firmware")
                + "\nddns=" + nvram.getOrDefault("ddns_hostname_x", "") + "\nhttp_port=" + httpPort
                + "\nhttps_port=" + httpsPort + "\n";
        send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Per disk: name, used (the files in it) and available (its file system's free space), in KiB. */
    private void diskSpace(HttpExchange ex) throws IOException {
        List<String> items = new ArrayList<>();
        for (File disk : disks()) {
            long used;
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(disk.toPath())) {
                used = files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum() / 1024;
            }
            long available = disk.getUsableSpace() / 1024;
            Map<String, String> p = new LinkedHashMap<>();
            p.put("diskname", disk.getName());
            p.put("diskused", Long.toString(used));
            p.put("diskavailable", Long.toString(available));
            p.put("diskusedpercent", Long.toString(used + available == 0 ? 0 : used * 100 / (used + available)));
            items.add(item(davPath(disk), p));
        }
        multistatus(ex, items);
    }

    private void nvramGet(HttpExchange ex) throws IOException {
        List<String> items = new ArrayList<>();
        for (String key : header(ex, "KEY").split(";")) {
            if (!key.isEmpty()) {
                items.add(item("/nvram/" + encode(key), Map.of("key", key, "value", nvram.getOrDefault(key, ""))));
            }
        }
        multistatus(ex, items);
    }

    private void applyApp(HttpExchange ex) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : header(ex, "SET_NVRAM").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        send(ex, apply(header(ex, "ACTION_MODE"), values, header(ex, "RC_SERVICE")), null, null);
    }

    /**
     * Stores settings and runs a service; returns the HTTP status. Live update (start_webs_update)
     * looks for the setting newfirmware; start_webs_upgrade installs it (webs_state_error 1 when
     * there is none); the other start_webs_* steps only succeed; with liveupdate=0 they answer 501.
     */
    synchronized int apply(String actionMode, Map<String, String> values, String service) {
        nvram.putAll(values);
        nvram.put("action_mode", actionMode);
        nvram.put("rc_service", service);
        if (service.startsWith("start_webs_")) {
            if (!"1".equals(nvram.get("liveupdate"))) {
                return 501;
            }
            String newer = nvram.getOrDefault("newfirmware", "");
            boolean found = !newer.isEmpty() && !newer.equals(nvram.get("firmware"));
            if (service.equals("start_webs_update")) {
                nvram.put("webs_state_flag", found ? "1" : "0");
                nvram.put("webs_state_info", found ? newer : "");
                nvram.put("webs_state_error", "0");
                nvram.put("webs_state_update", "1");
            } else if (service.equals("start_webs_upgrade")) {
                nvram.put("webs_state_error", found ? "0" : "1");
                if (found) {
                    nvram.put("firmware", newer);
                    nvram.put("webs_state_flag", "0");
                }
                nvram.put("webs_state_upgrade", "1");
            }
        } else if (service.equals("rescan_samba")) {
            nvram.put("samba_scan_time", httpDate(System.currentTimeMillis()));
        }
        return 200;
    }

    private synchronized List<Share> listedShares() {
        long now = System.currentTimeMillis();
        shares.values().removeIf(s -> s.expired(now));
        List<Share> list = new ArrayList<>();
        for (Share s : shares.values()) {
            if (s.listed) {
                list.add(s);
            }
        }
        return list;
    }

    private void issueShare(HttpExchange ex) throws IOException {
        String folder = decode(header(ex, "URL"));
        String name = decode(header(ex, "FILENAME"));
        String path = (folder.endsWith("/") ? folder : folder + "/") + name;
        if (!file(path).isFile()) {
            send(ex, 404, null, null);
            return;
        }
        long expire = Long.parseLong(header(ex, "EXPIRE").isEmpty() ? "0" : header(ex, "EXPIRE"));
        boolean listed = "1".equals(header(ex, "TOSHARE"));
        String link;
        synchronized (this) {
            if (listed && listedShares().size() >= Integer.parseInt(nvram.get("max_sharelink"))) {
                link = "OVERTHRESHOLD";
            } else {
                Share s = new Share();
                byte[] token = new byte[12];
                random.nextBytes(token);
                s.token = String.format("%024x", new java.math.BigInteger(1, token));
                s.path = path.replaceAll("/{2,}", "/");
                s.name = name;
                s.created = System.currentTimeMillis();
                s.expire = expire;
                s.listed = listed;
                shares.put(s.token, s);
                link = s.link();
            }
        }
        multistatus(ex, List.of(item("/", Map.of("sharelink", link))));
    }

    private void listShares(HttpExchange ex) throws IOException {
        boolean encodeNames = "1".equals(header(ex, "ENCODE_FILENAME"));
        long now = System.currentTimeMillis();
        List<String> items = new ArrayList<>();
        for (Share s : listedShares()) {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("filename", encodeNames ? encode(s.name) : s.name);
            p.put("url", s.link());
            p.put("createtime", httpDate(s.created));
            p.put("expiretime", s.expire == 0 ? "0" : httpDate(s.created + s.expire * 1000));
            p.put("lefttime", s.expire == 0 ? "" : Long.toString(Math.max(0, (s.created + s.expire * 1000 - now) / 1000)));
            items.add(item(SHARE_PREFIX + s.token + "/", p));
        }
        multistatus(ex, items);
    }

    private void removeShare(HttpExchange ex) throws IOException {
        String link = header(ex, "SHARELINK");
        boolean removed;
        synchronized (this) {
            removed = shares.values().removeIf(s -> s.link().equals(link) || s.token.equals(link)
                    || link.contains(SHARE_PREFIX.substring(1) + s.token + "/"));
        }
        send(ex, removed ? 200 : 404, null, null);
    }

    /** GET of a share link: the file, without login, while the link lives. */
    private void openShare(HttpExchange ex, String path) throws IOException {
        String rest = path.substring(SHARE_PREFIX.length());
        int slash = rest.indexOf('/');
        Share s;
        synchronized (this) {
            s = shares.get(slash < 0 ? rest : rest.substring(0, slash));
            if (s != null && s.expired(System.currentTimeMillis())) {
                shares.remove(s.token);
                s = null;
            }
        }
        if (s == null) {
            send(ex, 404, null, null);
        } else {
            get(ex, file(s.path), ex.getRequestMethod().equalsIgnoreCase("HEAD"));
        }
    }

    private void thumbnail(HttpExchange ex, String folder) throws IOException {
        File f = file((folder.endsWith("/") ? folder : folder + "/") + decode(header(ex, "File")));
        byte[] thumb = f.isFile() ? Media.thumbnail(f) : null;
        if (thumb == null) {
            send(ex, 404, null, null);
        } else {
            multistatus(ex, List.of(item(davPath(f), Map.of("thumb", base64(thumb)))));
        }
    }

    /** The media of one kind under a disk, filtered, sorted and cut to Start..End (TOTAL: all matches). */
    private void mediaList(HttpExchange ex, String path) throws IOException {
        File dir = file(path);
        if (!dir.isDirectory()) {
            send(ex, 404, null, null);
            return;
        }
        Set<String> wanted = requestedProperties(ex);
        List<File> files = Media.find(dir, intHeader(ex, "MediaType", 0), decode(header(ex, "Keyword")),
                decode(header(ex, "Parentid")), header(ex, "Orderby"), header(ex, "Orderrule"));
        int start = Math.max(0, intHeader(ex, "Start", -1));
        int end = intHeader(ex, "End", -1);
        end = end < 0 ? files.size() - 1 : Math.min(end, files.size() - 1);
        List<String> items = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            File f = files.get(i);
            String href = encode(davPath(f)).replace("%2F", "/");
            Map<String, String> p = new LinkedHashMap<>();
            p.put("url", "file:///mnt" + href);
            p.put("getlastmodified", httpDate(f.lastModified()));
            p.put("getcontentlength", Long.toString(f.length()));
            p.put("getcontenttype", Media.contentType(f.getName()));
            p.put("getmatadata", Media.metadata(f));
            if (wanted != null) {
                p.keySet().removeIf(k -> !k.equals("url") && !wanted.contains(k));
            }
            items.add(item(href, p, true));
        }
        ex.getResponseHeaders().set("TOTAL", Integer.toString(files.size()));
        multistatus(ex, items);
    }

    private void musicClassification(HttpExchange ex, String path) throws IOException {
        File dir = file(path);
        if (!dir.isDirectory()) {
            send(ex, 404, null, null);
            return;
        }
        List<String> items = new ArrayList<>();
        for (Map<String, String> group : Media.classify(dir, intHeader(ex, "Classify", 1))) {
            items.add(item(davPath(dir) + group.get("id"), group, true));
        }
        multistatus(ex, items);
    }

    // ------------------------------------------------------------------ web pages

    /** The router's web pages the app calls: applyapp.cgi, getappupdate_cloudstatus.asp, Logout.asp. */
    private void page(HttpExchange ex, String path) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((raw == null ? "" : raw) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                query.put(decodeForm(part.substring(0, eq)), decodeForm(part.substring(eq + 1)));
            }
        }
        switch (path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT)) {
            case "applyapp.cgi": {
                String mode = query.getOrDefault("action_mode", "");
                String service = query.getOrDefault("rc_service", "");
                query.remove("action_mode");
                query.remove("rc_service");
                int status = apply(mode, query, service);
                send(ex, status, "text/plain", (status == 200 ? "OK" : "not supported").getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "getappupdate_cloudstatus.asp":
                send(ex, 200, "text/plain", nvram.getOrDefault("cloud_sync", "").getBytes(StandardCharsets.UTF_8));
                break;
            case "logout.asp":
                send(ex, 200, "text/plain", new byte[0]);
                break;
            default:
                send(ex, 404, null, null);
        }
    }

    // ------------------------------------------------------------------ answers

    private static String item(String href, Map<String, String> props) {
        return item(href, props, false);
    }

    /** One DAV:response; href is escaped here unless escaped already. */
    private static String item(String href, Map<String, String> props, boolean escaped) {
        StringBuilder sb = new StringBuilder("<D:response><D:href>");
        sb.append(xml(escaped ? href : encode(href).replace("%2F", "/")));
        sb.append("</D:href><D:propstat><D:prop>");
        for (Map.Entry<String, String> e : props.entrySet()) {
            if (e.getKey().equals("resourcetype")) {
                sb.append(e.getValue().equals("collection") ? "<D:resourcetype><D:collection/></D:resourcetype>" : "<D:resourcetype/>");
            } else {
                sb.append("<D:").append(e.getKey()).append('>').append(xml(e.getValue())).append("</D:").append(e.getKey()).append('>');
            }
        }
        return sb.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n").toString();
    }

    private static void multistatus(HttpExchange ex, List<String> items) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">\n");
        for (String item : items) {
            sb.append(item);
        }
        sb.append("</D:multistatus>\n");
        send(ex, 207, "text/xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        if (body == null || body.length == 0) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ------------------------------------------------------------------ text

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    private static int intHeader(HttpExchange ex, String name, int fallback) {
        try {
            return Integer.parseInt(header(ex, name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String httpDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    /** Percent-decoding of a path or header value ('+' stays '+'). */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Percent-encoding of a name or path for a URL ('/' becomes %2F; spaces %20). */
    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("%7E", "~");
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String base64(byte[] data) {
        return data == null ? "" : Base64.getEncoder().encodeToString(data);
    }
}
