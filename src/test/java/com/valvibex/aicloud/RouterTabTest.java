package com.valvibex.aicloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;

import com.sun.net.httpserver.HttpServer;
import com.valvibex.aicloud.host.Device;
import com.valvibex.aicloud.host.TestRouter;

import org.achartengine.GraphicalView;
import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.AsusRouterInfo;
import org.apache.webdav.lib.SLListItem;
import org.apache.webdav.lib.WebdavResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ROUTER tab: saved routers and their state, the router detail (usage charts, edits, unlink, firmware), share links. */
@RunWith(RobolectricTestRunner.class)
public class RouterTabTest {

	private final Device device = new Device();

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Starts with the routers saved (and the terms read), and opens the ROUTER tab once the dashboard found the router nickname. */
	private void openRouterTab(String nickname) {
		startMain(nickname);
		assertTrue(device.click(text(R.string.lang_MainActivity_tabRouter)));
		device.run(1000); // the list asks each router found for its details
	}

	private void startMain(String nickname) {
		Device.termsRead().commit();
		assertTrue(device.screen(), device.startMain());
		assertTrue(device.screen(), waitFor(nickname + " \\|\\s+" + text(R.string.lang_mainlist_connected)));
	}

	/** Robolectric's TabHost keeps the tab indicators beside its TabWidget: puts them into it, as Android does. */
	private void indicatorsIntoTabWidget() {
		TabHost host = device.top().findViewById(android.R.id.tabhost);
		List<View> indicators = new ArrayList<>();
		for (int i = 0; i < host.getChildCount(); i++)
			if (host.getChildAt(i).findViewById(android.R.id.tabcontent) == null)
				indicators.add(host.getChildAt(i));
		for (View indicator : indicators) {
			host.removeView(indicator);
			host.getTabWidget().addView(indicator);
		}
	}

	/** Lets the app run until the screen matches regex (anywhere), at most 10 s. */
	private boolean waitFor(String regex) {
		for (int i = 0; i < 100 && !device.screen().matches("(?s).*" + regex + ".*"); i++)
			device.run(100);
		return device.screen().matches("(?s).*" + regex + ".*");
	}

	private static String column(String column) {
		SQLiteDatabase db = new MyDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase();
		try (Cursor c = db.rawQuery("select " + column + " from webdav_server", null)) {
			StringBuilder sb = new StringBuilder();
			while (c.moveToNext())
				sb.append(sb.length() > 0 ? "," : "").append(c.getString(0));
			return sb.toString();
		}
	}

	@Test
	public void listShowsSavedRoutersOnlineAndOffline() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			// a second saved router that discovery does not find
			TestRouter.save(RuntimeEnvironment.getApplication(), "Away", router.port, "admin", "admin");
			new MyDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase()
					.execSQL("update webdav_server set DEVADDRESS=? where NICKNAME=?", new Object[] {"02:00:00:00:00:99", "Away"});
			router.save(RuntimeEnvironment.getApplication(), "Home");
			openRouterTab("Home");
			assertTrue(device.screen(), waitFor("0: Away \\|  Model: RT-TEST \\|  WAN IP: " + text(R.string.lang_listrouter_disconnected)
					+ " \\|  Clients: - \\|  Firmware: 3.0.0.4\n    1: Home \\|  Model: RT-TEST \\|  WAN IP: 127.0.0.1 \\|  Clients: 0"));
			// the offline router's detail: disconnected, no usage and no disks
			assertTrue(device.row(0));
			device.run(2000);
			String detail = device.screen();
			assertTrue(detail, detail.matches("(?s).*\n  Away\n  Model: RT-TEST\n  WAN IP: " + text(R.string.lang_listrouter_disconnected) + "\n  Clients: -\n.*"));
			assertFalse(detail, detail.contains("utilization"));
			assertFalse(detail, detail.contains("usb1"));
		}
	}

	@Test
	public void detailChartsFillFromRepeatedUsageReadings() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			router.save(RuntimeEnvironment.getApplication(), "Home");
			openRouterTab("Home");
			assertTrue(device.row(0));
			assertTrue(device.screen(), waitFor("usb1 : "));
			device.run(2500);
			List<GraphicalView> charts = new ArrayList<>();
			charts(device.top().getWindow().getDecorView(), charts);
			assertEquals(2, charts.size()); // CPU (two lines) and memory
			float[] before = {drawnWidth(charts.get(0)), drawnWidth(charts.get(1))};
			device.run(6000); // a second reading from the router, values between readings follow the last one
			assertTrue(drawnWidth(charts.get(0)) > before[0] && drawnWidth(charts.get(1)) > before[1]);
			// the memory line shows what the router (the stand-in: this machine) reports as used
			String screen = device.screen();
			int shown = Integer.parseInt(screen.replaceAll("(?s).*RAM utilization : (-?\\d+)%.*", "$1"));
			long total = 0, available = 0;
			for (String line : Files.readAllLines(Path.of("/proc/meminfo"))) {
				if (line.startsWith("MemTotal:"))
					total = Long.parseLong(line.replaceAll("\\D+", ""));
				if (line.startsWith("MemAvailable:"))
					available = Long.parseLong(line.replaceAll("\\D+", ""));
			}
			assertEquals(screen, (total - available) * 100.0 / total, shown, 7);
		}
	}

	@Test
	public void editedLoginAndNameAreSavedAndUsedOnTheNextConnection() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			TestRouter.save(RuntimeEnvironment.getApplication(), "Home", router.port, "admin", "wrong");
			openRouterTab("Home");
			assertTrue(device.row(0));
			device.run(3000);
			assertFalse(device.screen(), device.screen().contains("usb1 : ")); // refused: wrong password
			assertTrue(device.type("nickname_edit", "Office"));
			assertTrue(device.type("passwd_edit", "admin"));
			assertTrue(device.click(text(R.string.lang_apply)));
			assertEquals("Office", column("NICKNAME"));
			assertEquals("admin", column("PASSWORD"));
			assertTrue(device.screen(), waitFor("list \\(1 rows\\)\n    0: Office \\|"));
			assertTrue(device.row(0));
			assertTrue(device.screen(), waitFor("usb1 : ")); // the next connection logs in with the new password
			device.back();
			assertTrue(device.click(text(R.string.lang_MainActivity_tabAiCloud)));
			assertTrue(device.screen(), waitFor("Office \\|\\s+" + text(R.string.lang_mainlist_connected)));
		}
	}

	@Test
	public void editWithAnEmptyNameOrPort() throws Exception {
		try (TestRouter router = new TestRouter("admin", "p@ss")) {
			router.save(RuntimeEnvironment.getApplication(), "Home");
			openRouterTab("Home");
			assertTrue(device.row(0));
			// an empty name: the router is named after its model, and the login stays as stored
			assertTrue(device.type("nickname_edit", ""));
			assertTrue(device.click(text(R.string.lang_apply)));
			assertEquals("RT-TEST", column("NICKNAME"));
			assertEquals(MyURLEncoder.encodePath("p@ss"), column("PASSWORD"));
			assertTrue(device.screen(), waitFor("0: RT-TEST \\|"));
			// an empty port is refused and nothing is saved
			assertTrue(device.row(0));
			assertTrue(device.type("https_edit", ""));
			assertTrue(device.click(text(R.string.lang_apply)));
			assertTrue(device.screen(), device.screen().contains(text(R.string.lang_routerdetail_ErrorPort)));
			assertTrue(device.click(text(R.string.lang_routerdetail_btnOK)));
			assertEquals(Integer.toString(router.port), column("HTTPSPORT"));
			// another port is saved once confirmed
			assertTrue(device.type("https_edit", "8443"));
			assertTrue(device.click(text(R.string.lang_apply)));
			assertTrue(device.screen(), device.screen().contains(text(R.string.lang_routerdetail_ChangePort)));
			assertTrue(device.click(text(R.string.lang_routerdetail_btnOK)));
			assertEquals("8443", column("HTTPSPORT"));
		}
	}

	@Test
	public void unlinkRemovesTheRouterFromTheListAndTheDashboard() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			router.save(RuntimeEnvironment.getApplication(), "Home");
			openRouterTab("Home");
			assertTrue(device.row(0));
			assertTrue(device.click(text(R.string.lang_smartsync_btnUnlink)));
			assertTrue(device.screen(), device.screen().contains(text(R.string.lang_routerdetail_alertUnlink)));
			assertTrue(device.click(text(R.string.lang_routerdetail_btnOK)));
			assertTrue(device.screen(), waitFor("list \\(0 rows\\)"));
			assertEquals("", column("NICKNAME"));
			assertTrue(device.click(text(R.string.lang_MainActivity_tabAiCloud)));
			device.run(1000);
			assertFalse(device.screen(), device.screen().contains("Home |"));
		}
	}

	@Test
	public void shareLinkManagerListsTheRoutersLinksAndRemovesOne() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			Files.writeString(new File(router.disk(), "a.txt").toPath(), "a");
			Files.writeString(new File(router.disk(), "b.txt").toPath(), "b");
			// two links shared from the file list: one for good, one for an hour
			TestRouter.share(router.port, "admin", "admin", "/usb1/a.txt", 0);
			TestRouter.share(router.port, "admin", "admin", "/usb1/b.txt", 3600);
			router.save(RuntimeEnvironment.getApplication(), "Home");
			openRouterTab("Home");
			assertTrue(device.row(0));
			assertTrue(device.click(text(R.string.lang_routerdetail_textSLM)));
			assertTrue(device.screen(), waitFor("1: a.txt \\|  " + text(R.string.lang_SLM_unlimited)
					+ "\n    2: b.txt \\|  00:59 " + text(R.string.lang_SLM_left)));
			assertTrue(device.click("a.txt"));
			assertTrue(device.screen(), device.screen().contains(text(R.string.lang_SLM_ExpireTime) + " : " + text(R.string.lang_SLM_unlimited)));
			((CheckBox) device.focused().findViewById(R.id.RemoveCheckBox)).setChecked(true);
			assertTrue(device.click(text(R.string.lang_SLM_btnOK)));
			assertTrue(device.screen(), waitFor("1: b.txt \\|"));
			assertFalse(device.screen(), device.screen().contains("a.txt"));
			ArrayList<SLListItem> left = new ArrayList<>();
			new WebdavResource(new HttpURL("http://admin:admin@127.0.0.1:" + router.port + "/"), "", 0, 0).getShareLinkList(left);
			assertEquals(1, left.size());
			assertEquals("b.txt", left.get(0).filename);
		}
	}

	@Test
	public void newerFirmwareMarksTheRouterTabAndLiveUpdateInstallsIt() throws Exception {
		HttpServer website = TestRouter.firmwareList("3.0.0.6");
		try (TestRouter router = new TestRouter("admin", "admin")) {
			router.stub.set("newfirmware", "3.0.0.6");
			router.save(RuntimeEnvironment.getApplication(), "Home");
			startMain("Home");
			indicatorsIntoTabWidget();
			ImageView icon = device.top().findViewById(android.R.id.tabhost).findViewWithTag("ROUTER").findViewById(R.id.icon);
			assertFalse(flagged(icon));
			assertTrue(device.click(text(R.string.lang_MainActivity_tabRouter)));
			assertTrue(device.screen(), waitFor("0: Home \\|.*Firmware: 3.0.0.4 \\|  " + text(R.string.lang_listrouter_newupdate)));
			assertTrue(flagged(icon));
			// the detail offers the update; a router without live update says so
			assertTrue(device.row(0));
			assertTrue(device.screen(), device.screen().contains(text(R.string.lang_listrouter_newupdate)));
			router.stub.set("liveupdate", "0");
			assertTrue(device.click(text(R.string.lang_routerdetail_btnUpgrade)));
			assertTrue(device.screen(), device.screen().contains(text(R.string.lang_routerdetail_LiveUpdateAlertMsg2)));
			assertTrue(device.click(text(R.string.lang_routerdetail_btnUpgrade)));
			assertTrue(device.screen(), waitFor(text(R.string.lang_routerdetail_LiveUpdateNotSupport)));
			assertTrue(device.click(text(R.string.lang_routerdetail_btnOK)));
			// with live update the router finds and installs it, then restarts (4 minutes)
			router.stub.set("liveupdate", "1");
			assertTrue(device.click(text(R.string.lang_routerdetail_btnUpgrade)));
			assertTrue(device.click(text(R.string.lang_routerdetail_btnUpgrade)));
			device.run(3000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
			device.run(500);
			AsusRouterInfo info = new AsusRouterInfo();
			new WebdavResource(new HttpURL("http://admin:admin@127.0.0.1:" + router.port + "/"), "", 0, 0).getRouterInfo(info);
			assertEquals("3.0.0.6", info.version);
			assertEquals("", column("FWVERSION")); // read again on the next connection
			assertTrue(device.click(text(R.string.lang_MainActivity_tabAiCloud)));
			assertFalse(flagged(icon));
		} finally {
			website.stop(0);
			System.clearProperty(MyFunctions.FWUPDATE_URL_PROPERTY);
			MyFunctions.clearWlanUpdateInfo();
		}
	}

	/** The tab icon is the "!" flagged one that the app draws, not the plain icon from the resources. */
	private static boolean flagged(ImageView icon) {
		return !shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getDescription().startsWith("Bitmap for resource:");
	}

	private static void charts(View v, List<GraphicalView> found) {
		if (v instanceof GraphicalView)
			found.add((GraphicalView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				charts(((ViewGroup) v).getChildAt(i), found);
	}

	/** Draws the chart and returns the width of its widest line: it grows with each value added. */
	private static float drawnWidth(GraphicalView chart) {
		chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 600, 400);
		Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		float widest = 0;
		for (int i = 0; i < shadowOf(canvas).getPathPaintHistoryCount(); i++) {
			RectF bounds = new RectF();
			shadowOf(canvas).getDrawnPath(i).computeBounds(bounds, true);
			widest = Math.max(widest, bounds.width());
		}
		return widest;
	}
}
