/*
 * Hosts one detail fragment chosen by the MediaType of the "CombineMedia" extra: remote images,
 * local images, video, music and feedback each get their own fragment in website_detail_container,
 * and MainActivity.ID_DETAIL_TYPE is set to match. The fragment is added only on first creation;
 * after a recreation with saved state the fragment manager restores the existing one. Video first
 * stops AudioPlayerService if its player exists, while music only cancels the service's
 * notification. Configuration changes that reach this activity go to one static listener, and Up
 * navigation returns to MainActivity.
 */
package com.valvibex.aicloud;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class DetailActivity extends FragmentActivity implements AudioFragment.OnDefaultDetailListener {
	public static interface onConfigChangedListener{
		void onConfigChanged(Configuration newConfig);
	}
	/**
	 * A single static slot: SetOnConfigChanged replaces any earlier listener, and null turns
	 * forwarding off.
	 */
	public static onConfigChangedListener mOnConfigChangedListener = null;
	
	public static void SetOnConfigChanged(onConfigChangedListener Listener) {
    	mOnConfigChangedListener = Listener;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_website_detail);
		// Must be present; the notification AudioPlayerService builds in single-pane mode supplies
		// it with a music playlist.
		CombineMedia tmp = (CombineMedia) getIntent().getSerializableExtra("CombineMedia");

		// On recreation the fragment manager restores the fragment, so adding one again would
		// stack a duplicate.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			if(tmp.MediaType == CombineMedia.TYPE_IMAGE){
				MainActivity.ID_DETAIL_TYPE = MainActivity.ID_DETAIL_REMOTE_IMAGE;
				arguments.putSerializable("CombineMedia", getIntent().getSerializableExtra("CombineMedia"));
				arguments.putSerializable("workingPath", getIntent().getStringExtra("workingPath"));
				DetailFragment fragment = new DetailFragment();
				fragment.setArguments(arguments);
			
				getSupportFragmentManager().
				beginTransaction().
				replace(R.id.website_detail_container,fragment).commit();
				
			} else if (tmp.MediaType == CombineMedia.TYPE_IMAGE_LOCAL) {            	   	 	
        	   	MainActivity.ID_DETAIL_TYPE = MainActivity.ID_DETAIL_LOCAL_IMAGE;
        	   	@SuppressWarnings("unchecked")
        	   	ArrayList<tmplocalInfo> list = (ArrayList<tmplocalInfo>)tmp.object;
           	 	arguments.putSerializable("list", list);

           	 	LocalImageFragment localImageFragment = new LocalImageFragment();
           	 	localImageFragment.setArguments(arguments);
           	 	getSupportFragmentManager().
           	 	beginTransaction().
           	 	replace(R.id.website_detail_container,localImageFragment).commit();
           	 		
			} else if(tmp.MediaType == CombineMedia.TYPE_VIDEO){
				// Stops any background music before the video fragment starts.
				if (AudioPlayerService.inBackground()) {
					stopService(new Intent(this, AudioPlayerService.class));
				}
				MainActivity.ID_DETAIL_TYPE = MainActivity.ID_DETAIL_VIDEO;
				arguments.putSerializable("CombineMedia", getIntent().getSerializableExtra("CombineMedia"));
				
				VideoFragment videofragment = new VideoFragment();
				videofragment.setArguments(arguments);
				getSupportFragmentManager().
				beginTransaction().
				replace(R.id.website_detail_container,videofragment).commit();
			} else if(tmp.MediaType == CombineMedia.TYPE_MUSIC) {
        		if (AudioPlayerService.inBackground()) {
        			// 101 is the notification id AudioPlayerService posts, so opening the audio
        			// screen removes the background notification.
        			NotificationManager notificationManager = (NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);
	                notificationManager.cancel(101);
        		}
				MainActivity.ID_DETAIL_TYPE = MainActivity.ID_DETAIL_AUDIO;
				arguments.putSerializable("CombineMedia", getIntent().getSerializableExtra("CombineMedia"));
				// The device id comes from MainListActivity's static field, not from the
				// "deviceID" extra that the service's notification intent carries.
				arguments.putString("deviceID", MainListActivity.deviceID);
				// Defaults to false when absent, as in the notification intent from single-pane
				// mode, which does not set it.
				arguments.putBoolean("NewPlaylist", getIntent().getBooleanExtra("NewPlaylist", false));
				
				AudioFragment audioFragment = new AudioFragment();
				audioFragment.setArguments(arguments);
			
				getSupportFragmentManager().
				beginTransaction().
				replace(R.id.website_detail_container,audioFragment).commit();           	
        	} else if(tmp.MediaType == CombineMedia.TYPE_FEEDBACK){
				MainActivity.ID_DETAIL_TYPE = MainActivity.ID_DETAIL_OTHER;
				arguments.putString("FeedbackURL", getIntent().getStringExtra("FeedbackURL"));
				FeedbackFragment feedbackFragment = new FeedbackFragment();
				feedbackFragment.setArguments(arguments);
				
				getSupportFragmentManager().
				beginTransaction().
				replace(R.id.website_detail_container,feedbackFragment).commit();           	
        	}	
		}
	}
	
	/**
	 * Required by AudioFragment.OnDefaultDetailListener; this activity takes no action on it.
	 */
	public void OnDefaultDetail( boolean varBoolean ) {
		
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:			
			Intent upIntent = new Intent(this, MainActivity.class);
			// navigateUpTo returns to the MainActivity instance already in the task and finishes
			// this activity.
			NavUtils.navigateUpTo(this, upIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mOnConfigChangedListener != null)
			mOnConfigChangedListener.onConfigChanged(newConfig);
	}
}
