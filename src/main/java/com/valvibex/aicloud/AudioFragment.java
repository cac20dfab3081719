/*
 * Shows an audio player screen for the playlist passed in the fragment arguments, and drives
 * AudioPlayerService by sending it start-service intents. Each intent carries an integer code in
 * the varMessage extra and, optionally, one value. onCreate reads the device ID, the playlist and
 * the new-playlist flag. onCreateView builds the views once, fills the list adapter and registers
 * the service callbacks, then either hands the playlist to the service or redraws the screen from
 * what the service is already playing. Service callbacks and the updateSeekBar runnable keep the
 * title, play button, seek bar, times and list markers in step, while AudioThumbUpdaterTask loads
 * cover art on a worker thread and posts it back through ThumbUpdaterHandler.
 */
package com.valvibex.aicloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as its own list item listener and seek bar listener; the seek bar callbacks update the
 * time label and send seeks to the service.
 */
@SuppressWarnings("deprecation")
public class AudioFragment extends Fragment implements AdapterView.OnItemClickListener,  SeekBar.OnSeekBarChangeListener {
    
    /**
     * Message codes that the handle Handler switches on. A message with ID_MSG_LIST_CLICK must
     * carry an Integer list position in msg.obj, or it is ignored.
     */
    private static final int ID_MSG_BTN_PREV 		= 0x0001;
    private static final int ID_MSG_BTN_PLAY 		= 0x0002;
    private static final int ID_MSG_BTN_NEXT 		= 0x0003;
    private static final int ID_MSG_LIST_CLICK 		= 0x0004;
    
    /**
     * The only what value that ThumbUpdaterHandler acts on; it passes any other message to the
     * base class unchanged.
     */
    private static final int MSG_ID_UPDATE_THUMB = 0x0065;
    
    /**
     * Inflated on the first onCreateView and kept afterwards, so a later call reuses the same
     * views and the same find-view fields below.
     */
    private View view                       = null;
    private ListView listView               = null;
    /**
     * Created in onCreate, before any views exist, and filled from items the first time the view
     * is inflated.
     */
    private AudioListAdapter listadapter    = null;
    /**
     * Sent to the service with code 10 whenever a playlist is handed over.
     */
    private String deviceID                 = "";
    private CombineMedia combineMedia       = null;
    /**
     * When true and a player already exists, onCreateView resends the playlist and starts from
     * index 0 instead of redrawing from the current service state.
     */
    private boolean newPlaylist             = false;
    /**
     * Taken from CombineMedia.object in onCreate. It must hold at least one entry when a playlist
     * is started, because its first title is shown right away.
     */
    private ArrayList<AudioInfo> items 		= null;

    private ImageButton audio_back 			= null;
    private FrameLayout titleFrame      	= null;
    private TextView songTitle              = null;

    private ImageView coverPage             = null;
    private ImageButton btn_prev            = null;
    private ImageButton btn_play            = null;
    private ImageButton btn_next            = null;
    private SeekBar seekBar                 = null;
    private TextView currentTime            = null;
    private ProgressBar progressBar         = null;
    private TextView TotalTime              = null;
    /**
     * Created only by backPressAction; onDestroy dismisses it if it is still showing.
     */
    private MyProgressDialog progressDialog = null;
    /**
     * Last buffering percent, 0 to 100, reported by the service; updateSeekBar scales it to the
     * seek bar range on its next run.
     */
    private int bufferUpdateProgress        = 0;

    /**
     * Created on the main thread in onCreateView and used to schedule updateSeekBar.
     */
    private Handler handler                 = null;
    private AudioThumbUpdaterTask audioThumbUpdater = null;

    /**
     * Starts as the shared no-op listener, so calls made before attach or after detach do nothing.
     */
    private OnDefaultDetailListener mOnDefaultDetailListener = sOnDefaultDetailListener;
    /**
     * Static, so it is shared by every instance; it is set in onActivityCreated.
     */
    public static Context context = null;
    
    /**
     * Static and set in onAttach; every service intent, the error dialog and each finish call go
     * through it.
     */
    public static Activity myActivity = null;
    
    /**
     * The hosting activity must implement this. In two-pane mode it is called with true after
     * playback is stopped from the error dialog or the external viewer returns.
     */
    public interface OnDefaultDetailListener {
    	void OnDefaultDetail(boolean DefaultDetail);
    }
    
    /**
     * Default listener with an empty body, used whenever no activity is attached.
     */
    private static OnDefaultDetailListener sOnDefaultDetailListener = new OnDefaultDetailListener() {
    	@Override
        public void OnDefaultDetail(boolean DefaultDetail)
        {
    		// nothing..
        }
    };
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the activity does not implement OnDefaultDetailListener.
        mOnDefaultDetailListener = (OnDefaultDetailListener) activity;

        // For audio playing.
        myActivity = activity;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();

        // Puts back the no-op listener, so later callbacks do not reach the detached activity.
        mOnDefaultDetailListener = sOnDefaultDetailListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = new Bundle(); 

        // The new Bundle above is replaced at once; the arguments must have been set with
        // setArguments, since a null result would make the reads below throw.
        args = getArguments();

        deviceID     = args.getString("deviceID");
        combineMedia = (CombineMedia)args.getSerializable("CombineMedia");
        newPlaylist  = args.getBoolean("NewPlaylist", false);

        listadapter=new AudioListAdapter(getActivity());
        // Unchecked cast: the serialized CombineMedia must hold an ArrayList of AudioInfo in its
        // object field.
        items = (ArrayList<AudioInfo>)combineMedia.object;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stored in the static field, so the last created instance's activity is the one that
        // field holds.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // Only the first call inflates and wires the layout; later calls reuse the kept view.
        if (view == null) {
            view = inflater.inflate(R.layout.audio, container, false);
            
            audio_back = (ImageButton) view.findViewById(R.id.audio_back);
            titleFrame = (FrameLayout) view.findViewById(R.id.titleFrame);
            songTitle = (TextView) view.findViewById(R.id.songTitle);
            
            coverPage = (ImageView) view.findViewById(R.id.coverPage);
            btn_prev = (ImageButton) view.findViewById(R.id.btn_prev);
            btn_play = (ImageButton) view.findViewById(R.id.btn_play);
            btn_next = (ImageButton) view.findViewById(R.id.btn_next);
            listView = (ListView) view.findViewById(R.id.listView);
            seekBar = (SeekBar) view.findViewById(R.id.seekBar);
            currentTime = (TextView) view.findViewById(R.id.currentTime);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            TotalTime = (TextView) view.findViewById(R.id.TotalTime);
            
            handler = new Handler();
            audioThumbUpdater = new AudioThumbUpdaterTask();
            seekBar.setOnSeekBarChangeListener(this);
            progressBar.setVisibility(View.GONE);
            // In two-pane mode the back button is hidden.
            if(MainActivity.mTwoPane) {
            	audio_back.setVisibility(View.GONE);
            }

            listView.setAdapter(listadapter);
            listView.setOnItemClickListener(this);
            listView.setDivider(null);
            listView.setFastScrollEnabled(true);
            listView.setSelector(getResources().getDrawable(R.color.full_transparent));

            // index rises along with i, so each track goes to the same position it has in items;
            // GONE hides every play marker until the playing track is known.
            int index = 0;
            listadapter.clear();
            for (int i = 0; i < items.size(); i++) {
                listadapter.insert_audiolist(index++, View.GONE, items.get(i).title, items.get(i));
            }
            listadapter.notifyDataSetChanged();
        }
        else {
            // The kept view may still be attached to its previous container. Android allows a view
            // only one parent, so it is removed here before it is returned again.
            final ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        
        // Runs on every call, so the list or the title frame is shown to match the current
        // orientation.
        initialView();
        
        btn_prev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Taps are ignored while the service reports it is preparing. The title is the
                // service's current one; the times and both seek bar progress values are reset
                // locally before codes 6 with 0 and then 4 are sent.
                if (!AudioPlayerService.isPreparing()) {
                    songTitle.setText(AudioPlayerService.getSongTitle());
                    songTitle.setSelectAllOnFocus(true);
                    currentTime.setText("00:00");
                    TotalTime.setText("00:00");
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                    postServiceMessage(6, 0);
                    postServiceMessage(4);
                }
            }

        });

        btn_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The icon is switched at once, without waiting for the service; the started and
                // paused callbacks set it again later.
                if(AudioPlayerService.isPlaying()) {
                    postServiceMessage(3);
                    btn_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play));
                    
                }
                else {
                    postServiceMessage(2);                    
                    btn_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_stop));
                }

            }

        });

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!AudioPlayerService.isPreparing()) {
                    songTitle.setText(AudioPlayerService.getSongTitle());
                    songTitle.setSelectAllOnFocus(true);
                    currentTime.setText("00:00");
                    TotalTime.setText("00:00");
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                    postServiceMessage(6, 0);
                    postServiceMessage(5);  
                }
            }

        });
        
        audio_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressAction();
            }
        });
        
        // Registers the same orientation handler with MainActivity in two-pane mode and with
        // DetailActivity otherwise. Landscape shows the list and hides the title frame, portrait
        // does the opposite, and any other orientation leaves both unchanged.
        if(MainActivity.mTwoPane){
        	MainActivity.SetOnConfigChanged(new MainActivity.onConfigChangedListener() {
	 			@Override
	 			public void onConfigChanged(Configuration newConfig){
	 				if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	                    listView.setVisibility(View.VISIBLE);
	                	titleFrame.setVisibility(View.GONE);
	                }
	                else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	                	 listView.setVisibility(View.GONE);
	                     titleFrame.setVisibility(View.VISIBLE);
	                }
	 			}
        	});
        }
        else {
        	DetailActivity.SetOnConfigChanged(new DetailActivity.onConfigChangedListener() {
	 			@Override
	 			public void onConfigChanged(Configuration newConfig){
	 				if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	                    listView.setVisibility(View.VISIBLE);
	                	titleFrame.setVisibility(View.GONE);
	                }
	                else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	                	 listView.setVisibility(View.GONE);
	                     titleFrame.setVisibility(View.VISIBLE);
	                }
	 			}
        	});
        }
        
        // These service listeners are set again on every onCreateView, so they use this instance's
        // current views; onDestroy lets them go unless a newer screen has set its own.
        listening = this;
        // The listeners below run when the service reports playback events, and each one updates
        // this instance's current views.
        AudioPlayerService.setOnMusicPreparingListener(new AudioPlayerService.OnMusicPreparingListener() {

            @Override
            public void OnMusicPreparing() {
                // Swaps the current-time label for the spinner until the prepared or error
                // callback calls showLoading(false).
                showLoading(true);
                // Only streamed files need their cover fetched
                if (AudioPlayerService.getAudioInfo().SDpath.length() <= 0) {
                    audioThumbUpdater.start(AudioPlayerService.getShareLink(AudioPlayerService.getAudioInfo()));
                }
            }

        });

        AudioPlayerService.setOnMusicStartedListener(new AudioPlayerService.OnMusicStartedListener() {

            @Override
            public void OnMusicStarted() {
                // updateSeekBar posts itself again only while the service is playing, so it is
                // posted here to restart the loop after a pause or a new track.
                handler.post(updateSeekBar);
                if(isAdded()) {
                    btn_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_stop));
                }

            }

        });

        AudioPlayerService.setOnMusicPausedListener(new AudioPlayerService.OnMusicPausedListener() {

            @Override
            public void OnMusicPaused() {
                // Sends code 6 with the current seek bar position when the service reports a
                // pause.
                postServiceMessage(6, seekBar.getProgress());
                
                if(isAdded()) {
                    btn_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play));
                }
            }

        });

        AudioPlayerService.setOnMusicPreparedListener(new AudioPlayerService.OnMusicPreparedListener() {

            @Override
            public void OnMusicPrepared(String SongTitle) {
                // The maximum is the duration in milliseconds, so the positions from
                // getCurrentPosition fit the bar directly and showTime can format them.
                seekBar.setMax(AudioPlayerService.getDuration());
                
                handler.post(updateSeekBar);
                showLoading(false);
                
                // The icon is changed here only when the service is already playing; otherwise it
                // keeps its current drawable.
                if (AudioPlayerService.isPlaying()) {
                    if(isAdded()) {
                        btn_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_stop));
                    }
                    else if(isAdded()) {
                        btn_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play));
                    }
                }

                // Only now does the title switch to the new track, since the button handlers still
                // show the previous title.
                songTitle.setText(SongTitle);
                songTitle.setSelectAllOnFocus(true);

                // Marks only the row whose index equals the service's play index. An index outside
                // the list leaves every marker hidden.
                for (int i = 0; i < listadapter.lenght(); i++) {
                    if (i == AudioPlayerService.getPlayIndex()) {
                        listadapter.getItem(i).imagePlay_visible = View.VISIBLE;
                    }
                    else {
                        listadapter.getItem(i).imagePlay_visible = View.GONE;
                    }
                }
                listadapter.notifyDataSetChanged();
                
            }
        });

        AudioPlayerService.setOnMusicBufferingUpdateListener(new AudioPlayerService.OnMusicBufferingUpdateListener() {

            @Override
            public void OnMusicBufferingUpdate(int percent) {
                // Only stored here; the next updateSeekBar run turns it into secondary progress.
                bufferUpdateProgress = percent;
            }
        });

        AudioPlayerService.setOnMusicErrorListener(new AudioPlayerService.OnMusicErrorListener() {

            @Override
            public boolean OnMusicError(int what, int extra) {
                // Sends code 1 and then code 7, resets the play icon and hides the spinner before
                // any dialog is shown.
                postServiceMessage(ID_MSG_BTN_PREV);
                postServiceMessage(7);
                if(isAdded()) {
                    btn_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play));
                }
                
                showLoading(false);
                
                // hadShowErrorDialog keeps further errors from stacking dialogs while one is open;
                // either button clears it.
                if (hadShowErrorDialog == false && myActivity != null) {  
                	
                    AlertDialog.Builder alertDlg = new AlertDialog.Builder(myActivity);  
                    alertDlg.setMessage(getString(R.string.lang_Audio_NotStream));  
                    alertDlg.setNegativeButton(getString(R.string.lang_Ausio_btnCancel), new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface dialog, int i) {  
                            dialog.dismiss();  
                            hadShowErrorDialog = false;
                             
                            // Cancel sends code 11 with 0 and stops the service. In single-pane
                            // mode it then finishes the activity; in two-pane mode it asks the
                            // host for the default detail view.
                            postServiceMessage(11, 0);
                            myActivity.stopService(new Intent(myActivity, AudioPlayerService.class));
                            if(!MainActivity.mTwoPane) {
                                myActivity.finish();
                            }
                            else {
                                mOnDefaultDetailListener.OnDefaultDetail(true);
                            }
                        }  
                    });  
                    alertDlg.setNeutralButton(getString(R.string.lang_Audio_btnOK), new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface dialog, int i) {  
                            dialog.dismiss();
                            hadShowErrorDialog = false;
                            
                            Intent it = new Intent(android.content.Intent.ACTION_VIEW);
                            it.setDataAndType(Uri.parse(AudioPlayerService.getAudioInfo().shareLink), "*/*");
                            startActivityForResult(it, 102);
                        }  
                    });  
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    alertDlg.setCancelable(false);  
                    alertDlg.show();
                    
                    hadShowErrorDialog = true;
                }  
                return true;
            }
        });
        
        // Setup is bracketed by code 11 with 0 here and code 11 with 1 at the end of this method.
        postServiceMessage(11, 0);
        // Three cases. With no player yet, or with a player and newPlaylist set, the screen marks
        // row 0 and sends the playlist (code 9), the device ID (code 10) and code 8 with index 0.
        // Otherwise it redraws from the running service.
        if (AudioPlayerService.mediaPlayer == null) {
            songTitle.setText(items.get(0).title);
            songTitle.setSelectAllOnFocus(true);
            
            for (int i = 0; i < listadapter.lenght(); i++) {
                if (i == 0) {
                    listadapter.getItem(i).imagePlay_visible = View.VISIBLE;
                }
                else {
                    listadapter.getItem(i).imagePlay_visible = View.GONE;
                }
            }
            listadapter.notifyDataSetChanged();
            
            postServiceMessage(9, items);
            postServiceMessage(10, deviceID);
            postServiceMessage(8, 0);
        }
        else if (AudioPlayerService.mediaPlayer != null && newPlaylist) {
            songTitle.setText(items.get(0).title);
            songTitle.setSelectAllOnFocus(true);
            
            for (int i = 0; i < listadapter.lenght(); i++) {
                if (i == 0) {
                    listadapter.getItem(i).imagePlay_visible = View.VISIBLE;
                }
                else {
                    listadapter.getItem(i).imagePlay_visible = View.GONE;
                }
            }
            listadapter.notifyDataSetChanged();
            
            postServiceMessage(9, items);
            postServiceMessage(10, deviceID);
            postServiceMessage(8, 0);
        }
        else {
            // Redraw branch: the paused state and any other non-playing state both show the play
            // icon.
            songTitle.setText(AudioPlayerService.getSongTitle());
            songTitle.setSelectAllOnFocus(true);
            for (int i = 0; i < listadapter.lenght(); i++) {
                if (i == AudioPlayerService.getPlayIndex()) {
                    listadapter.getItem(i).imagePlay_visible = View.VISIBLE;
                }
                else {
                    listadapter.getItem(i).imagePlay_visible = View.GONE;
                }
            }
            listadapter.notifyDataSetChanged();
            
            if(AudioPlayerService.isPlaying()) {
                if(isAdded()) {
                    btn_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_stop));
                }
            }
            else if(AudioPlayerService.isPaused()) {
                if(isAdded()) {
                    btn_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play));
                }
            }
            else {
                if(isAdded()) {
                    btn_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play));
                }
            }
            
            // Reads the position and duration directly, so the screen is right before any callback
            // arrives. It then restarts the seek bar loop and fetches the cover again for streamed
            // tracks.
            seekBar.setMax(AudioPlayerService.getDuration());
            seekBar.setProgress(AudioPlayerService.getCurrentPosition());
            currentTime.setText(showTime(AudioPlayerService.getCurrentPosition()));
            TotalTime.setText(showTime(AudioPlayerService.getDuration()));
            handler.post(updateSeekBar);
            if (AudioPlayerService.getAudioInfo().SDpath.length() <= 0) {
                audioThumbUpdater.start(AudioPlayerService.getShareLink(AudioPlayerService.getAudioInfo()));
            }
            
        }
       
        postServiceMessage(11, 1);
        
        return view;
    }

    // Called when the fragment's list item is clicked

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Like the buttons, this is ignored while the service is preparing. The clicked position
        // goes to the service with code 8, and the title shown stays the old one until
        // OnMusicPrepared replaces it.
        if (!AudioPlayerService.isPreparing()) {
            
            songTitle.setText(AudioPlayerService.getSongTitle());
            songTitle.setSelectAllOnFocus(true);
            currentTime.setText("00:00");
            TotalTime.setText("00:00");
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);

            postServiceMessage(6, 0);
            postServiceMessage(8, position);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Same rule as the configuration listeners: landscape shows the list, portrait shows the title
     * frame, and any other value leaves the inflated visibility.
     */
    private void initialView() {
        
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                listView.setVisibility(View.VISIBLE);
                titleFrame.setVisibility(View.GONE);
            }
            else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                listView.setVisibility(View.GONE);
                titleFrame.setVisibility(View.VISIBLE);
            }
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // 102 is the request code of the error dialog's OK button. Whatever resultCode the viewer
        // returns, playback is stopped the same way as with the dialog's cancel button.
        switch (requestCode) {  
            case 102:  
            	postServiceMessage(11, 0);
            	myActivity.stopService(new Intent(myActivity, AudioPlayerService.class));
                if(!MainActivity.mTwoPane) {
                    myActivity.finish();
                }
                else {
                    mOnDefaultDetailListener.OnDefaultDetail(true);
                }
                break;  
            default:  
                break;  
        }  
    }  
    
    /**
     * Each overload starts the service, or reaches it if it is already running, with one intent,
     * and the code always goes in the varMessage extra. myActivity must already be set.
     */
    private void postServiceMessage(int varMessage) {
        Intent intent = new Intent(myActivity, AudioPlayerService.class); 
        intent.putExtra("varMessage", varMessage); 
        myActivity.startService(intent);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Closes the back-press dialog if this screen goes away while it is still showing.
    	if(progressDialog!=null && progressDialog.isShowing())
    	{
    		progressDialog.dismiss();
    		
    	}
    	// The service plays on without this screen: it no longer calls into its views and dialogs.
    	if (listening == this) {
    		listening = null;
    		AudioPlayerService.clearListeners();
    	}
    }
    
    /**
     * Shows a non-cancelable indeterminate dialog, then decides on a new thread. If the service is
     * playing or preparing, it sends code 11 with 1 and finishes, leaving the service running.
     * Otherwise it sends code 11 with 0, stops the service and finishes.
     */
    private void backPressAction() {
        progressDialog = new MyProgressDialog(myActivity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressText(getString(R.string.lang_Audio_TextBack));
        progressDialog.setProgressBarVisibility(View.GONE);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        Thread myThread=new Thread(){
            @Override
            public void run()
            {
                if (AudioPlayerService.isPlaying() || AudioPlayerService.isPreparing()) {
                    postServiceMessage(11, 1);
                    myActivity.finish();
                }
                else {
                    postServiceMessage(11, 0);
                    myActivity.stopService(new Intent(myActivity, AudioPlayerService.class));
                    myActivity.finish();
                }
            }
        };

        myThread.start();

    }
    /**
     * Carries the playlist in the objAudioInfo extra; it is used with code 9.
     */
    private void postServiceMessage(int varMessage, ArrayList<AudioInfo> objAudioInfo) {
        Intent intent = new Intent(myActivity, AudioPlayerService.class); 
        intent.putExtra("varMessage", varMessage); 
        intent.putExtra("objAudioInfo", objAudioInfo);
        myActivity.startService(intent);
    }
  
    /**
     * Carries an int in the varValue extra; it is used with codes 6, 8 and 11.
     */
    private void postServiceMessage(int varMessage, int varValue) {
        Intent intent = new Intent(myActivity, AudioPlayerService.class); 
        intent.putExtra("varMessage", varMessage); 
        intent.putExtra("varValue", varValue);
        myActivity.startService(intent);
    }

    /**
     * Carries a string in the varString extra; it is used with code 10 for the device ID.
     */
    private void postServiceMessage(int varMessage, String varString) {
        Intent intent = new Intent(myActivity, AudioPlayerService.class); 
        intent.putExtra("varMessage", varMessage); 
        intent.putExtra("varString", varString);
        myActivity.startService(intent);
    }
  
    /**
     * Per instance, so a newly created screen starts with no dialog marked as shown.
     */
    private boolean hadShowErrorDialog = false;
    /** The screen whose listeners the service holds. */
    private static AudioFragment listening = null;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user drags and for every setProgress in updateSeekBar alike, so the label
        // follows both.
        currentTime.setText(showTime(seekBar.getProgress()));

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A seek (code 6 with the bar position) is sent only when the service is not preparing and
        // is either playing or paused. Otherwise the drag moves only the bar and the label.
        boolean isPreparing = AudioPlayerService.isPreparing();
        boolean isPlaying = AudioPlayerService.isPlaying();
        boolean isPaused = AudioPlayerService.isPaused();

        if ((!isPreparing && isPlaying) || (!isPreparing && isPaused)) {
            postServiceMessage(6, seekBar.getProgress());
        }

    }
    
    /**
     * Converts milliseconds to "mm:ss", or "h:mm:ss" from one hour on. For example, 125000 ms
     * gives "02:05", and 3725000 ms gives "1:02:05".
     */
    private String showTime(int progress) {
        // Truncates to whole seconds. For 3725000 ms that gives 3725 s, so hours = 1 and seconds =
        // 5; 3725 / 60 = 62 minutes, and 62 mod 60 leaves 2.
        progress /= 1000;
        int hours = progress / 60 / 60;
        int seconds = progress%60;
        progress /= 60;
        progress %= 60;
        int minutes = progress;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes,seconds);
    }

    private void showLoading(boolean isLoading) {
        // Spinner and current-time label are always shown one at a time, never both.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        currentTime.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Keeps at most one thread reference. start interrupts the previous thread if its running flag
     * is set, then starts a new one for the given link.
     */
    private class AudioThumbUpdaterTask {
        
        private class MyThread extends Thread {
            
            private String dataURL = "";
            /**
             * Volatile because run writes it on the worker thread while start reads it on the main
             * thread.
             */
            private volatile boolean running = false;
            
            public MyThread(String dataURL) {
                this.dataURL = dataURL;
            }
            
            public boolean isRunning() {
                return running;
            }
            
            /**
             * Interrupts only while run is between its start and end; a thread that has finished
             * or not begun is left alone.
             */
            public synchronized void abort() {
                if(running) {
                    interrupt();
                }
            }
            
            /**
             * Only clears the flag; the thread itself is not stopped.
             */
            public void destroy() {
                running = false;
            }
            
            /**
             * The message is sent even when the bitmap is null, so the handler can fall back to
             * the default cover.
             */
            public void run() {
                running = true;
                
                Bitmap audioThumb = getAudioThumbnail(dataURL);
                Message msg = new Message();
                msg.what = MSG_ID_UPDATE_THUMB;
                msg.obj = audioThumb;
                ThumbUpdaterHandler.sendMessage(msg);
                
                running = false;
            }
        }
        
        private MyThread myThread = null;
        
        /**
         * Called from the preparing callback and the redraw branch, always with the share link of
         * the service's current track.
         */
        public void start(String dataURL) {
            if(myThread != null && myThread.isRunning()) {
                myThread.abort();
            }
            
            myThread = new MyThread(dataURL);
            myThread.start();
        }
    }
    
    @SuppressLint("NewApi")   
    private Bitmap getAudioThumbnail(String URL){
        Bitmap bm = null; 
        if (Build.VERSION.SDK_INT >= 10 && URL.trim().length() > 0) {
            
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                
                if (Build.VERSION.SDK_INT >= 14) {
                    // On API 14 and up, the overload that takes a header map is used, here with an
                    // empty map.
                    mmr.setDataSource(URL, new HashMap<String, String>());
                }  
                else {
                    mmr.setDataSource(URL);
                }
                
                byte[] data = mmr.getEmbeddedPicture();
                if (data != null) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = false; 
                    opts.inSampleSize = 4;
                    bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    
                }
                
            }
            
            catch (RuntimeException ex) {
                // Do nothing if the file is corrupted or not an audio file
                ex.printStackTrace();
            }
            
            // Releases the retriever whether or not reading succeeded.
            if(mmr!=null) {
                try {
                    mmr.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
            
        }
        
        return bm;
    }
    
    /**
     * Built on the thread that creates the fragment. It runs the same button and list actions as
     * the click listeners, keyed by the ID_MSG codes above.
     */
    Handler handle = new Handler() {
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
                // The previous-track case sends code 6 with 0 and then ID_MSG_LIST_CLICK, whose
                // value is 4, the same code btn_prev sends.
                case ID_MSG_BTN_PREV:
                    
                    songTitle.setText(AudioPlayerService.getSongTitle());
                    songTitle.setSelectAllOnFocus(true);
                    currentTime.setText("00:00");
                    TotalTime.setText("00:00");
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                    postServiceMessage(6, 0);
                    postServiceMessage(ID_MSG_LIST_CLICK);
                    break;
                    
                case ID_MSG_BTN_PLAY:
                    
                    if(AudioPlayerService.isPlaying()) {
                        
                        postServiceMessage(3);
                        btn_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_play));
                    }
                    else {
                        postServiceMessage(2);
                        btn_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_stop));
                    }
                    break;
             
                case ID_MSG_BTN_NEXT:
                    
                    songTitle.setText(AudioPlayerService.getSongTitle());
                    songTitle.setSelectAllOnFocus(true);
                    currentTime.setText("00:00");
                    TotalTime.setText("00:00");
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                    postServiceMessage(6, 0);
                    postServiceMessage(5);
                    break;
                    
                case ID_MSG_LIST_CLICK:
                    
                    // A message without a position does nothing.
                    if (msg.obj != null) {
                        int position = (Integer)msg.obj;
                        
                        songTitle.setText(AudioPlayerService.getSongTitle());
                        songTitle.setSelectAllOnFocus(true);
                        currentTime.setText("00:00");
                        TotalTime.setText("00:00");
                        seekBar.setProgress(0);
                        seekBar.setSecondaryProgress(0);
                        postServiceMessage(6, 0);
                        postServiceMessage(8, position);
                    }
                    break;
                default:
                    break;
            }  
            super.handleMessage(msg);
        } 
    };
    
    /**
     * Runs on the main thread every 300 ms while the service is playing, and stops for good once
     * the fragment is no longer added or playback stops. Buffered progress is the percent scaled
     * to the bar; for example, a 200000 ms track at 50% gives 100000.
     */
    Runnable updateSeekBar = new Runnable() {
        int bufferingProgress = 0;
        @Override
        public void run() {
            if (!isAdded()) return;
            boolean isPlaying = AudioPlayerService.isPlaying();
            if(isPlaying) {
                seekBar.setProgress(AudioPlayerService.getCurrentPosition());
                currentTime.setText(showTime(AudioPlayerService.getCurrentPosition()));
                TotalTime.setText(showTime(AudioPlayerService.getDuration()));
                bufferingProgress = (bufferUpdateProgress*seekBar.getMax()/100);
                seekBar.setSecondaryProgress(bufferingProgress);
                
                // Tracks with a local SD path count as fully buffered, so the secondary progress
                // is set to the maximum.
                if (AudioPlayerService.getAudioInfo().SDpath.length() > 0) {
                    bufferingProgress = seekBar.getMax();
                    seekBar.setSecondaryProgress(bufferingProgress);
                    
                }
                else {
                    // For streams, the spinner shows when playback has passed the buffered point;
                    // for example, progress 120000 with secondary 100000 gives true.
                    boolean isLoading = (seekBar.getProgress() > 0 && seekBar.getProgress() > seekBar.getSecondaryProgress());
                    showLoading(isLoading);
                }
                
                handler.postDelayed(updateSeekBar, 300);
            }
            
        }
    }; 
    
    /**
     * Built on the thread that creates the fragment, so cover art set here is applied on that
     * thread rather than on the worker thread.
     */
    Handler ThumbUpdaterHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_ID_UPDATE_THUMB) {
                Bitmap audioThumb = (Bitmap)msg.obj;
                // A decoded cover is always applied. A null one falls back to the default drawable
                // only while the fragment is added, since getResources needs an attached activity.
                if(audioThumb != null) {
                    coverPage.setImageBitmap(audioThumb);
                }
                else {
                    if(isAdded()) {
                        coverPage.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_thumbs));
                    }
                }
            }
            
            super.handleMessage(msg);
        }
    };
}
