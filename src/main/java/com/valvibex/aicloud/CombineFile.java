/*
 * Pairs a list of directory entries with a list of file entries; the constructor stores both
 * references as given.
 */
package com.valvibex.aicloud;

import java.util.ArrayList;

public class CombineFile 
{
	public ArrayList<FileInfo> dirs;
	public ArrayList<FileInfo> files;
	
	public CombineFile(ArrayList<FileInfo> newdirs, ArrayList<FileInfo> newfiles)
	{
		this.dirs = newdirs;
		this.files = newfiles;
	}	
}
