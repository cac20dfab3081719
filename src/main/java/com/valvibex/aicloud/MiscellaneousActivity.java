/*
 * Settings screen with two checkboxes, for thumbnails and notifications, stored as hasThumbnail
 * and hasNotification in the private settings preferences. onResume copies the stored values
 * (default true) into the boxes, and the change listeners write them back. Turning notifications
 * off asks for confirmation in a dialog before the value is stored and passed to
 * MainActivity.checkRouterUpdate.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

public class MiscellaneousActivity extends Activity {
	private ImageButton backButton = null;
	private CheckBox thumbsChecked = null;
	private CheckBox notificationChecked = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miscellaneous);

		backButton = (ImageButton) this.findViewById(R.id.Miscsetting_back);
		thumbsChecked = (CheckBox) this.findViewById(R.id.Miscsetting_thumbsChecked);
		notificationChecked = (CheckBox) this.findViewById(R.id.Miscsetting_notificationChecked);

		// Swaps the back button's background while it is pressed; returning false leaves the event
		// unconsumed, so the click listener still runs and finishes the activity.
		backButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up_2));
				if(event.getAction() == MotionEvent.ACTION_UP)
					backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up));
				return false;
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		thumbsChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				editor.putBoolean("hasThumbnail", isChecked);
				editor.commit();
			}
		});
		
		notificationChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
				final SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				if(isChecked == false) {
					// The dialog uses the parent activity as its context, and nothing is saved
					// until one of its buttons is chosen.
					AlertDialog.Builder alertDlg = new AlertDialog.Builder(MiscellaneousActivity.this.getParent());

					alertDlg.setTitle(getString(R.string.lang_Miscellaneous_dlgTitleDisableNotification));
					alertDlg.setMessage(getString(R.string.lang_Miscellaneous_dlgMsgDisableNotification));

					alertDlg.setNegativeButton(getString(R.string.lang_Miscellaneous_btnCancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// setChecked(true) re-enters this listener's checked branch, which
							// stores true and calls checkRouterUpdate before this handler calls it
							// again.
							notificationChecked.setChecked(true);
							MainActivity.checkRouterUpdate(true, MiscellaneousActivity.this);
						}
					});

					// Only Apply stores false and passes it to checkRouterUpdate.
					alertDlg.setNeutralButton(getString(R.string.lang_Miscellaneous_btnApply), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SharedPreferences.Editor editor = settings.edit();

							editor.putBoolean("hasNotification", isChecked);
							editor.commit();

							MainActivity.checkRouterUpdate(isChecked, MiscellaneousActivity.this);
						}
					});

					alertDlg.show();
				}
				else {
					SharedPreferences.Editor editor = settings.edit();

					editor.putBoolean("hasNotification", isChecked);
					editor.commit();
					
					MainActivity.checkRouterUpdate(isChecked, MiscellaneousActivity.this);
				}
				// Runs right after the dialog is shown, before the user answers it, as well as
				// after a direct enable.
				DeviceListActivity.updateNetworkList();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Read shared preference
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		
		// setChecked fires the listeners above when the stored value differs from the box's
		// current state, so restoring a false notification setting can open the confirmation
		// dialog.
		thumbsChecked.setChecked(settings.getBoolean("hasThumbnail", true));
		notificationChecked.setChecked(settings.getBoolean("hasNotification", true));
	}
}
