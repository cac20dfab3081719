package com.valvibex.aicloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.valvibex.aicloud.host.Device;
import com.valvibex.aicloud.host.TestRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.TreeSet;

/**
 * SMB shares on samba at 127.0.0.1 (stubs/samba/start.sh must be running; CI starts it), found by discovery
 * on a phone on Wi-Fi whose router is not added yet: the dashboard's network servers.
 */
@RunWith(RobolectricTestRunner.class)
public class SmbTest {

	private static final String BSSID = "02:00:00:00:0a:01";
	private static final String MAC = "02:00:00:00:0B:01";
	/** The share's folder, as stubs/samba/start.sh fills it by default. */
	private static final File SHARE = new File("target/samba/share");

	private final Device device = new Device();

	/** Starts the app (terms read, wizard switched off) until the file list beside the dashboard shows the SMB host. */
	private void start() {
		System.setProperty("aicloud.discovery.smb", "127.0.0.1=" + MAC);
		device.wifi(BSSID);
		Device.termsRead().putBoolean("NoWizard", true).commit();
		assertTrue(device.screen(), device.startMain());
		for (int i = 0; i < 100 && !names().contains("127.0.0.1"); i++)
			device.run(100);
		assertTrue(device.screen(), names().contains("127.0.0.1"));
	}

	/** The names in the file list beside the dashboard. */
	private static List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < FileListFragment.listadapter.getCount(); i++) {
			ListItem item = FileListFragment.listadapter.getItem(i);
			names.add(item.viewType == 3 ? item.filelist_name_src : item.viewType == 0 ? item.router_name_src : item.device_name);
		}
		return names;
	}

	/** Taps the row named name in the file list (the list's row 0 is its pull-to-refresh header). */
	private void open(String name) {
		List<String> before = names();
		assertTrue(before.toString(), device.row(before.indexOf(name) + 1));
		settle(before);
	}

	/** Lets the app run until the file list changes or a dialog other than a progress one opens (5 s at most). */
	private void settle(List<String> before) {
		for (int i = 0; i < 50 && names().equals(before); i++) {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && !(d instanceof ProgressDialog))
				return;
			device.run(100);
		}
	}

	/** The names of a folder of the share, as jcifs shows them (folders end with '/'). */
	private static TreeSet<String> share(String path) {
		TreeSet<String> names = new TreeSet<>();
		for (File f : new File(SHARE, path).listFiles())
			names.add(f.getName() + (f.isDirectory() ? "/" : ""));
		return names;
	}

	private void login(String account, String password) {
		List<String> before = names();
		assertTrue(device.screen(), device.type("dlg_editText_account", account));
		assertTrue(device.type("dlg_editText_password", password));
		assertTrue(device.click(RuntimeEnvironment.getApplication().getString(R.string.lang_ok)));
		settle(before);
	}

	/** A login for an SMB host on this Wi-Fi network, as the login dialog saves it. */
	private static void saved(String mac, String host, String account, String password) {
		ContentValues v = new ContentValues();
		v.put("AUTHBSSID", BSSID);
		v.put("MACADDRESS", mac);
		v.put("DISPLAYNAME", host);
		v.put("HOSTNAME", host);
		v.put("ACCOUNT", account);
		v.put("PASSWORD", password);
		v.put("ISAIDISK", 0);
		v.put("UIFILTER", 0);
		SQLiteDatabase db = new MyDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.insertOrThrow("local_samba", null, v);
		db.close();
	}

	@After
	public void forgetSamba() {
		System.clearProperty("aicloud.discovery.smb");
	}

	@Test
	public void hostOnDashboardLogsInAndBrowsesTheShare() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			start();
			// the dashboard, in the menu that slides in, lists the network servers; tapping them shows the SMB hosts
			device.top().findViewById(R.id.left_button).performClick();
			device.run(1000);
			ListView dashboard = device.top().findViewById(R.id.pull_to_refresh).findViewById(android.R.id.list);
			int row = 0;
			while (!(dashboard.getAdapter().getItem(row) instanceof ListItem) || ((ListItem) dashboard.getAdapter().getItem(row)).deviceType != 2)
				row++;
			dashboard.performItemClick(dashboard.getAdapter().getView(row, null, dashboard), row, 0);
			device.run(1000);
			assertEquals(List.of("Network servers", "127.0.0.1"), names());
			// guest is tried first and refused: the login dialog asks
			open("127.0.0.1");
			login("smbuser", "smbpass");
			assertEquals(List.of("share/"), names());
			open("share/");
			assertEquals(share(""), new TreeSet<>(names()));
			open("docs/");
			assertEquals(share("docs"), new TreeSet<>(names()));
			device.back();
			assertEquals(share(""), new TreeSet<>(names()));
			// the login is saved for this Wi-Fi network
			SQLiteDatabase db = new MyDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase();
			Cursor c = db.rawQuery("select ACCOUNT, PASSWORD from local_samba where AUTHBSSID=? and MACADDRESS=?", new String[] {BSSID, MAC});
			assertTrue(c.moveToFirst());
			assertEquals("smbuser smbpass", c.getString(0) + " " + c.getString(1));
			c.close();
			db.close();
		}
	}

	@Test
	public void wrongPasswordAsksAgain() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			start();
			open("127.0.0.1");
			login("smbuser", "wrong");
			assertTrue(device.screen(), ShadowDialog.getLatestDialog().isShowing());
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_editText_password) != null);
			assertTrue(names().contains("127.0.0.1"));
		}
	}

	@Test
	public void savedLoginOpensAndDownloadsAFile() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			saved(MAC, "127.0.0.1", "smbuser", "smbpass");
			start();
			open("127.0.0.1");
			assertEquals(List.of("share/"), names());
			open("share/");
			// the row's download button, then the notice
			assertTrue(device.row(names().indexOf("big.bin") + 1, "filelist_button"));
			assertTrue(device.click(RuntimeEnvironment.getApplication().getString(R.string.lang_Filelist_btnOK)));
			File got = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Downloads/big.bin");
			for (int i = 0; i < 100 && !got.exists(); i++)
				device.run(100);
			assertArrayEquals(Files.readAllBytes(new File(SHARE, "big.bin").toPath()), Files.readAllBytes(got.toPath()));
		}
	}

	@Test
	public void aFolderGoneFromTheShareSaysSoAndKeepsTheList() throws Exception {
		File gone = new File(SHARE, "docs/old/gone");
		try (TestRouter router = new TestRouter("admin", "admin")) {
			saved(MAC, "127.0.0.1", "smbuser", "smbpass");
			start();
			open("127.0.0.1");
			open("share/");
			open("docs/");
			assertTrue(gone.mkdir());
			open("old/");
			List<String> old = names();
			// the folder is removed on the server before it is tapped: an error, and the list stays
			assertTrue(gone.delete());
			open("gone/");
			assertEquals(old, names());
			device.back();
			device.back();
			assertEquals(share("docs"), new TreeSet<>(names()));
		} finally {
			gone.delete();
		}
	}

	@Test
	public void openingASleepingPcWakesIt() throws Exception {
		String sleeping = "02:00:00:00:0C:01";
		try (TestRouter router = new TestRouter("admin", "admin"); DatagramSocket listener = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			System.setProperty("aicloud.wol.target", "127.0.0.1:" + listener.getLocalPort());
			saved(sleeping, "sleeper", "", "");
			start();
			assertTrue(device.row(names().indexOf("sleeper") + 1));
			listener.setSoTimeout(5000);
			DatagramPacket p = new DatagramPacket(new byte[200], 200);
			listener.receive(p);
			// a magic packet: six 0xFF, then the PC's MAC 16 times
			assertEquals("ffffffffffff" + sleeping.replace(":", "").toLowerCase().repeat(16),
					HexFormat.of().formatHex(Arrays.copyOf(p.getData(), p.getLength())));
		} finally {
			System.setProperty("aicloud.wol.target", "127.0.0.1:9");
			// the screens outlive the test: stop their wake tasks, so no report lands in a later test
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof WakeupTask)
					((WakeupTask) t).destroy();
		}
	}
}
