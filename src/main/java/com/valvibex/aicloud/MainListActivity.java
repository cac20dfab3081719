/*
 * Runs the slide-out dashboard of the app. It lists Favorites, each router saved in the
 * webdav_server table, local network server and add-router rows for routers not yet saved, and
 * Downloads. A row click fills the static list and adapter of FileListFragment, then slides the
 * menu away. A network scan rebuilds the static networkList from the database and hands it to
 * NetworkScanHelper; each result returns through OnBackgroundScanResult, which posts to myHandle
 * so RefreshDashBoard redraws the list. networkList is guarded by networkListLock and pushed to
 * MainActivity, ListRouterFragment and FilterFragment, while background threads fetch icons, disk
 * usage and SMB listings and report back mostly through myHandle messages.
 */
package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshBase;
import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.AsusDiskInfo;
import org.apache.webdav.lib.WebdavResource;

/**
 * Receives background scan results and the click callbacks of FileListFragment. The two
 * FileListFragment callbacks at the end only report whether the side menu is currently moved
 * off-screen.
 */
public class MainListActivity extends Fragment  implements AdapterView.OnItemClickListener, NetworkScanHelper.OnBackgroundScanResultListener, NetworkScanHelper.OnBackgroundScanningListener, FileListFragment.OnListItemClickListener, FileListFragment.OnDeviceOptionClickListener {
	final static String LOG_TAG = "MainListActivity";
	/**
	 * Pixels the side menu moves per SlideMenu step. The sign of the step passed to SlideMenu
	 * gives the direction of the move.
	 */
	final static int SPEED = 40;

	/**
	 * Shared router list, replaced in onCreate from the arguments and in updateNetworkList by a
	 * shallow clone. Most writers hold networkListLock and then pass the list on to the other
	 * fragments.
	 */
	static ArrayList<NetworkHeader> networkList =  null;
	static final Object networkListLock = new Object();
	/**
	 * Comes from the fragment arguments in onCreate and is passed on to NetworkScanHelper,
	 * WakeupTask, WebdavResource and the add-router screen.
	 */
	public static String deviceID = "";
	/**
	 * Base directory from the arguments; the thumbnail cache lives under "/cache/thumbs" and the
	 * Downloads row lists "/Downloads" beneath it.
	 */
	public static String workingPath = "";
	/**
	 * Set by the static updateNetworkList and consumed once by onResume, so a list replaced while
	 * the fragment was paused triggers exactly one dashboard rebuild on return.
	 */
	private static boolean DetectNetworkListUpdate = false;

	/**
	 * These views are static so the handler and other classes can reach them as MainListActivity
	 * fields; they are assigned only when onCreateView inflates a new view.
	 */
	static LinearLayout main_layout = null;
	static LinearLayout linearLayout1 = null;
	static TextView    main_title = null;
	static LinearLayout left_layout = null;
	static ImageDownloader imageDownloader =  null;

	/**
	 * When false, scan results do not post a dashboard rebuild. Clicking an add-router row clears
	 * it; other row clicks and the start of a scan set it again.
	 */
	static boolean CanRefreshDashboard = true;

	private View view = null;
	private NetworkScanHelper networkScanHelper =  null;
	/**
	 * Handed to NetworkScanHelper and also serialized into the add-router intent, so both work
	 * with the same scan object.
	 */
	private NetworkScan	networkScan = new NetworkScan();
	/**
	 * Read from the arguments; when true, onCreateView starts a fresh scan instead of drawing the
	 * list passed in.
	 */
	private boolean StartNetworkScan = false;


	private ImageButton left_button = null;
	private ImageButton expand_button = null;
	private boolean linear_menuup_up = false;
	private MyListAdapter listadapter = null;
	private PullToRefreshListView mPullRefreshListView = null;

	/**
	 * Message codes handled by myHandle. Worker threads and async tasks post these so list and
	 * dialog updates run on the thread of the handler.
	 */
	private final int ID_MSG_SHOW_LOGINDIALOG    = 1;
	private final int ID_MSG_START_NETWORK_SCAN  = 2;
	private final int ID_MSG_ADD_LOCAL_WEBDAV    = 3;
	private final int ID_MSG_SHOW_ALERTDIALOG    = 4;
	private final int ID_MSG_REFRESH_FILELIST    = 5;
	private final int ID_MSG_DEVICE_LIST_REFRESH = 6;
	private final int ID_MSG_REFRESH_DASHBOARD   = 8;

	private MyDatabase myDatabase = null;
	/**
	 * Mirrors the default chosen in the "settings" preferences: 1 for a saved router, 2 for a
	 * samba device, 5 for Favorites, -1 for none. ReadDefaultDatabase reloads it.
	 */
	private int DefaultDeviceType = -1;
	private NetworkHeader DefaultWebdav = null;
	private SambaDevice DefaultSamba = null;
	/**
	 * MAC address of the default router or samba device. Only the one matching DefaultDeviceType
	 * is reloaded from preferences.
	 */
	private String webdavMAC = "";
	private String sambaMAC = "";
	/**
	 * Spinner shown while the login thread lists SMB shares; the worker thread dismisses it on
	 * success, on failure and after a cancel.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Index into the dashboard adapter, one below the clicked list position. The login dialog uses
	 * it to find the SambaDevice to authenticate.
	 */
	private int selectedItemPosition = -1;
	/**
	 * Shared between CheckRouterIcon (cache hit), the GetRouterIcon thread (download) and the code
	 * that builds router rows. Each of them can overwrite it.
	 */
	private Bitmap RouterBmp = null;

	/**
	 * When false, a file-list refresh message also toggles the side menu. Each refresh then resets
	 * it to false.
	 */
	private boolean Pagetag = false;

	private WakeupTask wakeupTask = null;
	private String loginMac = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = new Bundle();
		bundle = getArguments();
		networkList = (ArrayList<NetworkHeader>) bundle.getSerializable("networkList");
		deviceID = bundle.getString("deviceID");
		workingPath = bundle.getString("workingPath");
		// Router icons are cached here keyed by MAC address (see CheckRouterIcon and
		// GetRouterIcon).
		imageDownloader = new ImageDownloader(workingPath + "/cache/thumbs");
		StartNetworkScan = bundle.getBoolean("StartNetworkScan", false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the fragment view is recreated, the inflated view is reused. It must first be
		// detached from its old parent, because Android refuses to add a view that already has a
		// parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup)view.getParent();
			if (parent != null)
				parent.removeView(view);
		}

		// One-time setup: views, database helper, scan helper, wakeup task and the first list
		// contents. The listeners that follow are attached again on every call.
		if (view == null) {
			view = inflater.inflate(R.layout.masterlayout, container, false);

			main_layout = (LinearLayout) view.findViewById(R.id.mainLayout);
			linearLayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);
			main_title = (TextView) view.findViewById(R.id.main_title);
			left_button = (ImageButton) view.findViewById(R.id.left_button);
			expand_button = (ImageButton) view.findViewById(R.id.expand_button);
			left_layout = (LinearLayout) view.findViewById(R.id.left_menu);
			myDatabase = new MyDatabase(getActivity());
			listadapter = new MyListAdapter(getActivity());

			// Initial the NetworkScan that scan the devices
			networkScanHelper = new NetworkScanHelper(getActivity(), networkScan, deviceID);
			networkScanHelper.setOnBackgroundScanResultListener(this);
			networkScanHelper.setOnBackgroundScanningListener(this);

			// Until the first rebuild, the dashboard holds only the Favorites and Downloads rows.
			// The Favorites radio is checked when Favorites is the saved default.
			listadapter.clear();
			ReadDefaultDatabase();

			Bitmap folderbmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dashboard_favor);
			listadapter.insert_dashboard(1, 5, 2, folderbmp, getString(R.string.lang_mainlist_Favorites), 8, "", 0, DefaultDeviceType == 5 ? true : false, null);
			Bitmap downloadBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dashboard_favor);
			listadapter.insert_dashboard(2, 6, 2, downloadBmp, getString(R.string.lang_mainlist_Downloads), 8, "", 4, false, null);

			mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh);
			mPullRefreshListView.setEmptyView(LayoutInflater.from(MainListActivity.this.getActivity()).inflate(R.layout.emptylistview, null));

			mPullRefreshListView.setAdapter(listadapter);
			mPullRefreshListView.setOnItemClickListener(this);

			//add wakeup task
			wakeupTask = new WakeupTask(getActivity(), deviceID);
			wakeupTask.start();

			// Sizes the layouts to the screen and parks the side menu off-screen before any
			// content is drawn.
			initialLayout();

			// Both paths let the file list be refreshed. Without a scan the dashboard is drawn at
			// once from the passed list; otherwise the scan message rebuilds the list from the
			// database first.
			if (!StartNetworkScan) {
				FileListFragment.CanRefreshFilelist = true;
				RefreshDashBoard(networkList);
			} else {
				FileListFragment.CanRefreshFilelist = true;
				myHandle.sendEmptyMessage(ID_MSG_START_NETWORK_SCAN);
			}
			FileListFragment.setOnListItemClickListener(this);
			FileListFragment.setOnDeviceOptionClickListener(this);

		}

		// A wakeup report finds the router by the parent MAC of the device, then the device by its
		// own MAC. It sets the online flag from status 1 and hides the wakeup marker, then
		// rebuilds the dashboard. RefreshDashBoard takes networkListLock again at its end; Java
		// monitors are reentrant, so this does not deadlock.
		wakeupTask.setOnWakeupReportListener(new WakeupTask.OnWakeupReportListener() {
			@Override
				public void OnWakeupReport(SambaDevice data, int status) {
					synchronized(networkListLock) {
						SambaDevice obj = null;
						for (int i = 0; i < networkList.size(); i++) {
							if ( networkList.get(i).MacAddress.equals(data.Parent.MacAddress) ) {	// same router
								for (int j = 0; j < networkList.get(i).sambaItems.size(); j++) {	// same samba
									if( networkList.get(i).sambaItems.get(j).MacAddress.equals(data.MacAddress) ) {
										networkList.get(i).sambaItems.get(j).IsOnline = (status==1);
										networkList.get(i).sambaItems.get(j).IsShowWakeup = false;
										obj = networkList.get(i).sambaItems.get(j);
										break;
									}
								} 
								if (obj != null)
									break;
							}
						}
						RefreshDashBoard(networkList);
					}
				}
			}
			);

		// Pull-to-refresh starts an AsyncTask that waits 500 ms and then posts the scan message,
		// so the scan itself starts from myHandle. The spinner stops when RefreshDashBoard or a
		// device-list refresh calls onRefreshComplete.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {

				class PulltoRefreshNetworkTask extends AsyncTask<Void, Void, String> {
					@Override
					protected String doInBackground(Void... params) {
						try {
							Thread.sleep(500);
							myHandle.sendEmptyMessage(ID_MSG_START_NETWORK_SCAN);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return "doInBackground";
					}
				}
				new PulltoRefreshNetworkTask().execute();
			}
		});
		
		// The expand button behaves exactly like the settings button.
		expand_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				left_button.performClick();
			}
		});


		// initialLayout parks the menu at leftMargin = -width, so a nonzero margin means hidden:
		// slide in with +SPEED. At margin 0 the menu is open: slide out with -SPEED over the same
		// width.
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) left_layout.getLayoutParams();
				if (lp.leftMargin != 0)
					new SlideMenu().execute(new Integer[] {left_layout.getLayoutParams().width, SPEED});
				else
					new SlideMenu().execute(new Integer[] {left_layout.getLayoutParams().width, -SPEED});
			}
		});

		// A radio click stores the new default in "settings". Exactly one of DEFAULT_WEBDAV,
		// DEFAULT_SAMBA and DEFAULT_FAVOR is left true, and the MAC of the other kind is cleared.
		// For other device types only the field changes and nothing is stored.
		listadapter.setOnRadioClickListener(new MyListAdapter.OnRadioClickListener() {
				@Override
			public void OnRadioClick(int position, Object object, int deviceType, Object data) {
				DefaultDeviceType = deviceType;

				if (DefaultDeviceType == 1) {
					DefaultWebdav = (NetworkHeader)data;
					SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("DEFAULT_WEBDAV", true);
					editor.putString("WEBDAV_MAC", DefaultWebdav.MacAddress);
					editor.putBoolean("DEFAULT_SAMBA", false);
					editor.putString("SAMBA_MAC", "");
					editor.putBoolean("DEFAULT_FAVOR", false);
					editor.commit();
				} else if (DefaultDeviceType == 2) {
					DefaultSamba = (SambaDevice)data;
					SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("DEFAULT_WEBDAV", false);
					editor.putString("WEBDAV_MAC", "");
					editor.putBoolean("DEFAULT_SAMBA", true);
					editor.putString("SAMBA_MAC", DefaultSamba.MacAddress);
					editor.putBoolean("DEFAULT_FAVOR", false);
					editor.commit();
				} else if (DefaultDeviceType == 5) {
					SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("DEFAULT_WEBDAV", false);
					editor.putString("WEBDAV_MAC", "");
					editor.putBoolean("DEFAULT_SAMBA", false);
					editor.putString("SAMBA_MAC", "");
					editor.putBoolean("DEFAULT_FAVOR", true);
					editor.commit();
				}

			}
		});
		return view;
	}

	/**
	 * Checks the flags in the order router, samba, Favorites, so if more than one were true the
	 * router would win. With no flag set, the type becomes -1 and both MACs are cleared. Nothing
	 * happens while the fragment is detached.
	 */
	public void ReadDefaultDatabase() {
		if (getActivity() != null) {
			SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
			if (settings.getBoolean("DEFAULT_WEBDAV", false) == true) {
				DefaultDeviceType = 1;
				webdavMAC = settings.getString("WEBDAV_MAC", "");
			} else if (settings.getBoolean("DEFAULT_SAMBA", false) == true) {
				DefaultDeviceType = 2;
				sambaMAC = settings.getString("SAMBA_MAC", "");
			} else if (settings.getBoolean("DEFAULT_FAVOR", false) == true) {
				DefaultDeviceType = 5;
			} else {
				DefaultDeviceType = -1;
				webdavMAC = "";
				sambaMAC = "";
			}
		}
	}

	/**
	 * Rebuilds the dashboard in this order: Favorites, saved routers, local network server rows,
	 * add-router rows, Downloads. It then decides what FileListFragment shows: the default or
	 * newly clicked router, Favorites, the local server, or the demo router. It does nothing while
	 * detached.
	 */
	public void RefreshDashBoard(ArrayList<NetworkHeader> networkList) {
		if (getActivity() != null)  {

			// Shared row counter for every insert in this rebuild. Later file-list inserts keep
			// counting from where the dashboard stopped.
			int row = 1;
			boolean LocalWebdav = false;
			// Local flag that shadows the DefaultWebdav field. It becomes true only when a saved
			// router matches the default MAC.
			boolean DefaultWebdav = false;
			boolean NewWebdav = false;
			NetworkHeader webdav = null;

			listadapter.clear();
			ReadDefaultDatabase();
			FileListFragment.DownloadState = false;

			Bitmap folderbmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dashboard_favor);
			listadapter.insert_dashboard(row++, 5, 2, folderbmp, getString(R.string.lang_mainlist_Favorites), 8, "", 0, DefaultDeviceType == 5 ? true : false, null);

			// check local webdav exist
			for(int i = 0; i < networkList.size(); i++) {
				if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD) {
					SQLiteDatabase db = myDatabase.getReadableDatabase();
					String sqlText = "select * from webdav_server where DEVADDRESS=?";
					Cursor cursor = db.rawQuery(sqlText, new String[] { networkList.get(i).MacAddress });

					if (cursor.getCount() <= 0) {
						// router is not saved in the webdav server list
						LocalWebdav = true;
						Bitmap mtmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_settings);
						Bitmap newbmp = MyFunctions.CreateButtonCornerFlagIcon(getActivity(), mtmpBmp, "!");
						left_button.setImageBitmap(newbmp);
					} else {
						left_button.setImageResource(R.drawable.ic_action_settings);
					}
					cursor.close();
					db.close();
				}
			}

			// NewRouter is set by clicking a router row and cleared when a scan starts. While set,
			// the matching cloud router is shown. If no default exists yet, that router is also
			// stored as the default router.
			SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
			if (settings.getBoolean("NewRouter", false) == true) {
				String NewRouterMac = settings.getString("NewRouterMac", "");
				for(int i = 0; i < networkList.size(); i++) {
					if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD) {
						if (networkList.get(i).MacAddress.equals(NewRouterMac)) {
							webdav = networkList.get(i);
							NewWebdav = true;
						}
					}
				}

				if (DefaultDeviceType == -1) {
					SharedPreferences.Editor editor2 = settings.edit();
					editor2.putBoolean("DEFAULT_WEBDAV", true);
					editor2.putString("WEBDAV_MAC", NewRouterMac);
					editor2.putBoolean("DEFAULT_SAMBA", false);
					editor2.putString("SAMBA_MAC", "");
					editor2.putBoolean("DEFAULT_FAVOR", false);
					editor2.commit();
				}
			}

			// Read again because the block above may just have written a new default.
			ReadDefaultDatabase();

			// check webdav exist
			for(int i = 0; i < networkList.size(); i++) {
				if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD) {
					SQLiteDatabase db = myDatabase.getReadableDatabase();
					String sqlText = "select * from webdav_server where DEVADDRESS=?";
					Cursor cursor = db.rawQuery(sqlText, new String[] { networkList.get(i).MacAddress });

					if (cursor.getCount() > 0) {
						NetworkHeader tmpHeader = networkList.get(i);

						// Takes the icon from the cache, or starts the download thread, which
						// later refreshes the row through the handler.
						if (!CheckRouterIcon(tmpHeader) ) {
							GetRouterIcon(tmpHeader);
						}
						if(RouterBmp == null) {
							RouterBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
						}
						RouterBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dashboard_router);
						// A router counts as online (state 2) when either the scan reached it or
						// the server reported it online; otherwise state is 0, with the matching
						// connected or disconnected text.
						int state = 0;
						if (networkList.get(i).isOnline || networkList.get(i).ServerIsOnline) {
							state = 2;
						}
						listadapter.insert_dashboard(row++, 1, state, RouterBmp, networkList.get(i).NickName, 0, (networkList.get(i).isOnline ? getString(R.string.lang_mainlist_connected):networkList.get(i).ServerIsOnline ? getString(R.string.lang_mainlist_connected):getString(R.string.lang_mainlist_disconnected)), 0, (DefaultDeviceType == 1 && networkList.get(i).MacAddress.equals(webdavMAC)) ? true : false, networkList.get(i));
						// The default router becomes the one to display unless a newly clicked
						// router has already claimed it.
						if (DefaultDeviceType == 1 && networkList.get(i).MacAddress.equals(webdavMAC)) {
							DefaultWebdav = true;
							if (NewWebdav == false) {
								webdav = networkList.get(i);
							}
						}
					}

					cursor.close();
					db.close();
				}
			}

			// Only when some router is unsaved: each non-cloud header gets a local network server
			// row, with the Wi-Fi DHCP gateway address as its subtitle.
			if (LocalWebdav) {
				for(int i = 0; i < networkList.size(); i++) {
					if (networkList.get(i).type != NetworkHeader.NETWORK_TYPE_CLOUD) {
						WifiManager wifiManager = (WifiManager) getActivity().getSystemService( Context.WIFI_SERVICE );
						DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
						String gatewayIP = intToIp(dhcpInfo.gateway);

						Bitmap tmpbmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dashboard_samba);
						listadapter.insert_dashboard(row++, 2, 2, tmpbmp, getString(R.string.lang_mainlist_networkserver), 0, gatewayIP, 4, false, networkList.get(i));
					}
				}
			}

			// Each cloud router not yet in webdav_server gets an add-router row. Clicking such a
			// row (device type 4) opens the add-router screen.
			if (LocalWebdav) {
				for(int i = 0; i < networkList.size(); i++) {
					if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD) {
						SQLiteDatabase db = myDatabase.getReadableDatabase();
						String sqlText = "select * from webdav_server where DEVADDRESS=?";
						Cursor cursor = db.rawQuery(sqlText, new String[] { networkList.get(i).MacAddress });

						if (cursor.getCount() <= 0) {
							LocalWebdav = true;
							listadapter.insert_addRouter(row++, 4, networkList.get(i));
							listadapter.notifyDataSetChanged();
						}
						cursor.close();
						db.close();
					}
				}
			}

			// Downloads is inserted last, so it follows every other row added above.
			Bitmap downloadBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dashboard_favor);
			listadapter.insert_dashboard(row++, 6, 2, downloadBmp, getString(R.string.lang_mainlist_Downloads), 8, "", 4, false, null);

			if (mPullRefreshListView.isRefreshing())
				mPullRefreshListView.onRefreshComplete();
			listadapter.notifyDataSetChanged();

			// Neither a default nor a newly clicked router was found, so the file pane falls back
			// to Favorites, the local server, or the demo router.
			if ((DefaultWebdav == false) && (NewWebdav == false)) {
				if (DefaultDeviceType == 5) {
					if (FileListFragment.CanRefreshFilelist) {
						FileListFragment.listadapter.clear();
						FileListFragment.listadapter.notifyDataSetChanged();
						FileListFragment.backgroundClear();
						FileListFragment.linearLayout1.setVisibility(View.GONE);
						linearLayout1.setVisibility(View.VISIBLE);
					}
					// A snapshot of the file-list rows becomes the only entry of storeList.
					StoreItems storeItems = new StoreItems();
					storeItems.clear();
					LoadFavoriteDatabase();
					if (FileListFragment.CanRefreshFilelist) {
						FileListFragment.load_progressbar.setVisibility(View.GONE);
						FileListFragment.load_textview.setVisibility(View.GONE);
						for (int i = 0; i < FileListFragment.listadapter.getCount(); i++) {
							storeItems.add(FileListFragment.listadapter.getItem(i));
						}
						FileListFragment.storeList.clear();
						FileListFragment.storeList.add(storeItems);
						FileListFragment.FavorState = true;
						FileListFragment.FavorInitPath = "/";
					}
					main_title.setText(getResources().getString(R.string.app_name));
				} else {
					// Uses the last non-cloud header in networkList, because each match overwrites
					// tmpHeader.
					if (LocalWebdav) {
						NetworkHeader tmpHeader = null;
						StoreItems storeItems = new StoreItems();
						storeItems.clear();

						if (FileListFragment.CanRefreshFilelist) {
							FileListFragment.listadapter.clear();
							FileListFragment.listadapter.notifyDataSetChanged();
							FileListFragment.backgroundClear();
							FileListFragment.linearLayout1.setVisibility(View.GONE);
							linearLayout1.setVisibility(View.VISIBLE);
						}
						for(int i = 0; i < networkList.size(); i++) {
							if (networkList.get(i).type != NetworkHeader.NETWORK_TYPE_CLOUD) {
								tmpHeader = networkList.get(i);
							}
						}

						if (tmpHeader != null) {
							if (FileListFragment.CanRefreshFilelist) {
								Bitmap Bmp;
								Bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
								FileListFragment.listadapter.insert_router(row++, Bmp, getString(R.string.lang_mainlist_networkserver), getString(R.string.lang_mainlist_networkserver), tmpHeader);

								for (int j = 0; j < tmpHeader.size(); j++) {
									if (tmpHeader.isOnline) {
										if (!NetworkScan.inet_ntoa(tmpHeader.get(j).IPAddress).equals("0.0.0.0")) {
											FileListFragment.listadapter.insert_samba(row++, tmpHeader.get(j).Hostname, 0, NetworkScan.inet_ntoa(tmpHeader.get(j).IPAddress), 8, R.drawable.ic_smb_online, tmpHeader.get(j));
										}
									}
								}

								for (int j = 0; j < tmpHeader.size(); j++) {
									if (!tmpHeader.isOnline) {
										FileListFragment.listadapter.insert_samba(row++, tmpHeader.get(j).Hostname, 0, getString(R.string.lang_mainlist_disconnected), 8, R.drawable.ic_smb_offline, tmpHeader.get(j));
									} else {
										if (NetworkScan.inet_ntoa(tmpHeader.get(j).IPAddress).equals("0.0.0.0")) {
											FileListFragment.listadapter.insert_samba(row++, tmpHeader.get(j).Hostname, 0, getString(R.string.lang_mainlist_disconnected), 8, R.drawable.ic_smb_offline, tmpHeader.get(j));
										}
									}
								}

								for(int i=0; i<FileListFragment.listadapter.getCount(); i++) {
									storeItems.add(FileListFragment.listadapter.getItem(i));
								}

								FileListFragment.distPath = "/";
								FileListFragment.storeList.clear();
								FileListFragment.storeList.add(storeItems);
								FileListFragment.listadapter.notifyDataSetChanged();

								// The rows are still snapshotted into storeList above before the
								// pane is cleared for the offline state.
								if (tmpHeader.isOnline == false) {
									FileListFragment.listadapter.clear();
									FileListFragment.backgroundClear();
									FileListFragment.routerOff();
								}
							}
							main_title.setText(getResources().getString(R.string.app_name));
						} else {
							listadapter.clear_radio();
							if (FileListFragment.CanRefreshFilelist) {
								FileListFragment.listadapter.clear();
								FileListFragment.backgroundClear();
								FileListFragment.showdemorouter();
							}
							return;
						}

					} else {
						if (DefaultWebdav == false) {
							listadapter.clear_radio();
							if (FileListFragment.CanRefreshFilelist) {
								linearLayout1.setVisibility(View.VISIBLE);
								FileListFragment.linearLayout1.setVisibility(View.GONE);
								FileListFragment.listadapter.clear();
								FileListFragment.backgroundClear();
								FileListFragment.showdemorouter();
							}
						}
					}
				}
			} else {
				// Reached only when DefaultWebdav or NewWebdav is true, and both of those paths
				// set webdav, so webdav is not null here.
				if (FileListFragment.CanRefreshFilelist) {
					FileListFragment.listadapter.clear();
					FileListFragment.listadapter.notifyDataSetChanged();
					FileListFragment.backgroundClear();
					FileListFragment.linearLayout1.setVisibility(View.GONE);
					linearLayout1.setVisibility(View.VISIBLE);
				}
				StoreItems storeItems = new StoreItems();
				storeItems.clear();
				boolean online = false;
				if (!CheckRouterIcon(webdav) ) {
					GetRouterIcon(webdav);
				}
				// Disk usage arrives later from a worker thread, which appends it to the USB row
				// names.
				GetUsbInfo(webdav);

				if (FileListFragment.CanRefreshFilelist) {
					FileListFragment.listadapter.insert_router(row++, RouterBmp, webdav.NickName, webdav.ModelName, webdav);

					// Row order is USB disks, then online samba devices, then offline ones.
					// Devices with UIFilter set are never listed, and online is true only if at
					// least one device row was added.
					for (int i = 0; i < webdav.size(); i++) {
						if (webdav.get(i).IsAiDisk && !webdav.get(i).UIFilter) {
							FileListFragment.listadapter.insert_usb(row++, webdav.get(i).Displayname, 8, "", 8, R.drawable.ic_device_usb, webdav.get(i));
							online = true;
						}
					}

					for (int i = 0; i < webdav.size(); i++) {
						if (!webdav.get(i).IsAiDisk && webdav.get(i).IsOnline && !webdav.get(i).UIFilter) {
							FileListFragment.listadapter.insert_samba(row++, webdav.get(i).Displayname, 8, "", 8,  webdav.get(i).IsOnline ? R.drawable.ic_smb_online : R.drawable.ic_smb_offline, webdav.get(i));
							online = true;
						}
					}

					for (int i = 0; i < webdav.size(); i++) {
						if (!webdav.get(i).IsAiDisk && !webdav.get(i).IsOnline && !webdav.get(i).UIFilter) {
							FileListFragment.listadapter.insert_samba(row++, webdav.get(i).Displayname, 8, "", 8, webdav.get(i).IsOnline ? R.drawable.ic_smb_online : R.drawable.ic_smb_offline, webdav.get(i));
							online = true;
						}
					}

					for (int i = 0; i < FileListFragment.listadapter.getCount(); i++) {
						storeItems.add(FileListFragment.listadapter.getItem(i));
					}

					FileListFragment.storeList.clear();
					FileListFragment.storeList.add(storeItems);
					FileListFragment.distPath = "/";
					FileListFragment.listadapter.notifyDataSetChanged();

					if (webdav.isOnline == false) {
						FileListFragment.listadapter.clear();
						FileListFragment.backgroundClear();
						FileListFragment.routerOff();
					} else {
						// The router answers but lists no devices: a placeholder is shown, and the
						// device list is requested again from the router.
						if (online == false) {
							FileListFragment.listadapter.clear();
							FileListFragment.backgroundClear();
							FileListFragment.nodevice(R.drawable.ic_router_demo, webdav.NickName, webdav.ModelName);
							// the background scan only checks that the router answers: its disks are listed here
							((FileListFragment) getChildFragmentManager().findFragmentById(R.id.website_list)).RePropfind(webdav);
						}
					}
				}
			}
			// The other fragments get the same list object while the lock is held.
			synchronized(networkListLock) {
				 MainActivity.updateNetworkList(networkList);
				 ListRouterFragment.updateNetworkList(networkList);
				 FilterFragment.updateNetworkList(networkList);
 			}

		}

	}

	/**
	 * True when the favorites table has at least one row. Opens and closes its own database
	 * handle.
	 */
	private boolean hasFavoriteFolder() {
		boolean state = false;
		SQLiteDatabase db = myDatabase.getReadableDatabase();
		String sqlText = "select * from favorites";
		Cursor cursor = db.rawQuery(sqlText, null);
		state = cursor.getCount() > 0;
		cursor.close();
		db.close();
		return state;
	}

	public String intToIp(int i) {

		return ( i & 0xFF)+ "." +
			 ((i >>= 8) & 0xFF) + "." +
			 ((i >>= 8) & 0xFF) + "." +
			 ((i >>= 8) & 0xFF);
	}

	/**
	 * Runs on a new thread. The URL uses the scanned IP, or a DDNS lookup when the IP is 0. HTTPS
	 * first calls acceptCert on the port, and credentials are added only for a non-blank account.
	 * Every failure, including NullPointerException, only prints a stack trace.
	 */
	public void GetUsbInfo(final NetworkHeader router) {
		Thread myThread = new Thread() {

			@Override
			public void run() {
				String destPath  = "/";
				destPath = "/";
				WebdavResource wdv;
				try {
					String DDNSName = "";
					if (router.IPAddress == 0L) {
						DDNSName = MyFunctions.ddnsQuery(router.DDNSname);
					}

					if (NetworkHeader.isUseHttps(router) == true) {
						// Self-Signed Certificates solution
						MyFunctions.acceptCert(router.HttpsPort);
						HttpsURL httpsURL = new HttpsURL("https://" + (router.IPAddress != 0L ? NetworkScan.inet_ntoa(router.IPAddress) : DDNSName) + ":" + Integer.toString(router.HttpsPort));
						if (router.Account.trim().length() > 0) {
							 httpsURL.setUserinfo(router.Account, router.Password);
							}

						wdv = new WebdavResource(httpsURL, destPath, deviceID);
					} else {
						HttpURL httpURL = new HttpURL("http://" + (router.IPAddress != 0L ? NetworkScan.inet_ntoa(router.IPAddress) : DDNSName) + ":" + Integer.toString(router.HttpPort));
						if (router.Account.trim().length() > 0) {
							httpURL.setUserinfo(router.Account, router.Password);
						}

						wdv = new WebdavResource(httpURL, destPath, deviceID);
					}

					try {
						ArrayList<AsusDiskInfo> diskInfo = new ArrayList<AsusDiskInfo>();
						wdv.getRouterDiskInfo(diskInfo);
						// Only USB rows of the file list (view type 1, device type 1) whose name
						// equals a disk name are changed. Used and available figures are in
						// 1024-byte units: used 1048576 with available 3145728 becomes 1 GiB used
						// of a 4 GiB total, formatted by formatFileSize.
						for (int j = 0; j < FileListFragment.listadapter.lenght(); j++) {
							if (FileListFragment.listadapter.getItem(j).viewType == 1 && FileListFragment.listadapter.getItem(j).deviceType == 1) {
								for (int k = 0; k < diskInfo.size(); k++) {
									if (FileListFragment.listadapter.getItem(j).device_name.equals( diskInfo.get(k).diskname)) {
										if (diskInfo.get(k).diskused.trim().length() > 0 && diskInfo.get(k).diskavailable.trim().length() > 0) {
											FileListFragment.listadapter.getItem(j).device_name += " " + MyFunctions.formatFileSize(Long.parseLong(diskInfo.get(k).diskused)*1024L) + "/" + MyFunctions.formatFileSize(Long.parseLong(diskInfo.get(k).diskavailable)*1024L + Long.parseLong(diskInfo.get(k).diskused)*1024L);
										}
										// The same usage text is stored in USB_Displayname of the
										// matching router devices; a disk without figures gets its
										// plain name.
										for (int l = 0; l < router.size(); l++) {
											if (router.get(l).Displayname.equals(diskInfo.get(k).diskname)) {
												if (diskInfo.get(k).diskused.trim().length() > 0 && diskInfo.get(k).diskavailable.trim().length() > 0) {
													router.get(l).USB_Displayname = router.get(l).Displayname + " " + MyFunctions.formatFileSize(Long.parseLong(diskInfo.get(k).diskused)*1024L) + "/" + MyFunctions.formatFileSize(Long.parseLong(diskInfo.get(k).diskavailable)*1024L + Long.parseLong(diskInfo.get(k).diskused)*1024L);
												} else {
													router.get(l).USB_Displayname = router.get(l).Displayname;
												}
											}
										}
									}
								}
							}
						}

						// Adapter items were changed on this thread, so the handler now redraws
						// both lists.
						myHandle.sendEmptyMessage(ID_MSG_DEVICE_LIST_REFRESH);
					} catch (HttpException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					wdv.close();
				} catch (URIException e1) {
					e1.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		};

		myThread.start();
	}

	/**
	 * Clears RouterBmp and downloads the router icon on a new thread, using the same URL and
	 * credential rules as GetUsbInfo. A decoded icon is set on the first file-list row, cached
	 * under the router MAC, and followed by a refresh message. HTTP and IO errors put the demo
	 * icon on that first row instead.
	 */
	public void GetRouterIcon(final NetworkHeader router) {
		RouterBmp = null;
		Thread myThread = new Thread() {
			@Override
			public void run() {
				String destPath  = "/";
				destPath = "/";
				WebdavResource wdv;
				try {
					String DDNSName = "";
					if (router.IPAddress == 0L) {
						DDNSName = MyFunctions.ddnsQuery(router.DDNSname);
					}

					if (NetworkHeader.isUseHttps(router)) {
						// Self-Signed Certificates solution
						MyFunctions.acceptCert(router.HttpsPort);
						HttpsURL httpsURL = new HttpsURL("https://" + (router.IPAddress != 0L ? NetworkScan.inet_ntoa(router.IPAddress) : DDNSName) + ":" + Integer.toString(router.HttpsPort));
						if (router.Account.trim().length() > 0) {
							 httpsURL.setUserinfo(router.Account, router.Password);
							}
						wdv = new WebdavResource(httpsURL, destPath, deviceID);
					} else {
						HttpURL httpURL = new HttpURL("http://" + (router.IPAddress != 0L ? NetworkScan.inet_ntoa(router.IPAddress) : DDNSName) + ":" + Integer.toString(router.HttpPort));
						if (router.Account.trim().length() > 0) {
							 httpURL.setUserinfo(router.Account, router.Password);
							}
						wdv = new WebdavResource(httpURL, destPath, deviceID);
					}

					try {
						byte[] encode = wdv.getIconInfo();
						if (encode == null) {
							FileListFragment.listadapter.getItem(0).router_icon_src = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
						}
						RouterBmp = decodeBase64(encode);
						if (RouterBmp != null) {
							for (int j = 0; j < listadapter.lenght(); j++) {
								if (listadapter.getItem(j).viewType == ListItem.LISTITEM_TYPE_ALL && listadapter.getItem(j).deviceType == 1) {
									NetworkHeader tmpHeader = (NetworkHeader)listadapter.getItem(j).object;
									if(tmpHeader.MacAddress == router.MacAddress) {
										break;
									}
								}
							}

							if (FileListFragment.listadapter.lenght() > 0) {
								FileListFragment.listadapter.getItem(0).router_icon_src = RouterBmp;
							}

							String key = router.MacAddress;
							imageDownloader.writeBitmapToCache(key, RouterBmp);

							myHandle.sendEmptyMessage(ID_MSG_DEVICE_LIST_REFRESH);
						}
					} catch (HttpException e) {
						e.printStackTrace();
						FileListFragment.listadapter.getItem(0).router_icon_src = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
					} catch (IOException e) {
						e.printStackTrace();
						FileListFragment.listadapter.getItem(0).router_icon_src = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
					}
					wdv.close();
				} catch (URIException e1) {
					e1.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		};

		myThread.start();
	}

	/**
	 * Base64 flag 0 is the default alphabet. BitmapFactory returns null when the bytes are not an
	 * image, which GetRouterIcon treats as no icon.
	 */
	public Bitmap decodeBase64(byte[] input) 
	{
		byte[] decodedByte = Base64.decode(input, 0);
		return BitmapFactory 
		.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * Both layouts get the full screen height. The menu is full width in two-pane mode and 70%
	 * otherwise, and its leftMargin = -width hides it: a 1080 px screen gives a width of 756 and a
	 * margin of -756.
	 */
	public void initialLayout() {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) main_layout.getLayoutParams();
		lp.height = dm.heightPixels;
		main_layout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) left_layout.getLayoutParams();
		lp2.height = dm.heightPixels;
		if (MainActivity.mTwoPane) {
			lp2.width = dm.widthPixels;
		} else {
			lp2.width = (int) (dm.widthPixels * 0.7);
		}
		lp2.leftMargin = -lp2.width;
		left_layout.setLayoutParams(lp2);
	}

	/**
	 * Only the leftMargin of the side menu changes. Repeated calls from SlideMenu add up to the
	 * full width.
	 */
	private void rollLayout(int value) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) main_layout.getLayoutParams();
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) left_layout.getLayoutParams();

		lp2.leftMargin += value;

		left_layout.setLayoutParams(lp2);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) main_layout.getLayoutParams();
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) left_layout.getLayoutParams();
		lp.height = dm.heightPixels;
		lp2.height = dm.heightPixels;

		if (lp.topMargin == 0) {
			if (lp2.topMargin == 0) {
				lp2.bottomMargin = 0;
			} else {
				lp2.topMargin    = -lp.height;
				lp2.bottomMargin = -lp.topMargin;
			}
		}

		main_layout.setLayoutParams(lp);
		left_layout.setLayoutParams(lp2);

	}

	/**
	 * Title and message posted with ID_MSG_SHOW_ALERTDIALOG, so a worker thread can request a
	 * dialog that the handler shows.
	 */
	class AlertMessage {
		public String title;
		public String message;

		public AlertMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	/**
	 * Loads the cached icon into the RouterBmp field, returning true on a hit. A miss leaves
	 * RouterBmp null for the caller to fill.
	 */
	public boolean CheckRouterIcon(NetworkHeader router) {
		String key = router.MacAddress;
		RouterBmp = null;
		RouterBmp = imageDownloader.readBitmapFromCache(key);

		return RouterBmp != null ? true : false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		if (mPullRefreshListView.isRefreshing())
			mPullRefreshListView.onRefreshComplete();
		CanRefreshDashboard = true;
		FileListFragment.CanRefreshFilelist = false;
		// List positions are one higher than adapter indexes, so every adapter lookup here uses
		// position - 1.
		selectedItemPosition = position - 1;
		int row = 0;
		boolean online = false;
		boolean click_button = true;
		FileListFragment.FavorState = false;
		FileListFragment.DownloadState = false;
		ListItem adapter = listadapter.getItem(position - 1);
		FileListFragment.listadapter.clear();
		FileListFragment.backgroundClear();
		StoreItems storeItems = new StoreItems();
		storeItems.clear();

		// Saved router: fills the file list as RefreshDashBoard does, then stores the router in
		// NewRouter, so later rebuilds keep showing it until the next scan clears the flag.
		if (adapter.deviceType == 1) {

			NetworkHeader tmpHeader = (NetworkHeader)adapter.object;

			if (!CheckRouterIcon(tmpHeader) ) {
				GetRouterIcon(tmpHeader);
			}

			GetUsbInfo(tmpHeader);

			if(RouterBmp == null) {
				RouterBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
			}
			FileListFragment.listadapter.insert_router(row++, RouterBmp, tmpHeader.NickName, tmpHeader.ModelName, tmpHeader);

			for (int j = 0; j < tmpHeader.size(); j++) {
				if (tmpHeader.get(j).IsAiDisk && !tmpHeader.get(j).UIFilter) {
					FileListFragment.listadapter.insert_usb(row++, tmpHeader.get(j).Displayname, 8, "", 8, R.drawable.ic_device_usb, tmpHeader.get(j));
					online = true;
				}
			}

			for (int j = 0; j < tmpHeader.size(); j++) {
				if (!tmpHeader.get(j).IsAiDisk && tmpHeader.get(j).IsOnline && !tmpHeader.get(j).UIFilter){
					FileListFragment.listadapter.insert_samba(row++, tmpHeader.get(j).Displayname, 8, "", 8,  tmpHeader.get(j).IsOnline ? R.drawable.ic_smb_online : R.drawable.ic_smb_offline, tmpHeader.get(j));
					online = true;
				}
			}

			for (int j = 0; j < tmpHeader.size(); j++) {
				if (!tmpHeader.get(j).IsAiDisk && !tmpHeader.get(j).IsOnline && !tmpHeader.get(j).UIFilter) {
					FileListFragment.listadapter.insert_samba(row++, tmpHeader.get(j).Displayname, 8, "", 8,  tmpHeader.get(j).IsOnline ? R.drawable.ic_smb_online : R.drawable.ic_smb_offline, tmpHeader.get(j));
					online = true;
				}
			}

			for(int i=0; i<FileListFragment.listadapter.getCount(); i++) {
				storeItems.add(FileListFragment.listadapter.getItem(i));
			}

			SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("NewRouter", true);
			editor.putString("NewRouterMac", tmpHeader.MacAddress);
			editor.commit();

			FileListFragment.distPath = "/";
			FileListFragment.storeList.clear();
			FileListFragment.storeList.add(storeItems);
			main_title.setText(getResources().getString(R.string.app_name));

			FileListFragment.listadapter.notifyDataSetChanged();

			if (tmpHeader.isOnline == false) {
				FileListFragment.listadapter.clear();
				FileListFragment.backgroundClear();
				FileListFragment.routerOff();
			} else {
				if (online == false) {
					FileListFragment.nodevice(R.drawable.ic_router_demo, tmpHeader.NickName, tmpHeader.ModelName);
					((FileListFragment) getChildFragmentManager().findFragmentById(R.id.website_list)).RePropfind(tmpHeader);
				}
			}

			if (click_button) {
				left_button.performClick();
			}
			return;

		} else if (adapter.deviceType == 2) {
			NetworkHeader tmpHeader = (NetworkHeader)adapter.object;
			Bitmap tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
			FileListFragment.listadapter.insert_router(row++, tmpBmp, getString(R.string.lang_mainlist_networkserver), getString(R.string.lang_mainlist_networkserver), tmpHeader);

			for (int j = 0; j < tmpHeader.size(); j++) {
				if (tmpHeader.isOnline) {
					if (!NetworkScan.inet_ntoa(tmpHeader.get(j).IPAddress).equals("0.0.0.0"))
						FileListFragment.listadapter.insert_samba(row++, tmpHeader.get(j).Hostname, 0, NetworkScan.inet_ntoa(tmpHeader.get(j).IPAddress), 8, R.drawable.ic_smb_online, tmpHeader.get(j));
				}
			}

			for (int j = 0; j < tmpHeader.size(); j++) {
				if (!tmpHeader.isOnline)
					FileListFragment.listadapter.insert_samba(row++, tmpHeader.get(j).Hostname, 0, getString(R.string.lang_mainlist_disconnected), 8, R.drawable.ic_smb_offline, tmpHeader.get(j));
				else{
					if (NetworkScan.inet_ntoa(tmpHeader.get(j).IPAddress).equals("0.0.0.0")) {
						FileListFragment.listadapter.insert_samba(row++, tmpHeader.get(j).Hostname, 0, getString(R.string.lang_mainlist_disconnected), 8, R.drawable.ic_smb_offline, tmpHeader.get(j));
					}
				}
			}

			for(int i=0; i<FileListFragment.listadapter.getCount(); i++) {
				storeItems.add(FileListFragment.listadapter.getItem(i));
			}

			FileListFragment.distPath = "/";
			FileListFragment.storeList.clear();
			FileListFragment.storeList.add(storeItems);
			main_title.setText(getResources().getString(R.string.app_name));

			FileListFragment.listadapter.notifyDataSetChanged();

			if (tmpHeader.isOnline == false) {
				FileListFragment.routerOff();
			}

			left_button.performClick();
			return;
		} else if (adapter.deviceType == 4) {
			CanRefreshDashboard = false;
			FileListFragment.CanRefreshFilelist = true;

			NetworkHeader tmpHeader = (NetworkHeader)adapter.object;
			Message msg = new Message();
			msg.what = ID_MSG_ADD_LOCAL_WEBDAV;
			msg.obj = tmpHeader;
			myHandle.sendMessage(msg);
			left_button.performClick();
		} else if (adapter.deviceType == 3) {
			FileListFragment.showdemorouter();
			left_button.performClick();

			return;
		} else if (adapter.deviceType == 5) {

			FileListFragment.load_progressbar.setVisibility(View.GONE);
			FileListFragment.load_textview.setVisibility(View.GONE);

			// load favorite folder
			LoadFavoriteDatabase();

			for (int i = 0; i < FileListFragment.listadapter.getCount(); i++)
				storeItems.add(FileListFragment.listadapter.getItem(i));

			FileListFragment.storeList.clear();
			FileListFragment.storeList.add(storeItems);
			FileListFragment.FavorState = true;
			FileListFragment.FavorInitPath = "/";
			main_title.setText(getResources().getString(R.string.app_name));
			left_button.performClick();
			return;
		} else if (adapter.deviceType == 6) {

			// list the downloaded files
			FileListFragment.load_progressbar.setVisibility(View.GONE);
			FileListFragment.load_textview.setVisibility(View.GONE);

			File dir = null;
			dir = new File(workingPath + "/Downloads");

			File[] propFiles = dir.listFiles();
			Arrays.sort(propFiles, new Comparator<File>()
					{
					// Sorts by extension ignoring case, then by name. A name without a dot gets
					// "z_unknow", so "a.pdf", "b.txt" and "readme" sort as pdf, txt, then readme.
					public int compare(File f1, File f2)
					{

					String[] ext_1 = f1.getName().split("\\.");
					String[] ext_2 = f2.getName().split("\\.");

					String type1 = "z_unknow";
					String type2 = "z_unknow";

					if (ext_1.length > 1)
					type1 = ext_1[ext_1.length - 1];

					if (ext_2.length > 1)
					type2 = ext_2[ext_2.length - 1];

					int byType = type1.compareToIgnoreCase(type2);
					return byType != 0 ? byType : f1.getName().compareToIgnoreCase(f2.getName());
					} });

			FileListFragment.listadapter.clear();
			for (int i = 0; i < propFiles.length; i++) {
				if (propFiles[i].isDirectory()) {
					FileListFragment.listadapter.insert_DownloadList(row++, propFiles[i].isDirectory() ? R.drawable.ic_folder : MyFunctions.ChooseImage(propFiles[i].getName()), propFiles[i].getName(), 0, propFiles[i].isDirectory() ? DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(propFiles[i].lastModified())).toString() : MyFunctions.formatFileSize(propFiles[i].length()) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(propFiles[i].lastModified())).toString(), propFiles[i]);
				}
			}
			for (int i = 0; i < propFiles.length; i++) {
				if (!propFiles[i].isDirectory()) {
					FileListFragment.listadapter.insert_DownloadList(row++, propFiles[i].isDirectory() ? R.drawable.ic_folder : MyFunctions.ChooseImage(propFiles[i].getName()), propFiles[i].getName(), 0, propFiles[i].isDirectory() ? DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(propFiles[i].lastModified())).toString() : MyFunctions.formatFileSize(propFiles[i].length()) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(propFiles[i].lastModified())).toString(), propFiles[i]);
				}
			}

			FileListFragment.listadapter.notifyDataSetChanged();
			FileListFragment.DownloadState = true;
			FileListFragment.NowDownloadDir = dir;
			main_title.setText(getResources().getString(R.string.app_name));
			left_button.performClick();
			return;
		}
	}

	/**
	 * For each distinct device address in favorites that is also in webdav_server, adds a header
	 * row (cached icon or demo) with a router rebuilt from the saved row. Under it goes one child
	 * row per favorite, holding its path and title. Every branch closes the cursors and database
	 * and notifies the adapter.
	 */
	private void LoadFavoriteDatabase() {
		SQLiteDatabase db = myDatabase.getReadableDatabase();
		FileListFragment.listadapter.clear();
		String sqlText = "select distinct DEVADDRESS from favorites";
		Cursor cursor1 = db.rawQuery(sqlText, null);
		if (cursor1.getCount() > 0) {
			sqlText = "select * from  webdav_server";
			Cursor cursor2 = db.rawQuery(sqlText, null);
			
			if (cursor2.getCount() > 0) {
				int insert = 0;
				for(int i = 0; i < cursor1.getCount(); i++) {
					if (cursor1.moveToPosition(i)) {
						for(int j = 0; j < cursor2.getCount(); j++) {
							if (cursor2.moveToPosition(j)) {
									
								if (cursor1.getString(cursor1.getColumnIndex("DEVADDRESS")).equals(cursor2.getString(cursor2.getColumnIndex("DEVADDRESS")))) {
									Bitmap bmp = CheckRouterIcon(cursor1.getString(cursor1.getColumnIndex("DEVADDRESS")));	// read router icon
									if (bmp == null)
										bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);

									NetworkHeader networkHeader = new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
									networkHeader.MacAddress    = cursor2.getString(cursor2.getColumnIndex("DEVADDRESS"));
									networkHeader.DDNSname      = cursor2.getString(cursor2.getColumnIndex("DDNSNAME"));
									networkHeader.NickName      = cursor2.getString(cursor2.getColumnIndex("NICKNAME"));
									networkHeader.AicloudVersion= cursor2.getString(cursor2.getColumnIndex("AIVERSION"));
									networkHeader.MaxSharelink = cursor2.getString(cursor2.getColumnIndex("MAXSHARELINK"));
									networkHeader.HttpPort      = cursor2.getInt(cursor2.getColumnIndex("HTTPPORT"));
									networkHeader.HttpsPort     = cursor2.getInt(cursor2.getColumnIndex("HTTPSPORT"));
									networkHeader.HttpType      = cursor2.getInt(cursor2.getColumnIndex("HTTPTYPE"));
									networkHeader.Account      = cursor2.getString(cursor2.getColumnIndex("ACCOUNT"));
									networkHeader.Password      = cursor2.getString(cursor2.getColumnIndex("PASSWORD"));
									networkHeader.calleeInfo.AAEDeviceID = cursor2.getString(cursor2.getColumnIndex("NATNLDEVICEID"));
									if (networkHeader.calleeInfo.AAEDeviceID == null)
										networkHeader.calleeInfo.AAEDeviceID  = "";

									FavorInfo favorInfoHeader   = new FavorInfo(1, networkHeader);
									FileListFragment.listadapter.insert_FavorHeader(insert++, bmp, cursor2.getString(cursor2.getColumnIndex("NICKNAME")), favorInfoHeader);

									sqlText = "select * from favorites where DEVADDRESS=?";
									Cursor cursor3 = db.rawQuery(sqlText, new String[] {cursor1.getString(cursor1.getColumnIndex("DEVADDRESS"))});
									if (cursor3.getCount() > 0) {
										String tmpDistPath;
										String tmpTitleName;
										while(cursor3.moveToNext()) {
											SambaDevice sambaDevice = new SambaDevice();
											sambaDevice.MacAddress  = cursor3.getString(cursor3.getColumnIndex("MACADDRESS"));
											sambaDevice.Account     = cursor3.getString(cursor3.getColumnIndex("ACCOUNT"));
											sambaDevice.Password    = cursor3.getString(cursor3.getColumnIndex("PASSWORD"));
											sambaDevice.Hostname    = cursor3.getString(cursor3.getColumnIndex("HOSTNAME"));
											sambaDevice.Displayname = cursor3.getString(cursor3.getColumnIndex("DISPLAYNAME"));
											sambaDevice.IsAiDisk    = cursor3.getInt(cursor3.getColumnIndex("ISAIDISK")) == 1 ? true : false;
											// Takes the current scanned IP of the router when
											// networkList has it. Otherwise the header keeps its
											// initial IPAddress.
											for (int k = 0; k < networkList.size(); k++) {
												if (networkList.get(k).MacAddress.equals(networkHeader.MacAddress)) {
													networkHeader.IPAddress = networkList.get(k).IPAddress;
													break;
												}
											}
											sambaDevice.Parent = networkHeader;
											tmpDistPath = cursor3.getString(cursor3.getColumnIndex("FULLPATH"));
											tmpTitleName = cursor3.getString(cursor3.getColumnIndex("TITLE"));

											FavorInfo favorInfo = new FavorInfo(2, sambaDevice, tmpDistPath, tmpTitleName);
											FileListFragment.listadapter.insert_FavorChild(insert++, cursor3.getString(cursor3.getColumnIndex("TITLE")), cursor3.getString(cursor3.getColumnIndex("DISPLAYNAME")), favorInfo);
										}
									}
									cursor3.close();
								}
							}
						}
					}
				}
				cursor1.close();
				cursor2.close();
				db.close();
				FileListFragment.listadapter.notifyDataSetChanged();
			} else {
				cursor2.close();
				cursor1.close();
				db.close();
				FileListFragment.listadapter.notifyDataSetChanged();
			}
		} else {
			cursor1.close();
			db.close();
			FileListFragment.listadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Unlike the other overload, this reads into a local variable and leaves the RouterBmp field
	 * alone. It returns null on a cache miss.
	 */
	public Bitmap CheckRouterIcon(String MacAddress) {
		String key = MacAddress;
		Bitmap RouterBmp = null;
		RouterBmp = imageDownloader.readBitmapFromCache(key);
		if (RouterBmp == null)
			RouterBmp = null;

		return RouterBmp;
	}

	@SuppressWarnings("deprecation")
	private void showAlertDialog(String title, String message) {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(getActivity());
		alertDlg.setTitle(title);
		alertDlg.setMessage(message);
		alertDlg.setPositiveButton(getString(R.string.lang_mainlist_btnOK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDlg.show();
	}

	/**
	 * Request code 103 is the one onActivityResult handles.
	 */
	public void startAddRouter(Intent intent) {
		intent.setClass(getActivity(), AddRouterActivity.class);
		startActivityForResult(intent, 103);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
			case 103:
				if(resultCode == android.app.Activity.RESULT_OK)
				{
					Bundle  bundle = data.getExtras();
					synchronized (networkListLock) {

						@SuppressWarnings("unchecked")
							ArrayList<NetworkHeader> obj = (ArrayList<NetworkHeader>) bundle.getSerializable("objNetworkList");
						MainListActivity.networkList = (ArrayList<NetworkHeader>) obj.clone();
						updateNetworkList(MainListActivity.networkList);
						ListRouterFragment.updateNetworkList(MainListActivity.networkList);
						FilterFragment.updateNetworkList(MainListActivity.networkList);
					}
				}
				RefreshDashBoard(networkList);
				break;
		}
	}

	@Override
	public void OnOnBackgroundScanning(ArrayList<NetworkHeader> networkHeaderList, NetworkHeader networkHeader, int status, int tag) {

	}


	@Override
	public void OnBackgroundScanResult(ArrayList<NetworkHeader> networkHeaderList, NetworkHeader networkHeader, int status, int tag) {
		boolean findNetworkHeader = false;
		synchronized (networkListLock) {
			for (int i=0; i < networkList.size(); i++) {
				NetworkHeader header = networkList.get(i);
				if (header.equals(networkHeader) || header.MacAddress.equals(networkHeader.MacAddress)) {
					header = networkList.get(i);

					findNetworkHeader = true;
				}
			}
			if (!findNetworkHeader) {
				MainListActivity.networkList.add(networkHeader);
			}
			MainActivity.updateNetworkList(MainListActivity.networkList);
			ListRouterFragment.updateNetworkList(MainListActivity.networkList);
			FilterFragment.updateNetworkList(MainListActivity.networkList);
		}

		if (CanRefreshDashboard) {
			Message msg = new Message();
			msg.what = ID_MSG_REFRESH_DASHBOARD;
			msg.obj = MainListActivity.networkList;
			myHandle.sendMessage(msg);
		}
	}


	/**
	 * Marks the first router row whose device ID matches as connected or disconnected; status 0
	 * means disconnected and any other value connected. The scan stops at the first null item. The
	 * first matching networkList entry gets the same state, so the next rebuild keeps it.
	 */
	public void RefreshServerStatus(String AAEDeviceID, int status) {
		ListItem adapter = null;
		for (int i = 0; i < listadapter.lenght(); i++) {
			adapter = listadapter.getItem(i);
			if (adapter == null)
				return;

			if (adapter.deviceType == 1) {
				NetworkHeader tmpHeader = (NetworkHeader)adapter.object;
				if (tmpHeader.calleeInfo.AAEDeviceID.equals(AAEDeviceID)) {

					listadapter.getItem(i).all_scan_isOnline = status != 0;
					if (status == 0) {
						listadapter.getItem(i).all_scan_status_src = getString(R.string.lang_mainlist_disconnected);
					} else {
						listadapter.getItem(i).all_scan_status_src = getString(R.string.lang_mainlist_connected);
					}
					break;
				}
			}
		}

		listadapter.notifyDataSetChanged();

		for (int i = 0; i < networkList.size(); i++) {

			if (networkList.get(i).calleeInfo.AAEDeviceID !=null &&  networkList.get(i).calleeInfo.AAEDeviceID.equals(AAEDeviceID)) {
				if (status == 0) {
					networkList.get(i).ServerIsOnline = false;
				} else {
					networkList.get(i).ServerIsOnline = true;
				}
				break;
			}
		}

		synchronized (networkListLock) {
			MainActivity.updateNetworkList(MainListActivity.networkList);
			ListRouterFragment.updateNetworkList(MainListActivity.networkList);
			FilterFragment.updateNetworkList(MainListActivity.networkList);
		}
	}

	/**
	  The Handler that gets information back from the other threads and displays the
	  result.
	 */
	Handler myHandle = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
				case ID_MSG_SHOW_LOGINDIALOG:
					if(msg.obj != null) {
						// A device that already has an account gets an empty account field; one
						// without an account gets "guest" prefilled.
						if( ((SambaDevice) msg.obj).Account.trim().length() > 0 ) {
							showLoginDialog(((SambaDevice) msg.obj).Displayname, "");
						} else {
							showLoginDialog(((SambaDevice) msg.obj).Displayname, "guest");
						}
					}
					break;

				// Stops any running scan, re-enables both refreshes and clears NewRouter. It then
				// rebuilds networkList from webdav_server under the lock. IPAddress is 0, so
				// connections fall back to DDNS until the scan fills in addresses; the list is
				// sorted by nickname before the background scan starts with tag 0.
				case ID_MSG_START_NETWORK_SCAN:
					networkScanHelper.stopScanInBackground();

					CanRefreshDashboard = true;
					FileListFragment.CanRefreshFilelist = true;
					SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("NewRouter", false);
					editor.putString("NewRouterMac", "");
					editor.commit();

					NetworkHeader data;
					SQLiteDatabase db = null;
					Cursor cursor = null;
					synchronized (networkListLock) {
						networkList.clear();

						String sqlText	= "select * from webdav_server";
						db		= myDatabase.getReadableDatabase();
						cursor	= db.rawQuery(sqlText, null);

						while ( cursor.moveToNext() ) {
							data     		   = new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
							data.DDNSname      = cursor.getString(cursor.getColumnIndex("DDNSNAME"));
							data.MacAddress    = cursor.getString(cursor.getColumnIndex("DEVADDRESS"));
							data.ModelName     = cursor.getString(cursor.getColumnIndex("MODELNAME"));
							data.FWVersion     = cursor.getString(cursor.getColumnIndex("FWVERSION"));
							data.AicloudVersion = cursor.getString(cursor.getColumnIndex("AIVERSION"));
							data.NickName	   = cursor.getString(cursor.getColumnIndex("NICKNAME"));
							data.HttpType      = cursor.getInt(cursor.getColumnIndex("HTTPTYPE"));
							data.HttpPort      = cursor.getInt(cursor.getColumnIndex("HTTPPORT"));
							data.HttpsPort     = cursor.getInt(cursor.getColumnIndex("HTTPSPORT"));
							data.Account       = cursor.getString(cursor.getColumnIndex("ACCOUNT"));
							data.Password      = cursor.getString(cursor.getColumnIndex("PASSWORD"));
							data.calleeInfo.AAESupport = cursor.getInt(cursor.getColumnIndex("NATNLAAEENABLE")) == 1;
							data.calleeInfo.AAEDeviceID  = cursor.getString(cursor.getColumnIndex("NATNLDEVICEID"));
							if (data.calleeInfo.AAEDeviceID == null)
								data.calleeInfo.AAEDeviceID  = "";

							data.loadFromDB = true;
							data.IPAddress = 0L;
							networkList.add(data);
						}

						cursor.close();
						db.close();
						cursor = null;
						db = null;

						Collections.sort(networkList, comparatorNetworkHeader);
						networkScanHelper.startScanInBackground(networkList, 0);
					}
					break;
				// Opens the add-router screen in automatic-add mode, with the clicked router, the
				// current list and the scan object.
				case ID_MSG_ADD_LOCAL_WEBDAV:

							// start add router page
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							NetworkHeader tmpHeader = (NetworkHeader)msg.obj;
							bundle.putSerializable("NetworkHeader", tmpHeader);
							bundle.putSerializable("networkList", networkList);
							bundle.putSerializable("networkScan", networkScan);
							bundle.putInt("DoAction", AddRouterActivity.ADD_FROM_AUTO);
							bundle.putString("deviceID", deviceID);
							intent.putExtras(bundle);
							startAddRouter(intent);

					break;
				case ID_MSG_SHOW_ALERTDIALOG:


							if(msg.obj != null)
							{
							showAlertDialog(((AlertMessage) msg.obj).title, ((AlertMessage) msg.obj).message);
							}
					break;

				// Folders go first, with an expand button, then files, with a download button. For
				// a local samba parent, folder rows get button visibility 4. An empty listing
				// hides the progress views and keeps the old storeList; otherwise the new rows
				// replace it.
				case ID_MSG_REFRESH_FILELIST:

							if(msg.obj != null)
							{
							CombineFile tmp = (CombineFile)msg.obj;

							int row = 0;
							FileListFragment.listadapter.clear();
							FileListFragment.backgroundClear();
							for (int j = 0; j < tmp.dirs.size(); j++) {
								FileListFragment.listadapter.insert_filelist(row++, 1, 8, R.drawable.ic_folder, tmp.dirs.get(j).name, tmp.dirs.get(j).context, R.drawable.ic_expand, (Object)tmp.dirs.get(j));
							}

							for (int k = 0; k < tmp.files.size(); k++) {
								FileListFragment.listadapter.insert_filelist(row++, 2, 8, R.drawable.image, tmp.files.get(k).name, tmp.files.get(k).context, R.drawable.ic_download, (Object)tmp.files.get(k));
							}

							if (FileListFragment.nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
								for (int j = 0; j < FileListFragment.listadapter.lenght(); j++) {
									if (FileListFragment.listadapter.getItem(j).viewType == ListItem.LISTITEM_TYPE_FILELIST && FileListFragment.listadapter.getItem(j).deviceType == 1) {
										FileListFragment.listadapter.getItem(j).filelist_button_visible = 4;
									}
								}
							}

							if (Pagetag == false)
								left_button.performClick();
							Pagetag = false;
							FileListFragment.listadapter.notifyDataSetChanged();

							/** Rolllover to FileListFragment */
							StoreItems storeItems = new StoreItems();
							storeItems.clear();
							int j = 0;
							for (j = 0; j < FileListFragment.listadapter.getCount(); j++) {
								storeItems.add(FileListFragment.listadapter.getItem(j));
							}

							if (j == 0) {
								FileListFragment.load_progressbar.setVisibility(View.GONE);
								FileListFragment.load_textview.setVisibility(View.GONE);
								FileListFragment.linearLayout1.setVisibility(View.GONE);
								MainListActivity.linearLayout1.setVisibility(View.VISIBLE);
								main_title.setText(FileListFragment.nowSamba.Displayname);
							} else {
								FileListFragment.linearLayout1.setVisibility(View.GONE);
								MainListActivity.linearLayout1.setVisibility(View.VISIBLE);
								main_title.setText(FileListFragment.nowSamba.Displayname);
								FileListFragment.storeList.clear();
								FileListFragment.storeList.add(storeItems);
							}
							}

					break;

				// Worker threads changed adapter items directly; this only stops the spinner and
				// redraws both lists.
				case ID_MSG_DEVICE_LIST_REFRESH:

				     		if (mPullRefreshListView.isRefreshing())
				     			mPullRefreshListView.onRefreshComplete();
				     		FileListFragment.listadapter.notifyDataSetChanged();
				     		listadapter.notifyDataSetChanged();

					break;

				// Rebuilds from the static networkList, not from msg.obj.
				case ID_MSG_REFRESH_DASHBOARD:

							RefreshDashBoard(networkList);

					break;
			}


			super.handleMessage(msg);

		}
	};

    /**
     * On apply, the credentials are set on the selected SambaDevice. For a local server they are
     * written to local_samba: an existing row with this MAC and AUTHBSSID is updated, otherwise a
     * new row is inserted. A worker thread then lists the root shares while the spinner is shown.
     */
    private void showLoginDialog(String title, String account) {
		LoginDialog loginDialog = new LoginDialog(getActivity());
		loginDialog.setOnLoginApplyListener(new LoginDialog.OnLoginApplyListener() {
			@Override
			public void OnLoginApply() {
						int num = selectedItemPosition;
						final SambaDevice sambaDevice = (SambaDevice)listadapter.getItem(num).object;
						sambaDevice.Account = loginDialog.getAccount();
						sambaDevice.Password = loginDialog.getPassword();

						SQLiteDatabase	readDB	  = myDatabase.getReadableDatabase();
						SQLiteDatabase	writeDB	  = myDatabase.getWritableDatabase();
						ContentValues	values	  = new ContentValues();
						String			sqlText	  = null;
						Cursor			cursor	  = null;

						// Local networkServer
						if ( sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL ) {
							sqlText = "select * from local_samba where AUTHBSSID=? and MACADDRESS=?";
							cursor = readDB.rawQuery(sqlText, new String[] { sambaDevice.AuthBSSID, sambaDevice.MacAddress });
							if ( cursor.getCount() > 0 ) {

								// update password
								values.clear();
								values.put("ACCOUNT" , sambaDevice.Account);
								values.put("PASSWORD" , sambaDevice.Password);

								writeDB.update(
										"local_samba"
										, values
										, "MACADDRESS=? and AUTHBSSID=?"
										, new String[] { sambaDevice.MacAddress, sambaDevice.AuthBSSID } );
							} else {
								// insert local_samba table
								values.clear();
								values.put("AUTHBSSID"   , sambaDevice.AuthBSSID);
								values.put("MACADDRESS"  , sambaDevice.MacAddress);
								values.put("DISPLAYNAME" , sambaDevice.Displayname);
								values.put("HOSTNAME"    , sambaDevice.Hostname);
								values.put("ACCOUNT" , sambaDevice.Account);
								values.put("PASSWORD" , sambaDevice.Password);
								values.put("ISAIDISK"    , sambaDevice.IsAiDisk ? 1 : 0);
								values.put("UIFILTER"    , sambaDevice.UIFilter ? 1 : 0);

								writeDB.insertOrThrow("local_samba", null, values);
							}

							cursor.close();
							readDB.close();
							writeDB.close();
						}

						var myThread = new Thread() {
							// Cancel flag set by the dialog button or by back. The listing is not
							// interrupted; the flag only decides whether its result or error is
							// reported.
							private volatile boolean abortTransmit;

							public void destroy() {
								abortTransmit = true;
							}

							@Override
							public void run() {
								abortTransmit = false;
								//Samba
								if(sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL)
								{
									SmbClient smbClient = new SmbClient();
									try
									{
										String url = "smb://" + NetworkScan.inet_ntoa(sambaDevice.IPAddress) + "/";
										smbClient.login(NetworkScan.inet_ntoa(sambaDevice.IPAddress), sambaDevice.Account, sambaDevice.Password);
										SmbFile smbFile = new SmbFile(url, smbClient.getAuthentication());

										SmbFile[] smbFiles = smbFile.listFiles();
										ArrayList<FileInfo> dirs  = new ArrayList<FileInfo>();
										ArrayList<FileInfo> files = new ArrayList<FileInfo>();

										for(int j=0; j < smbFiles.length; j++) {
											if ( smbFiles[j].isDirectory() ) {
												String str = smbFiles[j].getName();
												// Share names end with "/", so the first and last
												// characters are cut before checking for a trailing
												// "$": "C$/" gives "$" and "ADMIN$/" gives "DMIN$",
												// and both are skipped.
												if ( !str.substring(1, str.length() - 1).endsWith("$") ) {
													FileInfo fileInfo = new FileInfo();
													fileInfo.name	  	  = smbFiles[j].getName();
													fileInfo.path 	  	  = FileListFragment.distPath + fileInfo.name;
													fileInfo.datetime  	  = smbFiles[j].getLastModified();
													fileInfo.size	  	  = smbFiles[j].length();
													fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();

													fileInfo.isDir	  	  = true;
													dirs.add(fileInfo);
												}
											} else {
												FileInfo fileInfo = new FileInfo();
												fileInfo.name	  	  = smbFiles[j].getName();
												fileInfo.path 	  	  = FileListFragment.distPath + fileInfo.name;
												fileInfo.datetime       = smbFiles[j].getLastModified();
												fileInfo.size	  	  = smbFiles[j].length();
												fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();

												fileInfo.isDir	  	  = false;
												files.add(fileInfo);
											}
										}
										if (!abortTransmit) {
											Message msg = new Message();
											msg.what = ID_MSG_REFRESH_FILELIST;
											msg.obj = new CombineFile(dirs, files);
											myHandle.sendMessage(msg);
											progressDialog.dismiss();
										} else {
											progressDialog.dismiss();
										}
										return;
									}
									catch(SmbException se)
									{
										progressDialog.dismiss();
										if (!abortTransmit) {
											// Logon, password and account failures reopen the
											// login dialog for the same device. Any other SMB
											// error shows its message in an alert.
											switch( se.getNtStatus() )
											{
											case SmbException.NT_STATUS_ACCESS_DENIED:
											case SmbException.NT_STATUS_WRONG_PASSWORD:
											case SmbException.NT_STATUS_LOGON_FAILURE:
											case SmbException.NT_STATUS_ACCOUNT_RESTRICTION:
											case SmbException.NT_STATUS_INVALID_LOGON_HOURS:
											case SmbException.NT_STATUS_INVALID_WORKSTATION:
											case SmbException.NT_STATUS_PASSWORD_EXPIRED:
											case SmbException.NT_STATUS_ACCOUNT_DISABLED:
											case SmbException.NT_STATUS_ACCOUNT_LOCKED_OUT:
												Message msg = new Message();
												msg.what = ID_MSG_SHOW_LOGINDIALOG;
												msg.obj = sambaDevice;
												myHandle.sendMessage(msg);
												break;
											default:
												msg = new Message();
												msg.what = ID_MSG_SHOW_ALERTDIALOG;
												msg.obj = new AlertMessage(sambaDevice.Displayname, se.getMessage());
												myHandle.sendMessage(msg);
												break;
											}
										}
									}
									catch(Exception e)
									{
										e.printStackTrace();
										progressDialog.dismiss();
										if (!abortTransmit) {
											Message msg = new Message();
											msg.what = ID_MSG_SHOW_ALERTDIALOG;
											msg.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_mainlist_connectfail));
											myHandle.sendMessage(msg);
										}
									}
								}
							}
						};
						progressDialog = new ProgressDialog(getActivity());
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage(getString(R.string.lang_mainlist_connect1) + " " + sambaDevice.Displayname + " " + getString(R.string.lang_mainlist_connect2));
						progressDialog.setIndeterminate(true);
						progressDialog.setCancelable(true);

						// Both the cancel button and dismissing the dialog set the abort flag on
						// the worker.
						progressDialog.setButton(getString(R.string.lang_mainlist_btnCancel), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								myThread.destroy();
							}
						});

						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{
								myThread.destroy();
							}
						});

						progressDialog.show();
						myThread.start();

			}
		});

		// The dialog opens with the account prefilled from the handler and a blank password.
		loginDialog.setAccount(account);
		loginDialog.setPassword("");
		loginDialog.show(title);

	}

	/**
	 * Takes a shallow clone, so the other fragments share the header objects but not the list. It
	 * flags onResume to rebuild and lets the file list refresh again.
	 */
	public static void updateNetworkList(ArrayList<NetworkHeader> data) {
		synchronized (networkListLock) {
			MainListActivity.networkList = (ArrayList<NetworkHeader>) data.clone();
			MainActivity.updateNetworkList(MainListActivity.networkList);
			ListRouterFragment.updateNetworkList(MainListActivity.networkList);
			FilterFragment.updateNetworkList(MainListActivity.networkList);
			DetectNetworkListUpdate = true;

			FileListFragment.CanRefreshFilelist = true;
		}
	}

	/**
	 * Orders routers by nickname ignoring case.
	 */
	Comparator<NetworkHeader> comparatorNetworkHeader = new Comparator<NetworkHeader>() {

		@Override
		public int compare(NetworkHeader lhs, NetworkHeader rhs) {
			return lhs.NickName.compareToIgnoreCase(rhs.NickName);
		}

	};

	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {
		// params: total width, step; progress values: total width, step, count
		protected Void doInBackground(Integer... params) {
			if (params.length != 2)
				Log.e(LOG_TAG, "error, params must have 2!");

			int circleCount = params[0] / Math.abs(params[1]);
			if (params[0] % Math.abs(params[1]) != 0)
				circleCount++;

			for (int i = 0; i < circleCount; i++) {
				try {
					publishProgress(params[0], params[1], i + 1);
					Thread.sleep(5);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values.length != 3)
				Log.e(LOG_TAG, "error, values must have 3!");

			// v is the distance covered after this step and m what is left. Full steps are taken
			// while m > 0; the last one moves only the rest. Step 19 of 756: v = 760, m = -4, move
			// = 36, so 18 × 40 + 36 = 756 exactly.
			int move = 0;
			int v = Math.abs(values[1]) * values[2];
			int m = values[0] - v;

			if (values[1] < 0) {
				if (m > 0)
					move = values[1];
				else
					move = -(Math.abs(values[1]) - Math.abs(m));
			} else {
				if (m > 0)
					move = values[1];
				else
					move = (Math.abs(values[1]) - Math.abs(m));
			}

			rollLayout(move);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DetectNetworkListUpdate) {
			DetectNetworkListUpdate = false;
			RefreshDashBoard(networkList);
		}
		FileListFragment.listadapter.notifyDataSetChanged();
	}


	@Override
	public boolean onListItemClick(ListView listView, View v, int position, long id) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) left_layout.getLayoutParams();

        return (lp.leftMargin != 0) ? true : false;
	}

	@Override
	public boolean onDeviceOptionClick(int position, int deviceType, View v, Object object) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) left_layout.getLayoutParams();
        return (lp.leftMargin != 0) ? true : false;
	}


}
