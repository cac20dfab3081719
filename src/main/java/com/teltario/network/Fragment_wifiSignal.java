/*
 * Shows a live chart of the connected Wi-Fi network's signal strength, refreshed once a second
 * while the fragment's view exists. onCreateView sets up the chart, reads the SSID and starts a
 * Timer whose MyTimerTask bumps mTimeCount on the timer thread and posts ID_MSG_REFRESH to
 * myHandle. The handler then calls refresh on its own thread, which samples the RSSI, appends one
 * point to mValues and rebuilds the chart data. onDetach cancels the task and the Timer, so the
 * next onCreateView starts a new Timer.
 */
package com.teltario.network;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_wifiSignal extends Fragment {
    /**
     * Runs on the Timer's background thread, so it only advances the x counter and hands the chart
     * work to myHandle through a message.
     */
    class MyTimerTask extends TimerTask
    {
        public void run() {
        	mTimeCount++;
        	myHandle.sendEmptyMessage(ID_MSG_REFRESH);
        }
    };
    
    private final int ID_MSG_NOTIFYDATACHANGED = 1;
    private final int ID_MSG_REFRESH = 2;

    private View mView = null;
    private TextView mSSID = null;
    private LineChart mLineChart = null;
    private AppGlobalWifiManager mAppGlobalWifiManager = AppGlobalWifiManager.getInstance();
    private boolean mOnRefresh = false;
    
    Timer mTimerRefresh = null;
    private MyTimerTask mTimerTask;
    private WifiManager mWifiManager = null;
    private String mConnectedSSID = "";   
    
    /**
     * X coordinate of the next sample; it goes up by one per tick and is reset to 0 in
     * onCreateView.
     */
    private int mTimeCount = 0;
    /**
     * Sliding window of chart points that refresh trims to its last 20 entries.
     */
    private ArrayList<Entry> mValues = new ArrayList<>();

    public Fragment_wifiSignal() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment Fragment_wifiSignal.
     */
    public static Fragment_wifiSignal newInstance() {
        Fragment_wifiSignal fragment = new Fragment_wifiSignal();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The application context is used for the system service, so the WifiManager is not tied
        // to the activity instance.
        mWifiManager = (WifiManager) this.getActivity().getApplicationContext().getSystemService(this.getActivity().WIFI_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	super.onCreate(savedInstanceState);
    	
		mView = inflater.inflate(R.layout.fragment_wifi_signal, container, false);
         
        mLineChart = (LineChart) mView.findViewById(R.id.chart_line);
        mSSID = (TextView) mView.findViewById(R.id.textview_ssid);
        
        mLineChart.setVisibility(View.VISIBLE);
        
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDescription("");
        mLineChart.setNoDataTextDescription("Loading...");
        
        // With scaling turned off on both axes, the chart always shows the whole 20-point window
        // and cannot be zoomed.
        mLineChart.setScaleMinima(1f, 1f);
        mLineChart.setScaleXEnabled(false);
        mLineChart.setScaleYEnabled(false);
        
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
                
        // A fixed 0 to 100 range fits the 0 to 99 levels that refresh plots, so the axis does not
        // rescale as samples change.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setYOffset(-9f);
        leftAxis.setTextColor(Color.rgb(255, 192, 56));

        mLineChart.getAxisRight().setEnabled(false);

        mTimeCount = 0;
        
        // getSSID can return the name wrapped in double quotes, which are stripped before the name
        // is shown and used as the data set label.
        mConnectedSSID = mWifiManager.getConnectionInfo().getSSID();
        mConnectedSSID = mConnectedSSID.replace("\"", "");
        mSSID.setText(mConnectedSSID);
        
        // With Wi-Fi off, the whole view is hidden, but the timer below is still scheduled;
        // refresh then returns early on each tick.
        if(!mAppGlobalWifiManager.isWifiEnable())
        {
        	mView.setVisibility(View.GONE);
        }	
        
        refresh();
    
        // Cancelling an earlier task first leaves only one refresh task ticking on the timer.
        if(mTimerTask != null)
        	mTimerTask.cancel();
        
	    // A Timer cannot be reused after cancel, so onDetach nulls it and a new one is made here.
	    if(mTimerRefresh == null)
	    	mTimerRefresh = new Timer();
	    
        mTimerTask = new MyTimerTask();
        // A delay of 0 gives the first tick at once, and after that there is one tick every 1000
        // ms.
        mTimerRefresh.schedule(mTimerTask, 0, 1000);
               
        return mView;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        
        // Stops ticks so no more refresh messages are queued after the fragment leaves its
        // activity.
        if(mTimerTask != null)
        	mTimerTask.cancel();
        if(mTimerRefresh != null) {
        	mTimerRefresh.cancel();
        	mTimerRefresh = null;
        }

    }

    /**
     * Takes one signal sample and redraws the chart from the whole window; it is skipped when
     * there is no WifiManager, when Wi-Fi is off, or while mOnRefresh is set.
     */
    private void refresh()
    {
    	if(mWifiManager == null)
            return;
    	
    	if(mWifiManager != null && !mWifiManager.isWifiEnabled())
    		return;
    	
    	if(mOnRefresh)
    		return;

        mOnRefresh = true;
        
        long time = System.currentTimeMillis();   
        WifiInfo connInfo = mWifiManager.getConnectionInfo();
        // RSSI in dBm, which calculateSignalLevel maps to a level from 0 to 99 when 100 levels are
        // asked for.
        int dBm = connInfo.getRssi();
        
        // keep at most the last 20 samples
        if(mValues.size() >= 20)
        	mValues.remove(0);
        
        mValues.add(new Entry(mTimeCount, WifiManager.calculateSignalLevel(dBm, 100)));        
        
        mSSID.setText(mConnectedSSID + " " + getString(R.string.networktool_wifi_signal_strength) + ": " 
        		+ WifiManager.calculateSignalLevel(dBm, 100)
        		+ " %");
        
        // The data set is rebuilt from mValues on every tick instead of being changed in place.
        LineDataSet set = new LineDataSet(mValues, mConnectedSSID); 
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setCubicIntensity(0.2f);
        set.setDrawCircles(false);
        set.setColor(Color.rgb(255, 0, 0));
        set.setLineWidth(3f);
        set.setCircleRadius(3f);
        set.setDrawCircleHole(false); 
        set.setValueTextSize(12f);
        set.setDrawFilled(false);
        
        LineData data = new LineData(set);
        data.setDrawValues(false);
        mLineChart.setData(data);
        mLineChart.invalidate();
        mLineChart.getLegend().setEnabled(false);
        
        mOnRefresh = false;
    }

    /**
     * Delivers messages on the looper of the thread that created the fragment, which is where
     * refresh touches the chart views.
     */
    Handler myHandle = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case ID_MSG_NOTIFYDATACHANGED:
				{		
					((LineData)mLineChart.getData()).notifyDataChanged();
					mLineChart.notifyDataSetChanged();

				}
				break;
				case ID_MSG_REFRESH:
				{
						// A tick queued before onDetach arrives afterwards; getString in refresh()
						// would then throw.
						if(isAdded())
							refresh();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
