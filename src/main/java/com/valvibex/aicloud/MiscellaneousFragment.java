/*
 * Binds two checkboxes to the "settings" preferences: hasThumbnail and hasNotification, both true
 * when unset. onResume loads the stored values into the boxes. A thumbnail change is saved at
 * once. Turning notifications on is saved at once, but turning them off first asks for
 * confirmation in a dialog.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class MiscellaneousFragment extends Fragment {

	private View view = null;
	private CheckBox thumbsChecked = null;
	private CheckBox notificationChecked = null;
	
	@Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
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
	public View onCreateView(LayoutInflater inflater,
	                         final ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		view = inflater.inflate(R.layout.miscellaneousfragment, container, false);
		thumbsChecked = (CheckBox)view.findViewById(R.id.thumbsChecked);
		notificationChecked = (CheckBox)view.findViewById(R.id.notificationChecked);

		thumbsChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Mode 0 is MODE_PRIVATE, the same file and mode LogoActivity reads its settings
				// from.
				SharedPreferences settings = getActivity().getSharedPreferences("settings", 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("hasThumbnail", isChecked);
				editor.commit();
			}
		});
		
		notificationChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					final boolean isChecked) {
				final SharedPreferences settings = getActivity().getSharedPreferences("settings", 0);
				// Only switching off is confirmed; the dialog decides whether false is written.
				if(isChecked == false)
				{
					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
					dlgAlert.setTitle(getString(R.string.lang_Miscellaneous_dlgNotifyTitle));
					dlgAlert.setMessage(getString(R.string.lang_Miscellaneous_dlgNotifyMsg));
					dlgAlert.setNegativeButton(getString(R.string.lang_Miscellaneous_btnCancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Cancel re-checks the box, which fires this listener again with true,
							// so true is written through the else branch.
							notificationChecked.setChecked(true);
						}
					});
					dlgAlert.setNeutralButton(getString(R.string.lang_Miscellaneous_btnApply), 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Apply writes the captured false. If the dialog is dismissed any
							// other way, the box stays unchecked but the stored value is not
							// changed.
							dialog.dismiss();
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("hasNotification", isChecked);
							editor.commit();
						}
					});
					dlgAlert.show();
				}
				else
				{
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("hasNotification", isChecked);
					editor.commit();
				}
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SettingFragment.changeView();
		SharedPreferences settings = getActivity().getSharedPreferences("settings", 0);
		// setChecked fires the listeners above only when it changes the box state, and they write
		// the same value back.
		thumbsChecked.setChecked(settings.getBoolean("hasThumbnail", true));
		notificationChecked.setChecked(settings.getBoolean("hasNotification", true));
	}
}
