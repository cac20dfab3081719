/*
 * Row model for a task list holding type and file images, a name, text, progress visibility and
 * value, an action button image and its visibility, and an attached object.
 */
package com.valvibex.aicloud;

class TaskListItem {

	public int typeimage;
	public int fileimage;
	public String filename;
	public String context;
	public int progress_visible;
	public int progress_value;
	public int buttonimage;
	public int btnActionVisible;
	public Object object;

	/**
	 * The constructor assigns every field again after this runs.
	 */
	private void reset() {
		typeimage = 0;
		fileimage = 0;
		filename = "";
		context = "";
		progress_value = 0;
		progress_visible = 0;
		buttonimage = 0;
		btnActionVisible = 0;
		object = null;
	}

	public TaskListItem(int type, int image, String name, String context,
			int progress_visible, int progress_value, int bImage, int actionVis,
			Object o) {
		reset();
		this.typeimage = type;
		this.fileimage = image;
		this.filename = name;
		this.context = context;
		this.progress_visible = progress_visible;
		this.progress_value = progress_value;
		this.buttonimage = bImage;
		this.btnActionVisible = actionVis;
		this.object = o;
	}
}
