/*
 * Hosts a single container and swaps three child screens into it: the utility list, the manual Wol
 * profile list, and the add or edit profile form. Each swap method finds the tab registered under
 * the tag "UTILITY" in the activity's fragment manager. It then replaces the container's content
 * through that tab's child fragment manager, so the tab must be added with that tag before any
 * swap runs. The three child fragments are created once per tab and reused across swaps. Opening
 * the form for a new profile first counts the stored profiles and shows a dialog instead when
 * there are eight or more.
 */
package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class Fragment_UtilityTab extends Fragment {
	private View mView = null;
	/**
	 * Created once per tab instance; every replace reuses these same objects, so their fields and
	 * arguments persist between visits.
	 */
	private Fragment_UtilityList mFragmentUtilityList = new Fragment_UtilityList();
    private Fragment_ManualWolProfileList mFragmentManualWolProfileList = new Fragment_ManualWolProfileList();
    private Fragment_ManualWolAddProfile mFragmentManualWolAddProfile = new Fragment_ManualWolAddProfile();
    private MyDatabase mMyDatabase = null;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the activity as context, so it is made in onCreate rather than as a field
		// initializer, where getActivity() would still be null.
		mMyDatabase = new MyDatabase(getActivity());
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// As in the list fragment, the view is inflated once and detached from any old parent on
		// later calls; the child list is placed only on the first inflate.
		if (mView != null) {
			final ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) parent.removeView(mView);	
		} else {
			mView = inflater.inflate(R.layout.fragment_utilitytab, container, false);
			utilityListView();
		}

		return mView;
	}

	public void utilityListView() {
		FragmentManager fm = getActivity().getSupportFragmentManager();    	
		FragmentTransaction fragmentTransaction;
		
		// The tab must be registered under "UTILITY"; a null lookup makes the next line throw
		// NullPointerException.
		Fragment_UtilityTab fragmentUtilityTab = (Fragment_UtilityTab)fm.findFragmentByTag("UTILITY");
		fragmentTransaction = fragmentUtilityTab.getChildFragmentManager().beginTransaction();		                    	
		fragmentTransaction.replace(R.id.utility_replace_container, mFragmentUtilityList);
		// commit() schedules the replace, so the new child appears only after the pending
		// transaction runs.
		fragmentTransaction.commit();
	}

    public void manualWolProfileListView() {
		FragmentManager fm = getActivity().getSupportFragmentManager();    	
		FragmentTransaction fragmentTransaction;
		
		Fragment_UtilityTab fragmentUtilityTab = (Fragment_UtilityTab)fm.findFragmentByTag("UTILITY");
		fragmentTransaction = fragmentUtilityTab.getChildFragmentManager().beginTransaction();		                    	
		fragmentTransaction.replace(R.id.utility_replace_container, mFragmentManualWolProfileList);
		fragmentTransaction.commit();
    }

    /**
     * A non-null profile is handed to the form as the "ProfileInfo" argument for editing; null
     * opens the form for a new profile.
     */
    public void openManualWolAddProfile(ProfileInfo mProfileInfo) {
		FragmentManager fm = getActivity().getSupportFragmentManager();    	
		FragmentTransaction fragmentTransaction;
		
		Fragment_UtilityTab fragmentUtilityTab = (Fragment_UtilityTab)fm.findFragmentByTag("UTILITY");
		fragmentTransaction = fragmentUtilityTab.getChildFragmentManager().beginTransaction();	

		if(mProfileInfo !=null) {
			Bundle args = new Bundle();
			args.putSerializable("ProfileInfo", mProfileInfo);
			mFragmentManualWolAddProfile.setArguments(args);
		} else {
			// A new profile may only be added while fewer than 8 exist
                	SQLiteDatabase mWritableDatabase 	= mMyDatabase.getReadableDatabase();
                    	Cursor mCursor = mWritableDatabase.rawQuery("select * from wolprofiles", null);
                    	// Example: with 8 rows in wolprofiles the count is 8, so the dialog shows
                    	// and the form is not opened; with 7 rows it proceeds.
                    	if(mCursor.getCount() >= 8) {
                    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    		builder.setTitle(getString(R.string.lang_ManualWol_MsgNotice));
                    		builder.setMessage(getString(R.string.lang_ManualWol_MsgMaxprofile));
                        	builder.setNegativeButton(getString(R.string.lang_ok), new DialogInterface.OnClickListener() {
                    			@Override
                    			public void onClick(DialogInterface dialog, int id) {
                    				dialog.dismiss();
                    			}
                    		});   
                    		builder.show();
                    		// The cursor and database are closed on both paths before leaving.
                    		mCursor.close();
                    		mWritableDatabase.close();
                    		return;
                    	}
                    	mCursor.close();
                    	mWritableDatabase.close();
                    	// Clears any profile left from an earlier edit, because the same form
                    	// fragment object is reused.
                    	mFragmentManualWolAddProfile.setArguments(null);
		}
		fragmentTransaction.replace(R.id.utility_replace_container, mFragmentManualWolAddProfile);
		fragmentTransaction.commit();
    }
}
