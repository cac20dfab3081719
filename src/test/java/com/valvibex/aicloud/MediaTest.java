package com.valvibex.aicloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.valvibex.aicloud.host.Device;
import com.valvibex.aicloud.host.TestRouter;
import com.valvibex.aicloud.library.imagezoom.ImageViewTouch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Images, audio and video chosen in the file list or the transfer list, shown or played in DetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	private final Device device = new Device();
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void folderOfTwoImagesOpensInThePagerAndSwipes() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			png(new File(router.disk(), "Photos/a1.png"), 30, 20);
			png(new File(router.disk(), "Photos/a2.png"), 40, 20);
			start(router);
			open("Photos");
			rowWith("a1.png");
			assertTrue(device.screen(), device.runUntil(DetailActivity.class, 3000));
			device.run(1000);
			ViewPager pager = device.top().findViewById(R.id.Album_viewPager);
			// each page shows its image from the router, fitted to the screen
			assertEquals("1/2", text(R.id.Album_title));
			assertEquals(30 / 20f, shown(pager), 0.01);
			device.swipe();
			assertEquals("2/2", text(R.id.Album_title));
			assertEquals(40 / 20f, shown(pager), 0.01);
		}
	}

	@Test
	public void downloadedImageOpensFromTheTransferList() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			File saved = new File(app.getExternalFilesDir(null), "b1.png");
			png(saved, 30, 20);
			// a finished download, as the transfer list stores it
			ContentValues row = new ContentValues();
			for (String column : "ACTION ISDIR PARENTID FROM_TYPE TO_TYPE".split(" "))
				row.put(column, 0);
			for (String column : ("FROM_PATH FROM_FILENAME FROM_TEMPFILENAME FROM_HOSTNAME FROM_DISTPATH FROM_ACCOUNT FROM_PASSWD"
					+ " FROM_MACADDRESS FROM_AAEDEVICEID TO_TEMPFILENAME TO_HOSTNAME TO_DISTPATH TO_ACCOUNT TO_PASSWD TO_MACADDRESS"
					+ " TO_AAEDEVICEID CONTEXT ADDEDTIME").split(" "))
				row.put(column, "");
			row.put("ID", 1);
			row.put("TASKTYPE", 1);
			row.put("FILENAME", saved.getName());
			row.put("SIZE", saved.length());
			row.put("PROGRESS", saved.length());
			row.put("STATUSBITS", 3);
			row.put("TO_PATH", saved.getParent());
			row.put("TO_FILENAME", saved.getPath());
			SQLiteDatabase db = new MyDatabase(app).getWritableDatabase();
			db.insertOrThrow("downloads", null, row);
			db.close();
			start(router);
			assertTrue(device.click(app.getString(R.string.lang_MainActivity_tabDownload)));
			rowWith("b1.png");
			assertTrue(device.screen(), device.runUntil(DetailActivity.class, 3000));
			assertEquals("1/1", text(R.id.Album_title));
			ImageViewTouch image = device.top().findViewById(R.id.AlbumPagerAdapter_imageView);
			assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void twoAudioFilesPlayInTurnThroughTheService() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			wav(new File(router.disk(), "Music/s1.wav"), 1200);
			wav(new File(router.disk(), "Music/s2.wav"), 1200);
			start(router);
			open("Music");
			rowWith("s1.wav");
			assertTrue(device.screen(), device.runUntil(DetailActivity.class, 3000));
			assertTrue(until(AudioPlayerService::isPlaying, 2000));
			device.run(500);
			// the service reports the title, the length and the position back to the screen
			SeekBar seekBar = device.top().findViewById(R.id.seekBar);
			assertEquals("s1.wav", text(R.id.songTitle));
			assertEquals(1200, seekBar.getMax());
			assertTrue(seekBar.getProgress() > 0);
			assertEquals("00:01", text(R.id.TotalTime));
			// when the first ends, the second plays, shown on the screen and in the notification
			assertTrue(until(() -> text(R.id.songTitle).equals("s2.wav"), 3000));
			assertEquals(1, AudioPlayerService.getPlayIndex());
			assertTrue(AudioPlayerService.isPlaying());
			NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals("s2.wav", shadowOf(shadowOf(notifications).getNotification(101)).getContentTitle());
		}
	}

	@Test
	public void playerWrapsAfterTheLastFileAndReportsOneThatFailsToLoad() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			File second = new File(router.disk(), "Music/s2.wav");
			wav(new File(router.disk(), "Music/s1.wav"), 600);
			wav(second, 600);
			start(router);
			open("Music");
			// the play list starts at the file chosen: s2.wav, s1.wav
			rowWith("s2.wav");
			assertTrue(device.screen(), device.runUntil(DetailActivity.class, 3000));
			assertTrue(until(() -> AudioPlayerService.getPlayIndex() == 1 && AudioPlayerService.isPlaying(), 3000));
			// after the last file the list starts over, with a file the router now holds broken
			Files.write(second.toPath(), "not a sound".getBytes());
			String cannot = app.getString(R.string.lang_Audio_NotStream);
			assertTrue(until(() -> device.screen().contains(cannot), 3000));
			assertEquals(0, AudioPlayerService.getPlayIndex());
			assertTrue(device.click(app.getString(R.string.lang_Ausio_btnCancel)));
			assertTrue(device.runUntil(MainActivity.class, 2000));
			assertNull(AudioPlayerService.mediaPlayer);
		}
	}

	@Test
	public void playerLeftPlayingBehindTheClosedScreenGoesOnPastAFileThatFailsToLoad() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			File second = new File(router.disk(), "Music/s2.wav");
			wav(new File(router.disk(), "Music/s1.wav"), 1200);
			wav(second, 1200);
			start(router);
			open("Music");
			rowWith("s1.wav");
			assertTrue(device.screen(), device.runUntil(DetailActivity.class, 3000));
			assertTrue(until(AudioPlayerService::isPlaying, 2000));
			// the user leaves the player while it plays, and it plays on behind the file list
			device.back();
			assertTrue(device.runUntil(MainActivity.class, 2000));
			Files.write(second.toPath(), "not a sound".getBytes());
			// the closed screen is told nothing: the file that fails is passed over and the list starts again
			assertTrue(until(() -> AudioPlayerService.getPlayIndex() == 1, 3000));
			assertTrue(until(() -> AudioPlayerService.getPlayIndex() == 0 && AudioPlayerService.isPlaying(), 3000));
			assertTrue(device.top() instanceof MainActivity);
		}
	}

	@Test
	public void videoOpensInThePlayerAppAndInVideoFragment() throws Exception {
		try (TestRouter router = new TestRouter("admin", "admin")) {
			byte[] movie = "a small movie".getBytes();
			new File(router.disk(), "Video").mkdirs();
			Files.write(new File(router.disk(), "Video/v1.mp4").toPath(), movie);
			start(router);
			open("Video");
			rowWith("v1.mp4");
			// the file list hands the video to a player app, as a share link of the router
			assertTrue(until(() -> !device.otherApps.isEmpty(), 2000));
			Intent play = device.otherApps.get(0);
			assertEquals(Intent.ACTION_VIEW, play.getAction());
			assertEquals("video/*", play.getType());
			try (InputStream in = new URL(play.getDataString()).openStream()) {
				assertArrayEquals(movie, in.readAllBytes());
			}
			// a video handed to the detail screen plays there
			VideoInfo video = new VideoInfo();
			video.url = play.getDataString();
			((MainActivity) device.top()).onItemSelected(new CombineMedia(CombineMedia.TYPE_VIDEO, video));
			assertTrue(device.runUntil(DetailActivity.class, 3000));
			VideoView view = videoView(device.top().getWindow().getDecorView());
			assertEquals(video.url, shadowOf(view).getVideoURIString());
			assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		}
	}

	@After
	public void stopPlayer() {
		// the player is static: the next test starts with the service stopped, as a new run of the app does
		app.stopService(new Intent(app, AudioPlayerService.class));
		device.run(100);
	}

	/** A user who has read the terms and the guide starts the app with the router saved. */
	private void start(TestRouter router) {
		Device.termsRead().putBoolean("hasReadGuide", true).commit();
		router.save(app, "Home");
		device.media();
		assertTrue(device.screen(), device.startMain());
		device.run(2000);
	}

	/** Opens the router, its disk and then folder in the file list. */
	private void open(String folder) {
		device.top().findViewById(R.id.left_button).performClick();
		device.run(300);
		for (String name : new String[] { "Home", "usb1", folder }) {
			rowWith(name);
			device.run(2000);
		}
	}

	private boolean until(BooleanSupplier condition, long ms) {
		for (long waited = 0; !condition.getAsBoolean(); waited += 100) {
			if (waited >= ms)
				return false;
			device.run(100);
		}
		return true;
	}

	private String text(int id) {
		return String.valueOf(((TextView) device.top().findViewById(id)).getText());
	}

	/** The shape (width / height) of the image on the page that the pager shows. */
	private static float shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				ImageViewTouch image = pager.getChildAt(i).findViewById(R.id.AlbumPagerAdapter_imageView);
				Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
				return bitmap.getWidth() / (float) bitmap.getHeight();
			}
		throw new AssertionError("no page shown");
	}

	private static void png(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	/** A silent mono 16-bit WAV file of ms milliseconds. */
	private static void wav(File file, int ms) throws Exception {
		int size = 16 * ms;
		ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(size);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), wav.array());
	}

	/** Clicks the row that shows text, in whichever shown list has it. */
	private void rowWith(String text) {
		for (AdapterView<?> list : lists(device.focused(), new ArrayList<>()))
			for (int i = 0; i < list.getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (shows(row, text)) {
					list.performItemClick(row, i, list.getAdapter().getItemId(i));
					device.run(300);
					return;
				}
			}
		throw new AssertionError("no row " + text + " in\n" + device.screen());
	}

	private static List<AdapterView<?>> lists(View v, List<AdapterView<?>> out) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof AdapterView)
			out.add((AdapterView<?>) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				lists(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && String.valueOf(((TextView) v).getText()).trim().startsWith(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static VideoView videoView(View v) {
		if (v instanceof VideoView)
			return (VideoView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (videoView(((ViewGroup) v).getChildAt(i)) != null)
				return videoView(((ViewGroup) v).getChildAt(i));
		return null;
	}
}
