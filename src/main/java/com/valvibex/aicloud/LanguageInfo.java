/*
 * Holds a lan value, its title and a checked flag that starts true.
 */
package com.valvibex.aicloud;

class LanguageInfo
{
	String lan, title;
	boolean isChecked;
	
	public LanguageInfo(String lan, String title)
	{
		this.lan = lan;
		this.title = title;
		isChecked = true;
	}
}
