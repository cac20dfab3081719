package com.valvibex.aicloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valvibex.aicloud.host.Device;
import com.valvibex.aicloud.host.TestRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen: its five tabs, the device dashboard, the exit dialog and the security-code prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Device device = new Device();

	private String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Starts the app with the terms read and the router saved: it goes straight to the main screen. */
	private void start(TestRouter router) {
		router.save(RuntimeEnvironment.getApplication(), "Home");
		Device.termsRead().commit();
		assertTrue(device.screen(), device.startMain());
	}

	@Test
	public void tabsShowTheirFirstScreensAndBackAtTheRootAsksToExit() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			start(router);
			// each tab and a text of its first screen (the tab bar shows the tab titles throughout)
			int[][] tabs = {
					{R.string.lang_MainActivity_tabRouter, R.string.lang_routerinfolist_title},
					{R.string.lang_MainActivity_tabDownload, R.string.lang_setting_TextFAQ},
					{R.string.lang_MainActivity_tabUtility, R.string.lang_ListUtility_TextWOL},
					{R.string.lang_MainActivity_tabSetting, R.string.lang_ListSetting_TextSecurityCode},
					{R.string.lang_MainActivity_tabAiCloud, R.string.lang_mainlist_Favorites}};
			int before = R.string.lang_mainlist_Favorites;
			for (int[] tab : tabs) {
				assertTrue(device.click(text(tab[0])));
				String screen = device.screen();
				assertTrue(screen, screen.contains(text(tab[1])));
				assertFalse(screen, screen.contains(text(before)));
				before = tab[1];
			}
			device.back();
			assertTrue(device.screen(), device.screen().contains("dialog\n  " + text(R.string.lang_MainActivity_ExitTitle)));
			assertTrue(device.click(text(R.string.lang_MainActivity_btnCancel)));
			assertFalse(device.screen(), device.screen().contains(text(R.string.lang_MainActivity_ExitTitle)));
		}
	}

	@Test
	public void dashboardListsTheSavedRouterWithFavoritesAndDownloads() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			start(router);
			// the saved router comes from the database; the scan finds it on loopback and marks it connected
			String rows = "(?s).*1: " + text(R.string.lang_mainlist_Favorites) + "\n    2: Home \\|\\s+"
					+ text(R.string.lang_mainlist_connected) + "\n    3: " + text(R.string.lang_mainlist_Downloads) + "\n.*";
			for (int i = 0; i < 50 && !device.screen().matches(rows); i++)
				device.run(100);
			assertTrue(device.screen(), device.screen().matches(rows));
			// no default device chosen yet: the file pane shows the demo router
			assertEquals(View.VISIBLE, device.top().findViewById(R.id.demorouter).getVisibility());
		}
	}

	@Test
	public void screenOnAsksForTheSecurityCodeWhenOneIsSet() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			start(router);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
			device.run(300);
			assertTrue(device.top() instanceof MainActivity);
			RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
					.putString("SecurityCode", "2468").commit();
			android.app.Activity main = device.top();
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
			assertTrue(device.screen(), device.runUntil(EnterPasswdActivity.class, 2000));
			// the right code only closes the prompt: back on the same main screen
			assertTrue(device.type("EnterPasswd_editText", "2468"));
			device.top().findViewById(R.id.EnterPasswd_imageButton).performClick();
			device.run(500);
			assertSame(device.screen(), main, device.top());
		}
	}
}
