/*
 * Holds one audio row: the play image's visibility, the displayed name and an arbitrary caller
 * object; the constructor resets defaults, then sets all three.
 */
package com.valvibex.aicloud.media;

import android.view.View;

class AudioListItem
{
	// android:id="@+id/imagePlay"
	public int	imagePlay_visible;
	
	// android:id="@+id/audioName"
	public String	audioName_src;
	
	public	Object	object;
	
	private	void	reset()
	{
		imagePlay_visible	=	View.GONE;
		audioName_src	=	"";
		object	=	null;
	}

	public	AudioListItem(int imagePlay_visible,
			String audioName_src,
			Object o)
	{
		reset();
		
		this.imagePlay_visible	=imagePlay_visible;
		this.audioName_src	=	audioName_src;
		this.object	=	o;
	}
}
