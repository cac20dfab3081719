/*
 * Draws nearby Wi-Fi access points as a line chart of signal strength against channel, with one
 * peaked curve per network, and keeps it current. onCreateView sets up the chart and the band
 * radio buttons, draws once, then schedules a timer task every 2000 ms. That task asks the shared
 * AppGlobalWifiManager to refresh and posts ID_MSG_REFRESH to myHandle, which redraws. Each redraw
 * rebuilds every data set from the manager's current list, filtered by the saved SSID filter
 * preference, the keyword from filter and the selected band. onDetach cancels the task and the
 * timer, and the next onCreateView starts them again.
 */
package com.teltario.network;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_wifiAnalyzer extends Fragment {

    public static Fragment_wifiAnalyzer newInstance() {
        return new Fragment_wifiAnalyzer();
    }

    /**
     * Message codes for myHandle; the timer task sends ID_MSG_REFRESH.
     */
    final private int ID_MSG_NOTIFYDATACHANGED = 1;
    final private int ID_MSG_REFRESH = 2;
    private View mView = null;
    private LineChart mLineChart = null;
    private AppGlobalWifiManager mAppGlobalWifiManager = AppGlobalWifiManager.getInstance();

    /**
     * Set while refresh_linechart builds data and cleared after it. The clear follows the catch,
     * so it also runs when the build throws.
     */
    private boolean mOnRefresh = false;
    /**
     * Case-insensitive substring that an SSID must contain to be drawn; empty means no keyword
     * filtering. It is reset to empty in each onCreateView.
     */
    String mFilterKeyword = "";
    private MyTimerTask mTimerTask;
    Timer mTimerRefresh = null;
    private RadioGroup mGroupFilterChannel;
    private RadioButton mRadioFilter2G,mRadioFilter5G,mRadioNoFilter;

    public Fragment_wifiAnalyzer() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_wifi_scan_graph, container, false);
        mLineChart = (LineChart)mView.findViewById(R.id.chart_line);
        mGroupFilterChannel = (RadioGroup) mView.findViewById(R.id.group_filter_channel);
        mRadioFilter2G = (RadioButton) mView.findViewById(R.id.radio_filter_2g);
        mRadioFilter5G = (RadioButton) mView.findViewById(R.id.radio_filter_5g);
        mRadioNoFilter = (RadioButton) mView.findViewById(R.id.radio_no_filter);

        // Any change of band selection redraws at once instead of waiting for the next timer tick.
        mGroupFilterChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                refresh();
            }
        });

        mLineChart.setScaleMinima(2f, 1f);
        mLineChart.setScaleXEnabled(false);
        mLineChart.setScaleYEnabled(false);
        mLineChart.getAxisLeft().setStartAtZero(true);
        mLineChart.setNoDataText("No data");
        mLineChart.setExtraBottomOffset(20f);

        // y axis shows the signal level as a percentage
        mLineChart.getAxisLeft().setAxisMinValue(0f);
        // A top of 110 leaves room above the highest peak, since calculateSignalLevel with 100
        // levels returns at most 99.
        mLineChart.getAxisLeft().setAxisMaxValue(110f);
        mLineChart.getAxisRight().setAxisMinValue(0f);
        mLineChart.getAxisRight().setAxisMaxValue(110f);

        mLineChart.setDrawGridBackground(true);
        mLineChart.setDescription("");
        mLineChart.setNoDataTextDescription("Loading...");
        mLineChart.getXAxis().setDrawGridLines(true);

        mFilterKeyword="";
        // With Wi-Fi off the whole view is hidden, and refresh also returns early, so no data is
        // drawn.
        if (!mAppGlobalWifiManager.isWifiEnable()){
            mView.setVisibility(View.GONE);
        }

        refresh();
        mLineChart.setVisibility(View.VISIBLE);

        // A task left from an earlier view is cancelled, so it stops posting refreshes alongside
        // the new one.
        if(mTimerTask!=null)
            mTimerTask.cancel();

        if(mTimerRefresh == null)
            mTimerRefresh = new Timer();
        mTimerTask = new MyTimerTask();
        // The first run is immediate, then one every 2000 ms. Timer runs tasks on its own
        // background thread, so the task posts to myHandle rather than touching the chart.
        mTimerRefresh.schedule(mTimerTask, 0, 2000);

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
        // The task and the Timer are both cancelled. The next onCreateView creates a new Timer.
        if(mTimerTask != null)
            mTimerTask.cancel();
        if(mTimerRefresh != null) {
            mTimerRefresh.cancel();
            mTimerRefresh = null;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Called by the host with a search keyword; redraws immediately with the new filter.
     */
    public void filter(String keyword) {
        mFilterKeyword = keyword;
        refresh();
    }

    /**
     * Receives messages from the timer thread and does the chart work on this handler's looper
     * thread. ID_MSG_NOTIFYDATACHANGED tells the existing LineData and chart that their data
     * changed, without rebuilding them.
     */
    Handler myHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ID_MSG_REFRESH:
                    refresh();
                    break;
                case ID_MSG_NOTIFYDATACHANGED:
                    (((LineData) mLineChart.getData())).notifyDataChanged();
                    mLineChart.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Skips drawing entirely while Wi-Fi is disabled, leaving the last chart in place.
     */
    private void refresh() {
        if (!mAppGlobalWifiManager.isWifiEnable()) return;
        refresh_linechart();
    }
    private void refresh_linechart() {
        if(mOnRefresh && getActivity()!=null) return;

        try {
            mOnRefresh = true;

            // A fresh list is built on each call; the old data sets are dropped when the chart is
            // cleared below.
            List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

            SharedPreferences mPrefs = getActivity().getSharedPreferences(AppConstant.SharedPreferencesName, 0);
            // When the saved filter_function preference is true, only SSIDs in the manager's SSID
            // filter list are drawn.
            boolean mFilterFunction = mPrefs.getBoolean("filter_function", false);

            Iterator<String> it = mAppGlobalWifiManager.getWIFIList().iterator();

            XAxis xAxis = mLineChart.getXAxis();
            // The x range follows the selected band. Each bound reaches past the channel span so
            // the ±6 shoulders of edge curves stay visible; for example, a 2.4 GHz channel 1 curve
            // starts at -5, inside -10.
            if(mRadioFilter2G.isChecked()){
                xAxis.setAxisMinValue(-10.0f);
                xAxis.setAxisMaxValue(50.0f);
            }
            else if(mRadioFilter5G.isChecked()){
                xAxis.setAxisMinValue(30.0f);
                xAxis.setAxisMaxValue(160.0f);
            }
            else {
                xAxis.setAxisMinValue(-10.0f);
                xAxis.setAxisMaxValue(160.0f);
            }


            // position counts data sets added so far, so Conncted_position is an index into
            // dataSets. A value of -1 means the connected access point was not drawn.
            int position=0;
            int Conncted_position = -1;
            while (it.hasNext()) {
                WifiScanInfo wifiinfo = mAppGlobalWifiManager.getWifiInfo(it.next());
                // Keys without scan info are skipped without advancing position.
                if(wifiinfo==null) continue;
                ScanResult result = wifiinfo.scanResult;
                String SSID = result.SSID;

                if(mFilterFunction) {
                    if (!mAppGlobalWifiManager.isInSSIDFilterList(SSID)) continue;
                }


                // SSID and keyword are both lowercased, so the match ignores case. An empty keyword
                // shows everything.
                if(!mFilterKeyword.equals(""))
                    if(SSID.toLowerCase().indexOf(mFilterKeyword.toLowerCase())==-1) continue;

                // The band filter uses the is2GChannel flag of the scan info, not the x range.
                if(mRadioFilter2G.isChecked())
                    if(wifiinfo.is2GChannel == false) continue;
                if(mRadioFilter5G.isChecked())
                    if(wifiinfo.is2GChannel == true) continue;

                int level = Math.abs(result.level);
                // Maps the dBm level onto 0..99 for the percentage y axis.
                int strength_percentage = WifiManager.calculateSignalLevel(result.level, 100);
                int channel = 0;
                String chnFreq = String.valueOf(result.frequency);
                // The frequency is looked up as a string key, and the channel is the text after
                // "Ch" in the mapped value; a value ending in "Ch11" gives 11. An unmapped
                // frequency keeps channel 0, so its curve peaks at x 0.
                if(AppConstant.WifiChannel.containsKey(chnFreq)) {
                    String FreqInfo = AppConstant.WifiChannel.get(chnFreq);
                    channel = Integer.valueOf(FreqInfo.substring(FreqInfo.indexOf("Ch") + 2));
                }

                // Three points form one peak. For channel 6 at 70 percent they are (0,0), (6,70)
                // and (12,0), which the bezier mode draws as a rounded hump reaching six channels
                // each side.
                ArrayList<Entry> yVals = new ArrayList<Entry>();
                yVals.add(new Entry(channel-6, 0));
                yVals.add(new Entry(channel, strength_percentage));
                yVals.add(new Entry(channel+6, 0));

                LineDataSet set = new LineDataSet(yVals, SSID);
                set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                set.setColor(wifiinfo.color);
                // The connected access point, matched by BSSID, gets a solid filled curve; every
                // other one is dashed and unfilled.
                if(result.BSSID.equals(mAppGlobalWifiManager.getConnectedBSSID())){
                    set.setLineWidth(1f);
                    set.setDrawFilled(true);
                    Conncted_position = position;
                }
                else {
                    set.setDrawFilled(false);
                    set.setLineWidth(1f);
                    set.enableDashedLine(10f, 5f, 0f);
                }
                set.setFillColor(wifiinfo.color);
                // Alpha 30 of 255 keeps the connected network's fill translucent over the other
                // curves.
                set.setFillAlpha(30); //0-255
                set.setDrawCircles(false);
                set.setDrawCircleHole(false);

                set.setCircleRadius(3f);
                set.setCircleColor(wifiinfo.color);

                set.setValueTextSize(12f);

                dataSets.add(set);
                position++;

            }
            // Set connected line chart at top
            if(Conncted_position != -1){
                // Appends the connected set, then removes it from its old index, which shifts
                // later sets down by one. It ends up last and so is drawn over the others.
                dataSets.add(dataSets.get(Conncted_position));
                dataSets.remove(Conncted_position);
            }

            LineData data = new LineData(dataSets);
            data.setDrawValues(false);
            mLineChart.clear();
            mLineChart.setData(data);
        } catch (Exception e){
            // Any exception is printed, and the chart keeps whatever data it had.
            e.printStackTrace();
        }
        mOnRefresh = false;
    }

    /**
     * Runs on the Timer's thread. It skips ticks while Wi-Fi is off; otherwise it asks the manager
     * to refresh and hands the redraw to myHandle.
     */
    class MyTimerTask extends  TimerTask{

        @Override
        public void run() {
            if (!mAppGlobalWifiManager.isWifiEnable()) {
                return;
            }
            mAppGlobalWifiManager.refresh();
            myHandle.sendEmptyMessage(ID_MSG_REFRESH);
        }
    }
}
