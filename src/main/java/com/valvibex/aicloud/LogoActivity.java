/*
 * Shows a splash logo, prepares launch values, then after a fixed pause hands off to either the
 * EULA screen or the password screen. onCreate picks the portrait or landscape logo from the
 * display rotation, fills workingPath and deviceID, and starts LogoShownTask. That task sleeps off
 * the UI thread and then posts a message to myHandler. The handler reads the "settings"
 * preferences to choose the next screen. Both start methods pass deviceID and workingPath as
 * extras and finish this activity.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.Date;

public class LogoActivity extends Activity {

	private String LOG_TAG = this.getClass().getSimpleName();
	
	/**
	 * Message code that onPostExecute sends and myHandler matches to run the routing step.
	 */
	private final int ID_MSG_LOGOSHOWN_DONE = 0;
	/**
	 * Length of the splash, slept by the background task before routing.
	 */
	private final int LOGO_SHOWN_WAIT_TIME = 2000; // Millisecond
	/**
	 * Both values are filled in onCreate before the task starts, so they are set by the time a
	 * start method copies them into the intent.
	 */
	private String deviceID = "";
	private String workingPath = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered with ActivityStackControlUtil here and removed in onDestroy, so each instance
		// stays listed only while it is alive.
		ActivityStackControlUtil.add(this);

		setContentView(R.layout.logo);

		RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.relativeLayout1);

		Resources res = getResources();
		Drawable imgL = res.getDrawable(R.drawable.ic_logo_port);
		Drawable imgR = res.getDrawable(R.drawable.ic_logo_land);

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();

		// Rotations 0 and 180 use the portrait image and 90 and 270 use the landscape one; any
		// other value falls back to portrait.
		switch (rotation) {

			case Surface.ROTATION_0:
				relativeLayout.setBackgroundDrawable(imgL);
				break;

			case Surface.ROTATION_90:
				relativeLayout.setBackgroundDrawable(imgR);
				break;

			case Surface.ROTATION_180:
				relativeLayout.setBackgroundDrawable(imgL);
				break;

			case Surface.ROTATION_270:
				relativeLayout.setBackgroundDrawable(imgR);
				break;

			default:
				relativeLayout.setBackgroundDrawable(imgL);
				break;			

			}
		
		// getExternalFilesDir can return null when shared storage is unavailable, so the internal
		// files directory is used instead.
		if(getExternalFilesDir(null) != null){
		    // /storage/emulated/0/Android/data/com.********.********/files
		    workingPath = getExternalFilesDir(null).getAbsolutePath();
		} else {
			// /data/data/com.********.********/files
			workingPath = getFilesDir().getAbsolutePath();
		}
		deviceID = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// Without an ANDROID_ID the id is "android-" plus the current millisecond count, so it
		// differs on every launch where the lookup fails.
		if(deviceID == null) {
			deviceID = "android-" + Long.toString(new Date().getTime()); 
		}
		
		// Run on the chosen path before routing, so the next screen receives the same directory.
		MyFunctions.checkFilePath(workingPath);
		
		(new LogoShownTask()).execute();
		
	} // end of onCreate()

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes nothing but also skips super, so the default back handling never starts and the
		// splash cannot be left with the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the EULA screen with the launch values and finishes this activity, so back from there
	 * does not return to the splash.
	 */
	private void startEULAActivity() {

		Intent intent = new Intent();
		Bundle budle = new Bundle();

		intent.setClass(this, EulaActivity.class);

		budle.putString("deviceID", deviceID);
		budle.putString("workingPath", workingPath);
		
		intent.putExtras(budle);
		startActivity(intent);

		finish();
		
	}

	private void startEnterPasswdActivity() {

		Intent intent = new Intent();
		Bundle budle = new Bundle();

		intent.setClass(this, EnterPasswdActivity.class);

		// Tells the password screen it was opened from the splash.
		budle.putInt("fromDist", EnterPasswdActivity.ID_FROM_LOGO);
		budle.putString("deviceID", deviceID);
		budle.putString("workingPath", workingPath);
		
		intent.putExtras(budle);
		startActivity(intent);

		finish();
		
	}

	/**
	 * Runs the splash delay without blocking the UI thread; onPostExecute runs on the UI thread
	 * and only posts the routing message.
	 */
	private class LogoShownTask extends AsyncTask<Void, Void, String> {

		protected String doInBackground(Void... p) {

			try {
				Thread.sleep(LOGO_SHOWN_WAIT_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return "doInBackground";

		}

		protected void onPostExecute(String msg) {

			Message dmsg = new Message();
			dmsg.what = ID_MSG_LOGOSHOWN_DONE;

			myHandler.sendMessage(dmsg);

			super.onPostExecute(msg);

		}
	}

	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity
	 * and handleMessage runs there.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			SharedPreferences settings;
			switch (msg.what) {

			case ID_MSG_LOGOSHOWN_DONE:
				// Ask for the security code only when one is stored and it is not the first one
				settings = getSharedPreferences("settings",Context.MODE_PRIVATE);
				// No stored code goes to the EULA. A code that is blank after trimming, such as "
				// ", also goes to the EULA, as does a code stored with FirstSecurityCode true.
				if(!settings.contains("SecurityCode")) {
					startEULAActivity();
				} else {
					String strPasswd = settings.getString("SecurityCode", "");
					if((strPasswd.trim().length() > 0) && !settings.getBoolean("FirstSecurityCode",false)) {
						startEnterPasswdActivity();
					} else {
						startEULAActivity();
					}
				}

				break;
			default:
				break;
			}

			super.handleMessage(msg);

		}

	};

}
