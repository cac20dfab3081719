/*
 * Caches HistoryStoreItem snapshots by string key. The first snapshot stored under a key stays
 * until it is removed, and groups of keys can be dropped together by prefix.
 */
package com.valvibex.aicloud;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HistoryStoreMap {

	Map<String, HistoryStoreItem> mMap = null;
	public HistoryStoreMap() {
		mMap = new HashMap<String, HistoryStoreItem>();
	}
	
	public void add(String mKey, HistoryStoreItem mValue) {
		
		if(mMap == null) return;
		if(mKey.trim().length() <= 0) return;
		if(mValue == null) return;
		// An existing key wins, so adding again under the same key is silently ignored; call
		// remove first to replace an entry.
		if(mMap.containsKey(mKey)) return;

		mMap.put(mKey, mValue);
	}

	public HistoryStoreItem get(String mKey) {
		
		if(!mMap.containsKey(mKey)) return null;
		
		return mMap.get(mKey);
	}
	
	public void remove(String mKey) {
		
		if(!mMap.containsKey(mKey)) return;
		
		mMap.remove(mKey);
	}	
	
	public void clearAll() {
		if(mMap == null) return;
		
		mMap.clear();
	}
	
	// Removes every entry whose key starts with the given prefix
	public void clearMatchKey(String mKey) {
		if(mMap == null) return;
		
		// Removing through the iterator avoids the ConcurrentModificationException that changing
		// the map mid-loop would cause.
		final Iterator<Map.Entry<String, HistoryStoreItem>> it = mMap.entrySet().iterator();
		while(it.hasNext()) {
			final Map.Entry<String, HistoryStoreItem> entry = it.next();
			String mTmpKey = entry.getKey();
			// Example: the prefix "a/" removes "a/1" and "a/2" but keeps "b/a/1", where the match
			// is not at index 0.
			if(mTmpKey.indexOf(mKey) == 0) {
				it.remove();
			}
		}
	}
}
