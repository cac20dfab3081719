/*
 * Lists remote routers stored in the webdav_server table and one local-network group as header
 * rows in MyAdapter, with their shared devices as child rows. Choosing a device lists its root
 * over SMB or WebDAV and then starts FileListActivity. Scans run through NetworkScanHelper, whose
 * callbacks copy the list into the static networkList under networkListLock, share that copy with
 * four other activities and post messages to myHandle, which builds or patches the rows. onCreate
 * wires the listeners, and the first onResume checks the license flag before starting either the
 * wizard or a full scan.
 */
package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshBase;
import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.net.ConnectException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.WebdavResource;

/**
 * Serves as the click listener for both title-bar buttons and as all three NetworkScanHelper
 * listeners, which onCreate registers on the helper.
 */
public class DeviceListActivity extends ListActivity implements View.OnClickListener,
        NetworkScanHelper.OnBackgroundScanResultListener, NetworkScanHelper.OnBackgroundScanningListener,
        NetworkScanHelper.OnNetworkScanCompleteListener {
    private String LOG_TAG = getClass().getSimpleName();
    /**
     * Header row states kept in a row's tag field. OnHeaderImageButtonClick chooses its dialog by
     * them, and a full rescan is refused while any header is still tagged
     * HEADERVIEW_TAG_REFRESHING.
     */
    private final int HEADERVIEW_TAG_REFRESHING = 1;
    private final int HEADERVIEW_TAG_OFFLINE = 2;
    private final int HEADERVIEW_TAG_UPDATER = 3;
    private final int HEADERVIEW_TAG_ADDROUTER = 4;
    private final int HEADERVIEW_TAG_NODEVICES = 5;
    private final int HEADERVIEW_TAG_ONLINE = 6;
    /**
     * Options menu ids that onOptionsItemSelected matches against the selected item's id.
     */
    protected static final int MENU_HELP = Menu.FIRST;
    protected static final int MENU_REFRESH = Menu.FIRST + 1;
    /**
     * Message codes for myHandle, and the payload in obj differs by code. ID_MSG_SCAN_RESULT
     * expects a NetworkHeader list, the three SCANRESULT codes a single NetworkHeader,
     * ID_MSG_SHOW_LOGINDIALOG a SambaDevice and ID_MSG_SHOW_ALERTDIALOG an AlertMessage.
     */
    private final int ID_MSG_SCAN_RESULT = 0;
    private final int ID_MSG_LISTVIEW_UPDATE = 1;
    private final int ID_MSG_SHOW_ALERTDIALOG = 2;
    private final int ID_MSG_SHOW_LOGINDIALOG = 3;
    private final int ID_MSG_UPDATING_CONTENT = 4;
    private final int ID_MSG_START_NETWORKSCAN = 5;
    private final int ID_MSG_SCANRESULT_ONLINE = 6;
    private final int ID_MSG_SCANRESULT_OFFLINE = 7;
    private final int ID_MSG_SCANRESULT_SCANNING = 8;
    private final int ID_MSG_REFRESH_NETWORK_LIST = 9;
    /**
     * Its refreshing state also blocks item clicks, long presses and the device menu, and several
     * paths end the refresh by calling onRefreshComplete.
     */
    private PullToRefreshListView mPullRefreshListView = null;
    /**
     * Static, so it is shared by every instance and handed to other activities. Callbacks and
     * results replace it with a shallow copy from ArrayList.clone, so readers should hold
     * networkListLock while walking it.
     */
    private static ArrayList<NetworkHeader> networkList = null;
    private static final Object networkListLock = new Object();
    private static boolean refreshListFlag = false;
    /**
     * Set by both static updateNetworkList methods. A later onResume consumes it and posts
     * ID_MSG_REFRESH_NETWORK_LIST.
     */
    private static boolean updateNetworkListFlag = false;
    /**
     * Keeps the screen-on receiver from starting the password screen twice. The receiver sets it
     * to true, and it changes otherwise only through setActiveEnterPassword.
     */
    private static boolean activeEnterPassword = false;
    /**
     * Rows are headers (viewType 0), each followed by its device rows (viewType 1). Many loops
     * find a header's children by scanning forward to the next viewType 0 row.
     */
    private MyAdapter listAdapter = null;
    /**
     * Identifier from the launch intent. It is passed on to the scan helper, the wakeup task, each
     * WebdavResource and the started activities.
     */
    private String deviceID = "";
    private ImageButton leftButton = null;
    private ImageButton rightButton = null;
    private NetworkScanHelper networkScanHelper = null;
    private NetworkScan networkScan = null;
    private WakeupTask wakeupTask = null;
    private MyDatabase myDatabase = null;
    /**
     * The current WebDAV connection, held in a field so a worker thread's destroy(), run from a
     * dialog callback, can close the session the worker is using.
     */
    private WebdavResource webdav = null;
    /**
     * Holds either the connect spinner or the update-content spinner. Worker threads dismiss
     * whatever dialog this field holds when they finish.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Adapter index of the last tapped or long-pressed row (list position minus one). The login
     * dialog's apply handler reads it to find which device to save.
     */
    private int selectedItemPosition = -1;
    private RelativeLayout bgRelativeLayout = null;
    /**
     * True only from the end of onCreate until the first onResume, so the license and wizard check
     * runs once per creation.
     */
    private boolean initFlag = false;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = null;

    public static void setRefreshListFlag(boolean flag) {
        refreshListFlag = flag;
    }

    /**
     * Marks the rows stale without supplying new data. The next onResume after the first one
     * rebuilds them.
     */
    public static void updateNetworkList() {
        updateNetworkListFlag = true;
    }

    public static void setActiveEnterPassword(boolean value) {
        activeEnterPassword = value;
    }

    /**
     * Replaces the shared list with a shallow copy of data and pushes that same copy to four other
     * activities, so they all hold one list object. It then flags a rebuild for the next onResume.
     * A null data throws on clone.
     */
    public static void updateNetworkList(ArrayList<NetworkHeader> data) {
        synchronized(networkListLock) {
            networkList = (ArrayList<NetworkHeader>) data.clone();
            MainActivity.updateNetworkList(networkList);
            FilterListActivity.updateNetworkList(networkList);
            FavoritesActivity.updateNetworkList(networkList);
            RouterManagerActivity.updateNetworkList(networkList);
            updateNetworkListFlag = true;
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyFunctions.initStrictMode();
        setContentView(R.layout.devicelist);
        /* initial parameter */
        bgRelativeLayout = (RelativeLayout)findViewById(R.id.DeviceList_bgRelativeLayout);
        // The empty-state panel starts hidden. updateBackgroundImage shows it only when no server
        // is stored and Wi-Fi is off.
        bgRelativeLayout.setVisibility(View.GONE);
        ImageView iv = (ImageView)findViewById(R.id.DeviceList_EmptyimageView);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_cloud));
        // All three values come from the launching intent's extras; networkList and networkScan
        // stay null if those extras are missing.
        deviceID = getIntent().getStringExtra("varDeviceID");
        networkList = (ArrayList<NetworkHeader>) getIntent().getSerializableExtra("objNetworkList");
        networkScan = (NetworkScan)getIntent().getSerializableExtra("objNetworkScan");
        /* initial MyDatabase */
        myDatabase = new MyDatabase(this);
        /* initial PullToRefreshListView */
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.emptylistview, null));
        // Pull-to-refresh makes the same choice as the Refresh menu. With stored servers it posts
        // a full rescan to myHandle; otherwise it clears the list and calls startScanForWizard.
        // The task's work, including the 500 ms pause, runs in AsyncTask's background thread.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh(PullToRefreshBase refreshView) {
                class PulltoRefreshNetworkTask extends AsyncTask<Void, Void, String> {
                    @Override
                    protected String doInBackground(Void... params) {
                        try { Thread.sleep(500); }
                        catch (InterruptedException e) { e.printStackTrace(); }
                        // Only the row count of webdav_server matters here. The cursor is closed
                        // before the database is closed.
                        SQLiteDatabase db = myDatabase.getReadableDatabase();
                        Cursor cursor = db.rawQuery("select * from webdav_server", null);
                        int count = cursor.getCount();
                        cursor.close();
                        db.close();
                        if (count > 0) {
                            myHandle.sendEmptyMessage(ID_MSG_START_NETWORKSCAN);
                        }
                        else {
                            networkList.clear();
                            networkScanHelper.startScanForWizard(networkList, 0);
                        }
                        return "doInBackground";
                    }
                }
                new PulltoRefreshNetworkTask().execute();
            }
        });
        /* initial Button */
        rightButton = (ImageButton)findViewById(R.id.DeviceList_rightButton);
        rightButton.setOnClickListener(this);
        // Swaps the button background on press and release. Returning false leaves the event
        // unconsumed, so the click still reaches onClick.
        rightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up_2));
                if (event.getAction() == MotionEvent.ACTION_UP)
                    rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up));
                return false;
            }
        });
        leftButton = (ImageButton)findViewById(R.id.DeviceList_leftButton);
        // The left button gets an image, a click handler and press feedback only if a launch
        // intent exists for one of two package names. Otherwise it keeps its layout state and does
        // nothing on tap.
        PackageManager pm = getPackageManager();
        Intent it = pm.getLaunchIntentForPackage("asus.pad.android");
        if (it == null)
            it = pm.getLaunchIntentForPackage("com.teltario.ia.asusapp");
        if (it != null) {
            leftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_myasus));
            leftButton.setOnClickListener(this);
            leftButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up_2));
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up));
                    return false;
                }
            });
        }
        /* initial MyAdapter */
        listAdapter = new MyAdapter(this);
        setListAdapter(listAdapter);
        // Called when a header is toggled; returning false refuses the change. Expanding is
        // refused for an offline header and for a header whose sambaItems are all filtered or
        // empty. Collapsing is always accepted.
        listAdapter.setOnExpandChangedListener(new MyAdapter.OnExpandChangedListener() {
            @Override
            public boolean OnExpandChanged(int position, boolean expanded) {
                if (expanded) {
                    NetworkHeader networkHeader = (NetworkHeader)listAdapter.getItem(position).object;
                    if (!networkHeader.isOnline)
                        return false;
                    else {
                        boolean isFind = false;
                        for (int i=0; i<networkHeader.sambaItems.size(); i++)
                            if (!networkHeader.sambaItems.get(i).UIFilter) {
                                isFind = true;
                                break;
                            }
                        if (!isFind)
                            return false;
                    }
                }
                // Collapse removes the rows after the header up to the next header or the end,
                // from the highest index down so lower indices stay valid. Example: a header at 2
                // with children at 3 to 5 and the next header at 6 gives start 3 and end 6, and
                // removes rows 5, 4 and 3.
                if(!expanded) {
                    int start = position+1;
                    int end = start;
                    for (int i=start; i<listAdapter.getCount(); i++) {
                        if (listAdapter.getItem(i).viewType == 0)
                            break;
                        end++;
                    }
                    for (int i=end-1; i>=start; i--)
                        listAdapter.removeItem(i);
                } else {
                    // Each pass walks the header's items backwards and inserts each one at
                    // position+1, so the rows come out in forward order directly under the header.
                    // The offline pass runs first and the online pass second, so online devices
                    // sit above offline ones. Example: online A and B with offline C give A, B, C.
                    NetworkHeader header = (NetworkHeader)listAdapter.getItem(position).object;
                    // Local headers skip IsAiDisk items entirely, and their online rows show the
                    // device IP from inet_ntoa as the second line.
                    if (header.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
                        for (int i=header.size()-1; i>=0; i--)
                            if (!header.get(i).UIFilter && !header.get(i).IsAiDisk && !header.get(i).IsOnline)
                                listAdapter.insertItem(position+1,
                                        header.get(i).Displayname,
                                        (header.get(i).IsOnline ?
                                         NetworkScan.inet_ntoa(header.get(i).IPAddress) :
                                         getString(R.string.lang_DeviceList_sambaOffline)),
                                        (header.get(i).IsOnline ? R.drawable.ic_cloud_smb : R.drawable.ic_cloud_smb2),
                                        header.get(i));

                        for (int i=header.size()-1; i>=0; i--)
                            if (!header.get(i).UIFilter && !header.get(i).IsAiDisk && header.get(i).IsOnline)
                                listAdapter.insertItem(position+1,
                                        header.get(i).Displayname,
                                        (header.get(i).IsOnline ?
                                         NetworkScan.inet_ntoa(header.get(i).IPAddress) :
                                         getString(R.string.lang_DeviceList_sambaOffline)),
                                        (header.get(i).IsOnline ? R.drawable.ic_cloud_smb : R.drawable.ic_cloud_smb2),
                                        header.get(i));
                    }
                    else {
                        // Cloud headers get three passes: offline WebDAV items, then online ones,
                        // then IsAiDisk items. Each pass inserts above the rows of the earlier
                        // passes, so the final order under the header is IsAiDisk, online,
                        // offline.
                        for (int i=header.size()-1; i>=0; i--)
                            if (!header.get(i).UIFilter && !header.get(i).IsAiDisk && !header.get(i).IsOnline)
                                listAdapter.insertItem(position+1,
                                        header.get(i).Displayname,
                                        (header.get(i).IsOnline ?
                                        getString(R.string.lang_DeviceList_sambaOnline) :
                                        getString(R.string.lang_DeviceList_sambaOffline)),
                                        (header.get(i).IsOnline ? R.drawable.ic_cloud_webdav : R.drawable.ic_cloud_webdav2),
                                        header.get(i));

                        for (int i=header.size()-1; i>=0; i--)
                            if (!header.get(i).UIFilter && !header.get(i).IsAiDisk && header.get(i).IsOnline)
                                listAdapter.insertItem(position+1,
                                        header.get(i).Displayname,
                                        (header.get(i).IsOnline ?
                                        getString(R.string.lang_DeviceList_sambaOnline) :
                                        getString(R.string.lang_DeviceList_sambaOffline)),
                                        (header.get(i).IsOnline ? R.drawable.ic_cloud_webdav : R.drawable.ic_cloud_webdav2),
                                        header.get(i));

                        for (int i=header.size()-1; i>=0; i--)
                            if (!header.get(i).UIFilter && header.get(i).IsAiDisk)
                                listAdapter.insertItem(position+1,
                                        header.get(i).Displayname,
                                        "AiDisk",
                                        R.drawable.ic_cloud_aidisk,
                                        header.get(i));
                    }
                }
                // All child rows get their button back first. Rows whose device is still waiting
                // for a wakeup then get the waking text, a hidden button and a spinner, so that
                // state survives the rows being rebuilt.
                for (int i=0; i<listAdapter.getCount(); i++) {
                    if (listAdapter.getItem(i).viewType == 1)
                        listAdapter.setItemButtonVisiblity(i, View.VISIBLE);
                }
                for (int i=0; i<listAdapter.getCount(); i++) {
                    if (listAdapter.getItem(i).viewType == 1 &&
                            ((SambaDevice)listAdapter.getItem(i).object).IsShowWakeup) {
                        listAdapter.getItem(i).itemText = getString(R.string.lang_DeviceList_sambaWakingup);
                        listAdapter.setItemButtonVisiblity(i, View.GONE);
                        listAdapter.setItemProgressBarVisiblity(i, View.VISIBLE);
                    }
                }
                listAdapter.updateView();
                return true;
            }
        });
        // Each header tag opens an explanatory dialog. HEADERVIEW_TAG_REFRESHING and
        // HEADERVIEW_TAG_ONLINE have no case here, so tapping the button does nothing in those
        // states.
        listAdapter.setOnHeaderImageButtonClickListener(new MyAdapter.OnHeaderImageButtonClickListener() {
            @Override
            public void OnHeaderImageButtonClick(int position) {
                switch(listAdapter.getItem(position).tag) {
                    case HEADERVIEW_TAG_OFFLINE: {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DeviceListActivity.this);
                        alertDialog.setTitle(((NetworkHeader)listAdapter.getItem(position).object).NickName);
                        alertDialog.setMessage(getString(R.string.lang_DeviceList_txtOfflineRouter));
                        alertDialog.setNeutralButton(getString(R.string.lang_DeviceList_btnOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        break; }
                    case HEADERVIEW_TAG_UPDATER: {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DeviceListActivity.this);
                        alertDialog.setTitle(((NetworkHeader)listAdapter.getItem(position).object).NickName);
                        alertDialog.setMessage(getString(R.string.lang_DeviceList_txtUpdaterRouter));
                        alertDialog.setNeutralButton(getString(R.string.lang_DeviceList_btnOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        break; }
                    // This opens the wizard with startActivity rather than startActivityForResult,
                    // so request 112 in onActivityResult does not run when the wizard returns from
                    // here.
                    case HEADERVIEW_TAG_ADDROUTER: {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DeviceListActivity.this);
                        alertDialog.setTitle(getString(R.string.lang_DeviceList_txtTitleFindRouter));
                        alertDialog.setMessage(getString(R.string.lang_DeviceList_txtFindRouter));
                        alertDialog.setPositiveButton(getString(R.string.lang_DeviceList_btnGo),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent it = new Intent();
                                        Bundle data = new Bundle();
                                        data.putString("varDeviceID", getIntent().getStringExtra("varDeviceID"));
                                        it.putExtras(data);
                                        it.setClass(DeviceListActivity.this, Wizard1Activity.class);
                                        startActivity(it);
                                    }
                                });
                        alertDialog.setNegativeButton(getString(R.string.lang_DeviceList_btnSkip),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        break; }
                    case HEADERVIEW_TAG_NODEVICES: {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DeviceListActivity.this);
                        alertDialog.setTitle(((NetworkHeader)listAdapter.getItem(position).object).NickName);
                        alertDialog.setMessage(getString(R.string.lang_DeviceList_txtNoDevice));
                        alertDialog.setNeutralButton(getString(R.string.lang_DeviceList_btnOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        break; }
                }
            }
        });
        // Tapping a header's image or its title both flip the header's expanded flag through
        // setHeaderExpanded.
        listAdapter.setOnHeaderImageClickListener(new MyAdapter.OnHeaderImageClickListener() {
            @Override
            public void OnHeaderImageClick(int position, ImageButton sender) {
                listAdapter.setHeaderExpanded(position, !listAdapter.getItem(position).headerExpanded);
            }
        });
        listAdapter.setOnHeaderImageTouchListener(new MyAdapter.OnHeaderImageTouchListener() {
            @Override
            public void OnHeaderImageTouch(int position, MotionEvent event, ImageButton sender) {
                // Pressed-state feedback is given only while the header's image resource is
                // ic_webdav_server; headers with any other image are left unchanged.
                if (listAdapter.getItem(position).headerImageResourceId == R.drawable.ic_webdav_server) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) sender.setImageResource(R.drawable.ic_webdav_server2);
                    if(event.getAction() == MotionEvent.ACTION_UP) sender.setImageResource(R.drawable.ic_webdav_server);
                }
            }
        });
        listAdapter.setOnHeaderTitleClickListener(new MyAdapter.OnHeaderTitleClickListener() {
            @Override
            public void OnHeaderTitleClick(int position, TextView sender) {
                listAdapter.setHeaderExpanded(position, !listAdapter.getItem(position).headerExpanded);
            }
        });
        // Records the row first so the login dialog opened from the menu can find the device, then
        // shows the per-device menu.
        listAdapter.setOnItemButtonClickListener(new MyAdapter.OnItemButtonClickListener() {
            @Override
            public void OnItemButtonClick(int position, ImageView sender) {
                selectedItemPosition = position;
                showPopupMenu((SambaDevice)listAdapter.getItem(position).object);
            }
        });
        // Every adapter view refresh also re-checks whether the empty-state background should
        // show.
        listAdapter.setOnUpdateViewListener(new MyAdapter.OnUpdateViewListener() {
            @Override
            public void OnUpdateView() { updateBackgroundImage(); }
        });
        /* initial ListView */
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Three equal colour stops make the gradient a solid line, drawn one pixel high as the row
        // divider.
        getListView().setDivider(new GradientDrawable(GradientDrawable.Orientation.BR_TL,
                new int[] {0xcdcdcdcd,0xcdcdcdcd,0xcdcdcdcd}));
        getListView().setDividerHeight(1);
        getListView().setFastScrollEnabled(true);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // List position 0 is not treated as an adapter row, so position arg2 maps to
                // adapter index arg2-1. Long presses are ignored during a refresh, and only device
                // rows open the menu. Returning false leaves the press unconsumed.
                if (arg2>0 && !mPullRefreshListView.isRefreshing()) {
                    selectedItemPosition = arg2-1;
                    MyAdapterItem viewItem = listAdapter.getItem(selectedItemPosition);
                    if (viewItem.viewType == 1)
                        showPopupMenu((SambaDevice)viewItem.object);
                }
                return false;
            }
        });
        /* initial WakeupTask */
        wakeupTask = new WakeupTask(this, deviceID);
        wakeupTask.start();
        // Finds the device by its parent's MacAddress, then by its own MacAddress. It marks the
        // device online only for status 1 and clears its waiting flag. The search stops at the
        // first parent that contains the device, and a full rebuild is posted even when no device
        // matches.
        wakeupTask.setOnWakeupReportListener(new WakeupTask.OnWakeupReportListener() {
            @Override
            public void OnWakeupReport(SambaDevice data, int status) {
                synchronized (networkListLock) {
                    SambaDevice obj = null;
                    for (int i=0; i<networkList.size(); i++)
                        if (networkList.get(i).MacAddress.equals(data.Parent.MacAddress)) {
                            for (int j=0; j<networkList.get(i).sambaItems.size(); j++)
                                if (networkList.get(i).sambaItems.get(j).MacAddress.equals(data.MacAddress)) {
                                    networkList.get(i).sambaItems.get(j).IsOnline = (status == 1);
                                    networkList.get(i).sambaItems.get(j).IsShowWakeup = false;
                                    obj = networkList.get(i).sambaItems.get(j);
                                    break;
                                }
                            if (obj != null)
                                break;
                        }
                    myHandle.sendEmptyMessage(ID_MSG_REFRESH_NETWORK_LIST);
                }
            }
        });
        /* initial NetworkScanHelper */
        networkScanHelper = new NetworkScanHelper(this, networkScan, deviceID);
        networkScanHelper.setOnBackgroundScanResultListener(this);
        networkScanHelper.setOnBackgroundScanningListener(this);
        networkScanHelper.setOnNetworkScanCompleteListener(this);
        /* initial BroadcastReceiver */
        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    updateBackgroundImage();
                }
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    networkScanHelper.checkWifiStatus();
                }
                if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    SharedPreferences settings = getSharedPreferences("settings", 0);
                    /* if no set security code, then disable security code function */
                    if (settings.contains("SecurityCode") && !activeEnterPassword) {
                        // The intent targets the password screen with REORDER_TO_FRONT, which
                        // brings an existing instance forward instead of stacking a new one.
                        // varStartMainActivity is passed as false.
                        Intent it = new Intent();
                        Bundle bundle = new Bundle();
                        it.setClass(getParent(), EnterPasswdActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        bundle.putBoolean("varStartMainActivity", false);
                        it.putExtras(bundle);
                        startActivity(it);
                        // Set as soon as the screen is started, so a second screen-on does not
                        // launch it again.
                        setActiveEnterPassword(true);
                    }
                }
            }
        };
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        itFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        itFilter.addAction(Intent.ACTION_SCREEN_ON);
        this.registerReceiver(broadcastReceiver, itFilter);
        // Set last so that the first onResume runs the license and wizard checks.
        initFlag = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_HELP, 0, getString(R.string.lang_DeviceList_txtHelp));
        menu.add(0, MENU_REFRESH, 0, getString(R.string.lang_DeviceList_txtRefresh));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch(item.getItemId()) {
            case MENU_HELP:
                String title = getString(R.string.lang_DeviceList_txtHelp);
                String message = getString(R.string.lang_Text_appHelp);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setNeutralButton(getString(R.string.lang_DeviceList_txtClose),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                break;
            case MENU_REFRESH:
                // Shows the refresh spinner, then makes the same choice as pull-to-refresh, but on
                // the UI thread with no pause. The ID_MSG_START_NETWORKSCAN handler ends the
                // spinner.
                mPullRefreshListView.setRefreshing();
                SQLiteDatabase db = myDatabase.getReadableDatabase();
                Cursor cursor = db.rawQuery("select * from webdav_server", null);
                int count = cursor.getCount();
                cursor.close();
                db.close();
                if (count > 0) {
                    myHandle.sendEmptyMessage(ID_MSG_START_NETWORKSCAN);
                }
                else {
                    networkList.clear();
                    networkScanHelper.startScanForWizard(networkList, 0);
                }
                break;
        }
        return true;
    }

    /**
     * Per-header result: adopts a copy of the whole list the helper passes in and shares it with
     * the other activities. It then posts only the one header for a row update.
     */
    @Override
    public void OnBackgroundScanResult(ArrayList<NetworkHeader> networkHeaderList,
            NetworkHeader networkHeader, int status, int tag) {
        synchronized (networkListLock) {
            networkList = (ArrayList<NetworkHeader>) networkHeaderList.clone();
            MainActivity.updateNetworkList(networkList);
            FilterListActivity.updateNetworkList(networkList);
            FavoritesActivity.updateNetworkList(networkList);
            RouterManagerActivity.updateNetworkList(networkList);
        }
        Message msg = new Message();
        // Status 1 means online; any other value, such as 0, is treated as offline.
        msg.what = (status == 1 ?
                ID_MSG_SCANRESULT_ONLINE :
                ID_MSG_SCANRESULT_OFFLINE);
        msg.obj = networkHeader;
        myHandle.sendMessage(msg);
    }

    /**
     * Posts only which header is being scanned. The handler shows a spinner again only on a row
     * currently tagged offline.
     */
    @Override
    public void OnOnBackgroundScanning(ArrayList<NetworkHeader> networkHeaderList,
            NetworkHeader networkHeader, int status, int tag) {
        Message msg = new Message();
        msg.what = ID_MSG_SCANRESULT_SCANNING;
        msg.obj = networkHeader;
        myHandle.sendMessage(msg);
    }

    /**
     * Ends the pull-to-refresh spinner and adopts a copy of the final list. It posts a full
     * rebuild while still holding the lock, so the rebuild reads this copy.
     */
    @Override
    public void OnNetworkScanComplete(ArrayList<NetworkHeader> networkHeaderList, int tag) {
        if (mPullRefreshListView.isRefreshing())
            mPullRefreshListView.onRefreshComplete();
        synchronized (networkListLock) {
            networkList = (ArrayList<NetworkHeader>) networkHeaderList.clone();
            MainActivity.updateNetworkList(networkList);
            FilterListActivity.updateNetworkList(networkList);
            FavoritesActivity.updateNetworkList(networkList);
            RouterManagerActivity.updateNetworkList(networkList);
            myHandle.sendEmptyMessage(ID_MSG_REFRESH_NETWORK_LIST);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The completion listener is set again on every resume.
        networkScanHelper.setOnNetworkScanCompleteListener(this);
        // A pull-to-refresh still showing on return is ended, and the list is re-enabled.
        if (mPullRefreshListView.isRefreshing()) {
            getListView().setEnabled(true);
            mPullRefreshListView.onRefreshComplete();
        }
        // The flag is cleared first, so a pause and resume caused by the dialogs below cannot
        // repeat the check.
        if (initFlag) {
            initFlag = false;
            SharedPreferences settings = getSharedPreferences("settings", 0);
            /* read of read license agreement
             * Case 1: Read license
             *     a. If no routers
             *       => show WizardActivity
             *     b. If has routers
             *       => DeviceListActivity background scan network
             * Case 2: No read license
             *     => show LicenseAgreement AlertDialog
             */
            if (!settings.getBoolean("hasReadClause", false)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage(getString(R.string.lang_Text_appClause));
                alertDialog.setPositiveButton(getString(R.string.lang_DeviceList_readClauseAgree),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Agreeing installs the shortcut and saves hasReadClause before
                                // choosing between the wizard and a scan, so the clause is not
                                // shown on later launches.
                                MyFunctions.shortcutInstall(DeviceListActivity.this);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putBoolean("hasReadClause", true);
                                editor.commit();
                                SQLiteDatabase db = myDatabase.getReadableDatabase();
                                Cursor cursor = db.rawQuery("select * from webdav_server", null);
                                int count = cursor.getCount();
                                cursor.close();
                                db.close();
                                if (count <= 0)
                                    startWizardActivity();
                                else
                                    myHandle.sendEmptyMessage(ID_MSG_START_NETWORKSCAN);
                            }
                        });
                alertDialog.setNegativeButton(getString(R.string.lang_DeviceList_readClauseExit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Declining ends the whole process, not just this activity.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                // Back cannot dismiss this dialog, so one of the two buttons must be chosen.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
            else {
                SQLiteDatabase db = myDatabase.getReadableDatabase();
                Cursor cursor = db.rawQuery("select * from webdav_server", null);
                int count = cursor.getCount();
                cursor.close();
                db.close();
                if (count <= 0) startWizardActivity();
                else myHandle.sendEmptyMessage(ID_MSG_START_NETWORKSCAN);
            }
        }
        else {
            // Later resumes set the per-header listener again and re-check Wi-Fi. They also choose
            // the right-button icon by whether audio plays in the background.
            networkScanHelper.setOnBackgroundScanResultListener(this);
            networkScanHelper.checkWifiStatus();
            if (AudioPlayerService.inBackground())
                rightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            else
                rightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_tooltip));
            // Rows are rebuilt only if a static updateNetworkList call marked the list stale while
            // the activity was away.
            if (updateNetworkListFlag) {
                updateNetworkListFlag = false;
                myHandle.sendEmptyMessage(ID_MSG_REFRESH_NETWORK_LIST);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the scan helper, stops the wakeup worker and the audio service, and unregisters
        // the receiver registered in onCreate.
        networkScanHelper.free();
        wakeupTask.destroy();
        stopService(new Intent(this, AudioPlayerService.class));
        this.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Orders headers by NickName, ignoring case. A header with a null NickName throws during the
     * sort.
     */
    Comparator<NetworkHeader> comparatorNetworkHeader = new Comparator<NetworkHeader>() {
        @Override
        public int compare(NetworkHeader lhs, NetworkHeader rhs) {
            return lhs.NickName.compareToIgnoreCase(rhs.NickName);
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity.
     * Callbacks and worker threads route their row changes and dialogs through here.
     */
    Handler myHandle = new Handler()
    {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // Builds all rows from the list in obj. Database-loaded cloud headers (type 1)
                // come first, each followed by IsAiDisk, online and offline items. Local headers
                // (type 0) come next. A header gets no row when all its items are filtered or it
                // has none.
                case ID_MSG_SCAN_RESULT: {
                    if (msg.obj == null) break;
                    ArrayList<NetworkHeader> networkItems = (ArrayList<NetworkHeader>)msg.obj;
                    listAdapter.clear();
                    boolean isEmpty;
                    /* add webdav remote connections */
                    for (int i=0; i<networkItems.size(); i++)
                        if (networkItems.get(i).type == 1 &&
                                networkItems.get(i).loadFromDB) {
                            NetworkHeader networkHeader = networkItems.get(i);
                            isEmpty = true;
                            for (int j=0; j<networkHeader.size(); j++)
                                if (!networkHeader.get(j).UIFilter) {
                                    isEmpty = false;
                                    break;
                                }
                            if (isEmpty) continue;
                            listAdapter.addHeader(
                                    networkHeader.NickName,
                                    R.drawable.ic_webdav_server3,
                                    networkHeader);
                            for (int j=0; j<networkHeader.size(); j++)
                                if (networkHeader.get(j).IsAiDisk && !networkHeader.get(j).UIFilter)
                                    listAdapter.addItem(
                                            networkHeader.get(j).Displayname,
                                            "AiDisk",
                                            R.drawable.ic_cloud_aidisk,
                                            networkHeader.get(j));
                            for (int j=0; j<networkHeader.size(); j++)
                                if (!networkHeader.get(j).IsAiDisk && !networkHeader.get(j).UIFilter && networkHeader.get(j).IsOnline)
                                    listAdapter.addItem(networkHeader.get(j).Displayname,
                                            getString(R.string.lang_DeviceList_sambaOnline),
                                            R.drawable.ic_cloud_webdav,
                                            networkHeader.get(j));
                            for (int j=0; j<networkHeader.size(); j++)
                                if (!networkHeader.get(j).IsAiDisk && !networkHeader.get(j).UIFilter && !networkHeader.get(j).IsOnline)
                                    listAdapter.addItem(networkHeader.get(j).Displayname,
                                            getString(R.string.lang_DeviceList_sambaOffline),
                                            R.drawable.ic_cloud_webdav2,
                                            networkHeader.get(j));
                        }
                    /* add samba local network devices */
                    for (int i=0; i<networkItems.size(); i++)
                        if (networkItems.get(i).type == 0) {
                            NetworkHeader networkHeader = networkItems.get(i);
                            // Here isFind stays true when every item is filtered, and that skips
                            // the header.
                            boolean isFind = true;
                            for (int j=0; j<networkHeader.size(); j++)
                                if (!networkHeader.get(j).UIFilter) {
                                    isFind = false;
                                    break;
                                }
                            if (isFind) continue;
                            listAdapter.addHeader(
                                    getString(R.string.lang_DeviceList_txtLocalNetwork),
                                    R.drawable.ic_local_network,
                                    networkHeader);
                            for (int j=0; j<networkHeader.size(); j++)
                                if (!networkHeader.get(j).IsAiDisk && !networkHeader.get(j).UIFilter && networkHeader.get(j).IsOnline)
                                    listAdapter.addItem(networkHeader.get(j).Displayname,
                                            NetworkScan.inet_ntoa(networkHeader.get(j).IPAddress),
                                            R.drawable.ic_cloud_smb,
                                            networkHeader.get(j));
                            for (int j=0; j<networkHeader.size(); j++)
                                if (!networkHeader.get(j).IsAiDisk && !networkHeader.get(j).UIFilter && !networkHeader.get(j).IsOnline)
                                    listAdapter.addItem(networkHeader.get(j).Displayname,
                                            getString(R.string.lang_DeviceList_sambaOffline),
                                            R.drawable.ic_cloud_smb2,
                                            networkHeader.get(j));
                        }
                    // Same restore step as in the expand handler: every device row's button is
                    // shown, then waiting devices switch to the waking text and a spinner.
                    for (int i=0; i<listAdapter.getCount(); i++)
                        if (listAdapter.getItem(i).viewType == 1)
                            listAdapter.setItemButtonVisiblity(i, View.VISIBLE);
                    for (int i=0; i<listAdapter.getCount(); i++)
                        if (listAdapter.getItem(i).viewType == 1 &&
                                ((SambaDevice)listAdapter.getItem(i).object).IsShowWakeup) {
                            listAdapter.getItem(i).itemText = getString(R.string.lang_DeviceList_sambaWakingup);
                            listAdapter.setItemButtonVisiblity(i, View.GONE);
                            listAdapter.setItemProgressBarVisiblity(i, View.VISIBLE);
                        }
                    listAdapter.updateView();
                    break; }
                // Only redraws; no rows change.
                case ID_MSG_LISTVIEW_UPDATE: {
                    listAdapter.updateView();
                    break; }
                // A message with no payload is ignored.
                case ID_MSG_SHOW_ALERTDIALOG: {
                    if (msg.obj == null) break;
                    showAlertDialog(((AlertMessage)msg.obj).title, ((AlertMessage)msg.obj).message);
                    break; }
                // A device that already has an account opens the dialog with an empty account
                // field. One without an account gets "guest" prefilled.
                case ID_MSG_SHOW_LOGINDIALOG: {
                    if (msg.obj == null) break;
                    if (((SambaDevice)msg.obj).Account.trim().length()>0)
                        showLoginDialog(((SambaDevice)msg.obj).Displayname, "");
                    else
                        showLoginDialog(((SambaDevice)msg.obj).Displayname, "guest");
                    break; }
                // Shows a non-cancelable spinner, then starts a full scan into the cleared shared
                // list under the lock.
                case ID_MSG_UPDATING_CONTENT: {
                    synchronized (networkListLock) {
                        progressDialog = new ProgressDialog(DeviceListActivity.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(getString(R.string.lang_DeviceList_txtUpdateContent));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        networkList.clear();
                        networkScanHelper.startScan(networkList, 0);
                    }
                    break; }
                // A full rescan. If any header is still refreshing the request is dropped.
                // Otherwise background scans and pending wakeups are cancelled and the rows and
                // list cleared. The list is then refilled from webdav_server, sorted, shared and
                // shown as refreshing headers before startScanInBackground runs.
                case ID_MSG_START_NETWORKSCAN: {
                    if (mPullRefreshListView.isRefreshing())
                        mPullRefreshListView.onRefreshComplete();
                    /* skip when a header is still refreshing */
                    boolean isFind = false;
                    for (int i=listAdapter.getCount()-1; i>=0; i--)
                        if (listAdapter.getItem(i).viewType == 0 &&
                                listAdapter.getItem(i).tag == HEADERVIEW_TAG_REFRESHING) {
                            isFind = true;
                            break;
                        }
                    if (!isFind) {
                        // The list is disabled only while this message rebuilds the rows, and
                        // re-enabled at its end.
                        getListView().setEnabled(false);
                        networkScanHelper.stopScanInBackground();
                        wakeupTask.removeAllTask();
                        listAdapter.clear();
                        synchronized (networkListLock) {
                            networkList.clear();
                            /* initial WebDAVServerHeader with db.webdav_server */
                            SQLiteDatabase db = myDatabase.getReadableDatabase();
                            Cursor cursor = db.rawQuery("select * from webdav_server", null);
                            while (cursor.moveToNext()) {
                                // Each stored row becomes a cloud header marked loadFromDB with
                                // IPAddress 0. While IPAddress stays 0, connections address the
                                // router by DDNSname.
                                NetworkHeader data = new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
                                data.DDNSname = cursor.getString(cursor.getColumnIndex("DDNSNAME"));
                                data.MacAddress = cursor.getString(cursor.getColumnIndex("DEVADDRESS"));
                                data.ModelName = cursor.getString(cursor.getColumnIndex("MODELNAME"));
                                data.FWVersion = cursor.getString(cursor.getColumnIndex("FWVERSION"));
                                data.NickName = cursor.getString(cursor.getColumnIndex("NICKNAME"));
                                data.HttpType = cursor.getInt(cursor.getColumnIndex("HTTPTYPE"));
                                data.HttpPort = cursor.getInt(cursor.getColumnIndex("HTTPPORT"));
                                data.HttpsPort = cursor.getInt(cursor.getColumnIndex("HTTPSPORT"));
                                data.Account = cursor.getString(cursor.getColumnIndex("ACCOUNT"));
                                data.Password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                                data.loadFromDB = true;
                                data.IPAddress = 0;
                                networkList.add(data);
                            }
                            cursor.close();
                            db.close();
                            Collections.sort(networkList, comparatorNetworkHeader);
                            MainActivity.updateNetworkList(networkList);
                            FilterListActivity.updateNetworkList(networkList);
                            FavoritesActivity.updateNetworkList(networkList);
                            RouterManagerActivity.updateNetworkList(networkList);
                            // The headers are added right after clear(), in sorted order, so
                            // header i is adapter row i. That is what lets
                            // setHeaderProgressBarVisiblity(i) reach the right row. Example: two
                            // stored servers give rows 0 and 1, both refreshing.
                            for (int i=0; i<networkList.size(); i++) {
                                listAdapter.addHeader(networkList.get(i).NickName,
                                        R.drawable.ic_webdav_server3,
                                        networkList.get(i));
                                listAdapter.setHeaderProgressBarVisiblity(i, View.VISIBLE);
                                listAdapter.getItem(i).tag = HEADERVIEW_TAG_REFRESHING;
                            }
                            listAdapter.updateView();
                            // The scan runs over the same list object that was just shared with
                            // the other activities.
                            networkScanHelper.startScanInBackground(networkList, 0);
                        }
                        getListView().setEnabled(true);
                    }
                    break; }
                // A local result updates the single local header in place if its row exists, or
                // appends a new one. When networkList holds a cloud header that was not loaded
                // from the database, the header gets the add-router button.
                case ID_MSG_SCANRESULT_ONLINE: {
                    if (msg.obj == null) break;
                    if (((NetworkHeader)msg.obj).type == 0) {
                        boolean isAsusRouterOnLan = false;
                        synchronized (networkListLock) {
                            for (int i=0; i<networkList.size(); i++)
                                if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD && !networkList.get(i).loadFromDB) {
                                    isAsusRouterOnLan = true;
                                    break;
                                }
                        }
                        int itemIndex = -1;
                        for (int i=0; i<listAdapter.getCount(); i++)
                            if (listAdapter.getItem(i).viewType == 0 &&
                                    ((NetworkHeader)listAdapter.getItem(i).object).type == 0) {
                                itemIndex = i;
                                break;
                            }
                        if (itemIndex > -1)
                            listAdapter.getItem(itemIndex).object = msg.obj;
                        else {
                            listAdapter.addHeader(
                                    getString(R.string.lang_DeviceList_txtLocalNetwork),
                                    R.drawable.ic_local_network,
                                    msg.obj);
                            itemIndex = listAdapter.getCount()-1;
                        }
                        if (isAsusRouterOnLan) {
                            listAdapter.setHeaderImageButtonVisiblity(itemIndex, View.VISIBLE);
                            listAdapter.setHeaderImageButtonResourceId(itemIndex,
                                    android.R.drawable.ic_menu_add);
                            listAdapter.getItem(itemIndex).tag = HEADERVIEW_TAG_ADDROUTER;
                        }
                        // Collapsing and then expanding rebuilds the header's child rows from the
                        // object just stored on the row.
                        listAdapter.setHeaderExpanded(itemIndex, false);
                        listAdapter.setHeaderExpanded(itemIndex, true);
                        break;
                    }
                    // Matching is by MacAddress, from the bottom. The first match loses its
                    // spinner and button and is tagged online. It becomes updater when
                    // notifications are on and a newer firmware is reported, or no-devices when it
                    // has no unfiltered items.
                    for (int i=listAdapter.getCount()-1; i>=0; i--) {
                        if (listAdapter.getItem(i).viewType == 0 &&
                                ((NetworkHeader)listAdapter.getItem(i).object).MacAddress.equals(((NetworkHeader)msg.obj).MacAddress)) {
                            listAdapter.setHeaderProgressBarVisiblity(i, View.GONE);
                            listAdapter.setHeaderImageButtonVisiblity(i, View.GONE);
                            listAdapter.getItem(i).tag = HEADERVIEW_TAG_ONLINE;
                            SharedPreferences settings = getSharedPreferences("settings", 0);
                            /* if has new firmware then show notification  */
                            if (settings.getBoolean("hasNotification", false) &&
                              MyFunctions.checkFWUpdateFromLocally(((NetworkHeader)msg.obj).ModelName, ((NetworkHeader)msg.obj).FWVersion)) {
                                listAdapter.setHeaderImageButtonVisiblity(i, View.VISIBLE);
                                listAdapter.setHeaderImageButtonResourceId(i, android.R.drawable.stat_sys_download);
                                listAdapter.getItem(i).tag = HEADERVIEW_TAG_UPDATER;
                            }
                            /* if not had shared device then show view icon */
                            if (listAdapter.getItem(i).tag == HEADERVIEW_TAG_ONLINE) {
                                NetworkHeader networkHeader = (NetworkHeader)msg.obj;
                                // Counts items without UIFilter. Zero, including a header with no
                                // items at all, shows the view icon. Example: three items, all
                                // filtered, give devCnt 0.
                                int devCnt = 0;
                                for (int j=0; j<networkHeader.sambaItems.size(); j++) {
                                    if (networkHeader.sambaItems.get(j).UIFilter)
                                        continue;
                                    devCnt ++;
                                }
                                if (devCnt <= 0) {
                                    listAdapter.setHeaderImageButtonVisiblity(i, View.VISIBLE);
                                    listAdapter.setHeaderImageButtonResourceId(i, android.R.drawable.ic_menu_view);
                                    listAdapter.getItem(i).tag = HEADERVIEW_TAG_NODEVICES;
                                }
                            }
                            // The row takes the fresh header object before the collapse and
                            // expand, so the child rows come from the new scan.
                            listAdapter.getItem(i).object = msg.obj;
                            listAdapter.setHeaderExpanded(i, false);
                            listAdapter.setHeaderExpanded(i, true);
                            break;
                        }
                    }
                    break; }
                // Marks the matching header offline with the power icon and drops its spinner.
                // Only the first match from the bottom changes.
                case ID_MSG_SCANRESULT_OFFLINE: {
                    if (msg.obj == null) break;
                    for (int i=listAdapter.getCount()-1; i>=0; i--)
                        if (listAdapter.getItem(i).viewType == 0 &&
                            ((NetworkHeader)listAdapter.getItem(i).object).MacAddress.equals(((NetworkHeader)msg.obj).MacAddress)) {
                            listAdapter.setHeaderProgressBarVisiblity(i, View.GONE);
                            listAdapter.setHeaderImageButtonResourceId(i, android.R.drawable.ic_lock_power_off);
                            listAdapter.setHeaderImageButtonVisiblity(i, View.VISIBLE);
                            listAdapter.getItem(i).tag = HEADERVIEW_TAG_OFFLINE;
                            listAdapter.updateView();
                            break;
                        }
                    break; }
                // Only a row currently tagged offline gets its spinner back; rows in other states
                // ignore the message.
                case ID_MSG_SCANRESULT_SCANNING: {
                    if (msg.obj == null) break;
                    for (int i=listAdapter.getCount()-1; i>=0; i--)
                        if (listAdapter.getItem(i).viewType == 0 &&
                            ((NetworkHeader)listAdapter.getItem(i).object).MacAddress.equals(((NetworkHeader)msg.obj).MacAddress)) {
                            if (listAdapter.getItem(i).tag == HEADERVIEW_TAG_OFFLINE) {
                                listAdapter.setHeaderProgressBarVisiblity(i, View.VISIBLE);
                                listAdapter.setHeaderImageButtonVisiblity(i, View.GONE);
                                listAdapter.updateView();
                            }
                            break;
                        }
                    break; }
                // Rebuilds every row from networkList under the lock. Database cloud headers come
                // first, each given the offline, updater, no-devices or online state. Then one
                // local header follows, with the add-router button when a cloud header not loaded
                // from the database is present.
                case ID_MSG_REFRESH_NETWORK_LIST: {
                    listAdapter.clear();
                    listAdapter.updateView();
                    /* add webdav remote connections */
                    synchronized (networkListLock) {
                        Collections.sort(networkList, comparatorNetworkHeader);
                        for (int i=0; i<networkList.size(); i++) {
                            if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD && networkList.get(i).loadFromDB) {
                                listAdapter.addHeader(
                                        networkList.get(i).NickName,
                                        R.drawable.ic_webdav_server3,
                                        networkList.get(i));
                                // Uses the header's stored isOnline flag, not a fresh probe.
                                if (!networkList.get(i).isOnline) {
                                    listAdapter.setHeaderImageButtonResourceId(listAdapter.getCount() - 1,
                                            android.R.drawable.ic_lock_power_off);
                                    listAdapter.setHeaderImageButtonVisiblity(listAdapter.getCount() - 1, View.VISIBLE);
                                    listAdapter.getItem(listAdapter.getCount() - 1).tag = HEADERVIEW_TAG_OFFLINE;
                                }
                                else {
                                    listAdapter.getItem(listAdapter.getCount() - 1).tag = HEADERVIEW_TAG_ONLINE;
                                    SharedPreferences settings = getSharedPreferences("settings", 0);
                                    /* if has new firmware then show notification  */
                                    if (settings.getBoolean("hasNotification", false) &&
                                            MyFunctions.checkFWUpdateFromLocally(networkList.get(i).ModelName, networkList.get(i).FWVersion)) {
                                        listAdapter.setHeaderImageButtonVisiblity(listAdapter.getCount() - 1, View.VISIBLE);
                                        listAdapter.setHeaderImageButtonResourceId(listAdapter.getCount() - 1,
                                                android.R.drawable.stat_sys_download);
                                        listAdapter.getItem(listAdapter.getCount() - 1).tag = HEADERVIEW_TAG_UPDATER;
                                    }
                                    /* if not had shared device then show view icon */
                                    if (listAdapter.getItem(listAdapter.getCount() - 1).tag == HEADERVIEW_TAG_ONLINE) {
                                        // The count reads the object stored on the new row, which
                                        // is networkList.get(i).
                                        NetworkHeader networkHeader = (NetworkHeader)listAdapter.getItem(listAdapter.getCount() - 1).object;
                                        int devCnt = 0;
                                        for (int j = 0; j < networkHeader.sambaItems.size(); j++) {
                                            if (networkHeader.sambaItems.get(j).UIFilter)
                                                continue;
                                            devCnt++;
                                        }
                                        if (devCnt <= 0) {
                                            listAdapter.setHeaderImageButtonVisiblity(listAdapter.getCount() - 1, View.VISIBLE);
                                            listAdapter.setHeaderImageButtonResourceId(listAdapter.getCount() - 1, android.R.drawable.ic_menu_view);
                                            listAdapter.getItem(listAdapter.getCount() - 1).tag = HEADERVIEW_TAG_NODEVICES;
                                        }
                                    }
                                }
                            }
                        }
                        boolean isAsusRouterOnLan = false;
                        for (int i=0; i<networkList.size(); i++)
                            if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD && !networkList.get(i).loadFromDB) {
                                isAsusRouterOnLan = true;
                                break;
                            }
                        /* add samba local network devices */
                        for (int i=0; i<networkList.size(); i++)
                            if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_LOCAL) {
                                listAdapter.addHeader(
                                        getString(R.string.lang_DeviceList_txtLocalNetwork),
                                        R.drawable.ic_local_network,
                                        networkList.get(i));
                                if (isAsusRouterOnLan) {
                                    listAdapter.setHeaderImageButtonVisiblity(listAdapter.getCount()-1, View.VISIBLE);
                                    listAdapter.setHeaderImageButtonResourceId(listAdapter.getCount()-1, android.R.drawable.ic_menu_add);
                                    listAdapter.getItem(listAdapter.getCount()-1).tag = HEADERVIEW_TAG_ADDROUTER;
                                }
                                // The loop stops after the first local header, so at most one
                                // local group is shown.
                                break;
                            }
                    }
                    listAdapter.updateView();
                    // Walking from the bottom means child rows inserted under header i never shift
                    // the headers still to be visited, which all sit above it.
                    for (int i=listAdapter.getCount()-1; i>=0; i--)
                        if (listAdapter.getItem(i).viewType == 0) {
                            listAdapter.setHeaderExpanded(i, false);
                            listAdapter.setHeaderExpanded(i, true);
                        }
                    break; }
            }
            // Unknown codes fall through to the default handling after the switch.
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Position 0 and clicks during a refresh are ignored, and positions map to adapter index
        // minus one, as in the long-press handler.
        if (position<=0 || mPullRefreshListView.isRefreshing())
            return;
        selectedItemPosition = position-1;
        MyAdapterItem viewItem = listAdapter.getItem(selectedItemPosition);
        if (viewItem.viewType == 1) {
            final SambaDevice sambaDevice = (SambaDevice)viewItem.object;
            // Online devices and IsAiDisk items are opened by a worker thread. Any other device is
            // queued for a wakeup instead.
            if (sambaDevice.IsOnline || sambaDevice.IsAiDisk) {
                // The worker lists the device's root and opens FileListActivity. destroy() sets
                // abortTransmit so late results are dropped, and for cloud devices it also closes
                // the WebDAV session the worker may be blocked on.
                final var myThread = new Thread() {
                    private volatile boolean abortTransmit;
                    public void destroy() {
                        abortTransmit = true;
                        if (sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD && webdav != null) {
                            try { webdav.closeSession(); } catch(IOException e) { e.printStackTrace(); }
                        }
                    }
                    @Override
                    public void run() {
                        abortTransmit = false;
                        // Local devices are read over SMB with jcifs, using the account and
                        // password stored on the device.
                        if (sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
                            SmbClient smbClient = new SmbClient();
                            try {
                                // The URL names only the host, so listFiles returns the server's
                                // shares rather than the files inside one share.
                                String url = "smb://" + NetworkScan.inet_ntoa(sambaDevice.IPAddress) + "/";
                                smbClient.login(NetworkScan.inet_ntoa(sambaDevice.IPAddress),
                                        sambaDevice.Account, sambaDevice.Password);
                                SmbFile smbFile = new SmbFile(url, smbClient.getAuthentication());
                                SmbFile[] smbFiles = smbFile.listFiles();
                                ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
                                ArrayList<FileInfo> files = new ArrayList<FileInfo>();
                                for (int i=0; i<smbFiles.length; i++) {
                                    if (smbFiles[i].isDirectory()) {
                                        String str = smbFiles[i].getName();
                                        // The first and last characters are dropped before the
                                        // dollar test. Example: "IPC$/" becomes "PC$", ends with
                                        // "$" and is skipped.
                                        str = str.substring(1, str.length()-1);
                                        if (str.endsWith("$")) continue;
                                        FileInfo fileInfo = new FileInfo();
                                        fileInfo.name = smbFiles[i].getName();
                                        fileInfo.datetime = smbFiles[i].getLastModified();
                                        fileInfo.size = smbFiles[i].length();
                                        // Directory rows show only the modified time, while file
                                        // rows put the formatted size before it. The kk pattern
                                        // gives hours 1 to 24.
                                        fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss",
                                                new Date(fileInfo.datetime)).toString();
                                        fileInfo.isDir = true;
                                        dirs.add(fileInfo);
                                    }
                                    else {
                                        FileInfo fileInfo = new FileInfo();
                                        fileInfo.name = smbFiles[i].getName();
                                        fileInfo.datetime = smbFiles[i].getLastModified();
                                        fileInfo.size = smbFiles[i].length();
                                        fileInfo.context = MyFunctions.formatFileSize(fileInfo.size)+" "+
                                                DateFormat.format("yyyy/MM/dd kk:mm:ss",
                                                new Date(fileInfo.datetime)).toString();
                                        fileInfo.isDir = false;
                                        files.add(fileInfo);
                                    }
                                }
                                // On cancel the listing is discarded, but the dialog is still
                                // dismissed.
                                if (!abortTransmit) {
                                    startFileListActivity(sambaDevice, dirs, files);
                                    progressDialog.dismiss();
                                }
                                else
                                    progressDialog.dismiss();
                            } catch (SmbException se) {
                                // The dialog is dismissed before the abort check, so a cancelled
                                // attempt leaves no spinner. Status codes outside the listed ones
                                // show the exception's own message.
                                progressDialog.dismiss();
                                if (abortTransmit) return;
                                switch(se.getNtStatus()) {
                                    /* access denied and logon failures ask for an account */
                                    case SmbException.NT_STATUS_ACCESS_DENIED:
                                    case SmbException.NT_STATUS_WRONG_PASSWORD:
                                    case SmbException.NT_STATUS_LOGON_FAILURE:
                                    case SmbException.NT_STATUS_ACCOUNT_RESTRICTION:
                                    case SmbException.NT_STATUS_INVALID_LOGON_HOURS:
                                    case SmbException.NT_STATUS_INVALID_WORKSTATION:
                                    case SmbException.NT_STATUS_PASSWORD_EXPIRED:
                                    case SmbException.NT_STATUS_ACCOUNT_DISABLED:
                                    case SmbException.NT_STATUS_ACCOUNT_LOCKED_OUT: {
                                        Message msg = new Message();
                                        msg.what = ID_MSG_SHOW_LOGINDIALOG;
                                        msg.obj = sambaDevice;
                                        myHandle.sendMessage(msg);
                                        break; }
                                    default: {
                                        Message msg = new Message();
                                        msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                        msg.obj = new AlertMessage(sambaDevice.Displayname, se.getMessage());
                                        myHandle.sendMessage(msg);
                                        break; }
                                }
                            } catch (Exception e) {
                                // Any other failure, including runtime errors during listing,
                                // shows the generic unable-to-connect text unless the attempt was
                                // cancelled.
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (abortTransmit) return;
                                Message msg = new Message();
                                msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                msg.obj = new AlertMessage(sambaDevice.Displayname,
                                        getString(R.string.lang_DeviceList_unableConnect));
                                myHandle.sendMessage(msg);
                            }
                        }
                        else {
                            try {
                                if (NetworkHeader.isUseHttps(sambaDevice.Parent)) {
                                    MyFunctions.acceptCert(sambaDevice.Parent.HttpsPort);
                                    HttpsURL httpsURL = new HttpsURL("https://"+
                                            (sambaDevice.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : sambaDevice.Parent.DDNSname)+":"+
                                            Integer.toString(sambaDevice.Parent.HttpsPort));
                                    /* if device account length > 0 then use device account, AiDisk falls back to the router account */
                                    if (sambaDevice.Account.trim().length()>0)
                                        httpsURL.setUserinfo(sambaDevice.Account, sambaDevice.Password);
                                    else if (sambaDevice.IsAiDisk) {
                                        // The router's credentials are written into sambaDevice
                                        // itself, so they stay on that object for later opens and
                                        // for the login dialog.
                                        sambaDevice.Account = sambaDevice.Parent.Account;
                                        sambaDevice.Password = sambaDevice.Parent.Password;
                                        httpsURL.setUserinfo(sambaDevice.Account, sambaDevice.Password);
                                    }
                                    webdav = new WebdavResource(httpsURL, "/"+sambaDevice.Hostname+"/", deviceID);
                                }
                                else {
                                    HttpURL httpURL = new HttpURL("http://"+
                                            (sambaDevice.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : sambaDevice.Parent.DDNSname)+":"+
                                            Integer.toString(sambaDevice.Parent.HttpPort));
                                    /* if device account length > 0 then use device account, AiDisk falls back to the router account */
                                    if (sambaDevice.Account.trim().length()>0)
                                        httpURL.setUserinfo(sambaDevice.Account, sambaDevice.Password);
                                    else if (sambaDevice.IsAiDisk) {
                                        sambaDevice.Account = sambaDevice.Parent.Account;
                                        sambaDevice.Password = sambaDevice.Parent.Password;
                                        httpURL.setUserinfo(sambaDevice.Account, sambaDevice.Password);
                                    }
                                    webdav = new WebdavResource(httpURL, "/"+sambaDevice.Hostname+"/", deviceID);
                                }
                                // A PROPFIND of depth 1 loads the share's immediate children,
                                // which listWebdavResources then returns.
                                webdav.propfindMethod(1);
                                WebdavResource[] res = webdav.listWebdavResources();
                                ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
                                ArrayList<FileInfo> files = new ArrayList<FileInfo>();
                                for (int i=0; i<res.length; i++) {
                                    if (res[i].isCollection()) {
                                        if (res[i].getDisplayName().endsWith("$")) continue;
                                        FileInfo fileInfo = new FileInfo();
                                        // A slash is appended to collection names so directory
                                        // names match the SMB ones, which already end in a slash.
                                        fileInfo.name = res[i].getDisplayName()+"/";
                                        fileInfo.datetime = res[i].getGetLastModified();
                                        fileInfo.size = res[i].getGetContentLength();
                                        fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss",
                                                new Date(fileInfo.datetime)).toString();
                                        fileInfo.isDir = true;
                                        dirs.add(fileInfo);
                                    }
                                    else {
                                        FileInfo fileInfo = new FileInfo();
                                        fileInfo.name = res[i].getDisplayName();
                                        fileInfo.datetime = res[i].getGetLastModified();
                                        fileInfo.size = res[i].getGetContentLength();
                                        fileInfo.context = MyFunctions.formatFileSize(fileInfo.size)+" "+
                                                DateFormat.format("yyyy/MM/dd kk:mm:ss",
                                                        new Date(fileInfo.datetime)).toString();
                                        fileInfo.isDir = false;
                                        files.add(fileInfo);
                                    }
                                }
                                webdav.close();
                                if (!abortTransmit) {
                                    startFileListActivity(sambaDevice, dirs, files);
                                    progressDialog.dismiss();
                                }
                                else
                                    progressDialog.dismiss();
                                // Runs after a successful listing even when it was cancelled. It
                                // does not run when any exception is thrown.
                                MyFunctions.updateHttpPort(DeviceListActivity.this, deviceID, sambaDevice.Parent);
                            } catch (URIException e) {
                                e.printStackTrace();
                                Log.w(LOG_TAG, "URIException.getReasonCode() : "+Integer.toString(e.getReasonCode()));
                                progressDialog.dismiss();
                                if (abortTransmit) return;
                                Message msg = new Message();
                                // Reason code 1 goes to the login dialog, and any other code to
                                // the generic error.
                                if (e.getReasonCode() == 1) {
                                    msg.what = ID_MSG_SHOW_LOGINDIALOG;
                                    msg.obj = sambaDevice;
                                    myHandle.sendMessage(msg);
                                }
                                else {
                                    msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                    msg.obj = new AlertMessage(sambaDevice.Displayname,
                                            getString(R.string.lang_DeviceList_unableConnect));
                                    myHandle.sendMessage(msg);
                                }
                            } catch (ConnectException e) {
                                e.printStackTrace();
                                Log.w(LOG_TAG, "ConnectException ...");
                                progressDialog.dismiss();
                                if (abortTransmit) return;
                                Message msg = new Message();
                                msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                msg.obj = new AlertMessage(sambaDevice.Displayname,
                                        getString(R.string.lang_DeviceList_unableConnect));
                                myHandle.sendMessage(msg);
                            } catch (HttpException e) {
                                e.printStackTrace();
                                Log.w(LOG_TAG, "HttpException.getReasonCode() : "+Integer.toString(e.getReasonCode()));
                                progressDialog.dismiss();
                                if (abortTransmit) return;
                                Message msg = new Message();
                                // An HTTP 401 asks for new credentials; any other HTTP status
                                // shows the generic error.
                                if (e.getReasonCode() == HttpStatus.SC_UNAUTHORIZED) {
                                    msg.what = ID_MSG_SHOW_LOGINDIALOG;
                                    msg.obj = sambaDevice;
                                    myHandle.sendMessage(msg);
                                }
                                else {
                                    msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                    msg.obj = new AlertMessage(sambaDevice.Displayname,
                                            getString(R.string.lang_DeviceList_unableConnect));
                                    myHandle.sendMessage(msg);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.w(LOG_TAG, "IOException ...");
                                progressDialog.dismiss();
                                if (abortTransmit) return;
                                Message msg = new Message();
                                msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                msg.obj = new AlertMessage(sambaDevice.Displayname,
                                        getString(R.string.lang_DeviceList_unableConnect));
                                myHandle.sendMessage(msg);
                            } finally {
                                // The session is closed on every exit path, including after
                                // webdav.close() on success.
                                if (webdav != null) {
                                    try { webdav.closeSession(); } catch(IOException e) { e.printStackTrace(); }
                                }
                            }
                        }
                    }
                };
                // The dialog is assigned and shown before start(), so the worker's dismiss calls
                // find it in the progressDialog field.
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.lang_DeviceList_connectTo)+" "+sambaDevice.Displayname+" "+getString(R.string.lang_DeviceList_connectTo2));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setButton(getString(R.string.lang_DeviceList_btnCancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Cancel and back-press both call destroy(). This only flags the
                                // worker and closes any WebDAV session; the worker still runs to
                                // its end.
                                myThread.destroy();
                            }
                        });
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        myThread.destroy();
                    }
                });
                progressDialog.show();
                myThread.start();
            }
            else {
                // Marks the matching device in networkList as waiting, so later rebuilds keep its
                // waking state. OnWakeupReport clears the flag again.
                synchronized (networkListLock) {
                    SambaDevice obj = null;
                    for (int i=0; i<networkList.size(); i++)
                        if (networkList.get(i).MacAddress.equals(sambaDevice.Parent.MacAddress)) {
                            for (int j=0; j<networkList.get(i).sambaItems.size(); j++)
                                if (networkList.get(i).sambaItems.get(j).MacAddress.equals(sambaDevice.MacAddress)) {
                                    networkList.get(i).sambaItems.get(j).IsShowWakeup = true;
                                    obj = networkList.get(i).sambaItems.get(j);
                                    break;
                                }
                            if (obj != null)
                                break;
                        }
                }
                // The row shows the waking text and a spinner at once, without waiting for a
                // rebuild.
                viewItem.itemText = getString(R.string.lang_DeviceList_sambaWakingup);
                listAdapter.setItemButtonVisiblity(selectedItemPosition, View.GONE);
                listAdapter.setItemProgressBarVisiblity(selectedItemPosition, View.VISIBLE);
                listAdapter.updateView();
                wakeupTask.addTask(sambaDevice);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // Looks up the same two package names used in onCreate and does nothing if neither is
            // installed.
            case R.id.DeviceList_leftButton: {
                /* start myASUS app */
                PackageManager pm = getPackageManager();
                Intent it = pm.getLaunchIntentForPackage("asus.pad.android");
                if (it == null)
                    it = pm.getLaunchIntentForPackage("com.teltario.ia.asusapp");
                if (it != null)
                    startActivity(it);
                break; }
            // With audio playing in the background this opens the player under request 107.
            // Otherwise the button opens the options menu.
            case R.id.DeviceList_rightButton: {
                if (AudioPlayerService.inBackground()) {
                    Intent intent = new Intent();
                    intent.setClass(this, AudioPlayerActivity.class);
                    startActivityForResult(intent, 107);
                }
                else
                    openOptionsMenu();
                break; }
        }
    }

    /**
     * Show Login Dialog
     * @param title
     * The login dialog title
     */
    private void showLoginDialog(String title, String account) {
        final LoginDialog loginDialog = new LoginDialog(DeviceListActivity.this);
        loginDialog.setOnLoginApplyListener(new LoginDialog.OnLoginApplyListener() {
            @Override
            public void OnLoginApply() {
                /* got account & password */
                final int index = selectedItemPosition;
                final SambaDevice sambaDevice = (SambaDevice)listAdapter.getItem(index).object;
                // The new credentials go onto the device object first, then into the database. An
                // existing row gets only ACCOUNT and PASSWORD updated; otherwise a full row is
                // inserted.
                sambaDevice.Account = loginDialog.getAccount();
                sambaDevice.Password = loginDialog.getPassword();
                SQLiteDatabase readDB = myDatabase.getReadableDatabase();
                SQLiteDatabase writeDB = myDatabase.getWritableDatabase();
                Cursor cursor;
                ContentValues values = new ContentValues();
                String sqlText;
                if (sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
                    // Local shares are keyed by the network's AuthBSSID together with the device
                    // MacAddress.
                    sqlText = "select * from local_samba where AUTHBSSID=? and MACADDRESS=?";
                    cursor = readDB.rawQuery(sqlText, new String[] { sambaDevice.AuthBSSID, sambaDevice.MacAddress });
                    if (cursor.getCount() > 0) {
                        values.clear();
                        values.put("ACCOUNT", sambaDevice.Account);
                        values.put("PASSWORD", sambaDevice.Password);
                        writeDB.update("local_samba",
                                values,
                                "MACADDRESS=? and AUTHBSSID=?",
                                new String[] { sambaDevice.MacAddress, sambaDevice.AuthBSSID });
                    }
                    else {
                        values.clear();
                        values.put("AUTHBSSID", sambaDevice.AuthBSSID);
                        values.put("MACADDRESS", sambaDevice.MacAddress);
                        values.put("DISPLAYNAME", sambaDevice.Displayname);
                        values.put("HOSTNAME", sambaDevice.Hostname);
                        values.put("ACCOUNT", sambaDevice.Account);
                        values.put("PASSWORD", sambaDevice.Password);
                        values.put("ISAIDISK", (sambaDevice.IsAiDisk ? 1 : 0));
                        values.put("UIFILTER", (sambaDevice.UIFilter ? 1 : 0));
                        // insertOrThrow throws an SQLException if the insert fails, and that skips
                        // the connection attempt below.
                        writeDB.insertOrThrow("local_samba", null, values);
                    }
                    cursor.close();
                    readDB.close();
                    writeDB.close();
                }
                else {
                    // Remote shares are keyed by the router's MacAddress together with the device
                    // MacAddress.
                    sqlText = "select * from remote_samba where DEVADDRESS=? and MACADDRESS=?";
                    cursor = readDB.rawQuery(sqlText, new String[] { sambaDevice.Parent.MacAddress, sambaDevice.MacAddress });
                    if (cursor.getCount() > 0) {
                        values.clear();
                        values.put("ACCOUNT", sambaDevice.Account);
                        values.put("PASSWORD", sambaDevice.Password);
                        writeDB.update("remote_samba",
                                values,
                                "DEVADDRESS=? and MACADDRESS=?",
                                new String[] { sambaDevice.Parent.MacAddress, sambaDevice.MacAddress });
                    }
                    else {
                        values.clear();
                        values.put("DDNSNAME", sambaDevice.Parent.DDNSname);
                        values.put("DEVADDRESS", sambaDevice.Parent.MacAddress);
                        values.put("MACADDRESS", sambaDevice.MacAddress);
                        values.put("DISPLAYNAME", sambaDevice.Displayname);
                        values.put("HOSTNAME", sambaDevice.Hostname);
                        values.put("ACCOUNT", sambaDevice.Account);
                        values.put("PASSWORD", sambaDevice.Password);
                        values.put("ISAIDISK", (sambaDevice.IsAiDisk ? 1 : 0));
                        values.put("UIFILTER", (sambaDevice.UIFilter ? 1 : 0));
                        writeDB.insertOrThrow("remote_samba", null, values);
                    }
                    cursor.close();
                    readDB.close();
                    writeDB.close();
                }
                /* show progressDialog */
                final var myThread = new Thread() {
                    private volatile boolean abortTransmit;
                    public void destroy() {
                        abortTransmit = true;
                        if (sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD && webdav != null) {
                            try { webdav.closeSession(); } catch(IOException e) { e.printStackTrace(); }
                        }
                    }
                    @Override
                    public void run() {
                        abortTransmit = false;
                        if (sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
                            SmbClient smbClient = new SmbClient();
                            try {
                                String url = "smb://"+ NetworkScan.inet_ntoa(sambaDevice.IPAddress)+"/";
                                smbClient.login(
                                        NetworkScan.inet_ntoa(sambaDevice.IPAddress),
                                        sambaDevice.Account,
                                        sambaDevice.Password);
                                SmbFile smbFile = new SmbFile(url, smbClient.getAuthentication());
                                SmbFile[] smbFiles = smbFile.listFiles();
                                ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
                                ArrayList<FileInfo> files = new ArrayList<FileInfo>();
                                for (int i=0; i<smbFiles.length; i++) {
                                    if (smbFiles[i].isDirectory()) {
                                        String str = smbFiles[i].getName();
                                        str = str.substring(1, str.length()-1);
                                        if (str.endsWith("$")) continue;
                                        FileInfo fileInfo = new FileInfo();
                                        fileInfo.name = smbFiles[i].getName();
                                        fileInfo.datetime = smbFiles[i].getLastModified();
                                        fileInfo.size = smbFiles[i].length();
                                        fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss",
                                                new Date(fileInfo.datetime)).toString();
                                        fileInfo.isDir = true;
                                        dirs.add(fileInfo);
                                    }
                                    else {
                                        FileInfo fileInfo = new FileInfo();
                                        fileInfo.name = smbFiles[i].getName();
                                        fileInfo.datetime = smbFiles[i].getLastModified();
                                        fileInfo.size = smbFiles[i].length();
                                        fileInfo.context = MyFunctions.formatFileSize(fileInfo.size)+" "+
                                                DateFormat.format("yyyy/MM/dd kk:mm:ss",
                                                        new Date(fileInfo.datetime)).toString();
                                        fileInfo.isDir = false;
                                        files.add(fileInfo);
                                    }
                                }
                                if (!abortTransmit) {
                                    startFileListActivity(sambaDevice, dirs, files);
                                    progressDialog.dismiss();
                                }
                                else
                                    progressDialog.dismiss();
                            } catch (SmbException se) {
                                progressDialog.dismiss();
                                if (abortTransmit) return;
                                switch(se.getNtStatus()) {
                                    /* access denied and logon failures ask for an account */
                                    case SmbException.NT_STATUS_ACCESS_DENIED:
                                    case SmbException.NT_STATUS_WRONG_PASSWORD:
                                    case SmbException.NT_STATUS_LOGON_FAILURE:
                                    case SmbException.NT_STATUS_ACCOUNT_RESTRICTION:
                                    case SmbException.NT_STATUS_INVALID_LOGON_HOURS:
                                    case SmbException.NT_STATUS_INVALID_WORKSTATION:
                                    case SmbException.NT_STATUS_PASSWORD_EXPIRED:
                                    case SmbException.NT_STATUS_ACCOUNT_DISABLED:
                                    case SmbException.NT_STATUS_ACCOUNT_LOCKED_OUT: {
                                        Message msg = new Message();
                                        msg.what = ID_MSG_SHOW_LOGINDIALOG;
                                        msg.obj = sambaDevice;
                                        myHandle.sendMessage(msg);
                                        break; }
                                    default: {
                                        Message msg = new Message();
                                        msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                        msg.obj = new AlertMessage(sambaDevice.Displayname, se.getMessage());
                                        myHandle.sendMessage(msg);
                                        break; }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (abortTransmit) return;
                                Message msg = new Message();
                                msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                msg.obj = new AlertMessage(sambaDevice.Displayname,
                                        getString(R.string.lang_DeviceList_unableConnect));
                                myHandle.sendMessage(msg);
                            }
                        }
                        else {
                            try {
                                if (NetworkHeader.isUseHttps(sambaDevice.Parent)) {
                                    MyFunctions.acceptCert(sambaDevice.Parent.HttpsPort);
                                    HttpsURL httpsURL = new HttpsURL("https://"+
                                            (sambaDevice.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : sambaDevice.Parent.DDNSname)+":"+
                                            Integer.toString(sambaDevice.Parent.HttpsPort));
                                    /* if device account length > 0 then use device account */
                                    if (sambaDevice.Account.trim().length()>0)
                                        httpsURL.setUserinfo(sambaDevice.Account, sambaDevice.Password);
                                    webdav = new WebdavResource(httpsURL, "/"+sambaDevice.Hostname+"/", deviceID);
                                }
                                else {
                                    HttpURL httpURL = new HttpURL("http://"+
                                            (sambaDevice.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : sambaDevice.Parent.DDNSname)+":"+
                                            Integer.toString(sambaDevice.Parent.HttpPort));
                                    /* if device account length > 0 then use device account */
                                    if (sambaDevice.Account.trim().length()>0)
                                        httpURL.setUserinfo(sambaDevice.Account, sambaDevice.Password);
                                    webdav = new WebdavResource(httpURL, "/"+sambaDevice.Hostname+"/", deviceID);
                                }
                                webdav.propfindMethod(1);
                                WebdavResource[] res = webdav.listWebdavResources();
                                ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
                                ArrayList<FileInfo> files = new ArrayList<FileInfo>();
                                for (int i=0; i<res.length; i++) {
                                    if (res[i].isCollection()) {
                                        if (res[i].getDisplayName().endsWith("$")) continue;
                                        FileInfo fileInfo = new FileInfo();
                                        fileInfo.name = res[i].getDisplayName()+"/";
                                        fileInfo.datetime = res[i].getGetLastModified();
                                        fileInfo.size = res[i].getGetContentLength();
                                        fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss",
                                                new Date(fileInfo.datetime)).toString();
                                        fileInfo.isDir = true;
                                        dirs.add(fileInfo);
                                    }
                                    else {
                                        FileInfo fileInfo = new FileInfo();
                                        fileInfo.name = res[i].getDisplayName();
                                        fileInfo.datetime = res[i].getGetLastModified();
                                        fileInfo.size = res[i].getGetContentLength();
                                        fileInfo.context = MyFunctions.formatFileSize(fileInfo.size)+" "+
                                                DateFormat.format("yyyy/MM/dd kk:mm:ss",
                                                        new Date(fileInfo.datetime)).toString();
                                        fileInfo.isDir = false;
                                        files.add(fileInfo);
                                    }
                                }
                                webdav.close();
                                if (!abortTransmit) {
                                    startFileListActivity(sambaDevice, dirs, files);
                                    progressDialog.dismiss();
                                }
                                else
                                    progressDialog.dismiss();
                                MyFunctions.updateHttpPort(DeviceListActivity.this, deviceID, sambaDevice.Parent);
                            } catch (URIException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (abortTransmit) return;
                                Message msg = new Message();
                                if (e.getReasonCode() == 1) {
                                    msg.what = ID_MSG_SHOW_LOGINDIALOG;
                                    msg.obj = sambaDevice;
                                    myHandle.sendMessage(msg);
                                }
                                else {
                                    msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                    msg.obj = new AlertMessage(sambaDevice.Displayname,
                                            getString(R.string.lang_DeviceList_unableConnect));
                                    myHandle.sendMessage(msg);
                                }
                            } catch (ConnectException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (abortTransmit) return;
                                Message msg = new Message();
                                msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                msg.obj = new AlertMessage(sambaDevice.Displayname,
                                        getString(R.string.lang_DeviceList_unableConnect));
                                myHandle.sendMessage(msg);
                            } catch (HttpException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (abortTransmit) return;
                                Message msg = new Message();
                                if (e.getReasonCode() == HttpStatus.SC_UNAUTHORIZED) {
                                    msg.what = ID_MSG_SHOW_LOGINDIALOG;
                                    msg.obj = sambaDevice;
                                    myHandle.sendMessage(msg);
                                }
                                else {
                                    msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                    msg.obj = new AlertMessage(sambaDevice.Displayname,
                                            getString(R.string.lang_DeviceList_unableConnect));
                                    myHandle.sendMessage(msg);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (abortTransmit) return;
                                Message msg = new Message();
                                msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                msg.obj = new AlertMessage(sambaDevice.Displayname,
                                        getString(R.string.lang_DeviceList_unableConnect));
                                myHandle.sendMessage(msg);
                            } finally {
                                if (webdav != null) {
                                    try { webdav.closeSession(); } catch(IOException e) { e.printStackTrace(); }
                                }
                            }
                        }
                    }
                };
                // Set up the same way as the click path: the spinner is shown before the worker
                // starts, and Cancel and back both call destroy().
                progressDialog = new ProgressDialog(DeviceListActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.lang_DeviceList_connectTo)+" "+sambaDevice.Displayname+" "+getString(R.string.lang_DeviceList_connectTo2));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setButton(getString(R.string.lang_DeviceList_btnCancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                myThread.destroy();
                            }
                        });
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        myThread.destroy();
                    }
                });
                progressDialog.show();
                myThread.start();
            }
        });
        // The dialog opens with the given account and an empty password. Nothing is saved or
        // attempted until Apply.
        loginDialog.setAccount(account);
        loginDialog.setPassword("");
        loginDialog.show(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            // On success, request 102 replaces the list with the returned one without sharing it
            // with the other activities. In every case it then builds a new NetworkScanHelper that
            // has only the per-header listener set.
            case 102:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    synchronized (networkListLock) {
                        ArrayList<NetworkHeader> obj = (ArrayList<NetworkHeader>)
                                bundle.getSerializable("objNetworkList");
                        networkList = (ArrayList<NetworkHeader>)obj.clone();
                        myHandle.sendEmptyMessage(ID_MSG_REFRESH_NETWORK_LIST);
                    }
                }
                networkScanHelper = new NetworkScanHelper(this, networkScan, deviceID);
                networkScanHelper.setOnBackgroundScanResultListener(this);
                break;
            // Result of startAddRouterActivity. The returned list is copied, shared with the other
            // activities and redrawn.
            case 103:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    synchronized (networkListLock) {
                        ArrayList<NetworkHeader> obj = (ArrayList<NetworkHeader>)bundle.getSerializable("objNetworkList");
                        networkList = (ArrayList<NetworkHeader>)obj.clone();
                        MainActivity.updateNetworkList(networkList);
                        FilterListActivity.updateNetworkList(networkList);
                        FavoritesActivity.updateNetworkList(networkList);
                        RouterManagerActivity.updateNetworkList(networkList);
                        myHandle.sendEmptyMessage(ID_MSG_REFRESH_NETWORK_LIST);
                    }
                }
                break;
            // The wizard started by startWizardActivity has returned, so the empty-state
            // background is re-checked.
            case 112:
                updateBackgroundImage();
                break;
        }
    }

    /**
     * Shows the empty-state background only when webdav_server has no rows and Wi-Fi is off; any
     * stored server or enabled Wi-Fi hides it.
     */
    private void updateBackgroundImage() {
        SQLiteDatabase db = myDatabase.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from webdav_server", null);
        if (cursor.getCount() <= 0 && !networkScanHelper.isWifiEnabled())
            bgRelativeLayout.setVisibility(View.VISIBLE);
        else
            bgRelativeLayout.setVisibility(View.GONE);
        cursor.close();
        db.close();
    }

    /**
     * Request 112 makes onActivityResult refresh the background image when the wizard returns.
     */
    private void startWizardActivity() {
        Intent it = new Intent();
        Bundle data = new Bundle();
        data.putString("varDeviceID", getIntent().getStringExtra("varDeviceID"));
        it.putExtras(data);
        it.setClass(DeviceListActivity.this, Wizard1Activity.class);
        startActivityForResult(it, 112);
    }

    /**
     * Passes the current list, the scan object and the chosen header under the lock. The result
     * arrives as request 103.
     */
    private void startAddRouterActivity(NetworkHeader networkHeader) {
        synchronized (networkListLock) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("objNetworkList", networkList);
            bundle.putSerializable("objNetworkScan", networkScan);
            bundle.putSerializable("objNetworkHeader", networkHeader);
            bundle.putInt("varAction", 1);
            bundle.putString("varDeviceID", deviceID);
            Intent intent = new Intent();
            intent.setClass(this, AddRouterActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 103);
        }
    }

    /**
     * Does nothing if any argument is null. Directories are placed before files in the list given
     * to FileListActivity, and varInitPath is set to the root.
     */
    private void startFileListActivity(SambaDevice sambaDevice, ArrayList<FileInfo> dirs, ArrayList<FileInfo> files) {
        if (sambaDevice == null || dirs == null || files == null) return;
        FileInfoList fileInfoList = new FileInfoList();
        for (int i=0; i<dirs.size(); i++) fileInfoList.add(dirs.get(i));
        for (int i=0; i<files.size(); i++) fileInfoList.add(files.get(i));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this, FileListActivity.class);
        bundle.putSerializable("objSambaDevice", sambaDevice);
        bundle.putSerializable("objFileInfoList", fileInfoList);
        bundle.putString("varDeviceID", deviceID);
        bundle.putString("varWorkingPath", getIntent().getStringExtra("varWorkingPath"));
        bundle.putString("varInitPath", "/");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens FileListActivity without a preloaded listing or an initial path.
     */
    private void startFileListActivity(SambaDevice sambaDevice) {
        if (sambaDevice == null ) return;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this, FileListActivity.class);
        bundle.putSerializable("objSambaDevice", sambaDevice);
        bundle.putString("varDeviceID", deviceID);
        bundle.putString("varWorkingPath", getIntent().getStringExtra("varWorkingPath"));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Nothing happens during a refresh. Online devices get change-account at index 0 and filter at
     * index 1, while offline devices get only filter at index 0.
     */
    private void showPopupMenu(final SambaDevice sambaDevice) {
        if (mPullRefreshListView.isRefreshing())
            return;
        String[] items;
        if (sambaDevice.IsOnline)
            items = new String[]{
                    getString(R.string.lang_DeviceList_changeAccount),
                    getString(R.string.lang_DeviceList_sambaFilter) };
        else
            items = new String[]{
                    getString(R.string.lang_DeviceList_sambaFilter) };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(sambaDevice.Displayname);
        builder.setItems(items,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The same IsOnline test that built the menu decides which index means
                        // filter.
                        if (sambaDevice.IsOnline) {
                            switch(arg1) {
                                case 0: {
                                    showLoginDialog(sambaDevice.Displayname, "");
                                    break;
                                }
                                case 1: {
                                    filterDevice(sambaDevice);
                                    break;
                                }
                            }
                        }
                        else {
                            switch(arg1) {
                                case 0: {
                                    filterDevice(sambaDevice);
                                    break;
                                }
                            }
                        }
                    }
                });
        AlertDialog alertDialog =builder.create();
        // An empty listener is enough, because a dialog button closes the dialog after its
        // listener runs.
        alertDialog.setButton(getString(R.string.lang_DeviceList_btnCancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }

    /**
     * Hides a device: sets UIFilter and stores 1 in the matching local_samba or remote_samba row,
     * inserting a full row when none exists. It then collapses and re-expands the parent header,
     * which rebuilds its rows without the device.
     */
    private void filterDevice(SambaDevice sambaDevice) {
        sambaDevice.UIFilter = true;
        SQLiteDatabase readDB = myDatabase.getReadableDatabase();
        SQLiteDatabase writeDB = myDatabase.getWritableDatabase();
        Cursor cursor;
        ContentValues values = new ContentValues();
        String sqlText;
        if (sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
            sqlText = "select * from local_samba where AUTHBSSID=? and MACADDRESS=?";
            cursor = readDB.rawQuery(sqlText, new String[]{sambaDevice.AuthBSSID, sambaDevice.MacAddress});
            if (cursor.getCount() > 0) {
                values.clear();
                values.put("UIFILTER", 1);
                writeDB.update("local_samba",
                        values,
                        "MACADDRESS=? and AUTHBSSID=?",
                        new String[]{sambaDevice.MacAddress, sambaDevice.AuthBSSID});
            } else {
                values.clear();
                values.put("AUTHBSSID", sambaDevice.AuthBSSID);
                values.put("MACADDRESS", sambaDevice.MacAddress);
                values.put("DISPLAYNAME", sambaDevice.Displayname);
                values.put("HOSTNAME", sambaDevice.Hostname);
                values.put("ACCOUNT", sambaDevice.Account);
                values.put("PASSWORD", sambaDevice.Password);
                values.put("ISAIDISK", (sambaDevice.IsAiDisk ? 1 : 0));
                values.put("UIFILTER", (sambaDevice.UIFilter ? 1 : 0));
                writeDB.insertOrThrow("local_samba", null, values);
            }
        }
        else {
            sqlText = "select * from remote_samba where DEVADDRESS=? and MACADDRESS=?";
            cursor = readDB.rawQuery(sqlText, new String[]{sambaDevice.Parent.MacAddress, sambaDevice.MacAddress});
            if (cursor.getCount() > 0) {
                values.clear();
                values.put("UIFILTER", 1);
                writeDB.update("remote_samba",
                        values,
                        "DEVADDRESS=? and MACADDRESS=?",
                        new String[]{sambaDevice.Parent.MacAddress, sambaDevice.MacAddress});
            } else {
                values.clear();
                values.put("DDNSNAME", sambaDevice.Parent.DDNSname);
                values.put("DEVADDRESS", sambaDevice.Parent.MacAddress);
                values.put("MACADDRESS", sambaDevice.MacAddress);
                values.put("DISPLAYNAME", sambaDevice.Displayname);
                values.put("HOSTNAME", sambaDevice.Hostname);
                values.put("ACCOUNT", sambaDevice.Account);
                values.put("PASSWORD", sambaDevice.Password);
                values.put("ISAIDISK", (sambaDevice.IsAiDisk ? 1 : 0));
                values.put("UIFILTER", (sambaDevice.UIFilter ? 1 : 0));
                writeDB.insertOrThrow("remote_samba", null, values);
            }
        }
        // Runs after either branch, because both assign cursor.
        cursor.close();
        readDB.close();
        writeDB.close();

        // The parent header is found by equals against sambaDevice.Parent, searching from the
        // bottom. Only the first match is refreshed.
        for (int i = listAdapter.getCount()-1; i >= 0; i--) {
            if (listAdapter.getItem(i).viewType == 0 &&
                listAdapter.getItem(i).object.equals(sambaDevice.Parent)) {
                listAdapter.setHeaderExpanded(i, false);
                listAdapter.setHeaderExpanded(i, true);
                break;
            }
        }
    }

    /**
     * Used for messages posted from worker threads through ID_MSG_SHOW_ALERTDIALOG. OK only closes
     * the dialog.
     */
    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(DeviceListActivity.this);
        alertDlg.setTitle(title);
        alertDlg.setMessage(message);
        alertDlg.setPositiveButton(getString(R.string.lang_DeviceList_btnOk), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDlg.show();
    }

    /**
     * Carries a title and a message from worker threads to myHandle for ID_MSG_SHOW_ALERTDIALOG.
     */
    class AlertMessage {
        public String title;
        public String message;
        public AlertMessage(String title, String message ) {
            this.title = title;
            this.message = message;
        }
    }
}
