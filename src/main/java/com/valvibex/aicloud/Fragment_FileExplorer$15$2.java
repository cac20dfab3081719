/*
 * Dialog button handler whose only effect is closing the dialog.
 */
package com.valvibex.aicloud;

import android.content.DialogInterface;

class Fragment_FileExplorer$15$2 implements DialogInterface.OnClickListener
{
	final Fragment_FileExplorer$15 outer;
	Fragment_FileExplorer$15$2(Fragment_FileExplorer$15 fragment_FileExplorer$15)
	{
		outer = fragment_FileExplorer$15;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
