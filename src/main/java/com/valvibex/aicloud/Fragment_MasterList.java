/*
 * Builds and drives the navigation drawer list of storage locations and network devices, and
 * reports taps to the hosting activity through Callbacks. The hosting activity must implement
 * Callbacks, must be an Activity_Main, and must call setUp with the drawer layout before any
 * drawer action has an effect. refresh rebuilds the adapter from several sources: the shared
 * AppWebdavList, the local webdav_server table, and the "settings" preferences, where the
 * DEFAULT_WEBDAV, DEFAULT_SAMBA and DEFAULT_FAVOR flags plus two MAC keys record the default
 * device. A pull gesture posts a message that empties the list and asks the activity to start a
 * network scan.
 */
package com.valvibex.aicloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.teltario.natnl.AppGlobalNatnlInstance;
import com.teltario.natnl.NatnlConfig;
import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshBase;
import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.Map;

public class Fragment_MasterList extends Fragment {

	/**
	 * Default-preferences key that becomes true the first time the drawer is opened; while it is
	 * false and no state was restored, setUp opens the drawer automatically.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	private PullToRefreshListView mPullListView;

	/**
	 * Set as the list's empty view, so it shows whenever the adapter has no rows, for example
	 * right after a scan clears the list.
	 */
	private RelativeLayout mLayoutLoading = null;

	/**
	 * Account-binding panel; update_account_info_ui shows it only when the selected device reports
	 * accountBindingStatus 2.
	 */
	private LinearLayout mLayoutAccountInfo = null;
	private ImageView mImageSocialLogin = null;
	private TextView mAccountName = null;
	private TextView mAccount = null;

	private TextView mSignIn = null;
	private TextView mSignOut = null;

	private ActionBarDrawerToggle mDrawerToggle;

	private DrawerLayout mDrawerLayout;
	/**
	 * The fragment's container inside the DrawerLayout; it is the target of every open and close
	 * call and is resized to the computed drawer width.
	 */
	private View mFragmentContainerView;

	/**
	 * Position as passed to Callbacks, which is the list click position minus one; it is saved
	 * into the Bundle on recreation.
	 */
	private int mCurrentSelectedPosition = 0;
	/**
	 * True when onCreate received saved state; this suppresses the automatic first open of the
	 * drawer in setUp.
	 */
	private boolean mFromSavedInstanceState;
	private boolean mUserLearnedDrawer;

	private MyDatabase mMyDatabase = null;

	private ListAdapter_MasterList mListAdapter = null;
	private Callbacks mCallbacks;
	/**
	 * Default device type: -1 means none, 1 means router (DEFAULT_WEBDAV), 2 means network server
	 * (DEFAULT_SAMBA), 5 means favorites (DEFAULT_FAVOR). It is loaded by ReadDefaultDatabase and
	 * overwritten by the radio callback.
	 */
	private int mDefaultDeviceType = -1;

	/**
	 * Icon for the router row being built in refresh: taken from the global bitmap cache keyed by
	 * MAC, or the default router drawable.
	 */
	private Bitmap mRouterBmp = null;
	/**
	 * MAC of the default router or network server, read from preferences; empty when that kind is
	 * not the default.
	 */
	private String mWebdavMAC = "";
	private String mSambaMAC = "";

	/**
	 * Shared thumbnail loader, stopped and cleared on a background thread on each list item click.
	 */
	private AppFileListThumbHandler mThumbNailHandler = AppFileListThumbHandler
			.getInstance();

	/**
	 * Root view kept across onCreateView calls, so the widgets, the adapter binding and the
	 * database helper are created only once.
	 */
	private View mView;
	private AppGlobalVariable mAppGlobalVariable;
	/**
	 * Message code posted to myHandle when the user pulls to refresh.
	 */
	private final int ID_MSG_START_NETWORK_SCAN = 0x01;

	/**
	 * Implemented by the hosting activity; onAttach throws ClassCastException if it is not.
	 */
	public interface Callbacks {

		void onMasterListItemSelected(int position);
	}

	public Fragment_MasterList() {
		super();
		mAppGlobalVariable = AppGlobalVariable.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState
					.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}
		AppGlobalVariable.getInstance();
		mListAdapter = new ListAdapter_MasterList(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so onCreateOptionsMenu and onOptionsItemSelected, and with them the drawer
		// toggle, are called for this fragment.
		setHasOptionsMenu(true);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a cached root is detached from its old container
		// before it is returned again; only the first call inflates and wires the widgets.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null)
				parent.removeView(mView);
		} else if (mView == null) {
			mView = layoutInflater.inflate(R.layout.fragment_masterlist,
					container, false);
			mPullListView = (PullToRefreshListView) mView
					.findViewById(R.id.masterlist);
			mPullListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The thumbnail stop and clear run on a separate thread, while
							// selectItem runs immediately on the UI thread; nothing orders the
							// two.
							new Thread() {
								public void run() {
									if (mThumbNailHandler.isStarted()) {
										mThumbNailHandler.stop();
									}

									mThumbNailHandler.clear();
								}
							}.start();

							selectItem(position);
						}
					});

			mLayoutAccountInfo = (LinearLayout) mView
					.findViewById(R.id.layout_account_info);

			mImageSocialLogin = (ImageView) mView
					.findViewById(R.id.imageview_account_image);

			mAccountName = (TextView) mView.findViewById(R.id.text_account_name);

			mAccount = (TextView) mView.findViewById(R.id.text_account);

			mSignIn = (TextView) mView.findViewById(R.id.text_signin);

			mSignIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					signin_with_asus_router_app();
				}
			});

			mSignOut = (TextView) mView.findViewById(R.id.text_signout);

			mSignOut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					signout_with_asus_router_app();
				}
			});

			// A freshly inflated list starts empty, so the loading empty view shows until refresh
			// inserts rows.
			mListAdapter.clear();

			// Inflated without a parent, hence the lint suppression; the list then shows it as its
			// empty view.
			mLayoutLoading = (RelativeLayout) layoutInflater.inflate(
					R.layout.loading, null);
			mPullListView.setEmptyView(mLayoutLoading);
			mPullListView.setAdapter(mListAdapter);

			mMyDatabase = new MyDatabase(getActivity());
		}

		// These listeners are set on every onCreateView, including when the cached view is reused,
		// and replace the earlier ones.
		mListAdapter
				.setOnMasterListRadioClickListener(new ListAdapter_MasterList.OnMasterListRadioClickListener() {
					@Override
					public void OnClick(int index, Object object, int type,
							Object data) {

						// Each handled branch writes all five keys, so exactly one DEFAULT_* flag
						// is true afterwards. data must be a NetworkHeader for type 1 and a
						// SambaDevice for type 2, or the cast throws. Any other type only updates
						// the field and writes nothing.
						mDefaultDeviceType = type;
						SharedPreferences sp = (getActivity())
								.getSharedPreferences("settings",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						if (mDefaultDeviceType == 1) {
							NetworkHeader networkHeader = (NetworkHeader) data;
							String mac = networkHeader.MacAddress;
							editor.putBoolean("DEFAULT_WEBDAV", true);
							editor.putString("WEBDAV_MAC", mac);
							editor.putBoolean("DEFAULT_SAMBA", false);
							editor.putString("SAMBA_MAC", "");
							editor.putBoolean("DEFAULT_FAVOR", false);
							editor.commit();

						} else if (mDefaultDeviceType == 2) {
							SambaDevice sambaDevice = (SambaDevice) data;
							editor.putBoolean("DEFAULT_WEBDAV", false);
							editor.putString("WEBDAV_MAC", "");
							editor.putBoolean("DEFAULT_SAMBA", true);
							editor.putString("SAMBA_MAC", sambaDevice.MacAddress);
							editor.putBoolean("DEFAULT_FAVOR", false);
							editor.commit();
						} else if (mDefaultDeviceType == 5) {
							editor.putBoolean("DEFAULT_WEBDAV", false);
							editor.putString("WEBDAV_MAC", "");
							editor.putBoolean("DEFAULT_SAMBA", false);
							editor.putString("SAMBA_MAC", "");
							editor.putBoolean("DEFAULT_FAVOR", true);
							editor.commit();

						}
					}
				});

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The background step only posts a message; myHandle was created on the
						// thread that built the fragment, so the list clear and the scan request
						// run there.
						class PulltoRefreshNetworkTask extends
								AsyncTask<Void, Void, String> {

							@Override
							protected String doInBackground(Void... params) {
								myHandle.sendEmptyMessage(ID_MSG_START_NETWORK_SCAN);
								return "doInBackground";
							}
						}
						PulltoRefreshNetworkTask task = new PulltoRefreshNetworkTask();
						task.execute();
					}
				});

		return mView;
	}

	/**
	 * Stays false until setUp has stored the drawer layout.
	 */
	public boolean isDrawerOpen() {
		return mDrawerLayout != null
				&& mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * fragmentId must name a direct child of drawerLayout, because its layout params are cast to
	 * DrawerLayout.LayoutParams below.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		mDrawerToggle = new ActionBarDrawerToggle(getActivity(),
				mDrawerLayout, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Drawer callbacks can arrive after the fragment is removed, and the work below
				// needs getActivity().
				if (!isAdded()) {
					return;
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}

				// Persisted with apply on the first open, so later launches no longer open the
				// drawer automatically.
				if (!mUserLearnedDrawer) {
					mUserLearnedDrawer = true;
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					sp.edit()
							.putBoolean(PREF_USER_LEARNED_DRAWER, true)
							.apply();
				}

				// set master list width to fit large/small tablet and phone
				Display display = ((WindowManager) getActivity()
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();
				// Width is 80% of the display width, capped at 1024 px. For example, 1080 px gives
				// 864, and 1600 px gives 1280, which is capped to 1024. Recomputing on each open
				// picks up the current display size.
				final int MAX_MASTER_LIST_WIDTH = 1024;
				final double MASTER_LIST_WIDTH_POCENT = 0.8;
				int newDrawerWidth = (int) (display.getWidth() * MASTER_LIST_WIDTH_POCENT);
				newDrawerWidth = Math.min(newDrawerWidth, MAX_MASTER_LIST_WIDTH);

				DrawerLayout.LayoutParams p = (DrawerLayout.LayoutParams) mFragmentContainerView
						.getLayoutParams();
				p.width = newDrawerWidth;
				mFragmentContainerView.setLayoutParams(p);
			}
		};

		// Auto-open only for a user who has never opened the drawer and only on a fresh start, not
		// on restoration.
		if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}

		// Posted so the toggle's indicator is synchronized after the drawer layout has processed
		// the current state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		// set master list width to fit large/small tablet and phone
		Display display = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Same 80%-capped-at-1024 rule as on open, applied once so the drawer already has its
		// width before the first open.
		final int MAX_MASTER_LIST_WIDTH = 1024;
		final double MASTER_LIST_WIDTH_POCENT = 0.8;
		int newDrawerWidth = (int) (display.getWidth() * MASTER_LIST_WIDTH_POCENT);
		newDrawerWidth = Math.min(newDrawerWidth, MAX_MASTER_LIST_WIDTH);

		DrawerLayout.LayoutParams p = (DrawerLayout.LayoutParams) mFragmentContainerView
				.getLayoutParams();
		p.width = newDrawerWidth;
		mFragmentContainerView.setLayoutParams(p);

		// Until this line the toggle receives no drawer events, so its onDrawerOpened width and
		// learned-flag logic applies only to opens delivered after registration.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}

	public void setDrawerIndicatorEnabled(boolean set) {
		if (mDrawerToggle != null) {
			mDrawerToggle.setDrawerIndicatorEnabled(set);
		}
	}

	/**
	 * Click positions are one higher than the index given to Callbacks; for example, a click at
	 * position 3 stores and reports 2. The drawer is closed and the row marked before the activity
	 * is notified, and the account panel is updated last.
	 */
	private void selectItem(int position) {

		mCurrentSelectedPosition = position - 1;

		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		mPullListView.setItemSelected(position);

		if (mCallbacks != null) {
			mCallbacks.onMasterListItemSelected(mCurrentSelectedPosition);
		}

		update_account_info_ui();
	}

	/**
	 * Does nothing before setUp has stored a drawer layout.
	 */
	public void close() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallbacks = (Callbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement Callbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so selections made after detachment are not delivered to the old activity.
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The global menu and title are shown only while the drawer is open; otherwise the menu is
		// left to the activity.
		if (mDrawerLayout != null && isDrawerOpen()) {
			inflater.inflate(R.menu.global, menu);
			showGlobalContextActionBar();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume = true;

		// The toggle handles the home button and opens or closes the drawer; every other item goes
		// to the default handling.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			consume = true;
		} else {
			consume = super.onOptionsItemSelected(item);
		}

		return consume;
	}

	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.app_name);
	}

	/**
	 * Casts the host to Activity_Main; the result can be null if that activity has no support
	 * action bar.
	 */
	private ActionBar getActionBar() {
		Activity_Main a = (Activity_Main) getActivity();
		androidx.appcompat.app.ActionBar s = a.getSupportActionBar();
		return s;
	}

	@SuppressWarnings("unused")
	private boolean CheckRouterIcon(NetworkHeader networkHeader) {
		String mac = networkHeader.MacAddress;
		boolean ret = false;
		mRouterBmp = null;
		return ret;
	}

	/**
	 * The lowest byte becomes the first octet. For example, 0x0101A8C0 gives 192.168.1.1. The
	 * signed shifts are harmless because each byte is masked with 0xFF.
	 */
	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >>= 8) & 0xFF) + "." + ((i >>= 8) & 0xFF)
				+ "." + ((i >>= 8) & 0xFF);
	}

	@SuppressWarnings("unused")
	private boolean check_is_online(String mac) {
		AppWebdavList list = AppWebdavList.getInstance();
		for (int j = 0; j < list.size(); j++) {
			NetworkHeader networkHeader = list.get(j);
			if ((networkHeader.MacAddress == mac) && (networkHeader.isOnline)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the preferences, not the database. All three fields are reset first, and the flags are
	 * checked in the order DEFAULT_WEBDAV, DEFAULT_SAMBA, DEFAULT_FAVOR, so if several are true
	 * the first one wins.
	 */
	private void ReadDefaultDatabase() {

		mDefaultDeviceType = -1;
		mWebdavMAC = "";
		mSambaMAC = "";

		SharedPreferences sp = (getActivity()).getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		if (sp.getBoolean("DEFAULT_WEBDAV", false)) {
			mDefaultDeviceType = 1;
			mWebdavMAC = sp.getString("WEBDAV_MAC", "");
		} else if (sp.getBoolean("DEFAULT_SAMBA", false)) {
			mDefaultDeviceType = 2;
			mSambaMAC = sp.getString("SAMBA_MAC", "");
		} else if (sp.getBoolean("DEFAULT_FAVOR", false)) {
			mDefaultDeviceType = 5;
		}
	}

	/**
	 * Returns whether webdav_server has a row whose DEVADDRESS equals the argument (callers pass a
	 * MAC). It returns false before onCreateView has created mMyDatabase, and it opens and closes
	 * the database on every call.
	 */
	private boolean isNetworkInDatabase(String gateway) {
		boolean networkInDatabase = false;
		if (mMyDatabase == null) {
			return false;
		}

		SQLiteDatabase db = mMyDatabase.getReadableDatabase();
		Cursor c = db.rawQuery("select * from webdav_server where DEVADDRESS=?",
				new String[] { gateway });

		if (c.getCount() > 0) {
			networkInDatabase = true;
		}

		c.close();
		db.close();

		return networkInDatabase;
	}

	/**
	 * Rebuilds every row in two passes over AppWebdavList, selects a device, and then tells the
	 * activity which kind of location to show. It returns immediately when the fragment is not
	 * attached.
	 */
	public void refresh() {
		if (getActivity() == null) {

			return;
		}

		boolean router_selected = false;
		boolean smb_selected = false;

		AppGlobalVariable appGlobalVariable = AppGlobalVariable.getInstance();

		// MAC of a router added most recently; it is cleared once that router is found online and
		// selected below.
		String mac = appGlobalVariable.getNewMacAfterAddRouter();

		AppWebdavList networkList = AppWebdavList.getInstance();

		SharedPreferences sp = (getActivity()).getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// rebuild ListView
		int currentSelectedPosition = 0;
		mListAdapter.clear();
		String smb_gateway = "";
		Bitmap iconBitmap;

		// Must run before the favorites row is inserted, since that row's checked state depends on
		// mDefaultDeviceType.
		ReadDefaultDatabase();

		mListAdapter.insert(
				5,
				BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_dashboard_favorite),
				getString(R.string.lang_masterlist_Favorites), "", 0,
				mDefaultDeviceType == 5, null);

		// downloads
		mListAdapter.insert(6,
				BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_download),
				getString(R.string.lang_masterlist_Downloads), "",
				View.GONE, false, null);

		// local storage
		File sdCard;
		// Each storage row appears only when its key is present in the map. Its path is stored
		// globally with a trailing slash, and its subtitle is used size then total size, computed
		// as total minus free.
		Map<String, File> externalLocations = ExternalStorage
				.getAllStorageLocations(getActivity());

		sdCard = externalLocations.get("sdCard");
		if (sdCard != null) {
			final long sd_free_size = ExternalStorage.getFreeSize(sdCard);
			final long sd_total_size = ExternalStorage.getTotalSize(sdCard);

			final String sdCardString = MyFunctions
					.formatFileSize(sd_total_size - sd_free_size)
					+ " / "
					+ MyFunctions.formatFileSize(sd_total_size);

			mAppGlobalVariable.setExternalStoragePath(MyFunctions
					.addPathSlash(sdCard.getPath()));

			mListAdapter
					.insert(7,
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_dashboard_local),
							getString(R.string.lang_masterlist_local),
							sdCardString, View.GONE, false, null);
		}

		// Removable SD card # 1
		sdCard = externalLocations.get("externalSdCard");
		if (sdCard != null) {
			final long sd_free_size = ExternalStorage.getFreeSize(sdCard);
			final long sd_total_size = ExternalStorage.getTotalSize(sdCard);

			final String sdCardString = MyFunctions
					.formatFileSize(sd_total_size - sd_free_size)
					+ " / "
					+ MyFunctions.formatFileSize(sd_total_size);

			mAppGlobalVariable.setRemovableStoragePath(MyFunctions
					.addPathSlash(sdCard.getPath()));
			mListAdapter
					.insert(8,
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_dashboard_sdcard),
							getString(R.string.lang_masterlist_sdcard),
							sdCardString, View.GONE, false, null);
		}

		// external USB drive
		sdCard = externalLocations.get("externalUsbdisk");
		if (sdCard != null) {
			final long sd_free_size = ExternalStorage.getFreeSize(sdCard);
			final long sd_total_size = ExternalStorage.getTotalSize(sdCard);

			final String sdCardString = MyFunctions
					.formatFileSize(sd_total_size - sd_free_size)
					+ " / "
					+ MyFunctions.formatFileSize(sd_total_size);

			mAppGlobalVariable.setExternalUsbdiskPath(MyFunctions
					.addPathSlash(sdCard.getPath()));
			mListAdapter
					.insert(9,
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_dashboard_usb),
							getString(R.string.lang_masterlist_external_usbdisk),
							sdCardString, View.GONE, false, null);
		}

		// The NewRouter flag is read but not cleared here. When no default device is stored, the
		// new router's MAC becomes the default; because ReadDefaultDatabase already ran, this pass
		// still treats the default as unset.
		boolean isNewRouter = false;

		if (sp.getBoolean("NewRouter", false)) {
			String newRouterMac = sp.getString("NewRouterMac", "");
			for (int i = 0; i < networkList.size(); i++) {
				NetworkHeader networkHeaderTmp = networkList.get(i);
				int iconTypeTmp = networkHeaderTmp.type;
				if ((iconTypeTmp == 1)
						&& (networkHeaderTmp.MacAddress.equals(newRouterMac))) {
					isNewRouter = true;
				}
			}
			if (mDefaultDeviceType == -1) {
				editor.putBoolean("DEFAULT_WEBDAV", true);
				editor.putString("WEBDAV_MAC", newRouterMac);
				editor.putBoolean("DEFAULT_SAMBA", false);
				editor.putString("SAMBA_MAC", "");
				editor.putBoolean("DEFAULT_FAVOR", false);
				editor.commit();
			}
		}

		boolean foundSambaShares = false;
		// First pass: only type-1 entries whose MAC is in webdav_server become router rows.
		for (int i = 0; i < networkList.size(); i++) {

			NetworkHeader networkHeader = networkList.get(i);
			int iconType = networkHeader.type;

			if (isNetworkInDatabase(networkHeader.MacAddress)) {
				if (iconType == 1) {
					if (mAppGlobalVariable.checkBitmapCache(networkHeader.MacAddress)) {
						mRouterBmp = mAppGlobalVariable
								.getBitmapFromCache(networkHeader.MacAddress);
					} else {
						mRouterBmp = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_router_default);
					}
					boolean is_selected = false;

					boolean is_connecting = networkHeader.isOnConnecting();
					boolean is_online = networkHeader.isOnline;
					String status_string = "";

					// Connecting takes precedence over online; an offline router gets an empty
					// status.
					if (is_connecting) {
						status_string = "Connecting...";
					} else if (networkHeader.isOnline) {
						status_string = getString(R.string.lang_online);
					} else
						status_string = "";

					String nick_name_string = networkHeader.NickName;
					if ((mDefaultDeviceType == 1)
							&& networkHeader.MacAddress.equals(mWebdavMAC)) {
						is_selected = true;
					}

					mListAdapter
							.insert(1,
									mRouterBmp, nick_name_string,
									status_string, 0,
									is_selected, networkHeader);

					// Only online routers can be selected. The order is: the just-added MAC
					// (selected, and the stored MAC cleared), then the default router (marked but
					// not selected in the list), then the first online router when there is no
					// default and no selection. currentSelectedPosition stays 0, so row 0 is
					// always the one marked.
					if (is_online) {

						if (networkHeader.MacAddress.equals(mac)) {
							networkList.select(i);
							AppGlobalVariable.getInstance()
									.setNewMacAfterAddRouter("");
							mAppGlobalVariable.setViewMode(0);
							mPullListView
									.setItemSelected(currentSelectedPosition);
							router_selected = true;
						} else if (((mDefaultDeviceType == 1) && networkHeader.MacAddress
								.equals(mWebdavMAC))) {

							mAppGlobalVariable.setViewMode(0);
							mPullListView
									.setItemSelected(currentSelectedPosition);
							router_selected = true;
						} else if ((mDefaultDeviceType == -1
								&& mWebdavMAC == "" && (networkList
								.get_select() == null))) {
							networkList.select(i);
							mPullListView
									.setItemSelected(currentSelectedPosition);
							router_selected = true;
						}

						// The router's IP and non-empty DDNS name are registered as accepted
						// hostnames.
						if (networkHeader.IPAddress != 0) {
							final String ipString = MyFunctions
									.inetNtoA(networkHeader.IPAddress);
							mAppGlobalVariable
									.addCustomHostnameToVerifierList(ipString);
						}
						if (!networkHeader.DDNSname.equals("")) {
							final String ddnsString = networkHeader.DDNSname;
							mAppGlobalVariable
									.addCustomHostnameToVerifierList(ddnsString);
						}

					}
				}
			}
		}

		// check account info
		update_account_info_ui();

		// Second pass: entries not in webdav_server. Type 0 becomes the network-server row, and
		// type 1 becomes a row offering to add the router.
		for (int i = 0; i < networkList.size(); i++) {
			NetworkHeader networkHeader = networkList.get(i);
			int iconType = networkHeader.type;

			if (isNetworkInDatabase(networkHeader.MacAddress)) {

			} else {
				if ((iconType == 0)) {

					icon_type_is_samba:
					{
						WifiManager wifii;
						DhcpInfo d;
						wifii = (WifiManager) getActivity()
								.getApplicationContext().getSystemService(
										Context.WIFI_SERVICE);
						d = wifii.getDhcpInfo();
						// The subtitle is the Wi-Fi gateway address from the DHCP info, not an
						// address taken from the entry.
						smb_gateway = intToIp(d.gateway);
						// Counts as scanning only while the percentage is strictly between 0 and
						// 100; for example, 45 adds "(45%)" to the title, while 0 or 100 adds
						// nothing and prevents auto-selection.
						if ((networkHeader.percent_scan_Samba > 0)
								&& (networkHeader.percent_scan_Samba < 100)) {
							foundSambaShares = true;
						} else {
							foundSambaShares = false;
						}

						String sambaTitle = getString(R.string.lang_masterlist_networkserver);

						if (foundSambaShares)
							sambaTitle += "("
									+ String.valueOf((networkHeader.percent_scan_Samba))
									+ "%)";

						iconBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_dashboard_samba);
						mListAdapter
								.insert(2,
										iconBitmap, sambaTitle, smb_gateway,
										View.GONE, false, networkHeader);
						// The entry is selected only when nothing is selected yet and a scan is in
						// progress; the inner check repeats the outer one.
						if ((networkList.get_select() == null)
								&& foundSambaShares) {
							if (networkList.get_select() == null) {
								networkList.select(i);
								mPullListView
										.setItemSelected(currentSelectedPosition);
							}
						}
						// Set for any type-0 row, whether or not it was selected.
						smb_selected = true;
					}

				}

				if (iconType == 1) {

					String tmp_name = "";

					tmp_name = networkHeader.ModelName
							+ "("
							+ MyFunctions.inetNtoA(networkHeader.IPAddress)
							+ ")";

					iconBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_add);
					mListAdapter.insert(
							4,
							iconBitmap,
							getString(R.string.lang_masterlist_findRouter),
							tmp_name, View.GONE, false, networkHeader);
				}
			}
		}

		// Must come after all inserts, so the pull indicator stops once the list is complete.
		setPullListViewRefreshComplete();

		mListAdapter.notifyDataSetChanged();

		// Nothing is dispatched outside view mode 0. A selected or new router sends 1; otherwise a
		// favorites default sends 4, and any network-server row sends 2. If none of these apply,
		// nothing is sent.
		Activity_Main activityMain = (Activity_Main) getActivity();
		if (activityMain != null) {
			if (mAppGlobalVariable.getViewMode() == 0) {
				if (router_selected || isNewRouter) {
					activityMain.dispatchFunction("refreshFileExplorer", 1, 1,
							false);
				} else {
					if (mDefaultDeviceType == 5) {
						activityMain.dispatchFunction("refreshFileExplorer", 4,
								1, false);
					} else if (smb_selected) {
						activityMain.dispatchFunction("refreshFileExplorer", 2,
								1, false);
					}
				}
			}
		}

	}

	/**
	 * Ends the pull animation only if one is running, so it can be called after any refresh.
	 */
	public void setPullListViewRefreshComplete() {
		if (mPullListView.isRefreshing()) {
			mPullListView.onRefreshComplete();
		}
	}

	/**
	 * Returns null when the adapter has not been created yet, which is before onCreate.
	 */
	public MasterListItem getMasterListItem(int position) {

		if (mListAdapter == null)
			return null;
		else
			return mListAdapter.getItem(position);
	}

	/**
	 * The lookup throwing NameNotFoundException is the signal that the package is absent.
	 */
	private boolean isPackageInstalled(String packagename,
			PackageManager packageManager) {
		try {
			packageManager.getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Tries the store app's market URI first and falls back to the store's web page when no app
	 * handles that URI.
	 */
	private void openPackagePlayStore(String packagename) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + packagename)));

		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ packagename)));
		}
	}

	/**
	 * If the companion package is missing, the confirm button opens its store page. Otherwise
	 * confirming tears down the global instance, launches the package with the extras
	 * AICLOUD_LAUNCH true and action "signin", and finishes this activity. With no launch intent,
	 * nothing happens.
	 */
	private void signin_with_asus_router_app() {

		final PackageManager packageManager = getActivity()
				.getPackageManager();
		final String packagename = "com.teltario.aihome";
		final boolean isInstalled = isPackageInstalled(packagename,
				packageManager);
		if (!isInstalled) {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());
			alertDialogBuilder.setTitle(getString(R.string.lang_notice));
			alertDialogBuilder
					.setMessage(getString(R.string.account_binding_install_asus_router_app));
			alertDialogBuilder.setPositiveButton(
					getString(R.string.lang_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface btn, int i) {
							openPackagePlayStore("com.teltario.aihome");
						}
					});
			alertDialogBuilder.setNegativeButton(
					getString(R.string.lang_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface btn, int i) {
							btn.dismiss();
						}
					});
			alertDialogBuilder.show();
		} else {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());
			alertDialogBuilder.setTitle(getString(R.string.lang_notice));
			alertDialogBuilder
					.setMessage(getString(R.string.account_binding_signin_with_asus_router_app));
			alertDialogBuilder.setPositiveButton(
					getString(R.string.lang_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface btn, int i) {
							Intent i_start = packageManager
									.getLaunchIntentForPackage(packagename);
							if (i_start != null) {
								AppGlobalNatnlInstance.getInstance()
										.deinit();
								Bundle extras = new Bundle();
								extras.putBoolean("AICLOUD_LAUNCH", true);
								extras.putString("AICLOUD_LAUNCH_ACTION",
										"signin");
								i_start.putExtras(extras);
								startActivity(i_start);

								// finish AiCloud
								Activity activityMain = getActivity();
								activityMain.finish();
							}
						}
					});
			alertDialogBuilder.setNegativeButton(
					getString(R.string.lang_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface btn, int i) {
							btn.dismiss();
						}
					});
			alertDialogBuilder.show();
		}
	}

	/**
	 * Same flow as sign-in, but the launch action extra is "signout".
	 */
	private void signout_with_asus_router_app() {

		final PackageManager packageManager = getActivity()
				.getPackageManager();
		final String packagename = "com.teltario.aihome";
		final boolean isInstalled = isPackageInstalled(packagename,
				packageManager);
		if (!isInstalled) {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());
			alertDialogBuilder.setTitle(getString(R.string.lang_notice));
			alertDialogBuilder
					.setMessage(getString(R.string.account_binding_install_asus_router_app));
			alertDialogBuilder.setPositiveButton(
					getString(R.string.lang_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface btn, int i) {
							openPackagePlayStore("com.teltario.aihome");
						}
					});
			alertDialogBuilder.setNegativeButton(
					getString(R.string.lang_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface btn, int i) {
							btn.dismiss();
						}
					});
			alertDialogBuilder.show();
		} else {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());
			alertDialogBuilder.setTitle(getString(R.string.lang_notice));
			alertDialogBuilder
					.setMessage(getString(R.string.account_binding_signout_with_asus_router_app));
			alertDialogBuilder.setPositiveButton(
					getString(R.string.lang_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface btn, int i) {
							Intent i_start = packageManager
									.getLaunchIntentForPackage(packagename);
							if (i_start != null) {
								AppGlobalNatnlInstance.getInstance()
										.deinit();
								Bundle extras = new Bundle();
								extras.putBoolean("AICLOUD_LAUNCH", true);
								extras.putString("AICLOUD_LAUNCH_ACTION",
										"signout");
								i_start.putExtras(extras);
								startActivity(i_start);

								// finish AiCloud
								Activity activityMain = getActivity();
								activityMain.finish();
							}
						}
					});
			alertDialogBuilder.setNegativeButton(
					getString(R.string.lang_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface btn, int i) {
							btn.dismiss();
						}
					});
			alertDialogBuilder.show();
		}
	}

	/**
	 * Provider identifiers compared against calleeInfo.oauthType to pick the account icon and the
	 * fallback account label.
	 */
	public static final String OAUTH_GOOGLE_TYPE = NatnlConfig.OAUTH_SERVICE_GOOGLE;
	public static final String OAUTH_ASUS_TYPE = NatnlConfig.OAUTH_SERVICE_ASUS;
	public static final String OAUTH_ASUS_CN_TYPE = NatnlConfig.OAUTH_SERVICE_ASUS_CN;
	public static final String OAUTH_TENCENT_QQ_TYPE = NatnlConfig.OAUTH_SERVICE_TENCENT_QQ;
	public static final String OAUTH_TENCENT_WECHAT_TYPE = NatnlConfig.OAUTH_SERVICE_TENCENT_WECHAT;
	public static final String OAUTH_WEIBO_TYPE = NatnlConfig.OAUTH_SERVICE_WEIBO;
	public static final String OAUTH_FACEBOOK_TYPE = NatnlConfig.OAUTH_SERVICE_FACEBOOK;

	/**
	 * Hides the panel first, then shows it only for a selected device with accountBindingStatus 2.
	 * A non-null calleeInfo with a non-empty cusid counts as signed in and shows sign-out;
	 * anything else shows sign-in. The view fields must already be set by onCreateView.
	 */
	private void update_account_info_ui() {

		AppWebdavList networkList = AppWebdavList.getInstance();
		mLayoutAccountInfo.setVisibility(View.GONE);
		NetworkHeader networkHeader = networkList.get_select();

		if (networkHeader != null) {
			if (networkHeader.accountBindingStatus == 2) {

				mLayoutAccountInfo.setVisibility(View.VISIBLE);

				if (networkHeader.calleeInfo != null
						&& !networkHeader.calleeInfo.cusid.isEmpty()) {

					mAccount.setText(networkHeader.calleeInfo.oauthAccount);

					mSignIn.setVisibility(View.GONE);
					mSignOut.setVisibility(View.VISIBLE);

					String oauth_type = networkHeader.calleeInfo.oauthType;
					// An unrecognized provider leaves the icon from the previous call unchanged.
					if (oauth_type.equals(OAUTH_GOOGLE_TYPE)) {
						mImageSocialLogin
								.setImageResource(R.drawable.ic_google);
					} else if (oauth_type.equals(OAUTH_ASUS_TYPE)
							|| oauth_type.equals(OAUTH_ASUS_CN_TYPE)) {
						mImageSocialLogin.setImageResource(R.drawable.ic_asus);
					} else if (oauth_type.equals(OAUTH_TENCENT_QQ_TYPE)) {
						mImageSocialLogin
								.setImageResource(R.drawable.ic_tencent_qq);
					} else if (oauth_type.equals(OAUTH_TENCENT_WECHAT_TYPE)) {
						mImageSocialLogin
								.setImageResource(R.drawable.ic_tencent_wechat);
					} else if (oauth_type.equals(OAUTH_FACEBOOK_TYPE)) {
						mImageSocialLogin
								.setImageResource(R.drawable.ic_facebook);
					}

					String account_name = networkHeader.calleeInfo.oauthAccountName;
					// When the provider gives no display name, a per-provider label is used; an
					// unrecognized provider leaves the old text.
					if (!account_name.equals("")) {
						mAccountName.setText(account_name);
					} else {
						if (oauth_type.equals(OAUTH_GOOGLE_TYPE)) {
							mAccountName
									.setText(R.string.account_binding_login_with_google);
						} else if (oauth_type.equals(OAUTH_ASUS_TYPE)
								|| oauth_type.equals(OAUTH_ASUS_CN_TYPE)) {
							mAccountName
									.setText(R.string.account_binding_login_with_asus);
						} else if (oauth_type.equals(OAUTH_TENCENT_QQ_TYPE)) {
							mAccountName
									.setText(R.string.account_binding_login_with_qq);
						} else if (oauth_type.equals(OAUTH_TENCENT_WECHAT_TYPE)) {
							mAccountName
									.setText(R.string.account_binding_login_with_wechat);
						} else if (oauth_type.equals(OAUTH_FACEBOOK_TYPE)) {
							mAccountName
									.setText(R.string.account_binding_login_with_facebook);
						}
					}
				} else {
					mAccount.setText("");
					mAccountName
							.setText(R.string.account_binding_no_signin);
					mSignIn.setVisibility(View.VISIBLE);
					mSignOut.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Bound to the looper of the thread that created the fragment. Clearing the adapter first
	 * shows the loading empty view, and then the activity is asked to start the scan.
	 */
	Handler myHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ID_MSG_START_NETWORK_SCAN) {
				mListAdapter.clear();
				mListAdapter.notifyDataSetChanged();

				Activity_Main activityMain = (Activity_Main) getActivity();
				activityMain.dispatchFunction("startNetworkSacn");
			}

			super.handleMessage(msg);
		}
	};
}
