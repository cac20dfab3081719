package com.valvibex.aicloud;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.FrameLayout;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.apache.webdav.lib.AsusRouterInfo;
import org.apache.webdav.lib.WebdavResource;

public class FileListFragment extends ListFragment implements
        MyListAdapter.OnDeviceClickListener {
    static ArrayList<StoreItems> storeList = new ArrayList<>();
    static MyListAdapter listadapter = null;
    static SambaDevice nowSamba = null;
    static FrameLayout sharebar = null;
    private SmartSyncFragment smartSyncFragment = new SmartSyncFragment();
    private UploadFragment uploadFragment = new UploadFragment();
    // SQLite
	private MyDatabase myDatabase = null;

    // Query the router info (WebDAV) for the used share link count
    private String getShareLinkCount(SambaDevice sambaDevice) {
        AsusRouterInfo routerInfo = new AsusRouterInfo();
        String rc = "";
        try {
            String ddns = "";
            if (sambaDevice.Parent.IPAddress == 0)
                ddns = MyFunctions.ddnsQuery(sambaDevice.Parent.DDNSname);
            WebdavResource resource;
            if (NetworkHeader.isUseHttps(sambaDevice.Parent)) {
                MyFunctions.acceptCert(sambaDevice.Parent.HttpsPort);
                // open https resource
                HttpsURL httpsURL = new HttpsURL("https://"
                        + (sambaDevice.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : ddns) // IP
                        + ":"
                        + (Integer.toString(sambaDevice.Parent.HttpsPort)) // protocol port
                        + "/");
                if (sambaDevice.Parent.Account.trim().length() > 0) {
                    httpsURL.setUserinfo(sambaDevice.Parent.Account, sambaDevice.Parent.Password);
                }
                resource = new WebdavResource(httpsURL, deviceID, 0, 0);
            } else {
                // open http resource
                HttpURL httpURL = new HttpURL("http://"
                        + (sambaDevice.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : ddns) // IP
                        + ":"
                        + (Integer.toString(sambaDevice.Parent.HttpPort)) // protocol port
                        + "/");
                if (sambaDevice.Parent.Account.trim().length() > 0) {
                    httpURL.setUserinfo(sambaDevice.Parent.Account, sambaDevice.Parent.Password);
                }
                resource = new WebdavResource(httpURL, deviceID, 0, 0);
            }
            resource.getRouterInfo(routerInfo);
            resource.close();
            rc = routerInfo.used_sharelink;
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (URIException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return rc;
    }

    @SuppressWarnings("unchecked")
    private void FilterSambaDevice(SambaDevice sambaDevice, int position) {
        // Update Samba Filter option
        sambaDevice.UIFilter = true;
        // Update Database
        SQLiteDatabase readDB = null;
        SQLiteDatabase writeDB = null;
        Cursor c = null;
        readDB = myDatabase.getReadableDatabase();
        writeDB = myDatabase.getWritableDatabase();
        ContentValues values = new ContentValues();
        String sql = "";

        // Update Samba Filter value
        if (sambaDevice.Parent.type == 0) {
            sql = "select * from local_samba where AUTHBSSID=? and MACADDRESS=?";
            c = readDB.rawQuery(sql, new String[] { sambaDevice.AuthBSSID,
                    sambaDevice.MacAddress });
            if (c.getCount() > 0) {
                values.clear();
                values.put("UIFILTER", 1);
                writeDB.update("local_samba", values, "MACADDRESS=? and AUTHBSSID=?",
                        new String[] { sambaDevice.MacAddress, sambaDevice.AuthBSSID});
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
        } else {
            sql = "select * from remote_samba where DEVADDRESS=? and MACADDRESS=?";
            c = readDB.rawQuery(sql, new String[] { sambaDevice.Parent.MacAddress,
                    sambaDevice.MacAddress });
            if (c.getCount() > 0) {
                values.clear();
                values.put("UIFILTER", 1);
                writeDB.update("remote_samba", values, "DEVADDRESS=? and MACADDRESS=?",
                        new String[] { sambaDevice.Parent.MacAddress,
                        sambaDevice.MacAddress});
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
                writeDB.insertOrThrow("remote_samba", null, values);
            }
        }
        c.close();
        readDB.close();
        writeDB.close();

        // Update UI
        listadapter.removeItem(position);
        listadapter.notifyDataSetChanged();

        // Update localInfo
        StoreItems neoItems = new StoreItems();
        neoItems.clear();
        for (int i = 0; i < listadapter.getCount(); i++) {
            ListItem tmpListItem = listadapter.getItem(i);
            neoItems.add(tmpListItem);
        }
        storeList.clear();
        storeList.add(neoItems);
    }

    private boolean CheckIsFavorFolder(SambaDevice sambaDevice, String Path) {
        boolean rc = false;
        if (sambaDevice.Parent.type == 1) {
            SQLiteDatabase readDB = null;
            Cursor c = null;
            String sql = "select * from favorites where DEVADDRESS=? and MACADDRESS=? and HOSTNAME=? and FULLPATH=?";
            readDB = myDatabase.getReadableDatabase();
            c = readDB.rawQuery(sql, new String[] { sambaDevice.Parent.MacAddress,
                    sambaDevice.MacAddress, sambaDevice.Hostname, Path });
            if (c.getCount() > 0)
                rc = true;
            else
                rc = false;
            c.close();
            readDB.close();
        }
        return rc;
    }

    private String getSmartSyncConfig() {
        String rc = "";
        if (nowSamba.Parent.IPAddress == 0)
            rc = "";
        else {
            String strURL = "http://"
                    + NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress)
                    + "/getappupdate_cloudstatus.asp";
            // http parameter
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 10 * 1000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 10 * 1000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
            AuthScope scope = new AuthScope(NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress), 80);
            Credentials creds = new UsernamePasswordCredentials(nowSamba.Parent.Account,
                    nowSamba.Parent.Password);
            httpclient.getCredentialsProvider().setCredentials(scope, creds);
            HttpPost httppost = new HttpPost(strURL);
            try {
                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                byte[] bytes;
                String result = "";
                bytes = EntityUtils.toByteArray(response.getEntity());
                if (response.getStatusLine().getStatusCode() == HttpsURLConnection.HTTP_OK) {
                    result = new String(bytes, "UTF8");
                    rc = result;
                }
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            httpclient.getConnectionManager().shutdown();
        }
        return rc;
    }
    
    private boolean isSmartSyncDir(String strSmartSyncConfig, String path) {
        boolean ret = false;
        if (strSmartSyncConfig.trim().length() > 0) {
            String[] str = strSmartSyncConfig.trim().split(";");
            for (int i = 0; i < str.length; i++) {
                String[] s1 = str[i].trim().split(">");
                if (s1 == null || s1.length <= 5 || s1[0].trim().split("cloud_sync=") == null)
                    continue;
                String[] s2 = s1[5].trim().split("/");
                String s = "";
                for (int j = 3; j < s2.length; j++) {
                    s = s + "/" + s2[j];
                }
                if (s.trim().length() == 0 || (!s.trim().equals(path))) {
                    ret = false;
                    break;
                }
                ret = true;
                break;
            }
        }
        
        return ret;
    }
    
    private int getSmartSyncRule(String strSmartSyncConfig) {
        int rc = 0;
        if (strSmartSyncConfig.trim().length() > 0) {
            String[] str = strSmartSyncConfig.trim().split(";");
            for (int i = 0; i < str.length; i++) {
                String[] s1 = str[i].trim().split(">");
                if (s1 == null || s1.length <= 4 || s1[0].trim().split("cloud_sync=") == null) 
                    continue;
                try {
                    rc = Integer.parseInt(s1[4].trim().toString());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    rc = 0;
                }
                break;
            }
        }
        
        return rc;
    }
    
    private String getSmartSyncPath(String strSmartSyncConfig) {
        String result = "";
        if (strSmartSyncConfig.trim().length() > 0) {
            String[] str = strSmartSyncConfig.trim().split(";");
            for (int i = 0; i < str.length; i++) {
                String[] s1 = str[i].trim().split(">");
                if (s1 == null || s1.length <= 5 || s1[0].trim().split("cloud_sync=") == null) 
                    continue;
                result = s1[5].trim().toString();
                break;
            }
        }
        
        return result;
    }
    
    private int getSmartSyncStatus(String strSmartSyncConfig) {
        int rc = 0;
        String str = "";
        if (strSmartSyncConfig.trim().length() > 0) {
            String[] str1 = strSmartSyncConfig.trim().split(";");
            for (int i = 0; i < str1.length; i++) {
                if (str1[i].trim().startsWith("cloud_status=")) {
                    // value between the quotes after "cloud_status="
                    if (str1[i].trim().length() > 16)
                        str =  str1[i].trim().substring(14, str1[i].trim().length() - 1);
                    else 
                        str = "";
                    break;
                }
            }
        }
        if (str.trim().length() > 0) {
            if (str.trim().equals("INITIAL"))
                rc = 1;
            else if (str.trim().equals("SYNC"))   // syncing
                rc = 2;
            else if (str.trim().equals("DOWNUP")) // Doing Upload+Download
                rc = 3;
            else if (str.trim().equals("UPLOAD")) // Doing Upload
                rc = 4;
            else if (str.trim().equals("DOWNLOAD")) // Doing Download
                rc = 5;
            else if (str.trim().equals("STOP"))   // Stop SmartSync
                rc = 6;
            else if (str.trim().equals("ERROR"))
                rc = 7;
            else rc = 0;
        }
        
        return rc;
    }
    
    private int getFolderDrawable(int statusBits) {
        int rc = R.drawable.ic_folder;
        if ((statusBits & 2) == 2) 
            rc = R.drawable.ic_cloudsync_sync;
        else if ((statusBits & 4) == 4)
            rc = R.drawable.ic_cloudsync_sync;
        else if ((statusBits & 8) == 8)
            rc = R.drawable.ic_cloudsync_sync;
        else if ((statusBits & 16) == 16)
            rc = R.drawable.ic_cloudsync_sync;
        else if ((statusBits & 32) == 32) 
            rc = R.drawable.ic_cloudsync_sync;
        else 
            rc = R.drawable.ic_folder;
        return rc;
    }
    
    private void startUploadFragment(String SDpath, SambaDevice sambaDevice, String destpath, ArrayList<String> filenameList) {
        Bundle b = new Bundle();
        b.putString("SDpath", SDpath);
        b.putSerializable("sambaDevice", sambaDevice);
        b.putString("destpath", destpath);
        b.putStringArrayList("filenameList", filenameList);
        uploadFragment.setArguments(b);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.website_list, uploadFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    private void startSmartSync(String syncpath, FileInfo fileInfo, int type) {
        Bundle b = new Bundle();
        b.putString("syncpath", syncpath);
        b.putInt("type", type);
        b.putInt("rule", getSmartSyncRule(getSmartSyncConfig().trim()));
        b.putSerializable("nowSamba", nowSamba);
        smartSyncFragment.setArguments(b);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.website_list, smartSyncFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        StopThumbnail();
    }
    
    // Sharebar Handle
    static boolean hasSharebar = false;
    private static boolean CanSMS = false;
    private static boolean CanForward = false;
    private static boolean CanEmail = false;
    public void CleanSharebar() {
        hasSharebar = false;
        sharebar.setVisibility(View.GONE);
        CanSMS = false;
        CanForward = false;
        CanEmail = false;
        for (int i = 0; i < listadapter.lenght(); i++) {
            ListItem tmp = (ListItem) getListAdapter().getItem(i);
            if (tmp.viewType == 3 && tmp.deviceType == 2) {
                tmp.filelist_checkbox_visible = View.GONE;
                tmp.filelist_checked = false;
            }
        }
        listadapter.notifyDataSetChanged();
    }

    private WebdavResource webdav = null;
    private String deviceID = "";

    // PROPFIND for WebDAV(ASUS Cloud)
    public void RePropfind(final NetworkHeader networkHeader) {
        Thread mthread = new Thread() {
            public void run() {
                try {
                    // Open WebDAV Resource
                    String ddns = "";
                    if (networkHeader.IPAddress == 0)
                        ddns = MyFunctions.ddnsQuery(networkHeader.DDNSname);
                    if (networkHeader.isUseHttps(networkHeader)) {
                        MyFunctions.acceptCert(networkHeader.HttpsPort);
                        // open https resource
                        HttpsURL httpsURL = new HttpsURL("https://"
                                + (networkHeader.IPAddress != 0 ? NetworkScan.inet_ntoa(networkHeader.IPAddress) : ddns) // IP
                                + ":"
                                + (Integer.toString(networkHeader.HttpsPort))); // protocol
                                                                                // port
                        if (networkHeader.Account.trim().length() > 0) {
                            httpsURL.setUserinfo(networkHeader.Account, networkHeader.Password);
                        }
                        webdav = new WebdavResource(httpsURL, "/", deviceID);
                    } else {
                        // open http resource
                        HttpURL httpURL = new HttpURL("http://"
                                + (networkHeader.IPAddress != 0 ? NetworkScan.inet_ntoa(networkHeader.IPAddress) : ddns) // IP
                                + ":"
                                + (Integer.toString(networkHeader.HttpPort))); // protocol
                                                                               // port
                        if (networkHeader.Account.trim().length() > 0) {
                            httpURL.setUserinfo(networkHeader.Account, networkHeader.Password);
                        }
                        webdav = new WebdavResource(httpURL, "/", deviceID);
                    }

                    // Get WebDAV Resources (PROPFIND Method)
                    WebdavResource[] resources = webdav.listWebdavResources();

                    // Open DB
                    SQLiteDatabase DB;
                    Cursor c;
                    DB = myDatabase.getReadableDatabase();
                    networkHeader.clear();
                    for (int i = 0; i < resources.length; i++) {
                        // insert resource into samba
                        SambaDevice sambaDevice = new SambaDevice();
                        sambaDevice.MacAddress = (resources[i].getGetType().trim()
                                .equals("usbdisk")) ? "00:00:00:00:00:00" : resources[i]
                                .getGetMac();
                        sambaDevice.AuthBSSID = "";
                        sambaDevice.Account = "";
                        sambaDevice.Password = "";
                        sambaDevice.UIFilter = false;

                        sambaDevice.Displayname = resources[i].getDisplayName();
                        sambaDevice.Hostname = MyFunctions.getWdvHrefPath(resources[i].getHref());
                        sambaDevice.IPAddress = 0;
                        sambaDevice.IsOnline = resources[i].getGetOnLine().trim().equals("1");
                        sambaDevice.IsAiDisk = resources[i].getGetType().trim()
                                .equals("usbdisk");
                        sambaDevice.LoadFromDB = false;
                        sambaDevice.Parent = networkHeader;
                        sambaDevice.NetworkHeader = null;
                        String sql = "select * from remote_samba where DEVADDRESS=? and MACADDRESS=?";
                        c = DB.rawQuery(sql, new String[] { networkHeader.MacAddress,
                                sambaDevice.MacAddress });
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            sambaDevice.Account = c.getString(c
                                    .getColumnIndex("ACCOUNT"));
                            sambaDevice.Password = c.getString(c
                                    .getColumnIndex("PASSWORD"));
                            sambaDevice.UIFilter = (c.getInt(c.getColumnIndex("UIFILTER")) == 1) ? true : false;
                            sambaDevice.LoadFromDB = true;
                        }
                        c.close();

                        networkHeader.add(sambaDevice);
                    }
                    DB.close();
                    networkHeader.IsOnline = true;

                    webdav.close();

                    Message msg = new Message();
                    msg.what = 8;
                    msg.obj = networkHeader;
                    myHandle.sendMessage(msg);

                } catch (URIException e) {
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            };
        };
        mthread.start();
    }
}
