/*
 * Holds one file entry's metadata and four URL forms derived from its path and name: plain,
 * encoded, download and encoded download. The setPath overloads fill these fields. The SambaDevice
 * overload reads the device's Parent network type to choose how the path is built. The private gen
 * helpers then join the Parent's URL prefix, the path passed through MyFunctions.addPathSlash, and
 * name. The SambaDevice and prefix overloads append name to every URL they build, so name must be
 * set before they are called.
 */
package com.valvibex.aicloud;

import java.io.Serializable;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

public class FileInfo implements Serializable
{
	private static final long serialVersionUID = 8670450920507653228L;
	/**
	 * Values for file_type. The default of 0 set by reset matches none of them.
	 */
	public static final int FILE_TYPE_LOCAL = 1;
	public static final int FILE_TYPE_SAMBA = 2;
	public static final int FILE_TYPE_AICLOUD = 3;
	public static final int FILE_TYPE_UPNP = 4;

	/**
	 * Each CS flag is a distinct single bit (2, 4, 8, 16, 32), and FAVORITE is 1, so they can be
	 * ORed into statusBits and tested with &. NORMAL is 0, meaning no bit set.
	 */
	public static final int STATUS_NORMAL_BIT = 0x0;
	public static final int STATUS_FAVORITE_BIT = 0x1 << 0;

	public static final int STATUS_CS_DOWNLOAD_BIT = 0x1 << 1;
	public static final int STATUS_CS_ERROR_BIT = 0x1 << 2;
	public static final int STATUS_CS_FINISH_BIT = 0x1 << 3;
	public static final int STATUS_CS_SYNC_BIT = 0x1 << 4;
	public static final int STATUS_CS_UPLOAD_BIT = 0x1 << 5;

	/**
	 * Possible values of cloudState. The field's default of 2 equals CLOUD_SYNC_STATE.
	 */
	public static final int CLOUD_NO_ENABLE = 0;
	public static final int CLOUD_INITIAL_STATE = 1;
	public static final int CLOUD_SYNC_STATE = 2;
	public static final int CLOUD_DOWNUP_STATE = 3;
	public static final int CLOUD_UPLOAD_STATE = 4;
	public static final int CLOUD_DOWNLOAD_STATE = 5;
	public static final int CLOUD_STOP_STATE = 6;
	public static final int CLOUD_ERROR_STATE = 7;

	int file_type = 0;
	String name = "";
	String context = "";
	String path = "";
	String url = "";
	/**
	 * These three fields are private and are written only by the setPath overloads, so callers
	 * read them through the getters.
	 */
	private String encode_url = "";
	private String dl_url = "";
	private String encode_dl_url = "";
	long size = 0;
	long datetime = 0;
	boolean isDir = false;
	boolean isCloudDir = false;
	int statusBits = 0;
	int cloudRowid = -1;
	int cloudState = 2;
	boolean isReadOnly = false;
	int is_removable_sdcard = 0;
	
	/**
	 * Restores the field defaults used by the constructor. dl_url, encode_dl_url and
	 * is_removable_sdcard are not touched here.
	 */
	void reset(){
		name = "";
		context = "";
		path = "";
		url = "";
		encode_url = "";
		size = 0;
		datetime = 0;
		isDir = false;
		isCloudDir = false;
		statusBits = 0;
		cloudRowid = -1;
		cloudState = 2;
		isReadOnly = false;
		file_type = 0;
	}

	public FileInfo()
	{
		reset();
	}

	/**
	 * sambaDevice must be non-null, because its Parent is read before the gen helpers get to their
	 * own null checks.
	 */
	public void setPath(SambaDevice sambaDevice, String path)
	{
		// local network devices use the path as given, remote ones are prefixed with the host name
		if(sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL)
		{
			this.path = path;
			this.url = genUrl(sambaDevice, path);
			this.encode_url = genEncodeUrl(sambaDevice, path);
			// On a local network the download URLs are simply copies of the view URLs, so
			// get_dl_url is never consulted.
			this.dl_url = url;
			this.encode_dl_url = encode_url;
		}
		else
		{
			// The stored path gains the host as its first segment. For example, Hostname "nas" and
			// path "/share" give "/nas/share", and every URL below is built from that.
			this.path = "/" + sambaDevice.Hostname + path;
			this.url = genUrl(sambaDevice, this.path);
			this.encode_url = genEncodeUrl(sambaDevice, this.path);
			this.dl_url = genDLUrl(sambaDevice, this.path);
			this.encode_dl_url = genEncodeDLUrl(sambaDevice, this.path);
		}
	}

	/**
	 * Only the path plus name part is percent-encoded; prefix_url is prepended as given. The
	 * download URLs are left unchanged by this overload.
	 */
	public void setPath(String prefix_url, String path)
	{
		this.path = path;

		this.url = prefix_url + this.path;
		this.url = MyFunctions.addPathSlash(this.url) + name;

		try
		{
			// If encodePath throws, the stack trace is printed and encode_url keeps whatever value
			// it had before.
			this.encode_url = prefix_url + URIUtil.encodePath(MyFunctions.addPathSlash(this.path) + name);
		}
		catch (URIException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * name plays no part here: url is the path itself and encode_url its encoded form. The
	 * download URLs are not updated.
	 */
	public void setPath(String path)
	{
		this.path = path;
		this.url = path;

		try
		{
			this.encode_url = URIUtil.encodePath(path);
		}
		catch (URIException e)
		{
			e.printStackTrace();
		}
	}

	public String getPath()
	{
		return path;
	}

	public String getUrl(){
		return url;
	}
	
	public String getEncodeUrl(){
		return encode_url;
	}

	public String getDLUrl(){
		return dl_url;
	}
	
	public String getEncodeDLUrl(){
		return encode_dl_url;
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * Returns "" for a null device. Otherwise it returns Parent.get_url() plus the path, run
	 * through addPathSlash, followed by name, with nothing encoded.
	 */
	private String genUrl(SambaDevice sambaDevice, String path){
		String urlPrefix = "";
		if(sambaDevice == null) return "";
		urlPrefix = sambaDevice.Parent.get_url();
		
		path = MyFunctions.addPathSlash(urlPrefix + path) + name;
		return path;
	}
	
	/**
	 * The prefix is never encoded. Path plus name is encoded only for non-local networks. If
	 * encoding fails, only the prefix is returned.
	 */
	private String genEncodeUrl(SambaDevice sambaDevice, String path){
		String urlPrefix = "";
		if(sambaDevice == null) return "";
		urlPrefix = sambaDevice.Parent.get_url();
		path = MyFunctions.addPathSlash(path);
		if(sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL)
		{
			urlPrefix += path + name;
		}
		else
		{
			try
			{
				urlPrefix += URIUtil.encodePath(path + name);
			}
			catch (URIException e)
			{
				e.printStackTrace();
			}
		}
		
		return urlPrefix;
	}
	
	/**
	 * Same construction as genUrl, but the prefix comes from Parent.get_dl_url().
	 */
	private String genDLUrl(SambaDevice sambaDevice, String path){
		String urlPrefix = "";
		if(sambaDevice == null) return "";
		urlPrefix = sambaDevice.Parent.get_dl_url();
		
		path = MyFunctions.addPathSlash(urlPrefix + path) + name;
		return path;
	}
	
	/**
	 * Same rules as genEncodeUrl, built on the download prefix from get_dl_url().
	 */
	private String genEncodeDLUrl(SambaDevice sambaDevice, String path){
		String urlPrefix = "";
		if(sambaDevice == null) return "";
		urlPrefix = sambaDevice.Parent.get_dl_url();
		path = MyFunctions.addPathSlash(path);
		if(sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL)
		{
			urlPrefix += path + name;
		}
		else
		{
			try
			{
				urlPrefix += URIUtil.encodePath(path + name);
			}
			catch (URIException e)
			{
				e.printStackTrace();
			}
		}
		
		return urlPrefix;
	}

}
