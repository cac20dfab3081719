/*
 * Lists Wi-Fi network names as checkboxes so the user can mark which SSIDs are in a filter. insert
 * starts each box checked if AppGlobalWifiManager already has that SSID in its filter list, and
 * taps write the new state back to the row's WifiCheckInfo, which callers can read through
 * getItem.
 */
package com.teltario.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

public class ListAdapter_WifiChecker extends BaseAdapter {
    private Context mContext;
	private LayoutInflater mInflater = null;
	private ArrayList<WifiCheckInfo> mItems = null;
	
	public ListAdapter_WifiChecker(Context context) {
		mContext = context;
        mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<WifiCheckInfo>();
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
	 * Returns null when the position falls outside the list.
	 */
	@Override
	public WifiCheckInfo getItem(int position) {
		WifiCheckInfo rtn_info = null;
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

        WifiCheckerViewTag tag;

        if(convertView==null){
            convertView = mInflater.inflate(R.layout.listadapter_wifichecker, null);

            tag = new WifiCheckerViewTag();
            // The row's view holder is kept as the row's tag, while the checkbox's own tag holds
            // the WifiCheckInfo it currently shows; they are different views, so the two tags do
            // not clash.
            tag.wifi_ssid_check = (CheckBox)convertView.findViewById(R.id.check_wifi_ssid);

            convertView.setTag(tag);

            //set up click listener
            tag.wifi_ssid_check.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        CheckBox cb = ((CheckBox)v);
                        ((WifiCheckInfo)cb.getTag()).isChecked = cb.isChecked();

                    }
                }
            );

        }
        else{
            tag = (WifiCheckerViewTag) convertView.getTag();
        }

        final WifiCheckInfo item = (0<=index && index<=mItems.size()-1) ? mItems.get(index) : null;
        if(item != null){
            tag.wifi_ssid_check.setText(item.title);
            // The checked state comes from the item on every bind, so a recycled checkbox does not
            // keep the previous row's state.
            tag.wifi_ssid_check.setChecked(item.isChecked);

            //check item on attach this tag
            tag.wifi_ssid_check.setTag(item);
        }

        return convertView;
    }

	public void clear()
	{
		mItems.clear();
	}

	/**
	 * The box starts checked only when the name is already in the global SSID filter list.
	 */
	public void insert(String wifi_name) {
        WifiCheckInfo info = new WifiCheckInfo(wifi_name);
		
		if( AppGlobalWifiManager.getInstance().isInSSIDFilterList(wifi_name)) {
			info.isChecked = true;
		}else{
			info.isChecked = false;	
		};
		
        mItems.add(info);
    }
	
	/**
	 * Gives the same count as getCount.
	 */
	public int length(){
		return mItems.size();
	}
}
