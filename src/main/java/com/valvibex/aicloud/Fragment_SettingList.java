/*
 * Builds the About and Settings screen as one list and handles taps on its rows. onCreateView
 * fills the adapter in a fixed order (a header, five about rows, a header, six setting rows and a
 * closing header), so each ID constant equals its row's list position. onItemClick, the cache
 * button callback and RefreshCache all depend on that match. Link rows open Activity_MediaPlayer
 * with a URL, and setting rows are passed to the Fragment_SettingInfo tagged "SETTING". The cache
 * row shows the cache folder size, and its button deletes the folder after a confirmation.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valvibex.aicloud.media.Activity_MediaPlayer;
import com.valvibex.aicloud.media.CombineMedia;

import java.io.File;

public class Fragment_SettingList extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * Each value is also the row's position in the list built in onCreateView. Positions 0, 6 and
	 * 13 are headers, and 1–2 are the version and provider rows, which need no tap handling.
	 */
	static final int ID_LIST_FAQ 				= 3;
	static final int ID_LIST_TermsOfUse			= 4;
	static final int ID_LIST_PrivacyPolicy 		= 5;
	
	static final int ID_LIST_SECURITYCODE 		= 7;
	static final int ID_LIST_DOWNLOAD 			= 8;
	static final int ID_LIST_MISCELLANEOUS 		= 9;
	static final int ID_LIST_CACHECLEAR 		= 10;
	static final int ID_LIST_FILTSAMBA			= 11;
	static final int ID_LIST_LANGUAGE			= 12;

	static public interface OnFaqClickListener {
		public void OnFaqClick(CombineMedia cm, String title);
	}
	/**
	 * Public flag that onCreateView sets once the rows are built; nothing in this class reads it.
	 */
	public boolean initialTag = false;
	/**
	 * Shared no-op listener, so mOnFaqClickListener starts out non-null.
	 */
	private static OnFaqClickListener sOnFaqClickListener = new OnFaqClickListener() {
		@Override
		public void OnFaqClick(CombineMedia cm, String title) {

		}
	};
	private OnFaqClickListener mOnFaqClickListener = sOnFaqClickListener;
	
	private ListAdapter_Setting  mListAdapter	= null;
	private View			mView 				= null;
	
	private ListView		mListView			= null;
	/**
	 * Cache folder path read from the global singleton in onCreate; both the size label and the
	 * clear action use it.
	 */
	private String			mCachePath			= "";
	private AppGlobalVariable mAppGlobalVariable		= AppGlobalVariable.getInstance();
	private AppFileListThumbHandler  mThumbNailHandler 	= AppFileListThumbHandler.getInstance();
	
	@Override
    public void onAttach(Activity activity) {
   
        super.onAttach(activity);        
    }
	
	@Override
    public void onDetach() {
        super.onDetach();
    }

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		Bundle args = new Bundle();
		args = getArguments();
		mCachePath = mAppGlobalVariable.getCachePath();
		// The adapter is created once per fragment instance, so it outlives any view that
		// onCreateView builds.
		mListAdapter = new ListAdapter_Setting(getActivity());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstance) {
		super.onActivityCreated(savedInstance);
		
	}
	
	@Override
    public void onDestroy()    {
        super.onDestroy();                 
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_settinglist, container, false);
		mListView = (ListView)mView.findViewById(R.id.listView);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(null);
		mListView.setFastScrollEnabled(true);
		mListView.setSelector(getResources().getDrawable(R.color.full_transparent));
		// Clearing first stops rows from doubling when the view is rebuilt, because the adapter
		// survives view recreation.
		mListAdapter.clear();
		
		//About
		mListAdapter.insert_headerlist(0, getString(R.string.lang_setting_HeaderAbout).toUpperCase(), null);
		// Rows 1 and 2 only show text (version and provider); onItemClick has no branch for them,
		// so tapping them does nothing.
		mListAdapter.insert_childlist(1, getString(R.string.lang_setting_TextVersion), 0, mAppGlobalVariable.getAPPVersion(), 8, "", 8, null);
		mListAdapter.insert_childlist(2, getString(R.string.lang_setting_TextProvider), 0, getString(R.string.lang_setting_ValviBex), 8, "", 8, null);
		mListAdapter.insert_childlist(ID_LIST_FAQ, getString(R.string.lang_setting_TextFAQ), 8, "", 8, "", 0, null);
		mListAdapter.insert_childlist(ID_LIST_TermsOfUse, getString(R.string.lang_setting_TermsOfUse), 8, "", 8, "", 0, null);
		mListAdapter.insert_childlist(ID_LIST_PrivacyPolicy, getString(R.string.lang_setting_PrivacyPolicy), 8, "", 8, "", 0, null);
		
		//Settings
		mListAdapter.insert_headerlist(6, getString(R.string.lang_settings).toUpperCase(), null);
		mListAdapter.insert_childlist(ID_LIST_SECURITYCODE, getString(R.string.lang_setting_TextSecurityCode), 8, "", 8, "", 0, null);
		
		mListAdapter.insert_childlist(ID_LIST_DOWNLOAD, getString(R.string.lang_setting_TextDownload), 8, "", 8, "", 0, null);
		mListAdapter.insert_childlist(ID_LIST_MISCELLANEOUS, getString(R.string.lang_setting_TextMiscell), 8, "", 8, "", 0, null);	
		
		// The cache row title is the cache label followed by the formatted folder size in
		// parentheses. RefreshCache and the clear action rebuild the same text.
		String str_size = MyFunctions.formatFileSize(MyFunctions.getDirSize(new File(mCachePath)));
		String lang_TextClearStr = getString(R.string.lang_setting_TextCache) + " (" + str_size + ")";
		mListAdapter.insert_childlist(ID_LIST_CACHECLEAR, lang_TextClearStr, 8, "", 0, getString(R.string.lang_setting_TextClear), 8, null);
		mListAdapter.insert_childlist(ID_LIST_FILTSAMBA, getString(R.string.lang_setting_TextFilter), 8, "", 8, "", 0, null);
		mListAdapter.insert_childlist(ID_LIST_LANGUAGE, getString(R.string.lang_setting_Language), 8, "", 8, "", 0, null);
		
		// Empty header at position 13 ends the list; it has no ID constant and no tap handling.
		mListAdapter.insert_headerlist(13, "", null);
		mListAdapter.notifyDataSetChanged();

		initialTag = true;
		
	    // The adapter reports button taps with the row position, and only the cache row reacts,
	    // through a yes/no confirmation dialog.
	    mListAdapter.SetOnBtnClickListener(new ListAdapter_Setting.OnBtnClickListener() {
			@Override
			public void OnBtnClick(int position, View v, Object obj) {
				if(position == ID_LIST_CACHECLEAR) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.lang_setting_DlgTitle));
					builder.setMessage(getString(R.string.lang_setting_DlgMsg));
					builder.setNegativeButton(getString(R.string.lang_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
					});
					builder.setPositiveButton(getString(R.string.lang_yes),
					    new DialogInterface.OnClickListener() {
					    	public void onClick(DialogInterface dialog, int which) {
					    		dialog.dismiss();
					    		// The folder is recreated if deleteRecursive removed it, so the
					    		// path exists again for the size read below.
					    		File cachefolder = new File(mCachePath);
					    		MyFunctions.deleteRecursive(cachefolder);
					    		if(!cachefolder.exists()) cachefolder.mkdir();
					    		// The size is measured again instead of assumed to be zero, so any
					    		// file left behind still counts.
					    		String str_size = MyFunctions.formatFileSize(MyFunctions.getDirSize(cachefolder));
					    		
					    		// Stopping and clearing the thumbnail handler runs off the UI
					    		// thread, and the title update below does not wait for it.
					    		new Thread() {
					    			@Override
					    			public void run() {
					    				if (mThumbNailHandler.isStarted())
					    					mThumbNailHandler.stop();
					    				mThumbNailHandler.clear();
					    			}
					    		}.start();
					    		
					    		// getItem(ID_LIST_CACHECLEAR) finds the cache row only because
					    		// that ID equals the row's adapter index.
					    		mListAdapter.getItem(ID_LIST_CACHECLEAR).setting_title_src = getString(R.string.lang_setting_TextCache) + " (" + str_size + ")";
					    		mListAdapter.notifyDataSetChanged();
					    		Toast.makeText(getActivity(), getString(R.string.lang_setting_Cleared),Toast.LENGTH_LONG).show();
					    	}
					});
					builder.show();
				}
			}
	    });
			
		// Records settings mode 1 in the shared global state before the view is returned.
		AppGlobalVariable.getInstance().setSettingInfoMode(1);
		// RefreshCache reads the cache row, so it must run after the list has been filled above.
		RefreshCache();
		refreshUI();
		return mView;
	}
	
	private void refreshUI() {
		
    	// The host must be Activity_Main or the cast throws; a null activity (detached fragment)
    	// skips every toolbar change.
    	Activity_Main activity_main = (Activity_Main) getActivity();
    	if(activity_main!=null) {
    		activity_main.setDisplayShowHomeEnabled(true);
    		activity_main.showUploadButton(false);
    	    activity_main.showOptionButton(false);
    	    activity_main.showAddRouterButton(false);
    	    activity_main.showAddWolButton(false);
    	    
    	    activity_main.showFilterBar(false);
    	    activity_main.showSelectAllButton(false);
    	    
			String lang_About = activity_main.getString(R.string.lang_setting_HeaderAbout);
			String lang_Setting = activity_main.getString(R.string.lang_settings);
    	    // The title is the About label and the Settings label joined by " / ".
    	    activity_main.setDisplayTitle(lang_About+ " / " + lang_Setting);
    	}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The boxed 4 is stored as a Serializable under "MediaType", and each branch also sets the
		// same 4 on the CombineMedia singleton before launching.
		Integer mediaType = 4;
		if(position == ID_LIST_FAQ)	{
			CombineMedia ci = CombineMedia.getInstance();
			ci.set(4, null);
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this.getActivity(), Activity_MediaPlayer.class);
			bundle.putSerializable("MediaType",mediaType);
			// The aicloud.faq.url system property can override the FAQ URL; otherwise the built-in
			// default is used.
			bundle.putString("URL", System.getProperty("aicloud.faq.url", "https://www.teltario.com/search/results.aspx?SearchKey=aicloud&SearchType=FAQ&IsSupport=True&TopicFilter=&CateFilter=&Sort=2"));
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
		else if(position == ID_LIST_TermsOfUse) {
			CombineMedia ci = CombineMedia.getInstance();
			ci.set(4, null);
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this.getActivity(), Activity_MediaPlayer.class);
			bundle.putSerializable("MediaType",mediaType);
			// The URL comes from a string resource, so it can differ by locale.
			bundle.putString("URL", this.getActivity().getString(R.string.asus_term_of_use_url));
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
		else if(position == ID_LIST_PrivacyPolicy){
			CombineMedia ci = CombineMedia.getInstance();
			ci.set(4, null);
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this.getActivity(), Activity_MediaPlayer.class);
			bundle.putSerializable("MediaType",mediaType);
			bundle.putString("URL", this.getActivity().getString(R.string.asus_privacy_policy_url));
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
		else if(position == ID_LIST_SECURITYCODE) {
			// Setting rows open no screen themselves. They look up the Fragment_SettingInfo tagged
			// "SETTING" and ask it to show a panel, and if that fragment is missing the tap does
			// nothing.
			final FragmentManager fm2 = getActivity().getSupportFragmentManager();
			Fragment_SettingInfo  fSettingInfo= (Fragment_SettingInfo) fm2.findFragmentByTag("SETTING");
			if(fSettingInfo!=null) fSettingInfo.securityCodeView();
		}
		else if(position == ID_LIST_DOWNLOAD) {
			final FragmentManager fm2 = getActivity().getSupportFragmentManager();
			Fragment_SettingInfo  fSettingInfo= (Fragment_SettingInfo) fm2.findFragmentByTag("SETTING");
			if(fSettingInfo!=null) fSettingInfo.downloadPathSettingView();
		}
		else if(position == ID_LIST_MISCELLANEOUS) {
			final FragmentManager fm2 = getActivity().getSupportFragmentManager();
			Fragment_SettingInfo  fSettingInfo= (Fragment_SettingInfo) fm2.findFragmentByTag("SETTING");
			if(fSettingInfo!=null) fSettingInfo.miscellaneousView();
		}
		else if(position == ID_LIST_FILTSAMBA) {
			final FragmentManager fm2 = getActivity().getSupportFragmentManager();
			Fragment_SettingInfo  fSettingInfo= (Fragment_SettingInfo) fm2.findFragmentByTag("SETTING");
			if(fSettingInfo!=null) fSettingInfo.filterView();
		}
		else if(position == ID_LIST_LANGUAGE) {
			final FragmentManager fm2 = getActivity().getSupportFragmentManager();
			Fragment_SettingInfo  fSettingInfo= (Fragment_SettingInfo) fm2.findFragmentByTag("SETTING");
			if(fSettingInfo!=null) fSettingInfo.languageSettingView();
		}
	}
	
	/**
	 * Measures the cache folder again and rewrites the cache row title in place. It needs the
	 * adapter to already hold the row at index ID_LIST_CACHECLEAR.
	 */
	public void RefreshCache() {
		String str_size = MyFunctions.formatFileSize(MyFunctions.getDirSize(new File(mCachePath)));
		mListAdapter.getItem(ID_LIST_CACHECLEAR).setting_title_src = getString(R.string.lang_setting_TextCache) + " (" + str_size + ")";
		mListAdapter.notifyDataSetChanged();
	}
}
