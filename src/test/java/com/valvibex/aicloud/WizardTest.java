package com.valvibex.aicloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;

import com.valvibex.aicloud.host.Device;
import com.valvibex.aicloud.host.TestRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import routerstub.RouterStub;

/** The setup wizard, discovery of the router stand-in, and adding a router from the wizard, the dashboard and the ROUTER tab. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

	/**
	 * JUnit builds a new test object per test, so each test gets an empty screen stack.
	 */
	private final Device device = new Device();
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Assertions go through the app's string resources, so they match whatever language those
	 * resources hold.
	 */
	private String text(int id) {
		return app.getString(id);
	}

	@Before
	public void phoneOnWifi() {
		// A value set by startHttpsRouter in an earlier test would otherwise still be set here.
		System.clearProperty("aicloud.discovery.routers");
		// Device.wifi also gives the phone a DHCP lease whose address and gateway are both
		// 127.0.0.1.
		device.wifi("02:00:00:00:00:aa");
	}

	/** Starts the app with the terms read; noWizard as Sub2Activity's "don't show again" leaves it. */
	private void start(boolean noWizard, Class<? extends android.app.Activity> first) {
		// commit writes synchronously, so the flags are stored before the launch reads them.
		Device.termsRead().putBoolean("NoWizard", noWizard).commit();
		device.launch(LogoActivity.class);
		// On timeout the screen dump becomes the failure message.
		assertTrue(device.screen(), device.runUntil(first, 8000));
	}

	private boolean shown(String text, long ms) {
		// The screen is read before each 200 ms run, so a text already shown returns at once; if
		// ms is 0 or less, the method returns false without running.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; device.run(200))
			if (device.screen().contains(text))
				return true;
		return false;
	}

	/** A column of the saved router row, null when none is saved. */
	private String saved(String column) {
		SQLiteDatabase db = new MyDatabase(app).getReadableDatabase();
		// The column name is pasted into the SQL text, while the MAC is bound as a parameter. If
		// no row matches, moveToFirst is false and the result is null.
		Cursor c = db.rawQuery("select " + column + " from webdav_server where DEVADDRESS=?", new String[] { TestRouter.MAC });
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return value;
	}

	/** The router stand-in also serving HTTPS (a router added by hand is reached by DDNS name over HTTPS). */
	private static int[] startHttpsRouter(RouterStub stub) throws Exception {
		int https;
		// Port 0 asks the system for a free loopback port; the socket is closed so the stub can
		// bind that port.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			https = free.getLocalPort();
		}
		// The stub's returned port is its web port. The HTTPS port chosen above is handed to it
		// through set before start.
		int port = stub.set("httpsport", Integer.toString(https)).start(0);
		System.setProperty("aicloud.discovery.routers", "127.0.0.1:" + port + "=" + TestRouter.MAC);
		System.setProperty("aicloud.router.webport", Integer.toString(port));
		// Index 0 is the web port, index 1 the HTTPS port.
		return new int[] { port, https };
	}

	private static RouterStub stub(String password) throws Exception {
		File folder = Files.createTempDirectory("router").toFile();
		// The stub is given a usb1 folder inside its temporary root.
		new File(folder, "usb1").mkdirs();
		return new RouterStub(folder, "admin", password);
	}

	/** ROUTER tab, "+", "Add manually", then the fields of AddRouterFragment. */
	private void addByHand(String ddns, int httpsPort, String password) {
		// When the HTTPS port label already shows, the add form is still open, for example after
		// an error was dismissed. The menu steps are then skipped, which the repeated calls in
		// loginErrorsGiveTheCodesOwnMessages rely on.
		if (!device.screen().contains(text(R.string.lang_AddRouter_httpsPortText))) {
			assertTrue(device.click("Router"));
			// The add button has no text, so Device.click finds it by its resource id name.
			assertTrue(device.click("router_add"));
			assertTrue(device.screen(), device.click(text(R.string.lang_popupmenu_AddByManaul)));
		}
		device.type("url_edit", ddns);
		device.type("httpsPort_edit", Integer.toString(httpsPort));
		device.type("login_name_edit", "admin");
		device.type("login_passwd_edit", password);
		assertTrue(device.click(text(R.string.lang_AddRouter_btnOK)));
	}

	@Test
	public void wizardFindsTheStandInAndAddsItWithItsPassword() throws Exception {
		try (TestRouter router = new TestRouter("admin", "secret")) {
			start(false, WizardActivity_1.class);
			// The first Go moves from page 1 to WizardActivity_2; the second starts the search.
			assertTrue(device.click(text(R.string.lang_DeviceList_btnGo)));
			assertTrue(device.screen(), device.top() instanceof WizardActivity_2);
			assertTrue(device.click(text(R.string.lang_DeviceList_btnGo)));
			assertTrue(device.screen(), device.runUntil(AddRouterActivity.class, 10000));
			device.type("login_name_edit", "admin");
			device.type("login_passwd_edit", "secret");
			assertTrue(device.click(text(R.string.lang_AddRouter_btnOK)));
			assertTrue(device.screen(), shown(text(R.string.lang_AddRouter_ReadyText), 30000));
			// The password is stored path-encoded, not as typed.
			assertEquals(MyURLEncoder.encodePath("secret"), saved("PASSWORD"));
			assertTrue(device.click(text(R.string.lang_AddRouter_btnOK)));
			assertTrue(device.screen(), device.runUntil(MainActivity.class, 5000));
			// Device.screen prints a list row's texts trimmed and joined by " |". Texts "RS-1" and
			// the connected label thus read "RS-1 |  " followed by the label.
			assertTrue(device.screen(), shown("RS-1 |  " + text(R.string.lang_mainlist_connected), 10000));
		}
	}

	@Test
	public void addsARouterByHandFromTheRouterTab() throws Exception {
		RouterStub stub = stub("secret");
		try {
			int https = startHttpsRouter(stub)[1];
			// NoWizard true skips the wizard and opens the dashboard.
			start(true, MainActivity.class);
			addByHand("home.example", https, "secret");
			assertTrue(device.screen(), shown("Model: RS-1", 10000));
			assertEquals("home.example", saved("DDNSNAME"));
			// The expected nickname is the part of "home.example" before the dot.
			assertEquals("home", saved("NICKNAME"));
			assertTrue(device.click("Cloud"));
			assertTrue(device.screen(), shown("home |  " + text(R.string.lang_mainlist_connected), 10000));
		} finally {
			stub.stop();
		}
	}

	@Test
	public void loginErrorsGiveTheCodesOwnMessages() throws Exception {
		RouterStub stub = stub("secret");
		try {
			int https = startHttpsRouter(stub)[1];
			start(true, MainActivity.class);
			// the dashboard offers the found router: AddRouterActivity, empty account, then a wrong password
			assertTrue(device.screen(), shown(text(R.string.lang_masterlist_findRouter), 10000));
			assertTrue(device.click(text(R.string.lang_masterlist_findRouter)));
			assertTrue(device.screen(), device.top() instanceof AddRouterActivity);
			// OK with both account fields empty must show the account error within 1 s.
			assertTrue(device.click(text(R.string.lang_AddRouter_btnOK)));
			assertTrue(device.screen(), shown(text(R.string.lang_AddRouter_ErrorAccount), 1000));
			// This OK dismisses the error message.
			assertTrue(device.click(text(R.string.lang_AddRouter_btnOK)));
			device.type("login_name_edit", "admin");
			device.type("login_passwd_edit", "wrong");
			assertTrue(device.click(text(R.string.lang_AddRouter_btnOK)));
			assertTrue(device.screen(), shown(text(R.string.lang_AddRouter_ErrorAccountOrPasswd), 10000));
			assertTrue(device.click(text(R.string.lang_AddRouter_ButtonSkip)));
			assertTrue(device.screen(), device.runUntil(MainActivity.class, 3000));
			// by hand: an empty address, a wrong password, an address where nothing answers
			assertTrue(device.click("Router"));
			assertTrue(device.click("router_add"));
			assertTrue(device.click(text(R.string.lang_popupmenu_AddByManaul)));
			// OK on an empty form must give the address error.
			assertTrue(device.click(text(R.string.lang_AddRouter_btnOK)));
			assertTrue(device.screen(), shown(text(R.string.lang_AddRouter_ErrorDDNS), 1000));
			assertTrue(device.click(text(R.string.lang_AddRouter_btnOK)));
			addByHand("home.example", https, "wrong");
			assertTrue(device.screen(), shown(text(R.string.lang_AddRouter_ErrorAccountOrPasswd), 10000));
			assertTrue(device.click(text(R.string.lang_AddRouter_btnOK)));
			int closed;
			// The port is freed again at once, so nothing answers there.
			try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				closed = free.getLocalPort();
			}
			addByHand("home.example", closed, "secret");
			assertTrue(device.screen(), shown(text(R.string.lang_AddRouter_ConnectServerError), 15000));
			// None of the failed attempts may leave a saved row.
			assertNull(saved("DEVADDRESS"));
		} finally {
			stub.stop();
		}
	}

	@Test
	public void withoutWifiTheWizardGoesToItsLastPageThenTheDashboard() {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// With Wi-Fi off, the wizard must open on its fourth page instead of its first.
		start(false, WizardActivity_4.class);
		assertTrue(device.click(text(R.string.lang_DeviceList_btnGo)));
		assertTrue(device.screen(), device.runUntil(MainActivity.class, 3000));
	}

	@Test
	public void nothingFoundOffersRetryAndDontShowAgain() throws Exception {
		start(false, WizardActivity_1.class);
		assertTrue(device.click(text(R.string.lang_DeviceList_btnGo)));
		assertTrue(device.click(text(R.string.lang_DeviceList_btnGo)));
		assertTrue(device.screen(), device.runUntil(Sub2Activity.class, 10000));
		assertTrue(device.screen(), device.screen().contains(text(R.string.lang_Wizard2_txtAlertRetry)));
		// "don't show again", then the router is switched on and Retry finds it
		assertTrue(device.click(text(R.string.lang_Settings_txtQuickSetup)));
		try (TestRouter router = new TestRouter("admin", "secret")) {
			assertTrue(device.click(text(R.string.lang_AddRouter_ButtonRetry)));
			assertTrue(device.screen(), device.runUntil(AddRouterActivity.class, 10000));
		}
		// The choice must persist in the settings even though Retry then found a router.
		assertTrue(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("NoWizard", false));
	}
}
