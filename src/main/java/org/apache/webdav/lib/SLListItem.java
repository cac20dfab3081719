/*
 * One share-link list entry; its five text fields, times included, start as empty strings.
 */
package org.apache.webdav.lib;

/**
 * Share Link list.
 *
 */
public class SLListItem{
    public String filename;
    public String url;
    public String expiretime;
    public String createtime;
    public String lefttime;

    public SLListItem(){
	filename = "";
	url = "";
	expiretime = "";
	createtime = "";
	lefttime = "";
    }
}
