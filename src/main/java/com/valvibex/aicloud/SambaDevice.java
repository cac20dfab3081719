/*
 * Serializable, cloneable record of one SMB host. It holds the host's address, names, credentials
 * and state flags, plus two links to NetworkHeader objects.
 */
package com.valvibex.aicloud;

import java.io.Serializable;

class SambaDevice implements Serializable, Cloneable
{
    private static final long serialVersionUID = -4781609276161606881L;
    
    public SambaDevice()
    {
    	reset();
    }
    
    private void reset()
    {
    	AuthBSSID = "";
    	MacAddress = "";
    	Account = "";
    	Password = "";
    	UIFilter = false;
        Hostname = "";
        Displayname = "";
        USB_Displayname = "";
        IPAddress = 0;
        IsOnline = false;
        IsAiDisk = false;
        LoadFromDB = false;
        IsShowWakeup = false;
        Parent = null;
        NetworkHeader = null;
    }  
    
	/**
	 * NetworkHeader.get(mac, account) compares this field with its account argument.
	 */
	public String AuthBSSID = "";
	public String MacAddress = "";
	public String Account = "";
	public String Password = "";
	public boolean UIFilter = false;
    public String Hostname = "";
    public String Displayname = "";
    public String USB_Displayname = "";
    public long IPAddress = 0;
    public boolean IsOnline = false;
    public boolean IsAiDisk = false;
    public boolean LoadFromDB = false;
    public boolean IsShowWakeup = false;
    public NetworkHeader  Parent = null;
    public NetworkHeader  NetworkHeader = null;
	/**
	 * reset does not touch this field, so it keeps -1 or whatever value was set.
	 */
	int SmartSync_Support = -1;    

	/**
	 * Shallow copy from Object.clone: Parent and NetworkHeader in the copy point at the same
	 * objects as in the cloned device.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException 
	{		 
		return super.clone();
	}    
}
