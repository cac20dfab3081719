package com.valvibex.aicloud.media;

import com.valvibex.aicloud.FileInfo;
import com.valvibex.aicloud.NetworkHeader;

import java.io.Serializable;

/**
 * One item of a player's list (music or pictures). A file already on this device has local_path
 * set; a file on a router is reached through networkHeader, path, filename, account and password
 * (music) or fileInfo (pictures), and shareLink is filled once the link has been asked for.
 */
public class MediaInfo implements Serializable {
	private static final long serialVersionUID = 6263907214630245331L;
	public String title = "";
	public String path = "";		// folder on the router, e.g. "/sda1/Music"
	public String filename = "";	// e.g. "noise.mp3"
	public String local_path = "";	// "" when the file is not on this device
	public String account = "";
	public String password = "";
	public String shareLink = "";
	public String distAddress = "";	// host the share link points at
	public FileInfo fileInfo = null;

	public NetworkHeader networkHeader = null;
}
