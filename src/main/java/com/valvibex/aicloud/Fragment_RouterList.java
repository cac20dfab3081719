/*
 * onResume rebuilds the list each time: it loads every webdav_server row into mItems, decrypts
 * passwords, matches each item to a cloud header by MAC address, inserts one adapter row per match
 * and starts checkRouterInfo for online routers. checkRouterInfo runs on its own thread, builds a
 * tunnel, queries the router over WebDAV, writes firmware, port and protocol fields back to the
 * table when the MAC matches, and posts a Runnable that rewrites the matching adapter row. Both
 * paths end by sending ID_MSG_INSERT_LIST to myHandle, which redraws the list. The set* helpers
 * wrap display text in HTML font tags.
 */
package com.valvibex.aicloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.AsusRouterInfo;
import org.apache.webdav.lib.WebdavResource;

/**
 * Shows routers stored in the webdav_server table that also appear among the type-1 headers in
 * AppWebdavList. Online routers are re-queried in the background, and the database row and list
 * row are updated from the result.
 */
public class Fragment_RouterList extends Fragment implements
		AdapterView.OnItemClickListener {
	private String TAG = "ListRouterFragment";

	public static boolean DoRefresh = false;
	private ArrayList<RouterInfo> mItems = new ArrayList<RouterInfo>();
	private MyDatabase mMyDatabase;
	/**
	 * Set true in onCreate and false in onDestroy, so it tells whether the fragment is between the
	 * two.
	 */
	public boolean onCreate = false;
	/**
	 * Set true on the first onResume and not reset anywhere in this class.
	 */
	public boolean onResume = false;

	static final int ID_MSG_INSERT_LIST = 1;
	/**
	 * Has the same value as ID_MSG_INSERT_LIST, so a message sent with it reaches the same case in
	 * myHandle.
	 */
	static final int ID_MSG_REFRESH_LIST = 1;

	/**
	 * Read from AppGlobalVariable once in onCreate and passed to every WebDAV resource that
	 * checkRouterInfo builds.
	 */
	private String mDeviceID = "";

	private ListView mListView = null;
	private View mView = null;
	private ListAdapter_Router mListAdapter = null;
	private AppGlobalVariable mAppGlobalVariable = AppGlobalVariable
			.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMyDatabase = new MyDatabase(getActivity());
		mDeviceID = mAppGlobalVariable.getDeviceID();
		mListAdapter = new ListAdapter_Router(getActivity());
		onCreate = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onCreate = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_routerlist, container, false);
		mListView = (ListView) mView.findViewById(R.id.listView);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(null);
		mListView.setFastScrollEnabled(true);
		mListView.setSelector(getResources().getDrawable(
				R.color.full_transparent));
		// The adapter is still empty at this point; onResume adds the rows.
		mListAdapter.notifyDataSetChanged();

		// Records mode 1 in the shared AppGlobalVariable.
		mAppGlobalVariable.setRouterInfoMode(1);

		refreshUI();

		return mView;
	}

	private void refreshUI() {
		Activity_Main parentActivity = (Activity_Main) getActivity();
		if (null != parentActivity) {
			parentActivity.setDisplayShowHomeEnabled(true);
			parentActivity.showUploadButton(false);
			parentActivity.showOptionButton(false);
			parentActivity.showAddRouterButton(true);
			parentActivity.showAddWolButton(false);
			parentActivity.showFilterBar(false);
			parentActivity.showSelectAllButton(false);
			parentActivity.setDisplayTitle(parentActivity
					.getString(R.string.lang_routerinfolist_title));
		}
	}

	/**
	 * Built without an explicit Looper, so it binds to the thread that constructs the fragment; it
	 * runs both the redraw message and the Runnables posted from checkRouterInfo's worker threads.
	 */
	final Handler myHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ID_MSG_INSERT_LIST:
				mListAdapter.notifyDataSetChanged();

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Asks the host activity to set up the tunnel for this header before any WebDAV call; nothing
	 * happens when getActivity returns null after detach.
	 */
	private void tunnelBuild(NetworkHeader header) {
		Activity_Main parentActivity = (Activity_Main) getActivity();
		if (null != parentActivity)
			parentActivity.tunnelBuild(header, false);
	}

	/**
	 * Starts one new thread per call; routerInfo is the mItems entry that onResume also passed to
	 * insert_routerlist, and its fields are overwritten from the worker thread.
	 */
	private void checkRouterInfo(final NetworkHeader networkHeader,
			final RouterInfo routerInfo) {
		Thread th = new Thread() {
			@Override
			public void run() {
				AsusRouterInfo asusRouterInfo = new AsusRouterInfo();
				try {
					tunnelBuild(networkHeader);
					WebdavResource server = MyFunctions.createWebDAVresource(
							networkHeader, "/", mDeviceID,
							networkHeader.Account, networkHeader.Password);
					try {
					server.getRouterInfo(asusRouterInfo);
					// Disk info, firmware and ports are copied and saved only when the MAC
					// reported by the router equals the stored devAddress; otherwise nothing is
					// written, but the redraw message below is still sent.
					if (routerInfo.devAddress.equals(asusRouterInfo.mac) == true) {
						routerInfo.diskInfo = new ArrayList<>();
						server.getRouterDiskInfo(routerInfo.diskInfo);

						/* fw version and AAE information update */
						routerInfo.ipAddress = asusRouterInfo.wanip;
						routerInfo.AicloudVersion = asusRouterInfo.aicloud_version;
						routerInfo.networkHeader = networkHeader;
						routerInfo.fwVersion = asusRouterInfo.version;
						routerInfo.fwExtendno = asusRouterInfo.extendno;
						routerInfo.AAESupport = asusRouterInfo.AAESupport;
						routerInfo.AAEEnable = asusRouterInfo.AAEnable;
						routerInfo.AAEDeviceID = asusRouterInfo.AAEDeviceID;
						routerInfo.is_dsl_platform = asusRouterInfo.is_dsl_platform;

						// networkHeader is the object held by AppWebdavList, so setting
						// ConfigProtocolType and the config ports here changes that shared header
						// too.
						routerInfo.networkHeader.ConfigProtocolType = asusRouterInfo.http_enable;
						// A separate helper and writable database are opened on this worker thread
						// instead of using mMyDatabase.
						MyDatabase mDatebase = new MyDatabase(getActivity());
						SQLiteDatabase db = mDatebase.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.clear();
						values.put("FWVERSION",
								routerInfo.fwVersion);
						values.put("FWEXTENDNO",
								routerInfo.fwExtendno);
						values.put("NATNLAAESUPPORT",
								routerInfo.AAESupport ? 1 : 0);
						values.put("NATNLAAEENABLE",
								routerInfo.AAEEnable ? 1 : 0);
						// NATNLDEVICEID is only overwritten when the router reports a non-empty
						// ID, so a previously stored ID survives an empty report.
						if (!"".equals(routerInfo.AAEDeviceID))
							values.put("NATNLDEVICEID",
									routerInfo.AAEDeviceID);
						values.put("HTTPPORT",
								asusRouterInfo.http_port);
						values.put("HTTPSPORT",
								asusRouterInfo.https_port);
						values.put("CONFIGPROTOCOLTYPE",
								asusRouterInfo.http_enable);

						// Both config ports must be non-zero to be applied; e.g. 8080 with 0
						// leaves both the header and the stored columns as they were.
						if (asusRouterInfo.config_http_port != 0
								&& asusRouterInfo.config_https_port != 0) {
							routerInfo.networkHeader.ConfigHttpPort = asusRouterInfo.config_http_port;
							values.put("CONFIGHTTPPORT",
									asusRouterInfo.config_http_port);
							routerInfo.networkHeader.ConfigHttpsPort = asusRouterInfo.config_https_port;
							values.put("CONFIGHTTPSPORT",
									asusRouterInfo.config_https_port);
						}

						// The row is matched by MAC; if no row has this DEVADDRESS the update
						// changes nothing.
						db.update("webdav_server", values,
								"DEVADDRESS=?",
								new String[] { routerInfo.devAddress });
						db.close();

						/* UI update */
						// The rows are changed on the handler's thread, where onResume clears
						// and refills them.
						myHandle.post(new Runnable() {
							public void run() {
						// Linear search by devAddress; only the first matching row is changed
						// before the loop breaks.
						for (int i = 0; i < mListAdapter.lenght(); i++) {
							RouterListItem obj = mListAdapter.getItem(i);
							RouterInfo itemRouterInfo = (RouterInfo) obj.object;
							if (itemRouterInfo.devAddress
									.equals(routerInfo.devAddress) == true) {
								/* wan ip */
								obj.wanip = setWanIP_con(routerInfo.ipAddress);
								String version = routerInfo.fwVersion;
								if (routerInfo.fwExtendno != null) {
									String fwExtendnoNak[] = routerInfo.fwExtendno
											.split("-");
									if (fwExtendnoNak != null
											&& fwExtendnoNak.length == 2) {
										String moreEvent = fwExtendnoNak[0];
										version = routerInfo.fwVersion + "_"
												+ moreEvent;
									}
								}

								/* status */
								String status;
								// Status comes from the list item's isOnline, which onResume
								// copied from the header, not from the values just fetched.
								status = itemRouterInfo.isOnline ? getString(R.string.lang_online)
										: getString(R.string.lang_offline);

								/* connection_type */
								String type = "";
								// Any contactType other than these three constants leaves the
								// connection type empty.
								if (routerInfo.networkHeader.contactType == NetworkHeader.CONTACT_WITH_TUNNEL) {
									type = "SecureLink";
								} else if (routerInfo.networkHeader.contactType == NetworkHeader.CONTACT_WITH_LOCAL) {
									type = "Local";
								} else if (routerInfo.networkHeader.contactType == NetworkHeader.CONTACT_WITH_DDNS) {
									type = "DDNS";
								}

								mListAdapter.getItem(i).status = setStatus(status);
								mListAdapter.getItem(i).connection_type = setConnectionType(type);
								mListAdapter.getItem(i).firmware = setFirmware(version);
								mListAdapter.getItem(i).update_visible = routerInfo.isUpdate ? View.VISIBLE
										: View.GONE;
								// onResume sets isUpdate to false and this class never sets it to
								// true, so here the row shows the no-update text and a hidden
								// update line unless other code changes the flag.
								mListAdapter.getItem(i).update = routerInfo.isUpdate ? setUpdate(getString(R.string.lang_routerinfolist_newupdate))
										: setUpdate(getString(R.string.lang_routerinfolist_noupdate));

								break;
							}
						}
							}
						});
					}
					} finally {
						// The resource is closed whether the query succeeds, the MAC differs or an
						// exception is thrown.
						server.close();
					}

					// Queued on the same handler after the posted Runnable, so the redraw follows
					// the row update.
					myHandle.sendEmptyMessage(ID_MSG_INSERT_LIST);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException cte) {
					cte.printStackTrace();
				} catch (URIException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (HttpException he) {
					he.printStackTrace();
					// Reason code 401 adds an error log entry; every HttpException still prints
					// its stack trace.
					if (he.getReasonCode() == 401)
						Log.e(TAG, "account or passwd incorrect!");
					else
						he.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		th.start();
	}

	/**
	 * Reruns the whole onResume body, so the list is reloaded from the table and new background
	 * checks start for every online router.
	 */
	public void RefereshView() {
		onResume();
	}

	/*
	 * page selection
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Does nothing if no fragment has the ROUTER tag; otherwise opens the detail view for the
		// tapped row's RouterInfo.
		Fragment_RouterTab routerTab = (Fragment_RouterTab) getActivity()
				.getSupportFragmentManager().findFragmentByTag("ROUTER");
		if (null != routerTab)
			routerTab.routerDetailView((RouterInfo) mListAdapter.getItem(position).object);
	}

	@Override
	public void onResume() {
		super.onResume();
		onResume = true;

		// Adapter and mItems are emptied first so repeated calls do not duplicate rows.
		mListAdapter.clear();
		mItems.clear();

		SQLiteDatabase db = mMyDatabase.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from webdav_server",
				null);
		while (cursor.moveToNext()) {
			RouterInfo routerInfo = new RouterInfo();
			routerInfo.ddnsName = cursor.getString(cursor
					.getColumnIndex("DDNSNAME"));
			routerInfo.modelName = cursor.getString(cursor
					.getColumnIndex("MODELNAME"));
			routerInfo.fwVersion = cursor.getString(cursor
					.getColumnIndex("FWVERSION"));
			routerInfo.fwExtendno = cursor.getString(cursor
					.getColumnIndex("FWEXTENDNO"));
			routerInfo.AicloudVersion = cursor.getString(cursor
					.getColumnIndex("AIVERSION"));
			routerInfo.devAddress = cursor.getString(cursor
					.getColumnIndex("DEVADDRESS"));
			routerInfo.nickName = cursor.getString(cursor
					.getColumnIndex("NICKNAME"));
			routerInfo.httpType = cursor.getInt(cursor
					.getColumnIndex("HTTPTYPE"));
			routerInfo.httpPort = cursor.getInt(cursor
					.getColumnIndex("HTTPPORT"));
			routerInfo.httpsPort = cursor.getInt(cursor
					.getColumnIndex("HTTPSPORT"));
			routerInfo.account = cursor.getString(cursor
					.getColumnIndex("ACCOUNT"));
			// Passwords are stored encrypted and decoded with the method held in
			// AppGlobalVariable.
			routerInfo.password = MyFunctions
					.doDecrypt(
							mAppGlobalVariable.encryptMethod,
							cursor.getString(cursor
									.getColumnIndex("PASSWORD")));
			routerInfo.AAEDeviceID = cursor.getString(cursor
					.getColumnIndex("NATNLDEVICEID"));
			routerInfo.isUpdate = false; // on default
			// A null NATNLDEVICEID becomes an empty string, so the field is never null after
			// loading.
			if (routerInfo.AAEDeviceID == null)
				routerInfo.AAEDeviceID = "";

			mItems.add(routerInfo);
		}
		cursor.close();
		db.close();

		Activity_Main Nowactivity = (Activity_Main) getActivity();
		if (null != Nowactivity)
			Nowactivity.hide_notice_image_on_routerlist_tab();

		((Activity_Main) getActivity()).dispatchFunction("backToRouterListOnRouterTab");// 回到ROUTER LIST
		((Activity_Main) getActivity()).dispatchFunction("refreshMasterList");

		// Each stored router is compared against every header in the AppWebdavList singleton; only
		// a NETWORK_TYPE_CLOUD header whose MacAddress equals devAddress counts, and the inner
		// loop stops at the first match. A router with no matching header gets no row, e.g. three
		// table rows with two matching headers give two rows.
		AppWebdavList list = AppWebdavList.getInstance();
		int repeatStartCount = mItems.size();
		int repeatEndCount = list.size();
		for (int i = 0; i < repeatStartCount; i++) {
			for (int j = 0; j < repeatEndCount; j++) {
				NetworkHeader header = list.get(j);
				if (header.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
					if (mItems.get(i).devAddress.equals(header.MacAddress)) {
						/* wan ip */
						mItems.get(i).isOnline = header.isOnline;
						mItems.get(i).ipAddress = MyFunctions
								.inetNtoA(header.IPAddress);
						mItems.get(i).ipAddress_long = header.IPAddress;

						// Offline routers get no background check and keep the values read from
						// the table.
						if (header.isOnline)
							checkRouterInfo(header, mItems.get(i));

						/* clients */
						int clients = 0;
						// Counts the header's entries whose IsAiDisk is false; e.g. four entries
						// with one AiDisk give 3.
						for (int clientCount = 0; clientCount < header.size(); clientCount++) {
							if (header.get(clientCount).IsAiDisk == false)
								clients++;
						}
						mItems.get(i).clients = clients;

						/* firmware version */
						String version = mItems.get(i).fwVersion;
						if (mItems.get(i).fwExtendno != null) {
							String fwExtendnoNak[] = mItems.get(i).fwExtendno
									.split("-");
							if (fwExtendnoNak != null
									&& fwExtendnoNak.length == 2) {
								String moreEvent = fwExtendnoNak[0];
								version = mItems.get(i).fwVersion
									+ "_" + moreEvent;
							}
						}

						Bitmap deviceIcon = AppGlobalVariable.getInstance()
								.getBitmapFromCache(mItems.get(i).devAddress);

						/* status */
						String status;
						status = mItems.get(i).isOnline ? getString(R.string.lang_online)
								: getString(R.string.lang_offline);

						// Connection type starts empty; the Runnable posted by checkRouterInfo
						// fills it in once the router answers.
						String type = "";

						// Inserted at index i of mItems. The WAN IP shows the offline text only
						// when both isOnline and isServerOnline are false. The visibility after
						// the firmware text depends on fwVersion being non-empty, and the one
						// after the update text on isUpdate.
						mListAdapter.insert_routerlist(
								i,
								R.drawable.ic_router_default,
								deviceIcon,
								setNickname(mItems.get(i).nickName),
								setModelname(mItems.get(i).modelName),
								(!mItems.get(i).isOnline && !mItems.get(i).isServerOnline) ? setWanIP_dis(getString(R.string.lang_offline))
										: setWanIP_con(mItems.get(i).ipAddress),
								setStatus(status), setConnectionType(type),
								setFirmware(version),
								!mItems.get(i).fwVersion.isEmpty() ? View.VISIBLE
										: View.GONE,
								setUpdate(mItems.get(i).isUpdate ? getString(R.string.lang_routerinfolist_newupdate)
										: getString(R.string.lang_routerinfolist_noupdate)),
								mItems.get(i).isUpdate ? View.VISIBLE
										: View.GONE, mItems.get(i));
						break;
					}
				}
			}
		}

		// One redraw after all rows are inserted; checkRouterInfo threads send their own redraws
		// later.
		myHandle.sendEmptyMessage(ID_MSG_INSERT_LIST);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	};

	/**
	 * Each set* helper returns its argument wrapped in HTML font tags, with a fixed label in front
	 * where the row needs one.
	 */
	private String setNickname(String str) {
		return "<font color=#cccccc>" + str + "</font>";
	}

	private String setModelname(String str) {
		return "<font color=#cccccc>Model: </font><font color=#99ccff>" + str
				+ "</font>";
	}

	private String setWanIP_con(String str) {
		return "<font color=#cccccc>WAN IP: </font><font color=#99ccff>" + str
				+ "</font>";
	}

	private String setWanIP_dis(String str) {
		return "<font color=#cccccc>WAN IP: </font><font color=#ffa500>" + str
				+ "</font>";
	}

	@SuppressWarnings("unused")
	private String setClients(String str) {
		return "<font color=#cccccc>Clients: </font><font color=#99ccff>" + str
				+ "</font>";
	}

	private String setFirmware(String str) {
		return "<font color=#cccccc>Firmware: </font><font color=#99ccff>" + str
				+ "</font>";
	}

	private String setStatus(String str) {
		return "<font color=#cccccc>Status: </font><font color=#99ccff>" + str
				+ "</font>";
	}

	private String setConnectionType(String str) {
		return "<font color=#cccccc>Connection Type: </font><font color=#99ccff>"
				+ str + "</font>";
	}

	private String setUpdate(String str) {
		return "<font color=#ffa500>" + str + "</font>";
	}

	public static void updateNetworkList(ArrayList<NetworkHeader> list) {
	}
}
