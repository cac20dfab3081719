/*
 * A serializable wrapper around a list of FileInfo. The constructor calls reset, which nulls the
 * list, and only then allocates an empty one, so a new instance is ready to use.
 */
package com.valvibex.aicloud;

import java.io.Serializable;
import java.util.ArrayList;

class FileInfoList implements Serializable {
	private static final long serialVersionUID = -8299979596864780971L;

	ArrayList<FileInfo> mItems = null;

	public FileInfoList() {
		reset();
		mItems = new ArrayList<FileInfo>();
	}

	void reset() {		
		mItems = null;
	}

	public void clear() {
		mItems.clear();
	}

	public void add(FileInfo object) {
		mItems.add(object);
	}

	public FileInfo get(int index) {
		FileInfo object = null;

		// Out-of-range indexes give null instead of throwing: with three items, -1 and 3 both
		// return null.
		if (index >= 0 && index <= mItems.size() - 1)
			object = mItems.get(index);

		return object;
	}

	public int count() {
		return mItems.size();
	}
}
