/*
 * A player screen that drives AudioPlayerService by sending it numbered commands as startService
 * intents, and mirrors the service's state in its views. onCreate wires the buttons and registers
 * service listeners for preparing, started, paused, prepared, buffering and error events. It then
 * either hands a new playlist to the service or rebuilds the display from a track already loaded.
 * While playing, a runnable on the main handler polls the position every 300 ms. A background
 * thread reads embedded cover art from the track's share link and returns it through a handler
 * message.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioPlayerActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Tags cover-art results from the worker thread, so ThumbUpdaterHandler acts only on those
	 * messages.
	 */
	private final int MSG_ID_UPDATE_THUMB = 101; 

	private ImageView imageView;
	private TextView songTitle = null;
	private TextView currentTime = null;
	private TextView totalTime = null;
	private ProgressBar progressBar = null;
	private MyProgressDialog progressDialog = null;
	private ImageButton back = null;
	private ImageButton play = null;
	private ImageButton prev = null;
	private ImageButton next = null;
	private SeekBar seekBar = null;
	private Handler handler = null;
	/**
	 * Playlist from the launching intent; onCreate reads items.get(0) whenever it starts a list,
	 * so the list must hold at least one entry in that case.
	 */
	private ArrayList<AudioInfo> items = null;
	private String deviceID = "";	
	/**
	 * When true, the intent's playlist replaces whatever the service is already holding, even if a
	 * media player exists.
	 */
	private boolean newPlaylist = false;
	/**
	 * Last buffering percent reported by the service; updateSeekBar scales it by seekBar.getMax()
	 * / 100 on its next tick.
	 */
	private int bufferUpdateProgress = 0;	
	
	// Updater
	AudioThumbUpdaterTask audioThumbUpdater = null;	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlUtil.add(this);			
		
		setContentView(R.layout.audioplayer);
		// Setup is skipped entirely when the main app is not running, leaving every view field
		// null; onResume then finishes the screen.
		if (MainActivity.appIsRunning()) {
			imageView = (ImageView)findViewById(R.id.AudioPlayer_imageView);
			songTitle = (TextView)findViewById(R.id.AudioPlayer_songTitle);
			currentTime = (TextView)findViewById(R.id.AudioPlayer_currentTime);
			totalTime = (TextView)findViewById(R.id.AudioPlayer_TotalTime);
			back = (ImageButton)findViewById(R.id.AudioPlayer_back);
			play = (ImageButton)findViewById(R.id.AudioPlayer_play);
			prev = (ImageButton)findViewById(R.id.AudioPlayer_prev);
			next = (ImageButton)findViewById(R.id.AudioPlayer_next);
			seekBar = (SeekBar)findViewById(R.id.AudioPlayer_seekBar);
			seekBar.setOnSeekBarChangeListener(this);
			progressBar = (ProgressBar)findViewById(R.id.AudioPlayer_progressBar);
			progressBar.setVisibility(View.GONE);
			
			items = (ArrayList<AudioInfo>)getIntent().getSerializableExtra("objAudioInfo");
			deviceID = getIntent().getStringExtra("varDeviceID");
			newPlaylist = getIntent().getBooleanExtra("varNewPlaylist", false);
			
			// Created on the UI thread here, so updateSeekBar and every reschedule of it run on
			// that thread and may touch views.
			handler = new Handler();
			
			audioThumbUpdater = new AudioThumbUpdaterTask();
			
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backPressAction();
				}
			});

			// Swaps only the pressed-state artwork; returning false lets the click listener below
			// still receive the tap.
			play.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						if (AudioPlayerService.isPlaying()) {
							play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_stop_2));
						} else {
							play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play_2));
						}
					}
					if(event.getAction() == MotionEvent.ACTION_UP) {
						if (AudioPlayerService.isPlaying()) {
							play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_stop));
						} else {	
							play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play));
						}
					}
					return false;
				}			
			});
			
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The toggle follows the service's state, not the icon: message 3 while
					// playing, message 2 otherwise. The icon is swapped at once instead of waiting
					// for a listener.
					if (AudioPlayerService.isPlaying()) {
						postServiceMessage(3);
						play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play));
					} else {
						postServiceMessage(2);
						play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_stop));
					}					
				}
			});
			
			prev.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						prev.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_back_2));
					}
					if(event.getAction() == MotionEvent.ACTION_UP) {
						prev.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_back));
					}
					return false;
				}			
			});
	
			prev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {			
					// Taps are ignored while the service is preparing, so repeated presses cannot
					// stack skips during a load.
					if (!AudioPlayerService.isPreparing()) {
						songTitle.setText(AudioPlayerService.getSongTitle());				
						songTitle.setSelectAllOnFocus(true);
						
						currentTime.setText("00:00");
						totalTime.setText("00:00");
						seekBar.setProgress(0);
						seekBar.setSecondaryProgress(0);
						
						// Clear play time first..
						postServiceMessage(6, 0);
						// Message 4 moves back; the next button uses the same reset sequence but
						// sends message 5.
						postServiceMessage(4);	
					}								
				}
			});
			
			next.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						next.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_next_2));
					}
					if(event.getAction() == MotionEvent.ACTION_UP) {
						next.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_next));
					}
					return false;
				}			
			});			
			
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!AudioPlayerService.isPreparing()) {
						songTitle.setText(AudioPlayerService.getSongTitle());				
						songTitle.setSelectAllOnFocus(true);
						
						currentTime.setText("00:00");
						totalTime.setText("00:00");	
						seekBar.setProgress(0);
						seekBar.setSecondaryProgress(0);
						
						// Clear play time first..
						postServiceMessage(6, 0);		
						postServiceMessage(5);	
					}
				}
			});
			
			// Start to play a audio
			// So, we need to create a audio thumbnail for the audio...
			AudioPlayerService.setOnMusicPreparingListener(new AudioPlayerService.OnMusicPreparingListener() {	
				@Override
				public void OnMusicPreparing() {
					showLoading(true);
					
					// Each preparing event restarts the cover-art fetch for the current track;
					// start interrupts a fetch still marked running.
					audioThumbUpdater.start(AudioPlayerService.getShareLink(AudioPlayerService.getAudioInfo()));
				}
			});

			// Music player is started..			
			AudioPlayerService.setOnMusicStartedListener(new AudioPlayerService.OnMusicStartedListener() {				
				@Override
				public void OnMusicStarted() {
					// Polling has to be restarted here because updateSeekBar stops rescheduling
					// itself as soon as the service is not playing.
					handler.post(updateSeekBar);								
					play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_stop));
				}
			});			
			
			// Music player is paused..
			AudioPlayerService.setOnMusicPausedListener(new AudioPlayerService.OnMusicPausedListener() {					
				@Override
				public void OnMusicPaused() {
					// Sends the bar's current progress with message 6, the same id the seek
					// handler uses to pass a position.
					postServiceMessage(6, seekBar.getProgress());					
					play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play));	
				}
			});	

			// Music player is prepared ok..
			AudioPlayerService.setOnMusicPreparedListener(new AudioPlayerService.OnMusicPreparedListener() {
				@Override
				public void OnMusicPrepared(String songName) {
					// The duration becomes the bar's max, so progress, secondary progress and
					// getCurrentPosition share one scale.
					seekBar.setMax(AudioPlayerService.getDuration());							
					handler.post(updateSeekBar);
					
					showLoading(false);
					
					if (AudioPlayerService.isPlaying()) {
						play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_stop));
					} else {
						play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play));
					}

					songTitle.setText(songName);
					songTitle.setSelectAllOnFocus(true);
				}
			});			

			// Music player is buffering..
			AudioPlayerService.setOnMusicBufferingUpdateListener(new AudioPlayerService.OnMusicBufferingUpdateListener() {
				@Override
				public void OnMusicBufferingUpdate(int percent) {
					bufferUpdateProgress = percent;
				}
			});		

			// Music player is error..
			AudioPlayerService.setOnMusicErrorListener(new AudioPlayerService.OnMusicErrorListener() {	
				@Override
				public boolean OnMusicError(int what, int extra) {		
					// On an error, messages 1 and 7 are sent and the UI is reset. The dialog then
					// offers Cancel, which stops the service and closes the screen, or OK, which
					// opens the share link in another app.
					postServiceMessage(1);

					postServiceMessage(7);					
						
					play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play));
					showLoading(false);
					
					AlertDialog.Builder alertDlg = new AlertDialog.Builder(AudioPlayerActivity.this);
					alertDlg.setMessage(getString(R.string.lang_AudioPlayer_dlgMsgNotStream));
					alertDlg.setNegativeButton(getString(R.string.lang_AudioPlayer_btnCancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();								
							postServiceMessage(11, 0);
							stopService(new Intent(AudioPlayerActivity.this, AudioPlayerService.class));
							finish();
						}
					});
					alertDlg.setNeutralButton(getString(R.string.lang_AudioPlayer_btnOk), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							Intent it = new Intent(Intent.ACTION_VIEW);
					        it.setDataAndType(Uri.parse(AudioPlayerService.getAudioInfo().shareLink), "*/*");
					        // Request code 102 is matched in onActivityResult, which stops the
					        // service and closes this screen whatever the other app returns.
					        startActivityForResult(it, 102);	
						}
					});
					alertDlg.show();						
					
					return true;
				}
			});
			
			// I'm out of the player...
			postServiceMessage(11, 0);			
			// Three cases: no media player yet, or an existing player with a new playlist, both
			// load the intent's list; otherwise the display is rebuilt from the track the service
			// already holds. The whole block is bracketed by message 11 with 0 before and 1 after.
			if (AudioPlayerService.mediaPlayer == null) {
				songTitle.setText(items.get(0).title);				
				songTitle.setSelectAllOnFocus(true);
			
				// Order sent: the list (9), the device id (10), then message 8 with value 0.
				postServiceMessage(9, items);		
				postServiceMessage(10, deviceID);
				postServiceMessage(8, 0);		
			} else if (AudioPlayerService.mediaPlayer != null && newPlaylist) {
				songTitle.setText(items.get(0).title);				
				songTitle.setSelectAllOnFocus(true);
			
				postServiceMessage(9, items);		
				postServiceMessage(10, deviceID);
				postServiceMessage(8, 0);	
			} else {
				// Existing player and no new list: title, play icon, duration and position are
				// copied from the service instead of starting over.
				String title = AudioPlayerService.getSongTitle();
				
				// Update UI..
				songTitle.setText(title);				
				songTitle.setSelectAllOnFocus(true);					
				if (AudioPlayerService.isPlaying()) {
					play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_stop));
				} else {
					play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play));							
				}
				
				seekBar.setMax(AudioPlayerService.getDuration());
				seekBar.setProgress(AudioPlayerService.getCurrentPosition());
				currentTime.setText(showTime(AudioPlayerService.getCurrentPosition()));
				totalTime.setText(showTime(AudioPlayerService.getDuration()));

				// Update seekbar
				handler.post(updateSeekBar);	
				
				audioThumbUpdater.start(AudioPlayerService.getShareLink(AudioPlayerService.getAudioInfo()));
			}
			
			// I'm in the player...
			postServiceMessage(11, 1);
		}
	}

	/**
	 * Only request code 102 is handled, and its result code and data are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
	        case 102:
	        {
				postServiceMessage(11, 0);
				stopService(new Intent(AudioPlayerActivity.this, AudioPlayerService.class));
				finish();   
				
				break;
	        }       
        }
	}	
		
	/**
	 * Every command travels as the "varMessage" extra of a startService intent; the overloads
	 * below add "objAudioInfo", "varValue" or "varString".
	 */
	private void postServiceMessage(int msgid) {
		Intent it = new Intent(AudioPlayerActivity.this, AudioPlayerService.class);
		it.putExtra("varMessage", msgid);
		startService(it);		
	}	
	
	public void onResume() {
		super.onResume();

		// Covers a screen recreated after the app stopped running; onCreate left its views unset
		// in that case.
		if (!MainActivity.appIsRunning()) {
			finish();
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		// handler is non-null only when onCreate ran its setup, so this check also decides whether
		// the listeners are cleared.
		if (handler != null) {
			handler.removeCallbacks(updateSeekBar);
			// The service plays on without this screen: it no longer calls into its views and dialogs.
			AudioPlayerService.clearListeners();
		}
		
		if (progressDialog != null && progressDialog.isShowing()) 
			progressDialog.dismiss();
		
		ActivityStackControlUtil.remove(this);		
	}
	
	/**
	 * Shows a modal progress dialog, then decides on a worker thread. When the service is neither
	 * playing nor preparing it sends message 11 with 0 and stops the service; otherwise it sends
	 * 11 with 1 and leaves playback running.
	 */
	private void backPressAction() {
		progressDialog = new MyProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressText(getString(R.string.lang_AudioPlayer_dlgMsgBackToList));
		progressDialog.setProgressBarVisibility(View.GONE);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		
		Thread myThread = new Thread() {
			public void run() {
				// When playing, just set the status to background..
				if (!AudioPlayerService.isPlaying() && !AudioPlayerService.isPreparing()) {
					postServiceMessage(11, 0);
					stopService(new Intent(AudioPlayerActivity.this, AudioPlayerService.class));
				} else {
					postServiceMessage(11, 1);
				}				
				
				finish();
			}
		};
		myThread.start();
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through backPressAction and returns false; every other key keeps the
		// default handling.
		boolean ret = true;
		
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:			
				backPressAction();
				ret = false;
				break;
			default:
				ret =  super.onKeyDown(keyCode, event);
				break;
		}
		
		return ret;
	}	
	
	private void postServiceMessage(int msgid, ArrayList<AudioInfo> arrayAudioInfo) {
		Intent it = new Intent(AudioPlayerActivity.this, AudioPlayerService.class);				
		it.putExtra("varMessage", msgid);
		it.putExtra("objAudioInfo", arrayAudioInfo);		
		startService(it);			
	}	
	
	private void postServiceMessage(int msgid, int value) {
		Intent it = new Intent(AudioPlayerActivity.this, AudioPlayerService.class);				
		it.putExtra("varMessage", msgid);
		it.putExtra("varValue", value);		
		startService(it);		
	}
	
	private void postServiceMessage(int msgid, String value) {
		Intent it = new Intent(AudioPlayerActivity.this, AudioPlayerService.class);				
		it.putExtra("varMessage", msgid);
		it.putExtra("varString", value);		
		startService(it);		
	}
	
	/**
	 * Reschedules itself every 300 ms only while playing. Buffer example: 40 percent with a max of
	 * 180000 gives secondary progress 40 * 180000 / 100 = 72000. The spinner shows when playback
	 * has passed the buffered point.
	 */
	Runnable updateSeekBar = new Runnable() {
		public void run() {		
			if (AudioPlayerService.isPlaying()) {
				seekBar.setProgress(AudioPlayerService.getCurrentPosition());				
				currentTime.setText(showTime(AudioPlayerService.getCurrentPosition()));
				totalTime.setText(showTime(AudioPlayerService.getDuration()));
				seekBar.setSecondaryProgress(bufferUpdateProgress * seekBar.getMax() / 100);
				showLoading(seekBar.getProgress() > 0 && seekBar.getProgress() > seekBar.getSecondaryProgress());
				
				handler.postDelayed(updateSeekBar, 300);
			}		
		}
	};	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {	
		// Runs for programmatic changes too, so each updateSeekBar tick and each drag refresh the
		// label.
		currentTime.setText(showTime(seekBar.getProgress()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A seek is sent only when the service is not preparing and is either playing or paused;
		// otherwise a drag moves just the bar.
		boolean isPreparing = AudioPlayerService.isPreparing();
		boolean isPlaying = AudioPlayerService.isPlaying();
		boolean isPaused = AudioPlayerService.isPaused();		
		
		if ((!isPreparing && isPlaying) || (!isPreparing && isPaused)) {
			postServiceMessage(6, seekBar.getProgress());
		}
	}
	
	/**
	 * Turns milliseconds into mm:ss, or h:mm:ss from one hour on: 3725000 ms is 3725 s, which is
	 * 62 min 5 s, shown as "1:02:05".
	 */
	private String showTime(int time) {
        time /= 1000;
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute %= 60;

        return hour > 0 ? String.format("%d:%02d:%02d", hour, minute, second) : String.format("%02d:%02d", minute, second);
    }
	
	/**
	 * The spinner and the current-time label share one slot, so exactly one of them is visible.
	 */
	private void showLoading(boolean loading) {
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		currentTime.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	/**
	 * Built during field initialization on the thread that creates the activity, so imageView is
	 * updated on that thread. A null bitmap falls back to the default artwork.
	 */
	Handler ThumbUpdaterHandler = new Handler() {		
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_ID_UPDATE_THUMB) {
				Bitmap bmp = (Bitmap)msg.obj;
				
				if (bmp != null) {
					imageView.setImageBitmap(bmp);
				} else {
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_thumbs));						
				}
			}
		
			super.handleMessage(msg);
		}		
	};	

	/**
	 * Keeps at most one worker reference; start interrupts a previous worker still flagged running
	 * before launching the replacement.
	 */
	private class AudioThumbUpdaterTask {
		private MyThread myThread = null;			
		
		public void start(String URL) {			
			if (myThread != null) {
				if (myThread.isRunning()) {
					myThread.abort();
				}
			}			
				
			myThread = new MyThread(URL);
			myThread.start();
		}		
		
		private class MyThread extends Thread {
			private String dataURL = "";
			/**
			 * Volatile so that isRunning, called from start on the UI thread, sees the flag
			 * written by the worker thread.
			 */
			private volatile boolean running = false;		

			public MyThread(String dataURL) {
				this.dataURL = dataURL;
			}
			
			public boolean isRunning() { 
				return this.running;		
			}	
			
			public synchronized void abort() {
				if (this.running)
					interrupt();
			}	
			
			/**
			 * Clears the running flag only; it does not stop the thread.
			 */
			public void destroy() {
				this.running = false;
			}
				
			public void run() {
				this.running = true;
				
				// The fetch runs off the UI thread, and its result, null included, is always
				// posted back.
				Bitmap bmp = getAudioThumbnail(dataURL);
				
				Message msg = new Message();
				msg.what = MSG_ID_UPDATE_THUMB;
				msg.obj = bmp;
				ThumbUpdaterHandler.sendMessage(msg);
		
				this.running = false;
			}
		}
	}			
	
	/**
	 * Returns null when the SDK level is below 10, the URL is blank, the file has no embedded
	 * picture, or the retriever throws a RuntimeException.
	 */
	private Bitmap getAudioThumbnail(String URL) {	
    	Bitmap bitmap = null;
			if (Build.VERSION.SDK_INT >= 10) {
				if (URL.trim().length() > 0) {
					MediaMetadataRetriever mm = null;
			    	mm = new MediaMetadataRetriever();
	    			try {
	    				if (Build.VERSION.SDK_INT >= 14) {
	    					// From API 14 the overload taking a header map is used, here with an
	    					// empty map.
	    					mm.setDataSource(URL, new HashMap<String, String>());
	    				} else {
	    					mm.setDataSource(URL);		    					
	    				}	    				
	    				
						byte[] buffer = mm.getEmbeddedPicture();
						if (buffer != null) {
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inJustDecodeBounds = false;
							// Each side is divided by 4, so 1200x1200 art decodes to 300x300, one
							// sixteenth of the pixels.
							opts.inSampleSize = 4; // 1/4 of original size
							
							bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opts);
						} 
					} catch (RuntimeException ex) {
						ex.printStackTrace();
						bitmap = null;
					}
					// Release is attempted after both a successful read and a caught failure.
					if (mm != null)
						try {
							mm.release();
						} catch (java.io.IOException e) {
							e.printStackTrace();
						}
				}
			}		
			
		return bitmap;
	}	     
}
