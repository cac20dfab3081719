package com.valvibex.aicloud;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's own log file, <working path>/log/app_log.txt, which a feedback mail can attach.
 * init() makes the folder; direct_save() writes the file now from the process's log output.
 */
public class AppGlobalLog {

	static final String LOG_DIR = "log";
	static final String LOG_FILE = "app_log.txt";

	private static AppGlobalLog sInstance = new AppGlobalLog();

	private File mLogDir = null;

	private AppGlobalLog() {
	}

	public static AppGlobalLog getInstance() {
		return sInstance;
	}

	/**
	 * Needs the working path of AppGlobalVariable; without one, the log stays off.
	 */
	public synchronized void init() {
		String workingPath = AppGlobalVariable.getInstance().getWorkingPath();
		if (workingPath == null) {
			mLogDir = null;
			return;
		}
		mLogDir = new File(workingPath, LOG_DIR);
		if (!mLogDir.exists() && !mLogDir.mkdirs())
			Log.w(AppGlobalVariable.getInstance().LOG_TAG, "AppGlobalLog: cannot create " + mLogDir);
	}

	/**
	 * Replaces the log file with a header (time, app version, device) and what "logcat -d"
	 * gives for this process. Where logcat cannot run, the file says so after the header.
	 */
	public synchronized void direct_save() {
		if (mLogDir == null)
			init();
		if (mLogDir == null)
			return;
		mLogDir.mkdirs();
		Writer out = null;
		try {
			out = new FileWriter(new File(mLogDir, LOG_FILE), false);
			out.write("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\n");
			out.write("app version: " + AppGlobalVariable.getInstance().getAPPVersion() + "\n");
			out.write("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", SDK " + Build.VERSION.SDK_INT + "\n\n");
			try {
				Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "time" });
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				try {
					String line;
					while ((line = reader.readLine()) != null)
						out.write(line + "\n");
				} finally {
					reader.close();
					process.destroy();
				}
			} catch (IOException e) {
				out.write("logcat not available: " + e.getMessage() + "\n");
			}
		} catch (IOException e) {
			Log.w(AppGlobalVariable.getInstance().LOG_TAG, "AppGlobalLog: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
