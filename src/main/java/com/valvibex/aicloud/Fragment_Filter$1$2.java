/*
 * Dialog click handler that only dismisses the dialog.
 */
package com.valvibex.aicloud;

import android.content.DialogInterface;

class Fragment_Filter$1$2 implements DialogInterface.OnClickListener
{
	final Fragment_Filter$1 outer;
	Fragment_Filter$1$2(Fragment_Filter$1 fragment_Filter$1) {
		outer = fragment_Filter$1;
	}

	public void onClick(DialogInterface dialog, int pos)
	{
		dialog.dismiss();
	}

}
