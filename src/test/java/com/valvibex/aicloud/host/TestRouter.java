package com.valvibex.aicloud.host;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valvibex.aicloud.MyDatabase;
import com.valvibex.aicloud.MyURLEncoder;

import java.io.File;
import java.io.IOException;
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

	@Override
	public void close() {
		stub.stop();
		System.clearProperty("aicloud.discovery.routers");
	}
}
