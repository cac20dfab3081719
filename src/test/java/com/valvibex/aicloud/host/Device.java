package com.valvibex.aicloud.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import com.valvibex.aicloud.LogoActivity;
import com.valvibex.aicloud.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The part of an Android device that the app needs, on Robolectric: it starts activities as the system does
 * when the app's code asks for them (with results back to the caller), passes clicks, typing and the back key
 * to the screen that has focus, and reads what a screen shows. Used by the start command and the tests.
 */
public class Device {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** Screens of other apps that the app asked for (an intent without a component of this app), in order. */
	public final List<Intent> otherApps = new ArrayList<>();

	/** The settings of a user who has read the terms and this version's change log: commit them to apply. */
	public static SharedPreferences.Editor termsRead() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putBoolean("hasReadClause", true).putString("readChangeLog", "1.0.0");
	}

	/** Starts the app as the launcher does; true once the main screen is on top (8 s at most). */
	public boolean startMain() {
		launch(LogoActivity.class);
		return runUntil(MainActivity.class, 8000);
	}

	/** Starts the app as the launcher does. */
	public Activity launch(Class<? extends Activity> launcher) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), launcher);
		start(intent, -1);
		return top();
	}

	/** Joins a Wi-Fi network as a phone does: the access point's BSSID, and a DHCP lease from this machine. */
	public void wifi(String bssid) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setSSID("test");
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = dhcp.gateway = 0x0100007F; // 127.0.0.1, first octet in the lowest byte
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	/**
	 * The device's codecs: images decode only from real image data, and the media player plays a WAV file (at a
	 * URL or a path) for as long as its header says and reports any other file, once started, as one it can't play.
	 */
	public void media() {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			byte[] head = new byte[44];
			try {
				Field field = source.getClass().getDeclaredField("dataSource");
				field.setAccessible(true);
				String url = (String) field.get(source);
				try (InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url)) {
					in.readNBytes(head, 0, head.length);
				}
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
			ByteBuffer wav = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
			if (new String(head, 0, 4).equals("RIFF"))
				return new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 100);
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 100);
			info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
			return info;
		});
	}

	/** The phone's storage, its own and the shared one, reports a phone's size and free space (64 GiB, 16 GiB free). */
	public void storage() {
		Application app = RuntimeEnvironment.getApplication();
		int blocks = (int) (64L * 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE), free = blocks / 4;
		for (File dir : new File[] { app.getDataDir(), app.getExternalFilesDir(null), Environment.getExternalStorageDirectory() })
			ShadowStatFs.registerStats(dir, blocks, free, free);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets the app run for about ms milliseconds of real and virtual time, starting and closing screens. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			step();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		step();
	}

	/** Runs until a screen of the given class is on top, or ms run out; true when it is. */
	public boolean runUntil(Class<? extends Activity> screen, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			run(50);
			if (screen.isInstance(top()))
				return true;
		}
		return screen.isInstance(top());
	}

	private void step() {
		Application app = RuntimeEnvironment.getApplication();
		boolean changed = true;
		while (changed) {
			changed = false;
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				ShadowActivity.IntentForResult forResult = shadowOf(app).peekNextStartedActivityForResult();
				int requestCode = -1;
				if (forResult != null && forResult.intent == next) {
					shadowOf(app).getNextStartedActivityForResult();
					requestCode = forResult.requestCode;
				}
				if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
					otherApps.add(next);
				} else {
					if (!stack.isEmpty())
						stack.get(stack.size() - 1).pause().stop();
					start(next, requestCode);
				}
				changed = true;
			}
			changed |= services(app);
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity a = stack.get(i).get();
				if (a.isFinishing() || a.isDestroyed()) {
					close(i);
					changed = true;
				}
			}
		}
	}

	/** Runs the app's services as the system does: creates one on its first start, hands it each start, destroys it when stopped. */
	@SuppressWarnings("unchecked")
	private boolean services(Application app) {
		boolean changed = false;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> c = services.get(name);
			try {
				if (c == null)
					services.put(name, c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException("no service " + name, e);
			}
			c.withIntent(intent).startCommand(0, 0);
			changed = true;
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
			if (c != null)
				c.destroy();
		}
		for (String name : new ArrayList<>(services.keySet()))
			if (shadowOf(services.get(name).get()).isStoppedBySelf())
				services.remove(name).destroy();
		return changed;
	}

	private void start(Intent intent, int requestCode) {
		String name = intent.getComponent().getClassName();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
			stack.add(Robolectric.buildActivity(cls, intent));
			requestCodes.add(requestCode);
			stack.get(stack.size() - 1).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no activity " + name, e);
		}
	}

	private void close(int i) {
		ActivityController<? extends Activity> c = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		Activity a = c.get();
		if (!a.isDestroyed())
			c.pause().stop().destroy();
		if (i == stack.size() && i > 0) {
			ActivityController<? extends Activity> caller = stack.get(i - 1);
			if (requestCode >= 0)
				shadowOf(caller.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			caller.restart().resume();
		}
	}

	/** The window that has focus: a dialog that is showing, else the top screen. */
	public View focused() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			return d.getWindow().getDecorView();
		return top() == null ? null : top().getWindow().getDecorView();
	}

	/** Clicks the shown view whose text is text (or its clickable parent); false when there is none. */
	public boolean click(String text) {
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		if (popup != null && shadowOf(popup).isShowing()) { // a shown pop-up menu: choose its item
			for (int i = 0; i < popup.getMenu().size(); i++)
				if (text.equals(String.valueOf(popup.getMenu().getItem(i).getTitle()))) {
					popup.dismiss();
					shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
					run(300);
					return true;
				}
		}
		View v = find(focused(), text);
		if (v == null && focused() != null) { // a button with no text: by its resource id name
			int res = focused().getResources().getIdentifier(text, "id", RuntimeEnvironment.getApplication().getPackageName());
			v = res == 0 ? null : shown(focused(), res);
			if (v == null && res != 0) // none shown: the first with that id
				v = focused().findViewById(res);
		}
		while (v != null && !v.isClickable() && v.getParent() instanceof View) {
			if (v.getParent() instanceof TabHost)
				return tab((TabHost) v.getParent(), v);
			if (v.getParent() instanceof AdapterView) { // a text in a list row: a tap on that row
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int n = list.getPositionForView(v);
				list.performItemClick(v, n, list.getItemIdAtPosition(n));
				run(300);
				return true;
			}
			v = (View) v.getParent();
		}
		if (v == null)
			return false;
		v.performClick();
		run(300);
		return true;
	}

	/** Robolectric's TabHost puts each tab's indicator straight into the TabHost with no click listener: chooses its tab as a tap does. */
	private boolean tab(TabHost host, View indicator) {
		int tab = 0;
		for (int i = 0; i < host.indexOfChild(indicator); i++)
			if (host.getChildAt(i).findViewById(android.R.id.tabcontent) == null)
				tab++;
		host.setCurrentTab(tab);
		run(300);
		return true;
	}

	/** Clicks row n of the first shown list. */
	public boolean row(int n) {
		AdapterView<?> list = firstList(focused());
		if (list == null || n >= list.getCount())
			return false;
		View row = list.getAdapter().getView(n, null, list);
		list.performItemClick(row, n, list.getAdapter().getItemId(n));
		run(300);
		return true;
	}

	/** Clicks the view with the resource id name id in row n of the first shown list (a button in the row). */
	public boolean row(int n, String id) {
		AdapterView<?> list = firstList(focused());
		if (list == null || n >= list.getCount())
			return false;
		View row = list.getAdapter().getView(n, null, list);
		View v = row.findViewById(row.getResources().getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName()));
		if (v == null || v.getVisibility() != View.VISIBLE)
			return false;
		v.performClick();
		run(300);
		return true;
	}

	/** Types text into the shown EditText with the resource id name id. */
	public boolean type(String id, String text) {
		View root = focused();
		int res = root.getResources().getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName());
		View v = res == 0 ? null : root.findViewById(res);
		if (!(v instanceof EditText))
			return false;
		if (v.requestFocus() && top() != null && root == top().getWindow().getDecorView())
			shadowOf(top()).setCurrentFocus(v); // a tap focuses the field (Robolectric's getCurrentFocus reads this)
		((EditText) v).setText(text);
		run(100);
		return true;
	}

	/** A finger drawn from right to left across the middle of the top screen (e.g. to the next page of a pager). */
	public void swipe() {
		View screen = top().getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		float y = screen.getHeight() / 2f, from = screen.getWidth() * 0.8f, to = screen.getWidth() * 0.2f;
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++)
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
		run(1000);
	}

	public void back() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (top() != null) {
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		run(300);
	}

	/** What the focused window shows: its texts in order, and the rows of each list. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		sb.append("[").append(a == null ? "no screen" : a.getClass().getSimpleName()).append("]");
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			sb.append(" dialog");
		sb.append('\n');
		describe(focused(), sb);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		if (popup != null && shadowOf(popup).isShowing())
			for (int i = 0; i < popup.getMenu().size(); i++)
				sb.append("  menu: ").append(popup.getMenu().getItem(i).getTitle()).append('\n');
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null)
			sb.append("  toast: ").append(toast).append('\n');
		return sb.toString();
	}

	private static void describe(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) v).getAdapter();
			int n = adapter == null ? 0 : adapter.getCount();
			sb.append("  list (").append(n).append(" rows)\n");
			for (int i = 0; i < n; i++) {
				StringBuilder row = new StringBuilder();
				describe(adapter.getView(i, null, (ViewGroup) v), row);
				sb.append("    ").append(i).append(": ").append(row.toString().trim().replace("\n", " |")).append('\n');
			}
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// a password field shows dots, as on a phone
			if (((TextView) v).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod)
				t = t.toString().replaceAll(".", "•");
			if (t != null && t.toString().trim().length() > 0)
				sb.append("  ").append(t.toString().trim()).append('\n');
		}
		// a state icon (ic_..._online, ic_..._offline) prints as its state; an image view without a picture prints nothing
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
				&& !(((ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable b && b.getBitmap() == null)) {
			int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			String name = res >>> 24 != 0x7f ? "" : v.getResources().getResourceEntryName(res); // the app's own icons only
			if (name.matches("ic_.*_(online|offline)"))
				sb.append("  (").append(name.substring(name.lastIndexOf('_') + 1)).append(")\n");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				describe(((ViewGroup) v).getChildAt(i), sb);
	}

	private static View find(View v, String text) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()))
			return v;
		if (v.getContentDescription() != null && text.equals(v.getContentDescription().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The first shown view with the id res (a hidden part of a list row can hold the same id). */
	private static View shown(View v, int res) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return null;
		if (v.getId() == res)
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = shown(((ViewGroup) v).getChildAt(i), res);
				if (f != null)
					return f;
			}
		return null;
	}

	private static AdapterView<?> firstList(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof AdapterView)
			return (AdapterView<?>) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> f = firstList(((ViewGroup) v).getChildAt(i));
				if (f != null)
					return f;
			}
		return null;
	}
}
