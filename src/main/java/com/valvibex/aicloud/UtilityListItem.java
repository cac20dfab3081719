/*
 * Row model for a utility list with an icon resource, a name, an optional subtitle and an attached
 * object.
 */
package com.valvibex.aicloud;

class UtilityListItem {
	public int utility_image_src;
	public String utility_name;
	public String utility_subtitle;
	public Object object;

	private void reset() {
		utility_image_src = 0;
		utility_name = "";
		object = null;
	}

	public UtilityListItem(int utility_image_src, String utility_name,
			String utility_subtitle, Object o) {
		reset();
		this.utility_image_src = utility_image_src;
		this.utility_name = utility_name;
		this.utility_subtitle = utility_subtitle;
		this.object = o;
	}

	/**
	 * Passes an empty subtitle, so this constructor never leaves the subtitle null.
	 */
	public UtilityListItem(int utility_image_src, String utility_name, Object o) {
		this(utility_image_src, utility_name, "", o);
	}
}
