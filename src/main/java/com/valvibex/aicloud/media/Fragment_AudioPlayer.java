/*
 * Full-screen audio player screen that drives a separate playback service, Service_AudioPlayer. It
 * reads the service's state through static getters and sends commands as startService intents
 * carrying an int "varMessage" flag plus an optional extra. Service callbacks arrive through a
 * listener registered in onCreateView and are turned into messages on the handle handler, which
 * updates buttons, the loading spinner and the playlist marker. A self-reposting updateSeekBar
 * runnable on the handler handler spins the cover image every tick and refreshes the seek bar
 * about every hundred ticks. The view tree is built once and reused when the view is recreated.
 */
package com.valvibex.aicloud.media;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valvibex.aicloud.AppGlobalVariable;
import com.valvibex.aicloud.MyFunctions;
import com.valvibex.aicloud.MyProgressDialog;
import com.valvibex.aicloud.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class Fragment_AudioPlayer extends Fragment implements AdapterView.OnItemClickListener
{
	/**
	 * Message code for ThumbUpdaterHandler; the worker thread posts a decoded cover Bitmap (or
	 * null) under it.
	 */
	private final int MSG_ID_UPDATE_THUMB = 0x65;

	/**
	 * Message codes for the handle handler; these are local to this fragment, though some of the
	 * same values are also reused as service flags further down.
	 */
	private final int ID_MSG_SHOW_LOADING = 0x01;
	private final int ID_MSG_UPDATE_PLAY_BUTTON = 0x02;
	private final int ID_MSG_UPDATE_PAUSE_BUTTON = 0x03;
	private final int ID_MSG_UPDATE_PLAYLIST = 0x04;
	private final int ID_MSG_SHOW_ALERT_MESSAGE = 0x05;
	private final int ID_MSG_CONTROL_PLAY = 0x06;

	private View mView = null;
	private AppGlobalVariable mAppGlobalVariable = AppGlobalVariable.getInstance();
	private String mDeviceID = "";
	private AudioPlayingAdapter mListAdapter = null;
	private ListView mListView = null;
	private ArrayList< MediaInfo > mAudioArrayList = null;
	private boolean mIsNewPlaylist = false;
	private Activity mMyActivity = null;
	private ImageView coverImageView = null;
	private ImageButton mBtnPrev = null;
	private ImageButton mBtnPlay = null;
	private ImageButton mBtnNext = null;
	private ImageButton mBtnRepeat = null;
	private ImageButton mBtnShuffle = null;
	private SeekBar mSeekBar = null;
	private ProgressBar mProgressBar = null;
	private TextView mCurrentPlayTime = null;
	private TextView mTotalPlayTime = null;
	private Spinner mSpinnerPlayer = null;
	private MyProgressDialog progressDialog = null;
	/**
	 * Last buffering percentage (0–100) reported by OnMusicBufferingUpdate; updateSeekBar scales
	 * it to the seek bar's range as secondary progress.
	 */
	private int bufferUpdateProgress = 0;
	/**
	 * Plain handler created in onCreateView that runs updateSeekBar; onDestroy removes pending
	 * posts from it.
	 */
	private Handler handler = null;
	private OnDefaultDetailListener mOnDefaultDetailListener;

	/**
	 * No-op listener put in place on detach so later calls through mOnDefaultDetailListener do
	 * nothing instead of reaching a detached activity.
	 */
	private static OnDefaultDetailListener sOnDefaultDetailListener = new OnDefaultDetailListener()
	{
		public void OnDefaultDetail( boolean bUseDefaultDetailView ) {}
	};

	private boolean hadShowErrorDialog = false;
	private AudioThumbUpdaterTask mAudioThumbUpdater = null;
	/**
	 * Tick period of the updateSeekBar loop in milliseconds; onCreate replaces the 1000 with 16
	 * before any rotation constant is derived from it.
	 */
	private long mTimerInterval = 1000;
	/**
	 * Cover spin state in degrees and degrees per tick; the speed ramps between 0 and the max
	 * using the acceleration and deceleration set in onCreate.
	 */
	private float coverImageRotation = 0;
	private float coverImageRotateSpeed = 0;
	private float coverImageRotateMaxSpeed = 0;
	private float coverImageRotateAcceleration = 0;
	private float coverImageRotateDeceleration = 0;
	/**
	 * True between onAttach and onDetach; updateSeekBar refreshes the seek bar only while it is
	 * set.
	 */
	private boolean mOnAttached = false;
	/**
	 * Tick counter for the seek bar refresh; with the reset at 101 the refresh runs on the tick
	 * where the count is 100, then again 101 ticks later, about 1.6 s at 16 ms.
	 */
	private int mUpdateSeekCount = 0;
	private int mCurrentPlayerIndex = 0;
	private int mMediaType = -1;

	/**
	 * UI message handler bound to the thread that constructs the fragment; service callbacks post
	 * here instead of touching views directly.
	 */
	Handler handle = new Handler()
	{
		public void handleMessage( Message msg )
		{
			switch( msg.what )
			{
				case ID_MSG_SHOW_LOADING:
					if( msg.obj == null )
						break;

					showLoading( ( boolean )msg.obj );
					break;

				case ID_MSG_UPDATE_PLAY_BUTTON:
					if( !isAdded() )
						break;

					mBtnPlay.setImageDrawable( getResources().getDrawable( R.drawable.audioplayer_play ) );
					break;

				case ID_MSG_UPDATE_PAUSE_BUTTON:
					if( !isAdded() )
						break;

					mBtnPlay.setImageDrawable( getResources().getDrawable( R.drawable.audioplayer_stop ) );
					break;

				// Shows the play marker only on the row at the service's current play index and
				// hides it on every other row.
				case ID_MSG_UPDATE_PLAYLIST:
					for( int i = 0; i < mListAdapter.getCount(); i++ )
					{
						if( i == Service_AudioPlayer.getPlayIndex() )
							mListAdapter.getItem( i ).imagePlay_visible = View.VISIBLE;
						else
							mListAdapter.getItem( i ).imagePlay_visible = View.GONE;
					}
					mListAdapter.notifyDataSetChanged();
					break;

				case ID_MSG_SHOW_ALERT_MESSAGE:
					if( msg.obj == null )
						break;

					String strMsg = ( String )msg.obj;
					Toast.makeText( mMyActivity, strMsg, Toast.LENGTH_SHORT ).show();
					break;

				// Play/pause toggle shared by the play button and OnMusicPrepared; clicks while
				// the service is preparing or moving are dropped.
				case ID_MSG_CONTROL_PLAY:
					if( Service_AudioPlayer.isPreparing() )
						return;

					if( Service_AudioPlayer.isMoving() )
						return;

					// Playing sends service flag 0x03 and shows the play icon; otherwise it sends
					// 0x02 and shows the stop icon, so the icon always shows the action the next
					// tap will take.
					if( Service_AudioPlayer.isPlaying() )
					{
						postServiceMessage( 0x03 );
						if( isAdded() )
							mBtnPlay.setImageDrawable( getResources().getDrawable( R.drawable.audioplayer_play ) );
					}
					else
					{
						postServiceMessage( 0x02 );
						if( isAdded() )
							mBtnPlay.setImageDrawable( getResources().getDrawable( R.drawable.audioplayer_stop ) );
					}
					break;
			}
			super.handleMessage( msg );
		}
	};

	/**
	 * Tick loop: spins the cover on every call and reposts itself only while the service reports
	 * playing, so it stops on the first tick after playback stops and is restarted by
	 * OnMusicPrepared or OnMusicStarted.
	 */
	Runnable updateSeekBar = new Runnable()
	{
		public void run()
		{
			MediaInfo objAudioInfo;
			int duration, currentPosition;
			int progress;

			if( !isAdded() )
				return;

			refreshCDPlayerUI();

			if( Service_AudioPlayer.isPlaying() )
			{
				// The seek bar is refreshed only once every 100 timer ticks
				if( mOnAttached && mUpdateSeekCount == 100 )
				{
					objAudioInfo = Service_AudioPlayer.getAudioInfo();
					if( objAudioInfo == null )
						return;

					currentPosition = Service_AudioPlayer.getCurrentPosition();
					duration = Service_AudioPlayer.getDuration();
					mSeekBar.setProgress( currentPosition );
					mCurrentPlayTime.setText( showTime( currentPosition ) );
					mTotalPlayTime.setText( showTime( duration ) );
					// Buffer percent mapped onto the seek range, e.g. 40 percent of a 200000 ms
					// max gives secondary progress 80000.
					progress = bufferUpdateProgress * mSeekBar.getMax() / 100;
					mSeekBar.setSecondaryProgress( progress );
					// An empty local_path marks a streamed track: the spinner shows while the
					// played position is past the buffered part (e.g. 90000 > 80000). Local files
					// are treated as fully buffered.
					if( objAudioInfo.local_path.length() <= 0 )
					{
						boolean showLoading = false;
						if( mSeekBar.getProgress() > 0 && mSeekBar.getProgress() > mSeekBar.getSecondaryProgress() )
							showLoading = true;
						showLoading( showLoading );
					}
					else
					{
						mSeekBar.setSecondaryProgress( mSeekBar.getMax() );
					}
				}
				else if( mUpdateSeekCount > 100 )
				{
					// The count reaches 101 only just after a refresh; setting it to 0 here and
					// the increment below restart the cycle at 1.
					mUpdateSeekCount = 0;
				}
				mUpdateSeekCount++;
				handler.postDelayed( updateSeekBar, mTimerInterval );
			}
		}
	};

	/**
	 * Callback the host activity must implement; onAttach casts the activity to it, so attaching
	 * to any other activity throws ClassCastException.
	 */
	public interface OnDefaultDetailListener
	{
		public abstract void OnDefaultDetail( boolean bUseDefaultDetailView );
	}

	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
		mOnDefaultDetailListener = ( OnDefaultDetailListener ) activity;
		mMyActivity = activity;
		mOnAttached = true;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mOnDefaultDetailListener = sOnDefaultDetailListener;
		mOnAttached = false;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		Bundle args = new Bundle();
		mDeviceID = mAppGlobalVariable.getDeviceID();
		// The fragment needs arguments: a null bundle, or a missing "MediaType" Integer that is
		// unboxed below, throws here.
		args = getArguments();
		mIsNewPlaylist = args.getBoolean( "NewPlaylist", false );
		mMediaType = ( Integer )( args.getSerializable( "MediaType" ) );
		// The playlist is looked up by media type from CombineMedia and may be null, in which case
		// the adapter stays empty.
		mAudioArrayList = CombineMedia.getInstance().get( mMediaType );
		mListAdapter = new AudioPlayingAdapter( getActivity() );

		setActionBarTitle( savedGetString( R.string.lang_Audio_TextTitle ) );

		mTimerInterval = 16;
		coverImageRotation = 0;
		coverImageRotateSpeed = 0;
		// With a 16 ms tick there are 62.5 ticks per second, so the max speed is 90 / 62.5 = 1.44
		// degrees per tick, i.e. 90 degrees per second.
		coverImageRotateMaxSpeed = 90 / ( ( float )1000 / mTimerInterval );
		// 1.44 / (2000 / 16) = 0.01152 degrees per tick, so the spin reaches full speed after 125
		// ticks, about 2 s.
		coverImageRotateAcceleration = coverImageRotateMaxSpeed / ( ( float )2000 / mTimerInterval );
		// 1.44 / 62.5 = 0.02304 degrees per tick, enough to stop from full speed in about 1 s of
		// ticks.
		coverImageRotateDeceleration = coverImageRotateMaxSpeed / ( ( float )1000 / mTimerInterval );
		MyFunctions.trustAllHostHttpsConnection();
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		ViewGroup parent = null;

		super.onCreate( savedInstanceState );
		// A cached view is detached from its old parent so it can be returned and attached again;
		// the controls and listeners are wired only the first time.
		if( mView != null )
		{
			parent = ( ViewGroup )mView.getParent();
			if( parent != null )
				parent.removeView( mView );
		}
		else
		{
			mView = inflater.inflate( R.layout.fragment_audioplayer, container, false );
			coverImageView = ( ImageView )mView.findViewById( R.id.coverImageView );
			mListView = ( ListView )mView.findViewById( R.id.listView );
			mSeekBar = ( SeekBar )mView.findViewById( R.id.seekBar );
			mCurrentPlayTime = ( TextView )mView.findViewById( R.id.currentTime );
			mProgressBar = ( ProgressBar )mView.findViewById( R.id.progressBar );
			mTotalPlayTime = ( TextView )mView.findViewById( R.id.TotalTime );
			mSpinnerPlayer = ( Spinner )mView.findViewById( R.id.spinner_player );
			handler = new Handler();
			mAudioThumbUpdater = new AudioThumbUpdaterTask();
			showLoading( false );

			mListAdapter.updateData();
			mListView.setAdapter( mListAdapter );
			mListView.setOnItemClickListener( this );
			mListView.setDivider( null );
			mListView.setFastScrollEnabled( true );
			mListView.setSelector( getResources().getDrawable( R.color.full_transparent ) );

			mBtnPrev = ( ImageButton )mView.findViewById( R.id.btn_prev );
			mBtnPrev.setOnClickListener( new View.OnClickListener()
			{
				public void onClick( View v )
				{
					prev();
				}
			} );

			mBtnPlay = ( ImageButton )mView.findViewById( R.id.btn_play );
			mBtnPlay.setOnClickListener( new View.OnClickListener()
			{
				public void onClick( View v )
				{
					// The click is routed through the handle handler so buttons and service
					// callbacks share one toggle path.
					handle.sendEmptyMessage( ID_MSG_CONTROL_PLAY );
				}
			} );

			mBtnNext = ( ImageButton )mView.findViewById( R.id.btn_next );
			mBtnNext.setOnClickListener( new View.OnClickListener()
			{
				public void onClick( View v )
				{
					next();
				}
			} );

			mBtnRepeat = ( ImageButton )mView.findViewById( R.id.btn_repeat );
			mBtnRepeat.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( final View view )
				{
					ObjectAnimator scaleX = ObjectAnimator.ofFloat( view, "scaleX", new float[]{ 1.2f, 1.0f } );
					ObjectAnimator scaleY = ObjectAnimator.ofFloat( view, "scaleY", new float[]{ 1.2f, 1.0f } );
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether( scaleX, scaleY );
					animatorSet.setDuration( 250 );
					animatorSet.setInterpolator( new OvershootInterpolator() );
					animatorSet.start();
					repeat();
				}
			} );
			// Repeat state 0, 1 or 2 chooses the icon; any other value leaves the layout's default
			// image.
			int playRepeat = Service_AudioPlayer.getPlayRepeatState();
			if( playRepeat == 0 )
				mBtnRepeat.setImageResource( R.drawable.ic_action_repeat_no );
			else if( playRepeat == 1 )
				mBtnRepeat.setImageResource( R.drawable.ic_action_repeat );
			else if( playRepeat == 2 )
				mBtnRepeat.setImageResource( R.drawable.ic_action_repeat_1 );

			mBtnShuffle = ( ImageButton )mView.findViewById( R.id.btn_shuffle );
			mBtnShuffle.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( final View view )
				{
					ObjectAnimator scaleX = ObjectAnimator.ofFloat( view, "scaleX", new float[]{ 1.2f, 1.0f } );
					ObjectAnimator scaleY = ObjectAnimator.ofFloat( view, "scaleY", new float[]{ 1.2f, 1.0f } );
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether( scaleX, scaleY );
					animatorSet.setDuration( 250 );
					animatorSet.setInterpolator( new OvershootInterpolator() );
					animatorSet.start();
					shuffle();
				}
			} );
			int playShuffle = Service_AudioPlayer.getPlayShuffleState();
			mBtnShuffle.setImageResource( playShuffle == 1 ? R.drawable.ic_action_shuffle : R.drawable.ic_action_shuffle_no );

			mSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
			{
				public void onStopTrackingTouch( SeekBar seekBar )
				{
					boolean isPreparing = Service_AudioPlayer.isPreparing();
					boolean isPlaying = Service_AudioPlayer.isPlaying();
					boolean isPausing = Service_AudioPlayer.isPaused();
					// A seek is sent only when the service is not preparing and is either playing
					// or paused; the release position goes out as flag 0x06 with the progress as
					// the value.
					if( !isPreparing && isPlaying || !isPreparing && isPausing )
					{
						postServiceMessage( ID_MSG_CONTROL_PLAY, seekBar.getProgress() );
					}
				}
				public void onStartTrackingTouch( SeekBar seekBar ) {}
				public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
				{
					// Runs for user drags and for programmatic setProgress calls alike, so the
					// time label always follows the bar.
					mCurrentPlayTime.setText( showTime( seekBar.getProgress() ) );
				}
			} );

			initial_Service_AudioPlayer();
			initial_Player();
		}

		// A fresh playlist on first creation marks row 0, hands the list and device ID to the
		// service, then loads index 0. After a restore or a view recreation it resyncs with
		// whatever the service is already playing.
		if( mIsNewPlaylist && savedInstanceState == null )
		{
			for( int i = 0; i < mListAdapter.getCount(); i++ )
			{
				if( i == 0 )
					mListAdapter.getItem( i ).imagePlay_visible = View.VISIBLE;
				else
					mListAdapter.getItem( i ).imagePlay_visible = View.GONE;
			}
			mListAdapter.notifyDataSetChanged();

			// The playlist must reach the service before the load request that refers to its
			// index.
			postServiceMessage( 0x09, mAudioArrayList );
			postServiceMessage( 0x0A, mDeviceID );
			load( 0 );
		}
		else
		{
			for( int i = 0; i < mListAdapter.getCount(); i++ )
			{
				if( i == Service_AudioPlayer.getPlayIndex( ) )
					mListAdapter.getItem( i ).imagePlay_visible = View.VISIBLE;
				else
					mListAdapter.getItem( i ).imagePlay_visible = View.GONE;
			}
			mListAdapter.notifyDataSetChanged();

			if( Service_AudioPlayer.isPlaying() )
			{
				if( isAdded() )
					mBtnPlay.setImageDrawable( getResources().getDrawable( R.drawable.audioplayer_stop ) );
			}
			else
			{
				if( isAdded() )
					mBtnPlay.setImageDrawable( getResources().getDrawable( R.drawable.audioplayer_play ) );
			}
			// Duration becomes the seek bar max, so progress values are milliseconds and showTime
			// can format them directly.
			int currentPosition = Service_AudioPlayer.getCurrentPosition();
			int duration = Service_AudioPlayer.getDuration();
			mSeekBar.setMax( duration );
			mSeekBar.setProgress( currentPosition );
			mCurrentPlayTime.setText( showTime( currentPosition ) );
			mTotalPlayTime.setText( showTime( duration ) );
			handler.post( updateSeekBar );
		}

		return mView;
	}

	private void initial_Service_AudioPlayer()
	{
		// The listener is stored statically on the service class, so each newly built view
		// replaces the previous registration.
		Service_AudioPlayer.setOnMusicEventListener( new Service_AudioPlayer.OnMusicEventListener()
		{
			@Override
			public void OnMusicPrepared( String mediaPath )
			{
				// The max is set from the prepared track's duration before the loop restarts, so
				// progress and buffer scaling use the new track.
				int duration = Service_AudioPlayer.getDuration();
				mSeekBar.setMax( duration );
				handler.post( updateSeekBar );

				Message msg = new Message();
				msg.what = ID_MSG_SHOW_LOADING;
				msg.obj = false;
				handle.sendMessage( msg );
				handle.sendEmptyMessage( ID_MSG_UPDATE_PLAYLIST );
				// Runs the play toggle; since nothing is playing yet, this sends flag 0x02 and
				// shows the stop icon.
				handle.sendEmptyMessage( ID_MSG_CONTROL_PLAY );
			}

			@Override
			public void OnMusicStarted()
			{
				handler.post( updateSeekBar );
				handle.sendEmptyMessage( ID_MSG_UPDATE_PAUSE_BUTTON );
			}

			@Override
			public void OnMusicPreparing()
			{
				Message msg = new Message();
				msg.what = ID_MSG_SHOW_LOADING;
				msg.obj = true;
				handle.sendMessage( msg );
			}

			@Override
			public void OnMusicPlayCompleted()
			{
				// Repeat states 0 and 1 both advance with next(); state 2 restarts the same track
				// through replay().
				int playRepeat = Service_AudioPlayer.getPlayRepeatState();

				if( playRepeat == 1 )
				{
					next();
				}
				else if( playRepeat == 2 )
				{
					replay();
				}
				else if( playRepeat == 0 )
				{
					next();
				}
			}

			@Override
			public void OnMusicPaused()
			{
				// Sends the paused position to the service as flag 0x06 with the current seek
				// progress, then shows the play icon.
				postServiceMessage( ID_MSG_CONTROL_PLAY, mSeekBar.getProgress() );
				handle.sendEmptyMessage( ID_MSG_UPDATE_PLAY_BUTTON );
			}

			@Override
			public void OnMusicBufferingUpdate( int percent )
			{
				// Only stores the percent; the tick loop reads it on its next refresh.
				bufferUpdateProgress = percent;
			}

			@Override
			public void OnMusicStop() {}

			@Override
			public boolean OnMusicError( int what, int extra )
			{
				// Sends flags 0x01 and 0x07, resets the play icon and hides the spinner before
				// choosing a toast.
				postServiceMessage( 0x01 );
				postServiceMessage( 0x07 );
				handle.sendEmptyMessage( ID_MSG_UPDATE_PLAY_BUTTON );
				Message msg = new Message();
				msg.what = ID_MSG_SHOW_LOADING;
				msg.obj = false;
				handle.sendMessage( msg );

				// Codes 2001 and 2003 get fixed English text, 2002 shows nothing, and any other
				// code shows the localized not-stream string.
				if( what == 2001 )
				{
					msg = new Message();
					msg.what = ID_MSG_SHOW_ALERT_MESSAGE;
					msg.obj = "Fail to open source!";
					handle.sendMessage( msg );
				}
				else if( what == 2002 )
				{
					// no message is shown for this error
				}
				else if( what == 2003 )
				{
					msg = new Message();
					msg.what = ID_MSG_SHOW_ALERT_MESSAGE;
					msg.obj = "Source file is not exist!";
					handle.sendMessage( msg );
				}
				else
				{
					msg = new Message();
					msg.what = ID_MSG_SHOW_ALERT_MESSAGE;
					msg.obj = savedGetString( R.string.lang_Audio_NotStream );
					handle.sendMessage( msg );
				}
				// Returning true reports the error as handled to the service.
				hadShowErrorDialog = true;
				return true;
			}
		} );

	}

	private void initial_Player()
	{
		if( mSpinnerPlayer == null )
			return;

		// The spinner gets an adapter with no items and a listener that does nothing, so it shows
		// empty.
		ArrayAdapter< String > adapter = new ArrayAdapter< String >( getActivity(), R.layout.spinner_dropdown_item, android.R.id.text1 );
		adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		mSpinnerPlayer.setAdapter( adapter );
		mSpinnerPlayer.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected( AdapterView< ? > parent, View view, int position, long id ) {}
			public void onNothingSelected( AdapterView< ? > parent ) {}
		} );
		adapter.notifyDataSetChanged();
	}

	/**
	 * Fetches a cover image off the UI thread; start() interrupts a still-running fetch and starts
	 * a new thread for the new URL.
	 */
	private class AudioThumbUpdaterTask
	{
		private MyThread myThread = null;

		public void start( String audioURL )
		{
			if( myThread != null && myThread.isRunning() )
				myThread.abort();
			myThread = new MyThread( audioURL );
			myThread.start();
		}

		private class MyThread extends Thread
		{
			private String dataURL = "";
			private volatile boolean running = false;

			public MyThread( String audioURL )
			{
				dataURL = audioURL;
			}

			public boolean isRunning()
			{
				return running;
			}

			/**
			 * Interruption only sets the flag; a fetch that is already running still finishes and
			 * posts its result.
			 */
			public synchronized void abort()
			{
				if( running )
					this.interrupt();
			}

			public void destroy()
			{
				running = false;
			}

			@Override
			public void run()
			{
				// running is set only for the body of run(), so isRunning is false both before the
				// thread starts and after it posts.
				running = true;
				Bitmap thumbBm = getAudioThumbnail( dataURL );
				Message m = new Message();
				m.what = MSG_ID_UPDATE_THUMB;
				m.obj = thumbBm;
				ThumbUpdaterHandler.sendMessage( m );
				running = false;
			}
		}
	}

	Handler ThumbUpdaterHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			switch( msg.what )
			{
				case MSG_ID_UPDATE_THUMB:
					Bitmap thumbBm = ( Bitmap )msg.obj;
					// A null bitmap (no embedded picture or a failed fetch) falls back to the
					// default cover, but only while the fragment is added, since getResources
					// needs a context.
					if( thumbBm != null )
					{
						coverImageView.setImageBitmap( thumbBm );
					}
					else
					{
						if( isAdded() )
							coverImageView.setImageDrawable( getResources().getDrawable( R.drawable.audioplayer_thumbs ) );
					}
					break;
			}
			super.handleMessage( msg );
		}
	};

	private Runnable timerRunnable = new Runnable()
	{
		public void run() {}
	};

	/**
	 * Resets the time labels and bars, sends position 0 as flag 0x06, then asks the service for
	 * the track at index with flag 0x08.
	 */
	private void load( int index )
	{
		if( !isAdded() )
			return;

		mCurrentPlayTime.setText( savedGetString( R.string.lang_Audio_TimeFormat ) );
		mTotalPlayTime.setText( savedGetString( R.string.lang_Audio_TimeFormat ) );
		mSeekBar.setProgress( 0 );
		mSeekBar.setSecondaryProgress( 0 );
		postServiceMessage( ID_MSG_CONTROL_PLAY, 0 );
		postServiceMessage( 0x08, index );
	}

	private void prev()
	{
		if( !isAdded() )
			return;

		// Like next and replay, this ignores requests while the service is preparing or moving
		// between tracks.
		if( Service_AudioPlayer.isPreparing() )
			return;

		if( Service_AudioPlayer.isMoving() )
			return;

		mCurrentPlayTime.setText( savedGetString( R.string.lang_Audio_TimeFormat ) );
		mTotalPlayTime.setText( savedGetString( R.string.lang_Audio_TimeFormat ) );
		mSeekBar.setProgress( 0 );
		mSeekBar.setSecondaryProgress( 0 );
		postServiceMessage( ID_MSG_CONTROL_PLAY, 0 );
		postServiceMessage( 0x04 );
	}

	private void next()
	{
		if( !isAdded() )
			return;

		if( Service_AudioPlayer.isPreparing() )
			return;

		if( Service_AudioPlayer.isMoving() )
			return;

		mCurrentPlayTime.setText( savedGetString( R.string.lang_Audio_TimeFormat ) );
		mTotalPlayTime.setText( savedGetString( R.string.lang_Audio_TimeFormat ) );
		mSeekBar.setProgress( 0 );
		mSeekBar.setSecondaryProgress( 0 );
		postServiceMessage( ID_MSG_CONTROL_PLAY, 0 );
		postServiceMessage( 0x05 );
	}

	private void replay()
	{
		if( !isAdded() )
			return;

		if( Service_AudioPlayer.isPreparing() )
			return;

		if( Service_AudioPlayer.isMoving() )
			return;

		mCurrentPlayTime.setText( savedGetString( R.string.lang_Audio_TimeFormat ) );
		mTotalPlayTime.setText( savedGetString( R.string.lang_Audio_TimeFormat ) );
		mSeekBar.setProgress( 0 );
		mSeekBar.setSecondaryProgress( 0 );
		postServiceMessage( ID_MSG_CONTROL_PLAY, 0 );
		// Sends the ID_MSG_UPDATE_PLAY_BUTTON value as a service flag after the position reset.
		postServiceMessage( ID_MSG_UPDATE_PLAY_BUTTON );
	}

	private void repeat()
	{
		if( !isAdded() )
			return;

		if( mBtnRepeat == null )
			return;

		if( Service_AudioPlayer.isPreparing() )
			return;

		if( Service_AudioPlayer.isMoving() )
			return;

		String playType = "";
		int playRepeat = Service_AudioPlayer.getPlayRepeatState();

		// Cycles 0 → 1 → 2 → 0 and stores the result on the service before updating the icon and
		// toast.
		playRepeat++;
		if( playRepeat > 2 )
			playRepeat = 0;

		Service_AudioPlayer.setPlayRepeatState( playRepeat );

		if( playRepeat == 0 )
		{
			playType = "Turn off repeat";
			mBtnRepeat.setImageResource( R.drawable.ic_action_repeat_no );
		}
		else if( playRepeat == 1 )
		{
			playType = "Repeat all music";
			mBtnRepeat.setImageResource( R.drawable.ic_action_repeat );
		}
		else if( playRepeat == 2 )
		{
			playType = "Repeat current music";
			mBtnRepeat.setImageResource( R.drawable.ic_action_repeat_1 );
		}
		Toast.makeText( getActivity(), playType, Toast.LENGTH_SHORT ).show();
	}

	private void shuffle()
	{
		if( !isAdded() )
			return;

		if( mBtnShuffle == null )
			return;

		if( Service_AudioPlayer.isPreparing() )
			return;

		if( Service_AudioPlayer.isMoving() )
			return;

		String shuffleType = "";
		int shuffle = Service_AudioPlayer.getPlayShuffleState();

		// Only 0 and 1 flip; any other state is left as it is and the toast text stays empty.
		if( shuffle == 0 )
		{
			Service_AudioPlayer.setPlayShuffleState( 1 );
			mBtnShuffle.setImageResource( R.drawable.ic_action_shuffle );
			shuffleType = "Turns on shuffle";
		}
		else if( shuffle == 1 )
		{
			Service_AudioPlayer.setPlayShuffleState( 0 );
			mBtnShuffle.setImageResource( R.drawable.ic_action_shuffle_no );
			shuffleType = "Turns off shuffle";
		}
		Toast.makeText( getActivity(), shuffleType, Toast.LENGTH_SHORT ).show();
	}

	/**
	 * Row clicks are dropped while preparing; otherwise the clicked index is loaded directly,
	 * without the moving check that prev and next use.
	 */
	public void onItemClick( AdapterView< ? > parent, View view, int index, long id )
	{
		if( Service_AudioPlayer.isPreparing() )
			return;

		load( index );
	}

	public class AudioPlayingAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		private LayoutInflater mInflater = null;
		private ArrayList< AudioPlayingItem > mItems = null;
		private Context mContext;

		public AudioPlayingAdapter( Context _context )
		{
			this.mContext = _context;
			mItems = new ArrayList<AudioPlayingItem>();
			mInflater = LayoutInflater.from( mContext );
		}

		/**
		 * Rebuilds rows from mAudioArrayList with markers hidden; a null list leaves the rows as
		 * they were.
		 */
		public void updateData()
		{
			if( mAudioArrayList == null )
				return;

			mItems.clear();
			for( int i = 0; i < mAudioArrayList.size(); i++ )
			{
				mItems.add( new AudioPlayingItem( View.GONE, mAudioArrayList.get( i ).title, mAudioArrayList.get( i ) ) );
			}
			notifyDataSetChanged();
		}

		public int getCount()
		{
			if( mItems == null )
				return 0;
			return mItems.size();
		}

		public AudioPlayingItem getItem( int position )
		{
			// Out-of-range positions return null, and the marker loops above index only within
			// getCount.
			if( position < 0 || position > mItems.size() - 1 )
				return null;
			return mItems.get( position );
		}

		public long getItemId( int position )
		{
			return position;
		}

		public View getView( int position, View view, ViewGroup parent )
		{
			AudioPlayingViewTag tag;

			// Recycled rows reuse the ImageView and TextView held in their tag instead of looking
			// them up again.
			if( view == null )
			{
				view = mInflater.inflate( R.layout.listadapter_audio, null );
				tag = new AudioPlayingViewTag();
				tag.imagePlay = ( ImageView )view.findViewById( R.id.imagePlay );
				tag.audioName = ( TextView )view.findViewById( R.id.audioName );
				view.setTag( tag );
			}
			else
			{
				tag = ( AudioPlayingViewTag )view.getTag();
			}
			tag.imagePlay.setVisibility( mItems.get( position ).imagePlay_visible );
			tag.audioName.setText( mItems.get( position ).audioName_src );
			return view;
		}

		public void onItemClick( AdapterView< ? > parent, View view, int index, long id )
		{
		}
	}

	/**
	 * One list row: marker visibility, displayed title and the MediaInfo it came from.
	 */
	class AudioPlayingItem
	{
		public int imagePlay_visible;
		public String audioName_src;
		public Object object;

		public AudioPlayingItem( int _visible, String _audioName, Object _object )
		{
			// Fields are cleared first and then overwritten by the constructor arguments.
			reset();
			this.imagePlay_visible = _visible;
			this.audioName_src = _audioName;
			this.object = _object;
		}

		private void reset()
		{
			this.imagePlay_visible = View.GONE;
			this.audioName_src = "";
			this.object = null;
		}
	}

	class AudioPlayingViewTag
	{
		public ImageView imagePlay;
		public TextView audioName;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Flag 0x0B with value 0 on resume and 1 on pause; finish and onActivityResult send the
		// same pair.
		postServiceMessage( 0x0B, 0 );
	}

	@Override
	public void onPause()
	{
		super.onPause();
		postServiceMessage( 0x0B, 1 );
	}

	@SuppressWarnings("unused")
	private void initialView()
	{
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			mListView.setVisibility( View.VISIBLE );
		else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
			mListView.setVisibility( View.GONE );
	}

	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Request code 0x66 sends 0x0B with 0 and stops the playback service.
		if( requestCode == 0x66 )
		{
			postServiceMessage( 0x0B, 0 );
			mMyActivity.stopService( new Intent( mMyActivity, Service_AudioPlayer.class ) );
		}
	}

	/**
	 * Every service command is an explicit intent to Service_AudioPlayer delivered through
	 * startService, which also starts the service if it is not running. The overloads differ only
	 * in the extra: none, "objAudioInfo", "varValue" or "varString".
	 */
	private void postServiceMessage( int flag )
	{
		Intent intent = null;

		intent = new Intent( mMyActivity, Service_AudioPlayer.class );
		intent.putExtra( "varMessage", flag );
		mMyActivity.startService( intent );
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if( handler != null )
			handler.removeCallbacks( updateSeekBar );
		if( progressDialog != null && progressDialog.isShowing() )
			progressDialog.dismiss();
	}

	/**
	 * Stops the service and finishes the activity on a new thread without checking playback state.
	 */
	public void close()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				mMyActivity.stopService( new Intent( mMyActivity, Service_AudioPlayer.class ) );
				mMyActivity.finish();
			}
		}.start();
	}

	/**
	 * Shows a blocking progress dialog, which onDestroy dismisses. Playback is stopped with the
	 * service only when nothing is playing or preparing; otherwise the service gets 0x0B with 1
	 * and keeps running.
	 */
	public void finish()
	{
		progressDialog = new MyProgressDialog( mMyActivity );
		progressDialog.setCanceledOnTouchOutside( false );
		progressDialog.setProgressText( savedGetString( R.string.lang_Audio_TextBack ) );
		progressDialog.setProgressBarVisibility( View.GONE );
		progressDialog.setIndeterminate( true );
		progressDialog.show();

		new Thread()
		{
			@Override
			public void run()
			{
				if( !Service_AudioPlayer.isPlaying() && !Service_AudioPlayer.isPreparing() )
				{
					postServiceMessage( 0x0B, 0 );
					mMyActivity.stopService( new Intent( mMyActivity, Service_AudioPlayer.class ) );
				}
				else
				{
					postServiceMessage( 0x0B, 1 );
				}
				mMyActivity.finish();
			}
		}.start();
	}

	private void postServiceMessage( int flag, ArrayList< MediaInfo > audioArrayLinst )
	{
		Intent intent = null;

		intent = new Intent( mMyActivity, Service_AudioPlayer.class );
		intent.putExtra( "varMessage", flag );
		intent.putExtra( "objAudioInfo", audioArrayLinst );
		mMyActivity.startService( intent );
	}

	private void postServiceMessage( int flag, int index )
	{
		Intent intent = null;

		intent = new Intent( mMyActivity, Service_AudioPlayer.class );
		intent.putExtra( "varMessage", flag );
		intent.putExtra( "varValue", index );
		mMyActivity.startService( intent );
	}

	private void postServiceMessage( int flag, String DeviceID )
	{
		Intent intent = null;

		intent = new Intent( mMyActivity, Service_AudioPlayer.class );
		intent.putExtra( "varMessage", flag );
		intent.putExtra( "varString", DeviceID );
		mMyActivity.startService( intent );
	}

	/**
	 * Integer division drops fractions: 3725000 ms gives 3725 s, 62 min, 1 h, 5 s → "1:02:05", and
	 * 65000 ms gives "01:05".
	 */
	private String showTime( int milliseconds )
	{
		int secondsTotal = milliseconds / 1000;
		int minutes = secondsTotal / 60;
		int hours = minutes / 60;
		int seconds = secondsTotal % 60;
		String timer = hours > 0 ? String.format( "%d:%02d:%02d", hours, minutes % 60, seconds ) : String.format( "%02d:%02d", minutes % 60, seconds );
		return timer;
	}

	private void showLoading( boolean flag )
	{
		mProgressBar.setVisibility( flag ? View.VISIBLE : View.GONE );
	}

	private void setActionBarTitle( String title )
	{
		AppCompatActivity  appCompatActivity = ( AppCompatActivity )getActivity();
		ActionBar actionBar = appCompatActivity.getSupportActionBar();
		if( actionBar != null )
			actionBar.setTitle( title );
	}

	/**
	 * Resource lookup that returns a text with the exception message instead of throwing, for
	 * example when the fragment has no context.
	 */
	private String savedGetString( int id )
	{
		String language = "";

		try
		{
			language = getResources().getString( id );
		}
		catch( Exception e )
		{
			language = "Unknown string id(" + e.getMessage() + ")";
		}

		return language;
	}

	private Bitmap getAudioThumbnail( String audioURL )
	{
		Bitmap audioThumb = null;

		// A blank URL returns null before any retriever is created.
		if( audioURL.trim().length() <= 0 )
			return null;

		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try
		{
			// An empty header map is passed with the URL, so the source can be a network address
			// as well as a file path.
			retr.setDataSource( audioURL, new HashMap() );
			byte[] mediaData = retr.getEmbeddedPicture();

			if( mediaData != null )
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// A sample size of 4 decodes a quarter of each dimension, e.g. 1200 × 1200 art
				// becomes 300 × 300.
				options.inSampleSize = 4;
				audioThumb = BitmapFactory.decodeByteArray( mediaData, 0, mediaData.length, options );
			}
		}
		catch( RuntimeException e )
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// The retriever is released on both the success and the exception path.
				retr.release();
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
		}
		return audioThumb;
	}

	/**
	 * Called once per tick: while playing the speed climbs by the acceleration up to the max,
	 * otherwise it falls by the deceleration down to 0. The angle keeps accumulating in both
	 * cases.
	 */
	private void refreshCDPlayerUI()
	{
		if( Service_AudioPlayer.isPlaying() )
		{
			coverImageRotateSpeed += coverImageRotateAcceleration;
			coverImageRotateSpeed = coverImageRotateSpeed < coverImageRotateMaxSpeed ? coverImageRotateSpeed : coverImageRotateMaxSpeed;
			coverImageRotation += coverImageRotateSpeed;
		}
		else
		{
			coverImageRotateSpeed -= coverImageRotateDeceleration;
			coverImageRotateSpeed = coverImageRotateSpeed > 0 ? coverImageRotateSpeed : 0;
			coverImageRotation += coverImageRotateSpeed;
		}
		// The angle advances even while the cover is hidden, so it does not jump back when the
		// cover reappears.
		if( coverImageView.getVisibility() == View.VISIBLE )
			coverImageView.setRotation( coverImageRotation );
	}

	private void loadCDPlayerUI() {}
	private void timerUpdate() {}
}
