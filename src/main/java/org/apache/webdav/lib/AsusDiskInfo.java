/*
 * Serializable record of one disk's name and usage figures, all kept as strings.
 */
package org.apache.webdav.lib;

import java.io.Serializable;

public class AsusDiskInfo implements Serializable {
	/**
	 * Pinned so serialized instances survive recompiling this class.
	 */
	private static final long serialVersionUID = 2343212345123456754L;

    public String diskname;
    public String diskused;
    public String diskavailable;
    public String diskusedpercent;
    
	public AsusDiskInfo() {
		super();
		this.diskname = "";
		this.diskused = "";
		this.diskavailable = "";
		this.diskusedpercent = "";
	}
}
