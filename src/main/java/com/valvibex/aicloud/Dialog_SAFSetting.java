package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Shown when a transfer to removable storage stops for lack of write access there. OK opens the
 * system's folder picker, whose result the activity takes with request code 43 as
 * Fragment_DownloadPathSetting's does: it keeps the access granted to the chosen folder.
 */
public class Dialog_SAFSetting {
	private Context mContext = null;

	public Dialog_SAFSetting(Context context) {
		mContext = context;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.lang_setting_TextDownload));
		builder.setMessage(mContext.getString(R.string.lang_SAFSetting_Msg));
		builder.setPositiveButton(mContext.getString(R.string.lang_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (mContext instanceof Activity)
					((Activity) mContext).startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 43);
			}
		});
		builder.setNegativeButton(mContext.getString(R.string.lang_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
