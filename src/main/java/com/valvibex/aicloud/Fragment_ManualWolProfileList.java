/*
 * Shows the profiles stored in the wolprofiles table as a list whose rows are rebuilt from the
 * database on every onResume. onCreate makes the adapter and database helper, and onCreateView
 * binds them to the ListView and wires two actions. Tapping a row hands its ProfileInfo to the
 * UTILITY tab's openManualWolAddProfile. The adapter's row button passes the profile's mac, ip and
 * port to MyFunctions.WOL and toasts whether it returned true. refreshUI sets the host
 * Activity_Main toolbar so that, of the buttons it toggles, only the add-WOL button shows.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class Fragment_ManualWolProfileList extends Fragment implements AdapterView.OnItemClickListener
{
    private View mView = null;
    private ListView mListView = null;
    private ListAdapter_WolProfile mListAdapter = null;
	private MyDatabase mMyDatabase = null;
	/**
	 * Filled only by ReadProfileDatabase and cleared before each read, so after each
	 * UpdateProfileList it holds exactly the table's rows; the adapter rows are given these same
	 * objects.
	 */
	private ArrayList<ProfileInfo> ProfileList = new ArrayList<ProfileInfo>();
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mListAdapter = new ListAdapter_WolProfile(getActivity());
        mMyDatabase = new MyDatabase(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
          super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_manualwolprofilelist, container, false);
        mListView = (ListView) mView.findViewById(R.id.listView);
        
        // The empty view is added to the list's parent because setEmptyView only switches
        // visibility between the two and does not attach the view to the layout; with no profiles
        // the list is hidden and this view shows.
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.emptyview_wol, null, false);
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);
        
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(null);
        mListView.setFastScrollEnabled(true);
        mListView.setSelector(getResources().getDrawable(R.color.full_transparent));

        // The adapter starts empty here; rows are inserted only by UpdateProfileList, which runs
        // from onResume after this view exists.
        mListAdapter.clear();
        
        mListAdapter.SetOnBtnClickListener(new ListAdapter_WolProfile.OnBtnClickListener() {
			@Override
			public void OnBtnClick(int position, View v, Object mData) {
				// The row's stored object is the ProfileInfo that UpdateProfileList inserted at
				// this position.
				ProfileInfo profileInfo = (ProfileInfo)mListAdapter.getItem(position).object;
				Toast toast;
				// port is stored as text, so Integer.valueOf throws NumberFormatException if the
				// column holds a non-numeric value such as "abc".
				if(MyFunctions.WOL(profileInfo.mac, profileInfo.ip, Integer.valueOf(profileInfo.port)))
					toast = Toast.makeText(getActivity(), getString(R.string.lang_ManualWol_WolSuccess), Toast.LENGTH_SHORT);
				else
					toast = Toast.makeText(getActivity(), getString(R.string.lang_ManualWol_WolFail), Toast.LENGTH_SHORT);
				toast.show();
			}
        });
        
        // Records mode 2 in the shared AppGlobalVariable singleton; Fragment_Miscellaneous writes
        // 4 to the same setting.
        AppGlobalVariable.getInstance().setSettingInfoMode(2);
        
        refreshUI();
        
        return mView;
    }
	
	private void refreshUI() {
		Activity_Main parentActivity = (Activity_Main) getActivity();
		if (null != parentActivity) {
			parentActivity.setDisplayShowHomeEnabled(false);
			parentActivity.showUploadButton(false);
			parentActivity.showOptionButton(false);
			parentActivity.showAddRouterButton(false);
			parentActivity.showAddWolButton(true);
			parentActivity.setDisplayTitle(getString(R.string.lang_utility_title));
		}
	}
    
    @Override
    public void onItemClick(AdapterView<?> parent, final View vMain, int position, long id)
    {
		ProfileInfo profileInfo = (ProfileInfo)mListAdapter.getItem(position).object;
    	// If no fragment carries the tag UTILITY, findFragmentByTag returns null and the next call
    	// throws.
    	Fragment_UtilityTab parentFragment = (Fragment_UtilityTab) getActivity().getSupportFragmentManager().findFragmentByTag("UTILITY");
    	parentFragment.openManualWolAddProfile(profileInfo);
    }

    /**
     * Appends one ProfileInfo per table row to ProfileList without clearing it, so callers must
     * clear the list first; columns are looked up by name on each row.
     */
    private void ReadProfileDatabase(){
    	SQLiteDatabase db = mMyDatabase.getReadableDatabase();		
		Cursor cursor = db.rawQuery("select * from wolprofiles", null);
		while (cursor.moveToNext()) {
			ProfileInfo profileInfo = new ProfileInfo();
			profileInfo.name = cursor.getString(cursor.getColumnIndex("NAME"));
			profileInfo.mac = cursor.getString(cursor.getColumnIndex("MACADDRESS"));
			profileInfo.ip = cursor.getString(cursor.getColumnIndex("IP"));
			profileInfo.port = cursor.getString(cursor.getColumnIndex("PORT"));
			ProfileList.add(profileInfo);
		}
		cursor.close();
		// Cursor and database are both closed, so each call opens a new readable database.
		db.close();	
    }
    
    private void UpdateProfileList(){
    	mListAdapter.clear();
		ProfileList.clear();
    	ReadProfileDatabase();
    	// Rows go in at index i in table order, e.g. three stored profiles become positions 0, 1
    	// and 2, the positions that onItemClick and the button listener use to get the ProfileInfo
    	// back.
    	if(ProfileList.size() > 0)
    		for(int i=0;i<ProfileList.size();i++)
    			mListAdapter.insert_profilelist(i, ProfileList.get(i).name, ProfileList.get(i));
		mListAdapter.notifyDataSetChanged();
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Reloading here means a profile added or edited on another screen appears once this
		// fragment resumes.
		UpdateProfileList();
	}
}
