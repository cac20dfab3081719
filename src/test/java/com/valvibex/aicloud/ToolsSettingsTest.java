package com.valvibex.aicloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.valvibex.aicloud.host.Device;
import com.valvibex.aicloud.host.TestRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The TOOLS and SETTINGS tabs: Wake-on-LAN profiles, the download manager, security code, hidden devices, switches, cache. */
@RunWith(RobolectricTestRunner.class)
public class ToolsSettingsTest {

	private final Device device = new Device();

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Starts the app with the terms read and the router saved: it goes straight to the main screen. */
	private void start(TestRouter router) {
		router.save(RuntimeEnvironment.getApplication(), "Home");
		Device.termsRead().commit();
		assertTrue(device.screen(), device.startMain());
	}

	/** Clicks a button of the Wake-on-LAN form (the profile list beneath has buttons with the same id and text). */
	private void form(int id) {
		((View) device.top().findViewById(R.id.edit_name).getParent()).findViewById(id).performClick();
		device.run(300);
	}

	/** The Wake-on-LAN profiles as stored: "name=mac" each. */
	private static String profiles() {
		SQLiteDatabase db = new MyDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery("select NAME, MACADDRESS from wolprofiles", null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext())
			sb.append(sb.length() > 0 ? "," : "").append(c.getString(0)).append('=').append(c.getString(1));
		c.close();
		db.close();
		return sb.toString();
	}

	/** Waits for a magic packet and checks it carries mac 16 times after six 0xFF bytes. */
	private static void assertWakes(DatagramSocket listener, String mac) throws Exception {
		DatagramPacket p = new DatagramPacket(new byte[200], 200);
		listener.receive(p);
		byte[] magic = new byte[102];
		Arrays.fill(magic, 0, 6, (byte) 0xFF);
		for (int i = 6; i < 102; i++)
			magic[i] = (byte) Integer.parseInt(mac.split(":")[(i - 6) % 6], 16);
		assertArrayEquals(magic, Arrays.copyOf(p.getData(), p.getLength()));
	}

	@Test
	public void wolProfileIsAddedEditedWokenAndDeleted() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin");
				DatagramSocket listener = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			listener.setSoTimeout(5000);
			System.setProperty("aicloud.wol.target", "127.0.0.1:" + listener.getLocalPort());
			start(router);
			assertTrue(device.click(text(R.string.lang_MainActivity_tabUtility)));
			assertTrue(device.click(text(R.string.lang_ListUtility_TextWOL)));
			// "+" opens the form; OK sends the packet and saves the profile
			assertTrue(device.click("utility_profile"));
			assertTrue(device.type("edit_name", "Office PC"));
			assertTrue(device.type("edit_mac", "00:11:22:AA:BB:CC"));
			assertTrue(device.type("edit_port", "9"));
			assertTrue(device.click("btn_wakeup"));
			assertWakes(listener, "00:11:22:AA:BB:CC");
			assertEquals("Office PC=00:11:22:aa:bb:cc", profiles());
			// a tap on the profile opens it to edit: a new name is saved under its MAC
			assertTrue(device.click("Office PC"));
			assertTrue(device.type("edit_name", "Desk PC"));
			form(R.id.btn_wakeup);
			assertWakes(listener, "00:11:22:aa:bb:cc");
			assertEquals("Desk PC=00:11:22:aa:bb:cc", profiles());
			// the row's own button wakes the profile
			assertTrue(device.screen(), device.screen().contains("0: Desk PC"));
			assertTrue(device.click("btn_wakeup"));
			assertWakes(listener, "00:11:22:aa:bb:cc");
			// delete, after a confirmation
			assertTrue(device.click("Desk PC"));
			form(R.id.btn_delete);
			assertTrue(device.click(text(R.string.lang_ManualWol_btnYes)));
			assertEquals("", profiles());
		} finally {
			System.setProperty("aicloud.wol.target", "127.0.0.1:9");
		}
	}

	@Test
	public void wolFormRefusesAnInvalidMacAndNamesAnUnnamedProfile() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			start(router);
			assertTrue(device.click(text(R.string.lang_MainActivity_tabUtility)));
			assertTrue(device.click(text(R.string.lang_ListUtility_TextWOL)));
			assertTrue(device.click("utility_profile"));
			assertTrue(device.type("edit_mac", "00:11:22:33:44:GG"));
			assertTrue(device.type("edit_port", "9"));
			form(R.id.btn_wakeup);
			assertTrue(device.screen(), device.screen().contains(text(R.string.lang_ManualWol_ErrorMAC)));
			assertTrue(device.click(text(R.string.lang_ManualWol_btnOK)));
			assertEquals("", profiles());
			// no name: the profile takes the hint's name
			assertTrue(device.type("edit_mac", "001122334455"));
			form(R.id.btn_wakeup);
			assertEquals(text(R.string.lang_ManualWol_HintName) + "=001122334455", profiles());
		}
	}

	@Test
	public void downloadManagerOpensTheAppWhenInstalledElseItsStorePage() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			start(router);
			assertTrue(device.click(text(R.string.lang_MainActivity_tabUtility)));
			// no app on the phone opens the store page: the list stays
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			assertTrue(device.click(text(R.string.lang_ListUtility_TextDM)));
			assertTrue(device.screen(), device.screen().contains(text(R.string.lang_ListUtility_TextWOL)));
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
			assertTrue(device.click(text(R.string.lang_ListUtility_TextDM)));
			Intent store = device.otherApps.get(0);
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			String app = store.getData().getQueryParameter("id");
			assertEquals("market://details?id=" + app, store.getDataString());
			// the app installed (a launcher screen in that package): the row starts it
			ComponentName main = new ComponentName(app, app + ".Main");
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
			assertTrue(device.click(text(R.string.lang_ListUtility_TextDM)));
			assertEquals(main, device.otherApps.get(1).getComponent());
			assertEquals(2, device.otherApps.size());
		}
	}

	@Test
	public void securityCodeIsSavedOnlyWhenConfirmedAndTurnedOffWithIt() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			start(router);
			SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
			assertTrue(device.click(text(R.string.lang_MainActivity_tabSetting)));
			assertTrue(device.row(5));
			assertTrue(device.click("enableChecked"));
			// a confirmation that does not match is refused
			assertTrue(device.type("entercodeEditText", "2468"));
			assertTrue(device.type("reentercodeEditText", "2460"));
			assertTrue(device.click("applyButton"));
			assertEquals(View.VISIBLE, device.top().findViewById(R.id.incorrect3TextView).getVisibility());
			assertFalse(settings.contains("SecurityCode"));
			assertTrue(device.type("reentercodeEditText", "2468"));
			assertTrue(device.click("applyButton"));
			device.run(1500);
			assertEquals("2468", settings.getString("SecurityCode", ""));
			// turning it off asks for it once more
			assertTrue(device.click("enableChecked"));
			assertTrue(device.type("DisableCode_passwdEditText", "2468"));
			assertTrue(device.click("DisableCode_applyButton"));
			assertFalse(settings.contains("SecurityCode"));
		}
	}

	/** The devices in the file list beside the dashboard (a disk's name is followed by its usage). */
	private static List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < FileListFragment.listadapter.getCount(); i++)
			names.add(FileListFragment.listadapter.getItem(i).viewType == 0 ? "" : FileListFragment.listadapter.getItem(i).device_name.split(" ")[0]);
		return names;
	}

	@Test
	public void hiddenDeviceLeavesTheDashboardUntilShownAgain() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			start(router);
			for (int i = 0; i < 50 && !device.screen().contains("Home"); i++)
				device.run(100);
			assertTrue(device.click("left_button"));
			assertTrue(device.click("Home"));
			for (int i = 0; i < 50 && !names().contains("usb1"); i++)
				device.run(100);
			assertTrue(device.row(names().indexOf("usb1") + 1, "device_expand"));
			assertTrue(device.click(text(R.string.lang_Filelist_SambaFilter)));
			assertFalse(names().contains("usb1"));
			// SETTINGS, hidden devices: the disk is listed; shown again, the dashboard lists it again
			assertTrue(device.click(text(R.string.lang_MainActivity_tabSetting)));
			assertTrue(device.row(8));
			assertTrue(device.screen(), device.screen().contains("usb1"));
			assertTrue(device.click("child_expand"));
			assertTrue(device.click(text(R.string.lang_Filter_textCancelFilter)));
			assertFalse(device.screen(), device.screen().contains("usb1"));
			assertTrue(device.click(text(R.string.lang_MainActivity_tabAiCloud)));
			assertTrue(device.click("Home"));
			assertTrue(names().toString(), names().contains("usb1"));
		}
	}

	/** A JPEG photo with a small preview in its Exif block, as cameras write them. */
	private static byte[] photo() throws IOException {
		ByteArrayOutputStream preview = new ByteArrayOutputStream(), image = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", preview);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", image);
		int length = 2 + 6 + preview.size();
		out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, (byte) (length >> 8), (byte) length, 'E', 'x', 'i', 'f', 0, 0});
		out.write(preview.toByteArray());
		out.write(image.toByteArray(), 2, image.size() - 2);
		return out.toByteArray();
	}

	/** Opens the router's disk in the file list beside the dashboard; the thumbnail of its photo, or null. */
	private Drawable thumbnailOfPhoto() {
		assertTrue(device.click(text(R.string.lang_MainActivity_tabAiCloud)));
		for (int i = 0; i < 50 && !device.screen().contains("Home"); i++)
			device.run(100);
		assertTrue(device.click("left_button"));
		assertTrue(device.click("Home"));
		for (int i = 0; i < 50 && !names().contains("usb1"); i++)
			device.run(100);
		assertTrue(device.row(names().indexOf("usb1") + 1));
		device.run(3000);
		for (int i = 0; i < FileListFragment.listadapter.getCount(); i++)
			if ("cat.jpg".equals(FileListFragment.listadapter.getItem(i).filelist_name_src))
				return FileListFragment.listadapter.getItem(i).filelist_thumbnail;
		throw new AssertionError(device.screen());
	}

	@Test
	public void miscellaneousSwitchesAreReadByTheFileListAndTheFirmwareCheck() throws Exception {
		HttpServer firmware = TestRouter.firmwareList("3.0.0.6");
		try (TestRouter router = new TestRouter("admin", "admin")) {
			Files.write(new File(router.disk(), "cat.jpg").toPath(), photo());
			start(router);
			// both on at first: the firmware list is read, the photo gets its thumbnail
			assertTrue(thumbnailOfPhoto() != null);
			assertEquals(1, MyFunctions.getWlanUpdateInfoCount());
			// both off (notifications after a confirmation)
			assertTrue(device.click(text(R.string.lang_MainActivity_tabSetting)));
			assertTrue(device.row(6));
			assertTrue(device.click("thumbsChecked"));
			assertTrue(device.click("notificationChecked"));
			assertTrue(device.click(text(R.string.lang_Miscellaneous_btnApply)));
			// the next start (the list is forgotten as the app ends) reads no firmware list; the photo shows no thumbnail
			device.top().finish();
			device.run(500);
			assertTrue(device.screen(), device.startMain());
			assertEquals(0, MyFunctions.getWlanUpdateInfoCount());
			assertNull(thumbnailOfPhoto());
		} finally {
			firmware.stop(0);
			System.clearProperty(MyFunctions.FWUPDATE_URL_PROPERTY);
		}
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			start(router);
			// the dashboard caches the router's picture
			File cache = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "cache");
			for (int i = 0; i < 50 && MyFunctions.getDirSize(cache) == 0; i++)
				device.run(100);
			assertTrue(MyFunctions.getDirSize(cache) > 0);
			assertTrue(device.click(text(R.string.lang_MainActivity_tabSetting)));
			assertTrue(device.row(7, "btn_clear"));
			assertTrue(device.click(text(R.string.lang_ListSetting_btnYES)));
			assertEquals(0, MyFunctions.getDirSize(cache));
			assertTrue(device.screen(), device.screen().contains(text(R.string.lang_ListSetting_TextCache) + " (" + MyFunctions.formatFileSize(0) + ")"));
		}
	}

	@Test
	public void faqAndFeedbackOpenTheirPagesAtTheAddressesSet() throws Exception {
		System.setProperty("aicloud.faq.url", "http://127.0.0.1:1/faq/");
		System.setProperty("aicloud.feedback.url", "http://127.0.0.1:1/feedback/");
		try (TestRouter router = new TestRouter("admin", "admin")) {
			start(router);
			assertTrue(device.click(text(R.string.lang_MainActivity_tabSetting)));
			assertTrue(device.click(text(R.string.lang_ListSetting_TextFAQ)));
			assertTrue(device.screen(), device.top() instanceof DetailActivity);
			assertEquals("http://127.0.0.1:1/faq/", shadowOf((WebView) device.top().findViewById(R.id.feedback_webview)).getLastLoadedUrl());
			// feedback, from the router's detail
			device.back();
			assertTrue(device.click(text(R.string.lang_MainActivity_tabRouter)));
			for (int i = 0; i < 50 && !device.screen().contains("Home"); i++)
				device.run(100);
			assertTrue(device.click("Home"));
			assertTrue(device.click("button_feedback"));
			assertTrue(device.screen(), device.top() instanceof DetailActivity);
			assertEquals("http://127.0.0.1:1/feedback/", shadowOf((WebView) device.top().findViewById(R.id.feedback_webview)).getLastLoadedUrl());
		} finally {
			System.clearProperty("aicloud.faq.url");
			System.clearProperty("aicloud.feedback.url");
		}
	}
}
