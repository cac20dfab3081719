/*
 * Cancels the filter of the stored row when item index 0 is chosen; any other index does nothing.
 */
package com.valvibex.aicloud;

import android.content.DialogInterface;

class Fragment_Filter$1$1 implements DialogInterface.OnClickListener
{
	final Fragment_Filter$1 outer;
	final int position;

	Fragment_Filter$1$1(Fragment_Filter$1 fragment_Filter$1, int position) {
		outer = fragment_Filter$1;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int pos)
	{
		if (pos == 0)
			outer.fragment.CancelFilter(position);
	}
}
