/*
 * Keeps, for each history type key, an ordered list of host and path pairs that acts like a back
 * stack. add appends, getLast2stRecord peeks at the entry before the latest, and removeLastRecord
 * pops. A blank type key or an empty path is ignored on add, and the read methods return 0 or null
 * for blank or unknown types. A null type key throws NullPointerException at trim().
 */
package com.valvibex.aicloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryPathMap {

	/**
	 * Package-visible map from type key to its list; a key's list is created on the first add for
	 * that key.
	 */
	Map<String, ArrayList<PathItem>> mMap = null;
	public HistoryPathMap() {
		mMap = new HashMap<String, ArrayList<PathItem>>();
	}

	public void add(String mHistoryType, String mHost, String mPath) {

		if(mMap == null) return;
		if(mHistoryType.trim().length() <= 0) return;
		if("".equals(mPath)) return;

		ArrayList<PathItem> mPathItem = mMap.get(mHistoryType);
		if(mPathItem == null) {
			mPathItem = new ArrayList<PathItem>();
		}

		int nSize = mPathItem.size();
		PathItem currPathItem;
		if(nSize >= 1) {
			currPathItem = mPathItem.get(nSize - 1);
		} else {
			currPathItem = null;
		}

		// Skip the entry if it repeats the last recorded host and path
		if(currPathItem == null || (currPathItem != null && (!currPathItem.getHostName().equals(mHost) || !currPathItem.getPath().equals(mPath)))) {
			// Reached, for example, when the last entry is (h1, /a) and the new one is (h1, /b) or
			// (h2, /a); a repeat of (h1, /a) adds nothing.
			PathItem mNewPathItem = new PathItem();
			mNewPathItem.setHostName(mHost);
			mNewPathItem.setPath(mPath);
			mPathItem.add(mNewPathItem);		
		}
		// The put is needed when the list was just created; for an existing list it stores the
		// same reference again.
		mMap.put(mHistoryType, mPathItem);
	}

	public void clearAll() {
		if(mMap == null) return;
		mMap.clear();
	}

	public void clear(String mHistoryType) {
		if(mMap == null) return;
		if(mHistoryType.trim().length() <= 0) return;
		ArrayList<PathItem> mPathItem = mMap.get(mHistoryType);
		if(mPathItem != null) {
			// Empties the list but keeps the key, so getSize afterwards finds the key and returns
			// 0 from the empty list.
			mPathItem.clear();
		}
	}

	public int getSize(String mHistoryType) {
		if(mMap == null) return 0;
		if(mHistoryType.trim().length() <= 0) return 0;

		if(!mMap.containsKey(mHistoryType)) return 0;

		ArrayList<PathItem> mPathItem = mMap.get(mHistoryType);
		if(mPathItem != null) {
			return mPathItem.size();
		}
		return 0;
	}

	public PathItem getRecord(String mHistoryType, int index) {
		if(mMap == null) return null;
		if(mHistoryType.trim().length() <= 0) return null;
		if(!mMap.containsKey(mHistoryType)) return null;
		ArrayList<PathItem> mPathItem = mMap.get(mHistoryType);
		if(mPathItem != null) {
			// An index outside 0 to size-1 throws IndexOutOfBoundsException, since nothing checks
			// it here.
			return mPathItem.get(index);
		} 		
		return null;
	}

	public PathItem getLast2stRecord(String mHistoryType) {
		if(mMap == null) return null;
		if(mHistoryType.trim().length() <= 0) return null;
		if(!mMap.containsKey(mHistoryType)) return null;
		ArrayList<PathItem> mPathItem = mMap.get(mHistoryType);
		
		if(mPathItem != null && mPathItem.size() >= 2) {
			// Example: entries [A, B, C] give B; a list with fewer than two entries gives null.
			return mPathItem.get(mPathItem.size() - 2);
		}
		return null;
	}	

	public void removeLastRecord(String mHistoryType) {
		if(mMap == null) return;
		if(mHistoryType.trim().length() <= 0) return;
		if(!mMap.containsKey(mHistoryType)) return;
		ArrayList<PathItem> mPathItem = mMap.get(mHistoryType);

		if(mPathItem != null) {
			// The list must be non-empty, because on an empty list the index -1 makes remove
			// throw.
			mPathItem.remove(mPathItem.size() - 1);
		} 
	}
}
