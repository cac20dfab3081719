/*
 * Turns presses on the audio-player notification's buttons into commands for Service_AudioPlayer:
 * the DO extra picks a branch, and each branch starts the service with an integer varMessage code.
 * An intent with no extras or no DO leaves the command empty, which matches no branch, so nothing
 * is started.
 */
package com.valvibex.aicloud.media;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Notification_BroadcastListener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("TAG", "test");
		Bundle data = intent.getExtras();
		String command = "";
		if (data != null) {
			command = data.getString("DO");
			if (command == null)
				command = "";
			data.getString("TITLE");
		}
		Intent serviceIntent;
		// The notification is cancelled here directly, so it disappears without waiting for the
		// service to handle its message.
		if (command.equals("close")) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(101);
			serviceIntent = new Intent(context, Service_AudioPlayer.class);
			serviceIntent.putExtra("varMessage", 1);
			context.startService(serviceIntent);
		}
		else if (command.equals("play")) {
			serviceIntent = new Intent(context, Service_AudioPlayer.class);
			serviceIntent.putExtra("varMessage", 2);
			context.startService(serviceIntent);
		}
		else if (command.equals("pause")) {
			serviceIntent = new Intent(context, Service_AudioPlayer.class);
			serviceIntent.putExtra("varMessage", 3);
			context.startService(serviceIntent);
		}
		else if (command.equals("prev")) {
			serviceIntent = new Intent(context, Service_AudioPlayer.class);
			serviceIntent.putExtra("varMessage", 6);
			serviceIntent.putExtra("varValue", 0);
			context.startService(serviceIntent);
			Intent actionIntent = new Intent(context, Service_AudioPlayer.class);
			actionIntent.putExtra("varMessage", 4);
			context.startService(actionIntent);
		}
		else if (command.equals("next")) {
			serviceIntent = new Intent(context, Service_AudioPlayer.class);
			serviceIntent.putExtra("varMessage", 6);
			serviceIntent.putExtra("varValue", 0);
			context.startService(serviceIntent);
			Intent actionIntent = new Intent(context, Service_AudioPlayer.class);
			actionIntent.putExtra("varMessage", 5);
			context.startService(actionIntent);
		}
	}
}
