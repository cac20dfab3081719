package com.valvibex.aicloud.host;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;
import com.valvibex.aicloud.MyDatabase;
import com.valvibex.aicloud.MyFunctions;
import com.valvibex.aicloud.MyURLEncoder;

import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.WebdavResource;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import routerstub.RouterStub;

/**
 * A router for tests: the stand-in on a free loopback port over a fresh folder, found by discovery
 * (aicloud.discovery.routers) and, once saved, stored as AddRouterActivity stores a router.
 */
public class TestRouter implements AutoCloseable {

	public static final String MAC = "02:00:00:00:00:01";

	public final File folder;
	public final RouterStub stub;
	public final int port;
	public final String user;
	public final String password;

	public TestRouter(String user, String password) throws IOException {
		this.user = user;
		this.password = password;
		folder = Files.createTempDirectory("router").toFile();
		new File(folder, "usb1").mkdirs();
		stub = new RouterStub(folder, user, password).set("mac", MAC);
		port = stub.start(0);
		System.setProperty("aicloud.discovery.routers", "127.0.0.1:" + port + "=" + MAC);
		System.setProperty("aicloud.router.webport", Integer.toString(port));
	}

	/** The disk that the router shows, a folder of the stand-in's. */
	public File disk() {
		return new File(folder, "usb1");
	}

	/** Saves the router in the app's database, with the columns AddRouterActivity writes. */
	public void save(Context context, String nickname) {
		save(context, nickname, port, user, password);
	}

	/** Saves a router stand-in on port with MAC as AddRouterActivity does (also used by the start's "save"). */
	public static void save(Context context, String nickname, int port, String user, String password) {
		ContentValues value = new ContentValues();
		value.put("DDNSNAME", "router.example");
		value.put("DEVADDRESS", MAC);
		value.put("MODELNAME", "RT-TEST");
		value.put("FWVERSION", "3.0.0.4");
		value.put("FWEXTENDNO", "");
		value.put("MAXSHARELINK", "10");
		value.put("AIVERSION", "2.0.0.6");
		value.put("NICKNAME", nickname);
		value.put("HTTPTYPE", 0);
		value.put("HTTPPORT", port);
		value.put("HTTPSPORT", port);
		value.put("ACCOUNT", MyURLEncoder.encodePath(user));
		value.put("PASSWORD", MyURLEncoder.encodePath(password));
		value.put("NATNLAAEENABLE", 0);
		value.put("NATNLDEVICEID", "");
		SQLiteDatabase db = new MyDatabase(context).getWritableDatabase();
		db.insertOrThrow("webdav_server", null, value);
		db.close();
	}

	/**
	 * The firmware list that the app reads from the web (MyFunctions.checkFWUpdateFromWebsite), on a free loopback
	 * port, naming version for the model that save() stores; aicloud.fwupdate.url points at it. Stop it when done.
	 */
	public static HttpServer firmwareList(String version) throws IOException {
		byte[] list = ("RT-TEST " + version + "\n").getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, list.length);
			ex.getResponseBody().write(list);
			ex.close();
		});
		server.start();
		System.setProperty(MyFunctions.FWUPDATE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/firmware.txt");
		MyFunctions.clearWlanUpdateInfo();
		return server;
	}

	/** Has the stand-in issue a share link for the file at path (e.g. /usb1/a.txt) as the file list asks for one; expire in seconds, 0 for none. */
	public static String share(int port, String user, String password, String path, long expire) throws IOException {
		HttpURL url = new HttpURL("http://127.0.0.1:" + port + "/");
		url.setUserinfo(user, password);
		int slash = path.lastIndexOf('/');
		return new WebdavResource(url, "", 0, 0).GSLMethod(path.substring(0, slash + 1), path.substring(slash + 1), expire, 1);
	}

	@Override
	public void close() {
		stub.stop();
		System.clearProperty("aicloud.discovery.routers");
	}
}
