/*
 * Finds routers and file-sharing hosts reachable from this device and records how each can be
 * reached. It combines rows saved in a local SQLite database with LAN discovery, an HTTP probe of
 * the Wi-Fi gateway, WebDAV queries and AAEWebAPI lookups. A foreground scan runs as
 * NetworkScanTask: it loads saved routers, discovers, reads router details over WebDAV and hands a
 * sorted list to the scan-complete listener on the main thread. A background scan runs as
 * ScanInBackgroundTask, which discovers and then starts one ScanInBackgroundProcess thread per
 * probe (LOCAL, DDNS or AAE). Each thread posts its outcome to ScanInBackgroundHandler, which
 * updates the router and calls cancelBackgroundProcess; the last outcome triggers saving and the
 * completion callback. Scan lists, ctrlBits and tag live in shared fields that each start method
 * resets.
 */
package com.valvibex.aicloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.natnl.AAEWebAPI;
import com.valvibex.DUTUtil.DUT_PKT_GET_INFO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.webdav.lib.AsusRouterInfo;
import org.apache.webdav.lib.WebdavResource;
import org.json.JSONObject;

/**
 * Implements both NetworkScan result callbacks, but only the file-sharing-host callback does work.
 * It adds hosts to whichever local header the latest discovery set up. The helper must be
 * constructed on a thread with a Looper, because ScanInBackgroundHandler binds to the constructing
 * thread's Looper and all background results are delivered there.
 */
public class NetworkScanHelper implements NetworkScan.OnSambaScanResultListener, NetworkScan.OnAsusScanResultListener {
	public final static int SCANRESULT_FAILED_DDNS = 0;
	public final static int SCANRESULT_SUCCESS_DDNS = 1;
	public final static int SCANRESULT_FAILED_AAE = 2;
	public final static int SCANRESULT_SUCCESS_AAE = 3;
	public final static int SCANRESULT_FAILED_LOCAL = 4;
	public final static int SCANRESULT_SUCCESS_LOCAL = 5;
    public final static int SCANRESULT_SCANNING = 6;
    
	/**
	 * Length in milliseconds of the Thread.sleep in discoverSamba, the window during which
	 * onSambaScanResult accepts results.
	 */
	private final int NETSCAN_WITH_WIFI_WAIT_TIMES = 1000;
	/**
	 * Flag bits combined into ctrlBits. A bit counts as set when OR-ing it in leaves ctrlBits
	 * unchanged: for example ctrlBits 3 OR bit 1 is still 3, so bit 1 is set.
	 */
	private final short CTRL_BIT_CLEAR = 0;
	private final short CTRL_BIT_WITHOUT_LOADDB = 1;	// do not load DB/default setting
	/**
	 * When set, NetworkScanTask lets getDiscoveryResult probe the DHCP gateway over HTTP if
	 * discovery found no router.
	 */
	private final short CTRL_BIT_TRY_DEFAULTIP = 2;
	private final int MAX_ASUSDISCOVERY_TRYCOUNT = 2;
	private String LOG_TAG = "NetworkScanHelper";
	
	/**
	 * Every start method resets this to CTRL_BIT_CLEAR, and NetworkScanTask reads it later.
	 * Starting another scan before a task has read it therefore changes that task's options.
	 */
	private short ctrlBits = 0x00;
    private WifiManager wifiManager;
    /**
     * Caller's tag, echoed back in every listener call; like ctrlBits, each start method
     * overwrites it.
     */
    private int tag;
    /**
     * Gate for onSambaScanResult. It is false only inside discoverSamba's wait window, so results
     * arriving at any other time are logged and dropped.
     */
    private boolean mStopNetworkScan = true;
    
    /**
     * These listeners are static, so every NetworkScanHelper shares them; setting one on any
     * instance replaces it for all.
     */
    static OnNetworkScanCompleteListener mOnNetworkScanCompleteListener = null;
    static OnBackgroundScanResultListener mOnBackgroundScanResultListener = null;
    static OnBackgroundScanningListener mOnBackgroundScanningListener = null;
    static OnBackgroundScanCompleteListener mOnBackgroundScanCompleteListener = null;
    
    private NetworkScan mNetworkScan = null;
    /**
     * Local header that getDiscoveryResult last received and onSambaScanResult fills; it points at
     * either fgScanSambaList or mNetworkHeader_BgScanSamba.
     */
    private NetworkHeader mNetworkHeader_ScanSamba = null;
    /**
     * Background-scan state: the local header built by startScanInBackground, and the caller's
     * router list. That list gets entries replaced by the handler and may get the local header
     * appended.
     */
    private NetworkHeader mNetworkHeader_BgScanSamba = null;
    /**
     * Foreground-scan counterparts used by NetworkScanTask: the local header, and the caller's
     * list, which the task fills and finally sorts.
     */
    private NetworkHeader fgScanSambaList = null;
    /**
     * Router list passed to the most recent getDiscoveryResult call; discoverNetwork merges its
     * results into it.
     */
    private ArrayList<NetworkHeader> mNetworkHeaderList_ScanServer = null;
    private ArrayList<NetworkHeader> mNetworkHeaderList_BgScanServer = null;
    private ArrayList<NetworkHeader> fgScanServerList = null;
    /**
     * Live background probe threads. Every change to this list is made while synchronized on it,
     * and the scan counts as finished when cancelBackgroundProcess leaves it empty.
     */
    private ArrayList<ScanInBackgroundProcess> mScanInBackgroundItems = null;
    
    private Context context = null;
    private String deviceID="";
    private MyDatabase mMyDatabase = null;
    /**
     * Looks up one saved router by MAC in webdav_server and rebuilds it as a cloud NetworkHeader
     * with IPAddress 0 and loadFromDB set. Returns null when ctx or mac is null, mac is empty or
     * no row matches. With several matching rows only the first is read, because the loop breaks
     * after one pass. It opens its own MyDatabase and closes the cursor and database before
     * returning.
     */
    public static NetworkHeader getNetworkHeaderByMacAddress(Context ctx,String mac) {
        NetworkHeader nw=null;
        if (ctx!=null && mac!=null && !mac.isEmpty()) {
            MyDatabase myDatabase=new MyDatabase(ctx);
            SQLiteDatabase db=myDatabase.getReadableDatabase();
            String sqlText="select * from webdav_server where DEVADDRESS=?";
            Cursor cursor=db.rawQuery(sqlText,new String[] {mac});
            if (cursor.getCount()>0) {
                while (cursor.moveToNext()) {
                    nw=new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
                    nw.DDNSname = cursor.getString(cursor.getColumnIndex("DDNSNAME"));
                    nw.MacAddress = cursor.getString(cursor.getColumnIndex("DEVADDRESS"));
                    nw.ModelName = cursor.getString(cursor.getColumnIndex("MODELNAME"));
                    nw.FWVersion = cursor.getString(cursor.getColumnIndex("FWVERSION"));
                    nw.FWExtendno=cursor.getString(cursor.getColumnIndex("FWEXTENDNO"));
                    nw.AicloudVersion=cursor.getString(cursor.getColumnIndex("AIVERSION"));
                    nw.MaxSharelink=cursor.getString(cursor.getColumnIndex("MAXSHARELINK"));
                    nw.calleeInfo.AAESupport=cursor.getInt(cursor.getColumnIndex("NATNLAAEENABLE"))==1;
                    nw.calleeInfo.AAEDeviceID=cursor.getString(cursor.getColumnIndex("NATNLDEVICEID"));
                    // A null NATNLDEVICEID column becomes "", so callers can compare the id with
                    // equals without a null check.
                    if (nw.calleeInfo.AAEDeviceID==null) 
                        nw.calleeInfo.AAEDeviceID="";
                    
                    nw.NickName=cursor.getString(cursor.getColumnIndex("NICKNAME"));
                    nw.HttpType = cursor.getInt(cursor.getColumnIndex("HTTPTYPE"));
                    nw.HttpPort = cursor.getInt(cursor.getColumnIndex("HTTPPORT"));
                    // The HTTPS port column fills both HttpsPort and HttpDlPort.
                    nw.HttpsPort=nw.HttpDlPort = cursor.getInt(cursor.getColumnIndex("HTTPSPORT"));
                    nw.Account=cursor.getString(cursor.getColumnIndex("ACCOUNT"));
                    nw.Password=cursor.getString(cursor.getColumnIndex("PASSWORD"));
                    nw.loadFromDB=true;
                    nw.IPAddress=0;
                    break;
                }
            } else {
                nw=null;
            }
            cursor.close();
            db.close();
        }
        return nw;
    }
    
    /**
     * BSSID of the current Wi-Fi connection, or a fixed placeholder when getBSSID returns null. It
     * keys local_samba rows and SambaDevice entries to the access point they were seen on.
     */
    public String getAuthBSSID() {
    	return wifiManager.getConnectionInfo().getBSSID()==null ? "00:00:00:00:00:00" : wifiManager.getConnectionInfo().getBSSID();
    }
    
    /**
     * Uses a NetworkScan supplied by the caller and, unlike the other constructor, does not init
     * or enable it. checkWifiStatus, or getDiscoveryResult through it, does that later when Wi-Fi
     * is on.
     */
    public NetworkScanHelper(Context context,NetworkScan networkScan,String deviceID) {
    	ctrlBits=CTRL_BIT_CLEAR;
    	this.context = context;
    	this.deviceID=deviceID;
    	mScanInBackgroundItems = new ArrayList<NetworkScanHelper.ScanInBackgroundProcess>();
    	mNetworkScan=networkScan;
    	mNetworkScan.setOnAsusScanResultListener(this);
		mNetworkScan.setOnSambaScanResultListener(this);
		
    	mMyDatabase=new MyDatabase(this.context);
    	wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Creates its own NetworkScan and, only if Wi-Fi is already on, runs init and then enable with
     * the Wi-Fi MAC. A nonzero return from either is only logged, leaving the scan disabled until
     * checkWifiStatus retries.
     */
    public NetworkScanHelper(Context context,String deviceID) {
    	ctrlBits=CTRL_BIT_CLEAR;
    	this.context = context;
    	this.deviceID=deviceID;
    	mScanInBackgroundItems = new ArrayList<NetworkScanHelper.ScanInBackgroundProcess>();
    	mNetworkScan = new NetworkScan();
    	mNetworkScan.setOnAsusScanResultListener(this);
		mNetworkScan.setOnSambaScanResultListener(this);
		
    	mMyDatabase=new MyDatabase(this.context);
    	wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    	if (wifiManager.isWifiEnabled()) {
    		if (mNetworkScan.init()==0) {
        		if (mNetworkScan.enable(wifiManager.getConnectionInfo().getMacAddress())!=0) {
        			Log.e(LOG_TAG,"NetworkScan.enable() failed ...");
        		}
        	} else {
        		Log.e(LOG_TAG,"NetworkScan.init() failed ...");
        	}
    	}
    }
    
    public void setOnNetworkScanCompleteListener(OnNetworkScanCompleteListener listener) {
    	mOnNetworkScanCompleteListener = listener;
    }
    
    public void setOnBackgroundScanResultListener(OnBackgroundScanResultListener listener) {
    	mOnBackgroundScanResultListener = listener;
    }
    
    public void setOnBackgroundScanCompleteListener(OnBackgroundScanCompleteListener listener) {
    	mOnBackgroundScanCompleteListener = listener;
    }

    public void setOnBackgroundScanningListener(OnBackgroundScanningListener listener) {
    	mOnBackgroundScanningListener = listener;
    }

    public NetworkScan getNetworkScan() {
    	return mNetworkScan;
    }
    
    public boolean isWifiEnabled() {
    	return wifiManager.isWifiEnabled();
    }
    
    /**
     * Brings NetworkScan in line with the Wi-Fi state: frees it when Wi-Fi is off, and when Wi-Fi
     * is on, initialises and enables it as needed. Example: Wi-Fi is on and init succeeded but
     * enable failed earlier, so only enable is retried.
     */
    public void checkWifiStatus() {
    	if (!wifiManager.isWifiEnabled()) {
    		if (mNetworkScan.isInit())
    			mNetworkScan.free();
    	} else {
    		if (!mNetworkScan.isInit()) {
    			if (mNetworkScan.init()==0) {
    				if (mNetworkScan.enable(wifiManager.getConnectionInfo().getMacAddress())!=0)
    					Log.e(LOG_TAG,"networkScan.enable() failed ...");
            	} else {
            		Log.e(LOG_TAG,"NetworkScan.init() failed ...");
            	}
    		} else {
    			if (!mNetworkScan.isEnable()) {
    				if (mNetworkScan.enable(wifiManager.getConnectionInfo().getMacAddress())!=0)
    					Log.e(LOG_TAG,"networkScan.enable() failed ...");
    			}
    		}
    	}
    }
    
    /**
     * Releases NetworkScan if it is initialised; a later checkWifiStatus can initialise it again.
     */
    public void free() {
		if (mNetworkScan.isInit())
			mNetworkScan.free();
    }
    
    /**
     * True while any tracked probe thread has not yet cleared its running flag.
     */
    public boolean isBackgroundScanning() {
    	synchronized (mScanInBackgroundItems) {
	    	Iterator<ScanInBackgroundProcess> itr=mScanInBackgroundItems.iterator();
	    	while (itr.hasNext()) {
	    		ScanInBackgroundProcess bgp=itr.next();
				if (bgp.isRunning()) 
					return true;
	    	}
	    	return false;
    	}
    }
    /**
     * Interrupts running probe threads and empties the list. A thread already past its probe can
     * still post a result; cancelBackgroundProcess then finds nothing to remove but still calls
     * the listeners.
     */
    public void stopScanInBackground() {
    	synchronized (mScanInBackgroundItems) {
	    	Iterator<ScanInBackgroundProcess> itr=mScanInBackgroundItems.iterator();
	    	while (itr.hasNext()) {
	    		ScanInBackgroundProcess bgp=itr.next();
				if (bgp.isRunning()) 
					bgp.abort();
				itr.remove();
	    	}
    	}
    }
    
    /**
     * Starts a background scan on bgScanList, which is changed in place as probes finish. The
     * local header starts empty and ctrlBits is cleared; the background task passes true for the
     * gateway fallback whatever ctrlBits holds. Re-registering both NetworkScan listeners sends
     * results to this helper even if they were set elsewhere.
     */
    public void startScanInBackground(ArrayList<NetworkHeader> bgScanList, int tag) {
    	// check server -- DDNS or AAE or/and LOCAL
    	mNetworkScan.setOnAsusScanResultListener(this);
    	mNetworkScan.setOnSambaScanResultListener(this);
    	mNetworkHeaderList_BgScanServer = bgScanList;
    	mNetworkHeader_BgScanSamba = new NetworkHeader(NetworkHeader.NETWORK_TYPE_LOCAL);
    	this.tag = tag;
    	ctrlBits=CTRL_BIT_CLEAR;
    	new ScanInBackgroundTask().execute();
    }
    
    /**
     * Plain foreground scan: saved routers are loaded and no gateway probe is made, because
     * ctrlBits stays CTRL_BIT_CLEAR.
     */
    public void startScan(ArrayList<NetworkHeader> fgScanList, int tag) {
    	mNetworkScan.setOnAsusScanResultListener(this);
    	mNetworkScan.setOnSambaScanResultListener(this);
    	fgScanServerList = fgScanList;
    	fgScanSambaList = new NetworkHeader(NetworkHeader.NETWORK_TYPE_LOCAL);
    	this.tag=tag;
    	ctrlBits=CTRL_BIT_CLEAR;
    	new NetworkScanTask().execute();
    }
	/**
	 * Same as startScan but sets CTRL_BIT_TRY_DEFAULTIP, so the gateway is probed when discovery
	 * finds no router.
	 */
	public void startScanForWizard(ArrayList<NetworkHeader> scanList, int tag) {
		mNetworkScan.setOnAsusScanResultListener(this);
		mNetworkScan.setOnSambaScanResultListener(this);
		fgScanServerList = scanList;
		fgScanSambaList = new NetworkHeader(NetworkHeader.NETWORK_TYPE_LOCAL);
		this.tag=tag;
		ctrlBits=CTRL_BIT_CLEAR;
		ctrlBits|=CTRL_BIT_TRY_DEFAULTIP;
		new NetworkScanTask().execute();
	}
	/**
	 * Sets both bits, so saved routers are not loaded. The result holds only discovered or
	 * gateway-found routers plus the local header.
	 */
	public void startScanForWizardWithoutLoadDB(ArrayList<NetworkHeader> scanList, int tag) {
		mNetworkScan.setOnAsusScanResultListener(this);
		mNetworkScan.setOnSambaScanResultListener(this);
		fgScanServerList = scanList;
		fgScanSambaList = new NetworkHeader(NetworkHeader.NETWORK_TYPE_LOCAL);
		this.tag=tag;
		ctrlBits=CTRL_BIT_CLEAR;
		ctrlBits|=CTRL_BIT_WITHOUT_LOADDB;
		ctrlBits|=CTRL_BIT_TRY_DEFAULTIP;
		new NetworkScanTask().execute();
	}
	
	/**
	 * Fires the completion listener once no router in the background list has a result field still
	 * at -1, the pending marker set when a probe starts; otherwise it returns silently. Example: a
	 * router with DDNS done but AAE still -1 holds back completion.
	 */
	public void checkScanResultServerList() {
		for (NetworkHeader nw : mNetworkHeaderList_BgScanServer) {
    		if (nw.result_scan_DDNSConnected==-1
    				|| nw.result_scan_AAEConnected==-1
    				|| nw.result_scan_LOCALConnected==-1)
    			return;
    	}
		if (mOnBackgroundScanCompleteListener != null)
			mOnBackgroundScanCompleteListener.OnBackgroundScanComplete(mNetworkHeaderList_BgScanServer, tag);
	}
	
    /**
     * Runs for each probe outcome. It removes the first tracked process whose router MAC matches,
     * reports the outcome, and finalises the scan when none are left. A router probed by both DDNS
     * and AAE has two entries: its first outcome removes one and its second removes the other. The
     * removal waits on the list lock, which ScanInBackgroundTask holds while creating every
     * process, so the list cannot empty before all have been added.
     */
    private void cancelBackgroundProcess(NetworkHeader networkHeader,int whatscan) {
    	synchronized (mScanInBackgroundItems) {
	    	Iterator<ScanInBackgroundProcess> itr=mScanInBackgroundItems.iterator();
	    	while (itr.hasNext()) {
	    		ScanInBackgroundProcess bgp=itr.next();
				if (bgp.getNetworkHeader().MacAddress.equals(networkHeader.MacAddress)) { 
					mScanInBackgroundItems.remove(bgp);
					break;
				}
	    	}
    	}
		// Called on every outcome, including failures and repeat successes for an already-online
		// router.
		if (mOnBackgroundScanResultListener != null)
			mOnBackgroundScanResultListener.OnBackgroundScanResult(mNetworkHeaderList_BgScanServer, networkHeader, whatscan, tag);
		// if background process finished
		if (mScanInBackgroundItems.size()==0) {
            // update database
            for (SambaDevice sd : mNetworkHeader_BgScanSamba.sambaItems) {
            	// Final step: each local host found is upserted into local_samba, keyed by MAC and
            	// BSSID. New rows get every field, while existing rows only get the name and
            	// hostname, so saved account, password and filter values are kept.
            	SQLiteDatabase db1 = mMyDatabase.getReadableDatabase();
            	String sqlText="select * from local_samba where MACADDRESS=? and AUTHBSSID=?";
        		Cursor cursor=db1.rawQuery(sqlText,new String[] {sd.MacAddress,sd.AuthBSSID});
        		
        		SQLiteDatabase db2 = mMyDatabase.getWritableDatabase();
    			ContentValues values=new ContentValues();
        		if (cursor.getCount()<=0) {
        			values.clear();
        			values.put("MACADDRESS", sd.MacAddress);
        			values.put("AUTHBSSID", sd.AuthBSSID);
        			values.put("DISPLAYNAME", sd.Displayname);
        			values.put("HOSTNAME", sd.Hostname);
        			values.put("ACCOUNT", sd.Account);
        			values.put("PASSWORD", sd.Password);
        			values.put("ISAIDISK", sd.IsAiDisk ? 1 : 0);
        			values.put("UIFILTER", sd.UIFilter ? 1 : 0);
        			db2.insertOrThrow("local_samba", null, values); 
        		} else {
        			values.clear();
        			values.put("DISPLAYNAME", sd.Displayname);
        			values.put("HOSTNAME", sd.Hostname);
        			db2.update("local_samba", values, "MACADDRESS=? and AUTHBSSID=?", new String[] {sd.MacAddress,sd.AuthBSSID});
        		}
    			db2.close();
        		cursor.close();
        		db1.close();
            }

            // Becomes true when a saved cloud router has a nonzero IPAddress, that is, it was
            // reached on the LAN; loading from the database sets the address to 0. The local
            // header is then not appended.
            boolean hideLocalNetwork=false;
            for (NetworkHeader nw : mNetworkHeaderList_BgScanServer) {
            	if (nw.type==NetworkHeader.NETWORK_TYPE_CLOUD) {
            		if (nw.loadFromDB) {
		            	if (nw.IPAddress!=0) {
		            		hideLocalNetwork = true;
		            		break;
		            	}
            		}
            	}
            }
            
            // The local header is appended only when it holds hosts, Wi-Fi is on with a BSSID, and
            // no saved router hid it.
            if (mNetworkHeader_BgScanSamba.size()>0 && wifiManager.isWifiEnabled() && !hideLocalNetwork && wifiManager.getConnectionInfo().getBSSID()!=null) {
	            // The local header's MacAddress is the BSSID set in getDiscoveryResult. If an
	            // entry with that MAC is already listed, the header is not appended again, but the
	            // result listener is still called.
	            boolean bFound=false;         	
            	for (NetworkHeader nw : mNetworkHeaderList_BgScanServer) {
            		if (mNetworkHeader_BgScanSamba.MacAddress.equals(nw.MacAddress)) {
            			bFound=true;
            			break;
            		}
            	}
            	if (!bFound) {
	            	Collections.sort(mNetworkHeader_BgScanSamba.sambaItems, comparatorSambaDevice);
	            	mNetworkHeader_BgScanSamba.isOnline = true;
	            	mNetworkHeaderList_BgScanServer.add(mNetworkHeader_BgScanSamba);
            	}
            	if (mOnBackgroundScanResultListener != null)
	    			mOnBackgroundScanResultListener.OnBackgroundScanResult(mNetworkHeaderList_BgScanServer, mNetworkHeader_BgScanSamba, whatscan, tag);
            }
            if (mOnBackgroundScanCompleteListener != null)
    			mOnBackgroundScanCompleteListener.OnBackgroundScanComplete(mNetworkHeaderList_BgScanServer, tag);
		}
    }
    
    /**
     * Orders hosts by Displayname ignoring case, so "alpha" comes before "Beta".
     */
    Comparator<SambaDevice> comparatorSambaDevice = new Comparator<SambaDevice>() {
		@Override
		public int compare(SambaDevice sd1, SambaDevice sd2) {
			return sd1.Displayname.compareToIgnoreCase(sd2.Displayname);
		}
    };
    /**
     * Orders routers and the local header by NickName, ignoring case.
     */
    Comparator<NetworkHeader> comparatorNetworkHeader = new Comparator<NetworkHeader>() {
		@Override
		public int compare(NetworkHeader obj1, NetworkHeader obj2) {
			return obj1.NickName.compareToIgnoreCase(obj2.NickName);
		}
    };
    
    /**
     * First stage of both scans. It points the scan fields at the given header and list, seeds the
     * header with hosts saved for the current BSSID, runs discoverNetwork, then optionally probes
     * the gateway. It returns early with nothing added when Wi-Fi is off or NetworkScan cannot be
     * enabled. Being synchronized on the helper, foreground and background discovery never
     * overlap, and AAE checks wait for it.
     */
    private synchronized void getDiscoveryResult(NetworkHeader localNetworkResult,
				    				ArrayList<NetworkHeader> networkListResult, boolean firstGetWdvInfoFromHttp) {
    	mNetworkHeader_ScanSamba = localNetworkResult;
    	mNetworkHeaderList_ScanServer = networkListResult;
    			
    	if (wifiManager!=null && wifiManager.isWifiEnabled()) {
        	if (!mNetworkScan.isEnable())
        		checkWifiStatus();
        	
        	// nothing to scan without an enabled NetworkScan
        	if (!mNetworkScan.isEnable())
        		return;
        	
        	// Both DDNSname and MacAddress of the local header become the BSSID, which keys the
        	// local_samba query and the later duplicate check.
        	mNetworkHeader_ScanSamba.DDNSname=mNetworkHeader_ScanSamba.MacAddress=getAuthBSSID();
    		SQLiteDatabase db=mMyDatabase.getReadableDatabase();
            String sqlText="select * from local_samba where AUTHBSSID=?";
    		Cursor cursor=db.rawQuery(sqlText,new String[] { mNetworkHeader_ScanSamba.DDNSname });
            // Saved hosts start offline with IP 0 and LoadFromDB set, so hosts that do not answer
            // during discovery stay listed as offline.
            while(cursor.moveToNext()) {
            	SambaDevice data=new SambaDevice();
            	
            	data.AuthBSSID = cursor.getString(cursor.getColumnIndex("AUTHBSSID"));
            	data.MacAddress = cursor.getString(cursor.getColumnIndex("MACADDRESS"));
            	data.Displayname = cursor.getString(cursor.getColumnIndex("DISPLAYNAME"));
            	data.Hostname = cursor.getString(cursor.getColumnIndex("HOSTNAME"));
            	data.Account = cursor.getString(cursor.getColumnIndex("ACCOUNT"));
            	data.Password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
            	data.UIFilter = cursor.getInt(cursor.getColumnIndex("UIFILTER"))==1;
            	data.IPAddress = 0;
            	data.IsOnline = false;
            	data.IsAiDisk = cursor.getInt(cursor.getColumnIndex("ISAIDISK"))==1;
            	data.LoadFromDB = true;
            	data.Parent = mNetworkHeader_ScanSamba;
            	data.NetworkHeader = null;
            	mNetworkHeader_ScanSamba.add(data);
    		}
            cursor.close();
    		db.close();
    		
    		// Runs after the saved hosts are added, so onSambaScanResult updates them by MAC
    		// instead of adding duplicates.
    		discoverNetwork();
    		
        	boolean isFind=false;
        	// if can't found any router by discoverAsus()
        	//     try to connect gateway ip
        	for (NetworkHeader nw : mNetworkHeaderList_ScanServer) {
        		// Ends true only if some listed router was marked fromDiscovery.
        		isFind=nw.fromDiscovery;
        		if (isFind) 
        			break;
        	}
        	
        	DhcpInfo dhcpInfo=wifiManager.getDhcpInfo();
        	// Gateway fallback runs only when no router was discovered, the caller asked for it
        	// and DHCP reported a nonzero gateway.
        	if (!isFind && firstGetWdvInfoFromHttp && dhcpInfo!=null && dhcpInfo.gateway!=0) {
        		String targetIP=MyFunctions.inetNtoA(dhcpInfo.gateway);
	        	Log.i(LOG_TAG,"Try connect to "+targetIP+" ...");
        		String[] AsusInfo=new String[8];
	        	String[] WebdavInfo=new String[10];
	        	// getWebDavInfoFromHttp fills two string arrays. The code reads index 6 of the
	        	// first as the MAC, 3 as the model and 4 as the firmware. It reads indexes 0 to 5
	        	// and 8 of the second as WebDAV enable, HTTP type, HTTP port, DDNS enable, DDNS
	        	// name, WAN IP and HTTPS port.
	        	if (MyFunctions.isIPAvailable(targetIP) && MyFunctions.getWebDavInfoFromHttp(targetIP,AsusInfo,WebdavInfo)) {
	        		isFind=false;
	            	for (NetworkHeader nw : mNetworkHeaderList_ScanServer) {
	            		// A listed router whose MAC matches the gateway's reply is updated in
	            		// place and marked with the local contactType.
	            		isFind=nw.MacAddress.trim().equals(AsusInfo[6].toString().trim());
	            		if (isFind) {
	            			nw.fromDiscovery=true;
			    			nw.enableDDNS=Integer.parseInt(WebdavInfo[3].toString())==1 ? true : false;
					    	nw.enableWebdav=Integer.parseInt(WebdavInfo[0].toString())==1 ? true : false;
					    	nw.DDNSname=WebdavInfo[4].toString();
			    			nw.ModelName=AsusInfo[3].toString();
			        		nw.FWVersion=AsusInfo[4].toString();
					    	nw.IPAddress=MyFunctions.inetAtoN(targetIP);
					    	nw.HttpType=Integer.parseInt(WebdavInfo[1].toString());
					    	nw.HttpPort=Integer.parseInt(WebdavInfo[2].toString());
					    	nw.WANIPAddress=MyFunctions.inetAtoN(WebdavInfo[5].toString());
					    	nw.HttpsPort=nw.HttpDlPort=Integer.parseInt(WebdavInfo[8].toString());
					    	nw.contactType=NetworkHeader.CONTACT_WITH_LOCAL;
			    			break;
	            		}
	            	}
	            	// Otherwise a new entry is added. Its type ends as NETWORK_TYPE_LOCAL although
	            	// it is created as cloud, so the background task starts no probes for it and
	            	// the hideLocalNetwork checks skip it.
	            	if (!isFind) {
	            		NetworkHeader data=new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
				    	data.MacAddress=AsusInfo[6].toString().trim();
				    	data.ModelName=AsusInfo[3].toString();
				    	data.FWVersion=AsusInfo[4].toString();
				    	
				    	data.enableWebdav=Integer.parseInt(WebdavInfo[0].toString())==1 ? true : false;
				    	data.HttpType=Integer.parseInt(WebdavInfo[1].toString());
				    	data.HttpPort=Integer.parseInt(WebdavInfo[2].toString());
				    	data.HttpsPort=data.HttpDlPort=Integer.parseInt(WebdavInfo[8].toString());
				    	data.enableDDNS=Integer.parseInt(WebdavInfo[3].toString())==1 ? true : false;
				    	data.DDNSname=WebdavInfo[4].toString();
				    	data.WANIPAddress=MyFunctions.inetAtoN(WebdavInfo[5].toString());
				    	
				    	data.Account="";
				    	data.Password="";
				    	data.fromDiscovery=true;
				    	data.loadFromDB=false;
				    	data.IPAddress=MyFunctions.inetAtoN(targetIP);
				    	data.type=NetworkHeader.NETWORK_TYPE_LOCAL;
				    	
		            	mNetworkHeaderList_ScanServer.add(data);
	            	}
	        	}
        	}
    	}
    }
    
	/**
	 * Checks through AAEWebAPI whether callee is online, with each call feeding the next: service
	 * area, login as the callee, then the profile list. Returns 0 when the matching profile's
	 * devicestatus is 2. Returns -101, -102 or -103 when the respective call fails, and -104
	 * otherwise. It is synchronized on the helper, so AAE probe threads run it one at a time.
	 */
	public synchronized int checkCalleeStateByAAE(NetworkHeader callee) {
		// 0. login by callee mac
		// 1. list device
		// 2. if the device is online (devicestatus 2)
		//         error code = 0, SCTP enabled for newer tnlver
		String callee_asusid = callee.MacAddress.toUpperCase() + "@asuscomm.com";
		// The callee login id is the uppercase MAC plus a fixed suffix, and its password is the
		// uppercase MD5 hex of the MAC.
		String callee_md5MacAddr = NatnlHelper.getMD5Hash(callee.MacAddress).toUpperCase();
		String callee_asuspwd = callee_md5MacAddr;
		// This app identifies itself by the uppercase MD5 of its own AAE device id, taken from
		// AppGlobalVariable.
		String my_md5MacAddr = NatnlHelper.getMD5Hash(AppGlobalVariable.getInstance().getAAEDeviceId()).toUpperCase();
		String platformName = "android-app";
		String appver = "0001";
		String language = "13";
		String servicetype = "1";
		HashMap<String, String> resultMap = new HashMap<String, String>();
		
		// get service area.
		int res = AAEWebAPI.GetServiceArea("", callee_asusid, callee_asuspwd, "", "", resultMap);
		
		if (res != 0)
			return -101;
		
		// The service area returned by the first call is passed to Login and Listprofile.
		String servicearea = resultMap.get("servicearea");
		resultMap.clear();
		
		res = AAEWebAPI.Login(servicearea, callee_asusid, callee_asuspwd, "", "", my_md5MacAddr, platformName, appver, language, servicetype, resultMap);

		if (res != 0)
			return -102;
		
		String loginAPI_cusid = resultMap.get("cusid");
		String loginAPI_userticket = resultMap.get("userticket");
		String loginAPI_deviceticket = resultMap.get("deviceticket");
		resultMap.clear();
		
        // The profile whose deviceid equals the callee's AAEDeviceID becomes resultMap, and with
        // several matches the last one wins. With no match, resultMap stays the map emptied above.
        ArrayList<HashMap<String, String>> profiles = new ArrayList<HashMap<String, String>>();
        res = AAEWebAPI.Listprofile(servicearea, loginAPI_cusid, loginAPI_userticket, loginAPI_deviceticket, profiles);
        for (HashMap<String, String> profile : profiles)
        	if (callee.calleeInfo.AAEDeviceID.equals(profile.get("deviceid")))
        		resultMap = profile;
		
		if (res != 0)
			return -103;
		
		try {
			// With no matching profile, devicestatus is null, so Integer.valueOf throws
			// NumberFormatException and the outer catch leads to -104.
			String devicestatus = resultMap.get("devicestatus");
			if ( Integer.valueOf(devicestatus) == 2 || devicestatus == "2" ) {
				try {
					String devicedesc = resultMap.get("devicedesc");
					JSONObject jsonObject = new JSONObject(devicedesc);
					String natnl_ver = jsonObject.getString("tnlver");
				    String[] s = natnl_ver.split("\\.");
				    if (s != null && s.length > 0 ) {
				        try {
				           String ss= "";
				           for (int idx=0; idx < s.length; idx++) {
				        	  ss += s[idx];
				           }
				           long version10Num = Long.parseLong(ss);
				           
				           // version parts joined without dots
				           if (version10Num> 20010) { 
				        	   callee.calleeInfo.AAE_UseSCTP = true;
				           }

				        } catch(NumberFormatException e) {
				            e.printStackTrace();
				        } 
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}

				// An online profile returns 0 even when devicedesc is missing or not valid JSON;
				// only the SCTP flag is then left unchanged.
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return -104;
	}
    
    /**
     * Opens the window for onSambaScanResult: results NetworkScan posts between discoverSambaForBG
     * and discoverSambaStopForBG are kept. An interrupt during the wait skips the stop call but
     * still closes the window.
     */
    private synchronized void discoverSamba() {
    	try {
    		mStopNetworkScan=false;
    		mNetworkScan.discoverSambaForBG();
    		Thread.sleep(NETSCAN_WITH_WIFI_WAIT_TIMES);
    		mNetworkScan.discoverSambaStopForBG();
    		mStopNetworkScan=true;
		} catch (InterruptedException e) {
			e.printStackTrace();
			mStopNetworkScan=true;
		}
    }
    
    /**
     * Replaced with a new instance on each discoverNetwork call.
     */
    private NetworkScanAPI networkScanAPI=null;
    private synchronized void discoverNetwork() {
    	
    	// While held, Android's multicast lock lets the Wi-Fi interface receive multicast packets;
    	// it is released once both discoveries return.
    	WifiManager.MulticastLock multicastLock = wifiManager.createMulticastLock("MulticastLock");
    	multicastLock.acquire();
    	
        networkScanAPI = new NetworkScanAPI();
        networkScanAPI.init();
        networkScanAPI.version();
        
        discoverSamba();

 	   	ArrayList<DUT_PKT_GET_INFO> scan_result_list = new ArrayList<DUT_PKT_GET_INFO>();
 	   	networkScanAPI.discoverAsusForBG(scan_result_list);

 	   	if (multicastLock!=null)
 	   		multicastLock.release();
 	    
 	   	boolean isFind=false;
 	   	// After the inner loop, isFind is true only when the loop stopped on a MAC match.
 	   	for (DUT_PKT_GET_INFO pkt_info : scan_result_list) {
 	   		for (NetworkHeader nw : mNetworkHeaderList_ScanServer) {
 	   			isFind=nw.MacAddress.trim().equals(pkt_info.MacAddress.trim());
 	   			if (isFind) {
 	   				String ip_address = MyFunctions.inetNtoA(pkt_info.IPAddress);
			    	// A zero-address reply for a matched router changes nothing, but the break
			    	// still ends the inner search.
			    	if (!ip_address.equals("0.0.0.0")) {
				    	nw.fromDiscovery=true;
				    	nw.enableDDNS=pkt_info.WebdavInfo.EnableDDNS==1;
				    	nw.enableWebdav=pkt_info.WebdavInfo.EnableWebDav==1;
				    	nw.DDNSname=pkt_info.WebdavInfo.HostName;
				    	nw.ModelName=pkt_info.ProductID;
				    	nw.FWVersion=pkt_info.FirmwareVersion;
				    	nw.IPAddress=MyFunctions.inetAtoN(ip_address);
				    	nw.HttpType=pkt_info.WebdavInfo.HttpType;
				    	nw.HttpPort=pkt_info.WebdavInfo.HttpPort;
				    	nw.WANIPAddress=pkt_info.WebdavInfo.WANIPAddr;
				    	nw.HttpsPort=nw.HttpDlPort=pkt_info.WebdavInfo.HttpsPort;
				    	
				    	nw.calleeInfo.AAESupport=pkt_info.TunnelInfo.EnableAAE==1;
				    	nw.calleeInfo.AAEDeviceID=pkt_info.TunnelInfo.AAEDeviceID;
				    	
				    	// Saves the AAE flag and ports of a discovered saved router; the update
				    	// changes nothing if no webdav_server row has this MAC.
				    	SQLiteDatabase updateDB=mMyDatabase.getWritableDatabase();
				    	ContentValues values=new ContentValues();
				    	values.clear();
				    	values.put("NATNLAAEENABLE", nw.calleeInfo.AAESupport?1:0);
				    	// The device id column is written only when discovery gave a non-empty id,
				    	// so an empty one does not overwrite a stored id.
				    	if (!"".equals(nw.calleeInfo.AAEDeviceID))
				    		values.put("NATNLDEVICEID", nw.calleeInfo.AAEDeviceID);
				    	values.put("HTTPPORT", nw.HttpPort);
				    	values.put("HTTPSPORT", nw.HttpsPort);
						updateDB.update("webdav_server", values, "DEVADDRESS=?", new String[] {nw.MacAddress} );
						updateDB.close();
			    	}
 	   				break;
 	   			}
 	   		}
		   	// Example: ExtendCap 3 gives 3&1 = 1, so an unmatched reply is added; ExtendCap 2
		   	// gives 0, so it is skipped.
		   	boolean support_aicloud=(pkt_info.ExtendCap&1)==1;
 	   		if (!isFind && support_aicloud) {
 	   			NetworkHeader data=new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
 	   			String ip_address = MyFunctions.inetNtoA(pkt_info.IPAddress);
		    	if (!ip_address.equals("0.0.0.0")) {
			    	data.MacAddress=pkt_info.MacAddress.trim();
			    	data.ModelName=pkt_info.ProductID;
			    	data.enableWebdav=pkt_info.WebdavInfo.EnableWebDav==1;
			    	data.HttpType=pkt_info.WebdavInfo.HttpType;
			    	data.HttpPort=pkt_info.WebdavInfo.HttpPort;
			    	data.HttpsPort=data.HttpDlPort=pkt_info.WebdavInfo.HttpsPort;
			    	data.enableDDNS=pkt_info.WebdavInfo.EnableDDNS==1;
			    	data.DDNSname=pkt_info.WebdavInfo.HostName;
			    	data.WANIPAddress=pkt_info.WebdavInfo.WANIPAddr;
			    	
			    	data.calleeInfo.AAESupport=pkt_info.TunnelInfo.EnableAAE==1;
			    	data.calleeInfo.AAEDeviceID=pkt_info.TunnelInfo.AAEDeviceID;
			    	
			    	data.Account="";
			    	data.Password="";
			    	data.fromDiscovery=true;
			    	data.loadFromDB=false;
			    	data.IPAddress=MyFunctions.inetAtoN(ip_address);
			    	
			    	mNetworkHeaderList_ScanServer.add(data);
		    	}
 	   		}
 	   	}
    }	 
    
	/**
	 * Called by NetworkScan for each file-sharing host it sees. While the discoverSamba window is
	 * open, it updates the host saved under the same MAC and current BSSID, marking it online. If
	 * there is no such host, it adds a new online host with empty credentials.
	 */
	@Override
	public void onSambaScanResult(long IPAddress, String HostName, String MacAddress) {

		Log.i(LOG_TAG, "onSambaScanResult() : " + MyFunctions.inetNtoA(Long.valueOf(IPAddress)));
        // The address is passed through MyFunctions.reverseIP before being stored; the first log
        // line shows it as received.
        String ip = MyFunctions.reverseIP(MyFunctions.inetNtoA(IPAddress));
		IPAddress = MyFunctions.inetAtoN(ip);

		if (mStopNetworkScan==false) {
			SambaDevice sambaDevice = mNetworkHeader_ScanSamba.get(MacAddress, getAuthBSSID());
			if (sambaDevice!=null) {
				sambaDevice.IPAddress=IPAddress;
				sambaDevice.Hostname=HostName;
				sambaDevice.Displayname=HostName;
				sambaDevice.IsOnline=true;
				sambaDevice.IsAiDisk=false;
				Log.i(LOG_TAG,"1 onSambaScanResult ->" + MyFunctions.inetNtoA(Long.valueOf(IPAddress)));
			} else {
				SambaDevice sambaDevice1 = new SambaDevice();
				sambaDevice1.MacAddress=MacAddress;
				sambaDevice1.AuthBSSID=getAuthBSSID();
				sambaDevice1.Account="";
				sambaDevice1.Password="";
				sambaDevice1.UIFilter=false;
				sambaDevice1.Hostname=HostName;
				sambaDevice1.Displayname=HostName;
				sambaDevice1.IPAddress=IPAddress;
				sambaDevice1.IsOnline=true;
				sambaDevice1.IsAiDisk=false;
				sambaDevice1.LoadFromDB=false;
				sambaDevice1.Parent=mNetworkHeader_ScanSamba;
				sambaDevice1.NetworkHeader=null;
				mNetworkHeader_ScanSamba.add(sambaDevice1);
				Log.i(LOG_TAG,"2 onSambaScanResult ->" + MyFunctions.inetNtoA(Long.valueOf(IPAddress))+", "+MacAddress);
			}
		} else {
			Log.i(LOG_TAG, "Stop onSambaScanResult...");
		}
	}

	/**
	 * Router details come from NetworkScanAPI in discoverNetwork; this callback does nothing.
	 */
	@Override
	public void onAsusScanResult(long IPAddress, String[] AsusInfo,
			String[] WebdavInfo, String[] AAEInfo) {
	}

	/**
	 * Foreground scan. onPreExecute adds saved routers on the main thread, doInBackground does all
	 * network and database work on a worker thread, and onPostExecute sorts and delivers the list
	 * on the main thread.
	 */
	class NetworkScanTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			// Loads saved routers unless CTRL_BIT_WITHOUT_LOADDB is set. Example: ctrlBits 2 gives
			// 2|1 = 3, which is not 2, so rows are loaded; ctrlBits 3 gives 3, so loading is
			// skipped. Each row is appended to the caller's list with IP 0 until discovery
			// supplies an address.
			if ((ctrlBits|CTRL_BIT_WITHOUT_LOADDB)!=(ctrlBits)) {
		    	SQLiteDatabase db=mMyDatabase.getReadableDatabase();
		        String sqlText="select * from webdav_server";
				Cursor cursor=db.rawQuery(sqlText,null);
		        while(cursor.moveToNext()) {
		        	NetworkHeader data=new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
		        	data.DDNSname = cursor.getString(cursor.getColumnIndex("DDNSNAME"));
		        	data.MacAddress = cursor.getString(cursor.getColumnIndex("DEVADDRESS"));
		        	data.ModelName = cursor.getString(cursor.getColumnIndex("MODELNAME"));
		        	data.FWVersion = cursor.getString(cursor.getColumnIndex("FWVERSION"));
		        	data.AicloudVersion=cursor.getString(cursor.getColumnIndex("AIVERSION"));
		        	data.MaxSharelink=cursor.getString(cursor.getColumnIndex("MAXSHARELINK"));
		        	
		        	data.calleeInfo.AAESupport=cursor.getInt(cursor.getColumnIndex("NATNLAAEENABLE"))==1;
                    data.calleeInfo.AAEDeviceID=cursor.getString(cursor.getColumnIndex("NATNLDEVICEID"));
                    if (data.calleeInfo.AAEDeviceID==null) 
                        data.calleeInfo.AAEDeviceID="";

		        	data.FWExtendno=cursor.getString(cursor.getColumnIndex("FWEXTENDNO"));
		        	data.NickName=cursor.getString(cursor.getColumnIndex("NICKNAME"));
		        	data.HttpType = cursor.getInt(cursor.getColumnIndex("HTTPTYPE"));
		        	data.HttpPort = cursor.getInt(cursor.getColumnIndex("HTTPPORT"));
		        	data.HttpsPort=data.HttpDlPort = cursor.getInt(cursor.getColumnIndex("HTTPSPORT"));
		        	data.Account = cursor.getString(cursor.getColumnIndex("ACCOUNT"));
		        	data.Password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
		        	data.loadFromDB = true;
		        	data.IPAddress = 0;
		        	data.contactType = NetworkHeader.CONTACT_WITH_LOCAL;
		        	fgScanServerList.add(data);
		        }
		        cursor.close();
		        db.close();
			}
		}
		/**
		 * Passes the TRY_DEFAULTIP test as the gateway-fallback flag: startScan's ctrlBits of 0
		 * gives 0|2 = 2, not 0, so false, while both wizard starts give true. It then connects
		 * over WebDAV to each saved cloud router to refresh its details and list its shared
		 * devices. Finally it saves local hosts and appends the local header unless hidden.
		 */
		@Override
		protected String doInBackground(Void... params) {
			// 1. discovery all remote server
			// 2. retrieve webdav data from server
			// 3. update local_samba
			getDiscoveryResult(fgScanSambaList, fgScanServerList, ((ctrlBits|CTRL_BIT_TRY_DEFAULTIP)==(ctrlBits)));
			// first scan
			for (NetworkHeader nw : fgScanServerList) {
				if (nw.type==NetworkHeader.NETWORK_TYPE_CLOUD) {
					if (nw.loadFromDB) {
				    	AsusRouterInfo routerInfo=new AsusRouterInfo();
						try {
					    	String url=(NetworkHeader.isUseHttps(nw) ? "https://" : "http://")
											    				+(nw.IPAddress!=0 ? MyFunctions.inetNtoA(Long.valueOf(nw.IPAddress)) : nw.DDNSname)
												    			+":"
												    			+(NetworkHeader.isUseHttps(nw) ? Integer.toString(nw.HttpsPort) : Integer.toString(nw.HttpPort))
												    			+"/";
					    	HttpURL httpURL=NetworkHeader.isUseHttps(nw) ? new HttpsURL(url)
					    			 : new HttpURL(url);
					    	// A router that does not answer within the 20*1000 timeout is left
					    	// unchanged and offline; an IOException skips only that router.
					    	if (MyFunctions.tryHttpConnection(httpURL, 20*1000)) {
					    		if (!nw.Account.isEmpty())
					    			httpURL.setUserinfo(nw.Account, nw.Password);
					    		// For HTTPS, MyFunctions.acceptCert is called with the router's
					    		// HTTPS port before the WebDAV resource is created.
					    		if (httpURL instanceof HttpsURL) 
					    			MyFunctions.acceptCert(nw.HttpsPort);
					    		WebdavResource webdav = new WebdavResource(httpURL, deviceID, 0, 0);
					    		try {
					    		// propfindMethod(1) runs before getRouterInfo and
					    		// listWebdavResources, and the finally block closes the resource
					    		// even if a step throws.
					    		webdav.propfindMethod(1);
					    		webdav.getRouterInfo(routerInfo);
					    		// A blank nickname is filled from the router's reported device
					    		// name; a nickname that is already set is kept.
					    		if (nw.NickName.trim().length()<=0)
					    			nw.NickName = webdav.ASUSDEVNAME;
		    					nw.ModelName=routerInfo.modalname;
		    					nw.FWVersion=routerInfo.version;
		    					nw.AicloudVersion=routerInfo.aicloud_version;
		    					nw.MaxSharelink=routerInfo.max_sharelink;
		    					nw.UsedSharelink=routerInfo.used_sharelink;
		    					nw.FWExtendno=routerInfo.extendno;
		    					nw.HttpPort=Integer.parseInt(routerInfo.http_port);
		    					nw.isOnline=true;
		    					nw.result_scan_AAEConnected=0;
		    					nw.result_scan_DDNSConnected=SCANRESULT_SUCCESS_DDNS;
		
				        		// Writes the refreshed details back to the router's webdav_server
				        		// row.
				        		SQLiteDatabase updateDB = mMyDatabase.getWritableDatabase();
				        		ContentValues values=new ContentValues();
				        		values.clear();
				        		values.put("DDNSNAME", nw.DDNSname);
				        		values.put("MODELNAME", nw.ModelName);
				        		values.put("FWVERSION", nw.FWVersion);
				        		values.put("AIVERSION", nw.AicloudVersion);
				        		values.put("MAXSHARELINK", nw.MaxSharelink);
				        		values.put("FWEXTENDNO", nw.FWExtendno);
				        		values.put("NICKNAME", nw.NickName);
				        		values.put("HTTPTYPE", nw.HttpType);
				        		values.put("HTTPPORT", nw.HttpPort);
				        		values.put("HTTPSPORT", nw.HttpsPort);
				        		updateDB.update("webdav_server", values, "DEVADDRESS=?", new String[] {nw.MacAddress} );
				        		updateDB.close();
				        		
		    					WebdavResource[] webdavResources = webdav.listWebdavResources();
		    					
		            			SQLiteDatabase db=mMyDatabase.getReadableDatabase();
		    					for (int i = 0; i < webdavResources.length; i++) {
		    						SambaDevice sambaDevice=new SambaDevice();
		    						// Each listed resource becomes a shared device of this router.
		    						// USB disks get a fixed placeholder MAC, and other resources
		    						// get the MAC they report.
		    						sambaDevice.MacAddress=(webdavResources[i].getGetType().trim().equals("usbdisk") ? "00:00:00:00:00:00"
		    																						: webdavResources[i].getGetMac());
		    						sambaDevice.AuthBSSID="";														
		    						sambaDevice.Account="";
		    						sambaDevice.Password="";
		    						sambaDevice.UIFilter=false;					
		    						sambaDevice.Displayname=webdavResources[i].getDisplayName();
		    						sambaDevice.Hostname=MyFunctions.getWdvHrefPath(webdavResources[i].getHref());
		    						sambaDevice.IPAddress=0;
		    						sambaDevice.IsOnline=webdavResources[i].getGetOnLine().trim().equals("1");
		    						sambaDevice.IsAiDisk=webdavResources[i].getGetType().trim().equals("usbdisk");
		    						sambaDevice.LoadFromDB=false;
		    						sambaDevice.Parent=nw;
		    						sambaDevice.NetworkHeader=null;
		    						
		    						// Saved credentials and the UI filter for this device under
		    						// this router are copied from remote_samba when a row exists.
		    						String sqlText="select * from remote_samba where DEVADDRESS=? and MACADDRESS=?";
		            				Cursor cursor=db.rawQuery(sqlText,new String[] { nw.MacAddress,sambaDevice.MacAddress });
		        					if (cursor.getCount()>0) {
		        						cursor.moveToFirst();
		        						sambaDevice.Account=cursor.getString(cursor.getColumnIndex("ACCOUNT"));
		        						sambaDevice.Password=cursor.getString(cursor.getColumnIndex("PASSWORD"));
		        						sambaDevice.UIFilter=cursor.getInt(cursor.getColumnIndex("UIFILTER"))==1;
		        						sambaDevice.LoadFromDB=true;
		        					}
		            				cursor.close();
		            				
		    						nw.add(sambaDevice);
		    					}
		            			db.close();
					    		nw.isOnline=true;
					    		} finally {
					    			webdav.close();
					    		}
					    	}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
       		// Upserts each local host into local_samba, keyed by MAC and BSSID. Existing rows only
       		// get their name and hostname updated, so saved credentials and flags stay.
       		if (fgScanSambaList.size()>0) {
                // update database
                for (SambaDevice sd : fgScanSambaList.sambaItems) {
                	SQLiteDatabase db1 = mMyDatabase.getReadableDatabase();
                	String sqlText="select * from local_samba where MACADDRESS=? and AUTHBSSID=?";
                	String s=sd.MacAddress;
            		Cursor cursor=db1.rawQuery(sqlText,new String[] {sd.MacAddress,sd.AuthBSSID});
            		
            		SQLiteDatabase db2 = mMyDatabase.getWritableDatabase();
        			ContentValues values=new ContentValues();
            		if (cursor.getCount()<=0) {
            			values.clear();
            			values.put("MACADDRESS", sd.MacAddress);
            			values.put("AUTHBSSID", sd.AuthBSSID);
            			values.put("DISPLAYNAME", sd.Displayname);
            			values.put("HOSTNAME", sd.Hostname);
            			values.put("ACCOUNT", sd.Account);
            			values.put("PASSWORD", sd.Password);
            			values.put("ISAIDISK", sd.IsAiDisk ? 1 : 0);
            			values.put("UIFILTER", sd.UIFilter ? 1 : 0);
            			db2.insertOrThrow("local_samba", null, values); 
            		} else {
            			values.clear();
            			values.put("DISPLAYNAME", sd.Displayname);
            			values.put("HOSTNAME", sd.Hostname);
            			db2.update("local_samba", values, "MACADDRESS=? and AUTHBSSID=?", new String[] {sd.MacAddress,sd.AuthBSSID});
            		}
        			db2.close();
            		cursor.close();
            		db1.close();
                }
       		}
            
            // Same rule as in cancelBackgroundProcess: a saved cloud router with a LAN address
            // hides the local header.
            boolean hideLocalNetwork=false;
            for (NetworkHeader nw : fgScanServerList) {
            	if (nw.type==NetworkHeader.NETWORK_TYPE_CLOUD) {
            		if (nw.loadFromDB) {
		            	if (nw.IPAddress!=0) {
		            		hideLocalNetwork = true;
		            		break;
		            	}
            		}
            	}
            }

            // Unlike the background path, there is no duplicate check here; the local header is
            // appended whenever it has hosts and is not hidden.
            if (wifiManager.isWifiEnabled() && !hideLocalNetwork && wifiManager.getConnectionInfo().getBSSID()!=null
            		&& fgScanSambaList.size()>0) {
            	fgScanSambaList.isOnline = true;
            	fgScanServerList.add(fgScanSambaList);
            }
			return "doInBackground";
		}

		@Override
		protected void onPostExecute(String result) {
        	// Sorting happens on the main thread after all work is done. The listener receives
        	// routers ordered by NickName and each router's devices ordered by Displayname.
        	Collections.sort(fgScanServerList, comparatorNetworkHeader);
        	for (NetworkHeader nw : fgScanServerList) {
            	Collections.sort(nw.sambaItems, comparatorSambaDevice);
        	}
    		if (mOnNetworkScanCompleteListener != null)
    			mOnNetworkScanCompleteListener.OnNetworkScanComplete(fgScanServerList,tag);
			super.onPostExecute(result);
		}
	}

	/**
	 * Background scan: aborts and drops earlier probe threads, runs discovery, then starts a probe
	 * thread for each route to try. If no thread is started, it calls cancelBackgroundProcess
	 * itself on this worker thread rather than the handler's thread. Finalisation and the
	 * listeners then run off the main thread.
	 */
	class ScanInBackgroundTask extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
            // clear old process
            synchronized (mScanInBackgroundItems) {
	        	for (ScanInBackgroundProcess sbp : mScanInBackgroundItems) {
	        		if (sbp.isRunning())
	        			sbp.abort();
	        	}
	        	mScanInBackgroundItems.clear();
			}
			
	        // 1. discovery all remote server
			getDiscoveryResult(mNetworkHeader_BgScanSamba, mNetworkHeaderList_BgScanServer, true);
        	if (mNetworkHeaderList_BgScanServer.size()>0) {
        		// create background process by (DDNS or AAE or/and LOCAL) of each server
        		synchronized (mScanInBackgroundItems) {
		        	for (NetworkHeader nw : mNetworkHeaderList_BgScanServer) {
		        		if (nw.type==NetworkHeader.NETWORK_TYPE_CLOUD) {
		    				// Discovered routers are probed over the LAN only. With an address, a
		    				// LOCAL probe starts and its result is marked -1 as pending; without
		    				// one, LOCAL fails at once. Their DDNS and AAE results are not touched
		    				// here.
		    				if (nw.fromDiscovery) {
		    					if (nw.IPAddress!=0) {
		    						nw.result_scan_LOCALConnected=-1;
			        				ScanInBackgroundProcess scanProcess_local=new ScanInBackgroundProcess(ScanInBackgroundProcess.SCAN_TYPE_LOCAL,nw,deviceID);
			    					mScanInBackgroundItems.add(scanProcess_local);
		    					} else {
		    						nw.result_scan_LOCALConnected=SCANRESULT_FAILED_LOCAL;
		    					}
		    				} else {
		    					// Routers not found on the LAN get a DDNS probe when they have a
		    					// DDNS name, and an AAE probe when they support it. Each started
		    					// probe marks its result -1, and each skipped one fails at once.
		    					// Example: a saved router with a name and AAE support gets two
		    					// threads and two list entries.
		    					if (!"".equals(nw.DDNSname) && !nw.fromDiscovery) {
				        			nw.result_scan_DDNSConnected=-1;
				        			ScanInBackgroundProcess scanProcess=new ScanInBackgroundProcess(ScanInBackgroundProcess.SCAN_TYPE_DDNS,nw,deviceID);
				    				mScanInBackgroundItems.add(scanProcess);
		    					} else {
				        			nw.result_scan_DDNSConnected=SCANRESULT_FAILED_DDNS;
		    					}
				        		if (nw.calleeInfo.AAESupport) {
		            				nw.result_scan_AAEConnected=-1;
			        				ScanInBackgroundProcess scanProcess_aae=new ScanInBackgroundProcess(ScanInBackgroundProcess.SCAN_TYPE_AAE,nw,deviceID);
			    					mScanInBackgroundItems.add(scanProcess_aae);
				        		} else {
		            				nw.result_scan_AAEConnected=SCANRESULT_FAILED_AAE;
				        		}
		    				}
		        		}
		        	}
        		}
        	}
        	// with no router to ask, the scan ends here and reports as after its last process
        	if (mScanInBackgroundItems.isEmpty())
        		cancelBackgroundProcess(mNetworkHeader_BgScanSamba, 0);
			return "doInBackground";
		}
	}
    
    /**
     * One probe thread per router and method, started from its own constructor. It posts
     * SCANRESULT_SCANNING, then a success or failure message, to ScanInBackgroundHandler, and
     * clears running before returning.
     */
    class ScanInBackgroundProcess extends Thread {
    	static final int SCAN_TYPE_DDNS=0;
    	static final int SCAN_TYPE_AAE=1;
    	static final int SCAN_TYPE_LOCAL=2;
		
		private WebdavResource wdv=null; 
		private NetworkHeader callee=null;
		/**
		 * Volatile because this thread writes it while isBackgroundScanning and
		 * stopScanInBackground read it on other threads.
		 */
		private volatile boolean running=false;
		private String deviceID="";
		private int scanType=SCAN_TYPE_DDNS;
		
        public ScanInBackgroundProcess(int type,NetworkHeader nw,String deviceId) {
            super();
            setName(nw.DDNSname);
            callee=nw;
            deviceID=deviceId;
            scanType=type;
			// The thread starts before the caller adds it to mScanInBackgroundItems. The caller's
			// lock on that list keeps cancelBackgroundProcess from removing entries until all are
			// added.
			start();
        }
        
        public NetworkHeader getNetworkHeader() {
        	return callee;
        }
        
        public boolean isRunning() {
        	return running;
        }
        
        /**
         * Clears running and interrupts the thread without waiting for it; the probe may still
         * post its result.
         */
        public synchronized void abort() {
			running=false;
			interrupt();
        }
        /**
         * Overrides Thread.destroy: clears running and closes wdv when it is set.
         */
        public void destroy() {
        	running=false;
			if (wdv!=null) {
	            try {
					wdv.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	            wdv=null;
	        }
        }
        
		@Override
		public void run() {
			running=true;
			// Announces the probe first, so listeners see the router as being checked before any
			// outcome arrives.
			Message mesg = new Message();
        	mesg.what = SCANRESULT_SCANNING;
        	mesg.obj=callee;
        	ScanInBackgroundHandler.sendMessage(mesg);

			// LOCAL probe: connects to the discovered LAN address on the HTTPS or HTTP port,
			// waiting up to 20*1000. Any exception falls through to the failure message after the
			// branches.
			if (scanType==SCAN_TYPE_LOCAL) {
				try {
					boolean useHttps=NetworkHeader.isUseHttps(callee);
				   	String url=(useHttps ? "https://" : "http://")
							+ MyFunctions.inetNtoA(Long.valueOf(callee.IPAddress))
			    			+ ":"
			    			+ (useHttps ? Integer.toString(callee.HttpsPort) : Integer.toString(callee.HttpPort));
			    	HttpURL httpURL = useHttps ? new HttpsURL(url)
			    			 : new HttpURL(url);
		    		boolean res = MyFunctions.tryHttpConnection(httpURL, 20*1000);
					Message msg = new Message();
					msg.what = res ? SCANRESULT_SUCCESS_LOCAL : SCANRESULT_FAILED_LOCAL;
					msg.obj = callee;
					ScanInBackgroundHandler.sendMessage(msg);
	            	running=false;
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (scanType==SCAN_TYPE_DDNS) {
				// DDNS probe: the URL host is callee.DDNSname, and the ddnsQuery result replaces
				// it inside callee itself. An exception falls through to the generic failure
				// message.
				try {
					boolean useHttps=NetworkHeader.isUseHttps(callee);
					// resolve the DDNS name when no IP address is known
					if (callee.IPAddress==0)
						callee.DDNSname = MyFunctions.ddnsQuery(callee.DDNSname);
				   	String url=(useHttps ? "https://" : "http://")
									+ callee.DDNSname
					    			+ ":"
					    			+ (useHttps ? Integer.toString(callee.HttpsPort) : Integer.toString(callee.HttpPort));
			    	HttpURL httpURL=useHttps ? new HttpsURL(url)
			    			 : new HttpURL(url);
			    	   
		    		boolean res = MyFunctions.tryHttpConnection(httpURL, 20*1000);
			    	
					Message msg = new Message();
					msg.what = res ? SCANRESULT_SUCCESS_DDNS : SCANRESULT_FAILED_DDNS;
					msg.obj = callee;
		        	ScanInBackgroundHandler.sendMessage(msg);

	            	running=false;
		        	return ;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (scanType==SCAN_TYPE_AAE) {
				// AAE probe: a return of 0 from checkCalleeStateByAAE is success, and every
				// negative code is reported as SCANRESULT_FAILED_AAE.
				int res = checkCalleeStateByAAE(callee);
				Message msg = new Message();
				msg.what = res==0 ? SCANRESULT_SUCCESS_AAE :
																		SCANRESULT_FAILED_AAE;
				msg.obj = callee;
				Log.e("ScanInBackgroundProcess", "!!!! check [" + callee.calleeInfo.AAEDeviceID + "] with res=[" + res + "]!!!!");
	        	ScanInBackgroundHandler.sendMessage(msg);

            	running=false;
	        	return ;
			}
        	// Reached only when the LOCAL or DDNS branch threw; the failure code matches the scan
        	// type, so DDNS gives SCANRESULT_FAILED_DDNS.
        	Message msg = new Message();
        	msg.what = scanType==SCAN_TYPE_AAE ? SCANRESULT_FAILED_AAE : (scanType==SCAN_TYPE_LOCAL ? SCANRESULT_FAILED_LOCAL : SCANRESULT_FAILED_DDNS);
        	msg.obj = callee;
        	ScanInBackgroundHandler.sendMessage(msg);
	            	
        	running=false;
        }
    }
    
    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that constructed the
     * helper. All probe outcomes, router updates and listener calls that go through it happen
     * there, one at a time.
     */
    Handler ScanInBackgroundHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	int whatScan=msg.what;
			NetworkHeader networkHeader = (NetworkHeader)msg.obj;
        	// A failure records its result field and reports it. The first success for a router
        	// marks it online, chooses its contactType and sets the other two results to failed.
        	// Later successes for an already-online router are only reported.
        	switch (whatScan) {
			case SCANRESULT_FAILED_AAE:
			case SCANRESULT_FAILED_DDNS:
			case SCANRESULT_FAILED_LOCAL:
				if (whatScan==SCANRESULT_FAILED_AAE)
					networkHeader.result_scan_AAEConnected=whatScan;
				else if (whatScan==SCANRESULT_FAILED_LOCAL)
					networkHeader.result_scan_LOCALConnected=whatScan;
				else 
					networkHeader.result_scan_DDNSConnected=whatScan;
				cancelBackgroundProcess(networkHeader,whatScan);
				break;
				
			case SCANRESULT_SUCCESS_AAE:
			case SCANRESULT_SUCCESS_DDNS:
			case SCANRESULT_SUCCESS_LOCAL:
				// Example: DDNS succeeds first, so contactType becomes DDNS and the router goes
				// online. When AAE then succeeds, isOnline is already true, so it is only reported
				// and the earlier choice stays.
				if ((whatScan==SCANRESULT_SUCCESS_AAE && networkHeader.isOnline)) {
					// skip update
					cancelBackgroundProcess(networkHeader,whatScan);
					break;
				} else if (networkHeader.isOnline)
					cancelBackgroundProcess(networkHeader,whatScan);
				else {
					if (whatScan == SCANRESULT_SUCCESS_AAE) {
						networkHeader.contactType = NetworkHeader.CONTACT_WITH_TUNNEL;
						networkHeader.result_scan_AAEConnected = SCANRESULT_SUCCESS_AAE;
						networkHeader.result_scan_LOCALConnected = SCANRESULT_FAILED_LOCAL;
						networkHeader.result_scan_DDNSConnected = SCANRESULT_FAILED_DDNS;
						Log.e(LOG_TAG, "set outer [" + networkHeader.calleeInfo.AAEDeviceID + "][" + networkHeader.MacAddress + "]" + " contactType to [CONTACT_WITH_TUNNEL]");
					} else if (whatScan == SCANRESULT_SUCCESS_DDNS) {
						networkHeader.contactType = NetworkHeader.CONTACT_WITH_DDNS;
						networkHeader.result_scan_DDNSConnected = SCANRESULT_SUCCESS_DDNS;
						networkHeader.result_scan_LOCALConnected = SCANRESULT_FAILED_LOCAL;
						networkHeader.result_scan_AAEConnected = SCANRESULT_FAILED_AAE;
						Log.e(LOG_TAG, "set outer [" + networkHeader.calleeInfo.AAEDeviceID + "][" + networkHeader.MacAddress + "]" + " contactType to [CONTACT_WITH_DDNS]");
					} else if (whatScan == SCANRESULT_SUCCESS_LOCAL) {
						networkHeader.contactType = NetworkHeader.CONTACT_WITH_LOCAL;
						networkHeader.result_scan_DDNSConnected = SCANRESULT_FAILED_DDNS;
						networkHeader.result_scan_LOCALConnected = SCANRESULT_SUCCESS_LOCAL;
						networkHeader.result_scan_AAEConnected = SCANRESULT_FAILED_AAE;
						Log.e(LOG_TAG, "set outer [" + networkHeader.calleeInfo.AAEDeviceID + "][" + networkHeader.MacAddress + "]" + " contactType to [CONTACT_WITH_LOCAL]");
					} else { 
						cancelBackgroundProcess(networkHeader,whatScan);
						break;
					}
					networkHeader.isOnline=true;
					// For a saved router, stored credentials and UI filters from remote_samba are
					// copied onto its devices.
					if (networkHeader.loadFromDB) {
            			SQLiteDatabase db=mMyDatabase.getReadableDatabase();
		        		for (SambaDevice sd : networkHeader.sambaItems) {
							String sqlText="select * from remote_samba where DEVADDRESS=? and MACADDRESS=?";
		            		Cursor cursor=db.rawQuery(sqlText,new String[] {networkHeader.MacAddress,sd.MacAddress});
		        			if (cursor.getCount() > 0) {
		        				cursor.moveToFirst();
		        				sd.Account=cursor.getString(cursor.getColumnIndex("ACCOUNT"));
		        				sd.Password=cursor.getString(cursor.getColumnIndex("PASSWORD"));
		        				sd.UIFilter=cursor.getInt(cursor.getColumnIndex("UIFILTER"))==1;
		        				sd.LoadFromDB=true;
		        			}
		            		cursor.close();
		        		}
		        		db.close();
					}
                	// Devices are re-sorted after the merge, so listeners see them ordered by
                	// Displayname.
                	Collections.sort(networkHeader.sambaItems, comparatorSambaDevice);
                	// The first list entry with the same MAC is replaced by this header, usually
                	// the same object, since probes receive their entries from this list.
                	for (NetworkHeader nw : mNetworkHeaderList_BgScanServer) {
                		if (nw.MacAddress.equals(networkHeader.MacAddress)) {
                			mNetworkHeaderList_BgScanServer.set(mNetworkHeaderList_BgScanServer.indexOf(nw), networkHeader);
                			break;
                		}
                	}
					cancelBackgroundProcess(networkHeader,whatScan);
				}
				break;
			// Forwards the probe-start notice to the scanning listener with the current list and
			// tag.
			case SCANRESULT_SCANNING:
				if (mOnBackgroundScanningListener != null)
					mOnBackgroundScanningListener.OnOnBackgroundScanning(mNetworkHeaderList_BgScanServer, networkHeader,whatScan,tag);
				break;
        	}
			super.handleMessage(msg);
        }
    };

    /**
     * Receives the sorted foreground result on the main thread.
     */
    public interface OnNetworkScanCompleteListener {
    	void OnNetworkScanComplete(ArrayList<NetworkHeader> networkHeaderList, int tag);
    }
    
    /**
     * Called for every background probe outcome, and once more for the local header when it is
     * appended or already listed.
     */
    public interface OnBackgroundScanResultListener {
    	void OnBackgroundScanResult(ArrayList<NetworkHeader> networkHeaderList, NetworkHeader result, int whatScan, int tag);
    }

    /**
     * Called when a background probe starts, with SCANRESULT_SCANNING as whatScan.
     */
    public interface OnBackgroundScanningListener {
    	void OnOnBackgroundScanning(ArrayList<NetworkHeader> networkHeaderList, NetworkHeader result, int whatScan, int tag);
    }

    /**
     * Called when the last background probe finishes, or by checkScanResultServerList once no
     * result is pending.
     */
    public interface OnBackgroundScanCompleteListener {
    	void OnBackgroundScanComplete(ArrayList<NetworkHeader> networkHeaderList, int tag);
    }
}
