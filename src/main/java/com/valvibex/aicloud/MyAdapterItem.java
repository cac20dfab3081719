/*
 * Mutable record for one row of MyAdapter, carrying both header and item fields; viewType picks
 * which set getView shows, and the adapter reads and writes the public fields directly. Every
 * constructor first calls reset to restore the defaults, then fills the fields for its kind.
 */
package com.valvibex.aicloud;

import android.graphics.drawable.Drawable;
import android.view.View;

class MyAdapterItem {
	
	public static final int LISTITEM_TYPE_HEADER = 0;
	public static final int LISTITEM_TYPE_ITEM = 1;

	/**
	 * Initialized to 0, which equals LISTITEM_TYPE_HEADER, but every constructor sets viewType
	 * explicitly.
	 */
	public int viewType = 0;

	/**
	 * Visibility fields hold View constants passed straight to setVisibility.
	 */
	public int headerExpandedVisiblity = View.VISIBLE;
	public boolean headerExpanded = false;
	public int headerImageResourceId = 0;
	public String headerText = "";
	public int headerImageButtonResourceId = 0;
	public int headerImageButtonVisiblity = View.GONE;
	public int headerProgressBarVisiblity = View.GONE;
	
	public String itemTitle = "";
	public String itemText = "";
	public int itemImageResourceId = 0;
	/**
	 * When non-null, getView shows this instead of itemImageResourceId.
	 */
	public Drawable itemImageDrawable = null;
	public int itemVisiblity = View.VISIBLE;
	public int itemCheckBoxVisiblity = View.GONE;
	public boolean itemChecked = false;
	public int itemProgressBarVisiblity = View.GONE;
	public int itemButtonVisiblity = View.GONE;
	
	public int tag = 0;
	
	/**
	 * Caller's payload; nothing in the adapter reads it.
	 */
	public Object object = null;
	
	/**
	 * Leaves viewType as LISTITEM_TYPE_ITEM, which the header constructors then overwrite.
	 */
	private void reset()
	{
		headerExpandedVisiblity = View.VISIBLE;
		headerExpanded = false;
		headerImageResourceId = 0;
		headerImageButtonResourceId = 0;
		headerImageButtonVisiblity = View.GONE;
		headerProgressBarVisiblity = View.GONE;
		headerText = "";
		itemVisiblity = View.VISIBLE;
		itemChecked = false;
		itemCheckBoxVisiblity = View.GONE;
		itemImageResourceId = 0;
		itemImageDrawable = null;
		itemTitle = "";
		itemText = "";
		itemProgressBarVisiblity = View.GONE;
		itemButtonVisiblity = View.GONE;
		object = null;
		tag = 0;
		viewType = LISTITEM_TYPE_ITEM;
	}

	// info: header
	public MyAdapterItem(String HeaderText, int headerImageResourceId, Object item)
	{
		reset();
		headerText = HeaderText;
		this.headerImageResourceId = headerImageResourceId;
		
		this.object = item;
		
		viewType = LISTITEM_TYPE_HEADER;
	}
	public MyAdapterItem(String HeaderText, int headerImageResourceId, Object item, int tag)
	{
		reset();
		headerText = HeaderText;
		this.headerImageResourceId = headerImageResourceId;
		this.object = item;
		this.tag = tag;
		viewType = LISTITEM_TYPE_HEADER;
	}
	public MyAdapterItem(String Title, String Text, Drawable ImageDrawable, Object item)
	{
		reset();
		itemTitle = Title;
		itemText = Text;
		itemImageDrawable = ImageDrawable;
		
		this.object = item;
		
		viewType = LISTITEM_TYPE_ITEM;
	}
	public MyAdapterItem(String Title, String Text, int ImageResourceId, Object item)
	{
		reset();
		itemTitle = Title;
		itemText = Text;
		itemImageResourceId = ImageResourceId;
		
		this.object = item;
		
		viewType = LISTITEM_TYPE_ITEM;
	}
	
	public MyAdapterItem(String Title, String Text, Drawable ImageDrawable ,  Object item, int tag)
	{
		reset();
		itemTitle = Title;
		itemText = Text;
		itemImageDrawable = ImageDrawable;
		this.object = item;
		this.tag = tag;
		viewType = LISTITEM_TYPE_ITEM;
	}
	public MyAdapterItem(String Title, String Text, int ImageResourceId , Object item, int tag)
	{
		reset();
		itemTitle = Title;
		itemText = Text;
		itemImageResourceId = ImageResourceId;
		this.object = item;
		this.tag = tag;
		viewType = LISTITEM_TYPE_ITEM;
	}

}
