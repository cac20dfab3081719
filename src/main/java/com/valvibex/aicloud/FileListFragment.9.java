package com.valvibex.aicloud;
import android.content.DialogInterface;
import android.os.StatFs;
import android.support.v4.app.ListFragment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.webdav.lib.WebdavResource;

public class FileListFragment extends ListFragment implements MyListAdapter.OnDeviceClickListener{
    static MyListAdapter listadapter = null;
    /** 目前所在的samba device */
    static SambaDevice nowSamba = null;
    /** 目前所在的目錄路徑 */
    static String distPath = "/";
    /** 目前所在的裝置ID */
    private String deviceID = "";
    /** 下載路徑 */
    private String DownloadPath = "";
    private String distAddress;
    private SmbClient smbClient = null;
    private FileInfo fileInfo = new FileInfo();
    private boolean AiToolState = false;
    private MyProgressDialog myProgressDialog = null;
    
    /** collect file video setting */
    private VideoInfo CollectFileVideo(int position) {
        FileInfo fileinfo = new FileInfo();
        ListItem listitem = listadapter.getItem(position);
        String tmpdistAddress = "";
        // get IP
        if (nowSamba.Parent.type == 0) {
            tmpdistAddress = NetworkScan.inet_ntoa(nowSamba.IPAddress);
        } else {
            String tmp = "";
            if (nowSamba.Parent.IPAddress == 0) {
                tmp = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
            }
            if (nowSamba.Parent.IPAddress != 0) {
                tmpdistAddress = NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress);
            } else {
                tmpdistAddress = tmp;
            }
        }
        FileInfo f = (FileInfo)listadapter.getItem(position).object;
        VideoInfo item = new VideoInfo();
        String fullpath = "";
        if (AiToolState) {
            String[] tmpStr = f.url.split("/");
            // build the folder path from the file URL, without the file name
            for (int i=5; i < tmpStr.length - 1; i++) {
                fullpath = fullpath + "/" + tmpStr[i];
            }
            fullpath = fullpath + "/";
            item.title = listitem.filelist_name_src;
            item.host = nowSamba.Hostname;
            item.path = fullpath;
            item.distAddress = tmpdistAddress;
            item.account = nowSamba.Account;
            item.password = nowSamba.Password;
            item.deviceID = deviceID;
        } else {
            item.title = listitem.filelist_name_src;
            item.host = nowSamba.Hostname;
            // distPath is appended directly to the host and to file names, so it has to start and
            // end with "/", e.g. "/Movies/" + "a.mp4".
            item.path = distPath;
            item.distAddress = tmpdistAddress;
            item.account = nowSamba.Account;
            item.password = nowSamba.Password;
            item.deviceID = deviceID;
        }
        try {
            WebdavResource wdv = null;
            if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
                MyFunctions.acceptCert(nowSamba.Parent.HttpsPort);
                HttpsURL httpsurl = new HttpsURL("https://" + item.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort));
                // A blank account sends no user info, so the request carries no credentials.
                if (nowSamba.Account.trim().length() > 0) {
                    httpsurl.setUserinfo(nowSamba.Account, nowSamba.Password);
                }
                wdv = new WebdavResource(httpsurl, "/" + nowSamba.Hostname + item.path, deviceID);
            } else {
                HttpURL httpurl = new HttpURL("http://"+ item.distAddress +":"+ Integer.toString(nowSamba.Parent.HttpPort));
                if (nowSamba.Account.trim().length() > 0) {
                    httpurl.setUserinfo(nowSamba.Account, nowSamba.Password);
                }
                wdv = new WebdavResource(httpurl, "/" + nowSamba.Hostname + item.path, deviceID);
            }
            // The value returned by GSLMethod becomes the path of the playback URL. That URL is
            // built with http and HttpPort in both branches.
            String hash = wdv.GSLMethod("/" + nowSamba.Hostname + item.path , item.title, 0, 0);
            item.url = "http://" + item.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort) + "/" + hash;
        } catch (ConnectException e) {
            e.printStackTrace();
            myProgressDialog.dismiss();
            item = null;
        } catch (URIException e) {
            e.printStackTrace();
            myProgressDialog.dismiss();
            item = null;
        } catch (HttpException e) {
            e.printStackTrace();
            myProgressDialog.dismiss();
            item = null;
        } catch (IOException e) {
            e.printStackTrace();
            myProgressDialog.dismiss();
            item = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            myProgressDialog.dismiss();
            item = null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            myProgressDialog.dismiss();
            item = null;
        }
        return item;
    }
    
    /** collect file image setting */
    private ArrayList<TmpImageInfo> CollectFileImage(int position) {
        ArrayList<TmpImageInfo> item = new ArrayList<TmpImageInfo>();
        FileInfo fileinfo = new FileInfo();
        String tmpdistAddress = "";
        // get IP
        if (nowSamba.Parent.type == 0) {
            tmpdistAddress = NetworkScan.inet_ntoa(nowSamba.IPAddress);
        } else {
            String tmp = "";
            if (nowSamba.Parent.IPAddress == 0) {
                tmp = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
            }
            if (nowSamba.Parent.IPAddress != 0) {
                tmpdistAddress = NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress);
            } else {
                tmpdistAddress = tmp;
            }
        }
        // Only rows with deviceType 2 whose name passes isImage are taken. Other rows are skipped,
        // so list indexes and adapter positions differ.
        for(int i=position; i < listadapter.lenght(); i++) {
            int type = listadapter.getItem(i).deviceType;
            if(type == 2) {
                FileInfo f = (FileInfo)listadapter.getItem(i).object;
                if(MyFunctions.isImage(f.name)) {
                    TmpImageInfo tmpimage = new TmpImageInfo();
                    String fullpath = "";
                    if (AiToolState) {
                        String[] tmpStr = f.url.split("/");
                        // build the folder path from the file URL, without the file name
                        for (int j=5; j < tmpStr.length - 1; j++) {
                            fullpath = fullpath + "/" + tmpStr[j];
                        }
                        fullpath = fullpath + "/";
                        tmpimage.title = listadapter.getItem(i).filelist_name_src;
                        tmpimage.host = nowSamba.Hostname;
                        tmpimage.path = fullpath;
                        tmpimage.distAddress = tmpdistAddress;
                        tmpimage.account = nowSamba.Account;
                        tmpimage.password = nowSamba.Password;
                        tmpimage.deviceID = deviceID;
                        tmpimage.networkHeader = nowSamba.Parent;
                    } else {
                        tmpimage.title = listadapter.getItem(i).filelist_name_src;
                        tmpimage.host = nowSamba.Hostname;
                        tmpimage.path = distPath;
                        tmpimage.distAddress = tmpdistAddress;
                        tmpimage.account = nowSamba.Account;
                        tmpimage.password = nowSamba.Password;
                        tmpimage.deviceID = deviceID;
                        tmpimage.networkHeader = nowSamba.Parent;
                    }
                    if (nowSamba.Parent.type == 0) {
                        // SMB paths are joined unencoded. Only the HTTP and HTTPS forms below go
                        // through URIUtil.encodePath.
                        tmpimage.fullPath = "smb://" + tmpimage.distAddress + tmpimage.path + tmpimage.title;
                    } else {
                        if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
                            try {
                                tmpimage.fullPath = "https://" + tmpimage.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort) + "/" + nowSamba.Hostname
                                        + URIUtil.encodePath(tmpimage.path + tmpimage.title);
                            } catch (URIException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                               tmpimage.fullPath = "http://" + tmpimage.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort) + "/" + nowSamba.Hostname
                                       + URIUtil.encodePath(tmpimage.path+ tmpimage.title);
                            } catch (URIException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    item.add(tmpimage);
                }
            }
        }
        for(int i = 0; i < position; i++) {
            int type = listadapter.getItem(i).deviceType;
            if(type == 2) {
                FileInfo f = (FileInfo)listadapter.getItem(i).object;
                if(MyFunctions.isImage(f.name)) {
                    TmpImageInfo tmpimage = new TmpImageInfo();
                    String fullpath = "";
                    if (AiToolState) {
                        String[] tmpStr = f.url.split("/");
                        for (int j=5; j < tmpStr.length - 1; j++) {
                            fullpath = fullpath + "/" + tmpStr[j];
                        }
                        fullpath = fullpath + "/";
                        tmpimage.title = listadapter.getItem(i).filelist_name_src;
                        tmpimage.host = nowSamba.Hostname;
                        tmpimage.path = fullpath;
                        tmpimage.distAddress = tmpdistAddress;
                        tmpimage.account = nowSamba.Account;
                        tmpimage.password = nowSamba.Password;
                        tmpimage.deviceID = deviceID;
                        tmpimage.networkHeader = nowSamba.Parent;
                    } else {
                        tmpimage.title = listadapter.getItem(i).filelist_name_src;
                        tmpimage.host = nowSamba.Hostname;
                        tmpimage.path = distPath;
                        tmpimage.distAddress = tmpdistAddress;
                        tmpimage.account = nowSamba.Account;
                        tmpimage.password = nowSamba.Password;
                        tmpimage.deviceID = deviceID;
                        tmpimage.networkHeader = nowSamba.Parent;
                    }
                    if (nowSamba.Parent.type == 0) {
                        tmpimage.fullPath = "smb://" + tmpimage.distAddress + tmpimage.path + tmpimage.title;
                    } else {
                        if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
                            try {
                                tmpimage.fullPath = "https://" + tmpimage.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort) + "/" + nowSamba.Hostname
                                        + URIUtil.encodePath(tmpimage.path+tmpimage.title);
                            } catch (URIException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                               tmpimage.fullPath = "http://" + tmpimage.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort) + "/" + nowSamba.Hostname
                                       + URIUtil.encodePath(tmpimage.path+tmpimage.title);
                            } catch (URIException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    item.add(tmpimage);
                }
            }
        }
        return item;
    }
    
    /** download the file and open it with an external app */
    private void OpenInDefault(int position) {
        final ListItem listitem = listadapter.getItem(position);
        if (nowSamba.Parent.type == 0) {
            distAddress = NetworkScan.inet_ntoa(nowSamba.IPAddress);
        } else {
            String tmp = "";
            if (nowSamba.Parent.IPAddress == 0) {
                tmp = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
            }
            if (nowSamba.Parent.IPAddress != 0) {
                distAddress = NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress);
            } else {
                distAddress = tmp;
            }
        }
        final Thread myThread = new Thread() {
            private volatile boolean abortTransmit;

            // Overrides Thread.destroy. Cancel then only raises the flag and interrupts, and the
            // loops below stop at their next check.
            public void destroy() {
                abortTransmit = true;
                interrupt();
            }

            @Override
            public void run() {
                // The flag is reset here when the thread starts. A cancel is honoured only once
                // run has begun.
                abortTransmit = false;
                if(nowSamba.Parent.type == 0) {
                    File dFile = new File(DownloadPath);
                    if(dFile.exists()) {
                        StatFs stat = new StatFs(DownloadPath);
                        // The sizes are multiplied as doubles so large cards don't overflow int:
                        // 2,000,000 blocks × 4096 bytes ≈ 8.2e9 bytes.
                        double sdAvailSize = (double)stat.getAvailableBlocks() * (double)stat.getBlockSize();
                        if(((FileInfo)listitem.object).size > sdAvailSize) {
                            myProgressDialog.dismiss();
                            abortTransmit = true;
                            // Message 10 is sent both when the file is larger than the free space
                            // and when the download folder does not exist.
                            myHandle.sendEmptyMessage(10);
                        } else {
                            try {
                                String uriString = "smb://" + distAddress + distPath + listitem.filelist_name_src;
                                Long totalSize = ((FileInfo)listitem.object).size;
                                Long currentSize = 0L;
                                SmbFile remote = new SmbFile(uriString, smbClient.getAuthentication());
                                // The local file takes the name SmbFile reports, while the WebDAV
                                // branch uses the listed name. Both go through localFileIn.
                                File local = localFileIn(DownloadPath, remote.getName());
                                if(!local.exists())
                                    local.createNewFile();
                                InputStream aInputStream = new BufferedInputStream(new SmbFileInputStream(remote));
                                OutputStream aOutputStream = new BufferedOutputStream(new FileOutputStream(local));
                                // read this file into InputStream
                                myProgressDialog.setIndeterminate(false);
                                myProgressDialog.setProgress(1);
                                myProgressDialog.setProgress(0);
                                // Each read moves up to 65535 bytes.
                                byte fileSize[] = new byte[65535];
                                while (true) {
                                    int byteRead = aInputStream.read(fileSize);
                                    // The flag is checked after each read and before writing, so a
                                    // chunk read after cancel is dropped.
                                    if (byteRead < 0 || abortTransmit)
                                        break;
                                    aOutputStream.write(fileSize, 0, (int)byteRead);
                                    currentSize = currentSize + byteRead;
                                    if(!abortTransmit) {
                                        // Percent is the float share of bytes copied. 32 MB of 128
                                        // MB gives 0.25 and shows 25.
                                        float a = (float)currentSize / totalSize;
                                        int now = (int)(a * 100);
                                        String progressString = Integer.toString(now) + "% " + MyFunctions.formatFileSize(currentSize) + "/" + MyFunctions.formatFileSize(totalSize);
                                        myProgressDialog.setProgress(now);
                                        myProgressDialog.setProgressText(progressString);
                                    }
                                }
                                // The streams are closed before the delete or open below, so the
                                // local file is complete and released first.
                                aInputStream.close();
                                aOutputStream.close();
                                myProgressDialog.dismiss();
                                if(abortTransmit) {
                                    local.delete();
                                } else {
                                    openFileWithApps(local);
                                }
                            } catch (Exception e) {
                                 e.printStackTrace();
                                 myProgressDialog.dismiss();
                            }
                        }
                    } else {
                        myProgressDialog.dismiss();
                        abortTransmit = true;
                        myHandle.sendEmptyMessage(10);
                    }
                } else {
                    try {
                        File dFile = new File(DownloadPath);
                        if(dFile.exists()) {
                            StatFs stat = new StatFs(DownloadPath);
                            double sdAvailSize = (double)stat.getAvailableBlocks() *
                                    (double)stat.getBlockSize();
                            if(((FileInfo)listitem.object).size > sdAvailSize) {
                                myProgressDialog.dismiss();
                                abortTransmit = true;
                                myHandle.sendEmptyMessage(10);
                            } else {
                                Long totalSize = ((FileInfo)listitem.object).size;
                                Long currentSize = 0L;
                                File local = localFileIn(DownloadPath, listitem.filelist_name_src);
                                WebdavResource wdv = null;
                                if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
                                    // acceptCert must run before the HTTPS resource is created.
                                    MyFunctions.acceptCert(nowSamba.Parent.HttpsPort);
                                    HttpsURL httpsurl = new HttpsURL("https://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort));
                                    if (nowSamba.Account.trim().length() > 0) {
                                        httpsurl.setUserinfo(nowSamba.Account, nowSamba.Password);
                                    }
                                    wdv = new WebdavResource(httpsurl, "/" + nowSamba.Hostname + distPath, deviceID);
                                } else {
                                    HttpURL httpurl = new HttpURL("http://"+ distAddress +":"+ Integer.toString(nowSamba.Parent.HttpPort));
                                    if (nowSamba.Account.trim().length() > 0) {
                                        httpurl.setUserinfo(nowSamba.Account, nowSamba.Password);
                                    }
                                    wdv = new WebdavResource(httpurl, "/" + nowSamba.Hostname + distPath, deviceID);
                                }
                                // The remote path is host, then distPath, then the listed name,
                                // matching the folder the resource was opened on.
                                InputStream is = wdv.getMethodData("/" + nowSamba.Hostname + distPath + listitem.filelist_name_src );
                                OutputStream aOutputStream = new BufferedOutputStream(new FileOutputStream(local));
                                // read this file into InputStream
                                myProgressDialog.setIndeterminate(false);
                                myProgressDialog.setProgress(1);
                                myProgressDialog.setProgress(0);
                                byte fileSize[] = new byte[65535];
                                while (true) {
                                    int byteRead = is.read(fileSize);
                                    if (byteRead < 0 || abortTransmit)
                                        break;
                                    aOutputStream.write(fileSize, 0, (int)byteRead);
                                    currentSize = currentSize + byteRead;
                                    if(!abortTransmit) {
                                        float a = (float)currentSize / totalSize;
                                        int now = (int)(a * 100);
                                        String progressString = Integer.toString(now) + "% " + MyFunctions.formatFileSize(currentSize) + "/" + MyFunctions.formatFileSize(totalSize);
                                        myProgressDialog.setProgress(now);
                                        myProgressDialog.setProgressText(progressString);
                                    }
                                }
                                is.close();
                                aOutputStream.close();
                                myProgressDialog.dismiss();
                                if(abortTransmit) {
                                    local.delete();
                                } else {
                                    openFileWithApps(local);
                                }
                                // The resource is closed only on this path. The no-space path and
                                // the exception paths skip it.
                                wdv.close();
                            }
                        } else {
                            myProgressDialog.dismiss();
                            abortTransmit = true;
                            myHandle.sendEmptyMessage(10);
                        }
                    } catch (ConnectException e) {
                        e.printStackTrace();
                        myProgressDialog.dismiss();
                    } catch (URIException e) {
                        e.printStackTrace();
                        myProgressDialog.dismiss();
                    } catch (HttpException e) {
                        e.printStackTrace();
                        myProgressDialog.dismiss();
                    } catch (IOException e) {
                        e.printStackTrace();
                        myProgressDialog.dismiss();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        myProgressDialog.dismiss();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        myProgressDialog.dismiss();
                    }
                }
            }
        };
        // The dialog is created before the thread starts, because run reads myProgressDialog. The
        // field is replaced on every call.
        myProgressDialog = new MyProgressDialog(getActivity());
        // Touching outside must not dismiss the dialog, since that would hide the download without
        // stopping it.
        myProgressDialog.setCanceledOnTouchOutside(false);
        myProgressDialog.setTitle(listitem.filelist_name_src);
        myProgressDialog.setIcon(MyFunctions.ChooseImage(listitem.filelist_name_src));
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setProgressText(getString(R.string.lang_Filelist_wait));
        // The Cancel button and the back key both stop the worker through destroy.
        myProgressDialog.setButton(getString(R.string.lang_Filelist_btnCancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int arg1) {
                myThread.destroy();
            }
        });
        myProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                myThread.destroy();
            }
        });
        myProgressDialog.show();
        myThread.start();
    }

    /** local file for the given name, kept inside the given folder */
    private static File localFileIn(String folder, String name) throws IOException {
        String base = new File(folder).getCanonicalPath();
        // The trailing separator keeps a sibling with a longer name from passing the prefix test:
        // "/sdcard/Download2/x" must not match base "/sdcard/Download".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        File local = new File(folder + "/" + name);
        if (!local.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return local;
    }

}
