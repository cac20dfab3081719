/*
 * Settings page listing Samba devices flagged with UIFILTER=1 in the SQLite tables local_samba and
 * remote_samba, grouped under one header row per network. onResume rebuilds the list with
 * LoadFilterDatabase. Entries for the current Wi-Fi BSSID come first, then each type-1 network
 * from AppWebdavList, with its AiDisk rows before its other Samba rows. A row's popup menu calls
 * CancelFilter. That method clears UIFilter on the matching in-memory item, writes UIFILTER=0 to
 * the matching table row, and removes the row from the adapter, together with its header when it
 * was the last child.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

public class Fragment_Filter extends Fragment implements AdapterView.OnItemClickListener
{
    private View mView = null;
    private ListView mListView = null;
    private ListAdapter_Filter mListAdapter = null;

    private MyDatabase myDatabase = null;
    private WifiManager wifiManager = null;

    /**
     * Obtained from AppWebdavList.getInstance(); CancelFilter changes its sambaItems in place.
     */
    private AppWebdavList mAppNetworkList = AppWebdavList.getInstance();

    @Override
    public void onAttach(Activity context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created here so that onCreateView and onResume find them ready. The WifiManager comes
        // from the application context.
        mListAdapter = new ListAdapter_Filter(getActivity());
        myDatabase = new MyDatabase(getActivity());
        wifiManager = (WifiManager)getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The inflated view is kept across calls. A View can have only one parent, so it is
        // detached from the old one before being returned again. Listeners are attached only on
        // the first inflate.
        if (mView != null)
        {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
        }
        else
        {
            mView = inflater.inflate(R.layout.fragment_filter, container, false);

            mListView = (ListView)mView.findViewById(R.id.listView);
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(this);
            mListView.setDivider(null);
            mListView.setFastScrollEnabled(true);
            mListView.setSelector(getResources().getDrawable(R.color.full_transparent));
            // Each row's filter button opens a popup. Only the CancelFilter item acts, and
            // returning true marks the click as handled.
            mListAdapter.setOnFilterClickListener(new ListAdapter_Filter.OnFilterClickListener() {
                @Override
                public void OnFilterClick(final int position, View view, int tag, Object obj) {
                    PopupMenu popup = new PopupMenu(getActivity(), view);
                    popup.getMenuInflater().inflate(R.menu.filter_optionmenu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if(item.getItemId() == R.id.CancelFilter){
                                CancelFilter(position);
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        }
        AppGlobalVariable.getInstance().setSettingInfoMode(5);
        refreshUI();

        return mView;
    }

    private void refreshUI(){
        Activity activity_Main = this.getActivity();

        if(activity_Main!=null){
            Activity_Main activity = (Activity_Main) activity_Main;

            activity.setDisplayShowHomeEnabled(false);
            activity.showUploadButton(false);
            activity.showOptionButton(false);
            activity.showAddRouterButton(false);
            activity.showAddWolButton(false);
            activity.setDisplayTitle(getString(R.string.lang_settings));
        }
    }

    /**
     * Rows do nothing on a plain click; removal goes through the popup menu.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {

    }
    /**
     * Reloads from the database every time the page becomes visible, so changes made elsewhere
     * appear.
     */
    public void onResume()
    {
        super.onResume();
        LoadFilterDatabase();
    }
    /**
     * object holds the network key: the BSSID for local rows, the router MacAddress for remote
     * rows. child_Info_src holds the device MAC or "AiDisk". networkTag 1 marks a remote row, and
     * any other value takes the local branch.
     */
    final void CancelFilter(int position){
        String mString = (String) mListAdapter.getItem(position).object;
        String mMac = mListAdapter.getItem(position).child_Info_src;
        // AiDisk entries are stored with a zero MAC address
        if(mMac.equals("AiDisk")){
            mMac = "00:00:00:00:00:00";
        }
        if(mListAdapter.getItem(position).networkTag == 1)
        {


            // Finds the type-1 network whose MacAddress equals the key, then the first item with
            // the matching MAC. Both loops stop at the first match.
            for(int i = 0; i<mAppNetworkList.size(); i++)
            {
                if((mAppNetworkList.get(i).type == 1) &&
                        (mAppNetworkList.get(i).MacAddress.equals(mString)))
                {
                    for(int j=0; j<mAppNetworkList.get(i).sambaItems.size(); j++)
                    {
                        if(mAppNetworkList.get(i).sambaItems.get(j).MacAddress.equals(mMac))
                        {
                            mAppNetworkList.get(i).sambaItems.get(j).UIFilter = false;
                            break;
                        }
                    }
                    break;
                }

            }

        }
        else
        {
            for(int i = 0; i<mAppNetworkList.size(); i++)
            {
                // Only the first type-0 network is searched, because the outer break runs whether
                // or not an item matched.
                if(mAppNetworkList.get(i).type == 0)
                {
                    for(int j=0; j<mAppNetworkList.get(i).sambaItems.size(); j++)
                    {
                        if((mAppNetworkList.get(i).sambaItems.get(j).AuthBSSID.equals(mString)) &&
                                (mAppNetworkList.get(i).sambaItems.get(j).MacAddress.equals(mMac)))
                        {
                            mAppNetworkList.get(i).sambaItems.get(j).UIFilter = false;
                            break;
                        }
                    }
                    break;
                }

            }

        }

        // The stored row is matched the same way as the in-memory item: remote rows by MACADDRESS
        // and DEVADDRESS, local rows by MACADDRESS and AUTHBSSID.
        SQLiteDatabase db = myDatabase.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.clear();
        values.put("UIFILTER", 0);
        if(mListAdapter.getItem(position).networkTag == 1) {
            db.update("remote_samba", values, "MACADDRESS=? and DEVADDRESS=?", new String[]{mMac, mString});
        }
        else{
            db.update("local_samba", values, "MACADDRESS=? and AUTHBSSID=?", new String[]{mMac, mString});
        }

        db.close();
        // drop the header too when this was its only child
        if(position+1 < mListAdapter.getCount())
        {
            if((mListAdapter.getItem(position+1).viewType == FilterListItem.VIEW_TYPE_HEADER) &&
                    (mListAdapter.getItem(position-1).viewType == FilterListItem.VIEW_TYPE_HEADER)){
                mListAdapter.removeItem(position-1);
                mListAdapter.removeItem(position-1);
            }else{
                mListAdapter.removeItem(position);
            }
        }
        else
        {
            // For the last row, only the row before it is checked. Cancelling C3 in [H2, C3]
            // removes index 2 twice and leaves nothing of that group.
            if((mListAdapter.getItem(position-1).viewType == FilterListItem.VIEW_TYPE_HEADER))
            {
                mListAdapter.removeItem(position-1);
                mListAdapter.removeItem(position-1);
            }
            else
            {
                mListAdapter.removeItem(position);
            }
        }

        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the adapter and rebuilds it in order. mPosition is the running insertion index, so
     * each header lands directly before its children.
     */
    private void LoadFilterDatabase(){
        SQLiteDatabase db = null;
        Cursor cursor=null;
        int mPosition=0;


        mListAdapter.clear();
        db = myDatabase.getReadableDatabase();
        // The local section is built only when Wi-Fi is enabled and a BSSID is available. Both its
        // header and its children use that BSSID as their key, with tag 0.
        if(wifiManager!=null&&wifiManager.isWifiEnabled()&&wifiManager.getConnectionInfo().getBSSID()!=null){

                cursor = db.rawQuery("select * from local_samba "
                                + "where AUTHBSSID=? AND UIFILTER=1 order by DISPLAYNAME",
                        new String[] {wifiManager.getConnectionInfo().getBSSID()});


                // A header is added only when the query returned rows, so no header is ever left
                // without children.
                if(cursor.getCount()>0){
                    Bitmap image = BitmapFactory.decodeResource(getResources() , R.drawable.ic_router_default);
                    mListAdapter.insert_header(mPosition,
                            image,
                            getString(R.string.lang_Filter_textLocalNetwork),
                            wifiManager.getConnectionInfo().getBSSID(),
                            0);
                    mPosition++;
                }

                while (cursor.moveToNext())
                {
                    mListAdapter.insert_child(mPosition,
                            R.drawable.ic_smb_online ,
                            cursor.getString(cursor.getColumnIndex("DISPLAYNAME")),
                            cursor.getString(cursor.getColumnIndex("MACADDRESS")),
                            wifiManager.getConnectionInfo().getBSSID(),
                            0);

                    mPosition++;
                }

                cursor.close();
        }
        // Only networks of type 1 get a remote section. Their rows are keyed by the network's
        // MacAddress, and their tag is the network type.
        for(int networkNo = 0; networkNo < mAppNetworkList.size(); networkNo++){
            if(mAppNetworkList.get(networkNo).type==1)
            {

                cursor = db.rawQuery("select * from remote_samba "
                                + "where DEVADDRESS=? AND UIFILTER=1 order by DISPLAYNAME",
                        new String[] {mAppNetworkList.get(networkNo).MacAddress});

                if(cursor.getCount()>0){
                    // CheckRouterIcon returns null, so the default router drawable is always used
                    // here.
                    Bitmap image = CheckRouterIcon(mAppNetworkList.get(networkNo).MacAddress);

                    if(image == null){
                        image = BitmapFactory.decodeResource(getResources() , R.drawable.ic_router_default);
                    }
                    // The header title is NickName when it is non-blank after trimming; otherwise
                    // it is ModelName.
                    mListAdapter.insert_header(mPosition,
                            image,
                            ((mAppNetworkList.get(networkNo).NickName.trim().length() > 0) ? mAppNetworkList.get(networkNo).NickName : mAppNetworkList.get(networkNo).ModelName),
                            mAppNetworkList.get(networkNo).MacAddress,
                            mAppNetworkList.get(networkNo).type);
                    mPosition++;
                }
                cursor.close();

                // AiDisk rows get "AiDisk" as their info text instead of a MAC. CancelFilter maps
                // that text back to the stored MAC before updating.
                cursor = db.rawQuery("select * from remote_samba "
                                + "where DEVADDRESS=? AND UIFILTER=1 AND ISAIDISK=1 order by DISPLAYNAME",
                        new String[] {mAppNetworkList.get(networkNo).MacAddress});

                while (cursor.moveToNext())
                {
                    mListAdapter.insert_child(mPosition,
                            R.drawable.ic_usb,
                            cursor.getString(cursor.getColumnIndex("DISPLAYNAME")),
                            "AiDisk",
                            mAppNetworkList.get(networkNo).MacAddress,
                            mAppNetworkList.get(networkNo).type);

                    mPosition++;
                }
                cursor.close();

                // Non-AiDisk rows follow, carrying their real MACADDRESS as the info text.
                cursor = db.rawQuery("select * from remote_samba "
                                + "where DEVADDRESS=? AND UIFILTER=1 AND ISAIDISK=0 order by DISPLAYNAME",
                        new String[] {mAppNetworkList.get(networkNo).MacAddress});

                while (cursor.moveToNext())
                {

                    mListAdapter.insert_child(mPosition,
                            R.drawable.ic_smb_online,
                            cursor.getString(cursor.getColumnIndex("DISPLAYNAME")),
                            cursor.getString(cursor.getColumnIndex("MACADDRESS")),
                            mAppNetworkList.get(networkNo).MacAddress,
                            mAppNetworkList.get(networkNo).type);

                    mPosition++;
                }
                cursor.close();
            }
        }
        // The database is closed only after every cursor has been closed, and then the adapter is
        // told to redraw.
        db.close();
        mListAdapter.notifyDataSetChanged();

    }

    /**
     * Always returns null; callers fall back to the default router image.
     */
    public Bitmap CheckRouterIcon(String macAddress){
        return null;
    }
}
