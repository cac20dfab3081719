/*
 * Row model for a settings list with two kinds, TYPE_HEADER and TYPE_LIST. Each constructor resets
 * every field, fills in its own kind's text and hides the other kind's container with View.GONE.
 */
package com.valvibex.aicloud;

import android.view.View;

class SettingListItem {
	public final static int TYPE_HEADER = 1;
	public final static int TYPE_LIST = 2;

	public int header_visible;
	public String setting_headerText_src;

	public int list_visible;
	public String setting_title_src;
	public int content_visible;
	public String setting_content_src;
	public int btn_visible;
	public String btn_clear_src;
	public int image_visible;
	public int viewType;
	public Object object;

	/**
	 * Zero equals View.VISIBLE, so every visibility starts visible and the type starts as
	 * TYPE_HEADER.
	 */
	private void reset() {
		header_visible = 0;
		setting_headerText_src = "";
		list_visible = 0;
		setting_title_src = "";
		content_visible = 0;
		setting_content_src = "";
		btn_visible = 0;
		btn_clear_src = "";
		image_visible = 0;
		viewType = TYPE_HEADER;
		object = null;
	}
	
	// header item
	public SettingListItem(String HeaderText, Object o) {
		reset();
		this.setting_headerText_src = HeaderText;
		this.list_visible = View.GONE;
		this.viewType = TYPE_HEADER;
		this.object = o;
	}
	
	//children(title, content, button, image)
	public SettingListItem(String Title, int Title_visible, String Content,
			int Btn_visible, String Btn_Text, int Image_visible, Object o) {
		reset();
		this.setting_title_src = Title;
		// The second argument is stored as content_visible; no field controls the title alone.
		this.content_visible = Title_visible;
		this.setting_content_src = Content;
		this.btn_visible = Btn_visible;
		this.btn_clear_src = Btn_Text;
		this.image_visible = Image_visible;
		this.header_visible = View.GONE;
		this.viewType = TYPE_LIST;
		this.object = o;
	}
}
