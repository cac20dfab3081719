/*
 * Mutable notice record; the constructor and reset share one clearing routine.
 */
package org.apache.webdav.lib;

public class AsusNoticeInfo {
	public String datetime;
	public String title;
	public String content;
	
	void reset() {
	    datetime = "";
	    title = "";
	    content = "";
	}
	
	public AsusNoticeInfo() {
	    reset();
	}
}
