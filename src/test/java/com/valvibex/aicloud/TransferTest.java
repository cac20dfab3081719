/*
 * Drives the app under Robolectric through a Device helper against a TestRouter that is created
 * before each test and closed after it, so every test starts with the terms read and one router
 * saved as "home". Most tests put files on the router's disk with serve, open that disk with
 * openDisk, then act on rows found by their text with tapRow. Results are checked in the files
 * written and in the downloads table of MyDatabase, through status and runUntilStatus. The app
 * only moves on while device.run is called, so each wait loops over it with a bound.
 */
package com.valvibex.aicloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.valvibex.aicloud.host.Device;
import com.valvibex.aicloud.host.TestRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

/** Download, upload, the transfer list, share links and Smart Sync, from the file list of the router stand-in's disk. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	private final Device device = new Device();
	/**
	 * The application context, used for strings, the database and the external files folder that
	 * downloads land in.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private TestRouter router;

	@Before
	public void saveRouter() throws Exception {
		// These credentials must match the Basic header that the Smart Sync test builds by hand to
		// read the router's status.
		router = new TestRouter("admin", "secret");
		// Committing the terms-read preferences before any launch lets startMain go straight to
		// the main screen.
		Device.termsRead().commit();
		router.save(app, "home");
	}

	@After
	public void closeRouter() {
		router.close();
	}

	/** Starts the app and opens the router's disk in the file list. */
	private void openDisk() {
		assertTrue(device.screen(), device.startMain());
		device.run(2000);
		// Opens the menu that slides in, which lists the saved router by the name given in
		// saveRouter, and then its disk.
		device.top().findViewById(R.id.left_button).performClick();
		tapRow("home");
		device.run(2000);
		tapRow("usb1");
		device.run(2000);
	}

	/**
	 * Seeding Random with the size makes the bytes the same on every run, e.g. serve("a.txt", 5)
	 * always writes the same 5 bytes; the returned array is what the tests compare against.
	 */
	private byte[] serve(String name, int size) throws Exception {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		Files.write(new File(router.disk(), name).toPath(), data);
		return data;
	}

	/**
	 * Walks the visible view tree depth first and stops at each AdapterView without looking inside
	 * it; invisible subtrees are skipped whole.
	 */
	private static void lists(View v, List<AdapterView<?>> out) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof AdapterView)
			out.add(0, (AdapterView<?>) v); // the one drawn last (over the others) first
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				lists(((ViewGroup) v).getChildAt(i), out);
	}

	/**
	 * Matches by prefix, so "Music/" finds a row whose text begins with it; only the children of
	 * visible groups are searched.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && String.valueOf(((TextView) v).getText()).startsWith(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (v.getVisibility() == View.VISIBLE && shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Taps the row of a shown list that shows text, or the view id in that row (id 0: the row itself), and lets the app run if settle. */
	private void tapRow(String text, int id, boolean settle) {
		List<AdapterView<?>> lists = new ArrayList<>();
		// The search starts from the focused window, so a dialog's list is searched instead of the
		// screen beneath it.
		lists(device.focused(), lists);
		for (AdapterView<?> list : lists)
			for (int i = 0; i < list.getCount(); i++) {
				// Rows are built afresh from the adapter rather than taken from the screen, so a
				// row scrolled out of view is still found.
				View row = list.getAdapter().getView(i, null, list);
				if (shows(row, text)) {
					if (id == 0)
						list.performItemClick(row, i, list.getItemIdAtPosition(i));
					else
						row.findViewById(id).performClick();
					// Passing settle false lets a caller read a started activity before the app
					// runs on.
					if (settle)
						device.run(300);
					return;
				}
			}
		// The dump of the screen in the message shows which rows were there.
		throw new AssertionError("no row " + text + " in\n" + device.screen());
	}

	private void tapRow(String text, int id) {
		tapRow(text, id, true);
	}

	private void tapRow(String text) {
		tapRow(text, 0, true);
	}

	/** Chooses the item of the popup menu that the last tap opened. */
	private void choose(int item) {
		// Calls the menu's listener directly with the item, as a tap on it would.
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		device.run(300);
	}

	/**
	 * The row's button and then the OK of the notice that follows start a download.
	 */
	private void download(String name) {
		tapRow(name, R.id.filelist_button);
		assertTrue(device.click(app.getString(R.string.lang_Filelist_btnOK)));
	}

	private File downloads() {
		return new File(app.getExternalFilesDir(null), "Downloads");
	}

	/** STATUSBITS of the downloads row of FILENAME (1 running, 2 paused, 3 done, 4 failed), -1 for none. */
	private int status(String filename) {
		// Only the first matching row is read; -1 means no record, as after a delete.
		SQLiteDatabase db = new MyDatabase(app).getReadableDatabase();
		Cursor c = db.rawQuery("select STATUSBITS from downloads where FILENAME=?", new String[] { filename });
		int status = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		db.close();
		return status;
	}

	/**
	 * The bound is wall-clock time; the status is checked once more after the loop, so a status
	 * reached during the last run still counts.
	 */
	private boolean runUntilStatus(String filename, int status, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (status(filename) != status && System.currentTimeMillis() < end)
			device.run(100);
		return status(filename) == status;
	}

	/**
	 * The transfer list lives under the tab tagged DOWNLOAD.
	 */
	private void showTransfers() {
		((TabHost) device.top().findViewById(android.R.id.tabhost)).setCurrentTabByTag("DOWNLOAD");
		device.run(300);
	}

	@Test
	public void downloadsOneFileThenSeveralToTheDownloadPath() throws Exception {
		byte[] a = serve("a.txt", 5);
		byte[] b = serve("b.bin", 300000);
		byte[] c = serve("c.bin", 70000);
		openDisk();
		download("a.txt");
		// Status 3 is done.
		assertTrue(runUntilStatus("a.txt", 3, 10000));
		assertArrayEquals(a, Files.readAllBytes(new File(downloads(), "a.txt").toPath()));
		// several at once run one after the other; a name already there gets a number
		download("b.bin");
		download("c.bin");
		download("a.txt");
		assertTrue(runUntilStatus("b.bin", 3, 10000));
		assertTrue(runUntilStatus("c.bin", 3, 10000));
		assertTrue(runUntilStatus("a(1).txt", 3, 10000));
		assertArrayEquals(b, Files.readAllBytes(new File(downloads(), "b.bin").toPath()));
		assertArrayEquals(c, Files.readAllBytes(new File(downloads(), "c.bin").toPath()));
		assertArrayEquals(a, Files.readAllBytes(new File(downloads(), "a(1).txt").toPath()));
		showTransfers();
		// Four records: a.txt, b.bin, c.bin and a(1).txt.
		assertTrue(device.screen(), device.screen().contains("list (4 rows)"));
	}

	@Test
	public void uploadsAFilePickedOnThePhone() throws Exception {
		// A file of the same name on the disk makes the upload pick another name.
		serve("up.jpg", 10);
		File pictures = new File(Environment.getExternalStorageDirectory(), "pictures");
		pictures.mkdirs();
		byte[] data = new byte[100000];
		new Random(1).nextBytes(data);
		Files.write(new File(pictures, "up.jpg").toPath(), data);
		openDisk();
		// Opens the phone's file picker, where the pictures folder is listed.
		device.top().findViewById(R.id.upload_button).performClick();
		device.run(300);
		tapRow("pictures");
		tapRow("up.jpg", R.id.btn_upload);
		assertTrue(device.click(app.getString(R.string.lang_upload_btnOK)));
		// the folder has an up.jpg already: the upload takes the next free name
		assertTrue(runUntilStatus("up(1).jpg", 3, 10000));
		assertArrayEquals(data, Files.readAllBytes(new File(router.disk(), "up(1).jpg").toPath()));
		// leaving the upload screen gives the file list back
		device.top().findViewById(R.id.btn_cancel).performClick();
		assertTrue(device.click(app.getString(R.string.lang_Filelist_btnYes)));
		// The file list's static upload flag is cleared once the upload screen is left.
		assertFalse(FileListFragment.DoUpload);
		assertFalse(device.screen(), device.screen().contains("pictures"));
	}

	@Test
	public void shareLinkOpensTheFileWithoutLoginAndIsHandedOn() throws Exception {
		byte[] data = serve("notes.txt", 3000);
		System.clearProperty("aicloud.discovery.routers"); // reached by its DDNS name, as from outside
		openDisk();
		// Each round selects notes.txt again and hands it on in one way, so both ways are checked
		// on the same file.
		for (int hand : new int[] { R.id.button_sharelink, R.id.button_forward }) {
			device.top().findViewById(R.id.check_button).performClick();
			choose(R.id.selectitem);
			tapRow("notes.txt", R.id.filelist_checkbox);
			device.top().findViewById(hand).performClick();
			String link;
			if (hand == R.id.button_sharelink) {
				device.run(2000);
				assertTrue(device.click(app.getString(R.string.lang_Filelist_btnCopy)));
				link = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString().trim();
			} else {
				// e-mail, SMS or another app: the chooser of the system
				Intent chooser = null;
				// Polls with real sleeps for up to 5 s (100 × 50 ms) without running the app.
				for (int i = 0; i < 100 && (chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++)
					Thread.sleep(50);
				assertNotNull(chooser);
				assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
				Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, send.getAction());
				link = send.getStringExtra(Intent.EXTRA_TEXT).trim();
				device.run(300);
			}
			// A plain request with no credentials must return the file's bytes.
			try (InputStream in = new URL(link).openStream()) {
				assertArrayEquals(link, data, in.readAllBytes());
			}
		}
	}

	@Test
	public void smartSyncSettingsAreSavedAndReadBack() throws Exception {
		new File(router.disk(), "Music").mkdirs();
		new File(router.disk(), "Photos").mkdirs();
		openDisk();
		tapRow("Music/", R.id.filelist_button);
		choose(R.id.SmartSync);
		assertTrue(device.type("accountEdit", "me@example.org"));
		assertTrue(device.type("passwordEdit", "pw"));
		((Spinner) device.top().findViewById(R.id.ruleSpinner)).setSelection(1);
		device.run(300);
		assertTrue(device.click(app.getString(R.string.lang_smartsync_btnApply)));
		device.run(2000);
		// the folder is now the synced one: its menu offers the status, which shows the saved rule
		tapRow("Music/", R.id.filelist_button);
		choose(R.id.SmartSyncStatus);
		assertEquals(1, ((Spinner) device.top().findViewById(R.id.ruleSpinner)).getSelectedItemPosition());
		assertTrue(device.click(app.getString(R.string.lang_smartsync_btnUnlink)));
		device.run(2000);
		tapRow("Music/", R.id.filelist_button);
		// After unlinking, the folder's menu offers Smart Sync again.
		assertNotNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.SmartSync));
		// a second folder: its pane shows that folder with empty account fields, and the router gets that folder
		tapRow("Photos/", R.id.filelist_button);
		choose(R.id.SmartSync);
		assertEquals("/Photos", ((TextView) device.top().findViewById(R.id.directoryEdit)).getText().toString());
		assertEquals("", ((TextView) device.top().findViewById(R.id.accountEdit)).getText().toString());
		assertTrue(device.type("accountEdit", "bob@example.org"));
		assertTrue(device.type("passwordEdit", "pw-two"));
		assertTrue(device.click(app.getString(R.string.lang_smartsync_btnApply)));
		device.run(2000);
		// Reads the router's cloud status directly, with the credentials set in saveRouter; its
		// fields are separated by '>'.
		URLConnection status = new URL("http://127.0.0.1:" + router.port + "/getappupdate_cloudstatus.asp").openConnection();
		status.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes()));
		String sync = new String(status.getInputStream().readAllBytes());
		assertTrue(sync, sync.contains(">bob@example.org>pw-two>") && sync.contains("/Photos>"));
	}

	@Test
	public void transferListPausesResumesOpensAndDeletes() throws Exception {
		byte[] big = serve("big.bin", 1000000);
		// The stub's rate is set so the download is still under way when it is paused, and set
		// back to 0 before resuming.
		router.stub.set("rate", "200000");
		openDisk();
		download("big.bin");
		showTransfers();
		device.run(1000);
		tapRow("big.bin", R.id.downloadlist_btnAction);
		// Status 2 is paused.
		assertTrue(runUntilStatus("big.bin", 2, 3000));
		device.run(1000);
		assertTrue(device.screen(), device.screen().contains("/" + MyFunctions.formatFileSize(big.length))); // its progress
		// The partial file is the only one in the folder.
		File partial = downloads().listFiles()[0];
		long paused = partial.length();
		assertTrue(paused > 0 && paused < big.length);
		device.run(1000);
		// A second more with the length unchanged shows the paused transfer writes nothing.
		assertEquals(paused, partial.length());
		// resuming goes on from where it stopped
		router.stub.set("rate", "0");
		tapRow("big.bin", R.id.downloadlist_btnAction);
		assertTrue(runUntilStatus("big.bin", 3, 10000));
		assertArrayEquals(big, Files.readAllBytes(new File(downloads(), "big.bin").toPath()));
		// a finished row opens its file in another app
		tapRow("big.bin", 0, false);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(new File(downloads(), "big.bin").getPath(), open.getData().getPath());
		// delete asks first, then drops the row and its record
		tapRow("big.bin", R.id.downloadlist_btnDelete);
		assertTrue(device.click(app.getString(R.string.lang_download_btnOK)));
		device.run(1000);
		assertEquals(-1, status("big.bin"));
		assertFalse(device.screen(), device.screen().contains("big.bin"));
	}

	@Test
	public void failedTransfersAreMarkedAndRetried() throws Exception {
		byte[] big = serve("big.bin", 1000000);
		serve("a.txt", 5);
		router.stub.set("rate", "200000");
		openDisk();
		// the router goes away mid-way: the row fails; once it is back, retry finishes the file
		download("big.bin");
		device.run(1500);
		// Stopping the stub mid-transfer makes the row fail (status 4), which may take up to 30 s.
		router.stub.stop();
		assertTrue(runUntilStatus("big.bin", 4, 30000));
		showTransfers();
		assertTrue(device.screen(), device.screen().contains(app.getString(R.string.lang_MainActivity_InternetException)));
		router.stub.set("rate", "0");
		// Restarting on the same port lets the retry reach the address it used before.
		router.stub.start(router.port);
		tapRow("big.bin", R.id.downloadlist_btnAction);
		assertTrue(runUntilStatus("big.bin", 3, 10000));
		assertArrayEquals(big, Files.readAllBytes(new File(downloads(), "big.bin").toPath()));
		// no download folder: the transfer fails instead of writing elsewhere
		MyFunctions.deleteRecursive(downloads());
		((TabHost) device.top().findViewById(android.R.id.tabhost)).setCurrentTab(0);
		device.run(300);
		download("a.txt");
		assertTrue(runUntilStatus("a.txt", 4, 10000));
		// The failed download does not create the folder again.
		assertFalse(downloads().exists());
	}
}
