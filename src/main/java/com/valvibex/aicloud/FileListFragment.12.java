package com.valvibex.aicloud;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.WebdavResource;

public class FileListFragment extends ListFragment implements MyListAdapter.OnDeviceClickListener {
    // Data storage.
    static ArrayList<StoreItems> storeList = new ArrayList<>();

    // Data list adapter.
    static MyListAdapter listadapter = null;

    // Current device.
    static SambaDevice nowSamba = null;

    // Path prefix for samba and webdav.
    static String distPath = "/";

    static LinearLayout linearLayout1 = null;
    static String FavorInitPath = "";

    private ProgressDialog progressDialog = null;
    private WebdavResource webdav = null;
    private String deviceID = "";
    private MyDatabase myDatabase = null;
    private SmbClient smbClient = null;
    private String oldPath = "/";
    private String titlename = "";
    private FileInfo fileInfo = new FileInfo();
    private FavorInfo FavorInfo = null;

    // Title and text of an alert shown by the handler.
    class AlertMessage {
        public String title;
        public String message;

        public AlertMessage(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    // Login dialog.
    @SuppressWarnings("deprecation")
    private void showLoginDialog(String title, String account, final SambaDevice sambaDevice) {
        // Shows the login prompt. On apply, it saves the credentials, then lists distPath on a
        // worker thread behind a cancellable spinner. Results reach myHandle as what = 4 with a
        // CombineFile, what = 3 with the SambaDevice when a new login is needed, or what = 2 with
        // an AlertMessage.
        final LoginDialog loginDialog = new LoginDialog(getActivity());
        loginDialog.setOnLoginApplyListener(new LoginDialog.OnLoginApplyListener() {
            @Override
            public void OnLoginApply() {
                // The entered credentials go onto the shared SambaDevice first, because both the
                // stored row and the worker thread read them from it.
                sambaDevice.Account = loginDialog.getAccount();
                sambaDevice.Password = loginDialog.getPassword();

                // Database.
                Cursor cursor;
                ContentValues values;
                SQLiteDatabase readDB = myDatabase.getReadableDatabase();
                SQLiteDatabase writeDB = myDatabase.getWritableDatabase();

                values = new ContentValues();
                // Parent.type 1 (WebDAV) keeps credentials in remote_samba, keyed by router MAC
                // (DEVADDRESS) and device MAC. Every other type uses local_samba, keyed by
                // AUTHBSSID and device MAC. An existing row gets only ACCOUNT and PASSWORD
                // updated, while a missing one is inserted in full.
                if (sambaDevice.Parent.type == 1) {
                    // WEBDAV
                    String sqlstr = "select * from remote_samba where DEVADDRESS=? and MACADDRESS=?";
                    cursor = readDB.rawQuery(sqlstr, new String[]{sambaDevice.Parent.MacAddress, sambaDevice.MacAddress});
                    if (cursor.getCount() > 0) {
                        values.clear();
                        values.put("ACCOUNT", sambaDevice.Account);
                        values.put("PASSWORD", sambaDevice.Password);
                        writeDB.update("remote_samba", values, "DEVADDRESS=? and MACADDRESS=?", new String[]{sambaDevice.Parent.MacAddress, sambaDevice.MacAddress});
                    } else {
                        values.clear();
                        values.put("DDNSNAME", sambaDevice.Parent.DDNSname);
                        values.put("DEVADDRESS", sambaDevice.Parent.MacAddress);
                        values.put("MACADDRESS", sambaDevice.MacAddress);
                        values.put("DISPLAYNAME", sambaDevice.Displayname);
                        values.put("HOSTNAME", sambaDevice.Hostname);
                        values.put("ACCOUNT", sambaDevice.Account);
                        values.put("PASSWORD", sambaDevice.Password);
                        values.put("ISAIDISK", sambaDevice.IsAiDisk ? 1 : 0);
                        values.put("UIFILTER", sambaDevice.UIFilter ? 1 : 0);
                        // insertOrThrow throws SQLException on failure, and nothing here catches
                        // it.
                        writeDB.insertOrThrow("remote_samba", null, values);
                    }
                    cursor.close();
                    readDB.close();
                    writeDB.close();
                } else {
                    // LAN
                    String sqlstr = "select * from local_samba where AUTHBSSID=? and MACADDRESS=?";
                    cursor = readDB.rawQuery(sqlstr, new String[]{sambaDevice.AuthBSSID, sambaDevice.MacAddress});
                    if (cursor.getCount() > 0) {
                        values.clear();
                        values.put("ACCOUNT", sambaDevice.Account);
                        values.put("PASSWORD", sambaDevice.Password);
                        // The where clause lists MACADDRESS first, so the argument order is
                        // swapped relative to the query above.
                        writeDB.update("local_samba", values, "MACADDRESS=? and AUTHBSSID=?", new String[]{sambaDevice.MacAddress, sambaDevice.AuthBSSID});
                    } else {
                        values.clear();
                        values.put("AUTHBSSID", sambaDevice.AuthBSSID);
                        values.put("MACADDRESS", sambaDevice.MacAddress);
                        values.put("DISPLAYNAME", sambaDevice.Displayname);
                        values.put("HOSTNAME", sambaDevice.Hostname);
                        values.put("ACCOUNT", sambaDevice.Account);
                        values.put("PASSWORD", sambaDevice.Password);
                        values.put("ISAIDISK", sambaDevice.IsAiDisk ? 1 : 0);
                        values.put("UIFILTER", sambaDevice.UIFilter ? 1 : 0);
                        writeDB.insertOrThrow("local_samba", null, values);
                    }
                    cursor.close();
                    readDB.close();
                    writeDB.close();
                }

                // Handle the remote service.
                final Thread myThread = new Thread() {
                    // This is volatile because destroy() sets it on the UI thread while run()
                    // reads it on this worker thread.
                    private volatile boolean abortTransmit;

                    @Override
                    public void destroy() {
                        abortTransmit = true;
                        if (sambaDevice.Parent.type == 1) {
                            if (webdav != null) { // WEBDAV / HTTPS
                                try {
                                    webdav.closeSession();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void run() {
                        abortTransmit = false;
                        if (sambaDevice.Parent.type == 0) {
                            // SAMBA MODE
                            smbClient = new SmbClient();
                            try {
                                String strUrl = "smb://" + NetworkScan.inet_ntoa(sambaDevice.IPAddress) + "/" + distPath;
                                // A blank account becomes "guest" only on this object. The
                                // database row was already written with the blank value before the
                                // thread started.
                                if (sambaDevice.Account.trim().length() <= 0)
                                    sambaDevice.Account = "guest";
                                smbClient.login(NetworkScan.inet_ntoa(sambaDevice.IPAddress), sambaDevice.Account, sambaDevice.Password);
                                SmbFile sfile = new SmbFile(strUrl, smbClient.getAuthentication());

                                SmbFile smbFiles[] = sfile.listFiles();
                                ArrayList<FileInfo> directory = new ArrayList<>();
                                ArrayList<FileInfo> files = new ArrayList<>();

                                for (int i = 0; i < smbFiles.length; i++) {
                                    // Skip hidden items.
                                    boolean bshow = !smbFiles[i].isHidden();
                                    if (bshow) {
                                        if (smbFiles[i].isDirectory()) {
                                            String tmp = smbFiles[i].getName();
                                            // jcifs returns directory names with a trailing "/",
                                            // so this drops it before the "$" test. For example,
                                            // "IPC$/" becomes "PC$", which still ends with "$" and
                                            // is skipped. Only the end of tmp is tested, and
                                            // fileInfo.name keeps the slash.
                                            tmp = tmp.substring(1, tmp.length() - 1);
                                            if (!tmp.endsWith("$")) {
                                                FileInfo fileInfo = new FileInfo();
                                                fileInfo.name = smbFiles[i].getName();
                                                fileInfo.datetime = smbFiles[i].getLastModified();
                                                fileInfo.size = smbFiles[i].length();
                                                fileInfo.context = DateFormat.format("yyyy/MM/dd hh:mm:ss", new Date(fileInfo.datetime)).toString();
                                                fileInfo.isDir = true;
                                                directory.add(fileInfo);
                                            }
                                        } else {
                                            FileInfo fileInfo = new FileInfo();
                                            fileInfo.name = smbFiles[i].getName();
                                            fileInfo.datetime = smbFiles[i].getLastModified();
                                            fileInfo.size = smbFiles[i].length();
                                            fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd hh:mm:ss", new Date(fileInfo.datetime)).toString();
                                            fileInfo.isDir = false;
                                            files.add(fileInfo);
                                        }
                                    }
                                }
                                if (!abortTransmit) {
                                    // nowSamba and titlename are set before the message is sent,
                                    // so the handler sees the new device and title when it shows
                                    // the list. On cancel they keep their previous values.
                                    nowSamba = sambaDevice;
                                    titlename = sambaDevice.Displayname;
                                    Message msg = new Message();
                                    msg.what = 4;
                                    msg.obj = new CombineFile(directory, files);
                                    myHandle.sendMessage(msg);
                                    // Dialog.dismiss() may be called from this worker thread,
                                    // because it posts itself to the dialog's own thread.
                                    progressDialog.dismiss();
                                } else
                                    progressDialog.dismiss();
                            } catch (SmbException e) {
                                // The dialog is dismissed on every failure, and an alert or login
                                // prompt follows only when the user has not cancelled.
                                progressDialog.dismiss();
                                if (!abortTransmit) {
                                    switch (e.getNtStatus()) {
                                        // Logon and account failures ask for the login again.
                                        case -1073741790:   // 0xC0000022
                                        case -1073741718:   // 0xC000006A
                                        case -1073741715:   // 0xC000006D
                                        case -1073741714:   // 0xC000006E
                                        case -1073741713:   // 0xC000006F
                                        case -1073741712:   // 0xC0000070
                                        case -1073741711:   // 0xC0000071
                                        case -1073741710:   // 0xC0000072
                                        case -1073741260:   // 0xC0000234
                                        {
                                            Message msg = new Message();
                                            msg.what = 3;
                                            msg.obj = sambaDevice;
                                            myHandle.sendMessage(msg);
                                        }
                                        break;
                                        default: {
                                            Message msg = new Message();
                                            msg.what = 2;
                                            msg.obj = new AlertMessage(sambaDevice.Displayname, e.getMessage());
                                            myHandle.sendMessage(msg);
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (!abortTransmit) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_mainlist_connectfail));
                                    myHandle.sendMessage(msg);
                                }
                            }
                        } else if (sambaDevice.Parent.type == 1) {
                            // WEBDAV MODE
                            try {
                                String DDNSname = "";
                                // An IPAddress of 0 means no known address, so the router is
                                // reached through its resolved DDNS name. DDNSname stays ""
                                // whenever IPAddress is non-zero.
                                if (sambaDevice.Parent.IPAddress == 0)
                                    DDNSname = MyFunctions.ddnsQuery(sambaDevice.Parent.DDNSname);

                                if (NetworkHeader.isUseHttps(sambaDevice.Parent)) {
                                    // HTTPS MODE
                                    MyFunctions.acceptCert(sambaDevice.Parent.HttpsPort);
                                    HttpsURL strUrl = new HttpsURL("https://"
                                            + ((sambaDevice.Parent.IPAddress != 0) ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : DDNSname) +
                                            ":" + Integer.toString(sambaDevice.Parent.HttpsPort));
                                    // The last setUserinfo call always runs, so the URL ends with
                                    // the entered account, or "guest" when it was blank, together
                                    // with the password.
                                    if (sambaDevice.Account.trim().length() > 0)
                                        strUrl.setUserinfo(sambaDevice.Account, sambaDevice.Password);
                                    if (sambaDevice.Account.trim().length() <= 0)
                                        sambaDevice.Account = "guest";
                                    strUrl.setUserinfo(sambaDevice.Account, sambaDevice.Password);

                                    // The resource path is the host name followed by the current
                                    // path. For example, Hostname "sda1" with distPath "/" gives
                                    // "/sda1/".
                                    webdav = new WebdavResource(strUrl, "/" + sambaDevice.Hostname + distPath, deviceID);
                                } else {
                                    // HTTP MODE
                                    HttpURL strUrl = new HttpURL("http://"
                                            + ((sambaDevice.Parent.IPAddress != 0) ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : DDNSname) +
                                            ":" + Integer.toString(sambaDevice.Parent.HttpPort));
                                    if (sambaDevice.Account.trim().length() > 0)
                                        strUrl.setUserinfo(sambaDevice.Account, sambaDevice.Password);
                                    if (sambaDevice.Account.trim().length() <= 0)
                                        sambaDevice.Account = "guest";
                                    strUrl.setUserinfo(sambaDevice.Account, sambaDevice.Password);

                                    webdav = new WebdavResource(strUrl, "/" + sambaDevice.Hostname + distPath, deviceID);
                                }
                                // Depth 1 asks for the folder and its immediate children only.
                                webdav.propfindMethod(1);
                                WebdavResource bl[] = webdav.listWebdavResources();

                                ArrayList<FileInfo> directory = new ArrayList<>();
                                ArrayList<FileInfo> files = new ArrayList<>();

                                for (int i = 0; i < bl.length; i++) {
                                    // Skip hidden items.
                                    boolean bshow = !bl[i].getGetHidden();
                                    if (bshow) {
                                        if (bl[i].isCollection()) {
                                            if (!bl[i].getDisplayName().endsWith("$")) {
                                                FileInfo fileInfo = new FileInfo();
                                                // The "/" is added so WebDAV directory names take
                                                // the same trailing-slash form that jcifs gives SMB
                                                // directories.
                                                fileInfo.name = bl[i].getDisplayName() + "/";
                                                fileInfo.datetime = bl[i].getGetLastModified();
                                                fileInfo.size = bl[i].getGetContentLength();
                                                fileInfo.context = DateFormat.format("yyyy/MM/dd hh:mm:ss", new Date(fileInfo.datetime)).toString();
                                                fileInfo.isDir = true;
                                                directory.add(fileInfo);
                                            }
                                        } else {
                                            FileInfo fileInfo = new FileInfo();
                                            fileInfo.name = bl[i].getDisplayName();
                                            fileInfo.datetime = bl[i].getGetLastModified();
                                            fileInfo.size = bl[i].getGetContentLength();
                                            fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd hh:mm:ss", new Date(fileInfo.datetime)).toString();
                                            fileInfo.isDir = false;
                                            files.add(fileInfo);
                                        }
                                    }
                                }
                                // The session is closed before the result is handed over. On the
                                // exception paths, only destroy() closes it.
                                webdav.close();
                                if (!abortTransmit) {
                                    titlename = sambaDevice.Displayname;
                                    nowSamba = sambaDevice;
                                    Message msg = new Message();
                                    msg.what = 4;
                                    msg.obj = new CombineFile(directory, files);
                                    myHandle.sendMessage(msg);
                                    progressDialog.dismiss();
                                } else
                                    progressDialog.dismiss();

                                // Update the stored HTTP port of the router.
                                MyFunctions.updateHttpPort(getActivity(), deviceID, sambaDevice.Parent);
                            } catch (URIException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (!abortTransmit) {
                                    Message msg;
                                    // Reason code 1 is routed to the login dialog (what = 3), the
                                    // same as an HTTP 401 below. Every other code shows the
                                    // generic connect-failure alert.
                                    if (e.getReasonCode() == 1) {
                                        msg = new Message();
                                        msg.what = 3;
                                        msg.obj = sambaDevice;
                                        myHandle.sendMessage(msg);
                                    } else {
                                        msg = new Message();
                                        msg.what = 2;
                                        msg.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_mainlist_connectfail));
                                        myHandle.sendMessage(msg);
                                    }
                                }
                            } catch (ConnectException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (!abortTransmit) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_mainlist_connectfail));
                                    myHandle.sendMessage(msg);
                                }
                            } catch (HttpException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (!abortTransmit) {
                                    Message msg;
                                    if (e.getReasonCode() == 401) {
                                        msg = new Message();
                                        msg.what = 3;
                                        msg.obj = sambaDevice;
                                        myHandle.sendMessage(msg);
                                    } else {
                                        msg = new Message();
                                        msg.what = 2;
                                        msg.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_mainlist_connectfail));
                                        myHandle.sendMessage(msg);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (!abortTransmit) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_mainlist_connectfail));
                                    myHandle.sendMessage(msg);
                                }
                            }
                        }
                    }
                };
                progressDialog = new ProgressDialog(getActivity());
                // Touching outside the dialog does nothing, while Back and the Cancel button both
                // call destroy() on the thread.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(new StringBuilder(getString(R.string.lang_mainlist_connect1)).append(" ").append(sambaDevice.Displayname).append(" ").append(getString(R.string.lang_mainlist_connect2)).toString());
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setButton(getString(R.string.lang_mainlist_btnCancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myThread.destroy();
                    }
                });
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        myThread.destroy();
                    }
                });
                // The dialog is shown before the thread starts, so the worker's dismiss() always
                // has a dialog to close.
                progressDialog.show();
                myThread.start();
            }
        });
        loginDialog.setAccount(account);
        // The account is prefilled, but the password is always asked for again.
        loginDialog.setPassword("");
        loginDialog.show(title);
    }

    // Share link
    private void CreateShareLink(int current_type, ArrayList<String> LinkArray) {
        // Each link is followed by a blank line, so ["a", "b"] gives "a\n\nb\n\n". An empty list
        // sends nothing. Types 1 and 2 open the system share chooser, and every other type passes
        // the text to myHandle as what = 5.
        String msgForward = "";
        if (LinkArray.size() > 0) {
            for (int i = 0; i < LinkArray.size(); i++)
                msgForward += LinkArray.get(i) + "\n\n";
            switch (current_type) {
                case 1:
                case 2: {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, msgForward);
                    startActivity(Intent.createChooser(intent, getString(R.string.lang_Filelist_ForwardAPP)));
                }
                break;
                default: {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = msgForward;
                    myHandle.sendMessage(msg);
                }
                break;
            }
        }
    }

    // check whether the RouterIcon is available.
    public Bitmap CheckRouterIcon(String Mac) {
        // Returns the cached router bitmap for this MAC, or null when it is not cached. The caller
        // then falls back to a default icon.
        String MacAddress = Mac;
        Bitmap RouterBmp;
        // Read the image data from the Memory.
        RouterBmp = MainListActivity.imageDownloader.readBitmapFromCache(MacAddress);

        if (RouterBmp == null) {
            RouterBmp = null;
        }
        return RouterBmp;
    }

    // Show initial view
    private void showFavorInitView() {
        // Returns the view to the favourites root, with every path reset to "/", and swaps this
        // fragment's bar for the main activity's bar.
        FavorInitPath = "/";
        distPath = "/";
        oldPath = "/";

        linearLayout1.setVisibility(View.GONE);
        // Set current components.
        MainListActivity.linearLayout1.setVisibility(View.VISIBLE);

        listadapter.clear();
        int count = 0;
        // This reads level 0 of storeList, so storeList must not be empty and each item's object
        // must be a FavorInfo. Type 1 becomes a router header, type 2 a folder row, and any other
        // type is skipped.
        for (int i = 0; i < storeList.get(0).count(); i++) {
            FavorInfo pFavorInfo = (FavorInfo) storeList.get(0).get(i).object;
            if (pFavorInfo.type == 1) {
                // Router
                Bitmap RouterBmp = CheckRouterIcon(pFavorInfo.networkHeader.MacAddress);
                if (RouterBmp == null) {
                    RouterBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
                }
                // count advances only when a row is inserted, so the adapter positions stay
                // contiguous even when items are skipped.
                listadapter.insert_FavorHeader(count++, RouterBmp, pFavorInfo.networkHeader.NickName, pFavorInfo);
            } else if (pFavorInfo.type == 2) {
                // Folder
                listadapter.insert_FavorChild(count++, pFavorInfo.titlename, pFavorInfo.sambaDevice.Displayname, pFavorInfo);
            }
        }
        StoreItems storeObj = new StoreItems();
        storeObj.clear();
        for (int i = 0; i < listadapter.getCount(); i++) {
            storeObj.add(listadapter.getItem(i));
        }
        // storeList is collapsed to a single level holding exactly the rows just shown, and any
        // deeper levels are dropped.
        storeList.clear();
        storeList.add(storeObj);
        listadapter.notifyDataSetChanged();
    }
}
