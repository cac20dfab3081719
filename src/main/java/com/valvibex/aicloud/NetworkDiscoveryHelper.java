/*
 * Finds the user's routers and checks which of them can be reached, then keeps a shared list of
 * NetworkHeader entries up to date. A start call saves the caller's list and runs an AsyncTask
 * that does a multicast device discovery (falling back to the Wi-Fi gateway) and merges the
 * results into that list. The task then starts one NetworkConnectionTask thread per reachable
 * route (local IP, DDNS name or relay tunnel). Each thread posts SCANNING and then SUCCESS or FAIL
 * messages to NetworkConnectionHandler, which updates the header, tracks the running tasks and
 * calls the background-scan listener. Known routers, their ports and saved samba credentials live
 * in the webdav_server and remote_samba SQLite tables.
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

import com.teltario.aswiot.AppGlobalAWSIoTInstance;
import com.teltario.natnl.AppGlobalNatnlInstance;
import com.valvibex.DUTUtil.APP_GET_INFO;
import com.valvibex.DUTUtil.DUTUtil;
import com.valvibex.DUTUtil.DUT_PKT_GET_INFO;
import com.valvibex.aicloud.library.ASUSDUTUtil;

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

public class NetworkDiscoveryHelper {
    private static final String LOG_TAG = "NetworkDiscoveryHelper";
    private final int NETSCAN_WITH_WIFI_WAIT_TIMES = 1000;
    /**
     * Control flags are tested as (ctrlBits & X) == X, so every bit of X must be set.
     * CTRL_BIT_CALLBACK is 3, so it needs both the 1 and 2 bits: a wizard scan sets 0 | 3 = 3 and
     * passes, while a plain background scan leaves 0 and does not.
     */
    private final short CTRL_BIT_CLEAR = 0;
    private final short CTRL_BIT_WITHOUT_LOADDB = 1;
    private final short CTRL_BIT_TRY_DEFAULTIP = 2;
    private final short CTRL_BIT_CALLBACK = 3;
    private final short CTRL_BIT_SCAN_SAMBA = 4;
    /**
     * INITIALIZE is not used here; SCANNING, SUCCESS and FAIL travel as Message.what from the
     * connection threads to NetworkConnectionHandler, which casts them back to short before the
     * switch.
     */
    public static final int SCANRESULT_INITIALIZE = -1;
    public static final int SCANRESULT_SCANNING = 6;
    public static final int SCANRESULT_SUCCESS = 7;
    public static final int SCANRESULT_FAIL = 8;
    /**
     * Static, so every helper instance shares one scan-complete listener; a set call on any
     * instance replaces it for all of them.
     */
    static OnNetworkScanCompleteListener mOnNetworkScanCompleteListener = null;
    private OnBackgroundScanListener mOnBackgroundScanListener = null;
    /**
     * Reset to CLEAR by the constructor and by each start call, so flags from an earlier scan
     * never carry over.
     */
    private short ctrlBits = CTRL_BIT_CLEAR;
    private SambaScanHelper mSambaScanHelper = null;
    /**
     * Holds the caller's list by reference, not a copy: discovery adds headers to it and
     * onPostExecute sorts it in place, so the caller sees every change.
     */
    private ArrayList<NetworkHeader> mNetworkHeaderList = null;
    /**
     * Used as the lock for itself; the handler, stop call and discovery task all synchronize on
     * this list before they iterate or change it.
     */
    private ArrayList<NetworkConnectionTask> mNetworkConnectionTasks = null;
    private Context mContext = null;
    /**
     * Passed to every connection thread and to WebdavResource when a router is probed.
     */
    private String deviceID = "";
    /**
     * Returned unchanged to OnNetworkScanComplete so the caller can tell which request finished.
     */
    private int tag;
    // Main thread only. Worker threads open their own, so one close() does not close it under another.
    private MyDatabase mMyDatabase = null;
    private ASUSDUTUtil mDUTUtil = null;
    /**
     * Orders samba shares by Displayname, ignoring case; a null Displayname would throw during the
     * sort.
     */
    Comparator<SambaDevice> comparatorSambaDevice = new Comparator<SambaDevice>() {
        @Override
        public int compare(SambaDevice s1, SambaDevice s2) {
            return s1.Displayname.compareToIgnoreCase(s2.Displayname);
        }
    };
    /**
     * Orders routers by NickName, ignoring case, for the lists handed to the listeners.
     */
    Comparator<NetworkHeader> comparatorNetworkHeader = new Comparator<NetworkHeader>() {
        public int compare(NetworkHeader n1, NetworkHeader n2) {
            return n1.NickName.compareToIgnoreCase(n2.NickName);
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * created the helper. That is what lets it use mMyDatabase and the listeners without extra
     * locking.
     */
    Handler NetworkConnectionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is always the posting NetworkConnectionTask; a message without one is
            // ignored.
            NetworkConnectionTask task = (NetworkConnectionTask) msg.obj;
            if (task == null)
                return;
            NetworkHeader networkHeader = task.getNetworkHeader();
            if (networkHeader == null)
                return;
            short what = (short) msg.what;
            int scan_type = task.mScanType;// remember NetworkConnectionTask's type
            // A header may have a DDNS task and a tunnel task running at once. The first SUCCESS
            // sets isOnline, and any later SUCCESS for the same header only removes its task from
            // the list.
            switch (what) {
                case SCANRESULT_SUCCESS: {
                    // Already reached through another route, so the contact type set by the first
                    // winner stays as it is.
                    if (networkHeader.isOnline)
                    {
                        cancelNetworkConnectionTask(networkHeader, what);
                    } else
                    {
                        // mScanType is read when the message is handled. A tunnel task that fell
                        // back to DDNS has changed it to SCAN_TYPE_DDNS, so such a success is
                        // recorded as CONTACT_WITH_DDNS.
                        if (scan_type == NetworkConnectionTask.SCAN_TYPE_TUNNEL) {
                            networkHeader.contactType = NetworkHeader.CONTACT_WITH_TUNNEL;
                            networkHeader.contactStatus = 1;
                            Log.d(LOG_TAG, "set outer [" + networkHeader.calleeInfo.AAEDeviceID + "][" +
                                    networkHeader.MacAddress + "] contactType to [CONTACT_WITH_TUNNEL]");
                        } else if (scan_type == NetworkConnectionTask.SCAN_TYPE_DDNS) {
                            networkHeader.contactType = NetworkHeader.CONTACT_WITH_DDNS;
                            networkHeader.contactStatus = 1;
                            Log.d(LOG_TAG, "set outer [" + networkHeader.DDNSname + "][" + networkHeader.MacAddress + "] contactType to [CONTACT_WITH_DDNS]");
                        } else if (scan_type == NetworkConnectionTask.SCAN_TYPE_LOCAL) {
                            networkHeader.contactType = NetworkHeader.CONTACT_WITH_LOCAL;
                            networkHeader.contactStatus = 1;
                            Log.d(LOG_TAG, "set outer [" + MyFunctions.inetNtoA(networkHeader.IPAddress) + "][" + networkHeader.MacAddress + "] contactType to [CONTACT_WITH_LOCAL]");
                        } else {
                            // An unknown scan type is not treated as a success: the task is
                            // dropped and the header stays offline.
                            cancelNetworkConnectionTask(networkHeader, what);
                            super.handleMessage(msg);
                            return;
                        }
                        // contactStatus follows the run: -1 after the reset, 0 once a task is
                        // started, 1 here on success, 2 when every task failed.
                        networkHeader.isOnline = true;
                        // Only headers loaded from the database have saved per-share credentials;
                        // discovered-only headers keep the empty defaults.
                        if (networkHeader.loadFromDB) {
                            SQLiteDatabase db = mMyDatabase.getReadableDatabase();
                            for (SambaDevice sd : networkHeader.sambaItems) {
                                // A saved row is keyed by router MAC plus share MAC. When a row is
                                // found it fills Account, the decrypted Password and the UIFilter
                                // flag (stored as 1 for true).
                                Cursor cursor = db.rawQuery("select * from remote_samba where DEVADDRESS=? and MACADDRESS=?", new String[]{networkHeader.MacAddress, sd.MacAddress});
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    sd.Account = cursor.getString(cursor.getColumnIndex("ACCOUNT"));
                                    sd.Password = MyFunctions.doDecrypt(AppGlobalVariable.getInstance().encryptMethod, cursor.getString(cursor.getColumnIndex("PASSWORD")));
                                    sd.UIFilter = cursor.getInt(cursor.getColumnIndex("UIFILTER")) == 1;
                                    sd.LoadFromDB = true;
                                }
                                cursor.close();
                            }
                            db.close();
                        }
                        // Shares are re-sorted after the merge so the listener always gets them in
                        // display order.
                        Collections.sort(networkHeader.sambaItems, comparatorSambaDevice);
                        // The list entry with the same MAC is replaced by this header object, so
                        // the list keeps whichever instance the task updated. The loop stops at
                        // the first match.
                        for (NetworkHeader temp : mNetworkHeaderList) {
                            if (temp.MacAddress.equals(networkHeader.MacAddress)) {
                                int index = mNetworkHeaderList.indexOf(temp);
                                mNetworkHeaderList.set(index, networkHeader);
                                break;
                            }
                        }
                        // Removing the task here also fires OnResult before the OnScanning update
                        // below.
                        cancelNetworkConnectionTask(networkHeader, what);
                        if (mOnBackgroundScanListener != null)
                            mOnBackgroundScanListener.OnScanning(mNetworkHeaderList, networkHeader);
                    }
                    break;
                }
                // The task is removed first, so the size check below sees only the tasks still
                // running.
                case SCANRESULT_FAIL: {
                    cancelNetworkConnectionTask(networkHeader, what);
                    // The header is touched only when no tasks at all remain in the list, not just
                    // none for this header. While others are still running, the failure shows up
                    // only through OnResult.
                    if (mNetworkConnectionTasks.size() <= 0) {
                        if (networkHeader.isOnline) {
                            if (mOnBackgroundScanListener != null)
                                mOnBackgroundScanListener.OnScanning(mNetworkHeaderList, networkHeader);
                        } else {
                            // No route worked, so the header is marked unreachable with
                            // contactStatus 2.
                            networkHeader.isOnline = false;
                            networkHeader.contactType = NetworkHeader.CONTACT_WITH_NONE;
                            networkHeader.contactStatus = 2;
                            if (mOnBackgroundScanListener != null)
                                mOnBackgroundScanListener.OnScanning(mNetworkHeaderList, networkHeader);
                        }
                    }
                    break;
                }
                // Posted at the start of every run(), so the UI can show that this header is being
                // probed.
                case SCANRESULT_SCANNING: {
                    if (mOnBackgroundScanListener != null)
                        mOnBackgroundScanListener.OnScanning(mNetworkHeaderList, networkHeader);
                    break;
                }
            }
            // Reached for every message value; unknown codes fall through the switch with no
            // effect.
            super.handleMessage(msg);
        }
    };

    /**
     * Removes only the first task whose header MAC matches; with both a DDNS and a tunnel task for
     * one router, the other stays listed. The thread itself is not aborted. OnResult is fired
     * after the lock is released.
     */
    private void cancelNetworkConnectionTask(NetworkHeader networkHeader, int scanResult) {
        synchronized (mNetworkConnectionTasks) {
            for (NetworkConnectionTask task : mNetworkConnectionTasks) {
                if (task.getNetworkHeader().MacAddress.equals(networkHeader.MacAddress)) {
                    mNetworkConnectionTasks.remove(task);
                    break;
                }
            }
        }
        if (mOnBackgroundScanListener != null)
            mOnBackgroundScanListener.OnResult(mNetworkHeaderList, networkHeader);
    }

    /**
     * Static lookup that opens its own MyDatabase, so it can run without a helper instance. It
     * returns null for a null context, a null or empty MAC, or when no webdav_server row has that
     * DEVADDRESS.
     */
    public static NetworkHeader getNetworkHeaderByMacAddress(Context ctxt, String macAddress) {
        NetworkHeader networkHeader = null;

        // Both checks run before the database is opened, so bad input never touches SQLite.
        if (ctxt == null || macAddress == null) {
            return networkHeader;
        }

        if ((macAddress.isEmpty())) {
            return networkHeader;
        }

        // A new MyDatabase is used instead of mMyDatabase, so closing it here cannot close a
        // connection held by another thread.
        MyDatabase myDatabase = new MyDatabase(ctxt);
        SQLiteDatabase db = myDatabase.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from webdav_server where DEVADDRESS=?", new String[]{macAddress});

        // Only the first matching row is read, even if several share the MAC.
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                networkHeader = new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
                networkHeader.DDNSname = cursor.getString(cursor.getColumnIndex("DDNSNAME"));
                networkHeader.MacAddress = cursor.getString(cursor.getColumnIndex("DEVADDRESS"));
                networkHeader.ModelName = cursor.getString(cursor.getColumnIndex("MODELNAME"));
                networkHeader.FWVersion = cursor.getString(cursor.getColumnIndex("FWVERSION"));
                networkHeader.FWExtendno = cursor.getString(cursor.getColumnIndex("FWEXTENDNO"));
                networkHeader.AicloudVersion = cursor.getString(cursor.getColumnIndex("AIVERSION"));
                networkHeader.MaxSharelink = cursor.getString(cursor.getColumnIndex("MAXSHARELINK"));
                networkHeader.NickName = cursor.getString(cursor.getColumnIndex("NICKNAME"));
                networkHeader.HttpType = cursor.getInt(cursor.getColumnIndex("HTTPTYPE"));
                networkHeader.HttpPort = cursor.getInt(cursor.getColumnIndex("HTTPPORT"));
                networkHeader.HttpsPort = cursor.getInt(cursor.getColumnIndex("HTTPSPORT"));
                // The download port is copied from the HTTPS port; no separate column holds it.
                networkHeader.HttpDlPort = networkHeader.HttpsPort;
                networkHeader.Account = cursor.getString(cursor.getColumnIndex("ACCOUNT"));
                networkHeader.Password = MyFunctions.doDecrypt(AppGlobalVariable.getInstance().encryptMethod, cursor.getString(cursor.getColumnIndex("PASSWORD")));
                networkHeader.loadFromDB = true;
                // IPAddress 0 marks "no local address known", which later makes connection probes
                // use DDNSname instead of an IP.
                networkHeader.IPAddress = 0;
            }
        }

        // Cursor and database are closed on every path that reaches here, including when no row
        // matched.
        cursor.close();
        db.close();

        return networkHeader;
    }

    /**
     * Writes the static field, so the listener applies to all helper instances.
     */
    public void setOnNetworkScanCompleteListener(OnNetworkScanCompleteListener listener) {
        NetworkDiscoveryHelper.mOnNetworkScanCompleteListener = listener;
    }

    /**
     * Per instance; it receives the live scan progress from the handler and from samba scan
     * updates.
     */
    public void setOnBackgroundScanListener(OnBackgroundScanListener listener) {
        this.mOnBackgroundScanListener = listener;
    }

    /**
     * Called on the UI thread from onPostExecute with the sorted list and the tag given to the
     * start call.
     */
    public interface OnNetworkScanCompleteListener {
        public void OnNetworkScanComplete(ArrayList<NetworkHeader> networkHeaderList, int type);
    }

    /**
     * All three callbacks get the shared list itself, not a snapshot.
     */
    public interface OnBackgroundScanListener {
        /**
         * Fired on every samba scan result, progress step and completion; it carries only the
         * list.
         */
        public void OnUpdateSambaScanResult(ArrayList<NetworkHeader> mNetworkHeaderList);

        /**
         * Fired when a task starts probing a header and when a header's state settles after a
         * result.
         */
        public void OnScanning(ArrayList<NetworkHeader> mNetworkHeaderList, NetworkHeader networkHeader);

        /**
         * Fired each time a task is removed from the running set, whether it succeeded or failed.
         */
        public void OnResult(ArrayList<NetworkHeader> mNetworkHeaderList, NetworkHeader networkHeader);
    }

    /**
     * Set once in the constructor; discovery returns early when it is null or Wi-Fi is off.
     */
    private WifiManager wifiManager;

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public void free() {
    }

    /**
     * Field initializers, including mSambaScanResultListener, run before this body, so the
     * listener passed to the samba helper below is already built.
     */
    public NetworkDiscoveryHelper(Context context, String deviceID) {
        mContext = context;
        this.deviceID = deviceID;
        mNetworkConnectionTasks = new ArrayList<NetworkConnectionTask>();
        mSambaScanHelper = new SambaScanHelper(mContext);
        mSambaScanHelper.setonSambaScanResultListener(mSambaScanResultListener);
        mMyDatabase = new MyDatabase(mContext);
        // Obtained from the given context; multicast locks and DHCP info for discovery come from
        // it.
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        ctrlBits = CTRL_BIT_CLEAR;
        // init() is called here before any discovery uses mDUTUtil.
        mDUTUtil = new ASUSDUTUtil();
        mDUTUtil.init();
    }

    // Forwards samba scan updates to the background scan listener
    private SambaScanHelper.onSambaScanResultListener mSambaScanResultListener = new SambaScanHelper.onSambaScanResultListener() {
        // The address and names are not used; every event only asks the listener to redraw the
        // whole list.
        @Override
        public void onSambaScanResult(long mDeviceIP, String mDeviceName, String mHostName) {
            if (mOnBackgroundScanListener != null)
                mOnBackgroundScanListener.OnUpdateSambaScanResult(mNetworkHeaderList);
        }

        @Override
        public void onProgress(int percent) {
            if (mOnBackgroundScanListener != null)
                mOnBackgroundScanListener.OnUpdateSambaScanResult(mNetworkHeaderList);
        }

        @Override
        public void onComplete() {
            if (mOnBackgroundScanListener != null)
                mOnBackgroundScanListener.OnUpdateSambaScanResult(mNetworkHeaderList);
        }
    };

    /**
     * Aborts each running thread and empties the task list under the list lock. Threads that are
     * still finishing may yet post a result, which the handler then handles with no task listed.
     */
    public void stopNetworkDiscoveryInBackground() {
        synchronized (mNetworkConnectionTasks) {
            // An explicit Iterator is used so it.remove() can drop entries during the loop without
            // a ConcurrentModificationException.
            for (Iterator<NetworkConnectionTask> it = this.mNetworkConnectionTasks.iterator(); it.hasNext(); ) {
                NetworkConnectionTask task = it.next();
                if (task.isRunning()) {
                    task.abort();
                }
                it.remove();
            }
        }
    }

    /**
     * Stores the caller's list and tag, clears the flags and runs the discovery task. With no
     * callback bit set, results arrive only through the background listener.
     */
    public void startNetworkDiscoveryInBackground(ArrayList<NetworkHeader> networkList, int tag) {
        this.mNetworkHeaderList = networkList;
        this.tag = tag;
        ctrlBits = CTRL_BIT_CLEAR;
        // A fresh AsyncTask is needed for each call because an AsyncTask instance can only be
        // executed once.
        new NetworkDiscoveryTaskInBackground().execute();
    }

    /**
     * Same as the background start, but sets CTRL_BIT_CALLBACK so onPostExecute also calls the
     * static scan-complete listener.
     */
    public void startNetworkDiscoveryForWizard(ArrayList<NetworkHeader> networkList, int tag) {
        this.mNetworkHeaderList = networkList;
        this.tag = tag;
        ctrlBits = CTRL_BIT_CLEAR;
        ctrlBits |= CTRL_BIT_CALLBACK;
        new NetworkDiscoveryTaskInBackground().execute();
    }

    /**
     * Synchronized on the helper, so two discovery tasks never scan at once. It does nothing when
     * Wi-Fi is off, which leaves every fromDiscovery flag false.
     */
    private synchronized void getNetworkDiscoveryResult() {
        if (wifiManager == null)
            return;
        if (!wifiManager.isWifiEnabled())
            return;
        discoverNetwork();
        boolean isFoundAiCloudServer = false;
        // Stops at the first header marked by this discovery; isFoundAiCloudServer ends true only
        // if such a header exists.
        for (NetworkHeader server : mNetworkHeaderList) {
            isFoundAiCloudServer = server.fromDiscovery;
            if (isFoundAiCloudServer) {
                Log.d(LOG_TAG, "The AiCloud server is found and mac is " + server.MacAddress);
                break;
            }
        }
        // The samba scan runs only when device discovery found no router; it is also gated by its
        // own control bit.
        if (!isFoundAiCloudServer)
            discoverSamba();
    }

    /**
     * Returns without scanning unless CTRL_BIT_SCAN_SAMBA (4) is set in ctrlBits.
     */
    private synchronized void discoverSamba() {
        if ((ctrlBits & CTRL_BIT_SCAN_SAMBA) != CTRL_BIT_SCAN_SAMBA)
            return;
        if (mSambaScanHelper == null)
            return;
        Log.d(LOG_TAG, "start discoverSamba...");
        mSambaScanHelper.discoverSamba();
    }

    /**
     * Fills mNetworkHeaderList from device discovery. It tries a multicast discovery first, then a
     * second discovery call, and then the gateway's info on port 80. Every exception is caught and
     * printed, so a failure leaves the list as merged so far.
     */
    private synchronized void discoverNetwork() {
        if (mDUTUtil == null) {
            return;
        }

        try {
            // A multicast lock lets the Wi-Fi stack deliver multicast replies while discovery
            // runs; it is released right after deviceDiscovers returns.
            WifiManager.MulticastLock multiLock = wifiManager.createMulticastLock("MulticastLock");
            multiLock.acquire();

            mDUTUtil.version();
            ArrayList<DUT_PKT_GET_INFO> gDutPktGetInfos = new ArrayList<DUT_PKT_GET_INFO>();
            mDUTUtil.deviceDiscovers(gDutPktGetInfos);

            if (multiLock != null) {
                multiLock.release();
            }

            // A second try with deviceDiscover (a different call from deviceDiscovers) runs only
            // when the first gave no replies.
            if (gDutPktGetInfos.size() <= 0) {
                Log.d(LOG_TAG, "No discovery result and try deviceDiscover again.");
                mDUTUtil.deviceDiscover(gDutPktGetInfos);
            }

            if (gDutPktGetInfos.size() <= 0) {
                Log.d(LOG_TAG, "No discovery result.");
                // As a last resort, the DHCP gateway address is queried directly. A gateway of 0
                // means none is known, and the list then stays empty.
                final DhcpInfo dhcp = wifiManager.getDhcpInfo();
                if (dhcp != null && dhcp.gateway != 0) {
                    String gateway = DUTUtil.inetNtoA(dhcp.gateway);
                    APP_GET_INFO appInfo = new APP_GET_INFO();
                    // A zero return adds the gateway's info. Any other value ends the whole
                    // method, so nothing is merged.
                    int ret = DUTUtil.RT_getInfo(gateway, 80, 0, 0, appInfo);
                    if (ret == 0) {
                        gDutPktGetInfos.add(appInfo.DutPktGetInfo);
                    } else
                        return;
                }
            }

            // Each reply is turned into a header; replies with a zero address are skipped.
            for (DUT_PKT_GET_INFO info : gDutPktGetInfos) {
                String ip_address = MyFunctions.inetNtoA((long) (info.IPAddress));
                if (ip_address.equals("0.0.0.0"))
                    continue;
                // Only bit 0 of ExtendCap is checked: 5 & 1 = 1 keeps the reply, 4 & 1 = 0 drops
                // it.
                boolean HasWebdavInfo = (info.ExtendCap & 1) == 1;
                if (!HasWebdavInfo) {
                    continue;
                }
                NetworkHeader networkHeader = null;
                boolean isFoundMyRecord = false;
                // Matching is by trimmed MAC, so stray spaces on either side do not create a
                // duplicate header.
                for (Iterator<NetworkHeader> it = mNetworkHeaderList.iterator(); it.hasNext(); ) {
                    networkHeader = it.next();
                    isFoundMyRecord = networkHeader.MacAddress.trim().equals(info.MacAddress.trim());
                    if (isFoundMyRecord) {
                        Log.d(LOG_TAG, "Find router from device discovery and update to database...");
                        break;
                    }
                }
                // An unknown router gets a new cloud header with empty credentials and loadFromDB
                // false, added to the caller's list.
                if (!isFoundMyRecord) {
                    networkHeader = new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
                    networkHeader.Account = "";
                    networkHeader.Password = "";
                    networkHeader.loadFromDB = false;
                    mNetworkHeaderList.add(networkHeader);
                }
                // fromDiscovery makes the connection phase probe this header on its local IP
                // instead of DDNS or a tunnel.
                networkHeader.fromDiscovery = true;
                networkHeader.MacAddress = info.MacAddress.trim();
                networkHeader.enableDDNS = info.WebdavInfo.EnableDDNS == 1;
                networkHeader.enableWebdav = info.WebdavInfo.EnableWebDav == 1;
                networkHeader.DDNSname = info.WebdavInfo.HostName;
                networkHeader.ModelName = info.ProductID;
                networkHeader.FWVersion = info.FirmwareVersion;
                // The dotted string goes through reverseIP before inetAtoN, and the result is what
                // inetNtoA later turns back into the probe address.
                ip_address = MyFunctions.reverseIP(ip_address);
                networkHeader.IPAddress = MyFunctions.inetAtoN(ip_address);
                networkHeader.HttpType = info.WebdavInfo.HttpType;
                networkHeader.HttpPort = info.WebdavInfo.HttpPort;
                networkHeader.HttpsPort = info.WebdavInfo.HttpsPort;
                // HttpDlPort is written twice, and both writes give the HTTPS port reported by the
                // device.
                networkHeader.HttpDlPort = networkHeader.HttpsPort;
                networkHeader.WANIPAddress = info.WebdavInfo.WANIPAddr;
                networkHeader.HttpDlPort = info.WebdavInfo.HttpsPort;
                networkHeader.type = NetworkHeader.NETWORK_TYPE_CLOUD;
                networkHeader.contactType = NetworkHeader.CONTACT_WITH_LOCAL;

                // Only routers that are already known get their HTTP and HTTPS ports written back
                // to webdav_server; new ones are not inserted here.
                if (isFoundMyRecord) {
                    SQLiteDatabase db = new MyDatabase(mContext).getWritableDatabase();
                    ContentValues Values = new ContentValues();
                    Values.clear();
                    Values.put("HTTPPORT", networkHeader.HttpPort);
                    Values.put("HTTPSPORT", networkHeader.HttpsPort);
                    db.update("webdav_server", Values, "DEVADDRESS=?", new String[]{networkHeader.MacAddress});
                    db.close();
                    Log.d(LOG_TAG, "Find router from device discovery and update to database...");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One probe thread per route for one header. Its header and scan type ride back to the handler
     * in the result messages, and the handler reads mScanType directly.
     */
    class NetworkConnectionTask extends Thread {
        static final int SCAN_TYPE_DDNS = 0;
        static final int SCAN_TYPE_TUNNEL = 1;
        static final int SCAN_TYPE_LOCAL = 2;

        private NetworkHeader mNetworkHeader = null;
        /**
         * volatile because abort() and destroy() clear it from other threads while run() sets it.
         */
        private volatile boolean mIsRunning = false;
        private String mDeviceID = "";
        /**
         * Can change during run(): a tunnel that the callee check answers with 11 switches it to
         * SCAN_TYPE_DDNS before the handler reads it.
         */
        private int mScanType = SCAN_TYPE_DDNS;

        /**
         * The thread starts itself at the end of the constructor, so callers must not call start()
         * again; a second start() throws IllegalThreadStateException.
         */
        public NetworkConnectionTask(int type, NetworkHeader header, String ID) {
            super();
            // The thread is named after DDNSname; Thread.setName throws NullPointerException for
            // null, so the header must have a non-null DDNSname.
            this.setName(header.DDNSname);
            mNetworkHeader = header;
            mDeviceID = ID;
            mScanType = type;
            this.start();
        }

        public NetworkHeader getNetworkHeader() {
            return mNetworkHeader;
        }

        public boolean isRunning() {
            return mIsRunning;
        }

        /**
         * The interrupt makes a pending Thread.sleep in the tunnel wait loops throw. The outer
         * catch takes it, and run() then posts its current result, normally FAIL.
         */
        public synchronized void abort() {
            mIsRunning = false;
            this.interrupt();
        }

        /**
         * Builds the same address run() probed for this scan type, then asks the WebDAV server for
         * router info. It returns true only when getRouterInfo completes without an exception. Any
         * failure, including a null Account, is caught and gives false.
         */
        private boolean tryAiCloudConnection(NetworkHeader header, String deviceID, int scan_type) {
            if (header == null)
                return false;
            boolean ret = false;
            String destUrl = "";
            try {
                String protocol = "http://";
                boolean isUseHttps = NetworkHeader.isUseHttps(header);
                String account = header.Account;
                String password = header.Password;

                // An unknown scan type leaves destUrl empty, and building the URL then fails into
                // the catch, giving false.
                if (scan_type == NetworkConnectionTask.SCAN_TYPE_LOCAL) {
                    protocol = isUseHttps ? "https://" : "http://";
                    destUrl = protocol + MyFunctions.inetNtoA(header.IPAddress) + ":" + Integer.toString(isUseHttps ? header.HttpsPort : header.HttpPort);
                } else if (scan_type == NetworkConnectionTask.SCAN_TYPE_DDNS) {
                    protocol = isUseHttps ? "https://" : "http://";
                    String name = header.DDNSname;
                    // When IPAddress is 0, the host is whatever ddnsQuery returns for DDNSname;
                    // otherwise DDNSname is used as it stands.
                    if (header.IPAddress == 0)
                        name = MyFunctions.ddnsQuery(header.DDNSname);
                    destUrl = protocol + name + ":" + Integer.toString(isUseHttps ? header.HttpsPort : header.HttpPort);
                } else if (scan_type == NetworkConnectionTask.SCAN_TYPE_TUNNEL) {
                    protocol = isUseHttps ? "https://" : "http://";
                    // Tunnel traffic goes to the loopback address on the local port that
                    // calleeInfo.lport holds for HTTPS or HTTP.
                    destUrl = protocol + "127.0.0.1" + ":" + Integer.toString(isUseHttps ? header.calleeInfo.lport[NetworkHeader.PORT_HTTPS] : header.calleeInfo.lport[NetworkHeader.PORT_HTTP]);
                }

                HttpURL url = null;
                if (isUseHttps) {
                    // acceptCert is always given the router's HTTPS port, even for a tunnel, where
                    // the URL uses the local port.
                    MyFunctions.acceptCert(header.HttpsPort);
                    url = new HttpsURL(destUrl);
                } else
                    url = new HttpURL(destUrl);

                // Credentials are attached only when the account is not blank after trimming.
                if (account.trim().length() > 0) {
                    url.setUserinfo(account, password);
                }
                WebdavResource base = new WebdavResource(url, "/", NetworkDiscoveryHelper.this.deviceID);
                AsusRouterInfo routerInfo = new AsusRouterInfo();
                try {
                    // The finally block closes the resource even when getRouterInfo throws, and
                    // the exception still reaches the outer catch.
                    base.getRouterInfo(routerInfo);
                } finally {
                    base.close();
                }
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
            return ret;
        }

        /**
         * A new Message carries this task as obj, so the handler can read both the header and the
         * current scan type.
         */
        private void sendScanResultMessage(int scanResult) {
            Message msg = new Message();
            msg.what = scanResult;
            msg.obj = this;
            NetworkConnectionHandler.sendMessage(msg);
        }
        /**
         * Overrides Thread.destroy only to clear the running flag; unlike abort() it does not
         * interrupt the thread.
         */
        public void destroy() {
            mIsRunning = false;
        }
        /**
         * Posts SCANNING first, then exactly one final result. The early-exit paths in the tunnel
         * branch send FAIL themselves and return before the last send. Any exception ends in the
         * catch and leaves scanResult at its last value, FAIL unless success was already set.
         */
        public void run() {
            mIsRunning = true;
            int scanResult = SCANRESULT_FAIL;
            sendScanResultMessage(SCANRESULT_SCANNING);
            try {
                boolean isConnectionSuccess = false;
                // Local probe: an HTTP reachability check with timeout argument 5000, then the
                // AiCloud check only for headers not found by this discovery.
                if (mScanType == SCAN_TYPE_LOCAL) {
                    boolean isUseHttps = NetworkHeader.isUseHttps(mNetworkHeader);
                    String destIP = MyFunctions.inetNtoA(mNetworkHeader.IPAddress);
                    int port = isUseHttps ? mNetworkHeader.HttpsPort : mNetworkHeader.HttpPort;
                    String destUrl = (isUseHttps ? "https://" : "http://") + destIP + ":" + Integer.toString(port);
                    HttpURL url = null;
                    if (isUseHttps) {
                        url = new HttpsURL(destUrl);
                    } else {
                        url = new HttpURL(destUrl);
                    }
                    isConnectionSuccess = MyFunctions.tryHttpConnection(url, 5000);
                    if (isConnectionSuccess) {
                        // Discovered headers skip the router-info check because their ports and
                        // address came straight from the device's reply.
                        if (!mNetworkHeader.fromDiscovery) {
                            isConnectionSuccess = tryAiCloudConnection(mNetworkHeader, mDeviceID, mScanType);//test ability of aicloud server.
                        }
                        if (isConnectionSuccess)
                            scanResult = SCANRESULT_SUCCESS;
                    }
                } else if (mScanType == SCAN_TYPE_DDNS) {
                    boolean isUseHttps = NetworkHeader.isUseHttps(mNetworkHeader);
                    String destIP = mNetworkHeader.DDNSname;
                    // Same host rule as tryAiCloudConnection: ddnsQuery is used only while
                    // IPAddress is 0.
                    if (mNetworkHeader.IPAddress == 0)
                        destIP = MyFunctions.ddnsQuery(mNetworkHeader.DDNSname);
                    String destUrl = (isUseHttps ? "https://" : "http://") + destIP + ":" + Integer.toString(isUseHttps ? mNetworkHeader.HttpsPort : mNetworkHeader.HttpPort);
                    HttpURL url = null;
                    if (isUseHttps) {
                        url = new HttpsURL(destUrl);
                    } else {
                        url = new HttpURL(destUrl);
                    }
                    isConnectionSuccess = MyFunctions.tryHttpConnection(url, 5000);//test with ddns
                    // If destIP is shorter than 13 characters, substring throws; the catch then
                    // ends the run with FAIL.
                    if (!isConnectionSuccess) {
                        // strip the 13-character domain suffix and resolve the name through ns1
                        destIP = MyFunctions.ns1Query(destIP.substring(0, destIP.length() - 13));
                        destUrl = (isUseHttps ? "https://" : "http://") + destIP + ":" + Integer.toString(isUseHttps ? mNetworkHeader.HttpsPort : mNetworkHeader.HttpPort);
                        if (isUseHttps) {
                            url = new HttpsURL(destUrl);
                        } else {
                            url = new HttpURL(destUrl);
                        }
                        isConnectionSuccess = MyFunctions.tryHttpConnection(url, 5000);//test with ns1
                        // A name that works through ns1 replaces DDNSname in memory and in
                        // webdav_server, so later scans try it first.
                        if (isConnectionSuccess) {
                            mNetworkHeader.DDNSname = destIP;
                            SQLiteDatabase db = new MyDatabase(mContext).getWritableDatabase();
                            ContentValues Values = new ContentValues();
                            Values.clear();
                            Values.put("DDNSNAME", mNetworkHeader.DDNSname);
                            db.update("webdav_server", Values, "DEVADDRESS=?", new String[]{mNetworkHeader.MacAddress});
                            db.close();
                        }
                    }
                    // Reachability alone is not enough; success also needs the router-info request
                    // to complete.
                    if (isConnectionSuccess) {
                        isConnectionSuccess = tryAiCloudConnection(mNetworkHeader, mDeviceID, mScanType);//test ability of aicloud server.
                        if (isConnectionSuccess)
                            scanResult = SCANRESULT_SUCCESS;
                    }
                } else if (mScanType == SCAN_TYPE_TUNNEL) {
                    // These callee values are read once. The endpoint and client ID are read again
                    // after a certificate download changes them on the header.
                    String callee_AAEDeviceID = mNetworkHeader.calleeInfo.AAEDeviceID;
                    String callee_cusid = mNetworkHeader.calleeInfo.cusid;
                    String callee_user_ticket = mNetworkHeader.calleeInfo.user_ticket;
                    String callee_user_refreshTicket = mNetworkHeader.calleeInfo.refreshTicket;
                    String callee_AWSEndpoint = mNetworkHeader.mAWSIoTEndpoint;
                    String callee_AWSClientId = mNetworkHeader.mAWSIoTClientId;
                    boolean isAWSPrepared = false;
                    // The ticket refresh and IoT set-up run only when both the customer id and
                    // refresh ticket are non-empty. Otherwise the code goes straight to the callee
                    // state check.
                    if (!callee_cusid.isEmpty() && !callee_user_refreshTicket.isEmpty()) {
                        AppGlobalNatnlInstance appGlobalNatnlInstance = AppGlobalNatnlInstance.getInstance();
                        AppGlobalAWSIoTInstance appGlobalAWSIoTInstance = AppGlobalAWSIoTInstance.getInstance();
                        appGlobalNatnlInstance.changeServerByOAuthType(mNetworkHeader.calleeInfo.oauthType);//choose which server of tunnel
                        String device_id = appGlobalNatnlInstance.getMyMD5HashDeviceID();

                        HashMap<String, String> result = new HashMap<String, String>();
                        // A status of 0 with a non-empty "userticket" replaces the stored ticket;
                        // other outcomes keep the old one.
                        int statusCode = appGlobalNatnlInstance.queryDMUserTicketByRefreshTicket(callee_cusid, callee_user_ticket, callee_user_refreshTicket, device_id, result);
                        if (statusCode == 0) {
                            String updated_user_ticket = result.get("userticket");
                            if (!updated_user_ticket.isEmpty()) {
                                mNetworkHeader.calleeInfo.user_ticket = updated_user_ticket;
                            }
                        }

                        // A new certificate is fetched when the endpoint or client ID is blank or
                        // no certificate is stored for this AAEDeviceID.
                        if (callee_AWSEndpoint.equals("") || callee_AWSClientId.equals("")
                                || !appGlobalAWSIoTInstance.hasCertificate(callee_AAEDeviceID)) {
                            // On failure the thread posts FAIL and returns here, so the final send
                            // at the end of run() is skipped.
                            boolean bRt = xxgetAWSCertificate(mNetworkHeader);
                            if (!bRt) {
                                Log.d(LOG_TAG, "fail to download awsiot certificate.");
                                mNetworkHeader.isTunnelEnabledThroughAWSIoT = false;
                                scanResult = SCANRESULT_FAIL;
                                sendScanResultMessage(scanResult);
                                mIsRunning = false;
                                return;
                            }
                            Log.d(LOG_TAG, "Connect awsiot server.");
                            Log.d(LOG_TAG, "Connect awsiot, mAWSIoTEndpoint="+callee_AWSEndpoint+", AAEDeviceID="+callee_AAEDeviceID+", mAWSIoTClientId="+callee_AWSClientId);
                            // The local copies are refreshed from the header, which
                            // xxgetAWSCertificate has just updated, before they are saved and used
                            // to connect.
                            callee_AWSEndpoint = mNetworkHeader.mAWSIoTEndpoint;
                            callee_AWSClientId = mNetworkHeader.mAWSIoTClientId;
                            SQLiteDatabase db = new MyDatabase(mContext).getWritableDatabase();
                            ContentValues Values = new ContentValues();
                            Values.clear();
                            Values.put("AWSIOTENDPOINT", callee_AWSEndpoint);
                            Values.put("AWSIOTCLIENTID", callee_AWSClientId);
                            db.update("webdav_server", Values, "DEVADDRESS=?",
                                    new String[]{mNetworkHeader.MacAddress});
                            db.close();

                            // Disconnecting first makes the connect use the new endpoint and
                            // certificate instead of an older session.
                            appGlobalAWSIoTInstance.disconnect();
                            appGlobalAWSIoTInstance.connect(callee_AWSEndpoint, callee_AAEDeviceID, callee_AWSClientId);
                        }

                        // isAWSPrepared is never changed in run(), so this block runs whenever the
                        // credential branch above is entered.
                        if (!isAWSPrepared) {
                            boolean bConnected = false;
                            // i runs from 0 to 10, giving up to 11 connection checks. A check that
                            // fails calls connect again and sleeps 1000 ms, so the wait is about
                            // 11 seconds at most.
                            for (short i = 0; i <= 10; i++) {
                                if (appGlobalAWSIoTInstance.isConnected()) {
                                    bConnected = xxenableTunnelThroughAWSIoT(mNetworkHeader);
                                    break;
                                }
                                appGlobalAWSIoTInstance.connect(callee_AWSEndpoint, callee_AAEDeviceID, callee_AWSClientId);
                                Thread.sleep(1000);
                            }
                            if (!bConnected) {
                                Log.d(LOG_TAG, "fail to connect awsiot server.");
                                mNetworkHeader.isTunnelEnabledThroughAWSIoT = false;
                                scanResult = SCANRESULT_FAIL;
                                sendScanResultMessage(scanResult);
                                mIsRunning = false;
                                return;
                            }
                            // i runs from 0 to 15, so the header flag is polled up to 16 times,
                            // 1000 ms apart, before FAIL is sent.
                            int WaitEnableStatusTimes = 15;
                            boolean bWaitEnableStatus = false;
                            for (short i = 0; i <= WaitEnableStatusTimes; i++) {
                                if (mNetworkHeader.checkTunnelEnabledThroughAWSIoT) {
                                    mNetworkHeader.isTunnelEnabledThroughAWSIoT = true;
                                    bWaitEnableStatus = true;
                                    break;
                                }
                                Thread.sleep(1000);
                            }
                            if (!bWaitEnableStatus) {
                                Log.d(LOG_TAG, "getTunnelDiscoveryStatus: fail to enable device tunnel.");
                                mNetworkHeader.isTunnelEnabledThroughAWSIoT = false;
                                scanResult = SCANRESULT_FAIL;
                                sendScanResultMessage(scanResult);
                                mIsRunning = false;
                                return;
                            }
                        }
                    }
                    // Runs for every tunnel task, with or without the IoT steps. A result of 0
                    // builds the tunnel, 11 falls back to DDNS, and any other value leaves the
                    // result at FAIL.
                    int build_result = AppGlobalNatnlInstance.getInstance().checkCalleeStateByAAE(mNetworkHeader.calleeInfo);
                    if (build_result == 0) {
                        // The tunnel is built first; isTunnelExist then confirms it for this
                        // AAEDeviceID before the loopback probe.
                        AppGlobalNatnlInstance.getInstance().tunnelBuild(mNetworkHeader.calleeInfo);
                        boolean isTunnelExist = AppGlobalNatnlInstance.getInstance().isTunnelExist(mNetworkHeader.calleeInfo.AAEDeviceID);
                        isConnectionSuccess = false;
                        if (isTunnelExist) {
                            boolean isUseHttps = NetworkHeader.isUseHttps(mNetworkHeader);
                            // The probe goes through the tunnel's local port on the loopback
                            // address, picked by HTTPS or HTTP like the other routes.
                            String destUrl = (isUseHttps ? "https://" : "http://") + "127.0.0.1" + ":" + Integer.toString(isUseHttps ? mNetworkHeader.calleeInfo.lport[NetworkHeader.PORT_HTTPS] : mNetworkHeader.calleeInfo.lport[NetworkHeader.PORT_HTTP]);
                            HttpURL url = null;
                            if (isUseHttps) {
                                url = new HttpsURL(destUrl);
                            } else {
                                url = new HttpURL(destUrl);
                            }
                            isConnectionSuccess = MyFunctions.tryHttpConnection(url, 5000);
                        }
                        if (isConnectionSuccess) {
                            isConnectionSuccess = tryAiCloudConnection(mNetworkHeader, mDeviceID, mScanType);//test ability of aicloud server.
                        }
                        if (isConnectionSuccess) {
                            scanResult = SCANRESULT_SUCCESS;
                        }
                    } else if (build_result == 11) {
                        if (!mNetworkHeader.calleeInfo.ddns_name.equals(""))
                            mNetworkHeader.DDNSname = mNetworkHeader.calleeInfo.ddns_name;
                        // mScanType is switched so that tryAiCloudConnection below and the handler
                        // both treat this run as a DDNS probe.
                        mScanType = SCAN_TYPE_DDNS;
                        boolean isUseHttps = NetworkHeader.isUseHttps(mNetworkHeader);
                        String destIP = mNetworkHeader.DDNSname;
                        if (mNetworkHeader.IPAddress == 0)
                            destIP = MyFunctions.ddnsQuery(mNetworkHeader.DDNSname);
                        String destUrl = (isUseHttps ? "https://" : "http://") + destIP + ":" + Integer.toString(isUseHttps ? mNetworkHeader.HttpsPort : mNetworkHeader.HttpPort);
                        HttpURL url = null;
                        if (isUseHttps) {
                            url = new HttpsURL(destUrl);
                        } else {
                            url = new HttpURL(destUrl);
                        }
                        isConnectionSuccess = MyFunctions.tryHttpConnection(url, 5000);//test with ddns
                        if (isConnectionSuccess) {
                            isConnectionSuccess = tryAiCloudConnection(mNetworkHeader, mDeviceID, mScanType);//test ability of aicloud server.
                            if (isConnectionSuccess)
                                scanResult = SCANRESULT_SUCCESS;
                        }
                    }
                }
            } catch (Exception e) {
                // Covers interrupts from abort(), substring errors and any library failure; each
                // still ends with a result message.
                e.printStackTrace();
            }
            // mIsRunning is cleared after the final message is queued, so isRunning() can still be
            // true briefly after the result is posted.
            sendScanResultMessage(scanResult);
            mIsRunning = false;
        }
    }

    /**
     * Runs one full scan. It aborts and clears old tasks, clears the discovery marks, runs device
     * discovery, then starts probe threads for each cloud header. doInBackground only starts the
     * threads; their results arrive later through the handler.
     */
    class NetworkDiscoveryTaskInBackground extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Every earlier thread is aborted and dropped before new ones start, so results from a
            // previous scan no longer match a listed task.
            synchronized (mNetworkConnectionTasks) {
                for (NetworkConnectionTask task : mNetworkConnectionTasks) {
                    if (task.isRunning()) {
                        task.abort();
                    }
                }
                mNetworkConnectionTasks.clear();
            }
            Log.d(LOG_TAG, "start " + "getNetworkDiscoveryResult...");
            // fromDiscovery is cleared first so that only routers answering this discovery get
            // local probes.
            if (mNetworkHeaderList.size() > 0) {
                synchronized (mNetworkConnectionTasks) {
                    for (NetworkHeader networkHeader : mNetworkHeaderList) {
                        if (networkHeader.type != NetworkHeader.NETWORK_TYPE_CLOUD)
                            continue;
                        networkHeader.fromDiscovery = false;
                    }
                }
            }
            // Device discovery may add new headers to mNetworkHeaderList, so the task loop below
            // sees them.
            getNetworkDiscoveryResult();
            if (mNetworkHeaderList.size() > 0) {
                synchronized (mNetworkConnectionTasks) {
                    for (NetworkHeader networkHeader : mNetworkHeaderList) {
                        if (networkHeader.type != NetworkHeader.NETWORK_TYPE_CLOUD)
                            continue;
                        // Every cloud header restarts as offline with no contact, and
                        // contactStatus -1 stays only if no task is started for it.
                        networkHeader.isOnline = false;
                        networkHeader.contactType = NetworkHeader.CONTACT_WITH_NONE;
                        networkHeader.contactStatus = -1;
                        // A discovered header is probed only locally, and only when discovery gave
                        // it a non-zero address.
                        if (networkHeader.fromDiscovery) {
                            if (networkHeader.IPAddress != 0) {
                                networkHeader.contactStatus = 0;
                                NetworkConnectionTask task = new NetworkConnectionTask(NetworkConnectionTask.SCAN_TYPE_LOCAL, networkHeader, deviceID);
                                mNetworkConnectionTasks.add(task);
                            }
                        } else {
                            // Routers not found locally are tried remotely only when remote
                            // connection is enabled. They can get both a DDNS task and a tunnel
                            // task.
                            if (networkHeader.enableRemoteConnection)  //doesn't setup remote connection, don't try to connect.
                            {
                                if (!"".equals(networkHeader.DDNSname)) {
                                    networkHeader.contactStatus = 0;
                                    NetworkConnectionTask task = new NetworkConnectionTask(NetworkConnectionTask.SCAN_TYPE_DDNS, networkHeader, deviceID);
                                    mNetworkConnectionTasks.add(task);
                                }
                                // IPAddress is cleared for tunnel-capable routers. The DDNS task
                                // just started reads it from its own thread, so the ddnsQuery
                                // branch may or may not apply to it.
                                if (networkHeader.calleeInfo.AAESupport) {
                                    networkHeader.IPAddress = 0;
                                    networkHeader.contactStatus = 0;
                                    NetworkConnectionTask task = new NetworkConnectionTask(NetworkConnectionTask.SCAN_TYPE_TUNNEL, networkHeader, deviceID);
                                    mNetworkConnectionTasks.add(task);
                                }
                            }
                        }
                    }
                }
            }
            return "doInBackground";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns, while probe threads may still be
            // changing the headers.
            Collections.sort(mNetworkHeaderList, comparatorNetworkHeader);
            for (NetworkHeader n : mNetworkHeaderList) {
                Collections.sort(n.sambaItems, comparatorSambaDevice);
            }
            // The static listener is called only for wizard scans; see the control flag values for
            // the bit test.
            if (mOnNetworkScanCompleteListener != null && ((ctrlBits & CTRL_BIT_CALLBACK) == CTRL_BIT_CALLBACK))
                mOnNetworkScanCompleteListener.OnNetworkScanComplete(mNetworkHeaderList, tag);
            super.onPostExecute(result);
        }
    }

    /**
     * Older full scan. It loads every saved router, runs device discovery, then probes each saved
     * router over WebDAV in this background thread. It refreshes the router's details and rebuilds
     * its share list from the server's resources.
     */
    class NetworkDiscoveryTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // CTRL_BIT_WITHOUT_LOADDB (1) skips the load. onPreExecute runs on the UI thread,
            // which is why it may use mMyDatabase.
            if ((ctrlBits & CTRL_BIT_WITHOUT_LOADDB) == CTRL_BIT_WITHOUT_LOADDB)
                return;
            // Rows are appended to the caller's list without checking MACs, so saved routers
            // already in the list would appear twice.
            SQLiteDatabase db = mMyDatabase.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from webdav_server", null);
            while (cursor.moveToNext()) {
                NetworkHeader networkHeader = new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
                networkHeader.DDNSname = cursor.getString(cursor.getColumnIndex("DDNSNAME"));
                networkHeader.MacAddress = cursor.getString(cursor.getColumnIndex("DEVADDRESS"));
                networkHeader.ModelName = cursor.getString(cursor.getColumnIndex("MODELNAME"));
                networkHeader.FWVersion = cursor.getString(cursor.getColumnIndex("FWVERSION"));
                networkHeader.AicloudVersion = cursor.getString(cursor.getColumnIndex("AIVERSION"));
                networkHeader.MaxSharelink = cursor.getString(cursor.getColumnIndex("MAXSHARELINK"));
                networkHeader.FWExtendno = cursor.getString(cursor.getColumnIndex("FWEXTENDNO"));
                networkHeader.NickName = cursor.getString(cursor.getColumnIndex("NICKNAME"));
                networkHeader.HttpType = cursor.getInt(cursor.getColumnIndex("HTTPTYPE"));
                networkHeader.HttpPort = cursor.getInt(cursor.getColumnIndex("HTTPPORT"));
                networkHeader.HttpsPort = cursor.getInt(cursor.getColumnIndex("HTTPSPORT"));
                networkHeader.HttpDlPort = networkHeader.HttpsPort;
                networkHeader.Account = cursor.getString(cursor.getColumnIndex("ACCOUNT"));
                networkHeader.Password = MyFunctions.doDecrypt(AppGlobalVariable.getInstance().encryptMethod, cursor.getString(cursor.getColumnIndex("PASSWORD")));
                networkHeader.loadFromDB = true;
                // IPAddress 0 makes the probe below use DDNSname unless discovery fills in a local
                // address first.
                networkHeader.IPAddress = 0;
                networkHeader.contactType = NetworkHeader.CONTACT_WITH_LOCAL;
                mNetworkHeaderList.add(networkHeader);
            }
            cursor.close();
            db.close();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Discovery runs before probing, so a saved router found on the local network gets its
            // local IP and reported ports.
            getNetworkDiscoveryResult();
            for (NetworkHeader networkHeader : mNetworkHeaderList) {
                if (networkHeader.type != NetworkHeader.NETWORK_TYPE_CLOUD)
                    continue;
                // Only routers loaded from the database are probed; discovered-only headers are
                // left as discovery set them.
                if (!networkHeader.loadFromDB)
                    continue;
                AsusRouterInfo routerInfo = new AsusRouterInfo();
                try {
                    boolean isUseHttps = NetworkHeader.isUseHttps(networkHeader);
                    String destUrl = "";
                    HttpURL url = null;
                    if (isUseHttps) {
                        destUrl = "https://" + ((networkHeader.IPAddress != 0) ? MyFunctions.inetNtoA(networkHeader.IPAddress) : networkHeader.DDNSname) + ":" + Integer.toString(networkHeader.HttpsPort) + "/";
                        url = new HttpsURL(destUrl);
                    } else {
                        destUrl = "http://" + ((networkHeader.IPAddress != 0) ? MyFunctions.inetNtoA(networkHeader.IPAddress) : networkHeader.DDNSname) + ":" + Integer.toString(networkHeader.HttpPort) + "/";
                        url = new HttpURL(destUrl);
                    }
                    // An unreachable router is skipped without changing its state, so it stays
                    // offline.
                    if (!MyFunctions.tryHttpConnection(url, 5000))
                        continue;
                    if (!networkHeader.Account.isEmpty())
                        url.setUserinfo(networkHeader.Account, networkHeader.Password);
                    // acceptCert must come before the WebDAV connection for HTTPS, as the inline
                    // note says.
                    if (url instanceof HttpsURL)
                        MyFunctions.acceptCert(networkHeader.HttpsPort);//fix HttpsURLConnectImpl error.
                    // The try/finally below closes this resource however the steps inside end.
                    WebdavResource base = new WebdavResource(url, deviceID, 0, 0);
                    try {
                    // A depth-1 PROPFIND lists the router's top-level resources, which
                    // listWebdavResources returns later.
                    base.propfindMethod(1);
                    base.getRouterInfo(routerInfo);
                    // A saved nickname is kept; only a blank one is replaced by the name the
                    // server reports.
                    if (networkHeader.NickName.trim().length() <= 0)
                        networkHeader.NickName = base.ASUSDEVNAME;
                    networkHeader.ModelName = routerInfo.modalname;
                    networkHeader.FWVersion = routerInfo.version;
                    networkHeader.AicloudVersion = routerInfo.aicloud_version;
                    networkHeader.MaxSharelink = routerInfo.max_sharelink;
                    networkHeader.UsedSharelink = routerInfo.used_sharelink;
                    networkHeader.FWExtendno = routerInfo.extendno;
                    // The HTTP port reported by the server replaces the saved one and is written
                    // back below.
                    networkHeader.HttpPort = Integer.parseInt(routerInfo.http_port);
                    networkHeader.isOnline = true;
                    SQLiteDatabase db = new MyDatabase(mContext).getWritableDatabase();
                    ContentValues Values = new ContentValues();
                    Values.clear();
                    Values.put("DDNSNAME", networkHeader.DDNSname);
                    Values.put("MODELNAME", networkHeader.ModelName);
                    Values.put("FWVERSION", networkHeader.FWVersion);
                    Values.put("AIVERSION", networkHeader.AicloudVersion);
                    Values.put("MAXSHARELINK", networkHeader.MaxSharelink);
                    Values.put("FWEXTENDNO", networkHeader.FWExtendno);
                    Values.put("NICKNAME", networkHeader.NickName);
                    Values.put("HTTPTYPE", networkHeader.HttpType);
                    Values.put("HTTPPORT", networkHeader.HttpPort);
                    Values.put("HTTPSPORT", networkHeader.HttpsPort);
                    db.update("webdav_server", Values, "DEVADDRESS=?", new String[]{networkHeader.MacAddress});
                    db.close();
                    // Each top-level WebDAV resource becomes one SambaDevice added to this header.
                    WebdavResource[] member = base.listWebdavResources();
                    db = new MyDatabase(mContext).getReadableDatabase();
                    for (int i_disk = 0; i_disk < member.length; i_disk++) {
                        SambaDevice sd = new SambaDevice();
                        // USB disks get an all-zero MAC so their saved credentials can still be
                        // found by router MAC plus that fixed value.
                        sd.MacAddress = member[i_disk].getGetType().trim().equals("usbdisk") ? "00:00:00:00:00:00" : member[i_disk].getGetMac(); //the format of UI is XX:XX:XX:XX:XX:XX
                        sd.AuthBSSID = "";
                        sd.Account = "";
                        sd.Password = "";
                        sd.UIFilter = false;
                        sd.Displayname = member[i_disk].getDisplayName();
                        sd.Hostname = MyFunctions.getWdvHrefPath(member[i_disk].getHref());
                        sd.IPAddress = 0;
                        sd.IsOnline = member[i_disk].getGetOnLine().trim().equals("1");
                        sd.IsAiDisk = member[i_disk].getGetType().trim().equals("usbdisk");
                        sd.LoadFromDB = false;
                        sd.Parent = networkHeader;
                        sd.NetworkHeader = null;
                        // Same credential lookup as in the handler: a matching row fills Account,
                        // the decrypted Password and UIFilter.
                        Cursor cursor = db.rawQuery("select * from remote_samba where DEVADDRESS=? and MACADDRESS=?", new String[]{networkHeader.MacAddress, sd.MacAddress});
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            sd.Account = cursor.getString(cursor.getColumnIndex("ACCOUNT"));
                            sd.Password = MyFunctions.doDecrypt(AppGlobalVariable.getInstance().encryptMethod, cursor.getString(cursor.getColumnIndex("PASSWORD")));
                            sd.UIFilter = cursor.getInt(cursor.getColumnIndex("UIFILTER")) == 1;
                            sd.LoadFromDB = true;
                        }
                        cursor.close();
                        networkHeader.add(sd);
                    }
                    db.close();
                    networkHeader.isOnline = true;
                    } finally {
                        base.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
            }
            return "doInBackground";
        }

        @Override
        protected void onPostExecute(String result) {
            // Unlike the wizard path, this always calls the static listener when one is set,
            // whatever the control bits are.
            Collections.sort(mNetworkHeaderList, comparatorNetworkHeader);
            for (NetworkHeader n : mNetworkHeaderList) {
                Collections.sort(n.sambaItems, comparatorSambaDevice);
            }
            if (mOnNetworkScanCompleteListener != null)
                mOnNetworkScanCompleteListener.OnNetworkScanComplete(mNetworkHeaderList, tag);
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the IoT certificate for the callee with its customer id and user ticket. On status 0
     * it stores the endpoint and client ID on the header and saves the key pair under AAEDeviceID.
     * It returns true only for status 0.
     */
    private boolean xxgetAWSCertificate(NetworkHeader mNetworkHeader) { //AWS IoT Certificate.
        boolean ret = false;
        if (mNetworkHeader == null)
            return ret;
        String mAAEDeviceID = mNetworkHeader.calleeInfo.AAEDeviceID;
        String cusid = mNetworkHeader.calleeInfo.cusid;
        String ticket = mNetworkHeader.calleeInfo.user_ticket;

        AppGlobalAWSIoTInstance appGlobalAWSIoTInstance = AppGlobalAWSIoTInstance.getInstance();
        HashMap<String, String> result = new HashMap<String, String>();
        // The result map is filled by the call; on a non-zero status nothing from it is used.
        int CertificateStatusCode = AppGlobalNatnlInstance.getInstance().getAWSCertificate(cusid, ticket, result);
        if (CertificateStatusCode == 0) {
            String AWSIotEndpoint = result.get("awsiotendpoint");
            String Certificate = result.get("certificate");
            String PrivateKey = result.get("privatekey");

            String AWSIoTClientId = result.get("deviceid");
            mNetworkHeader.mAWSIoTEndpoint = AWSIotEndpoint;
            // The client ID joins the customer id and the returned device id: "c1" and "d9" give
            // "c1d9".
            mNetworkHeader.mAWSIoTClientId = cusid + AWSIoTClientId;

            // Saved under AAEDeviceID, which is the key run() checks with hasCertificate.
            appGlobalAWSIoTInstance.updateCertificate(mAAEDeviceID, PrivateKey, Certificate);
            ret = true;
        }
        result.clear();
        return ret;
    }

    /**
     * Asks the device to open its tunnel over an already connected IoT session. It returns false
     * only when there is no connection or the client ID is empty.
     */
    public boolean xxenableTunnelThroughAWSIoT(NetworkHeader mNetworkHeader) {
        if (mNetworkHeader == null)
            return false;
        try {
            AppGlobalAWSIoTInstance appGlobalAWSIoTInstance = AppGlobalAWSIoTInstance.getInstance();
            if (!appGlobalAWSIoTInstance.isConnected())
                return false;
            // The client ID from the header is used as the device id in both topic names.
            String AAEDeviceID = mNetworkHeader.getAWSIoTClientId();
            if (AAEDeviceID.isEmpty())
                return false;
            String topic = "asus/" + AAEDeviceID + "/RemoteConnection";
            String message = "{\"tunnel_enable\": 1}";
            // The enable request is published at QoS 1 on the device's RemoteConnection topic.
            appGlobalAWSIoTInstance.publish(topic, message, 1);
            // Subscribing to the device shadow's RemoteConnection update topic at QoS 0 is how the
            // enable status can come back to this client.
            topic = "$aws/things/" + AAEDeviceID + "/shadow/RemoteConnection/update";
            appGlobalAWSIoTInstance.subscribe(topic, 0);
        } catch (Exception e) {
        }
        // Exceptions from publish or subscribe are caught above, so any path past the two checks
        // returns true.
        return true;
    }

}
