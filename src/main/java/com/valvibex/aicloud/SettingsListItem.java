/*
 * Holds the mutable state of one settings row: header or item type, title, optional second text,
 * tag, attached object, and the visibility and label of its button and image view. The adapter
 * reads these fields when it binds a row, and callers edit them in place.
 */
package com.valvibex.aicloud;

import android.view.View;

class SettingsListItem
{
	/**
	 * These values are what the adapter compares type against to choose between the header and
	 * item layouts.
	 */
	public static final int HEADER_TYPE = 1;
	public static final int ITEM_TYPE   = 0;
	
	public String title = "";
	public String text  = "";
	public int    tag   = -1;
	public Object object = null;
	public int    type  = ITEM_TYPE;
	/**
	 * By default the button is INVISIBLE, which keeps its layout space, while the image view is
	 * GONE, which takes no space.
	 */
	public int     buttonVisiblity    = View.INVISIBLE;
	public int     imageViewVisiblity = View.GONE;
	public String  buttonText = "";

	public SettingsListItem(int type, String title, Object object, int tag)
	{
		// reset restores every field to its default first, so a constructor only sets the fields
		// it is given. For example, a type-built item keeps text "" and a hidden button.
		reset();

		this.title = title;
		this.object = object;
		this.tag = tag;
		this.type = type;
	}

	public SettingsListItem(String title, String text, Object object, int tag)
	{
		reset();

		this.title = title;
		this.text = text;
		this.object = object;
		this.tag = tag;
		this.type = ITEM_TYPE;
	}

	void reset()
	{
		title = "";
		text = "";
		tag = -1;
		object = null;
		type = ITEM_TYPE;
		buttonVisiblity    = View.INVISIBLE;
		imageViewVisiblity = View.GONE;
	  buttonText = "";
	}
}
