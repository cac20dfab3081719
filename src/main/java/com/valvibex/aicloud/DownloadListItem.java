/*
 * Holds the display state of one download row: drawable resource IDs for the type, file and
 * action-button icons, the name and detail text, View visibility values for the progress bar and
 * action button, the progress value, and an object handed back to the click listeners.
 */
package com.valvibex.aicloud;

class DownloadListItem {
	public int typeimage;	
	public int fileimage;			
	public String filename;			
	public String context;
	public int progress_visible;
	public int progress_value;
	public int buttonimage; 
	public int btnActionVisible;
	public Object object;
	
	private void reset(){
		typeimage=0;
		fileimage=0;
		filename="";
		context="";
		progress_value=0;
		progress_visible=0;
		buttonimage=0;
		btnActionVisible=0;
		object=null;
	}
	public DownloadListItem(int typeimage,int fileimage,String filename,String context,int progress_visible,int progress_value, int buttonimage,int btnActionVisible,Object object ){
		reset();
		this.typeimage=typeimage;
		this.fileimage=fileimage;
		this.filename=filename; 
		this.context=context; 
		this.progress_visible=progress_visible; 
		this.progress_value=progress_value;
		this.buttonimage= buttonimage;
		this.btnActionVisible=btnActionVisible;
		this.object=object;
	}
};
