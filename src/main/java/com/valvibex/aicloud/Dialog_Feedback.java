package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.valvibex.aicloud.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Feedback on one router, shown once the user has agreed to send the router's details and the
 * app's log: the user picks the kind of problem, and an email draft opens with the router model,
 * firmware and versions in its text and the zipped log attached.
 */
public class Dialog_Feedback {
	private Context mContext = null;
	private RouterInfo mRouterInfo = null;

	public Dialog_Feedback(Context context, RouterInfo routerInfo) {
		mContext = context;
		mRouterInfo = routerInfo;
	}

	public void show() {
		final String[] items = {
				mContext.getString(R.string.lang_RouterManager_chooseFeedback1),
				mContext.getString(R.string.lang_RouterManager_chooseFeedback2),
				mContext.getString(R.string.lang_RouterManager_chooseFeedback3),
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sendFeedback(items[which]);
			}
		});
		builder.setNegativeButton(mContext.getString(R.string.lang_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void sendFeedback(String topic) {
		String text = "Router model: " + mRouterInfo.modelName
				+ "\nFirmware version: " + mRouterInfo.fwVersion
				+ "\nCloud service version: " + mRouterInfo.AicloudVersion
				+ "\nApp version: " + AppGlobalVariable.getInstance().getAPPVersion()
				+ "\nMobile brand: " + Build.BRAND
				+ "\nMobile model: " + Build.MODEL
				+ "\nMobile OS version: " + Build.VERSION.RELEASE + "\n\n";

		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "router-feedback@mail.example" });
		intent.putExtra(Intent.EXTRA_SUBJECT, "Android app feedback [" + topic + "]");
		intent.putExtra(Intent.EXTRA_TEXT, text);

		ArrayList<Uri> uris = new ArrayList<Uri>();
		Uri log = takeLog();
		if (log != null)
			uris.add(log);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

		// With no app that can send it, no draft opens.
		try {
			mContext.startActivity(Intent.createChooser(intent, "Send Feedback"));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the log, zips the log folder to cache/Log_yyyyMMdd-HHmmss.zip and returns the zip, or
	 * null when there is no log.
	 */
	private Uri takeLog() {
		String logPath = AppGlobalVariable.getInstance().getWorkingPath() + "/log";
		String zipPath = AppGlobalVariable.getInstance().getWorkingPath() + "/cache/Log_"
				+ new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".zip";

		AppGlobalLog.getInstance().direct_save();
		if (LogUtils.scanLog(logPath) && LogUtils.zipLog(logPath, zipPath))
			return Uri.fromFile(new File(zipPath));
		return null;
	}
}
