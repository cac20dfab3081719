/*
 * One key/value pair, both starting as empty strings.
 */
package org.apache.webdav.lib;

public class AsusNvramInfo {
	public String	key;
	public String	value;
	
	public AsusNvramInfo() {
	    key = "";
	    value = "";
	}
}
