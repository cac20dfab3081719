package com.valvibex.aicloud;

import java.io.Serializable;

/**
 * An image file on the device, as handed to LocalImageFragment in its "list" argument: the
 * Serializable part of localImageInfo (as TmpImageInfo is to ImageInfo).
 */
class tmplocalInfo implements Serializable {
	private static final long serialVersionUID = 2860735493125081962L;
	public String title = "";
	public String SDpath = "";
}
