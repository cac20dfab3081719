/*
 * Backs the list of hosts found by network discovery, one row per DiscoveryHostInfo, showing the
 * host name, IP address and MAC address. Callers add rows with insert or remove them all with
 * clear, then notify the list, either directly or through a message to myHandle. Each row's button
 * looks up its host when it is tapped and passes it to the hosting ActivityBase for a port scan.
 */
package com.teltario.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_DiscoveryInfo extends BaseAdapter {
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ArrayList<DiscoveryHostInfo> mItems = null;
	
	private final int ID_MSG_NOTIFYDATACHANGED = 1;
	
	public ListAdapter_DiscoveryInfo(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItems			= new ArrayList<DiscoveryHostInfo>();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	/**
	 * Returns null when the position is out of range; for example, with 3 items, position 3 or -1
	 * gives null.
	 */
	@Override
	public DiscoveryHostInfo getItem(int position) {
		DiscoveryHostInfo rtn_info = null;
		if (0 <= position && position <= mItems.size()-1) {
			rtn_info = mItems.get(position);
		}

		return rtn_info;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
    	
        // The holder is made once for each inflated row and kept as the view's tag, so recycled
        // rows skip findViewById.
        DiscoveryInfoViewTag tag;

        if(convertView==null){
            convertView = mInflater.inflate(R.layout.listadapter_discoveryinfo, null);

            tag = new DiscoveryInfoViewTag();
            tag.hostname = (TextView)convertView.findViewById(R.id.hostname);
            tag.ip = (TextView)convertView.findViewById(R.id.ip);
            tag.mac = (TextView)convertView.findViewById(R.id.mac);
            tag.scan_port = (Button)convertView.findViewById(R.id.btn_scan_port);

            convertView.setTag(tag);
        }
        else{
            tag = (DiscoveryInfoViewTag) convertView.getTag();
        }

        final DiscoveryHostInfo item = (0<=index && index<=mItems.size()-1) ? mItems.get(index) : null;
        if(item != null){
            tag.hostname.setText(item.hostname);
            
            tag.ip.setText(item.ipAddress);

            String myDeviceAddress = AppGlobalWifiManager.getInstance().getDeviceIPAddress();
            
            // The entry whose IP equals this device's own address gets a "my device" label in
            // place of its MAC address.
            if(item.ipAddress.equals(myDeviceAddress)){
                tag.mac.setText(mContext.getString(R.string.networktool_network_my_device));
            } else {
                tag.mac.setText(item.hardwareAddress);
            }

        }

        // The listener is set again on every bind because a recycled row may now stand for a
        // different index.
        tag.scan_port.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {			
                    // The host is read again at tap time, so the scan uses whatever sits at this
                    // index when the button is pressed.
                    final DiscoveryHostInfo item = (0<=index && index<=mItems.size()-1) ? mItems.get(index) : null;

                    ActivityBase baseActivity = (ActivityBase)mContext;
                    if(baseActivity != null){
                        baseActivity.port_scan(item);
                    }

                }
            });
        return convertView;
    }

    /**
     * Neither insert nor clear refreshes the list by itself; notifyDataSetChanged must follow.
     */
    public void insert(DiscoveryHostInfo info) {
        mItems.add(info);
    }

	public void clear()
	{
		mItems.clear();

	}
	
	/**
	 * Lets other threads ask for a list refresh by sending ID_MSG_NOTIFYDATACHANGED, which runs on
	 * the looper of the thread that built the adapter.
	 */
	Handler myHandle = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case ID_MSG_NOTIFYDATACHANGED:
				{		
					notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
