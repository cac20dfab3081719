/*
 * Plain mutable record of a browse entry's text, file and addressing fields. The constructor sets
 * every String to "", fileDuration to 0 and fileIsLocal to false, so no field starts out null.
 */
package com.valvibex.aicloud.library.upnp;

public class ASUpnpFolder {
	public ASUpnpFolder() {
		name = description = type = iconURL = fileURL = fileMimeType = udnString = "";
		hostString = portString = "";
		fileDuration = 0;
		fileIsLocal = false;
		containerID = itemID = "";
	}
	public String name;
	public String description;
	public String type;

	public String iconURL;
	
	public String fileURL;
	public int fileDuration;
	public String fileMimeType;
	public boolean fileIsLocal;
	public String udnString;
	public String hostString;
	public String portString;
	public String containerID;
	public String itemID;
};
