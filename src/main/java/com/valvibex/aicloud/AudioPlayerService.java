/*
 * Runs one shared MediaPlayer over a playlist of AudioInfo entries, driven by integer commands
 * sent to onStartCommand in the "varMessage" extra. The player, playlist, index and pause/prepare
 * flags are static, so screens read them through static getters and register static callbacks that
 * the MediaPlayer callbacks forward to. The playlist must be loaded with command 9 before any
 * command or callback that reads items. Picking a track resets the player, sets a local path or a
 * WebDAV share link as its source and prepares it asynchronously; onPrepared starts it unless
 * paused, and onCompletion moves to the next track. Headset unplugs, phone calls and audio focus
 * changes pause or resume through the same pause and play methods, and updateNotify keeps
 * notification 101 up while in background.
 */
package com.valvibex.aicloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.WebdavResource;

public class AudioPlayerService extends Service implements MediaPlayer.OnCompletionListener, 
    MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener{
	
	private static final String LOG_TAG = "AudioPlayerService";
    /**
     * Null whenever no service instance holds a player, which the static getters use to return
     * defaults.
     */
    public static MediaPlayer mediaPlayer = null;
	/**
	 * Playlist replaced by command 9; stays null until then, and every index lookup depends on it.
	 */
	private static ArrayList<AudioInfo> items = null;
	/**
	 * Set only by pause(); play() then resumes by seeking to musicSeekTo instead of preparing
	 * again, and onPrepared will not start a track.
	 */
	private static boolean isPaused = false;
	/**
	 * True from prepareAsync until onPrepared; the headset and call handlers do nothing while it
	 * is set.
	 */
	private static boolean isPreparing = false;
	/**
	 * Set by command 11; only when true does updateNotify post a notification.
	 */
	private static boolean inBackground = false;
	/**
	 * Position in milliseconds used when resuming from pause; command 6 and pause set it, and
	 * onCreate resets it to 0.
	 */
	private static int musicSeekTo = 0;
	/**
	 * Index into items; commands 4 and 5 and onCompletion wrap it around the list ends.
	 */
	private static int playIndex = 0;
	/**
	 * Static because the static getShareLink passes it to WebdavResource; set by command 10.
	 */
	private static String deviceID = "";
	
	private ArrayList<NetworkHeader> networkList = new ArrayList<NetworkHeader>();
	/**
	 * Set by command 10 and passed back to MainActivity in the notification's intent.
	 */
	private String workingPath = "";
	
    private HeadsetPlugReceiver headsetPlugReceiver = null;
    private TelephonyManager phonyManager = null;    
    private AudioFocusHelper audioFocusHelper = null;
    private MyPhoneStateListener phoneStateListener = null;
    
    /**
     * Callbacks from the service to whichever screen registered them; each kind has one static
     * slot, and a later setter replaces the earlier listener.
     */
    public static interface OnMusicPreparingListener {
        void OnMusicPreparing();
    }
    public static interface OnMusicPreparedListener {
        void OnMusicPrepared(String title);
    }
    public static interface OnMusicBufferingUpdateListener {
        void OnMusicBufferingUpdate(int percent);
    }
    public static interface OnMusicPausedListener {
        void OnMusicPaused();
    }
    public static interface OnMusicStartedListener {
        void OnMusicStarted();
    }
    public static interface OnMusicErrorListener {
        boolean OnMusicError(int what, int extra);
    }
    
    private static OnMusicPreparingListener     mOnMusicPreparingListener = null;
    private static OnMusicPreparedListener      mOnMusicPreparedListener = null;
    private static OnMusicBufferingUpdateListener mOnMusicBufferingUpdateListener = null;
    private static OnMusicStartedListener       mOnMusicStartedListener = null;
    private static OnMusicPausedListener        mOnMusicPausedListener = null;
    private static OnMusicErrorListener         mOnMusicErrorListener = null;
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no binding: clients control the service only by starting it with
        // command intents.
        return null;
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
		
        // A player left in the static field by an earlier instance is released and notification
        // 101 cancelled before a fresh player is built.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            unregisterReceiver(headsetPlugReceiver);
            NotificationManager notificationManager = (NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);
            notificationManager.cancel(101);
        }
        
        if (mediaPlayer == null) {
        	// State is reset here, so a recreated service starts with no playlist and no resume
        	// position.
        	items = null;
        	isPaused = false;
        	isPreparing = false;
        	inBackground = false;
        	musicSeekTo = 0;

        	mediaPlayer = new MediaPlayer();
        	mediaPlayer.setOnCompletionListener(this);
        	mediaPlayer.setOnPreparedListener(this);
        	mediaPlayer.setOnErrorListener(this);
        	mediaPlayer.setOnBufferingUpdateListener(this);
        	// Uses the music stream, the same stream audio focus is requested for below.
        	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        	
        	headsetPlugReceiver = new HeadsetPlugReceiver();
        	IntentFilter intentFilter = new IntentFilter();
        	intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        	intentFilter.addAction("android.intent.action.MEDIA_BUTTON");
        	// The receiver acts only on intents carrying a "state" extra, as headset plug
        	// broadcasts do.
        	registerReceiver(headsetPlugReceiver, intentFilter);

        	phonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        	phoneStateListener = new MyPhoneStateListener();
        	// LISTEN_CALL_STATE routes ringing, off-hook and idle changes to MyPhoneStateListener.
        	phonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        	
        	// audioFocusHelper stays null on older releases, which onDestroy checks before
        	// abandoning focus.
        	if (Build.VERSION.SDK_INT >= 8) {
            	audioFocusHelper = new AudioFocusHelper(getApplicationContext());
            	audioFocusHelper.requestFocus();
        	}
        }
    }
	
	@Override
	public void onDestroy() {
		NotificationManager notificationManager = (NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);    
        notificationManager.cancel(101);      
        
		if (phonyManager != null && phoneStateListener != null) {
			// LISTEN_NONE stops call callbacks, so the listener cannot call play() on a released
			// player.
			phonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (audioFocusHelper != null) {
			audioFocusHelper.abandonFocus();
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
            mediaPlayer.release();
            // Clearing the static field makes inBackground(), isPlaying() and the other getters
            // report no player.
            mediaPlayer = null;
            unregisterReceiver(headsetPlugReceiver);
		}	
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("varMessage")) {
			// Commands: 1 stop, 2 play or resume, 3 pause, 4 previous, 5 next, 6 seek, 7 reset, 8
			// play the index in "varValue", 9 load playlist, 10 set device and path, 11 set
			// background mode.
			switch(intent.getIntExtra("varMessage", 0)) {
			case 1:
				// Clearing isPaused makes the next play() prepare again rather than resume, since
				// a stopped player cannot simply start.
				isPaused = false;
				isPreparing = false;
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}
				break;
			case 2:
				play();
				break;
			case 3:
				pause();
				break;
			case 4:
				// With 3 items at index 0, previous wraps to index 2.
				playIndex--;
				if(playIndex < 0)
					playIndex = items.size() - 1;
				
				// Called before moveTo so the notification title is taken from the new playIndex.
				updateNotify();
				moveTo(playIndex, false);
				break;
				
			case 5:
				// With 3 items at index 2, next wraps to index 0.
				playIndex++;
				if(playIndex > items.size() - 1)
					playIndex = 0;
				
				updateNotify();				
				moveTo(playIndex, false);
				break;
				
			case 6:
				// Kept even when nothing is playing, so a paused track resumes from this position
				// in play().
				musicSeekTo = intent.getIntExtra("varValue", 0);
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.seekTo(musicSeekTo);
				}
				break;
			case 7:
				mediaPlayer.reset();
				break;
			case 8:
				// Not range-checked here; moveTo ignores an index outside the playlist.
				playIndex = intent.getIntExtra("varValue", 0);
				moveTo(playIndex, true);
				break;
			case 9:
				// Replaces the playlist without touching playIndex.
				items = (ArrayList<AudioInfo>)intent.getSerializableExtra("objAudioInfo");
				break;
			case 10:
				deviceID = intent.getStringExtra("varString");
				workingPath = intent.getStringExtra("workingPath");
				break;
			case 11:
				// A "varValue" of 1 means background; any other value means foreground.
				inBackground = (intent.getIntExtra("varValue", 0) == 1 ? true : false);
				updateNotify();
			default:
				break;
			}
		}
		// START_STICKY lets the system restart the service after a kill with a null intent, which
		// the check above skips.
		return START_STICKY;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
        // Without a listener this returns false, which MediaPlayer treats as unhandled and follows
        // with onCompletion, so the next track is loaded.
        boolean rc = false;
        if (mOnMusicErrorListener != null) {
            rc = mOnMusicErrorListener.OnMusicError(what, extra);
        }
        return rc;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// If pause was requested during preparation the track stays prepared but silent; the
		// prepared callback still fires with the current title.
		if (!isPaused) {
			mp.start();
			 if (mOnMusicStartedListener != null) mOnMusicStartedListener.OnMusicStarted();
		}
		isPreparing = false;
        if (mOnMusicPreparedListener != null) mOnMusicPreparedListener.OnMusicPrepared(items.get(playIndex).title);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Auto-advance wraps past the last track to the first, so the playlist loops.
		playIndex++;
		if(playIndex > items.size() - 1)
			playIndex = 0;
		
		updateNotify();
		moveTo(playIndex, true);
	}	

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mOnMusicBufferingUpdateListener != null) mOnMusicBufferingUpdateListener.OnMusicBufferingUpdate(percent);
	}
	
    public static void setOnMusicBufferingUpdateListener(OnMusicBufferingUpdateListener l) {
        mOnMusicBufferingUpdateListener = l;
    }
    public static void setOnMusicPreparedListener(OnMusicPreparedListener l) {
        mOnMusicPreparedListener = l;
    }
    public static void setOnMusicPreparingListener(OnMusicPreparingListener l) {
        mOnMusicPreparingListener = l;
    }
    public static void setOnMusicStartedListener(OnMusicStartedListener l) {
        mOnMusicStartedListener = l;
    }
    public static void setOnMusicPausedListener(OnMusicPausedListener l) {
        mOnMusicPausedListener = l;
    }
    public static void setOnMusicErrorListener(OnMusicErrorListener l) {
        mOnMusicErrorListener = l;
    }
    /** A closed screen lets go of its listeners: the service plays on without calling into it. */
    public static void clearListeners() {
        mOnMusicPreparingListener = null;
        mOnMusicStartedListener = null;
        mOnMusicPausedListener = null;
        mOnMusicPreparedListener = null;
        mOnMusicBufferingUpdateListener = null;
        mOnMusicErrorListener = null;
    }

	//whether the player exists (service is running)
	public static boolean inBackground() {
		return mediaPlayer != null ? true : false;
	}
	
	//get current playIndex
	public static int getPlayIndex() {
		return playIndex;
	}
	
	//get current AudioInfo object
	public static AudioInfo getAudioInfo(){
		// Throws if no playlist is loaded or playIndex is out of range; getSongTitle has the same
		// precondition.
		return items.get(playIndex);
	}
	
	//get current music title
	public static String getSongTitle(){
		return items.get(playIndex).title;
	}
	
	//get current music postion
	public static int getCurrentPosition(){
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}
	
	//get current music duration
	public static int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}
	
    public static boolean isPreparing() {
        return mediaPlayer != null ? isPreparing : false;
    }
    
    public static boolean isPaused() {
        return mediaPlayer != null ? isPaused : false;
    }
    
	public static boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}
	
	private void pause() {
		// Records the position before pausing so play() can seek back to it; does nothing when not
		// playing, including while preparing.
		if(mediaPlayer != null && mediaPlayer.isPlaying()) {
			musicSeekTo = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			isPaused = true;
	        if (mOnMusicPausedListener != null) mOnMusicPausedListener.OnMusicPaused();

		}
	}
	
	private void play() {
		// Does nothing if already playing; otherwise it resumes a paused track or prepares the
		// player's current source from position 0.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			try {
				if (isPaused) {
					isPaused = false;
					mediaPlayer.seekTo(musicSeekTo);
					mediaPlayer.start();
					if (mOnMusicStartedListener != null) mOnMusicStartedListener.OnMusicStarted();
				} else {
					// Set before prepareAsync so it is already true when onPrepared clears it.
					isPreparing = true;
					if (mOnMusicPreparingListener != null) mOnMusicPreparingListener.OnMusicPreparing();
					musicSeekTo = 0;
					mediaPlayer.prepareAsync();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				isPreparing = false;
				isPaused = false;
				mediaPlayer.reset();
				if (mOnMusicErrorListener != null) mOnMusicErrorListener.OnMusicError(0, 0);
			}
		}
	}
	
	//update notification
	private void updateNotify() { 
		NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		// The old notification is always cancelled first, so in foreground mode this call only
		// removes it.
		notificationManager.cancel(101);       

        if (inBackground) {
        	// Single pane: tapping the notification opens DetailActivity with the playlist; two
        	// pane: it reopens MainActivity with what it needs to rebuild, including a network
        	// scan.
        	if (!MainActivity.mTwoPane) {
                Intent notifyIntent = new Intent(this, DetailActivity.class);
    	        CombineMedia combineMedia = new CombineMedia(CombineMedia.TYPE_MUSIC, items);
    	        Bundle bundle = new Bundle();
    	        bundle.putSerializable("CombineMedia", combineMedia);
    	        bundle.putString("deviceID", deviceID);
    	        notifyIntent.putExtras(bundle);
                // CLEAR_TOP brings an existing instance of the target forward and closes the
                // activities above it.
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                		Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with
                // request code 0, so a tap always carries the latest playlist.
                PendingIntent appIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_notification_icon)
                		.setTicker(getSongTitle()).setContentTitle(getSongTitle()).setContentText("").setContentIntent(appIntent).build();
                // ONGOING_EVENT keeps the notification from being swiped away; AUTO_CANCEL removes
                // it when tapped.
                notification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(101, notification);
        	} else {	        
                MainActivity.SaveAudio = true;
                
    	        Intent notifyIntent = new Intent(this, MainActivity.class);
    	        
    	        CombineMedia combineMedia = new CombineMedia(CombineMedia.TYPE_MUSIC, items);
    	        Bundle bundle = new Bundle();

    	        bundle.putSerializable("CombineMedia", combineMedia);
    	        bundle.putString("deviceID", deviceID);
    	        bundle.putSerializable("networkList", networkList);
    	        bundle.putBoolean("StartNetworkScan", true);
    	        bundle.putString("workingPath", workingPath);	
    	        bundle.putBoolean("NewPlaylist", false);

    	        notifyIntent.putExtras(bundle);
    	        
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                		Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                PendingIntent appIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
                Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_notification_icon)
                		.setTicker(getSongTitle()).setContentTitle(getSongTitle()).setContentText("").setContentIntent(appIntent).build();
                notification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_AUTO_CANCEL;
              
                notificationManager.notify(101, notification);
        	}
        }
	}
		
	private void moveTo(int idx, boolean absBoolean) {
		// An index outside 0 to size minus 1, or a missing player, is ignored without any
		// callback.
		if(mediaPlayer != null && idx >= 0 && idx <= items.size() - 1) {
			try {
				if (isPaused) {
					mediaPlayer.stop();
				}
				// Reset returns the player to idle, the only state that accepts setDataSource.
				mediaPlayer.reset();
				isPreparing = false;
				// A non-empty SDpath plays the local file; otherwise a share link is fetched from
				// the network source.
				if(items.get(idx).SDpath.length()>0){
					mediaPlayer.setDataSource(items.get(idx).SDpath);
				} else {
					mediaPlayer.setDataSource(getShareLink(items.get(idx)));
				}
				// isPaused is not cleared here, so a track chosen while paused is prepared but
				// onPrepared does not start it.
				if (!isPreparing) {
					isPreparing = true;
					if (mOnMusicPreparingListener != null) mOnMusicPreparingListener.OnMusicPreparing();
					mediaPlayer.prepareAsync();
				}				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				if (mOnMusicErrorListener != null) mOnMusicErrorListener.OnMusicError(0, 0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				if (mOnMusicErrorListener != null) mOnMusicErrorListener.OnMusicError(0, 0);
			}
		}
	}
	
	public static String getShareLink(AudioInfo data){
    	String shareLink = "";
		try {
			WebdavResource mWebdavResource = null;
			if (NetworkHeader.isUseHttps(data.httpType)){
				MyFunctions.acceptCert(data.httpsPort);
				HttpsURL httpsURL = new HttpsURL(data.url);               
				if (data.account.trim().length() > 0) {
					httpsURL.setUserinfo(data.account, data.password);
				}
				mWebdavResource = new WebdavResource(httpsURL, data.pathname+data.filename, deviceID);
			} else {
				HttpURL httpURL = new HttpURL(data.url);                            
				if (data.account.trim().length() > 0) {
					httpURL.setUserinfo(data.account, data.password);
				}
				mWebdavResource = new WebdavResource(httpURL, data.pathname+data.filename, deviceID);
			}
			try {
				shareLink = mWebdavResource.GSLMethod(data.pathname, data.filename, 0L, 0);
			} finally {
				mWebdavResource.close();
			}
			if(NetworkHeader.isUseHttps(data.httpType)){
				shareLink = "https://"+data.distAddress+":"+Integer.toString(data.httpsPort)+
						"/"+shareLink;
			} else {
				shareLink = "http://"+data.distAddress+":"+Integer.toString(data.httpPort)+
						"/"+shareLink;
			}
			data.shareLink = shareLink;
			
		} catch (URIException e) {           
			shareLink = "";
			e.printStackTrace();
			Log.w(LOG_TAG, "URIException ...");
		} catch (HttpException e) {            
			shareLink = "";
			e.printStackTrace();
			Log.w(LOG_TAG, "HttpException ...");
		} catch (IllegalStateException e) {            
			shareLink = "";
			e.printStackTrace();
			Log.w(LOG_TAG, "IllegalStateException ...");
		} catch (IOException e) {            
			shareLink = "";
			e.printStackTrace();
			Log.w(LOG_TAG, "IOException ...");
		} catch (NullPointerException e) {            
			shareLink = "";
			e.printStackTrace();
			Log.w(LOG_TAG, "NullPointerException ...");
		} 
		
		return shareLink;
    }
	
    private final class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (intent.hasExtra("state")) {
        		// A state of 0 means the headset was unplugged; playback pauses then, and plugging
        		// back in does not resume it.
        		if (intent.getIntExtra("state", 0) == 0) {
        			Log.i(LOG_TAG, "onHeadsetPlugReceiver() ...");
        			if (!isPreparing()) {
        				if (isPlaying()) {
        					pause();
        				}
        			}
        		}
        	}
        }
    }

    private final class MyPhoneStateListener extends PhoneStateListener {
        /**
         * Remembers that this listener did the pausing, so a call ending resumes only playback it
         * stopped, not a pause the user made.
         */
        private boolean pausedFromCallStateChanged = false;
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
        	Log.i(LOG_TAG, "onCallStateChanged() ...");
        	// Call changes during preparation are ignored entirely, so a track that starts
        	// preparing just before a call is not paused.
        	if (isPreparing()) return;
        	
            switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                if (isPlaying()) {
                    pausedFromCallStateChanged = true;
                    pause();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (isPlaying()) {
                    pausedFromCallStateChanged = true;
                    pause();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Back to idle after a call: resume only if a call paused playback and nothing has
                // restarted it since.
                if (!isPlaying() && pausedFromCallStateChanged) {
                    pausedFromCallStateChanged = false;
                    play();
                }
                break;
            }
        }
    }


//  From API LEVEL 8 ...
	private class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        private final String LOG_TAG = getClass().getSimpleName();
        private AudioManager audioManager = null;
        private Context context = null;
        /**
         * -1 means no focus change seen yet; only a transient loss that actually paused playback,
         * followed by a gain, resumes.
         */
        private int lastState = -1;
        public AudioFocusHelper(Context ctx) {
        	context = ctx;
        	audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }
        
        public boolean requestFocus() {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
            		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        
        public boolean abandonFocus() {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
            		audioManager.abandonAudioFocus(this);
        }
        
        @Override
        public void onAudioFocusChange(int focusChange) {
        	if (AudioPlayerService.mediaPlayer == null) return;
            switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.i(LOG_TAG, "AudioManager.AUDIOFOCUS_GAIN ...");
                if (lastState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && isPaused()) {
                	play();
                }
                lastState = AudioManager.AUDIOFOCUS_GAIN;
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                Log.i(LOG_TAG, "AudioManager.AUDIOFOCUS_LOSS ...");                
                // Permanent loss stops the whole service; onDestroy then releases the player and
                // abandons focus.
                stopSelf();
                lastState = AudioManager.AUDIOFOCUS_LOSS;
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.i(LOG_TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ...");
                if (isPlaying()) {
                	pause();
                	lastState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.i(LOG_TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ...");
                // Ducking changes no volume; it only records the state, so a later gain does not
                // resume.
                lastState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
                break;
            }
        }
    }
}
