/*
 * Shows a two-row utility menu and acts on taps. Position 0 (WOL) disables the list and stacks a
 * ListManualWolProfile inside the UtilityFragment tagged "UTILITY". Position 1 launches another
 * installed app by package name, or opens its store page when the app is absent. Each tap stores
 * its position in the static UtilityFragment.ChooseTag. The fragment registers itself statically
 * with UtilityFragment for back-press callbacks, and those re-enable the list.
 */
package com.valvibex.aicloud;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class ListUtilityFragment extends Fragment implements AdapterView.OnItemClickListener, UtilityFragment.OnBackPressListener{

	/**
	 * These tags equal the adapter positions given by the insert order in onCreateView.
	 */
	static final int ID_TAG_WOL = 0;
	static final int ID_TAG_NASM25 = 1;
	
	private View view = null;
	
	/* List */
	private ListView listView = null;
	
	/* list adapter */
	private UtilityListAdapter listadapter = null;

	
	/* COVERRIDE */	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		listadapter = new UtilityListAdapter(getActivity());
		// The registration is a static setter, so the most recently created instance is the one
		// that receives onBackPress.
		UtilityFragment.setOnBackPressListener(this);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}   
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The view is inflated once and reused, only being detached from its previous parent, so
		// the two rows are inserted once.
		if (view != null) {
		    ViewGroup parent = (ViewGroup) view.getParent();
		    if (parent != null)
		        parent.removeView(view);
		} else {
			view = inflater.inflate(R.layout.listutilityfragment, container, false);
	        int i = 0;
	        
	        listView = (ListView) view.findViewById(R.id.listView);
			
			/* ListView */
			listView.setAdapter(listadapter);
			listView.setOnItemClickListener(this);
			listView.setDivider(null);
			listView.setFastScrollEnabled(true);
			listView.setSelector(getResources().getDrawable(R.color.full_transparent));
				
			listadapter.clear();
			
			listadapter.insert_utilitylist(i++, R.drawable.ic_utility_wol, getString(R.string.lang_ListUtility_TextWOL), null);
			listadapter.insert_utilitylist(i++, R.drawable.ic_utility_bt, getString(R.string.lang_ListUtility_TextDM), null);
			
			listadapter.notifyDataSetChanged();
	    }
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		if (position == ID_TAG_WOL) {
			// Disabling the list stops further taps from stacking more profile fragments.
			// onBackPress turns it back on.
			listView.setEnabled(false);
			UtilityFragment.ChooseTag = ID_TAG_WOL;
			ListManualWolProfile listManualWolProfile = new ListManualWolProfile();
			
			// Requires a UtilityFragment added under the tag "UTILITY"; otherwise fragment is null
			// and the next line throws.
			UtilityFragment fragment = (UtilityFragment) getActivity().getSupportFragmentManager().findFragmentByTag("UTILITY");
			FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
			ft.add(R.id.utility_replace_container, listManualWolProfile);
			ft.addToBackStack(null);
			ft.commit();
		} else if (position == ID_TAG_NASM25) {
			UtilityFragment.ChooseTag = ID_TAG_NASM25;

			/* check installed first */
			Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.insolence.admclient");
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher activity, and that case falls through to the store page.
			if (launchIntent != null){
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launchIntent);
			}
			else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// FLAG_ACTIVITY_NEW_TASK opens the other app in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("market://details?id=com.insolence.admclient"));
				try {
					// If no app can handle the market: URI, the exception is swallowed and the tap
					// has no visible effect.
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app on the device can open the store page
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPress(int count) {
		// Only a count of 1 undoes the disable done in onItemClick; for any other count the list
		// stays disabled.
		if (count == 1) 
			listView.setEnabled(true);
	}

}
