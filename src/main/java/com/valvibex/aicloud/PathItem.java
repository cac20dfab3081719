/*
 * Serializable pair of a host name and a path, both empty strings until they are set through the
 * accessors.
 */
package com.valvibex.aicloud;

import java.io.Serializable;

class PathItem implements Serializable
{
	public PathItem()
	{
	}

	public void setHostName(String newName)
	{
		mHostName = newName;
	}

	public String getHostName()
	{
		return mHostName;
	}

	public void setPath(String newPath)
	{
		mPath = newPath;
	}

	public String getPath()
	{
		return mPath;
	}

	private String mHostName = "";
	private String mPath = "";
}
