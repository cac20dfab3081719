/*
 * Settings page that shows the download path held in AppGlobalVariable and lets the user choose a
 * new one. The choose button is enabled only when the write-storage permission flag is set. A
 * click starts the system document-tree picker with request code 43. If that start throws, it
 * falls back to Activity_ChooseDirectory with code 44. onResume re-reads the path, so a path
 * chosen while this page was covered shows up on return.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class Fragment_DownloadPathSetting extends Fragment
{
	private View mView = null;
	private TextView mEditTextDownloadPath = null;
	private Button mButtonSetDownloadPath = null;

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

	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final Activity activity = getActivity();
		mView = inflater.inflate(R.layout.fragment_downloadpathsetting, container, false);
		mEditTextDownloadPath = (TextView)mView.findViewById(R.id.label_downloadpath);

		mButtonSetDownloadPath = (Button)mView.findViewById(R.id.btn_set_downloadpath);

		AppGlobalVariable globalVariable = AppGlobalVariable.getInstance();
		mButtonSetDownloadPath.setEnabled(globalVariable.isWriteExternalStoragePermissionGranted);
		// Records settings mode 3 in the shared globals; Fragment_Filter sets 5 for its own page.
		globalVariable.setSettingInfoMode(3);
		mEditTextDownloadPath.setText(globalVariable.getDownloadPath());
		mButtonSetDownloadPath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fall back to the built-in directory chooser when the document tree picker is unavailable
				try
				{
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
					// The picker is started from the hosting activity, not the fragment, so its
					// result goes to the activity's onActivityResult with code 43.
					activity.startActivityForResult(intent, 43);
				}
				catch(Exception ignore)
				{
					Intent intent = new Intent(activity, Activity_ChooseDirectory.class);
					// The different request code, 44, tells the two result paths apart.
					activity.startActivityForResult(intent, 44);
				}
			}
		});
		refreshUI();
		return mView;
	}

	/**
	 * Casts the host to Activity_Main, so this fragment must run inside it. Hides the toolbar
	 * buttons and sets the settings title.
	 */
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

	@Override
	public void onResume()
	{
		super.onResume();
		// The label is null until onCreateView has run, so the refresh is skipped before that.
		if(mEditTextDownloadPath != null){
			AppGlobalVariable globalVariable = AppGlobalVariable.getInstance();
			mEditTextDownloadPath.setText(globalVariable.getDownloadPath());
		}
	}

}
