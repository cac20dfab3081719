/*
 * Edits and sends wake-on-LAN requests for a saved or new target. The form takes a name, MAC, IP
 * and port. The wake button checks the MAC and port, sends through MyFunctions.WOL, and upserts
 * the row in the wolprofiles table keyed by MAC. It then calls the refresh listener and clicks the
 * shared back button. When a ProfileInfo argument is given, the form is prefilled, the MAC is
 * locked and a delete button removes that row. SetOnRefreshListener must be called before either
 * button is used, because both paths call the listener directly.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ManualWolFragment extends Fragment {

	private View view = null;
	private EditText edit_name = null;
	private EditText edit_mac = null;
	private EditText edit_ip = null;
	private EditText edit_port = null;
	private Button btn_wakeup = null;
	private Button btn_delete = null;
	private MyDatabase myDatabase = null;
	/**
	 * Non-null only when opened on an existing profile; it switches the form into edit mode and
	 * supplies the MAC used by delete.
	 */
	private ProfileInfo profileInfo = null;

	/**
	 * Called after a save or delete so the host can reload its profile list.
	 */
	public interface OnRefreshListener {
		public void onRefreshClick();
	}

	private OnRefreshListener mOnRefreshListener = null;

	public void SetOnRefreshListener(OnRefreshListener Listener) {
		this.mOnRefreshListener = Listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myDatabase = new MyDatabase(getActivity());
		if (getArguments() != null) {
			if (getArguments().containsKey("ProfileInfo"))
				profileInfo = (ProfileInfo) this.getArguments().getSerializable("ProfileInfo");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
	                         Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inflated view is kept across onCreateView calls. On reuse it is detached from its
		// old parent, because a view can only have one parent; the fields keep their earlier
		// bindings.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		} else {
			view = inflater.inflate(R.layout.manualwolfragment, container, false);

			edit_name = (EditText) view.findViewById(R.id.edit_name);
			edit_mac = (EditText) view.findViewById(R.id.edit_mac);
			edit_ip = (EditText) view.findViewById(R.id.edit_ip);
			edit_port = (EditText) view.findViewById(R.id.edit_port);

			btn_wakeup = (Button) view.findViewById(R.id.btn_wakeup);
			btn_delete = (Button) view.findViewById(R.id.btn_delete);
			// Hidden for a new entry and shown only when a profile was passed in, since delete
			// needs profileInfo.
			btn_delete.setVisibility(View.GONE);
			if (profileInfo != null) {
				edit_name.setText(profileInfo.name);
				edit_mac.setText(profileInfo.mac);
				// The MAC is the row key, so it is made unfocusable; a changed MAC would make
				// WriteProfileDatabase insert a second row instead of updating this one.
				edit_mac.setFocusable(false);
				edit_ip.setText(profileInfo.ip);
				edit_port.setText(profileInfo.port);
				btn_delete.setVisibility(View.VISIBLE);
			}
		}

		// Listeners are attached on every onCreateView, including when the cached view is reused.
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
				dlgAlert.setTitle(getString(R.string.lang_ManualWol_dlgTitle));
				dlgAlert.setMessage(getString(R.string.lang_ManualWol_btnDelete)
						+ " " + profileInfo.name + " ?");

				dlgAlert.setPositiveButton(getString(R.string.lang_ManualWol_btnYes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes the row first, then refreshes the list, then leaves the
								// form, so the list no longer shows the deleted entry.
								RemoveProfileDatabase(profileInfo.mac);
								mOnRefreshListener.onRefreshClick();
								pressBack();
							}
						});
				dlgAlert.setNegativeButton(getString(R.string.lang_ManualWol_btnCancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dlgAlert.show();
			}
		});
		btn_wakeup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stays 0 unless a number is parsed, which the range check below rejects.
				int nPort = 0;

				// Hide software keyboard
				InputMethodManager inputManager =
						(InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// A blank name is replaced with the hint text and saved as the profile name.
				if (edit_name.getText().toString().trim().length() <= 0) {
					edit_name.setText(getString(R.string.lang_ManualWol_HintName));
				}
				// Only two lengths pass: 12 for bare hex such as "001122334455", or 17 for colon
				// form such as "00:11:22:33:44:55".
				if ((edit_mac.getText().toString().trim().length() != 12) && (edit_mac.getText().toString().trim().length() != 17)) {
					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
					dlgAlert.setTitle(getString(R.string.lang_ManualWol_TextMAC));
					dlgAlert.setMessage(getString(R.string.lang_ManualWol_ErrorMAC));
					dlgAlert.setNeutralButton(getString(R.string.lang_ManualWol_btnOK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dlgAlert.show();
					return;
				} else if (edit_mac.getText().toString().trim().length() == 17) {
					// A 17-character value must split into six groups on ":"; for example
					// "00-11-22-33-44-55" splits into one piece and is rejected.
					if (edit_mac.getText().toString().trim().split(":").length != 6) {
						AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
						dlgAlert.setTitle(getString(R.string.lang_ManualWol_TextMAC));
						dlgAlert.setMessage(getString(R.string.lang_ManualWol_ErrorMAC));
						dlgAlert.setNeutralButton(getString(R.string.lang_ManualWol_btnOK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dlgAlert.show();
						return;
					} else if (edit_mac.getText().toString().trim().split(":").length == 6) {
						String[] strings = edit_mac.getText().toString().trim().split(":");
						String tmpMac = "";
						for (int i = 0; i < strings.length; i++)
							tmpMac = tmpMac + strings[i];
						// The full pattern needs five two-digit hex groups each followed by a
						// colon, then a final pair; the joined-digits check adds a hex-only test
						// on the same text.
						if (!tmpMac.matches("[a-fA-F0-9]*") || !edit_mac.getText().toString().trim().matches("([a-fA-F0-9]{2}:){5}[a-fA-F0-9]{2}")) {
							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
							dlgAlert.setTitle(getString(R.string.lang_ManualWol_TextMAC));
							dlgAlert.setMessage(getString(R.string.lang_ManualWol_ErrorMAC));
							dlgAlert.setNeutralButton(getString(R.string.lang_ManualWol_btnOK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							dlgAlert.show();
							return;
						}
					}
				} else if (edit_mac.getText().toString().trim().length() == 12) {
					// With the length already fixed at 12, this pattern means exactly twelve hex
					// digits.
					if (!edit_mac.getText().toString().trim().matches("[a-fA-F0-9]*")) {
						AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
						dlgAlert.setTitle(getString(R.string.lang_ManualWol_TextMAC));
						dlgAlert.setMessage(getString(R.string.lang_ManualWol_ErrorMAC));
						dlgAlert.setNeutralButton(getString(R.string.lang_ManualWol_btnOK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dlgAlert.show();
						return;
					}
				}
				// An empty port leaves nPort at 0, which the range check rejects. A non-numeric
				// port also becomes 0 and is rejected.
				if (edit_port.getText().toString().trim().length() > 0) {
					try {
						nPort = Integer.parseInt(edit_port.getText().toString().trim());
					} catch (NumberFormatException e) {
						e.printStackTrace();
						nPort = 0;
					}
				}

				// Valid ports are 1 to 65535; for example "70000" parses but fails here, and an
				// empty field fails as 0.
				if ((nPort < 1) || (nPort > 65535)) {
					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
					dlgAlert.setTitle(getString(R.string.lang_ManualWol_TextPort));
					dlgAlert.setMessage(getString(R.string.lang_ManualWol_ErrorPort));
					dlgAlert.setNeutralButton(getString(R.string.lang_ManualWol_btnOK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dlgAlert.show();
					return;
				}

				// The same lowercased, trimmed MAC is sent and stored, so later lookups by MAC see
				// one casing.
				boolean result =
						MyFunctions.WOL(edit_mac.getText().toString().toLowerCase().trim(),
								edit_ip.getText().toString().trim(), nPort);
				// The profile is saved whether or not the send succeeded; only the toast text
				// reflects the result.
				WriteProfileDatabase(edit_name.getText().toString().trim(),
						edit_mac.getText().toString().toLowerCase().trim(),
						edit_ip.getText().toString().trim(),
						String.valueOf(nPort));
				mOnRefreshListener.onRefreshClick();
				Toast toast;
				if (result)
					toast = Toast.makeText(getActivity(),
							getString(R.string.lang_ManualWol_WolSuccess),
							Toast.LENGTH_SHORT);
				else
					toast = Toast.makeText(getActivity(),
							getString(R.string.lang_ManualWol_WolFail),
							Toast.LENGTH_SHORT);

				// When the activity layout has website_detail_container, the toast is moved to the
				// left edge with a horizontal offset of 130.
				if (getActivity().findViewById(R.id.website_detail_container) != null) {
					toast.setGravity(Gravity.LEFT, 130, 0);
				}
				toast.show();

				pressBack();
			}
		});
		return view;
	}
	/**
	 * Leaves the form by clicking UtilityFragment's shared back button.
	 */
	private void pressBack() {

		UtilityFragment.utility_back.performClick();

	}

	/**
	 * Upsert by MAC. If no row matches, a full row is inserted. Otherwise NAME, IP and PORT are
	 * updated and the MAC itself is left unchanged.
	 */
	private void WriteProfileDatabase(String Name, String Mac, String IP, String Port) {

		SQLiteDatabase db = myDatabase.getReadableDatabase();
		String sql = "select * from wolprofiles where MACADDRESS=?";
		Cursor c = db.rawQuery(sql, new String[] { Mac });

		SQLiteDatabase dbWrite = myDatabase.getWritableDatabase();
		ContentValues cvValue = new ContentValues();

		if (c.getCount() <= 0) {
			// No profile for this MAC address yet
			cvValue.clear();
			cvValue.put("NAME", Name);
			cvValue.put("MACADDRESS", Mac);
			cvValue.put("IP", IP);
			cvValue.put("PORT", Port);
			// insertOrThrow throws SQLException on failure instead of returning -1, so a failed
			// insert ends the click handler before the refresh and back steps.
			dbWrite.insertOrThrow("wolprofiles", null, cvValue);
		} else {
			cvValue.clear();
			cvValue.put("NAME", Name);
			cvValue.put("IP", IP);
			cvValue.put("PORT", Port);
			dbWrite.update("wolprofiles", cvValue, "MACADDRESS=?", new String[] { Mac });
		}

		// The cursor and both database handles are closed before returning.
		c.close();
		dbWrite.close();
		db.close();
	}
	/**
	 * Deletes the row for the given MAC; if none exists, only a log line is written.
	 */
	private void RemoveProfileDatabase(String Mac) {
		SQLiteDatabase db = myDatabase.getReadableDatabase();
		String sql = "select * from wolprofiles where MACADDRESS=?";
		Cursor c = db.rawQuery(sql, new String[] { Mac });

		SQLiteDatabase dbWrite = myDatabase.getWritableDatabase();

		if (c.getCount() <= 0)
			Log.e("TEST", "file not in database!");
		else
			dbWrite.delete("wolprofiles", "MACADDRESS=?", new String[] { Mac });
		c.close();
		dbWrite.close();
		db.close();
	}
	@Override
	public void onResume() {
		super.onResume();

		// On each resume UtilityFragment switches to its manual wake-on-LAN view.
		UtilityFragment.ManualWOLView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);	
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
