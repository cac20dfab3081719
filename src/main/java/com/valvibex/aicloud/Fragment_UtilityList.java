/*
 * Shows a fixed list of utility rows and reacts to taps. Most rows launch another app if it is
 * installed, or open its store page otherwise. The ID_TAG_WOL row asks the hosting tab fragment to
 * swap in its profile list. The view and adapter are built once and kept across onCreateView
 * calls, so the rows are filled only on the first inflate. Each attach also sets a global setting
 * mode and resets the host activity's toolbar through refreshUI. Row positions double as the
 * ID_TAG_ values, so onItemClick depends on the insertion order in onCreateView.
 */
package com.valvibex.aicloud;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Registers itself as the list's click listener, so taps arrive in onItemClick with the tapped row
 * position.
 */
public class Fragment_UtilityList extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Inflated root, kept for the fragment's lifetime so later onCreateView calls return the same
	 * view tree instead of inflating again.
	 */
	private View mView = null;
	private ListView mListView = null;
	/**
	 * Created in onCreate, before onCreateView, which relies on it being non-null when binding the
	 * list.
	 */
	private ListAdapter_Utility mListAdapter = null;

    /**
     * Each tag equals the position its row gets in the adapter; rows must be inserted in this
     * order, 0 first, or taps will run the wrong branch.
     */
    static final int ID_TAG_ASUSROUTER		= 0;
    static final int ID_TAG_AIPLAYER		= 1;
    static final int ID_TAG_AICAM			= 2;
    static final int ID_TAG_DISCOVERY		= 3;
    static final int ID_TAG_WOL			= 4;
    static final int ID_TAG_DOWNLOADMASTER	= 5;

	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Built here rather than in onCreateView so that the same adapter, with its rows, survives
		// view recreation.
		mListAdapter = new ListAdapter_Utility(getActivity());
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reuse the already inflated view, detaching it from its previous parent
		if (mView != null) {
			final ViewGroup parent = (ViewGroup) mView.getParent();
			// A view can have only one parent, and adding it to the new container while it is
			// still attached elsewhere throws IllegalStateException.
			if (parent != null) parent.removeView(mView);
		} else {
	        	// attachToRoot is false because the fragment framework adds the returned view to
	        	// the container itself.
	        	mView = inflater.inflate(R.layout.fragment_utilitylist, container, false);
			
	        	mListView = (ListView) mView.findViewById(R.id.listView);
	        	mListView.setAdapter(mListAdapter);
	        	mListView.setOnItemClickListener(this);
	        	mListView.setDivider(null);
	        	mListView.setFastScrollEnabled(true);
	        	// A transparent selector hides the default highlight drawn on the pressed row.
	        	mListView.setSelector(getResources().getDrawable(R.color.full_transparent));

		// Cleared first so the first inserted row lands at position 0, keeping positions equal to
		// the ID_TAG_ values checked in onItemClick.
		mListAdapter.clear();
		mListAdapter.insert_utilitylist(ID_TAG_ASUSROUTER,R.drawable.ic_asusrouter,getString(R.string.lang_utility_TextASUSRouter),getString(R.string.lang_utility_PowerByASUS),null);                    
		mListAdapter.insert_utilitylist(ID_TAG_AIPLAYER,R.drawable.ic_aiplayer,getString(R.string.lang_utility_TextAiPlayer),getString(R.string.lang_utility_PowerByASUS),null);                    
		mListAdapter.insert_utilitylist(ID_TAG_AICAM,R.drawable.ic_aicam,getString(R.string.lang_utility_TextAiCam),getString(R.string.lang_utility_PowerByASUS),null);                    
		mListAdapter.insert_utilitylist(ID_TAG_DISCOVERY,R.drawable.ic_discovery,getString(R.string.lang_utility_TextADiscovery),getString(R.string.lang_utility_PowerByASUS),null);                    
		mListAdapter.insert_utilitylist(ID_TAG_WOL,R.drawable.ic_wol,getString(R.string.lang_utility_TextWOL),getString(R.string.lang_utility_PowerByASUS),null);                    
			// Tells the list to redraw with the rows just inserted.
			mListAdapter.notifyDataSetChanged();                
		}
		// This runs on every onCreateView, not only the first, so the global mode is set again
		// each time this list is shown.
		AppGlobalVariable.getInstance().setSettingInfoMode(1);
		refreshUI();

		return mView;		
	}

	/**
	 * Hides the host activity's optional toolbar controls and sets the utility title. It does
	 * nothing when the fragment is detached and getActivity() returns null. The cast assumes the
	 * host is Activity_Main.
	 */
	private void refreshUI() {
		Activity_Main activity = (Activity_Main)getActivity();
		if (activity != null) {
			activity.setDisplayShowHomeEnabled(true);
			activity.showUploadButton(false);
			activity.showOptionButton(false);
			activity.showAddRouterButton(false);	
			activity.showAddWolButton(false);
			activity.showFilterBar(false);
			activity.showSelectAllButton(false);

                    	String title = activity.getString(R.string.lang_utility_title);
			activity.setDisplayTitle(title);
		}		
	}

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {

    	// Launch the installed app, otherwise open its store page
    	if(position == ID_TAG_ASUSROUTER) {
    		// getLaunchIntentForPackage returns null when the package is not installed or has no
    		// launcher activity, and that null selects the store fallback below.
    		Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.teltario.aihome");

    		if(intent != null) {
				// NEW_TASK starts the other app in its own task rather than on top of this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The market: scheme needs an installed store app; if none is installed,
				// startActivityForResult throws ActivityNotFoundException, which is caught below.
				intent.setData(Uri.parse("market://details?id=com.teltario.aihome"));
			}
    		try {
    			startActivityForResult(intent, 0);
    		} catch (ActivityNotFoundException e) {
    			// No app on the device can open the store page
    		}
    	} else if(position == ID_TAG_WOL) {
    		// The tab fragment is looked up by the tag "UTILITY"; if it is not found, the tap does
    		// nothing.
    		FragmentManager fm = getActivity().getSupportFragmentManager();    	
    		Fragment_UtilityTab fragmentUtilityTab = (Fragment_UtilityTab)fm.findFragmentByTag("UTILITY");

    		if (fragmentUtilityTab != null) {
    			// Replaces this list with the manual Wol profile list inside the tab's shared
    			// container.
    			fragmentUtilityTab.manualWolProfileListView();
    		}

    	} else if(position == ID_TAG_DOWNLOADMASTER) {
    		// Same launch-or-store pattern as the first branch, with a different package name; the
    		// later branches repeat it again.
    		Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.insolence.admclient");
    		if(intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("market://details?id=com.insolence.admclient"));
			}
    		try {
    			startActivityForResult(intent, 0);
    		} catch (ActivityNotFoundException e) {
    			// No app on the device can open the store page
    		}
    	} else if(position == ID_TAG_AIPLAYER) {
    		Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.dlna.asus2");
    		if(intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("market://details?id=com.dlna.asus2"));
			}
    		try {
    			startActivityForResult(intent, 0);
    		} catch (ActivityNotFoundException e) {
    			// No app on the device can open the store page
    		}
    	} else if(position == ID_TAG_DISCOVERY) {
    		Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.valvibex");
    		if(intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("market://details?id=com.valvibex"));
			}
    		try {
    			startActivityForResult(intent, 0);
    		} catch (ActivityNotFoundException e) {
    			// No app on the device can open the store page
    		}
    	} else if(position == ID_TAG_AICAM) {
    		Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.teltario.aicam");
    		if(intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("market://details?id=com.teltario.aicam"));
			}
    		try {
    			startActivityForResult(intent, 0);
    		} catch (ActivityNotFoundException e) {
    			// No app on the device can open the store page
    		}
	}
    }

    @Override
	public void onResume() {
		super.onResume();
	}
}
