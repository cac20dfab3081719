/*
 * Feeds a list view with scanned Wi-Fi networks held as WifiScanInfo entries, and binds each
 * entry's scan result, signal percentage, band, lock and connection state to a recycled row. When
 * a row shows an entry whose manufacturer is still "NODATA", getView starts a background thread
 * that asks an HTTP vendor service about the BSSID. That thread stores the answer on the entry and
 * posts a message to myHandle, whose handleMessage calls notifyDataSetChanged on the handler's own
 * thread so the list redraws with the vendor filled in. Entries are added only through insert and
 * removed only through clear.
 */
package com.teltario.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ListAdapter_WifiInfo extends BaseAdapter {

    /**
     * Message code shared by the lookup thread that sends it and by myHandle, which checks for it.
     */
    private final int ID_MSG_NOTIFYDATACHANGED = 0x01;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the adapter. Messages sent from lookup threads are handled there, and
     * notifyDataSetChanged runs on that thread rather than on the worker.
     */
    Handler myHandle= new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == ID_MSG_NOTIFYDATACHANGED)
            {
                notifyDataSetChanged();
            }

            super.handleMessage(msg);
        }
    };

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * Backing list. insert can replace this reference with a new list, so every read goes through
     * the current reference.
     */
    private ArrayList<WifiScanInfo> mItems = null;

    public ListAdapter_WifiInfo(Context c){
        mContext = c;
        mInflater = LayoutInflater.from(c);
        mItems = new ArrayList<WifiScanInfo>();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    // 获取项的总数
    @Override
    public int getCount() {
        return mItems.size();
    }

    // 获取某一位置的数据
    @Override
    public WifiScanInfo getItem(int position) {

        // Positions outside 0..size-1 give null instead of throwing. With an empty list, every
        // position is out of range.
        if(position >= 0 && position <= (mItems.size()-1)) {
            return mItems.get(position);
        }
        else  {
            return null;
        }
    }

    // 获取项的id
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 获取显示的view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifoInfoViewTag mHolder = null;

        // A row is inflated only when the list has none to recycle. Its child views are looked up
        // once and kept in a WifoInfoViewTag set as the view's tag, so a reused row skips
        // findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listadapter_wifiinfo,
                    null);
            mHolder = new WifoInfoViewTag();

            mHolder.layout_wifiinfo= (LinearLayout) convertView.findViewById(R.id.layout_wifiinfo);
            mHolder.ssid = (TextView) convertView.findViewById(R.id.ssid);
            mHolder.mac = (TextView) convertView.findViewById(R.id.mac);
            mHolder.manufacturer = (TextView) convertView.findViewById(R.id.manufacturer);

            mHolder.rssi = (TextView) convertView.findViewById(R.id.rssi);

            mHolder.frequency = (TextView) convertView
                    .findViewById(R.id.frequency);

            mHolder.channel = (TextView) convertView.findViewById(R.id.channel);

            mHolder.progressBar_wifi_strength = (ProgressBar) convertView.findViewById(R.id.progressBar_wifi_strength);

            mHolder. imageview_2g = (ImageView) convertView
                    .findViewById(R.id.imageview_2g);

            mHolder.imageview_5g = (ImageView) convertView
                    .findViewById(R.id.imageview_5g);

            mHolder.imageview_wifilock =
                    (ImageView) convertView.findViewById(R.id.imageview_wifi_lock);

            // With a maximum of 100, info.level_percent is read as a 0–100 percentage.
            mHolder.progressBar_wifi_strength.setMax(100);

            convertView.setTag(mHolder);
        } else {
            mHolder = (WifoInfoViewTag) convertView.getTag();
        }

        WifiScanInfo info = null;
        if(position >= 0 && position <= (mItems.size()-1)) {
            info = mItems.get(position);
        }
        else  {
            info = null;
        }

        // When there is no entry for this position the row is returned as is, so a recycled row
        // keeps whatever the previous entry drew.
        if(info != null) {
            ScanResult scanresult_info = info.scanResult;

            // When the entry has no scan result, only the text fields are left untouched; the
            // strength bar, band icons, lock icon and background below are still set.
            if(scanresult_info != null) {
                mHolder.ssid.setText(scanresult_info.SSID);
                mHolder.mac.setText(scanresult_info.BSSID);
                mHolder.manufacturer.setText(info.manufacturer);

                String rssi_str = String.valueOf(scanresult_info.level);
                mHolder.rssi.setText(rssi_str+" dBm");

                String frequency = String.valueOf(scanresult_info.frequency);
                mHolder.frequency.setText(frequency + " MHZ");


                // The channel is looked up in AppConstant.WifiChannel by the frequency as text,
                // e.g. frequency 2437 gives key "2437". A frequency that is not in the map leaves
                // the channel field blank.
                String channel = "";
                String key_str = String.valueOf(scanresult_info.frequency);
                if (AppConstant.WifiChannel.containsKey(key_str)) {
                    channel = (String) AppConstant.WifiChannel.get(key_str);
                }
                mHolder.channel.setText(channel);


                //query manufacturer
                if(info.manufacturer.equals("NODATA")){
                    thread_query_manufacturer_bymac(scanresult_info.BSSID,info);
                }
            }


            mHolder.progressBar_wifi_strength.setProgress(info.level_percent);

            if(info.is2GChannel){
                mHolder.imageview_2g.setVisibility(View.VISIBLE);
                mHolder.imageview_5g.setVisibility(View.GONE);
            }else{
                mHolder.imageview_2g.setVisibility(View.GONE);
                mHolder.imageview_5g.setVisibility(View.VISIBLE);
            }


            if(info.isWifiLock){
                mHolder.imageview_wifilock.setVisibility(View.VISIBLE);
            }else{
                mHolder.imageview_wifilock.setVisibility(View.GONE);
            }


            if(info.isConnected){
                mHolder.layout_wifiinfo.setBackgroundColor(mContext.getResources().getColor(R.color.connected_color));
            }else{
                mHolder.layout_wifiinfo.setBackgroundColor(mContext.getResources().getColor(R.color.noconnected_color));
            }
        }


        return convertView;
    }

    // 插入新的项
    public void insert(int index,WifiScanInfo info) {
        if(index < 0){
            return ;
        }

        if(index > mItems.size() - 1) {
            mItems.add(info);
        }
        else{
            ArrayList<WifiScanInfo> tempList = new ArrayList<WifiScanInfo>();
            for(int i=0; i<index; i++ ) {
                tempList.add(mItems.get(i));
            }

            tempList.add(info);

            for(int i=index; i< mItems.size(); i++ ) {
                tempList.add(mItems.get(i));
            }

            mItems = (ArrayList<WifiScanInfo>)tempList.clone();
        }

    }

    public void clear(){
        mItems.clear();
    }


    /**
     * Reads the whole stream as UTF-8 text in 1024-char chunks; a null stream gives "". The stream
     * is closed in finally even when reading throws, and that exception then propagates to the
     * caller.
     */
    private String convertStreamToString(InputStream is) throws IOException {
        String line = "";

        if(is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            line = writer.toString();
        }

        return line;
    }


    /**
     * The result goes to the network that was looked up, wherever the list has moved it meanwhile.
     */
    private void thread_query_manufacturer_bymac(final String mac,final WifiScanInfo info){
        // The lookup runs off the calling thread because it does blocking network I/O with
        // 20-second timeouts. The result is written straight into the entry, and then myHandle is
        // told to refresh.
        new Thread(){
            @Override
            public void run() {
                String manufacturer = query_manufacturer_bymac(mac);

                info.manufacturer = manufacturer;

                myHandle.sendEmptyMessage(ID_MSG_NOTIFYDATACHANGED);
            }
        }.start();
    }

    /*
     * Looks up the vendor of the given MAC address; returns "" on failure.
     * */
    private String query_manufacturer_bymac(String mac) {


        String result = "";
        try{
            // The endpoint comes from a system property and falls back to a built-in address when
            // the property is unset.
            String spec  = System.getProperty("aicloud.macvendor.url", "http://api.macvendors.com/");
            URL url = new URL(spec);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both the connect and the read time out after 20 seconds (20*1000 ms).
            conn.setReadTimeout(20*1000);
            conn.setConnectTimeout(20*1000);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            // The MAC is sent in the request body as a single mac=... field. The writer is flushed
            // and closed before the response code is read, and reading that code is when the
            // request completes.
            writer.write("mac=" + mac);
            writer.flush();
            writer.close();


            int resoinse_code = conn.getResponseCode();
            // Only an HTTP 200 body is used as the vendor name; any other status leaves result as
            // "".
            if (resoinse_code == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();

                result = convertStreamToString(in);
            }
        } catch (Exception e) {
            String err_string = e.getMessage();

        }

        return result;
    }

}
