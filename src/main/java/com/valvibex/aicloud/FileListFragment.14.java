package com.valvibex.aicloud;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.ListFragment;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.WebdavResource;

public class FileListFragment extends ListFragment implements MyListAdapter.OnDeviceClickListener {
    /**网页浏览工具*/
    private WebdavResource webdav = null;

    /**用户选择的网络设备*/
    static SambaDevice nowSamba = null;

    /**设备ID*/
    private String deviceID = "";

    /**程序工作目录*/
    private String workingPath = "";

    /**当前浏览设备地址*/
    private String distAddress;
    /**当前浏览的目錄路徑*/
    static String distPath = "/";

    private static OnDeviceOptionClickListener mOnDeviceOptionClickListener = null;

    private int selectedItemPosition = -1;

    /**Samba Client*/
    private SmbClient smbClient = null;
    private String[] SambaItems = null;

    private FileInfo fileInfo = new FileInfo();

    /**所有功能是否支援判断*/
    private boolean AiToolState = false;

    class MList implements Serializable {
        private static final long serialVersionUID = -7188868596864780971L;
        public static final int STATUS_NORMAL_BIT = 0x00;
        public static final int STATUS_getlastmodified = 0x01;
        public static final int STATUS_getcontentlength = 0x02;
        public static final int STATUS_getcontenttype = 0x04;
        public static final int STATUS_getmatadata = 0x08;
        int statusBits = STATUS_NORMAL_BIT;
    }

    class AlertMessage {
        public String title;
        public String message;

        public AlertMessage(String t, String msg) {
            title = t;
            message = msg;
        }
    }

    /**提供处理图片*/
    class ThumbNail {
        private WebdavResource webdav = null;
        private ArrayList<ListItem> items = new ArrayList<ListItem>();
        private thread mthread = null;

        public ThumbNail() {
        }

        public void addItem(ListItem data) {
            synchronized (items) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).equals(data)) {
                        items.remove(i);
                        break;
                    }
                }
                items.add(data);
            }
        }

        public boolean hasItem() {
            return (items.size() > 0);
        }

        public void clear() {
            synchronized (items) {
                items.clear();
            }
        }

        public void start() {
            mthread = new thread();
            mthread.start();
        }

        public void stop() {
            if (mthread != null && mthread.isRunning())
                mthread.abort();
        }

        public boolean isStarted() {
            return (mthread != null && mthread.isRunning());
        }

        private class thread extends Thread {
            private volatile boolean running = false;
            private boolean initWebdav = true;

            public thread() {
                running = true;
            }

            public boolean isRunning() {
                return running;
            }

            public synchronized void abort() {
                running = false;
                interrupt();
            }

            public void destroy() {
                running = false;
            }

            String key = "";
            String tmpPath = "";
            Bitmap bmp = null;

            @Override
            public void run() {
                if (initWebdav == false)
                    return;
                synchronized (items) {
                    int index = 0;
                    while (items.size() > 0 && running == true) {
                        ListItem data = items.get(index);
                        FileInfo fileInfo = (FileInfo) data.object;
                        if (nowSamba.Parent.type == 0) {
                            distAddress = NetworkScan.inet_ntoa(nowSamba.IPAddress);
                        } else {
                            if (nowSamba.Parent.IPAddress == 0)
                                distAddress = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
                            distAddress = (nowSamba.Parent.IPAddress == 0) ? distAddress : NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress);
                        }
                        if (nowSamba.Parent.type == 1) {
                            ImageDownloader imageDownloader = new ImageDownloader(workingPath + "/cache/thumbs");
                            if (AiToolState == true) {
                                String str[] = fileInfo.url.split("/");
                                tmpPath = "";
                                for (int i = 5; i < str.length - 1; i++) {
                                    tmpPath += "/" + str[i];
                                }
                                tmpPath = tmpPath + "/";
                                key = nowSamba.Hostname + tmpPath + data.filelist_name_src;
                            } else {
                                key = nowSamba.Hostname + distPath + data.filelist_name_src;
                            }
                            try {
                                if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
                                    MyFunctions.acceptCert(nowSamba.Parent.HttpsPort);
                                    HttpsURL h_url = new HttpsURL("https://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort));
                                    if (nowSamba.Account.trim().length() > 0)
                                        h_url.setUserinfo(nowSamba.Account, nowSamba.Password);
                                    if (AiToolState == true)
                                        webdav = new WebdavResource(h_url, "/" + nowSamba.Hostname + tmpPath, deviceID);
                                    else
                                        webdav = new WebdavResource(h_url, "/" + nowSamba.Hostname + distPath, deviceID);
                                } else {
                                    HttpURL h_url = new HttpURL("http://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort));
                                    if (nowSamba.Account.trim().length() > 0)
                                        h_url.setUserinfo(nowSamba.Account, nowSamba.Password);
                                    if (AiToolState == true)
                                        webdav = new WebdavResource(h_url, "/" + nowSamba.Hostname + tmpPath, deviceID);
                                    else
                                        webdav = new WebdavResource(h_url, "/" + nowSamba.Hostname + distPath, deviceID);
                                }
                            } catch (URIException e1) {
                                e1.printStackTrace();
                                initWebdav = false;
                                webdav = null;
                            } catch (HttpException e2) {
                                e2.printStackTrace();
                                initWebdav = false;
                                webdav = null;
                            } catch (IOException e3) {
                                e3.printStackTrace();
                                initWebdav = false;
                                webdav = null;
                            } catch (NullPointerException e4) {
                                e4.printStackTrace();
                                initWebdav = false;
                                webdav = null;
                            } catch (IllegalStateException e5) {
                                e5.printStackTrace();
                                initWebdav = false;
                                webdav = null;
                            }

                            if (initWebdav == false)
                                return;
                            if (webdav == null)
                                return;
                            try {
                                if (MyFunctions.isImage(data.filelist_name_src)) {
                                    bmp = imageDownloader.readBitmapFromCache(key);
                                    if (bmp == null) {
                                        InputStream in = null;
                                        if (AiToolState == true) {
                                            in = webdav.getMethodData("/" + nowSamba.Hostname + tmpPath + data.filelist_name_src);
                                        } else {
                                            in = webdav.getMethodData("/" + nowSamba.Hostname + distPath + data.filelist_name_src);
                                        }
                                        if (in != null) {
                                            BufferedInputStream bufferInputStream = new BufferedInputStream(in);
                                            if (bufferInputStream != null) {
                                                bmp = getJpegThumbnail(bufferInputStream, fileInfo.size);
                                                bufferInputStream.close();
                                                imageDownloader.writeBitmapToCache(key, bmp);
                                            }
                                        }
                                    }
                                }
                                webdav.close();
                            } catch (HttpException e) {
                                e.printStackTrace();
                                bmp = null;
                                if (webdav != null)
                                    try {
                                        webdav.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                            } catch (IllegalStateException e1) {
                                e1.printStackTrace();
                                bmp = null;
                                if (webdav != null)
                                    try {
                                        webdav.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                            } catch (IOException e) {
                                e.printStackTrace();
                                bmp = null;
                                if (webdav != null)
                                    try {
                                        webdav.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                bmp = null;
                                if (webdav != null)
                                    try {
                                        webdav.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                            }
                        } else if (nowSamba.Parent.type == 0) {
                            if (MyFunctions.isImage(data.filelist_name_src)) {
                                try {
                                    String key = nowSamba.Hostname + distPath + data.filelist_name_src;
                                    ImageDownloader imageDownloader = new ImageDownloader(workingPath + "/cache/thumbs");
                                    SmbFile url = new SmbFile("smb://" + distAddress + distPath + data.filelist_name_src, smbClient.getAuthentication());
                                    InputStream in = new BufferedInputStream(new SmbFileInputStream(url));
                                    if (in != null) {
                                        bmp = getJpegThumbnail(in, fileInfo.size);
                                        in.close();
                                        imageDownloader.writeBitmapToCache(key, bmp);
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    bmp = null;
                                } catch (SmbException e) {
                                    e.printStackTrace();
                                    bmp = null;
                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                    bmp = null;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    bmp = null;
                                }
                            }
                        }
                        if (bmp != null) {
                            items.get(index).filelist_thumbnail = new BitmapDrawable(bmp);
                        }
                        myHandle.sendEmptyMessage(9);
                        items.remove(index);
                    }
                }
            }
        }
    }

    public Bitmap getJpegThumbnail(InputStream in, long in_size) {
        long size = 0;

        if (in == null)
            return null;
        if (in_size < 4) {
            return null;
        }
        byte[] bytearray = new byte[4];
        try {
            if (in.read(bytearray) != bytearray.length) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        size += 4;

        if (!((MyFunctions.byteArrayToHex(bytearray).toUpperCase().equals("FFD8FFE1")) || (MyFunctions.byteArrayToHex(bytearray).toUpperCase().equals("FFD8FFE0")))) {
            return null;
        }

        if (MyFunctions.byteArrayToHex(bytearray).toUpperCase().equals("FFD8FFE0")) { //read thumb block
            size += 2;
            if (size > in_size) {
                return null;
            }
            bytearray = new byte[2];//segment data length
            try {
                if (in.read(bytearray) != bytearray.length) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            bytearray = new byte[]{0x00, 0x00, bytearray[0], bytearray[1]};

            size += MyFunctions.byteArrayToInt(bytearray) - 2;
            if (size > in_size) {
                return null;
            }
            bytearray = new byte[MyFunctions.byteArrayToInt(bytearray) - 2];//skip APP0 segment data
            try {
                if (in.read(bytearray) != bytearray.length) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            size += 2;
            if (size > in_size) {
                return null;
            }
            bytearray = new byte[2];//read APP1 tag
            try {
                if (in.read(bytearray) != bytearray.length) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            if (!MyFunctions.byteArrayToHex(bytearray).toUpperCase().equals("FFE1")) {//found thumbnail is not available
                return null;
            }
        }
        size += 2;
        if (size > in_size) {
            return null;
        }
        bytearray = new byte[2];//segment data length
        try {
            if (in.read(bytearray) != bytearray.length) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        bytearray = new byte[]{0x00, 0x00, bytearray[0], bytearray[1]};
        if ((size += (MyFunctions.byteArrayToInt(bytearray) - 2)) > in_size) {
            return null;
        }

        bytearray = new byte[MyFunctions.byteArrayToInt(bytearray) - 2];
        int offset = 0;
        int bytesRead;
        byte[] buffer;
        buffer = new byte[4096];
        while (offset < bytearray.length) {
            try {
                bytesRead = in.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            if (bytesRead < 0) {
                break;
            }
            int n = 0;
            while (n < bytesRead && offset < bytearray.length) {
                bytearray[offset] = buffer[n];
                n++;
                offset++;
            }
        }
        // locate the start of the embedded thumbnail JPEG
        int data_offset = 0;
        buffer = new byte[2];
        for (int i = 0; i < bytearray.length; i++) {
            if (i + 1 >= bytearray.length) {
                break;
            }
            buffer[0] = bytearray[i];
            buffer[1] = bytearray[i + 1];
            if ((MyFunctions.byteArrayToHex(buffer)).toUpperCase().equals("FFD8")) {
                data_offset = i;
                break;
            }
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = 4;
        return BitmapFactory.decodeByteArray(bytearray, data_offset, bytearray.length - data_offset, opt);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void OnDeviceClick(final int position, final int Category, final View v, final Object object) {
        final SambaDevice sambaDevice = (SambaDevice) object;
        if (mOnDeviceOptionClickListener == null ? true : mOnDeviceOptionClickListener.onDeviceOptionClick(position, Category, v, object)) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.btn_up_and_down);
            v.startAnimation(animation);

            final int chooseMenu = (sambaDevice.IsOnline == true ? 1 : 2);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                if (chooseMenu == 1) {
                    SambaItems = new String[2];
                    SambaItems[0] = getString(R.string.lang_Filelist_CAccount);
                    SambaItems[1] = getString(R.string.lang_Filelist_SambaFilter);
                } else if (chooseMenu == 2) {
                    SambaItems = new String[1];
                    SambaItems[0] = getString(R.string.lang_Filelist_SambaFilter);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(SambaItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int index) {
                        if (SambaItems[index].equals(getString(R.string.lang_Filelist_CAccount))) {
                            selectedItemPosition = index;
                            showLoginDialog(sambaDevice.Displayname, "", sambaDevice);
                        }
                        if (SambaItems[index].equals(getString(R.string.lang_Filelist_SambaFilter))) {
                            FilterSambaDevice(sambaDevice, position);
                        }
                    }
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.setButton(getString(R.string.lang_Filelist_btnCancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.show();
            } else {
                PopupMenu popupmenu = new PopupMenu(getActivity(), v);
                popupmenu.getMenuInflater().inflate(chooseMenu == 1 ? R.menu.device_setting : R.menu.device_setting_2, popupmenu.getMenu());
                popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.account:
                                selectedItemPosition = position;
                                showLoginDialog(sambaDevice.Displayname, "", sambaDevice);
                                break;
                            case R.id.filter:
                                FilterSambaDevice(sambaDevice, position);
                                break;
                        }
                        return true;
                    }
                });
                popupmenu.show();

            }
        }
    }


    public interface Callbacks {
        public void onItemSelected(CombineMedia mediaInfo);

    }

    public interface OnDeviceOptionClickListener {
        boolean onDeviceOptionClick(int position, int Category, View v, Object object);
    }

    public interface OnDownClickListener {
        void OnDownClick(SambaDevice sambaDevice, String path, FileInfo info, boolean flag, NetworkHeader networkHeader);
    }

    public interface OnListItemClickListener {
        boolean onListItemClick(ListView listView, View v, int position, long id);
    }

    private boolean isAiToolSupported(NetworkHeader nhp) {
        long firstVersion = 0, secondVersion = 0, thirdVersion = 0, forthVersion = 0;
        if (nhp != null && nhp.AicloudVersion != null && !nhp.AicloudVersion.isEmpty()) {
            String[] str = nhp.AicloudVersion.trim().split("\\.");
            if (str != null && str.length == 4) {
                firstVersion = (Integer.parseInt(str[0])) * 1000;
                secondVersion = (Integer.parseInt(str[1])) * 100;
                thirdVersion = (Integer.parseInt(str[2])) * 10;
                forthVersion = Integer.parseInt(str[3]);
            }
        }
        long version = firstVersion + secondVersion + thirdVersion + forthVersion;
        if (version >= 2004)
            return true;
        else
            return false;
    }


}
