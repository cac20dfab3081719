/*
 * Row model that pairs an image resource with a file name, a second line of text and an attached
 * object; the constructor overwrites every reset default.
 */
package com.valvibex.aicloud;

class SlmListItem {
	public int imageResource;
	public String filename;
	public String filecontext;
	public Object object;

	private void reset() {
		imageResource = 0;
		filename = "";
		filecontext = "";
		object = null;
	}

	public SlmListItem(int iResource, String name, String context,
			Object o) {
		reset();
		this.imageResource = iResource;
		this.filename = name;
		this.filecontext = context;
		this.object = o;
	}
}
