/*
 * Holds the name label and wake-up button of one profile row.
 */
package com.valvibex.aicloud;

import android.widget.Button;
import android.widget.TextView;

class ProfileViewTag
{
	public TextView profile_name;	
	public Button btn_wakeup;
}
