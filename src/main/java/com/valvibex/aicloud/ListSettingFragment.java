/*
 * Builds a settings list of section headers and rows in a SettingListAdapter and reacts to taps on
 * those rows. The rows are version, provider, FAQ, security code, miscellaneous, cache size and
 * filter. A FAQ tap is handed to the hosting activity through OnFaqClickListener. Security code,
 * miscellaneous and filter taps stack a child fragment inside the SettingFragment tagged
 * "SETTING". The cache row's button asks for confirmation, then deletes and recreates
 * workingPath/cache and rewrites the row's size label; RefreshCache rewrites that label from
 * outside.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;

public class ListSettingFragment extends Fragment implements AdapterView.OnItemClickListener{

	/**
	 * These values are adapter positions, and header rows take positions too: About header 0,
	 * version 1, provider 2, FAQ 3, Settings header 4, security code 5, miscellaneous 6, cache 7,
	 * filter 8. Reordering the insert calls in onCreateView shifts every constant after the
	 * change.
	 */
	static final int ID_LIST_FAQ = 3;
	static final int ID_LIST_SECURITYCODE = 5;
	static final int ID_LIST_MISCELLANEOUS = 6;
	static final int ID_LIST_CACHECLEAR = 7;
	static final int ID_LIST_FILTSAMBA = 8;
	/**
	 * Set to true once onCreateView has filled the list.
	 */
	public boolean initialTag = false;
	
	public interface OnFaqClickListener {
		public void OnFaqClick(CombineMedia item, String url);
	}
	/**
	 * No-op listener used while the fragment is detached, so onItemClick can call
	 * mOnFaqClickListener without a null check.
	 */
	private static OnFaqClickListener sOnFaqClickListener = new OnFaqClickListener() {
		@Override
		public void OnFaqClick(CombineMedia item, String url) {}
	};
	private OnFaqClickListener mOnFaqClickListener = sOnFaqClickListener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the hosting activity does not implement
		// OnFaqClickListener.
		mOnFaqClickListener = (OnFaqClickListener) activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference to the detached activity and falls back to the no-op listener.
		mOnFaqClickListener = sOnFaqClickListener;
	}

	/* file */
	private String workingPath = "";
	private String cachePath = "";
	
	private View view = null;
	
	/* List */
	private ListView listView = null;
	
	/* list adapter */
	private SettingListAdapter listadapter = null;

	/* COVERRIDE */	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		Bundle args = new Bundle();
		// Arguments must be set before onCreate and should hold "workingPath". A missing key gives
		// null, and string concatenation then makes cachePath "null/cache".
		args = getArguments();
		workingPath = args.getString("workingPath");
		cachePath = workingPath + "/cache";
		listadapter = new SettingListAdapter(getActivity());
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
		// The inflated view is kept for the fragment's lifetime. On later calls it is only
		// detached from its old parent and returned, so the list is built once. After that, the
		// cache label changes only through the clear button or RefreshCache.
		if (view != null) {
		    ViewGroup parent = (ViewGroup) view.getParent();
		    if (parent != null)
		        parent.removeView(view);
		} else {
			view = inflater.inflate(R.layout.listsettingfragment, container, false);
	        int i = 0;
	        
	        listView = (ListView) view.findViewById(R.id.listView);
			
			/* ListView */
			listView.setAdapter(listadapter);
			listView.setOnItemClickListener(this);
			listView.setDivider(null);
			listView.setFastScrollEnabled(true);
			// A transparent selector removes the pressed-row highlight.
			listView.setSelector(getResources().getDrawable(R.color.full_transparent));
				
			// Insert positions are absolute and start at 0, so the adapter must be empty first for
			// the rows to line up with the ID_LIST constants.
			listadapter.clear();

			listadapter.insert_headerlist(i++, getString(R.string.lang_ListSetting_HeaderAbout), null);
			String versionName = "";
			// If the package lookup fails, versionName stays empty and the version row shows a
			// blank value.
			try {
				PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
				versionName = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			listadapter.insert_childlist(i++, getString(R.string.lang_ListSetting_TextVersion), 0, versionName, 8, "", 8, null);
			listadapter.insert_childlist(i++, getString(R.string.lang_ListSetting_TextProvider), 0, getString(R.string.lang_ListSetting_ValviBex), 8, "", 8, null);			
			listadapter.insert_childlist(i++, getString(R.string.lang_ListSetting_TextFAQ), 8, "", 8, "", 0, null);			
			listadapter.insert_headerlist(i++, getString(R.string.lang_ListSetting_HeaderSettings), null);
			listadapter.insert_childlist(i++, getString(R.string.lang_ListSetting_TextSecurityCode), 8, "", 8, "", 0, null);			
			listadapter.insert_childlist(i++, getString(R.string.lang_ListSetting_TextMiscell), 8, "", 8, "", 0, null);
			
			// The cache size is measured when the view is built, and the result is shown in the
			// row's title.
			String CacheSize = MyFunctions.formatFileSize(MyFunctions.getDirSize(new File(cachePath)));
			listadapter.insert_childlist(i++, getString(R.string.lang_ListSetting_TextCache) + " (" + CacheSize + ")", 8, "", 0, getString(R.string.lang_ListSetting_TextClear), 8, null);
			listadapter.insert_childlist(i++, getString(R.string.lang_ListSetting_TextFilter), 8, "", 8, "", 0, null);			
			listadapter.insert_headerlist(i++, "", null);
			
			listadapter.notifyDataSetChanged();
			initialTag = true;
			
			/* listadapter */
			listadapter.SetOnBtnClickListener(new SettingListAdapter.OnBtnClickListener() {	
				@Override
				public void OnBtnClick(int pos, View v, Object item) {
					if (pos == ID_LIST_CACHECLEAR) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(getString(R.string.lang_ListSetting_DlgTitle));
						builder.setMessage(getString(R.string.lang_ListSetting_DlgMsg));
						builder.setNegativeButton(getString(R.string.lang_ListSetting_btnNO), new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int id) {
						        dialog.dismiss();
						    }
						});
						builder.setPositiveButton(getString(R.string.lang_ListSetting_btnYES), new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int id) {
						        dialog.dismiss();
						        // Deletes the whole cache directory, then recreates it empty with
						        // mkdir, which needs workingPath to exist.
						        File file = new File(cachePath);							
								MyFunctions.deleteRecursive(file);
								if (!file.exists())
									file.mkdir();

								// The size is measured again after deletion, so the label shows
								// what is left rather than an assumed zero.
								String CacheSize = MyFunctions.formatFileSize(MyFunctions.getDirSize(file));
								// Edits the title of the row at position 7 in place, and
								// notifyDataSetChanged redraws it.
								listadapter.getItem(ID_LIST_CACHECLEAR).setting_title_src = getString(R.string.lang_ListSetting_TextCache) + " (" + CacheSize + ")";
								listadapter.notifyDataSetChanged();
								Toast.makeText(getActivity(), getString(R.string.lang_ListSetting_Cleared), Toast.LENGTH_LONG).show();						        
						    }
						});
						builder.show();
					}			
				}
			});			
	    }
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		if (position == ID_LIST_FAQ) {
			CombineMedia item = new CombineMedia(CombineMedia.TYPE_FEEDBACK, null);
			// The URL comes from the "aicloud.faq.url" system property when set, or the fallback
			// given here otherwise.
			mOnFaqClickListener.OnFaqClick(item, System.getProperty("aicloud.faq.url", "http://faq.example/faq/"));
		}
		else if (position == ID_LIST_SECURITYCODE) {
			SecurityCodeFragment securityCodeFragment = new SecurityCodeFragment();
			
			// Requires a SettingFragment added under the tag "SETTING"; without it, fragment is
			// null and the next line throws. The child is added on top of the list rather than
			// replacing it, and the back stack entry lets Back remove it.
			SettingFragment fragment = (SettingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SETTING");
			FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
			ft.add(R.id.setting_replace_container, securityCodeFragment);
			ft.addToBackStack(null);
			ft.commit();			
		}
		else if (position == ID_LIST_MISCELLANEOUS) {
			MiscellaneousFragment miscellaneousFragment = new MiscellaneousFragment();
			
			SettingFragment fragment = (SettingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SETTING");
			FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
			ft.add(R.id.setting_replace_container, miscellaneousFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
		else if (position == ID_LIST_FILTSAMBA) {
			Bundle bundle = new Bundle();
			// The fragment's own argument bundle is passed on to FilterFragment, so FilterFragment
			// gets the same "networkList" value and every other argument, including "workingPath".
			bundle = getArguments();
			bundle.putSerializable("networkList", bundle.getSerializable("networkList"));
			FilterFragment filterFragment = new FilterFragment();
			filterFragment.setArguments(bundle);
			
			SettingFragment fragment = (SettingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SETTING");
			FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
			ft.add(R.id.setting_replace_container, filterFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
	
	/* OTHER */
	public void RefreshCache () {
		// Needs onCreateView to have filled the adapter first, because getItem(ID_LIST_CACHECLEAR)
		// reads row 7.
		File file = new File(cachePath);
		String CacheSize = MyFunctions.formatFileSize(MyFunctions.getDirSize(file));
		listadapter.getItem(ID_LIST_CACHECLEAR).setting_title_src = getString(R.string.lang_ListSetting_TextCache) + " (" + CacheSize + ")";
		listadapter.notifyDataSetChanged();
	}
	
}
