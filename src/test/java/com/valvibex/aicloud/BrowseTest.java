package com.valvibex.aicloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valvibex.aicloud.host.Device;
import com.valvibex.aicloud.host.TestRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import routerstub.RouterStub;

/** Browsing the router's disk over WebDAV from the dashboard, against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private final Device device = new Device();
	private TestRouter router;

	/** The stand-in's disk holds files; the app starts past the terms with the stand-in saved as "Home". */
	private void start(String... files) throws IOException {
		router = new TestRouter("admin", "secret");
		for (String name : files) {
			File f = new File(router.disk(), name);
			f.getParentFile().mkdirs();
			if (name.endsWith("/"))
				f.mkdirs();
			else
				Files.write(f.toPath(), name.endsWith(".jpg") ? photo() : name.getBytes());
		}
		Context app = RuntimeEnvironment.getApplication();
		Device.termsRead().commit();
		router.save(app, "Home");
		assertTrue(device.startMain());
		device.run(2000);
	}

	/** Opens the dashboard, taps the router and then its disk. */
	private void openDisk() {
		dashboard("Home");
		device.run(2000);
		row("usb1");
		device.run(2000);
	}

	private void dashboard(String row) {
		assertTrue(device.screen(), device.click("left_button"));
		row(row);
	}

	@After
	public void stop() {
		if (router != null)
			router.close();
	}

	@Test
	public void diskListsSortedGoesIntoAndOutOfFoldersAndRefreshes() throws IOException {
		start("Zeta/", "alpha/", "a.txt", "b.doc", "notes", "photos/cat.jpg");
		new File(router.disk(), "notes").setLastModified(LocalDateTime.of(2024, 1, 2, 15, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		openDisk();
		// folders first by name (case ignored), then files by extension, then name
		assertEquals(Arrays.asList("alpha/", "photos/", "Zeta/", "b.doc", "a.txt", "notes"), names());
		assertTrue(device.screen(), device.screen().contains("2024/01/02 15:05:00")); // the hour of the day, not of 12
		assertEquals("usb1", pathBar());
		Files.write(new File(router.disk(), "c.txt").toPath(), new byte[1]);
		pull();
		assertEquals(Arrays.asList("alpha/", "photos/", "Zeta/", "b.doc", "a.txt", "c.txt", "notes"), names());
		row("photos/");
		assertEquals(Arrays.asList("cat.jpg"), names());
		assertEquals("photos", pathBar());
		device.back();
		assertEquals(7, names().size());
		assertEquals("usb1", pathBar());
	}

	@Test
	public void mediaLibraryListsPhotosAlbumsAndAnAlbumsSongs() throws IOException {
		start("photos/cat.jpg", "Zeta/dog.jpg", "Music/song.mp3", "notes");
		openDisk();
		menu("Photos");
		assertEquals("Photos", pathBar());
		assertEquals(Arrays.asList("cat.jpg", "dog.jpg"), names());
		menu("Albums");
		assertEquals("Albums", pathBar());
		assertEquals(Arrays.asList("Music"), names());
		row("Music");
		assertEquals(Arrays.asList("song.mp3"), names());
	}

	@Test
	public void favoriteFolderOpensFromTheDashboard() throws IOException {
		start("photos/cat.jpg", "notes");
		openDisk();
		button("photos/", R.id.filelist_button);
		assertTrue(device.click(RuntimeEnvironment.getApplication().getString(R.string.lang_Filelist_AddDirFavor)));
		device.back(); // up to the router, where the title bar opens the dashboard
		dashboard(RuntimeEnvironment.getApplication().getString(R.string.lang_mainlist_Favorites));
		assertEquals(Arrays.asList("Home", "photos"), names());
		row("photos");
		device.run(1000);
		assertEquals(Arrays.asList("cat.jpg"), names());
	}

	@Test
	public void photosShowTheirPreviewWhileThumbnailsAreOn() throws IOException {
		start("photos/cat.jpg");
		openDisk();
		row("photos/");
		device.run(2000);
		assertNotNull(FileListFragment.listadapter.getItem(0).filelist_thumbnail);
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putBoolean("hasThumbnail", false).commit();
		pull();
		device.run(2000);
		assertNull(FileListFragment.listadapter.getItem(0).filelist_thumbnail);
	}

	@Test
	public void aBrokenPhotoLeavesTheNextOneItsPreview() throws IOException {
		start("photos/a.jpg", "photos/cat.jpg");
		// a.jpg's Exif block gives a length below the 2 bytes of the length itself
		Files.write(new File(router.disk(), "photos/a.jpg").toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 0 });
		openDisk();
		row("photos/");
		device.run(2000);
		assertEquals(Arrays.asList("a.jpg", "cat.jpg"), names());
		assertNotNull(FileListFragment.listadapter.getItem(1).filelist_thumbnail);
	}

	@Test
	public void wrongLoginAsksForItAndARouterThatStopsAnsweringSaysSo() throws IOException {
		// the disk's login, as the login dialog stored it, no longer fits: the router refuses it
		ContentValues login = new ContentValues();
		login.put("DDNSNAME", "router.example");
		login.put("DEVADDRESS", TestRouter.MAC);
		login.put("MACADDRESS", "00:00:00:00:00:00");
		login.put("DISPLAYNAME", "usb1");
		login.put("HOSTNAME", "usb1");
		login.put("ISAIDISK", 1);
		login.put("UIFILTER", 0);
		login.put("ACCOUNT", "admin");
		login.put("PASSWORD", "old");
		new MyDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().insertOrThrow("remote_samba", null, login);
		start("notes");
		dashboard("Home");
		device.run(2000);
		row("usb1");
		device.run(1000);
		assertTrue(device.screen(), ShadowDialog.getLatestDialog().isShowing());
		assertTrue(device.type("dlg_editText_account", "admin"));
		assertTrue(device.type("dlg_editText_password", "secret"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_Button_loginApply).performClick();
		device.run(2000);
		assertEquals(Arrays.asList("notes"), names());
		// the router goes away: opening the disk again tells that it can't be reached
		router.stub.stop();
		device.back();
		row("usb1");
		device.run(2000);
		assertTrue(device.screen(), device.screen().contains(
				RuntimeEnvironment.getApplication().getString(R.string.lang_mainlist_connectfail)));
	}

	@Test
	public void aFolderRefusedAfterThePasswordChangedKeepsTheListAndAsksForTheLogin() throws IOException {
		start("photos/a.txt", "notes");
		openDisk();
		// the router's password is changed while its disk is open
		router.stub.stop();
		RouterStub changed = new RouterStub(router.folder, "admin", "new").set("mac", TestRouter.MAC);
		changed.start(router.port);
		try {
			row("photos/");
			assertTrue(device.screen(), ShadowDialog.getLatestDialog().findViewById(R.id.dlg_editText_password) != null);
			assertEquals(Arrays.asList("photos/", "notes"), names());
			assertTrue(device.type("dlg_editText_account", "admin"));
			assertTrue(device.type("dlg_editText_password", "new"));
			ShadowDialog.getLatestDialog().findViewById(R.id.dlg_Button_loginApply).performClick();
			device.run(2000);
			row("photos/");
			assertEquals(Arrays.asList("a.txt"), names());
		} finally {
			changed.stop();
		}
	}

	@Test
	public void aFolderRefreshedThatFailsKeepsItsPlace() throws IOException {
		start("photos/a.txt", "notes");
		openDisk();
		row("photos/");
		// the router goes away and the folder is pulled to refresh: an error, then back up to the disk
		router.stub.stop();
		pull();
		device.back();
		device.back();
		assertEquals(Arrays.asList("photos/", "notes"), names());
		assertEquals("usb1", pathBar());
	}

	@Test
	public void leavingAFolderDoesNotWaitForAPreviewStillLoading() throws IOException {
		start("photos/");
		// a large photo on a slow line: its preview is read at once, the rest of it takes 10 s
		Files.write(new File(router.disk(), "photos/big.jpg").toPath(), Arrays.copyOf(photo(), 100_000));
		router.stub.set("rate", "10000");
		openDisk();
		row("photos/");
		long t = System.currentTimeMillis();
		device.back();
		t = System.currentTimeMillis() - t;
		assertTrue("back took " + t + " ms", t < 3000);
		assertEquals("usb1", pathBar());
	}

	/** The names the file list shows, row by row. */
	private List<String> names() {
		AdapterView<?> list = device.top().findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
		List<String> names = new ArrayList<>();
		for (int i = 1; i < list.getCount(); i++)
			names.add(texts(list.getAdapter().getView(i, null, (ViewGroup) list)).split("\\|")[1]);
		return names;
	}

	private String pathBar() {
		return ((TextView) device.top().findViewById(R.id.foldername)).getText().toString();
	}

	/** Chooses an item of the file list's menu (the button at the path bar's end). */
	private void menu(String item) {
		assertTrue(device.click("check_button"));
		assertTrue(device.click(item));
		device.run(2000);
	}

	/** Taps the row of a shown list that shows text. */
	private void row(String text) {
		findRow(text, true);
		device.run(1000);
	}

	/** Taps the button with id in the row that shows text. */
	private void button(String text, int id) {
		findRow(text, false).findViewById(id).performClick();
		device.run(300);
	}

	private View findRow(String text, boolean tap) {
		List<AdapterView<?>> lists = new ArrayList<>();
		lists(device.focused(), lists);
		for (AdapterView<?> list : lists)
			for (int i = 0; i < list.getCount(); i++) {
				View row = list.getAdapter().getView(i, null, (ViewGroup) list);
				if (texts(row).contains("|" + text)) {
					if (tap)
						list.performItemClick(row, i, list.getItemIdAtPosition(i));
					return row;
				}
			}
		throw new AssertionError("no row " + text + " in\n" + device.screen());
	}

	private static void lists(View v, List<AdapterView<?>> out) {
		if (v instanceof AdapterView && v.isShown())
			out.add((AdapterView<?>) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				lists(((ViewGroup) v).getChildAt(i), out);
	}

	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return "|" + ((TextView) v).getText();
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** Drags the file list down and lets go, as a finger pulls to refresh. */
	private void pull() {
		View list = device.top().findViewById(R.id.pull_refresh_list);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 400; y += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
		device.run(2000);
	}

	/** A JPEG photo with a small preview in its Exif block, as cameras write them. */
	private static byte[] photo() throws IOException {
		ByteArrayOutputStream preview = new ByteArrayOutputStream(), image = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", preview);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", image);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int length = 2 + 6 + preview.size();
		out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, (byte) (length >> 8), (byte) length, 'E', 'x', 'i', 'f', 0, 0 });
		out.write(preview.toByteArray());
		out.write(image.toByteArray(), 2, image.size() - 2);
		return out.toByteArray();
	}
}
