/*
 * Builds and keeps one ongoing media-control notification, id 101, whose custom layout holds
 * previous, play, pause, next and close buttons, a song title and a waiting label. The constructor
 * styles the layout, points each button at a broadcast to Notification_BroadcastListener, sets a
 * tap action that opens Activity_MediaPlayer, registers a low-importance channel on Android O and
 * later, then posts through updateNotification. Callers repost with updateNotification whenever
 * the title or the player state read from Service_AudioPlayer changes, and call close to remove
 * it.
 */
package com.valvibex.aicloud.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.valvibex.aicloud.R;

public class Notification_AudioPlayer extends Notification {

	/**
	 * The posted notification; its contentView is the shared mContentView, so layout edits made in
	 * updateNotification appear on the next notify.
	 */
	private Notification notification = null;
	private NotificationManager mNotificationManager;
	private RemoteViews mContentView = null;
	private Context mCtx;
	/**
	 * Last title passed to updateNotification; setListeners copies it into the button extras only
	 * when it runs.
	 */
	private String mAudioTitle;

	public Notification_AudioPlayer(Context cxt, String title) {

		mCtx = cxt;

		mContentView = new RemoteViews(cxt.getPackageName(), R.layout.notification_audioplayer);
		mContentView.setTextColor(R.id.appTitle, 0xff000000);
		mContentView.setTextColor(R.id.songTitle, 0xff000000);
		mContentView.setTextColor(R.id.lb_waiting, 0xff000000);
		mContentView.setImageViewResource(R.id.button_prev, R.drawable.button_notification_prev_light);
		mContentView.setImageViewResource(R.id.button_play, R.drawable.button_notification_play_light);
		mContentView.setImageViewResource(R.id.button_pause, R.drawable.button_notification_pause_light);
		mContentView.setImageViewResource(R.id.button_next, R.drawable.button_notification_next_light);
		mContentView.setImageViewResource(R.id.button_close, R.drawable.button_notification_close_light);
		// setListeners runs before updateNotification assigns mAudioTitle, so every TITLE extra
		// captured here is null.
		setListeners(mContentView);

		Intent intent = new Intent(mCtx, Activity_MediaPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MediaType", 2);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// FLAG_UPDATE_CURRENT reuses an existing activity PendingIntent with request code 0 and
		// replaces its extras instead of creating a second one.
		PendingIntent contentIntent = PendingIntent.getActivity(mCtx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotificationManager = (NotificationManager) cxt.getSystemService(cxt.NOTIFICATION_SERVICE);
		if(notification == null)
			notification = new Notification.Builder(mCtx)
					.setContentTitle(mCtx.getString(R.string.app_name))
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.drawable.ic_launcher)
					.setChannelId("aicloud_ch_01")
					.setSound(null)
					.build();
		notification.contentView = mContentView;
		// FLAG_ONGOING_EVENT stops the user swiping the notification away; it goes only through
		// close or the listener's cancel(101).
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.contentIntent = contentIntent;
		// On O and later a notification needs its channel to exist; the id here must equal the
		// builder's setChannelId, and the channel is created before updateNotification first posts
		// at the end of the constructor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final String id = "aicloud_ch_01";
			NotificationChannel channel = new NotificationChannel(id, mCtx.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
			channel.setSound(null, null);
			channel.setShowBadge(false);
			channel.enableVibration(false);
			mNotificationManager.createNotificationChannel(channel);
		}

		updateNotification(title);
	}

	public void updateNotification(String title){

        if(mContentView == null)
            return;

		// Button visibility follows the service's state at call time, not anything in the title
		// argument.
		boolean isPreparing = Service_AudioPlayer.isPreparing();
		boolean isPlaying = Service_AudioPlayer.isPlaying();
		mAudioTitle = title;
        mContentView.setTextViewText(R.id.songTitle, title);

        // While preparing only the waiting label shows; otherwise prev and next show and exactly
        // one of play or pause, e.g. isPreparing false and isPlaying true leaves pause visible and
        // play hidden.
        if(isPreparing){
            mContentView.setViewVisibility(R.id.lb_waiting, View.VISIBLE);
            mContentView.setViewVisibility(R.id.button_play, View.GONE);
			mContentView.setViewVisibility(R.id.button_pause, View.GONE);
			mContentView.setViewVisibility(R.id.button_prev, View.GONE);
			mContentView.setViewVisibility(R.id.button_next, View.GONE);
        }
        else{
            mContentView.setViewVisibility(R.id.button_prev, View.VISIBLE);
			mContentView.setViewVisibility(R.id.button_next, View.VISIBLE);
        	mContentView.setViewVisibility(R.id.lb_waiting, View.GONE);
            if(isPlaying){
            	mContentView.setViewVisibility(R.id.button_play, View.GONE);
            	mContentView.setViewVisibility(R.id.button_pause, View.VISIBLE);
            }
            else{
            	mContentView.setViewVisibility(R.id.button_play, View.VISIBLE);
            	mContentView.setViewVisibility(R.id.button_pause, View.GONE);
            }
        }

		// Posting again with id 101 replaces the shown notification rather than adding one; the
		// listener's close branch cancels this same id.
		mNotificationManager.notify(101, notification);
	}

	public void close(){
		mAudioTitle = "";
		// cancelAll removes every notification this app has posted, not only id 101.
		mNotificationManager.cancelAll();
	}

	public void setListeners(RemoteViews view) {
		Intent prev = new Intent(mCtx, Notification_BroadcastListener.class);
		prev.putExtra("DO", "prev");
		prev.putExtra("TITLE", mAudioTitle);
		// Request codes 0 to 4 differ because PendingIntent matching ignores extras; with one
		// shared code all five buttons would resolve to a single PendingIntent whose DO extra
		// FLAG_UPDATE_CURRENT would overwrite with the last value.
		view.setOnClickPendingIntent(R.id.button_prev,
				PendingIntent.getBroadcast(mCtx, 0, prev, PendingIntent.FLAG_UPDATE_CURRENT));

		Intent play = new Intent(mCtx, Notification_BroadcastListener.class);
		play.putExtra("DO", "play");
		play.putExtra("TITLE", mAudioTitle);
		view.setOnClickPendingIntent(R.id.button_play,
				PendingIntent.getBroadcast(mCtx, 1, play, PendingIntent.FLAG_UPDATE_CURRENT));

		Intent pause = new Intent(mCtx, Notification_BroadcastListener.class);
		pause.putExtra("DO", "pause");
		pause.putExtra("TITLE", mAudioTitle);
		view.setOnClickPendingIntent(R.id.button_pause,
				PendingIntent.getBroadcast(mCtx, 2, pause, PendingIntent.FLAG_UPDATE_CURRENT));

		Intent next = new Intent(mCtx, Notification_BroadcastListener.class);
		next.putExtra("DO", "next");
		next.putExtra("TITLE", mAudioTitle);
		view.setOnClickPendingIntent(R.id.button_next,
				PendingIntent.getBroadcast(mCtx, 3, next, PendingIntent.FLAG_UPDATE_CURRENT));

		Intent close = new Intent(mCtx, Notification_BroadcastListener.class);
		close.putExtra("DO", "close");
		close.putExtra("TITLE", mAudioTitle);
		view.setOnClickPendingIntent(R.id.button_close,
				PendingIntent.getBroadcast(mCtx, 4, close, PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
