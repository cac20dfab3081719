/*
 * Media entry with a URL and four property strings, all starting empty.
 */
package org.apache.webdav.lib;

public class MediaListInfo {
	/**
	 * Distinct bits, so flags combine with OR; all four together give 0x0F.
	 */
	public static final int STATUS_getlastmodified = 0x01;
	public static final int STATUS_getcontentlength = 0x02;
	public static final int STATUS_getcontenttype = 0x04;
	public static final int STATUS_getmatadata = 0x08;
	
	public String url;
	public String getlastmodified;
	public String getcontentlength;
	public String getcontenttype;
	public String getmatadata;
	
	public MediaListInfo() {
		url = "";
		getlastmodified = "";
		getcontentlength = "";
		getcontenttype = "";
		getmatadata = "";
	}
}
