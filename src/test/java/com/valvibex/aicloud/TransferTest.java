package com.valvibex.aicloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.valvibex.aicloud.host.Device;
import com.valvibex.aicloud.host.TestRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

/** Download, upload, the transfer list, share links and Smart Sync against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	private final Device device = new Device();
	private final Context app = RuntimeEnvironment.getApplication();
	private TestRouter router;
	private MainActivity main;
	private SambaDevice disk;

	@Before
	public void openMainScreen() throws Exception {
		router = new TestRouter("admin", "secret");
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putBoolean("hasReadClause", true).putString("readChangeLog", "1.0.0").commit();
		router.save(app, "home");
		device.launch(LogoActivity.class);
		assertTrue(device.screen(), device.runUntil(MainActivity.class, 8000));
		main = (MainActivity) device.top();
		for (int i = 0; i < 50 && MainListActivity.networkList.get(0).IPAddress == 0; i++)
			device.run(100);
		// the router's disk as browsing holds it once opened (the disk takes the router's login)
		disk = new SambaDevice();
		disk.Parent = MainListActivity.networkList.get(0);
		disk.Hostname = disk.Displayname = "usb1";
		disk.IsAiDisk = true;
		disk.Account = disk.Parent.Account;
		disk.Password = disk.Parent.Password;
	}

	@After
	public void closeRouter() {
		router.close();
	}

	private byte[] serve(String name, int size) throws Exception {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		Files.write(new File(router.disk(), name).toPath(), data);
		return data;
	}

	private void download(String name) {
		FileInfo info = new FileInfo();
		info.name = name;
		info.size = new File(router.disk(), name).length();
		main.OnDownClick(disk, "/", info, false, disk.Parent);
	}

	private File downloads() {
		return new File(app.getExternalFilesDir(null), "Downloads");
	}

	/** STATUSBITS of the downloads row of FILENAME (1 running, 2 paused, 3 done, 4 failed), -1 for none. */
	private int status(String filename) {
		SQLiteDatabase db = new MyDatabase(app).getReadableDatabase();
		Cursor c = db.rawQuery("select STATUSBITS from downloads where FILENAME=?", new String[] { filename });
		int status = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		db.close();
		return status;
	}

	private boolean runUntilStatus(String filename, int status, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (status(filename) != status && System.currentTimeMillis() < end)
			device.run(100);
		return status(filename) == status;
	}

	/** The DOWNLOAD tab's list. */
	private ListView transfers() {
		assertTrue(device.click(app.getString(R.string.lang_MainActivity_tabDownload)));
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag("DOWNLOAD");
		return (ListView) tab.getView().findViewById(R.id.listView);
	}

	private void clickInRow(ListView list, int row, int button) {
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
		device.run(300);
	}

	@Test
	public void downloadsOneFileThenSeveralToTheDownloadPath() throws Exception {
		byte[] a = serve("a.txt", 5);
		byte[] b = serve("b.bin", 300000);
		byte[] c = serve("c.bin", 70000);
		download("a.txt");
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
		assertEquals(4, transfers().getCount());
	}

	@Test
	public void uploadsAPickedFileIntoTheRouterFolder() throws Exception {
		File picked = new File(app.getFilesDir(), "pictures");
		picked.mkdirs();
		byte[] data = new byte[100000];
		new Random(1).nextBytes(data);
		Files.write(new File(picked, "up.jpg").toPath(), data);
		Bundle args = new Bundle();
		args.putString("SDpath", picked.getPath());
		args.putSerializable("sambaDevice", disk);
		args.putString("destpath", "/");
		// the names the folder on the router shows: the upload takes the next free one
		args.putStringArrayList("filenameList", new ArrayList<String>(java.util.List.of("up.jpg")));
		UploadFragment upload = new UploadFragment();
		upload.setArguments(args);
		main.getSupportFragmentManager().beginTransaction().add(R.id.website_list, upload).addToBackStack(null).commit();
		device.run(300);
		clickInRow((ListView) upload.getView().findViewById(R.id.listView), 0, R.id.btn_upload);
		assertTrue(runUntilStatus("up(1).jpg", 3, 10000));
		assertArrayEquals(data, Files.readAllBytes(new File(router.disk(), "up(1).jpg").toPath()));
	}

	@Test
	public void transferListPausesResumesOpensAndDeletes() throws Exception {
		byte[] big = serve("big.bin", 1000000);
		router.stub.set("rate", "200000");
		download("big.bin");
		ListView list = transfers();
		device.run(1500);
		clickInRow(list, 0, R.id.downloadlist_btnAction);
		assertTrue(runUntilStatus("big.bin", 2, 3000));
		device.run(1000);
		File partial = downloads().listFiles()[0];
		long paused = partial.length();
		assertTrue(paused > 0 && paused < big.length);
		device.run(1000);
		assertEquals(paused, partial.length());
		// resuming goes on from where it stopped
		router.stub.set("rate", "0");
		clickInRow(list, 0, R.id.downloadlist_btnAction);
		assertTrue(runUntilStatus("big.bin", 3, 10000));
		assertArrayEquals(big, Files.readAllBytes(new File(downloads(), "big.bin").toPath()));
		// a finished row opens its file
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		android.content.Intent open = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_VIEW, open.getAction());
		assertEquals(new File(downloads(), "big.bin").getPath(), open.getData().getPath());
		// delete asks first, then drops the row and its record
		clickInRow(list, 0, R.id.downloadlist_btnDelete);
		assertTrue(device.click(app.getString(R.string.lang_download_btnOK)));
		device.run(1000);
		assertEquals(-1, status("big.bin"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void failedTransfersAreMarkedAndRetried() throws Exception {
		// the router goes away mid-way: the row fails; once it is back, retry finishes the file
		byte[] big = serve("big.bin", 1000000);
		router.stub.set("rate", "200000");
		download("big.bin");
		device.run(1500);
		router.stub.stop();
		assertTrue(runUntilStatus("big.bin", 4, 30000));
		ListView list = transfers();
		assertTrue(device.screen(), device.screen().contains(app.getString(R.string.lang_MainActivity_InternetException)));
		router.stub.set("rate", "0");
		router.stub.start(router.port);
		clickInRow(list, 0, R.id.downloadlist_btnAction);
		assertTrue(runUntilStatus("big.bin", 3, 10000));
		assertArrayEquals(big, Files.readAllBytes(new File(downloads(), "big.bin").toPath()));
		// no download folder: the transfer fails instead of writing elsewhere
		serve("a.txt", 5);
		MyFunctions.deleteRecursive(downloads());
		download("a.txt");
		assertTrue(runUntilStatus("a.txt", 4, 10000));
		assertTrue(!downloads().exists());
	}
}
