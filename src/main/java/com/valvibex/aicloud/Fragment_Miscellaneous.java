/*
 * Settings screen with one checkbox that mirrors the boolean hasThumbnail in the private
 * SharedPreferences file named settings. Each change of the box writes the value at once with
 * commit, and onResume reads it back, defaulting to true when nothing has been saved yet, so the
 * box shows the stored state each time the screen returns. refreshUI hides the host activity's
 * extra toolbar buttons and sets the settings title.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

public class Fragment_Miscellaneous extends Fragment {

	private View view = null;
	private Activity mActivity = null;
	private CheckBox mCheckBox_Thumbs = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = inflator.inflate(R.layout.fragment_miscellaneous, container,
				false);

		mCheckBox_Thumbs = (CheckBox) view.findViewById(R.id.thumbsChecked);

		// Records mode 4 in the shared AppGlobalVariable; the WOL profile list writes 2 to the
		// same setting.
		AppGlobalVariable.getInstance().setSettingInfoMode(4);

		mCheckBox_Thumbs
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferences settings = getActivity()
								.getSharedPreferences("settings",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("hasThumbnail", isChecked);
						// commit writes synchronously, so the new value is on disk before the
						// listener returns.
						editor.commit();
					}
				});

		refreshUI();

		return view;
	}

	private void refreshUI() {
		Activity_Main parentActivity = (Activity_Main) getActivity();
		if (null != parentActivity) {
			parentActivity.setDisplayShowHomeEnabled(false);
			parentActivity.showUploadButton(false);
			parentActivity.showOptionButton(false);
			parentActivity.showAddRouterButton(false);
			parentActivity.showAddWolButton(false);
			parentActivity.setDisplayTitle(getString(R.string.lang_settings));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences settings = getActivity().getSharedPreferences(
				"settings", Context.MODE_PRIVATE);
		// The listener is already attached, so when the stored value differs from the box,
		// setChecked fires onCheckedChanged and writes that same value back to preferences.
		mCheckBox_Thumbs.setChecked(settings.getBoolean("hasThumbnail", true));
	}
}
