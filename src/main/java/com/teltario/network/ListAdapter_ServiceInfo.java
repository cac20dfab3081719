/*
 * Lists the open ports from a port scan, showing each port number with a service name and
 * description looked up in AppConstant.ServicePortInfo. Rows come from insert and clear, and each
 * row's option button reports its IP and port to the listener set with setOnOpenListener.
 */
package com.teltario.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_ServiceInfo extends BaseAdapter {
/**
 * Callback for a row's option button, given the tapped view and the scanned host's IP and port.
 */
public interface OnEventListener {
        public void onOpenClick(View v, String ip, int port);
    }
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ArrayList<PortScanInfo> mItems = null;
	private OnEventListener mEventListener;
	
	public ListAdapter_ServiceInfo(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<PortScanInfo>();
	}
	
	public void setOnOpenListener(OnEventListener listener) {
        mEventListener = listener;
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
	 * Returns null for a position outside 0 to size - 1.
	 */
	@Override
	public PortScanInfo getItem(int position) {
		PortScanInfo rtn_info = null;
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

        // One holder is cached per inflated row as its tag, so recycled rows reuse the looked-up
        // views.
        PortScanInfoViewTag tag;

        if(convertView==null){
            convertView = mInflater.inflate(R.layout.listadapter_serviceinfo, null);

            tag = new PortScanInfoViewTag();
            tag.service_port = (TextView)convertView.findViewById(R.id.service_port);
            tag.service_name = (TextView)convertView.findViewById(R.id.service_name);
            tag.service_desc = (TextView)convertView.findViewById(R.id.service_desc);
            tag.option = (ImageButton)convertView.findViewById(R.id.btn_option);
 
            convertView.setTag(tag);
        }
        else{
            tag = (PortScanInfoViewTag) convertView.getTag();
        }

        final PortScanInfo item = (0<=index && index<=mItems.size()-1) ? mItems.get(index) : null;
        if(item != null){
        	// The port is made into a string key; for example, port 22 looks up "22", and a value
        	// such as "ssh,Secure Shell" gives the name "ssh" and the description "Secure Shell".
        	String strPort = String.valueOf(item.port);
        	tag.service_port.setText(strPort);
        	
        	if(AppConstant.ServicePortInfo.containsKey(strPort)) {
        		// entries are "name,description"
        		String strTmp = AppConstant.ServicePortInfo.get(strPort);
        		String ary_str_tmp[] = strTmp.split(",");
        		
        		tag.service_name.setText(ary_str_tmp[0]);
        		tag.service_desc.setText(ary_str_tmp[1]);

        	}else{
        		// A port with no entry in the table shows "unknown" with an empty description,
        		// which also clears any text left from a recycled row.
        		tag.service_name.setText("unknown");
        		tag.service_desc.setText("");
        	}
        }

        // The listener is set again on every bind, since the row's index changes when its view is
        // recycled.
        tag.option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {			
                    // The entry is read again when the button is tapped; a tap is ignored if the
                    // index is now out of range or no listener is set.
                    final PortScanInfo item = (0<=index && index<=mItems.size()-1) ? mItems.get(index) : null;
                    if (item == null) return;

                    if (mEventListener != null) {
                        mEventListener.onOpenClick(v, item.ip_address, item.port);
                    }
                }
            });
        return convertView;
    }

	/**
	 * Adding or clearing rows does not refresh the list; callers must call notifyDataSetChanged
	 * afterwards.
	 */
	public void insert(PortScanInfo info) {
        mItems.add(info);
    }
	
	public void clear()
	{
		mItems.clear();

	}

}
