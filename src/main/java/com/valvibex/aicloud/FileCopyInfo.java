/*
 * Describes one pending copy: source file info, its Samba device, a target file name and whether
 * the source is to be deleted. The name starts as the source name and can be replaced without
 * touching the info.
 */
package com.valvibex.aicloud;

public class FileCopyInfo {
 	SambaDevice mSambaDevice = null;
 	String		mFileName = "";
 	FileInfo    mInfo;
	boolean			mDeleteSource = false;
	
	public FileCopyInfo(SambaDevice sambaDevice, FileInfo info, boolean deleteSource) {
		mInfo = info;
		// info must be non-null, since its name is read here to seed the target name.
		mFileName = info.getName();
		mDeleteSource = deleteSource;
		mSambaDevice = sambaDevice;
	}

	public FileInfo getFileInfo() {
		return mInfo;
	}
	
	public SambaDevice getSambaDevice() {
		return mSambaDevice;
	}

	public String getFileName() {
		return mFileName;
	}
	
	public void setFileName(String fileName) {
		mFileName = fileName;
	}
	
	public boolean isDeleteSource() {
		return mDeleteSource;
	}
}
