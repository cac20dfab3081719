/*
 * Handles a choice in a device options dialog. It matches the chosen item's text against two
 * localized strings, then opens the login dialog for the device or filters it at the stored list
 * position.
 */
package com.valvibex.aicloud;

import android.content.DialogInterface;

class Fragment_FileExplorer$15$1 implements DialogInterface.OnClickListener
{
	final Fragment_FileExplorer$15 outer;
	final SambaDevice sambaDevice;
	final int position;
	Fragment_FileExplorer$15$1(Fragment_FileExplorer$15 fragment_FileExplorer$15, SambaDevice sambaDevice, int position)
	{
		outer = fragment_FileExplorer$15;
		this.sambaDevice = sambaDevice;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int pos)
	{
		// Matching is done by text, so the item order in SambaItems does not matter. The two
		// checks are independent.
		if (outer.fileExplorer.SambaItems[pos].equals(outer.fileExplorer.savedGetString(R.string.lang_Filelist_CAccount)))
		{
			outer.fileExplorer.showLoginDialog(sambaDevice.Displayname, "", sambaDevice);
		}
		if (outer.fileExplorer.SambaItems[pos].equals(outer.fileExplorer.savedGetString(R.string.lang_Filelist_SambaFilter)))
		{

			outer.fileExplorer.FilterSambaDevice(sambaDevice, position);
		}
	}
}
