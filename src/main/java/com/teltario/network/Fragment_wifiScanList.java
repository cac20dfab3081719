/*
 * Shows scanned Wi-Fi networks as a swipe-to-refresh list backed by ListAdapter_WifiInfo and
 * filled from the shared AppGlobalWifiManager. refresh rebuilds the adapter from the manager's
 * current entries. It skips entries not marked as scanned and applies the saved SSID filter
 * preference and the keyword set through filter. A swipe clears the list and asks the manager to
 * refresh, then one second later posts a rebuild through myHandle. The view and adapter are built
 * once and kept across onCreateView calls.
 */
package com.teltario.network;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Iterator;

public class Fragment_wifiScanList extends Fragment {

    public static Fragment_wifiScanList newInstance() {
        return new Fragment_wifiScanList();
    }

    /**
     * Codes handled by myHandle: clear the list, rebuild it, or only notify the adapter.
     */
    final private int ID_MSG_CLEARLIST = 1;
    final private int ID_MSG_REFRESH = 2;
    final private int ID_MSG_NOTIFYDATACHANGED = 3;
    private View mView = null;
    private SwipeRefreshLayout mLaySwipe;
    private ListView mListView;
    private ListAdapter_WifiInfo mListAdapter = null;
    private AppGlobalWifiManager mAppGlobalWifiManager = AppGlobalWifiManager.getInstance();

    private boolean mOnRefresh = false;
    private String mFilterKeyword = "";


    public Fragment_wifiScanList() {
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
        // A view can have only one parent, so a kept view is removed from its old container before
        // being returned again.
        if (mView != null) {
            // reuse the existing view, detaching it from its previous parent
            if ((ViewGroup) mView.getParent() != null)
                ((ViewGroup) mView.getParent()).removeView(mView);
        } else {
            mView = inflater.inflate(R.layout.fragment_wifiscan_list, container, false);
            mLaySwipe = (SwipeRefreshLayout) mView.findViewById(R.id.layout_swiperefresh);
            mLaySwipe.setOnRefreshListener(onSwipeToRefresh);
            mLaySwipe.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);

            mListAdapter = new ListAdapter_WifiInfo(getActivity());
            mListView = (ListView) mView.findViewById(R.id.wifilist);
            mListView.setAdapter(mListAdapter);
        }
        // Visibility is checked again on every onCreateView, because Wi-Fi may have been toggled
        // since the view was built.
        if (!mAppGlobalWifiManager.isWifiEnable())
            mView.setVisibility(View.GONE);
        else
            mView.setVisibility(View.VISIBLE);

        // Each new view starts with no keyword filter.
        mFilterKeyword = "";
        refresh();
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

    public void filter(String keyword) {
        mFilterKeyword = keyword;
        refresh();
    }

    private SwipeRefreshLayout.OnRefreshListener onSwipeToRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clears the list through the handler and starts a manager refresh. After 1000 ms it
            // rebuilds the list, hides the toast and stops the spinner, so the list is read one
            // second after the refresh request rather than at once.
            mLaySwipe.setRefreshing(true);

            final Toast toast = Toast.makeText(getActivity(), "Scanning...", Toast.LENGTH_SHORT);
            toast.show();

            myHandle.sendEmptyMessage(ID_MSG_CLEARLIST);
            mAppGlobalWifiManager.refresh();
            // This Handler belongs to the thread running this callback, so the delayed runnable
            // runs on that thread too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myHandle.sendEmptyMessage(ID_MSG_REFRESH);
                    toast.cancel();
                    mLaySwipe.setRefreshing(false);
                }
            }, 1000);
        }
    };


    /**
     * Adapter changes requested by message all happen on this handler's thread.
     */
    Handler myHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ID_MSG_CLEARLIST:
                    mListAdapter.clear();
                    mListAdapter.notifyDataSetChanged();
                    break;
                case ID_MSG_REFRESH:
                    refresh();
                    break;
                case ID_MSG_NOTIFYDATACHANGED:
                    mListAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * mOnRefresh drops a call that arrives while a rebuild is running. It is reset after the
     * catch, so an exception cannot leave it set.
     */
    private void refresh() {
        if (mOnRefresh) return;
        try {
            mOnRefresh = true;
            Iterator<String> it = mAppGlobalWifiManager.getWIFIList().iterator();
            // The adapter is cleared before it is refilled, so networks that no longer pass the
            // filters disappear.
            mListAdapter.clear();
            SharedPreferences mPrefs = getActivity().getSharedPreferences(AppConstant.SharedPreferencesName, 0);
            boolean mFilterFunction = mPrefs.getBoolean("filter_function", false);
            // Insert positions start at 1 and rise by one for each accepted network.
            int position = 1;
            while (it.hasNext()) {
                WifiScanInfo wifiinfo = mAppGlobalWifiManager.getWifiInfo(it.next());
                if (wifiinfo == null) continue;
                // Entries not flagged isScaned are left out of the list.
                if (!wifiinfo.isScaned) continue;
                String SSID = wifiinfo.scanResult.SSID;

                if (mFilterFunction)
                    if (!mAppGlobalWifiManager.isInSSIDFilterList(SSID)) continue;

                if (!mFilterKeyword.equals(""))
                    if (SSID.toLowerCase().indexOf(mFilterKeyword.toLowerCase()) == -1) continue;

                mListAdapter.insert(position++, wifiinfo);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mOnRefresh = false;
        // The adapter is notified through the handler after the rebuild, even when the rebuild
        // threw partway.
        myHandle.sendEmptyMessage(ID_MSG_NOTIFYDATACHANGED);
    }
}
