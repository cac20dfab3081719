/*
 * Shows traceroute hops in order, one row per TracerouteInfo, with hop number, host name, IP,
 * round-trip time and whether the probe got a reply. Callers append hops with insert and clear
 * them with clear, then notify the list to redraw.
 */
package com.teltario.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_TracerouteInfo extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ArrayList<TracerouteInfo> mItems = null;
	
	private final int ID_MSG_NOTIFYDATACHANGED = 1;
	
	public ListAdapter_TracerouteInfo(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<TracerouteInfo>();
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
	 * Gives null for any position outside the list instead of throwing.
	 */
	@Override
	public TracerouteInfo getItem(int position) {
		TracerouteInfo rtn_info = null;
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

        // The holder is built once per inflated row and stored as its tag for reuse.
        TracerouteInfoViewTag tag;

        if(convertView==null){
            convertView = mInflater.inflate(R.layout.listadapter_tracerouteinfo, null);

            tag = new TracerouteInfoViewTag();
            tag.count = (TextView)convertView.findViewById(R.id.count);
            tag.hostname = (TextView)convertView.findViewById(R.id.hostname);
            tag.ip = (TextView)convertView.findViewById(R.id.ip);
            tag.elapsedTime = (TextView)convertView.findViewById(R.id.elapsedTime);
            tag.success = (TextView)convertView.findViewById(R.id.success);
 
            convertView.setTag(tag);
        }
        else{
            tag = (TracerouteInfoViewTag) convertView.getTag();
        }

        final TracerouteInfo item = (0<=index && index<=mItems.size()-1) ? mItems.get(index) : null;
        if(item != null){
            // The hop number comes from the row position, not from the stored data, so the first
            // row shows 1.
            tag.count.setText(String.valueOf(index+1));
            tag.hostname.setText(item.hostname);
            tag.ip.setText(item.ip);
            // Times are shown to two decimals; for example, 3.1 becomes "3.10 ms".
            tag.elapsedTime.setText(String.format("%.2f",item.elapsedTime) + " ms");
            // isSuccess false is shown as "Lost", a hop that gave no reply.
            tag.success.setText(item.isSuccess ? "Success" : "Lost");
        }

        return convertView;
    }

	/**
	 * Wraps the values in a new TracerouteInfo and appends it; the list only shows it after
	 * notifyDataSetChanged.
	 */
	public void insert(String hostname,String ip,float elapsedTime,boolean isSuccess) {
        TracerouteInfo new_info = new TracerouteInfo(hostname,ip,elapsedTime,isSuccess);
        mItems.add(new_info);
    }

	public void clear()
	{
		mItems.clear();
	}
}
