/*
 * Plays a list of MediaInfo tracks through one static MediaPlayer inside an Android service,
 * driven by start intents that carry an integer "varMessage" command. The list must arrive first,
 * through command 9. Commands 8, 4 and 5 then pick an index and call moveTo, which resolves a
 * local path or share link, resets the player and prepares it asynchronously. onPrepared marks the
 * track ready, and command 2 starts it. Player, playlist, index, status and seek position are
 * static, so the static getters can read playback state without binding. State changes go to one
 * registered listener, and headset unplug or audio focus loss pause or stop playback.
 */
package com.valvibex.aicloud.media;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.valvibex.aicloud.AppGlobalVariable;
import com.valvibex.aicloud.MyFunctions;
import com.valvibex.aicloud.NetworkHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.WebdavResource;

public class Service_AudioPlayer extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private final static String LOG_TAG = "AudioPlayerService";
    private static boolean inBackground = false;
    /**
     * Supplies the device ID that onCreate copies into mDeviceID for the WebDAV requests.
     */
    private static  AppGlobalVariable mAppGlobalVariable=AppGlobalVariable.getInstance();
    private static  boolean mOnWaitUpnpControlComplete = false;
    //Playback status
    private final static int S_PREPARING=0;
    private final static int S_MOVING=1;
    private final static int S_PREPARED=2;
    private final static int S_PLAYING=3;
    private final static int S_PAUSE=4;
    private final static int S_STOP=5;
    /**
     * Status moves from S_PREPARING (set in onCreate) to S_MOVING in moveTo, S_PREPARED in
     * onPrepared, S_PLAYING in play and S_PAUSE in pause, and to S_STOP in stop or on a failed
     * open or start. While it is S_MOVING, commands 2, 3, 4 and 5 are ignored.
     */
    private static int mStatus=S_PREPARING;


    private HeadsetPlugReceiver headsetPlugReceiver = null;
    
    private TelephonyManager phonyManager = null;
    private AudioFocusHelper audioFocusHelper = null;
    /**
     * Passed to MyFunctions.createWebDAVresource when getShareLink builds a link for a track that
     * has no local path.
     */
    private String mDeviceID="";
    
    /**
     * Sent as the "what" argument of OnMusicError: 2001 when moveTo throws while opening a source,
     * and 2003 when no path or share link could be found.
     */
    public  static final int ERROR_FAIL_OPEN_SOURCE=2001;
    public  static final int ERROR_FAIL_CONTROL_PAUSE=2002;
    public  static final int ERROR_FAIL_NOEXIST_SOURCE=2003;


    /**
     * Only one listener is held, so a later call replaces the earlier one. Every callback checks
     * it for null first, so events are dropped while none is set.
     */
    private static OnMusicEventListener mOnMusicEventListener;
    public static void setOnMusicEventListener(OnMusicEventListener listener) {
        mOnMusicEventListener = listener;
    }
    
    /**
     * Shared by all instances of the service, so it can outlive one instance. That is why onCreate
     * releases a leftover player before building a new one.
     */
    public static MediaPlayer mediaPlayer = null;
    
    private static int playIndex = 0;
    private static ArrayList<MediaInfo> items;
    /**
     * Pending position in milliseconds that the next play() seeks to before clearing it to -1, so
     * a stored seek also takes effect when playback resumes.
     */
    private static int musicSeekTo = 0;
    public static final int REPEAT_NO=0; // no Repeat
    public static final int REPEAT_ALL_MUSIC=1; // repeat all Music
    public static final int REPEAT_CURRENT_MUSIC=2; // repeat current Music
    /**
     * Only command 5 reads this, and it checks only for REPEAT_NO. Any other value, including
     * REPEAT_CURRENT_MUSIC, makes the next step past the last track wrap to index 0.
     */
    private static int mPlayRepeatState=REPEAT_ALL_MUSIC; //default set REPEAT_ALL_MUSIC

    public static final int SHUFFLE_DISABLE=0; // no Shuffle
    public static final int SHUFFLE_ENABLE=1; // Shuffle
    private static int mPlayShuffleState=SHUFFLE_DISABLE; //default set DISABLE
    
    private Thread mMovetoThread=null;
    
    private Notification_AudioPlayer mNotification_AudioPlayer=null;
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The start commands open a remote track's share link on the main thread.
        MyFunctions.initStrictMode();
        
        mDeviceID=mAppGlobalVariable.getDeviceID();
        
        // A player left over from an earlier instance is released, and notification 101 is
        // cancelled, so that only one player exists.
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;            
            unregisterReceiver(headsetPlugReceiver);
            NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(101);
        }
        
        if (mediaPlayer == null) {
            
            inBackground = false;
            mStatus=S_PREPARING;
            musicSeekTo = 0;
            // Listeners are attached before any data source is set, so the first prepareAsync
            // already reports to onPrepared, onError and onCompletion.
            mediaPlayer = new MediaPlayer();            
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            
            headsetPlugReceiver = new HeadsetPlugReceiver();
            IntentFilter iFilter = new IntentFilter();
            // Headset and media button broadcasts go to HeadsetPlugReceiver. It is unregistered in
            // onDestroy together with the player release.
            iFilter.addAction("android.intent.action.HEADSET_PLUG");
            iFilter.addAction(Intent.ACTION_MEDIA_BUTTON);              
            registerReceiver(headsetPlugReceiver, iFilter);               
            
            audioFocusHelper=new AudioFocusHelper(this.getApplicationContext());
            // The focus changes are routed to AudioFocusHelper, which pauses, resumes or stops
            // this service.
            audioFocusHelper.requestFocus();
            
        }
    }
    
    @Override
    public void onDestroy() {            
        // Focus is abandoned and notification 101 cancelled before the player is released. The
        // static field is then set to null so the static getters fall back to their defaults.
        if (null != audioFocusHelper) audioFocusHelper.abandonFocus();
        NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(101);
        
        if (null != mediaPlayer) {
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;  
            unregisterReceiver(headsetPlugReceiver);
        }
    }
    
    public interface OnMusicEventListener {
        public void OnMusicStarted();
        public void OnMusicPreparing();
        public void OnMusicPrepared(String title);
        public void OnMusicPaused();
        public void OnMusicStop();
        public void OnMusicPlayCompleted();
        public boolean OnMusicError(int what, int extra);
        public void OnMusicBufferingUpdate(int percent);
    }
    
    /**
     * Reports whether a player exists at all. It does not read the inBackground field that command
     * 11 sets.
     */
    public static boolean inBackground() { return (null != mediaPlayer) ? true : false;}
    public static int getPlayIndex() { return playIndex; }

    /**
     * Returns null only when no playlist has been received. Otherwise it returns the entry at the
     * current playIndex.
     */
    public static MediaInfo getAudioInfo() { return (items == null) ? null : items.get(playIndex); }
    public static String getSongTitle() { return (items == null) ? null : items.get(playIndex).title; }
    public static int getCurrentPosition() { return (null != mediaPlayer) ? mediaPlayer.getCurrentPosition() : 0; }
    public static int getDuration() { return (null != mediaPlayer) ? mediaPlayer.getDuration() : 0; }
    public static boolean isPreparing() { return (mStatus == S_PREPARING); }
    public static boolean isPaused() { return (mStatus == S_PAUSE); }
    public static boolean isPlaying() { return (null != mediaPlayer) ? mediaPlayer.isPlaying() : false; }
    public static boolean isMoving() { return (mStatus == S_MOVING); }


    public static void setPlayRepeatState(int repeatState){
    	mPlayRepeatState=repeatState;
    	
    }
    public static int getPlayRepeatState(){
    	
    	return mPlayRepeatState;
    }

    public static void setPlayShuffleState(int shuffleState){
    	mPlayShuffleState=shuffleState;
    	
    }
    public static int getPlayShuffleState(){
    	
    	return mPlayShuffleState;
    }
    
    /**
     * Acts only on a player that is actually playing, so calling it while paused or preparing
     * leaves the status and the listener untouched.
     */
    private void pause() {       
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mStatus=S_PAUSE;
            if (null != mOnMusicEventListener) mOnMusicEventListener.OnMusicPaused();
            
        }
        
        updateNotify();
    }
    
    /**
     * Applies a pending musicSeekTo once; otherwise playback continues from the current position.
     */
    private void play() {       
        try {
        	
            // The pending seek is consumed before start, so resuming after command 6 while paused
            // jumps to the stored position. musicSeekTo then becomes -1, so a later resume
            // continues from wherever the player is.
            if ((null != mediaPlayer) && (!mediaPlayer.isPlaying())) {                    
                if (musicSeekTo >= 0) mediaPlayer.seekTo(musicSeekTo);
                musicSeekTo = -1;
                mediaPlayer.start();
                mStatus=S_PLAYING;
                if (null != mOnMusicEventListener) mOnMusicEventListener.OnMusicStarted();
                
                updateNotify();
               
            }
        }catch (IllegalStateException e) {
            // start or seekTo throws IllegalStateException on a player with no prepared source.
            // The player is reset and marked stopped, and the listener gets OnMusicError(0, 0).
            e.printStackTrace();
            mediaPlayer.reset();
            mStatus=S_STOP;
            if (null != mOnMusicEventListener) {
                mOnMusicEventListener.OnMusicError(0, 0);
            }
        }
    }
    
    private void stop() {    	   

        // After stop the player must be prepared again before it can start, which moveTo does
        // through reset, setDataSource and prepareAsync on the next track change.
        if (null != mediaPlayer) {           
            mediaPlayer.stop();
            mStatus=S_STOP;
            if (null != mOnMusicEventListener) mOnMusicEventListener.OnMusicStop();
        }
    }

    
    private void moveTo(final int index,boolean requestReady) {       
        
        if (null == items)  return;
        if (index < 0 || index > (items.size() - 1)) return;  // ignore an out-of-range index
        final MediaInfo info = items.get(index);

		String strLocalPath = "";
		try {
			// A non-empty local_path is used directly. Otherwise a share link is requested over
			// WebDAV, which returns an empty string on any handled failure.
			if(items.get(index).local_path.length() > 0) {
				strLocalPath = items.get(index).local_path;
			}
			else {
				strLocalPath = getShareLink(items.get(index));
			}
			
			if(strLocalPath.isEmpty()) { // no playable source
                if(null != mOnMusicEventListener) {
                    mOnMusicEventListener.OnMusicError(ERROR_FAIL_NOEXIST_SOURCE, 0);
                }

				return;
			}


            // The status becomes S_MOVING and stays so until onPrepared sets S_PREPARED. The
            // pending seek is cleared, so a position stored for the previous track is not applied
            // to this one.
            Toast.makeText(getApplicationContext(), "Open " + info.title + "...", Toast.LENGTH_SHORT).show();
			mStatus=S_MOVING;
			musicSeekTo = -1;
	        if (null != mediaPlayer) {
                // A paused player is stopped before reset. The reset then returns it to the idle
                // state, so setDataSource can accept the new path.
                if(isPaused())
                    mediaPlayer.stop();

                mediaPlayer.reset();  
                mediaPlayer.setDataSource(strLocalPath);  

				if(!isPreparing()) {
					
                    if (null != mOnMusicEventListener) mOnMusicEventListener.OnMusicPreparing();
	                mediaPlayer.prepareAsync();	                
				}
	        }		      
		} catch (Exception e1) {
			e1.printStackTrace();
			// Any exception from opening the source ends here. The status drops from S_MOVING to
			// S_STOP so the guarded commands work again, and the listener receives
			// ERROR_FAIL_OPEN_SOURCE.
			Toast.makeText(getApplicationContext(), "Fail to open " + info.title + "...", Toast.LENGTH_SHORT).show();
			if (isMoving()) mStatus=S_STOP;
			if (null != mOnMusicEventListener) mOnMusicEventListener.OnMusicError(ERROR_FAIL_OPEN_SOURCE, 0);

        }
    }       
    
    // seeks to the stored musicSeekTo position while playing
    private void seek(int seekTo) {    
        // Returns without touching musicSeekTo when not playing, so the stored position waits for
        // the next play().
        if (!isPlaying()) return;        
        if (null != mediaPlayer) mediaPlayer.seekTo(musicSeekTo);
        musicSeekTo = -1;
        
    }
    
    private String getShareLink(MediaInfo info) {
        WebdavResource webdavResource = null;
        String shareLink = "";
        
        try {
            NetworkHeader header = info.networkHeader;
            
            // Returns an empty string with no network header, and the catch blocks below do the
            // same. moveTo then reports ERROR_FAIL_NOEXIST_SOURCE.
            if(null == header)  return shareLink;
            webdavResource = MyFunctions.createWebDAVresource(header, info.path, mDeviceID, info.account, info.password);
            String resourcePath = webdavResource.GSLMethod(info.path, info.filename, 0L, 0);           
        	String msg = "https://" + info.distAddress + ":";
    		msg += Integer.toString((header.contactType == NetworkHeader.CONTACT_WITH_TUNNEL) ?  header.calleeInfo.lport[NetworkHeader.PORT_HTTP] : header.HttpsPort);
        	
    		info.shareLink = msg + "/" + resourcePath;
    		webdavResource.close();
    		shareLink = info.shareLink;           
        }catch (URIException e) {
            e.printStackTrace();
            Log.w(LOG_TAG, "URIException ...");
        } catch (HttpException e) {
            e.printStackTrace();
            Log.w(LOG_TAG, "HttpException ...");
        }catch (IllegalStateException e) {
            e.printStackTrace();
            Log.w(LOG_TAG, "IllegalStateException ...");
        }catch (IOException e) {
            e.printStackTrace();
            Log.w(LOG_TAG, "IOException ...");
        }catch (NullPointerException e) {
            e.printStackTrace();
            Log.w(LOG_TAG, "NullPointerException ...");
        }finally {
            // The resource is closed here only when no link was produced, because the success path
            // already closed it before setting shareLink.
            if (null != webdavResource && shareLink.isEmpty()) {
                try { webdavResource.close(); } catch (Exception e) { e.printStackTrace(); }
            }
        }
        
        return shareLink;
    }
    
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The system may redeliver a null intent when it restarts a sticky service. Nothing is
		// done then.
		if(intent == null) return START_STICKY;
		
		int varMessage = 0;
		
		if(intent.hasExtra("varMessage")) {
			varMessage = intent.getIntExtra("varMessage", 0);
			
			switch(varMessage) {			
			   case 9:
					// Replaces the playlist without changing playIndex or the current player
					// source.
					items = (ArrayList<MediaInfo>)intent.getSerializableExtra("objAudioInfo");								
					break;
				case 2:
					if(isMoving()) break;					
					play();
					break;
				case 3:
					if(isMoving()) break;
					pause();
					break;
				case 1:
					stop();
					break;
				case 6:
					// The position is stored before seek runs. For example, when paused, value
					// 30000 is kept, and the next command 2 seeks to 30 seconds before starting.
					musicSeekTo = intent.getIntExtra("varValue", 0);
					seek(musicSeekTo);
					break;
				case 8:
					// The received index is stored even when moveTo rejects it as out of range.
					playIndex = intent.getIntExtra("varValue", 0);
					moveTo(playIndex,true);
					break;
				case 4:
					if(null == items || isMoving() ) break;
					
					if(mPlayShuffleState==SHUFFLE_ENABLE)
					{
						Random rand = new Random();
						int nextPlayIndex=playIndex;
						// Draws random indexes until one differs from the current one. With a
						// single track the loop is skipped and the same track is reloaded.
						while(nextPlayIndex==playIndex && items.size() > 1)
						{
							nextPlayIndex = rand.nextInt(items.size());
									
						}
						playIndex=nextPlayIndex;
					} else {
					    // Wraps backwards. With 5 tracks, index 0 becomes -1 and then 4.
					    playIndex--;
                        if (playIndex < 0) playIndex = items.size() - 1;
					}

                    moveTo(playIndex,false);
	                break;
				case 5:
					if(null == items || isMoving() ) break;
					
					if(mPlayShuffleState==SHUFFLE_ENABLE)
					{
						Random rand = new Random();
						int nextPlayIndex=playIndex;
						while(nextPlayIndex==playIndex && items.size() > 1)
						{
							nextPlayIndex = rand.nextInt(items.size());
									
						}
						playIndex=nextPlayIndex;
					} else { 
					    playIndex++;
					    
					    // Past the end, REPEAT_NO keeps the last index and breaks without calling
					    // moveTo, so nothing new is loaded. Any other repeat state wraps to 0. For
					    // example, with 5 tracks, 4 becomes 5 and then 0.
					    if (playIndex > items.size() - 1) {
					    	if (mPlayRepeatState==REPEAT_NO) { playIndex = items.size() - 1; break; }
					    	else playIndex = 0;
					    }
					}
					
					moveTo(playIndex,false);
	                break;
				case 7:
					 // Returns the player to the idle state without changing mStatus. A new source
					 // from command 8, 4 or 5 is needed before play can start.
					 mediaPlayer.reset();
					 break;
				case 11:				 
					// Only the value 1 sets the flag. Any other value, or a missing extra, clears
					// it.
					inBackground = (intent.getIntExtra("varValue", 0) == 1) ? true : false;
					updateNotify();

					break;
			default:
				break;	
			}
		}
		
		// Keep running until explicitly stopped
        return START_STICKY; 
	}
	
	private void updateNotify() {
	}
	
	private final class MyPhoneStateListener extends PhoneStateListener {
		/**
		 * Only pauses caused by a call set this flag, so returning to idle resumes those pauses
		 * and never a pause the user made.
		 */
		private boolean pausedFromCallStateChanged = false;
		
		public void onCallStateChanged(int state, String incomingNumber) {
			
			Log.i(LOG_TAG, "onCallStateChanged() ...");
			// Call state changes are ignored until a track has been moved to, because no source
			// exists before that.
			if(isPreparing()) return;
			
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING: // 接听呼叫时，播放自动暂停
				    if(isPlaying()) {
				    	pausedFromCallStateChanged = true;
						pause();
				    }
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK: // 接听拨号时，播放暂停
				    if(isPlaying()) {
				    	pausedFromCallStateChanged = true;
						pause();
				    }
					break;
				case TelephonyManager.CALL_STATE_IDLE: // 电话闲时，并且在通话中激活暂停的播放
				    if(!isPlaying() && pausedFromCallStateChanged) {
				    	pausedFromCallStateChanged=false;
						play();
				    }
					break;
			}

		}
	}
	
	private final class HeadsetPlugReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			
			if (intent.hasExtra("state")) {
				// A "state" of 0 means the headset was unplugged. Plug-in events carry other
				// values and are ignored.
				if (intent.getIntExtra("state", 0) == 0) {
					Log.i(LOG_TAG, "onHeadsetPlugReceiver() ...");				
					// 拔下有线耳机时，播放自动暂停
					if(isPreparing()) return;
                    if(isPlaying()) {
                       pause();
                     }
				}
			}			
		}
	}


	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		if (null != mOnMusicEventListener)
			return mOnMusicEventListener.OnMusicError(what, extra);
		else 
           	return false;
	}
	
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		mStatus=S_PREPARED;
        // Playback does not start here. The listener gets the title of the entry at playIndex and
        // can then send command 2.
        if (null != mOnMusicEventListener) mOnMusicEventListener.OnMusicPrepared(items.get(playIndex).title);
	}    

	@Override
	public void onCompletion(MediaPlayer mp) {
		
		if (null != mOnMusicEventListener) mOnMusicEventListener.OnMusicPlayCompleted();
		
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
		if (null != mOnMusicEventListener) mOnMusicEventListener.OnMusicBufferingUpdate(percent);
		
	}

@Override
public IBinder onBind(Intent intent) {
    return null;
}

	private class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	    private AudioManager audioManager = null;
	    private final String LOG_TAG = getClass().getSimpleName();
	    /**
	     * Records the last focus event that mattered, so that a gain resumes playback only after a
	     * transient loss that actually paused it.
	     */
	    private int lastState = -1;
	    private Context context = null;
	    
	    public AudioFocusHelper(Context context) {
	        this.context = context;
	        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	    }
	    
	    
	    public boolean requestFocus() {
	        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
	                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN));
	    }
	    
	    public boolean abandonFocus() {
	        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this));
	    }

	    @Override
	    public void onAudioFocusChange(int focusChange) {
	    	// Focus events that arrive after onDestroy has released the player are ignored.
	    	if (null == mediaPlayer) return;
	        switch(focusChange) {
	        case AudioManager.AUDIOFOCUS_GAIN:
	            Log.i(LOG_TAG, "AudioManager.AUDIOFOCUS_GAIN ...");
	            if(lastState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && isPaused()) {
	                play();
	            }
	            lastState = AudioManager.AUDIOFOCUS_GAIN;
	            break;
	            
	        case AudioManager.AUDIOFOCUS_LOSS:
	            Log.i(LOG_TAG, "AudioManager.AUDIOFOCUS_LOSS ...");
	            // A permanent loss stops the whole service, and onDestroy then stops and releases
	            // the player and abandons focus.
	            stopSelf();
	            lastState = AudioManager.AUDIOFOCUS_LOSS;
	            break;
	            
	        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	            Log.i(LOG_TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ...");
	            if (isPlaying()) {
	                pause();
	                // The state is recorded only when playback was actually paused here. A
	                // transient loss while already paused therefore does not lead to an automatic
	                // resume on the next gain.
	                lastState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
	            }
	            break;
	            
	        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
	            Log.i(LOG_TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ...");
	            // Ducking changes no volume or playback here. Only the state is recorded, so a
	            // following gain does not resume playback.
	            lastState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
	            break;
	            
	        default:
	            break;
	        }
	    }
	}
}
