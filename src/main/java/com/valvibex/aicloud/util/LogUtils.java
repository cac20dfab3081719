package com.valvibex.aicloud.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helpers for the app's log folder (see AppGlobalLog): find the log files and zip them for a
 * feedback mail.
 */
public class LogUtils {

	private static final String TAG = "LogUtils";

	/**
	 * True when dir is a folder that holds at least one non-empty file.
	 */
	public static boolean scanLog(String dir) {
		File[] files = (dir == null) ? null : new File(dir).listFiles();
		if (files == null)
			return false;
		for (File f : files) {
			if (f.isFile() && f.length() > 0)
				return true;
		}
		return false;
	}

	/**
	 * Writes the files directly in dir (no sub-folders) into the zip file zipPath, creating its
	 * folder. False, with no zip left behind, when nothing could be written.
	 */
	public static boolean zipLog(String dir, String zipPath) {
		File[] files = (dir == null || zipPath == null) ? null : new File(dir).listFiles();
		if (files == null)
			return false;
		File zipFile = new File(zipPath);
		File parent = zipFile.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		int count = 0;
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zipFile));
			byte[] buf = new byte[8192];
			for (File f : files) {
				if (!f.isFile())
					continue;
				zos.putNextEntry(new ZipEntry(f.getName()));
				InputStream in = new FileInputStream(f);
				try {
					int n;
					while ((n = in.read(buf)) > 0)
						zos.write(buf, 0, n);
				} finally {
					in.close();
				}
				zos.closeEntry();
				count++;
			}
		} catch (IOException e) {
			Log.w(TAG, "zipLog: " + e.getMessage());
			count = 0;
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					count = 0;
				}
			}
		}
		if (count == 0)
			zipFile.delete();
		return count > 0;
	}
}
