package com.valvibex.aicloud.media;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hands a list of media items to the players: the screen that opens a player stores the list under
 * the media type it passes as "MediaType", and the player reads it back. Types: 1 pictures on a
 * router, 2 music, 4 web page (no list), 5 pictures on this device.
 */
public class CombineMedia {
	private static CombineMedia sInstance = null;
	private HashMap<Integer, ArrayList<MediaInfo>> mLists = new HashMap<Integer, ArrayList<MediaInfo>>();

	public static synchronized CombineMedia getInstance() {
		if (sInstance == null)
			sInstance = new CombineMedia();
		return sInstance;
	}

	public synchronized void set(int type, ArrayList<MediaInfo> list) {
		mLists.put(type, list);
	}

	/**
	 * The list last stored under type, or null.
	 */
	public synchronized ArrayList<MediaInfo> get(int type) {
		return mLists.get(type);
	}
}
