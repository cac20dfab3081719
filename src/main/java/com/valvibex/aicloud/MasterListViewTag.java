/*
 * Groups the icon, title, description and radio-button widgets of one master list row.
 */
package com.valvibex.aicloud;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class MasterListViewTag
{
	public ImageView   master_icon;
	public TextView   master_title;
	public TextView   master_desc;
	public RadioButton  master_radiobutton;
}
