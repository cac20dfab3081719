/*
 * Keeps a single RadioButton reference in a field that other code sets and reads.
 */
package com.valvibex.aicloud;

import android.widget.RadioButton;

class LanguageViewTag
{
	RadioButton radio_language;
}
