/*
 * Keeps the list of SMB shares seen on the current Wi-Fi network. init loads the saved entries for
 * the connected access point's BSSID from the local_samba table, and discoverSamba sweeps the
 * subnet for live hosts. Each host the discovery task reports goes through the Handler to
 * scan_port, which probes TCP port 445. A responding host is merged into the NetworkHeader by MAC
 * and BSSID, every entry is written back to the database, and the listener is told. Progress and
 * completion also pass through the Handler using the shared mScanPercent field, and init must run
 * before discoverSamba because both the Handler and the port-scan callback use the header and
 * database it creates.
 */
package com.valvibex.aicloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.network.AppGlobalWifiManager;
import com.teltario.network.DiscoveryHostInfo;
import com.teltario.network.NetworkDiscovery;
import com.teltario.network.PortScan;
import com.teltario.network.PortScanInfo;
import com.teltario.network.ScanListener;
import com.teltario.network.utils.NetUtility;

import java.util.Collections;
import java.util.Comparator;

public class SambaScanHelper {
	private static final String LOG_TAG = "SambaScanHelper";

	/**
	 * Message codes for myHandle: a host found by discovery, a progress update, and the end of the
	 * scan.
	 */
	final private int ID_MSG_SCAN_SAMBA = 1;
	final private int ID_MSG_SCAN_PROGRESS = 2;
	final private int ID_MSG_SCAN_COMPLETE = 3;

	/**
	 * The one header for the local network, created in init; it holds every SambaDevice loaded
	 * from the database or found by a scan.
	 */
	private NetworkHeader mLocalNetworkHeader = null;
	private MyDatabase mMyDatabase = null;
	private onSambaScanResultListener mOnSambaScanResultListener = null;
	private WifiManager mWifiManager;
	private AppGlobalWifiManager mAppGlobalWifiManager = AppGlobalWifiManager.getInstance();
	private Context mContext = null;
	private NetworkDiscovery mDiscoveryTask = null;
	/**
	 * The latest clamped discovery percentage. The discovery callback writes it and the Handler
	 * reads it when the message is handled, so listeners see the newest value rather than the
	 * value at send time.
	 */
	public int mScanPercent = 0;

	public void setonSambaScanResultListener(onSambaScanResultListener listener) {
		mOnSambaScanResultListener = listener;
	}

	/**
	 * The shared Wi-Fi helper is initialised here because discoverSamba later asks it for the
	 * device address and prefix length.
	 */
	public SambaScanHelper(Context context) {
		mContext = context;
		mAppGlobalWifiManager.init(mContext);
	}

	/**
	 * Builds the local header keyed by the current BSSID, loads its saved devices and sorts them
	 * by name. It always returns true.
	 */
	public boolean init(Context context, WifiManager wifiManager) {
		mMyDatabase = new MyDatabase(context);
		mWifiManager = wifiManager;

		mLocalNetworkHeader = new NetworkHeader(NetworkHeader.NETWORK_TYPE_LOCAL);
		mLocalNetworkHeader.MacAddress = getAuthBSSID();
		// The BSSID doubles as the header's DDNS name, and the query below uses that name as its
		// AUTHBSSID key.
		mLocalNetworkHeader.DDNSname = mLocalNetworkHeader.MacAddress;

		// load data from local database
		SQLiteDatabase readableDatabase = mMyDatabase.getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(
				"select * from local_samba where AUTHBSSID=?",
				new String[] { mLocalNetworkHeader.DDNSname });
		while (cursor.moveToNext()) {
			SambaDevice sambaDevice = new SambaDevice();
			sambaDevice.AuthBSSID = cursor.getString(
					cursor.getColumnIndex("AUTHBSSID")).toUpperCase();
			sambaDevice.MacAddress = cursor.getString(
					cursor.getColumnIndex("MACADDRESS")).toUpperCase();
			sambaDevice.Displayname = cursor.getString(cursor
					.getColumnIndex("DISPLAYNAME"));
			sambaDevice.Hostname = cursor.getString(cursor
					.getColumnIndex("HOSTNAME"));
			sambaDevice.Account = cursor.getString(cursor
					.getColumnIndex("ACCOUNT"));
			// Passwords are stored encrypted with the app-wide method and are decrypted here; they
			// are encrypted again only when a new row is inserted.
			sambaDevice.Password = MyFunctions.doDecrypt(AppGlobalVariable
					.getInstance().encryptMethod, cursor.getString(cursor
					.getColumnIndex("PASSWORD")));
			sambaDevice.UIFilter = cursor.getInt(cursor
					.getColumnIndex("UIFILTER")) == 1 ? true : false;
			// Saved entries start offline with address 0 until a port scan reports the same MAC
			// and BSSID again.
			sambaDevice.IPAddress = 0;
			sambaDevice.IsOnline = false;

			sambaDevice.IsAiDisk = cursor
					.getInt(cursor.getColumnIndex("ISAIDISK")) == 1 ? true
					: false;
			sambaDevice.LoadFromDB = true;
			sambaDevice.Parent = mLocalNetworkHeader;
			sambaDevice.NetworkHeader = null;
			mLocalNetworkHeader.add(sambaDevice);
		}
		cursor.close();
		readableDatabase.close();

		// Orders entries by display name without regard to case, so "nas" sorts before "Printer".
		Collections.sort(mLocalNetworkHeader.sambaItems, comparatorSambaDevice);
		mLocalNetworkHeader.isOnline = true;

		return true;
	}

	/**
	 * Compares by Displayname ignoring case; a null Displayname on the first argument throws.
	 */
	Comparator<SambaDevice> comparatorSambaDevice = new Comparator<SambaDevice>() {
		@Override
		public int compare(SambaDevice arg0, SambaDevice arg1) {
			int cmp = arg0.Displayname.compareToIgnoreCase(arg1.Displayname);
			return cmp;
		}
	};

	public NetworkHeader getNetworkHeader() {
		return mLocalNetworkHeader;
	}

	/**
	 * Starts host discovery over the device's subnet, and returns without scanning when the device
	 * has no IP address.
	 */
	public void discoverSamba() {
		String ipaddress = mAppGlobalWifiManager.getDeviceIPAddress();
		if (ipaddress.equals("")) {
			return;
		}

		int cidr = mAppGlobalWifiManager.getCidr();

		long my_ip_address = NetUtility.getUnsignedLongFromIp(ipaddress);
		long start = 0, end = 0, broadcast = 0;
		if (cidr < 31) {
			// Get first ip address by my ip address and prefix length
			start = ((my_ip_address >> (32 - cidr)) << (32 - cidr)) + 1;
			// Get broadcast address by start address and prefix length
			broadcast = (((start >> (32 - cidr)) << (32 - cidr)) | ((1 << (32 - cidr)) - 1));
			// Get last ip address by broadcast address
			end = broadcast - 1;
		} else {
			start = ((my_ip_address >> (32 - cidr)) << (32 - cidr));
			broadcast = (((start >> (32 - cidr)) << (32 - cidr)) | ((1 << (32 - cidr)) - 1));
			end = broadcast;
		}

		mDiscoveryTask = new NetworkDiscovery(mContext);
		mDiscoveryTask.setOnScanListener(new ScanListener.OnScanListener() {
			@Override
			public void OnProgress(int progress, String type) {
				// Clamps progress to 0..100. At 100 a completion message is queued after the
				// progress message, so listeners get onProgress(100) before onComplete.
				if (progress < 0) {
					progress = 0;
				}
				if (progress >= 100) {
					progress = 100;
				}
				mScanPercent = progress;
				myHandle.sendEmptyMessage(ID_MSG_SCAN_PROGRESS);
				if (progress >= 100) {
					myHandle.sendEmptyMessage(ID_MSG_SCAN_COMPLETE);
				}
			}

			@Override
			public void OnCompleted(Object ScanInfo) {
				// Each host found is handed to the Handler, which starts its port probe; null
				// results are dropped.
				DiscoveryHostInfo discoveryHostInfo = (DiscoveryHostInfo) ScanInfo;
				if (discoveryHostInfo == null) {
					return;
				}

				Message m = new Message();
				m.what = ID_MSG_SCAN_SAMBA;
				m.obj = discoveryHostInfo;
				myHandle.sendMessage(m);
			}
		});
		mDiscoveryTask.setNetwork(my_ip_address, start, end);
		mDiscoveryTask.execute();
	}

	/**
	 * Probes one discovered host on port 445 only. When the probe completes and a listener is set,
	 * the host is merged into the header, all entries are saved and the listener is notified.
	 */
	private void scan_port(final DiscoveryHostInfo discoveryHostInfo) {
		PortScan portScan = new PortScan(mContext);
		portScan.setOnScanListener(new ScanListener.OnScanListener() {
			@Override
			public void OnProgress(int progress, String type) {
			}

			@Override
			public void OnCompleted(Object ScanInfo) {
				PortScanInfo portscan = (PortScanInfo) ScanInfo;

				// Nothing is merged or saved unless a listener is registered.
				if (mOnSambaScanResultListener != null) {
					long ipaddress = NetUtility
							.getUnsignedLongFromIp(portscan.ip_address);
					String authBSSID = getAuthBSSID();
					String hostname = discoveryHostInfo.hostname;
					String macAddress = discoveryHostInfo.hardwareAddress
							.toUpperCase();

					// Converts the numeric address to dotted text, reverses the octet order and
					// converts it back. IPAddress therefore holds the reversed form, while the
					// listener gets the unreversed value.
					String ipstr = MyFunctions.inetNtoA(ipaddress);
					ipstr = MyFunctions.reverseIP(ipstr);
					long target_ipaddress = MyFunctions.inetAtoN(ipstr);

					Log.d(LOG_TAG, "onSambaScanResult() : " + ipstr);

					{
						// An entry returned for this MAC and BSSID is refreshed in place, with its
						// display name reset to the host name; otherwise a new entry with empty
						// credentials is added.
						SambaDevice scanSamba = mLocalNetworkHeader.get(
								macAddress, authBSSID);
						if (scanSamba != null) {
							scanSamba.MacAddress = macAddress;
							scanSamba.AuthBSSID = authBSSID;
							scanSamba.IPAddress = target_ipaddress;
							scanSamba.Hostname = hostname;
							scanSamba.Displayname = hostname;
							scanSamba.IsOnline = true;
							scanSamba.IsAiDisk = false;
						} else {
							SambaDevice sambaDevice = new SambaDevice();
							sambaDevice.MacAddress = macAddress;
							sambaDevice.AuthBSSID = authBSSID;
							sambaDevice.Account = "";
							sambaDevice.Password = "";
							sambaDevice.UIFilter = false;
							sambaDevice.Hostname = hostname;
							sambaDevice.Displayname = hostname;
							sambaDevice.IPAddress = target_ipaddress;
							sambaDevice.IsOnline = true;
							sambaDevice.IsAiDisk = false;
							sambaDevice.LoadFromDB = false;
							sambaDevice.Parent = mLocalNetworkHeader;
							sambaDevice.NetworkHeader = null;
							mLocalNetworkHeader.add(sambaDevice);
						}
						// Writes every entry in the header, not just this host, and opens and
						// closes the database once per entry.
						for (SambaDevice sambaDevice : mLocalNetworkHeader.sambaItems) {
							SQLiteDatabase readableDatabase = mMyDatabase
									.getReadableDatabase();
							Cursor cursor = readableDatabase.rawQuery(
									"select * from local_samba where MACADDRESS=? and AUTHBSSID=?",
									new String[] { sambaDevice.MacAddress,
											sambaDevice.AuthBSSID });

							SQLiteDatabase writableDatabase = mMyDatabase
									.getWritableDatabase();
							ContentValues cv = new ContentValues();

							// Existing rows get only their keys and names updated, so the saved
							// account, password and flags are kept.
							if (cursor.getCount() > 0) {
								// update MACADDRESS, AUTHBSSID, DISPLAYNAME, HOSTNAME
								cv.clear();
								cv.put("MACADDRESS", sambaDevice.MacAddress);
								cv.put("AUTHBSSID", sambaDevice.AuthBSSID);
								cv.put("DISPLAYNAME", sambaDevice.Displayname);
								cv.put("HOSTNAME", sambaDevice.Hostname);
								writableDatabase.update("local_samba", cv,
										"MACADDRESS=? and AUTHBSSID=?",
										new String[] { sambaDevice.MacAddress,
												sambaDevice.AuthBSSID });
							} else {
								// insert
								cv.clear();
								cv.put("MACADDRESS", sambaDevice.MacAddress);
								cv.put("AUTHBSSID", sambaDevice.AuthBSSID);
								cv.put("DISPLAYNAME", sambaDevice.Displayname);
								cv.put("HOSTNAME", sambaDevice.Hostname);
								cv.put("ACCOUNT", sambaDevice.Account);
								// A new row stores the password encrypted with the app-wide
								// method.
								cv.put("PASSWORD", MyFunctions
										.doEncrypt(AppGlobalVariable
												.getInstance().encryptMethod,
												sambaDevice.Password));
								cv.put("ISAIDISK",
										sambaDevice.IsAiDisk == true ? 1 : 0);
								cv.put("UIFILTER",
										sambaDevice.UIFilter == true ? 1 : 0);
								writableDatabase.insertOrThrow("local_samba",
										null, cv);
							}

							writableDatabase.close();
							cursor.close();
							readableDatabase.close();
						}
					}

					// Reports the unreversed address from the port scan, the host name from
					// discovery and the upper-cased MAC.
					mOnSambaScanResultListener.onSambaScanResult(ipaddress,
							hostname, macAddress);
				}
			}
		});

		portScan.setHostInfo(discoveryHostInfo);
		portScan.setScanPortRange(445, 445); // smb port is 445
		portScan.execute();
	}

	/**
	 * This no-argument Handler is bound to the Looper of the thread that created the helper.
	 * Discovery results, header updates and listener callbacks all run on that thread.
	 */
	Handler myHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ID_MSG_SCAN_SAMBA: {
				if (msg.obj == null) {
					break;
				}
				// discoveryHostInfo is not null
				DiscoveryHostInfo discoveryHostInfo = (DiscoveryHostInfo) msg.obj;
				scan_port(discoveryHostInfo);
			}
				break;
			case ID_MSG_SCAN_PROGRESS: {
				// Copies the latest percentage onto the header before notifying the listener.
				mLocalNetworkHeader.percent_scan_Samba = mScanPercent;
				if (mOnSambaScanResultListener != null) {
					mOnSambaScanResultListener.onProgress(mScanPercent);
				}
			}
				break;
			case ID_MSG_SCAN_COMPLETE: {
				// Sets the header to 100 on completion, whatever the last progress value was.
				mLocalNetworkHeader.percent_scan_Samba = 100;
				if (mOnSambaScanResultListener != null) {
					mOnSambaScanResultListener.onComplete();
				}
			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Callbacks for scan progress from 0 to 100, for each SMB host found, and for completion, all
	 * delivered through myHandle.
	 */
	public interface onSambaScanResultListener {
		void onProgress(int progress);

		void onSambaScanResult(long ipaddress, String hostname, String mac);

		void onComplete();
	}

	/**
	 * Returns the upper-cased BSSID of the current access point. It returns an empty string until
	 * init supplies a WifiManager, and a fixed placeholder when the connection reports no BSSID.
	 */
	private String getAuthBSSID() {
		if (mWifiManager == null) {
			return "";
		}
		if (mWifiManager.getConnectionInfo().getBSSID() == null) {
			return "00:00:00:00:00:00";
		}
		return mWifiManager.getConnectionInfo().getBSSID().toUpperCase();
	}
}
