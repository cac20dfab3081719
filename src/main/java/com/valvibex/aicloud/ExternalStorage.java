/*
 * Finds storage directories on the device and measures their size. The availability checks read
 * Environment's external storage state. getExternalSdPath scans fixed folder names up to three
 * levels below the root. The two getAllStorageLocations methods collect candidates from
 * Environment, environment variables, StorageManager and fixed paths, and return them in a map
 * keyed by the string constants. Duplicate candidates are dropped by comparing a fingerprint, so
 * the same volume seen under two paths can be kept once. The size helpers multiply StatFs block
 * counts and return 0 on failure.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalStorage {
	/**
	 * Map keys used by the storage-location methods; getAllStorageLocations2 also produces
	 * numbered keys "sdCard_N" beyond the first two.
	 */
	public static final String SD_CARD = "sdCard";
	public static final String EXTERNAL_SD_CARD = "externalSdCard";
	public static final String EXTERNAL_USBDISK = "externalUsbdisk";

	public static boolean isAvailable() {
		String state = Environment.getExternalStorageState();
		// Read-only media counts as available, but isWritable below accepts only a fully mounted
		// state.
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);		
	}

	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}
	
	public static boolean isWritable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * Collects matches in three passes: top-level folders named storage, mnt, removable or data
	 * (case-insensitive), then named children of those, then extension-card names one level
	 * deeper. Second-level matches are added as well, and each top folder's second-level adds come
	 * before its third-level ones. A path such as /mnt/sdcard0 can therefore come first and be
	 * returned.
	 */
	public static String getExternalSdPath(final Context context) {
		final List<String> listOfFoldersToSearch = Arrays.asList("storage", "mnt", "removable", "data");
		final List<String> listOf2DepthFolders = Arrays.asList("sdcard0", "sdcard1", "media_rw", "extsdcard", "microsd");
		final List<String> listOfExtFolders = Arrays.asList("sdcard1", "extsdcard", "external_sd", "microsd", 
																  "emmc", "ext_sd", "sdext", "sdext1", "sdext2", "sdext3", "sdext4");
		
		
		final ArrayList<String> thePath = new ArrayList<String>();  
		final File root = new File("/");
		final File[] folders = root.listFiles(new FilenameFilter(){ // Search 1 Depth folders.
			@Override
			public boolean accept(File dir, String filename) {
				final String name = filename.toLowerCase();
				File file = new File(dir.getPath() + "/" + filename + "/");
				
				if (file.isDirectory() && listOfFoldersToSearch.contains(name))
					return true;
				
				return false;
			}
		});

		for (File folder : folders) { // Search 2 Depth folders.
			File[] subFiles = folder.listFiles(new FilenameFilter(){
				@Override
				public boolean accept(File dir, String filename) {
					final String name = filename.toLowerCase();
					File file = new File(dir.getPath() + "/" + filename);
					if (file.isDirectory() && listOf2DepthFolders.contains(name)) {
						Log.e("ExternalStorage", "add: " + dir.getPath() + "/" + filename);
						thePath.add(dir.getPath() + "/" + filename);
						return true;
					}
					return false;
				}
			});
			
			// listFiles returns null for an unreadable folder, so those are skipped.
			if(subFiles != null) {
				for (int i = 0; i < subFiles.length; i++) {
					// The returned array is discarded; the filter runs only for its side effect of
					// adding matches to thePath.
					subFiles[i].listFiles(new FilenameFilter(){ // Search 3 Depth folders.
						@Override
						public boolean accept(File dir, String filename) {
							final String name = filename.toLowerCase();
							File file = new File(dir.getPath() + "/" + filename);
							if (listOfExtFolders.contains(name) && file.isDirectory()) {
								Log.e("ExternalStorage", "add: " + dir.getPath() + "/" + filename);
								thePath.add(dir.getPath() + "/" + filename);
								return true;
							}
							return false;
						}
					});
				}
			}
		}

		// Null means no folder in any of the name lists was found.
		if (thePath.isEmpty()) {
			return null;
		}

		Log.e("ExternalStorage", thePath.get(0));

		return thePath.get(0);
	}
	
	/**
	 * Candidates are the emulated non-removable primary storage, then writable paths from
	 * SECONDARY_STORAGE or else EXTERNAL_SDCARD_STORAGE, split on the path separator and excluding
	 * /mnt/sdcard, then two fixed USB paths. Candidates with identical listings count as the same
	 * volume.
	 */
	public static Map<String, File> getAllStorageLocations2() {
		Map<String, File> map = new HashMap<String, File>(10);
		List<String> mMounts = new ArrayList<String>(10);
		try {
			String path = "";
			if (!Environment.isExternalStorageRemovable() && Environment.isExternalStorageEmulated() &&
					Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				path = Environment.getExternalStorageDirectory().getPath();
				mMounts.add(path);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		
		try {
			String mSecondaryStorage = System.getenv("SECONDARY_STORAGE");
	        if(mSecondaryStorage==null || mSecondaryStorage.length()==0) {
	            mSecondaryStorage = System.getenv("EXTERNAL_SDCARD_STORAGE");
			}

			if (mSecondaryStorage != null && mSecondaryStorage != "") {
				String[] mMountSplit = mSecondaryStorage.split(File.pathSeparator);
				for (String mount : mMountSplit) {
					File root = new File(mount);
					if (!mount.equals("/mnt/sdcard")) {
						if(root.exists() && root.canWrite()) {
							mMounts.add(mount);
						}
					}
				} // End of for
			} // End of if
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		mMounts.add("/storage/usbdisk");
		mMounts.add("/storage/USBdisk1");
		
		List<String> mDevicesList = new ArrayList<String>(10);
		for(String mount : mMounts) {
			File root = new File(mount);
			if(root.exists() && root.isDirectory() && root.canWrite()) {
				File[] files = root.listFiles();
				// Fingerprint of the top-level listing, e.g. a single file "a" of 3 bytes gives
				// "[97:3, ]", since "a".hashCode() is 97. Two empty directories both give "[]" and
				// so collide.
				String devicesStr = "[";
				if(files != null) {
					for(File file : files) {
						devicesStr += file.getName().hashCode() + ":" + file.length() + ", ";
					}
				}
				
				devicesStr += "]";
				
				if(!mDevicesList.contains(devicesStr)) {
					// Keys follow insertion order: the first volume is SD_CARD, the second
					// EXTERNAL_SD_CARD, and the third "sdCard_2".
					String key = "sdCard_" + map.size();
					if(map.size() == 0) {
						key = SD_CARD;
					} else if(map.size() == 1) {
						key = EXTERNAL_SD_CARD;
					}
					
					mDevicesList.add(devicesStr);
					
					Log.e("ExternalStorage", "key: " + key + ", root=" + root);
					map.put(key, root);
				}
			}
		}
		
		mMounts.clear();
		return map;
	}
	
	/**
	 * Returns MyFunctions.md5 of the path for an existing directory and "" otherwise or on error.
	 * Identity is therefore by path string, not by content.
	 */
	private static String genFileHash(File file) {
		String str = "";
		try {
			if(file != null) {
				if(file.exists() && file.isDirectory()) {
					str = MyFunctions.md5(file.getPath());
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return str;
	}

	/**
	 * Fills at most one entry per key: SD_CARD for emulated primary storage, then
	 * EXTERNAL_SD_CARD, then EXTERNAL_USBDISK. mMounts keeps the hashes already used, so one
	 * directory never appears under two keys. Everything sits in one try, so an exception drops
	 * all keys not yet added.
	 */
	public static Map<String, File> getAllStorageLocations(final Context context) {
		Map<String, File> map = new HashMap<String, File>(10);
		List<String> mMounts = new ArrayList<String>(10);
		
		try {
			if (!Environment.isExternalStorageRemovable() && Environment.isExternalStorageEmulated() &&
					Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = Environment.getExternalStorageDirectory();
				String fileHash = genFileHash(file);
				if(fileHash != "" && !mMounts.contains(fileHash)) {
					map.put(SD_CARD, file);
					mMounts.add(fileHash);
				}
			}
			
			// First choice is the first removable volume reported by StorageManager; the
			// environment variables are only fallbacks when that gives nothing.
			String mSecondaryStorage = getStoragePath(context, true);
	        if(mSecondaryStorage==null || mSecondaryStorage.length()==0) {
				mSecondaryStorage = System.getenv("SECONDARY_STORAGE");
			}
	        
            if(mSecondaryStorage==null || mSecondaryStorage.length()==0) {
	            mSecondaryStorage = System.getenv("EXTERNAL_SDCARD_STORAGE");
			}

			if (mSecondaryStorage != null && mSecondaryStorage != "") {
				String[] mMountSplit = mSecondaryStorage.split(File.pathSeparator);
				for (String mount : mMountSplit) {
					if (!mount.equals("/mnt/sdcard")) {
						File file = new File(mount);
						String fileHash = genFileHash(file);
						if(fileHash != "" && !mMounts.contains(fileHash)) {
							map.put(EXTERNAL_SD_CARD, file);
							mMounts.add(fileHash);
							// Only the first new existing directory is taken as the external card.
							break;
						}
					}
				}
			}
			
			List<String> usbDiskList = new ArrayList<String>(10);
			File storage = new File("/storage");
			// Keeps /storage entries whose name contains "usb" and that are executable; if
			// /storage cannot be listed, the null array throws and this catch leaves only the
			// fixed fallbacks.
			try	{			                              //   /storage/0000-0000/		  /storage/sdcard1/
				File[] listFile = storage.listFiles();	  // /storage/40AC10A90664B268/ /storage/40AC10A90664B268/ ...
				for (File file : listFile) {
					if(file.exists() && file.getName().toLowerCase().contains("usb") && file.canExecute()) {
						usbDiskList.add(file.getPath());
					}
 				}
			} catch (Exception e) {
				
			}
			
			usbDiskList.add("/mnt/sdcard/usbStorage");
			usbDiskList.add("/mnt/sdcard/usb_storage");
			
			for (String mount : usbDiskList) {
				File file = new File(mount);
				String fileHash = genFileHash(file);
				if(fileHash != "" && !mMounts.contains(fileHash)) {
					map.put(EXTERNAL_USBDISK, file);
					mMounts.add(fileHash);
					break;
				}
			}
			
			usbDiskList.clear();
			
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		mMounts.clear();
		return map;
	}
	
	public static long getFreeSize(File root) {
		long size;
		try {
			StatFs state = new StatFs(root.getPath());
			// Casting to long before multiplying avoids int overflow: 4096-byte blocks times
			// 1,000,000 free blocks is 4,096,000,000, beyond int range. Any failure, including a
			// null root, gives 0.
			size = (long) state.getBlockSize() * state.getAvailableBlocks();
		} catch (Exception e) {
			size = 0;
		}
		
		return size;
	}
	
	public static long getTotalSize(File root) {
		long size;
		try {
			StatFs state = new StatFs(root.getPath());
			// Same computation over all blocks instead of available ones.
			size = (long) state.getBlockSize() * state.getBlockCount();
		} catch (Exception e) {
			size = 0;
		}
		
		return size;
	}
	
	/**
	 * Uses reflection to call getVolumeList, then getPath and isRemovable on each StorageVolume.
	 * Returns the first path whose removable flag equals is_removale. Returns null if none matches
	 * or one of the four caught reflection errors occurs.
	 */
	private static String getStoragePath(Context mContext, boolean is_removale) {
        //訪問系統服務，取得管理器
        StorageManager mStorageManager = (StorageManager) mContext
        .getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        int storageVolumeLen = 0;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method is_Removael = storageVolumeClazz.getMethod("isRemovable");
            
            //調用getVolumeList方法，參數為空
            Object result = getVolumeList.invoke(mStorageManager);
            storageVolumeLen = Array.getLength(result);
            for (int i = 0; i < storageVolumeLen; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                if (is_removale == (Boolean) is_Removael.invoke(storageVolumeElement)) {
                    return path;
                }
             }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
