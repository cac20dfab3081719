/*
 * Row data for an audio list: the play icon's visibility, the name shown and the attached song
 * object, all set by the constructor.
 */
package com.valvibex.aicloud;

import android.view.View;

class AudioListItem {
	public int  imagePlay_visible;
	public String audioName_src;
	public Object object;
	
	private void reset(){
		imagePlay_visible = View.GONE;
		audioName_src = "";
		object = null;
	}
	
	public AudioListItem(int visible, String name ,Object song){
		reset();
		imagePlay_visible = visible;
		audioName_src = name;
		object = song;
	}
}
