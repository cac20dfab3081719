/*
 * Runs the app's main screen: five tabs in a FragmentTabHost, plus, when the layout has a detail
 * container, a two-pane mode in which picked items open as fragments beside a master list that
 * slides in and out. In one-pane mode the same picks start DetailActivity instead. It also owns
 * the transfer tasks. downloadList, the "downloads" table and the DownloadFragment are all kept in
 * step, both when the user acts and when FileDownloader calls back. Static fields hand views,
 * flags and the live instance to other classes, so onCreate must run before any of the static
 * helpers can act.
 */
package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * Acts as the single listener for the list, upload, download, detail and settings fragments and
 * for FileDownloader. Each callback ends up changing either the detail pane or the task list.
 */
public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener,
FileListFragment.Callbacks, FileListFragment.OnDownClickListener, UploadFragment.OnUploadBtnClickListener,
DownloadFragment.OnInitDownload, FileDownloader.OnDownloadListener, RouterDetailFragment.OnFeedbackClickListener,
AudioFragment.OnDefaultDetailListener, ListSettingFragment.OnFaqClickListener, DownloadFragment.OnDownloadFaqClickListener {
	/**
	 * Callback for classes that need to react to rotation in two-pane mode. It is invoked from
	 * onConfigurationChanged before the panes are laid out again.
	 */
	public static interface onConfigChangedListener {
		public void onConfigChanged(Configuration config);
	}
	
	/**
	 * Holds only one listener. A later call to SetOnConfigChanged replaces the previous one.
	 */
	public static onConfigChangedListener mOnConfigChangedListener = null;
	private static final String LOG_TAG = "MainActivity";
	private boolean returnKey = false;
	/**
	 * These tab ids are also the fragment tags FragmentTabHost gives each tab's fragment, which is
	 * why findFragmentByTag(ID_TAB_DOWNLOAD) finds the download list.
	 */
	private static final String ID_TAB_AICLOUD = "AICLOUD";
	private static final String ID_TAB_DOWNLOAD = "DOWNLOAD";
	public static final String ID_TAB_ROUTER = "ROUTER";
	public static final String ID_TAB_UTILITY = "UTILITY";
	public static final String ID_TAB_SETTING = "SETTING";
	/**
	 * Becomes true in onCreate when the layout has website_detail_container. Every item-open path
	 * branches on it to choose between an in-place fragment and DetailActivity.
	 */
	static boolean mTwoPane;
	
	private static final int ID_MSG_CHANGE_TAB_IMAGE = 1;
	/**
	 * Static and public so that other screens can read and write these shared values without
	 * holding a reference to this activity.
	 */
	public static ArrayList<TunnelInfo> HangupDeviceList = new ArrayList<TunnelInfo>();
	public static boolean LogoRunSecurityCode= false;
	/**
	 * Read once in onDestroy. In two-pane mode it lets one destroy skip the process exit while
	 * background audio plays, and it is cleared as it is used.
	 */
	public static boolean SaveAudio = false;
	
	/**
	 * Root folder for downloads and fragment arguments. It is the app's external files dir, or
	 * internal storage when that dir is null.
	 */
	private String workingPath = "";
	/**
	 * True until an item is opened in the detail pane. Portrait layout code uses it to decide
	 * whether the master list starts shown or slid off to the left.
	 */
	private boolean showMaster = true;
	private Display display = null;
	private int width = 0;
	private ImageButton left_button = null;
	private ImageButton fullscreen_button = null;
	private FrameLayout frame_black = null;
	private RelativeLayout guide_relative = null;
	/**
	 * Pixels the panes move per animation update. Callers pass it negated to slide left and
	 * positive to slide right.
	 */
	private int SPEED = 20;
	
	private FileDownloader fileDownloader = null;
	public static ArrayList<NetworkHeader> networkList = null;
	private MyDatabase myDatabase = null;
	/**
	 * Id of the selected tab. It is kept by onTabChanged so the back key can be routed to that
	 * tab's own back button.
	 */
	private String NowTabID = "";
	private ProgressDialog progressDialog = null;
	private BroadcastReceiver broadcastReceiver = null;
	private String SSID = "";
	public static final int ID_DETAIL_DEFAULT = 0;
	public static final int ID_DETAIL_REMOTE_IMAGE = 1;
	public static final int ID_DETAIL_LOCAL_IMAGE = 2;
	public static final int ID_DETAIL_AUDIO = 3;
	public static final int ID_DETAIL_VIDEO = 4;
	public static final int ID_DETAIL_OTHER = 5;
	/**
	 * View references filled in onCreate and left static so that the static SetDetailbar and
	 * isFullScreen can reach them.
	 */
	static RelativeLayout relative1 = null;
	static LinearLayout linear_detail = null;
	static LinearLayout linear1 = null;
	static LinearLayout detail_bar = null;
	static boolean DeatilFullScreen = false;
	/**
	 * Records which kind of fragment currently fills the detail container. SetDetailbar uses it to
	 * pick which album strip to toggle.
	 */
	static int ID_DETAIL_TYPE = ID_DETAIL_DEFAULT;
	/**
	 * Written by the background update check and read by the handler on the main thread once that
	 * check posts its message.
	 */
	static boolean RouterUpdates = false;
	/**
	 * In-memory copy of every transfer task. statusBits is 1 while running, 2 when paused, 3 when
	 * done and 4 when failed. Each entry's id is the FileDownloader task id, and that id is also
	 * the task's row key in the downloads table.
	 */
	private ArrayList<MyDownloadInfo> downloadList = new ArrayList<MyDownloadInfo>();
	/**
	 * Static so that the static setCurrentTab can switch tabs from outside the activity.
	 */
	private static FragmentTabHost tabHost = null;
	
	/**
	 * lp2 holds the layout params of the detail pane and lp3 those of the master list. Both are
	 * fetched again before most uses because the slide tasks replace them on every step.
	 */
	private static RelativeLayout.LayoutParams lp2 = null, lp3 = null;
	private static Context context = null;
	/**
	 * Non-null only between onCreate and onDestroy of an instance. The static helpers below do
	 * nothing while it is null.
	 */
	private static MainActivity liveInstance = null;	// the created, not yet destroyed instance
	public static void SetOnConfigChanged(onConfigChangedListener Listener) {
		mOnConfigChangedListener = Listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyFunctions.initStrictMode();		
		setContentView(R.layout.main);
		context = this;
		liveInstance = this;
		
		// Both views exist only in the two-pane layout, so they stay null on phones.
		if(findViewById(R.id.website_detail_container)!=null){
			relative1 = (RelativeLayout) findViewById(R.id.relative1);
			linear_detail = (LinearLayout) findViewById(R.id.linear_detail);
		}
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		guide_relative = (RelativeLayout) findViewById(R.id.guide_relative);
		display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
				
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab call; realtabcontent is the frame that receives each
		// tab's fragment.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
		tabHost.setOnTabChangedListener(this);
		
		// getExternalFilesDir returns null when shared storage is unavailable, and then the
		// internal files dir is used instead.
		if(getExternalFilesDir(null)!=null){
			workingPath =  getExternalFilesDir(null).getAbsolutePath();
		}
		else{
			workingPath = getFilesDir().getAbsolutePath();
		}
		fileDownloader = new FileDownloader();
		myDatabase = new MyDatabase(this);
		// Must run before CheckNumberUnComplete further down, so that the download badge counts
		// the tasks saved by earlier runs.
		ReadFromDownloadDatabase();
		SharedPreferences settings = getSharedPreferences("settings",Context.MODE_PRIVATE);
		// The guide overlay appears only until the user first touches it.
		boolean hasReadGuide = settings.getBoolean("hasReadGuide", false);
		if (!hasReadGuide) {
			guide_relative.setVisibility(View.VISIBLE);
		} else {
			guide_relative.setVisibility(View.GONE);
		}
		// The first ACTION_DOWN hides the overlay and stores hasReadGuide so it never reappears.
		// Returning true consumes every touch, so nothing beneath the overlay reacts while it is
		// visible.
		guide_relative.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getActionMasked()){
					case MotionEvent.ACTION_DOWN:
						guide_relative.setVisibility(View.GONE);
						SharedPreferences settings = getSharedPreferences("settings",Context.MODE_PRIVATE);
						
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("hasReadGuide", true);
						editor.commit();
						break;
					default:
						break;
				}
				return true;
			}
			
		});
		// Two-pane mode. The detail container starts with a DetailFragment whose CombineMedia is
		// null, the same empty detail that OnDefaultDetail puts back later.
		if(findViewById(R.id.website_detail_container)!=null){
			mTwoPane=true;
			Bundle arguments=new Bundle();
			arguments.putSerializable("CombineMedia", null);
			arguments.putSerializable("workingPath", workingPath);
			DetailFragment detailfragment = new DetailFragment();
			
			detailfragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container,detailfragment).commit();
			// The params must be captured before initial_view, which reads and rewrites them to
			// place the panes for the current orientation.
			lp2 = (RelativeLayout.LayoutParams) linear_detail.getLayoutParams();
			lp3 =(RelativeLayout.LayoutParams) linear1.getLayoutParams();	
			detail_bar = (LinearLayout) findViewById(R.id.detail_bar);
			left_button = (ImageButton) findViewById(R.id.left_button);			
			fullscreen_button = (ImageButton) findViewById(R.id.fullscreen_button);
			fullscreen_button.setVisibility(View.GONE);
			frame_black = (FrameLayout) findViewById(R.id.frame_black);
			initial_view();
			
			// frame_black is the shade over the detail pane while the master list is open in
			// portrait. Touching it is the way to close the list again.
			frame_black.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					final int maskedAction = event.getActionMasked();
					switch(maskedAction){
						case MotionEvent.ACTION_DOWN:
							if(mTwoPane){
								if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
									display = getWindowManager().getDefaultDisplay();
									lp3 =(RelativeLayout.LayoutParams) linear1.getLayoutParams();
									// Touching outside the shown master list slides it away
									if(event.getX()>lp3.width && lp3.leftMargin==0)
									{
										// Slides the list left by its own width. With a 300 px
										// list and a step of -20, 15 updates move leftMargin from
										// 0 to -300.
										new SlideMaster().execute(lp3.width, -SPEED); 
										left_button.setImageResource(R.drawable.ic_right);
										frame_black.setVisibility(View.GONE);									
									}
								}
							}
							break;
					}			
					return true;
				}
			});
			
			// In landscape this toggles between the list-beside-detail layout and a full-width
			// detail. In portrait it only opens the list over the detail, and closing is left to
			// the frame_black touch handler.
			left_button.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					display = getWindowManager().getDefaultDisplay();
				
					lp2 = (RelativeLayout.LayoutParams) linear_detail.getLayoutParams();
					lp3 =(RelativeLayout.LayoutParams) linear1.getLayoutParams();	
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
						// A non-zero detail leftMargin means the detail sits beside the list. The
						// detail is widened to the full display, and then both panes slide left by
						// the list width.
						if(lp2.leftMargin!=0)
						{
							lp2.width = display.getWidth();
							new SlideMaster().execute(lp3.width, -SPEED); 
							new SlideDetail().execute(lp3.width, -SPEED); 
							left_button.setImageResource(R.drawable.ic_right);
						}
						else
						{
							// The reverse case. For example, with a 1280 px display and a 400 px
							// list, the detail is set to 880 px wide, and then both panes slide
							// right by 400.
							lp2.width = display.getWidth()-lp3.width;
							new SlideMaster().execute(lp3.width, SPEED); 
							new SlideDetail().execute(lp3.width, SPEED); 
							left_button.setImageResource(R.drawable.ic_left);
							
						}
					}else{
						// In portrait the list slides in from -width to 0 on top of the detail,
						// and the shade is shown.
						new SlideMaster().execute(lp3.width, SPEED); 
						frame_black.setVisibility(View.VISIBLE);
						left_button.setImageResource(R.drawable.ic_left);
					}
					// Applies the width chosen above straight away, while the slide tasks then
					// move the margins step by step.
					linear_detail.setLayoutParams(lp2);
					
					
					linear1.setLayoutParams(lp3);
				}
			});
		}
		// Only the cloud tab receives StartNetworkScan, and each tab gets its own Bundle of
		// arguments.
		Bundle bundle = new Bundle();
		bundle.putSerializable("networkList", getIntent().getSerializableExtra("networkList"));
		bundle.putString("deviceID", getIntent().getStringExtra("deviceID"));
		bundle.putBoolean("StartNetworkScan", getIntent().getBooleanExtra("StartNetworkScan", false));
		bundle.putString("workingPath", workingPath);
		// Tab for Cloud Server
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(getString(R.string.lang_MainActivity_tabAiCloud));
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_aicloud));
		tabIndicator.setTag("AICLOUD");
		// Tab order fixes the child indexes that other code relies on: cloud is 0, router is 1,
		// which gets the update badge, and download is 2, which gets the task count badge.
		tabHost.addTab(tabHost.newTabSpec(ID_TAB_AICLOUD).setIndicator(tabIndicator), MainListActivity.class, bundle);
		// Tab for Router
		Bundle bundle2 = new Bundle();
		bundle2.putSerializable("networkList", getIntent().getSerializableExtra("networkList"));
		bundle2.putString("deviceID", getIntent().getStringExtra("deviceID"));
		bundle2.putString("workingPath", workingPath);
		tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(getString(R.string.lang_MainActivity_tabRouter));
		icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_router));
		tabIndicator.setTag("ROUTER");
		tabHost.addTab(tabHost.newTabSpec(ID_TAB_ROUTER).setIndicator(tabIndicator), RouterFragment.class, bundle2);
		
		// Tab for Download
		Bundle bundle6 = new Bundle();
		tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(getString(R.string.lang_MainActivity_tabDownload));
		icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_taskload));
		tabIndicator.setTag("DOWNLOAD");
		// The download tab receives an empty Bundle. It gets its tasks through Initdownload
		// instead of through arguments.
		tabHost.addTab(tabHost.newTabSpec(ID_TAB_DOWNLOAD).setIndicator(tabIndicator), DownloadFragment.class, bundle6);
		
		// Tab for Utility
		Bundle bundle8 = new Bundle();
		tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(getString(R.string.lang_MainActivity_tabUtility));
		icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_utility));
		tabIndicator.setTag("UTILITY");
		tabHost.addTab(tabHost.newTabSpec(ID_TAB_UTILITY).setIndicator(tabIndicator), UtilityFragment.class, bundle8);
		
		// Tab for Setting
		Bundle bundle7 = new Bundle();
		bundle7.putSerializable("networkList", getIntent().getSerializableExtra("networkList"));
		bundle7.putString("deviceID", getIntent().getStringExtra("deviceID"));
		bundle7.putString("workingPath", workingPath);
		tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(getString(R.string.lang_MainActivity_tabSetting));
		icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_setting));
		tabIndicator.setTag("SETTING");
		tabHost.addTab(tabHost.newTabSpec(ID_TAB_SETTING).setIndicator(tabIndicator), SettingFragment.class, bundle7);
		tabHost.setCurrentTab(0);
		// Set directly so that back-key routing is correct even before any tab change is reported.
		NowTabID = ID_TAB_AICLOUD;
		// Turns thumbnails and notifications on by default, but only when no value has been stored
		// yet, so user choices are kept.
		settings = getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if (!settings.contains("hasThumbnail")) {
			editor.putBoolean("hasThumbnail", true);
			editor.commit();
		}
		if (!settings.contains("hasNotification")) {
			editor.putBoolean("hasNotification", true);
			editor.commit();
		}
		// Draws the download tab badge from the tasks loaded earlier in onCreate.
		CheckNumberUnComplete();		
		// The receiver listens for connectivity changes and screen-on events, but only screen-on
		// triggers any action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		broadcastReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				// Ask for the security code again once the screen turns back on
				if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
					boolean showPasswdDlg = ((MyApplication)getApplicationContext()).getGlobalVariable().showPasswdDlg;
					SharedPreferences preferences = getSharedPreferences("settings",Context.MODE_PRIVATE);
					String SecurityCode = preferences.getString("SecurityCode", "");
					// A security code is requested only when a non-blank one is stored and no
					// password dialog is already marked as showing. Setting the global flag
					// afterwards stops repeated screen-on events from stacking more dialogs.
					if(SecurityCode.trim().length()>0 && !showPasswdDlg){						
						Intent it = new Intent();
						Bundle bundle1 = new Bundle();
						it.setClass(MainActivity.this, EnterPasswdActivity.class);
						// SINGLE_TOP reuses an EnterPasswdActivity already on top instead of
						// starting a second one.
						it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						bundle1.putInt("fromDist", EnterPasswdActivity.ID_FROM_MAIN);
						bundle1.putString("deviceID", getIntent().getStringExtra("deviceID"));
						bundle1.putString("workingPath", workingPath);
						it.putExtras(bundle1);
						startActivity(it);
						((MyApplication)getApplicationContext()).getGlobalVariable().showPasswdDlg = true;						
					}
				}
			}
			
		};
		// Matched by unregisterReceiver in onDestroy.
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	/**
	 * ArrayList.clone is a shallow copy: the list is new, but its NetworkHeader objects are shared
	 * with the caller's list.
	 */
	static void updateNetworkList(ArrayList<NetworkHeader> obj) {
		networkList = (ArrayList<NetworkHeader>) obj.clone();
	}
	
	static boolean appIsRunning() {
		return liveInstance != null;
	}
	
	/**
	 * Does nothing when no instance is alive, since tabHost then belongs to a destroyed activity.
	 */
	static void setCurrentTab(int index) {
		if (liveInstance != null) {
			tabHost.setCurrentTab(index);
		}
	}
	
	/**
	 * The update check runs only when the caller passes enabled as true and an instance is alive;
	 * otherwise the call has no effect.
	 */
	static void checkRouterUpdate(boolean enabled, Context context) {
		if (enabled && liveInstance != null) {
			liveInstance.checkRouterUpdate(context);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(mTwoPane){	
			Intent intent = getIntent();
			boolean NewPlaylist = intent.getExtras() != null && intent.getExtras().containsKey("NewPlaylist");
			if(NewPlaylist){
				Bundle arguments = new Bundle();
				ID_DETAIL_TYPE = ID_DETAIL_AUDIO;
				arguments.putSerializable("CombineMedia", getIntent().getSerializableExtra("CombineMedia"));
				arguments.putString("deviceID", MainListActivity.deviceID);
				arguments.putString("workingPath", workingPath);
				arguments.putBoolean("NewPlaylist", false);
				AudioFragment audioFragment = new AudioFragment();
				audioFragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container, audioFragment).commit();
				intent.removeExtra("NewPlaylist");
			}
		}
		// Refreshes the router badge each time the activity returns to the foreground.
		CheckNotification();
	}
	
	/**
	 * When hasNotification is on, it starts the background update check. When it is off, it puts
	 * back the plain router icon so that a stale "!" badge does not stay.
	 */
	public void CheckNotification() {
		SharedPreferences preferences = getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean hasNotification = preferences.getBoolean("hasNotification", false);
		if(hasNotification){
			checkRouterUpdate(MainActivity.this);
		} else {
			View v = tabHost.getTabWidget().getChildAt(1);
    		if(v!=null){
    			ImageView iv = (ImageView) v.findViewById(R.id.icon);
    			iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_router));
    		}
		}
	}
	
	/**
	 * Runs the check on an AsyncTask, because each row may trigger a lookup by
	 * MyFunctions.checkFWUpdateFromWebsite. The result reaches the UI through handler, not through
	 * onPostExecute.
	 */
	public void checkRouterUpdate(final Context context) {
		// Checks every saved router for a firmware update off the UI thread
		class CheckRouterUpdateTask extends AsyncTask<Void, Void, String> {
			@Override	
			protected String doInBackground(Void... arg0) {

				// Reset before the scan so that a true value from an earlier check cannot outlive
				// it.
				RouterUpdates = false;
				MyDatabase database = new MyDatabase(context);
				SQLiteDatabase dbRead = database.getReadableDatabase();
				String ModelName = "", FWVersion = "", FWExtendNo = "";
				Cursor cursor = dbRead.rawQuery("select MODELNAME,FWVERSION,FWEXTENDNO from webdav_server", null);
				if(cursor.getCount()>0) {
					// Stops at the first saved router that reports an update, so one match is
					// enough to badge the tab.
					while(cursor.moveToNext()) {
						ModelName = cursor.getString(cursor.getColumnIndex("MODELNAME"));
						FWVersion = cursor.getString(cursor.getColumnIndex("FWVERSION"));
						FWExtendNo = cursor.getString(cursor.getColumnIndex("FWEXTENDNO"));
						if(MyFunctions.checkFWUpdateFromWebsite(ModelName, FWVersion, FWExtendNo)) {
							RouterUpdates = true;
							break;
						}
					}
				}
				cursor.close();
				dbRead.close();
				
				// The context travels in msg.obj because the handler loads the router icon through
				// it.
				Message msg = new Message();
				msg.what = ID_MSG_CHANGE_TAB_IMAGE;
				msg.obj = context;
				handler.sendMessage(msg);
				return "doInBackground";
			}
		}
		new CheckRouterUpdateTask().execute();	
	}
	
	/**
	 * Created during construction on the main thread, so it is bound to the main looper.
	 * handleMessage therefore runs where views may be changed.
	 */
	Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case ID_MSG_CHANGE_TAB_IMAGE:
					// A message without a context is ignored, since the icon resources could not
					// be loaded.
					if(msg.obj==null) break;
					// Flag the router tab icon when a firmware update exists
					if(RouterUpdates){
						// Child 1 is the router tab. The null check covers a tab widget that has
						// fewer children.
						View v = tabHost.getTabWidget().getChildAt(1);
			    		if(v!=null){
			    			ImageView iv = (ImageView) v.findViewById(R.id.icon);
			    			Bitmap newbmp, mtmpBmp;   					
			    			mtmpBmp = BitmapFactory.decodeResource(((Context) msg.obj).getResources(), R.drawable.ic_tab_router);
			    			// Draws a "!" corner flag on the router icon to mark an available
			    			// update.
			    			newbmp = MyFunctions.CreateButtonCornerFlagIcon((Context) msg.obj, mtmpBmp, "!");	   				
			    			iv.setImageBitmap(newbmp);	
			    		}
					} else {
						View v = tabHost.getTabWidget().getChildAt(1);
						if(v!=null) {
			    			ImageView iv = (ImageView) v.findViewById(R.id.icon);
			    			iv.setImageDrawable(((Context) msg.obj).getResources().getDrawable(R.drawable.ic_tab_router));
			    		}
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onPause(){
		super.onPause();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(NowTabID.equals(ID_TAB_AICLOUD) ){
				// On the cloud tab, a visible linearLayout1 sends back to the smart sync back
				// button first, then to the upload cancel button, and otherwise to the file list's
				// back button.
				if(FileListFragment.linearLayout1.getVisibility()==View.VISIBLE){
					if(FileListFragment.DoSmartSync){
						SmartSyncFragment.SmartSync_back.performClick();
					} else if(FileListFragment.DoUpload){
						UploadFragment.btn_cancel.performClick();
					} else {
						FileListFragment.back_button.performClick();
					}
				} else {
					ShowExitDialog();
				}
			} else if(NowTabID.equals(ID_TAB_ROUTER)){
				if(RouterFragment.router_back.getVisibility()==View.VISIBLE){
					RouterFragment.router_back.performClick();
				}else{
					ShowExitDialog();
				}
			} else if(NowTabID.equals(ID_TAB_DOWNLOAD)){
				if(DownloadFragment.download_back.getVisibility()==View.VISIBLE){
					DownloadFragment.download_back.performClick();
				} else{
					ShowExitDialog();
				}
			} else if(NowTabID.equals(ID_TAB_UTILITY)){
				if(UtilityFragment.utility_back.getVisibility()==View.VISIBLE)
				{
					UtilityFragment.utility_back.performClick();
				}
				else
				{
					ShowExitDialog();
				}
			} else if(NowTabID.equals(ID_TAB_SETTING)){
				if(SettingFragment.setting_back.getVisibility()==View.VISIBLE){
					SettingFragment.setting_back.performClick();
				}else{
					ShowExitDialog();
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * Pauses each running task (1 to 2) and stores its progress so it can resume later. It then
	 * cancels notification 101 and ends the process with System.exit, so onDestroy's cleanup does
	 * not run on this path.
	 */
	private void ExitAiCloud(){		
		for(int i=0;i<downloadList.size();i++){
			if(downloadList.get(i).statusBits==1){
				fileDownloader.pause(downloadList.get(i).id);
				downloadList.get(i).statusBits = 2;
				UpdatePauseDatabase(downloadList.get(i));
			}
		}
		NotificationManager mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(101);
		System.exit(0);
	}
	
	/**
	 * Confirming calls ExitAiCloud; cancelling only closes the dialog.
	 */
	private void ShowExitDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.lang_MainActivity_ExitTitle));
		builder.setPositiveButton(getString(R.string.lang_MainActivity_btnYes), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				ExitAiCloud();
			}
		});
		builder.setNegativeButton(getString(R.string.lang_MainActivity_btnCancel), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
    @Override
	public void onDestroy(){
		super.onDestroy();
		
		SharedPreferences settings_newrouter = getSharedPreferences("settings", MODE_PRIVATE);
		SharedPreferences.Editor editor_newrouter = settings_newrouter.edit();
		editor_newrouter.putBoolean("NewRouter", false);
		editor_newrouter.putString("NewRouterMac", "");
		editor_newrouter.commit();
		
		// Pause every running task so it can be resumed later
		for(int i=0;i<downloadList.size();i++){
			if(downloadList.get(i).statusBits==1){
				fileDownloader.pause(downloadList.get(i).id);
				downloadList.get(i).statusBits = 2;
				UpdatePauseDatabase(downloadList.get(i));
			}
		}		
       
        // In one-pane mode, a background audio service always ends the process here. When that
        // happens, the steps below, including unregisterReceiver, are not reached.
        if(!mTwoPane) {
        	if(AudioPlayerService.inBackground()){
        		NotificationManager mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        		mNotificationManager.cancel(101);
        		System.exit(0);
        	}
        } else {	
        	if(mTwoPane && AudioPlayerService.inBackground()){
        		// In two-pane mode, SaveAudio with returnKey false spares the process once and
        		// clears the flag. Any other combination ends the process as in one-pane mode.
        		if(SaveAudio && !returnKey) {
        			SaveAudio = false;
        		} else {
        			NotificationManager mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        			mNotificationManager.cancel(101);
        			System.exit(0);
        		}
        	}
        }
		
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		boolean hasFirstSecurityCode = settings.getBoolean("FirstSecurityCode", false);
		if(hasFirstSecurityCode){
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("FirstSecurityCode", false);
			editor.commit();
		}
		MyFunctions.clearWlanUpdateInfo();		
        unregisterReceiver(broadcastReceiver);		
        ActivityStackControlUtil.remove(this);
        // Clears the reference only if it still points to this instance, so a newer instance that
        // has already registered keeps its own.
        if (liveInstance == this) {
        	liveInstance = null;
        }
	}
	
	@Override
    public void onTabChanged(String tabId) {
		NowTabID = tabId;
			if(tabId.equals(ID_TAB_AICLOUD)){
			
				if (MainListActivity.main_layout != null && MainListActivity.left_layout != null) {
						
						DisplayMetrics dm = getResources().getDisplayMetrics();
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) MainListActivity.main_layout.getLayoutParams();
						int s_w = dm.heightPixels;
						lp.height = s_w;
						MainListActivity.main_layout.setLayoutParams(lp);
				
						RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) MainListActivity.left_layout.getLayoutParams();
					
						lp2.height = s_w;
						// For example, with heightPixels 1280 both layouts become 1280 tall. If
						// their top margins differ, left_layout is parked at -1280, entirely above
						// the visible area.
						if(lp2.topMargin!=lp.topMargin ){
							lp2.topMargin = -s_w;
						}
					
						MainListActivity.left_layout.setLayoutParams(lp2);
				}
			}
		CheckNotification();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		if(mTwoPane){
			display = getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			lp2 = (RelativeLayout.LayoutParams)linear_detail.getLayoutParams();
			lp3 = (RelativeLayout.LayoutParams)linear1.getLayoutParams();
		
			if (mOnConfigChangedListener != null) {
				mOnConfigChangedListener.onConfigChanged(newConfig);
			}
		
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				lp3.leftMargin = 0;
				// In landscape the list is pinned at 0 and the detail fills the rest. For example,
				// a 1280 px width and a 400 px list give a detail 880 px wide starting at 400.
				lp2.width = width-lp3.width;
				lp2.leftMargin = lp3.width;
			
				left_button.setImageResource(R.drawable.ic_left);
				frame_black.setVisibility(View.GONE);
			
				linear_detail.setLayoutParams(lp2);
				linear1.setLayoutParams(lp3);
			
				detail_bar.setVisibility(View.VISIBLE);
			}
			else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				// In portrait the detail always takes the full width. showMaster decides whether
				// the list is hidden at -width or shown at 0 with the shade over the detail.
				if(!showMaster){
					lp2.leftMargin = 0;
					lp2.width = width;
					lp3.leftMargin = -lp3.width;
					frame_black.setVisibility(View.GONE);
					left_button.setImageResource(R.drawable.ic_right);
				
					linear_detail.setLayoutParams(lp2);
					linear1.setLayoutParams(lp3);

				}
				else{
					lp2.leftMargin = 0;
					lp2.width = width;
					lp3.leftMargin = 0;

					frame_black.setVisibility(View.VISIBLE);
					left_button.setImageResource(R.drawable.ic_left);
				
					linear_detail.setLayoutParams(lp2);
					linear1.setLayoutParams(lp3);
				}
			}
		}
	}
	
	/**
	 * Sets the starting pane positions from the orientation at creation time, with the same rules
	 * as onConfigurationChanged. Its portrait !showMaster branch moves only the list and leaves
	 * the detail params as they were.
	 */
	private void initial_view(){
		
		display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		
		lp2 = (RelativeLayout.LayoutParams)linear_detail.getLayoutParams();
		lp3 = (RelativeLayout.LayoutParams)linear1.getLayoutParams();
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			lp2.width = width-lp3.width;
			lp2.leftMargin = lp3.width;
			linear_detail.setLayoutParams(lp2);
			frame_black.setVisibility(View.GONE);
		}else{
			if(showMaster==false){
				lp3.leftMargin = -lp3.width;
				linear1.setLayoutParams(lp3);
				frame_black.setVisibility(View.GONE);
				left_button.setImageResource(R.drawable.ic_right);
			}
			else{
				lp2.leftMargin = 0;
				lp2.width = width;
				lp3.leftMargin = 0;
				
				frame_black.setVisibility(View.VISIBLE);
				left_button.setImageResource(R.drawable.ic_left);
				
				linear_detail.setLayoutParams(lp2);
				linear1.setLayoutParams(lp3);
			}
		}
	}

	/**
	 * Called after a new detail fragment is placed. In portrait it hides an open master list so
	 * the new item is visible. Landscape is left unchanged.
	 */
	private void setFragmentView(){
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			display = getWindowManager().getDefaultDisplay();
		
			lp3 =(RelativeLayout.LayoutParams) linear1.getLayoutParams();
			if(lp3.leftMargin==0){
				lp3.leftMargin = -lp3.width;
				linear1.setLayoutParams(lp3);
				left_button.setImageResource(R.drawable.ic_right);
				frame_black.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Toggles the chrome around a full-screen detail, for example on a tap. In two-pane mode it
	 * flips detail_bar, together with the remote-image album strip. In one-pane mode it flips the
	 * album strip of whichever image fragment ID_DETAIL_TYPE names.
	 */
	public static void SetDetailbar(){
		if(isFullScreen()){
			if(mTwoPane){
				if(detail_bar.getVisibility()==View.VISIBLE){
					detail_bar.setVisibility(View.GONE);
					if(ID_DETAIL_TYPE==ID_DETAIL_REMOTE_IMAGE){
						DetailFragment.Album_linear1.setVisibility(View.GONE);						
					}
					
				}
				else{
					detail_bar.setVisibility(View.VISIBLE);
					if(ID_DETAIL_TYPE==ID_DETAIL_REMOTE_IMAGE){
						DetailFragment.Album_linear1.setVisibility(View.VISIBLE);
					}
				}
			}
			else{
				if(ID_DETAIL_TYPE==ID_DETAIL_REMOTE_IMAGE){
					if(DetailFragment.Album_linear1.getVisibility()==View.VISIBLE)
					{
						DetailFragment.Album_linear1.setVisibility(View.GONE);
					}
					else
					{
						DetailFragment.Album_linear1.setVisibility(View.VISIBLE);	
					}
				}else if(ID_DETAIL_TYPE==ID_DETAIL_LOCAL_IMAGE){
					if(LocalImageFragment.Album_linear1.getVisibility()==View.VISIBLE)
					{
						LocalImageFragment.Album_linear1.setVisibility(View.GONE);
					}
					else
					{
						LocalImageFragment.Album_linear1.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * In two-pane mode the detail counts as full screen when its leftMargin is 0, which is always
	 * the case in portrait and in landscape when the list has slid away. One-pane mode always
	 * reports true.
	 */
	public static boolean isFullScreen(){
		if(mTwoPane){
			lp2 = (RelativeLayout.LayoutParams)linear_detail.getLayoutParams();
		
			return lp2.leftMargin==0; 
		}
		else{
			return true;
		}
	}
	
	/**
	 * In two-pane mode the fragment is chosen by MediaType and put in the detail container, and
	 * showMaster becomes false. Video stops a background audio service, while music only cancels
	 * notification 101 before AudioFragment takes over. One-pane mode starts DetailActivity with
	 * the same data.
	 */
	public void onItemSelected(CombineMedia combineMedia){		
		if(mTwoPane){
			showMaster = false;
			
			Bundle arguments=new Bundle();
			if(combineMedia.MediaType == CombineMedia.TYPE_IMAGE){
				ID_DETAIL_TYPE = ID_DETAIL_REMOTE_IMAGE;
				arguments.putSerializable("CombineMedia", combineMedia);
				arguments.putString("workingPath", workingPath);
				DetailFragment detailfragment = new DetailFragment();
				
				detailfragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container,detailfragment).commit();
			}
			else if(combineMedia.MediaType == CombineMedia.TYPE_IMAGE_LOCAL){
				ID_DETAIL_TYPE = ID_DETAIL_LOCAL_IMAGE;
				
				// Unchecked cast: for TYPE_IMAGE_LOCAL, the media object must be an ArrayList of
				// tmplocalInfo.
				ArrayList<tmplocalInfo> list = (ArrayList<tmplocalInfo>)combineMedia.object;
				arguments.putSerializable("list", list);
				
				LocalImageFragment localImageFragment = new LocalImageFragment();
				
				localImageFragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container,localImageFragment).commit();			
				
			}
			else if(combineMedia.MediaType == CombineMedia.TYPE_VIDEO){
				// The background audio service is stopped before video playback starts.
				if(AudioPlayerService.inBackground()){
					stopService(new Intent(MainActivity.this, AudioPlayerService.class));
			
				}
				ID_DETAIL_TYPE = ID_DETAIL_VIDEO;
				arguments.putSerializable("CombineMedia", combineMedia);
				VideoFragment videofragment = new VideoFragment();
				videofragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container,videofragment).commit();
		
			}
			else if(combineMedia.MediaType == CombineMedia.TYPE_MUSIC){
				if(AudioPlayerService.inBackground()){
					NotificationManager mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.cancel(101);
				}
				ID_DETAIL_TYPE = ID_DETAIL_AUDIO;
				
				arguments.putSerializable("CombineMedia", combineMedia);
				arguments.putString("deviceID", MainListActivity.deviceID);
				arguments.putBoolean("NewPlaylist", true);
				arguments.putString("workingPath", workingPath);
		
				AudioFragment audioFragment = new AudioFragment();
				audioFragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container,audioFragment).commit();
			}
			setFragmentView();
		}
		else{
			Intent detailIntent = new Intent(this, DetailActivity.class);
			Bundle arguments=new Bundle();
			arguments.putSerializable("CombineMedia", combineMedia);
			arguments.putString("workingPath", workingPath);
			arguments.putString("deviceID", MainListActivity.deviceID);
			arguments.putBoolean("NewPlaylist", true);
			detailIntent.putExtras(arguments);
			startActivity(detailIntent);
			overridePendingTransition(R.anim.silde_in_from_right, R.anim.silde_out_to_left);
			
		}
	}
	
	/**
	 * Deletes the two WebView database files before the page opens. The URL is passed under
	 * FeedbackURL to FeedbackFragment in two-pane mode, or to DetailActivity.
	 */
	public void OnFeedbackClick(CombineMedia combineMedia, String FeedbackURL) {
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		if(mTwoPane){
			showMaster = false;
			ID_DETAIL_TYPE = ID_DETAIL_OTHER;
			Bundle arguments=new Bundle();
			arguments.putString("FeedbackURL", FeedbackURL);
			FeedbackFragment feedbackFragment = new FeedbackFragment();
			
			feedbackFragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container,feedbackFragment).commit();
			setFragmentView();
		} else {
			Intent detailIntent = new Intent(this, DetailActivity.class);
			Bundle arguments = new Bundle();
			arguments.putSerializable("CombineMedia", combineMedia);
			arguments.putString("FeedbackURL", FeedbackURL);
			detailIntent.putExtras(arguments);
			startActivity(detailIntent);
			overridePendingTransition(R.anim.silde_in_from_right, R.anim.silde_out_to_left);
		}
	}
	
	@Override
	public void OnDownloadFaqClick(CombineMedia combineMedia, String FaqURL) {
		if(mTwoPane){
			showMaster = false;
			ID_DETAIL_TYPE = ID_DETAIL_OTHER;
			Bundle arguments=new Bundle();
			arguments.putString("FeedbackURL", FaqURL);
			FeedbackFragment feedbackFragment = new FeedbackFragment();
			
			feedbackFragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container,feedbackFragment).commit();
			setFragmentView();
		} else {
			Intent detailIntent = new Intent(this, DetailActivity.class);
			Bundle arguments = new Bundle();
			arguments.putSerializable("CombineMedia", combineMedia);
			arguments.putString("FeedbackURL", FaqURL);
			detailIntent.putExtras(arguments);
			startActivity(detailIntent);
			overridePendingTransition(R.anim.silde_in_from_right, R.anim.silde_out_to_left);
		}
	}
	
	@Override
	public void OnFaqClick(CombineMedia combineMedia, String FaqURL) {
		if(mTwoPane){
			showMaster = false;
			ID_DETAIL_TYPE = ID_DETAIL_OTHER;
			Bundle arguments=new Bundle();
			arguments.putString("FeedbackURL", FaqURL);
			FeedbackFragment feedbackFragment = new FeedbackFragment();
			
			feedbackFragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container,feedbackFragment).commit();
			setFragmentView();
		} else {
			Intent detailIntent = new Intent(this, DetailActivity.class);
			Bundle arguments = new Bundle();
			arguments.putSerializable("CombineMedia", combineMedia);
			arguments.putString("FeedbackURL", FaqURL);
			detailIntent.putExtras(arguments);
			startActivity(detailIntent);
			overridePendingTransition(R.anim.silde_in_from_right, R.anim.silde_out_to_left);
		}
	}
	
	// Params: total distance, signed step; moves the master list step by step
	public class SlideMaster extends AsyncTask<Integer, Integer, Void>
	{
		/**
		 * The number of updates is distance divided by |step|, rounded up. A distance of 300 with
		 * step 20 gives 15 updates; a distance of 310 gives 15 with remainder 10, so 16.
		 */
		@Override
		protected Void doInBackground(Integer... params)
		{
			// A wrong count is only logged. With fewer than two params, the indexing below then
			// throws.
			if (params.length != 2)
			{
			Log.e(LOG_TAG, "error, params must have 2!");
			}
			int a, b;
			a = params[0] / Math.abs(params[1]);
			b = params[0] % Math.abs(params[1]);
			if(b != 0)
			{
			a ++;
			}
			
		
			for(int i = 0; i < a; i ++)
			{
			try
			{
			// Passes the distance, the signed step and the 1-based update number. The layout
			// change happens in onProgressUpdate on the UI thread.
			publishProgress(params[0], params[1], i + 1);
			Thread.sleep(0);
			}
			catch (Exception e)
			{
			e.printStackTrace();
			// An interrupted sleep stops the slide early, leaving the pane part of the way along.
			break;
			}
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values)
		{
		
		
			if (values.length != 3)
			{
			Log.e(LOG_TAG, "error, values must have 3!");
			}
			int diff = values[0] - ((Math.abs(values[1])) * values[2]);
		
		
			int margin = (values[1] < 0)?
			(diff < 0) ? 
			-(Math.abs(values[1]) - Math.abs(diff)) : 
			values[1] :
			(diff > 0) ? 
			values[1] : 
			Math.abs(values[1]) - Math.abs(diff); 

			// The margin is applied as a change relative to the list's current leftMargin, not as
			// an absolute position.
			rollLayout1(margin);
		}
	}
	// Params: total distance, signed step; moves the detail pane step by step
	public class SlideDetail extends AsyncTask<Integer, Integer, Void>
	{
		/**
		 * Same step count as SlideMaster, but it sleeps 1 ms between updates instead of 0.
		 */
		@Override
		protected Void doInBackground(Integer... params)
		{
			if (params.length != 2)
			{
			Log.e(LOG_TAG, "error, params must have 2!");
			}
			int a, b;
			a = params[0] / Math.abs(params[1]);
			b = params[0] % Math.abs(params[1]);
			if(b != 0)
			{
			a ++;
			}
			
		
			for(int i = 0; i < a; i ++)
			{
			try
			{
			publishProgress(params[0], params[1], i + 1);
			Thread.sleep(1);
			}
			catch (Exception e)
			{
			e.printStackTrace();
			break;
			}
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values)
		{
		
		
			if (values.length != 3)
			{
			Log.e(LOG_TAG, "error, values must have 3!");
			}
			// Same shortening as SlideMaster. With distance 300 and step 20, the 15th update has
			// diff 0, and the positive branch gives 20 - 0 = 20.
			int diff = values[0] - ((Math.abs(values[1])) * values[2]);
		
		
			int margin = (values[1] < 0)?
			(diff < 0) ? 
			-(Math.abs(values[1]) - Math.abs(diff)) : 
			values[1] :
			(diff > 0) ? 
			values[1] : 
			Math.abs(values[1]) - Math.abs(diff); 
		
		
			rollLayout2(margin);
		}
	}
	/**
	 * Adds x to the list's leftMargin, so the final position depends on where the slide started.
	 * Two overlapping slides add up.
	 */
	private void rollLayout1(int x)
	{
		lp3 =(RelativeLayout.LayoutParams) linear1.getLayoutParams();
		lp3.leftMargin += x;
		linear1.setLayoutParams(lp3);
	}
	/**
	 * The detail-pane counterpart of rollLayout1, applied to linear_detail's leftMargin.
	 */
	private void rollLayout2(int x)
	{
		lp2 = (RelativeLayout.LayoutParams)linear_detail.getLayoutParams();
		lp2.leftMargin += x;
		linear_detail.setLayoutParams(lp2);
	}
	
	// Shows the number of unfinished tasks on the download tab icon
	private void CheckNumberUnComplete(){
		// Counts every task that is not finished (statusBits other than 3), so running, paused and
		// failed tasks all count. For example, two running tasks and one failed task give a badge
		// of "3".
		int count = 0;
		for(int i=0;i<downloadList.size();i++){
			if(downloadList.get(i).statusBits!=3){
				count++;
			}
		}
		
		if(count==0){
			// Child 2 is the download tab. With no unfinished tasks, the plain icon is put back.
			View v = tabHost.getTabWidget().getChildAt(2);
			if(v!=null){
				ImageView iv = (ImageView) v.findViewById(R.id.icon);
				iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_taskload));
			}
		}else{
			View v = tabHost.getTabWidget().getChildAt(2);
			if(v!=null){
				ImageView iv = (ImageView) v.findViewById(R.id.icon);
				Bitmap mtmpBmp, newbmp;
				mtmpBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_tab_taskload);
				newbmp = MyFunctions.CreateButtonCornerFlagIcon2(this, mtmpBmp, String.valueOf(count));				
				iv.setImageBitmap(newbmp);	
			}
		}
	}
	
	@Override
	public void OnDownClick(SambaDevice sambaDevice, String distPath, FileInfo fileInfo, boolean AiToolState, NetworkHeader links) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		DownloadFragment downloadFragment = (DownloadFragment) fragmentManager.findFragmentByTag(ID_TAB_DOWNLOAD);
		String distAddress = "";
		String distAAEDeviceID = "";
		MyDownloadInfo data = new MyDownloadInfo();
		// A device on the local network is reached by its own IP. Otherwise the parent's IP is
		// used when it is non-zero, and failing that the parent's DDNS name.
		if(sambaDevice.Parent.type==NetworkHeader.NETWORK_TYPE_LOCAL) distAddress = NetworkScan.inet_ntoa(sambaDevice.IPAddress);
		else if(sambaDevice.Parent.IPAddress!=0) distAddress = NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress);
		else distAddress = sambaDevice.Parent.DDNSname;
		
		distAAEDeviceID = sambaDevice.Parent.calleeInfo.AAEDeviceID;	
		data.AAEdeviceID = distAAEDeviceID;
		data.tasktype = 1;// 1 : Download , 2 : Upload
		// Rebuilds the folder path from fileInfo.url, keeping the segments from index 5 up to just
		// before the file name. For example, "a/b/c/d/e/f/g/name" gives "/f/g/".
		if(AiToolState) {
			// Rebuild the share path from the file URL, skipping its first segments
			String tmpPath = "";
			String[] items2 = fileInfo.url.split("/");
			for(int sp=5;sp<items2.length-1;sp++) tmpPath = tmpPath + "/"+items2[sp];
			tmpPath = tmpPath + "/";
			data.fileImage = MyFunctions.ChooseImage(fileInfo.name);
			data.filename = fileInfo.name;
			data.context = "0/"+MyFunctions.formatFileSize(fileInfo.size);
			data.hostname = sambaDevice.Hostname;
			data.account = sambaDevice.Account;
			data.passwd = sambaDevice.Password;
			data.distAddress = distAddress;
			data.distpath = tmpPath;
			// The port's certificate is accepted before HTTPS is used. Only the path and file name
			// pass through URIUtil.encodePath; the host and hostname part stay as given.
			if(NetworkHeader.isUseHttps(sambaDevice.Parent)) {
				MyFunctions.acceptCert(sambaDevice.Parent.HttpsPort);
				data.url = "https://" + data.distAddress + ":" + Integer.toString(sambaDevice.Parent.HttpsPort) + "/" + data.hostname + data.distpath + data.filename;				
				try {					
					data.encodeURL = "https://" + data.distAddress + ":" + Integer.toString(sambaDevice.Parent.HttpsPort) + "/" + data.hostname + URIUtil.encodePath(data.distpath + data.filename);
				} catch (URIException e) {
					// If encoding fails, encodeURL is left unassigned here while url is still set.
					e.printStackTrace();
				}
			}else{
				data.url = "http://" + data.distAddress + ":" + Integer.toString(sambaDevice.Parent.HttpPort) + "/" + data.hostname + data.distpath + data.filename;	
				try {			
					data.encodeURL = "http://" + data.distAddress + ":" + Integer.toString(sambaDevice.Parent.HttpPort) +  "/" + data.hostname + URIUtil.encodePath(data.distpath + data.filename);
				} catch (URIException e) {
					e.printStackTrace();
				}
			}	
			data.SDpath = workingPath + "/Downloads";	
			
			
			data.progress = 0;
			data.size = fileInfo.size;
			data.addedtime = getCurrentTimeStamp();
			data.statusBits = 1;
		} else {
			data.fileImage = MyFunctions.ChooseImage(fileInfo.name);
			data.filename = fileInfo.name;
			data.context = "0/"+MyFunctions.formatFileSize(fileInfo.size);
			data.hostname = sambaDevice.Hostname;
			data.account = sambaDevice.Account;
			data.passwd = sambaDevice.Password;
			data.distAddress = distAddress;
			data.distpath = distPath;
			
			// Cloud devices use HTTP(S) URLs. Every other device gets an smb URL that is used
			// unencoded for both url and encodeURL.
			if(sambaDevice.Parent.type==NetworkHeader.NETWORK_TYPE_CLOUD){
				if(NetworkHeader.isUseHttps(sambaDevice.Parent)){
					MyFunctions.acceptCert(sambaDevice.Parent.HttpsPort);
					data.url = "https://" + data.distAddress + ":" + Integer.toString(sambaDevice.Parent.HttpsPort) + "/" + data.hostname + data.distpath + data.filename;					
					try {						
						data.encodeURL = "https://" + data.distAddress + ":" + Integer.toString(sambaDevice.Parent.HttpsPort) + "/" + data.hostname + URIUtil.encodePath(data.distpath + data.filename);
					} catch (URIException e) {
						e.printStackTrace();
					}
				}else{
					data.url = "http://" + data.distAddress + ":" + Integer.toString(sambaDevice.Parent.HttpPort) + "/" + data.hostname + data.distpath + data.filename;
					try {					
						data.encodeURL = "http://" + data.distAddress + ":" + Integer.toString(sambaDevice.Parent.HttpPort) +  "/" + data.hostname + URIUtil.encodePath(data.distpath + data.filename);
					} catch (URIException e) {
						e.printStackTrace();
					}
				}
			}else{
				data.url = "smb://"+data.distAddress+data.distpath+data.filename;
				data.encodeURL = "smb://"+data.distAddress+data.distpath+data.filename;
			}
			data.SDpath = workingPath + "/Downloads";			
			data.progress = 0;
			data.size = fileInfo.size;
			data.addedtime = getCurrentTimeStamp();
			data.statusBits = 1;
		}
		// The id returned by FileDownloader must be set before WriteIntoDownloadDatabase, because
		// it becomes the row's ID and all later updates key on it. When the download fragment is
		// missing, the task is only queued in the list and the table, and Initdownload fills the
		// fragment later.
		if(downloadFragment!=null){
			data.id = fileDownloader.download(data.encodeURL, data.url, data.SDpath, data.account, data.passwd, data.AAEdeviceID, this, data, this);
			WriteIntoDownloadDatabase(data);
			downloadList.add(data);
			// The new task goes to position 0 of the fragment's list.
			downloadFragment.insert_downloadlist(downloadList.get(downloadList.size()-1),0);
			downloadFragment.NotifyDataSetChanged(DownloadFragment.ID_Download_Insert);	
		} else{
			data.id = fileDownloader.download(data.encodeURL, data.url, data.SDpath, data.account, data.passwd, data.AAEdeviceID, this, data, this);
			downloadList.add(data);
			WriteIntoDownloadDatabase(data);
		}
		CheckNumberUnComplete();
		
	}

	@Override
	public void OnUploadBtnClick(SambaDevice sambaDevice, String destPath, File file, String filename, String deviceID) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		DownloadFragment downloadFragment = (DownloadFragment) fragmentManager.findFragmentByTag(ID_TAB_DOWNLOAD);
		
		String distAddress = "";
		String distAAEDeviceID = "";
		if(sambaDevice.Parent.type==NetworkHeader.NETWORK_TYPE_LOCAL) distAddress = NetworkScan.inet_ntoa(sambaDevice.IPAddress);
		else if(sambaDevice.Parent.IPAddress!=0) distAddress = NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress);
		else distAddress = sambaDevice.Parent.DDNSname;

		MyDownloadInfo data = new MyDownloadInfo();
			
		distAAEDeviceID = sambaDevice.Parent.calleeInfo.AAEDeviceID;
			
		data.AAEdeviceID = distAAEDeviceID;
		data.tasktype = 2;// 1 : Download , 2 : Upload
		data.fileImage = MyFunctions.ChooseImage(file.getName());
		data.filename = filename;
		data.context = "0/"+MyFunctions.formatFileSize(file.length());
		data.hostname = sambaDevice.Hostname;
		data.account = sambaDevice.Account;
		data.passwd = sambaDevice.Password;
		data.distAddress = distAddress;
		data.distpath = destPath;
			
		
		if(sambaDevice.Parent.type==NetworkHeader.NETWORK_TYPE_CLOUD){
			if(NetworkHeader.isUseHttps(sambaDevice.Parent)){
				MyFunctions.acceptCert(sambaDevice.Parent.HttpsPort);
				data.url = "https://" + data.distAddress + ":" + Integer.toString(sambaDevice.Parent.HttpsPort);				
			}else{
				data.url = "http://" + data.distAddress + ":" + Integer.toString(sambaDevice.Parent.HttpPort);				
			}
		}else{
			// For smb, the full target location is built into url from the address, destPath and
			// the chosen filename.
			data.url = "smb://"+data.distAddress+data.distpath + filename;			
		}
		data.encodeURL = "";
		data.SDpath = file.getAbsolutePath();		
		data.progress = 0;
		data.size = file.length();
		data.addedtime = getCurrentTimeStamp();
		data.statusBits = 1;
		if(downloadFragment!=null){
			data.id = fileDownloader.upload(data.url, data.SDpath, data.account, data.passwd, data.hostname, data.distpath, filename, MainListActivity.deviceID, data.progress, data.AAEdeviceID, this, data, this);
			WriteIntoDownloadDatabase(data);
			downloadList.add(data);
			downloadFragment.insert_downloadlist(downloadList.get(downloadList.size()-1),0);
			downloadFragment.NotifyDataSetChanged(DownloadFragment.ID_Download_Insert);	
		} else {
			data.id = fileDownloader.upload(data.url, data.SDpath, data.account, data.passwd, data.hostname, data.distpath, filename, MainListActivity.deviceID, data.progress, data.AAEdeviceID, this, data, this);
			downloadList.add(data);
			WriteIntoDownloadDatabase(data);
		}
		CheckNumberUnComplete();
	}
	
	private void WriteIntoDownloadDatabase(MyDownloadInfo data){		
		// Writes one row per new task. The handle is opened for this single insert and closed
		// after it, and insertOrThrow raises an exception instead of skipping silently when the
		// insert is rejected.
		SQLiteDatabase writeDB = myDatabase.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		values.put("ID", data.id);
		values.put("TASKTYPE", data.tasktype);
		values.put("FILEIMAGE", data.fileImage);
		values.put("FILENAME", data.filename);
		values.put("CONTEXT", data.context);
		// The task's router side goes into the FROM_ columns (its address in FROM_MACADDRESS, the
		// encoded URL in FROM_TEMPFILENAME) and its device side into TO_ (the saved file's full
		// path in TO_FILENAME); the NOT NULL columns the task has no value for get 0 or "".
		for(String column : new String[]{"ACTION", "ISDIR", "PARENTID", "FROM_TYPE", "TO_TYPE"}) values.put(column, 0);
		for(String column : new String[]{"FROM_FILENAME", "TO_TEMPFILENAME", "TO_HOSTNAME", "TO_DISTPATH", "TO_ACCOUNT", "TO_PASSWD", "TO_MACADDRESS", "TO_AAEDEVICEID"}) values.put(column, "");
		values.put("FROM_HOSTNAME", data.hostname);
		values.put("FROM_ACCOUNT", data.account);
		values.put("FROM_PASSWD", data.passwd);
		values.put("FROM_AAEDEVICEID", data.AAEdeviceID);
		values.put("FROM_MACADDRESS", data.distAddress);
		values.put("FROM_DISTPATH", data.distpath);
		values.put("TO_PATH", data.SDpath);
		// SDpath plus "/" plus filename is stored as the expected location of the local file, and
		// ReadFromDownloadDatabase reads it back into SDlocalPath.
		values.put("TO_FILENAME", data.SDpath+"/"+data.filename);
		values.put("FROM_TEMPFILENAME", data.encodeURL);
		values.put("FROM_PATH", data.url);
		values.put("PROGRESS", data.progress);
		values.put("SIZE", data.size);
		values.put("ADDEDTIME", data.addedtime);
		values.put("STATUSBITS", data.statusBits);		
		writeDB.insertOrThrow("downloads", null, values);
		writeDB.close();
		
	}
	
	private void ReadFromDownloadDatabase(){
		// Rebuilds downloadList from every stored row in query order. Each task keeps the status
		// it was saved with, so tasks paused at exit come back as paused.
		SQLiteDatabase database = myDatabase.getReadableDatabase();
		String sql = "select * from downloads";
		
		Cursor cursor = database.rawQuery(sql, null);
		while(cursor.moveToNext()){
			MyDownloadInfo data = new MyDownloadInfo();
			data.id = cursor.getLong(cursor.getColumnIndex("ID"));
			data.tasktype = cursor.getInt(cursor.getColumnIndex("TASKTYPE"));
			data.fileImage = cursor.getInt(cursor.getColumnIndex("FILEIMAGE"));
			data.filename = cursor.getString(cursor.getColumnIndex("FILENAME"));
			data.context = cursor.getString(cursor.getColumnIndex("CONTEXT"));
			data.hostname = cursor.getString(cursor.getColumnIndex("FROM_HOSTNAME"));
			data.account = cursor.getString(cursor.getColumnIndex("FROM_ACCOUNT"));
			data.passwd = cursor.getString(cursor.getColumnIndex("FROM_PASSWD"));
			data.AAEdeviceID = cursor.getString(cursor.getColumnIndex("FROM_AAEDEVICEID"));
			data.distAddress = cursor.getString(cursor.getColumnIndex("FROM_MACADDRESS"));
			data.distpath = cursor.getString(cursor.getColumnIndex("FROM_DISTPATH"));
			data.SDpath = cursor.getString(cursor.getColumnIndex("TO_PATH"));
			data.SDlocalPath = cursor.getString(cursor.getColumnIndex("TO_FILENAME"));
			data.encodeURL = cursor.getString(cursor.getColumnIndex("FROM_TEMPFILENAME"));
			data.url = cursor.getString(cursor.getColumnIndex("FROM_PATH"));
			data.progress = cursor.getLong(cursor.getColumnIndex("PROGRESS"));
			data.size = cursor.getLong(cursor.getColumnIndex("SIZE"));
			data.addedtime = cursor.getString(cursor.getColumnIndex("ADDEDTIME"));
			data.statusBits = cursor.getInt(cursor.getColumnIndex("STATUSBITS"));
			downloadList.add(data);
		}
		cursor.close();
		database.close();
	}
	
	private void RemoveDownloadDatabase(MyDownloadInfo data){
		// Looks the row up by ID before deleting. A missing row is only logged, so deleting a task
		// that was never stored does nothing.
		SQLiteDatabase dbRead = myDatabase.getReadableDatabase();
		String sqlText = "select * from downloads where ID=?";
		Cursor cursor = dbRead.rawQuery(sqlText, new String[]{String.valueOf(data.id)});
		SQLiteDatabase dbWrite = myDatabase.getWritableDatabase();
		if(cursor.getCount()<=0){
			Log.e("MainActivity", "file not int database!");
		} else {
			dbWrite.delete("downloads", "ID="+data.id, null);
		}
		cursor.close();
		dbWrite.close();
		dbRead.close();
	}
	
	private void UpdateSuccessDownloadDatabase(MyDownloadInfo data, long id, String savePath, String saveFilename){
		// Marks the row as done (status 3) with progress equal to size. It replaces CONTEXT with
		// the formatted size and the time the task was added, and stores the actual saved name and
		// path FileDownloader reports.
		SQLiteDatabase updateDB = myDatabase.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		values.put("FILENAME", saveFilename);
		values.put("CONTEXT", MyFunctions.formatFileSize(data.size) + " " + data.addedtime);
		values.put("TO_FILENAME", savePath);
		values.put("PROGRESS", data.size);
		values.put("STATUSBITS", 3);
		updateDB.update("downloads", values, "ID=?", new String[]{String.valueOf(id)});
		updateDB.close();
	}
	
	private void UpdateFailDatabase(long id, String ErrorMsg){
		// Marks the row as failed (status 4) and stores the error text in CONTEXT, where the list
		// shows it.
		SQLiteDatabase updateDB = myDatabase.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		values.put("CONTEXT", ErrorMsg);
		values.put("STATUSBITS", 4);
		updateDB.update("downloads", values, "ID=?", new String[]{String.valueOf(id)});
		updateDB.close();
	}
	
	private void UpdatePauseDatabase(MyDownloadInfo data){
		// Saves the progress along with status 2, so that a later upload restart can pass this
		// progress back to FileDownloader.
		SQLiteDatabase updateDB = myDatabase.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		values.put("PROGRESS", data.progress);
		values.put("STATUSBITS", 2);
		updateDB.update("downloads", values, "ID=?", new String[]{String.valueOf(data.id)});
		updateDB.close();
	}
	
	private void UpdateRestartDatabase(MyDownloadInfo data, long newID, long preID){
		// Moves the row from the old task id to the new one that FileDownloader gave the restarted
		// task, and sets it back to running.
		SQLiteDatabase updateDB = myDatabase.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		values.put("ID", newID);
		values.put("STATUSBITS", 1);
		updateDB.update("downloads", values, "ID=?", new String[]{String.valueOf(preID)});
		updateDB.close();
	}
	
	private String getCurrentTimeStamp() {
		// Millisecond precision, so tasks added within the same second still get distinct
		// timestamps.
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date now = new Date();
		String strDate = sdfDate.format(now);
		return strDate;
	}
	
	@Override
	public void Initdownload(boolean isDownload) {
		if(isDownload){
			FragmentManager fragmentManager = getSupportFragmentManager();
			DownloadFragment downloadFragment = (DownloadFragment) fragmentManager.findFragmentByTag(ID_TAB_DOWNLOAD);
			for(int i=0;i<downloadList.size();i++){
				downloadFragment.insert_downloadlist(downloadList.get(i),0);
			}
			downloadFragment.NotifyDataSetChanged(DownloadFragment.ID_Download_Insert);	
		}
	}

	@Override
	public void OnAction(int position, View view, Object obj) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		DownloadFragment downloadFragment = (DownloadFragment) fragmentManager.findFragmentByTag(ID_TAB_DOWNLOAD);
		MyDownloadInfo tmp = (MyDownloadInfo)obj;
		long tmpID = tmp.id;
		if(tmp.statusBits == 1){
			// The pause is recorded in three places: downloadList, the table and the fragment. tmp
			// is updated last.
			fileDownloader.pause(tmp.id);
			for(int i=0;i<downloadList.size();i++){
				if(tmp.id == downloadList.get(i).id) {
					downloadList.get(i).statusBits = 2;
					break;
				}
			}
			UpdatePauseDatabase(tmp);
			downloadFragment.Pause(tmp);
			tmp.statusBits = 2;
		} else if(tmp.statusBits == 2 || tmp.statusBits == 4){
			// Restarting a task gives it a new id
			long id = 0L;
			if(tmp.tasktype==1){
				// Downloads restart from their URLs. Uploads also pass the stored progress so that
				// FileDownloader receives the saved offset.
				id = fileDownloader.download(tmp.encodeURL, tmp.url, tmp.SDpath, tmp.account, tmp.passwd, tmp.AAEdeviceID, this, tmp, this);
			}
			else if(tmp.tasktype==2) {
				id = fileDownloader.upload(tmp.url, tmp.SDpath, tmp.account, tmp.passwd, tmp.hostname, tmp.distpath, tmp.filename, MainListActivity.deviceID, tmp.progress, tmp.AAEdeviceID, this, tmp, this);
			}
			// tmpID still holds the old id. The list search below must also run before tmp.id
			// changes, because it matches on the old id.
			UpdateRestartDatabase(tmp, id, tmpID);
			downloadFragment.Restart(tmp, id, tmpID);			
			for(int i=0;i<downloadList.size();i++){
				if(tmp.id == downloadList.get(i).id){
					downloadList.get(i).id = id;
					downloadList.get(i).statusBits = 1;
					break;
				}
			}
			tmp.id = id;
			tmp.statusBits = 1;
		}
	}

	@Override
	public void OnDelete(int position, View view, Object obj) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		DownloadFragment downloadFragment = (DownloadFragment) fragmentManager.findFragmentByTag(ID_TAB_DOWNLOAD);
		MyDownloadInfo tmp = (MyDownloadInfo)obj;
		fileDownloader.cancel(tmp.id);
		
		for(int i=0;i<downloadList.size();i++){
			if(tmp.id == downloadList.get(i).id){
				downloadList.remove(i);
				break;
			}
		}	
		RemoveDownloadDatabase(tmp);
		downloadFragment.Delete(tmp.id);
		if(tmp.statusBits != 3){			
			// Remove the partial file, named after the encoded URL
			try {
				String Encode = URLEncoder.encode(tmp.url.substring(tmp.url.lastIndexOf("//")),"utf-8");
				// Names longer than 256 characters are cut to their last 255. For example, a
				// 300-character name keeps characters 45 to 299.
				if(Encode.trim().length()>256){
					Encode = Encode.substring(Encode.trim().length()-255, Encode.trim().length());					
				}
				File tmpfile = new File(tmp.SDpath , Encode);
				boolean tmpFile = tmpfile.delete();		
				Log.i("MainActivity", "remove tmp file ? "+tmpFile);
			} catch (UnsupportedEncodingException e) {			
				Log.e("MainActivity", "Error URL Encoder !!!");
				e.printStackTrace();
			}
		}
		CheckNumberUnComplete();
	}

	@Override
	public void OnDownloadItemClick(int type, View view, Object obj) {
		if(mTwoPane){
			showMaster = false;
			Bundle arguments=new Bundle();
			if(type==5){
				ID_DETAIL_TYPE = ID_DETAIL_LOCAL_IMAGE;
				ArrayList<tmplocalInfo> list = (ArrayList<tmplocalInfo>)obj;
				arguments.putSerializable("list", list);
				
				LocalImageFragment localImageFragment = new LocalImageFragment();
				localImageFragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container,localImageFragment).commit();
			} else if(type==2){
				if(AudioPlayerService.inBackground()){
					NotificationManager mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.cancel(101);
				}
				ID_DETAIL_TYPE = ID_DETAIL_AUDIO;
				// The audio branch cancels notification 101 instead of stopping the service, as
				// music does in onItemSelected.
				CombineMedia combineMedia = new CombineMedia(CombineMedia.TYPE_MUSIC, obj);
				arguments.putSerializable("CombineMedia", combineMedia);
				arguments.putString("deviceID", MainListActivity.deviceID);
				arguments.putBoolean("NewPlaylist", true);
				
				AudioFragment audioFragment = new AudioFragment();
				audioFragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container,audioFragment).commit();	
				
			}else if(type==3){
				if(AudioPlayerService.inBackground())
				{
					stopService(new Intent(MainActivity.this, AudioPlayerService.class));
				}
				ID_DETAIL_TYPE = ID_DETAIL_VIDEO;
				CombineMedia combineMedia = new CombineMedia(CombineMedia.TYPE_VIDEO, obj);
				arguments.putSerializable("CombineMedia", combineMedia);
				VideoFragment videofragment = new VideoFragment();
				videofragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container,videofragment).commit();
			}
			setFragmentView();
		} else 
	  	{
	  		CombineMedia combineMedia = new CombineMedia(type, obj);
			Intent detailIntent = new Intent(this, DetailActivity.class);
			Bundle arguments=new Bundle();
			arguments.putSerializable("CombineMedia", combineMedia);
			arguments.putString("workingPath", workingPath);
			arguments.putBoolean("NewPlaylist", true);
			arguments.putString("deviceID", MainListActivity.deviceID);
			detailIntent.putExtras(arguments);
			startActivity(detailIntent);
			overridePendingTransition(R.anim.silde_in_from_right, R.anim.silde_out_to_left);
	  	}
		
	}

	@Override
	public void OnDefaultDetail(boolean DefaultDetail) {
		if(DefaultDetail){
			if(mTwoPane){
				Bundle arguments=new Bundle();
				arguments.putSerializable("CombineMedia", null);
				arguments.putSerializable("workingPath", workingPath);
				DetailFragment detailfragment = new DetailFragment();
				
				detailfragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container,detailfragment).commit();
			}
		}
	}

	@Override
	public void onSuccess(long id, String savePath, String saveFilename, Object obj1) {
		MyDownloadInfo tmp = (MyDownloadInfo)obj1;
		
		UpdateSuccessDownloadDatabase(tmp, id, savePath, saveFilename);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		DownloadFragment downloadFragment = (DownloadFragment) fragmentManager.findFragmentByTag(ID_TAB_DOWNLOAD);
		if(downloadFragment!=null){
			downloadFragment.Success(id, savePath, saveFilename, obj1);
		}
		for(int i=0;i<downloadList.size();i++){
			// tmp is updated only when an entry with its id is found, while the table update uses
			// the id passed in.
			if(tmp.id==downloadList.get(i).id){
				tmp.filename = saveFilename;
				tmp.context = MyFunctions.formatFileSize(tmp.size) + " " + tmp.addedtime;
				tmp.SDlocalPath = savePath;
				tmp.progress = tmp.size;
				tmp.statusBits = 3;
				downloadList.get(i).filename = saveFilename;
				downloadList.get(i).context = MyFunctions.formatFileSize(tmp.size) + " " + tmp.addedtime;
				downloadList.get(i).SDlocalPath = savePath;
				downloadList.get(i).progress = tmp.size;
				downloadList.get(i).statusBits = 3;
				break;
			}
		}
		CheckNumberUnComplete();
	}

	@Override
	public void onFailed(long id, int FailedCode, Object obj1) {
		MyDownloadInfo tmp = (MyDownloadInfo)obj1;
		
		String ErrorMsg = "";
		if(FailedCode==1){
			ErrorMsg = getString(R.string.lang_MainActivity_SourceMiss);
		} else if(FailedCode==2){
			ErrorMsg = getString(R.string.lang_MainActivity_InternetException);
		} else if(FailedCode==3){
			ErrorMsg = getString(R.string.lang_MainActivity_LocalMiss);
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		DownloadFragment downloadFragment = (DownloadFragment) fragmentManager.findFragmentByTag(ID_TAB_DOWNLOAD);
		if(downloadFragment!=null){
			downloadFragment.Fail(id, ErrorMsg);
		}
		
		UpdateFailDatabase(id, ErrorMsg);

		for(int i=0;i<downloadList.size();i++){
			if(id == downloadList.get(i).id){				
				downloadList.get(i).context = ErrorMsg;
				downloadList.get(i).statusBits = 4;
				break;
			}
		}
		
		tmp.context = ErrorMsg;
		tmp.statusBits = 4;
	}

	/**
	 * Nothing needs updating here, since OnDelete has already removed the task everywhere.
	 */
	@Override
	public void onCancel(long id, Object obj1) {
	}

	/**
	 * Pause state is recorded by OnAction and by the exit paths at the moment they pause, so this
	 * callback has nothing to do.
	 */
	@Override
	public void onPause(long id, Object obj1) {
	}

	@Override
	public void onProcess(long id, long filesize, long progress, Object obj1) {
		MyDownloadInfo tmp = (MyDownloadInfo)obj1;
		tmp.progress = progress;
		for(int i=0;i<downloadList.size();i++){
			if(id == downloadList.get(i).id){		
				downloadList.get(i).progress = progress;
				break;
			}
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		DownloadFragment downloadFragment = (DownloadFragment) fragmentManager.findFragmentByTag(ID_TAB_DOWNLOAD);
		if(downloadFragment!=null){
			downloadFragment.updateProgress(id, filesize, progress, obj1);
		}
	}	
}
