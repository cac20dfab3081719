package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

/**
 * Chooses how the router's configuration pages are reached: HTTP on port 80, or HTTPS on a port
 * (8443 unless given), as Activity_AddRouter does for a router being added. The choice goes into
 * the header, and with saveToDatabase also into the router's webdav_server row.
 */
public class Dialog_RouterConfigAuthenticationSetting {
	private Context mContext = null;
	private NetworkHeader mNetworkHeader = null;
	private boolean mSaveToDatabase = false;

	public Dialog_RouterConfigAuthenticationSetting(Context context, NetworkHeader networkHeader, boolean saveToDatabase) {
		mContext = context;
		mNetworkHeader = networkHeader;
		mSaveToDatabase = saveToDatabase;
	}

	public void show() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dlgview = layoutInflater.inflate(R.layout.dialog_authentication_setting, null);

		final RadioGroup radioButtonGroup = (RadioGroup) dlgview.findViewById(R.id.radioGroup_protocol);
		final EditText dlg_port_value = (EditText) dlgview.findViewById(R.id.dlg_port_value);
		final LinearLayout layout_port = (LinearLayout) dlgview.findViewById(R.id.layout_port);

		if (mNetworkHeader.ConfigProtocolType == 1) {
			radioButtonGroup.check(R.id.radioButton_https);
			dlg_port_value.setText(String.valueOf(mNetworkHeader.ConfigHttpsPort));
			layout_port.setVisibility(View.VISIBLE);
		} else {
			radioButtonGroup.check(R.id.radioButton_http);
			layout_port.setVisibility(View.GONE);
		}

		radioButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioButton_http)
					layout_port.setVisibility(View.GONE);
				else if (checkedId == R.id.radioButton_https) {
					if (dlg_port_value.getText().toString().equals(""))
						dlg_port_value.setText("8443");
					layout_port.setVisibility(View.VISIBLE);
				}
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom));
		builder.setTitle(mContext.getString(R.string.lang_auth_title));
		builder.setView(dlgview);

		builder.setPositiveButton(mContext.getString(R.string.lang_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();

				if (radioButtonGroup.getCheckedRadioButtonId() == R.id.radioButton_http) {
					mNetworkHeader.ConfigProtocolType = 0;
					mNetworkHeader.ConfigHttpPort = 80;
				} else {
					mNetworkHeader.ConfigProtocolType = 1;
					if (dlg_port_value.getText().toString().equals(""))
						mNetworkHeader.ConfigHttpsPort = 8443;
					else
						mNetworkHeader.ConfigHttpsPort = Integer.parseInt(dlg_port_value.getText().toString());
				}

				if (mSaveToDatabase) {
					SQLiteDatabase db = new MyDatabase(mContext).getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("CONFIGPROTOCOLTYPE", mNetworkHeader.ConfigProtocolType);
					values.put("CONFIGHTTPPORT", mNetworkHeader.ConfigHttpPort);
					values.put("CONFIGHTTPSPORT", mNetworkHeader.ConfigHttpsPort);
					db.update("webdav_server", values, "DEVADDRESS=?", new String[] { mNetworkHeader.MacAddress });
					db.close();
				}
			}
		});
		builder.setNegativeButton(mContext.getString(R.string.lang_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
