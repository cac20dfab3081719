/*
 * Serializable wrapper that pairs a media type code, one of the TYPE_ constants, with an untyped
 * payload such as an AudioInfo list, for passing between screens in intents and bundles.
 */
package com.valvibex.aicloud;

import java.io.Serializable;

@SuppressWarnings("serial")
class CombineMedia implements Serializable{
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_FEEDBACK = 4;
    public static final int TYPE_IMAGE_LOCAL = 5;
    private static final long serialVersionUID = -9187659596864780971L;
    
    int MediaType = 0;
    Object object = null;
    
	public CombineMedia(int type, Object mediaInfo){
		MediaType = type;
		object = mediaInfo;
	}
}
