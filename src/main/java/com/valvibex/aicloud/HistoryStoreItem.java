/*
 * Serializable snapshot of one listing: its items, plus the view mode, list mode, album info,
 * scroll position and query paging counters needed to show it again. The creation time is stored
 * in seconds. isExpired compares the snapshot's age against an expiry limit, where -1 means no
 * limit.
 */
package com.valvibex.aicloud;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.webdav.lib.ArtistAlbumInfo;

class HistoryStoreItem implements Serializable {

	/**
	 * Kept fixed so serialized snapshots still match this class after compatible changes.
	 */
	private static final long serialVersionUID = -8299979596864780971L;

	/**
	 * -1 marks a mode that has not been set.
	 */
	private int mFViewMode			= -1;
	private int mFListMode		= -1;
	private ArtistAlbumInfo mArtistAlbumInfo = null;
	private long mTimeStamp		= 0;
	private long mCacheExpireTime		= -1;
	private int mFirstVisibleItemIndex 	= -1;
	private int mQueryIndex 		= 0;
	private int mQueryTotal 		= 0;

	ArrayList<ListItem> mItems = null;

	public HistoryStoreItem() {
		reset();
		mItems = new ArrayList<ListItem>();
		// Seconds since the epoch, the same unit isExpired uses in its comparison.
		mTimeStamp = System.currentTimeMillis() / 1000;
	}

	void reset() {
		// Leaves mItems null, so clear, add and count throw until a new list is assigned; the
		// constructor assigns one right after calling this.
		mItems = null;
	}

	public void clear() {
		mItems.clear();
	}

	public void add(ListItem mListItem) {
		mItems.add(mListItem);
	}

	public ListItem get(int nIndex) {
		// Example: with 3 items, indexes 0 to 2 return items, while -1 or 3 return null instead of
		// throwing.
		if(nIndex >= 0 && nIndex <= mItems.size() - 1) 
			return mItems.get(nIndex);
		else
			return null;
	}

	public int count() {
		return mItems.size();
	}

	public void setFViewMode(int mViewMode) {
		mFViewMode = mViewMode;
	}

	public int getFViewMode() {
		return mFViewMode;
	}

	public void setFListMode(int mListMode) {
		mFListMode = mListMode;
	}

	public int getFListMode() {
		return mFListMode;
	}

	public void setArtistAlbumInfo(ArtistAlbumInfo mAAInfo) {
		mArtistAlbumInfo = mAAInfo;
	}

	public ArtistAlbumInfo getArtistAlbumInfo() {
		return mArtistAlbumInfo;
	}

	public void setFirstVisibleItemIndex(int mValue) {
		mFirstVisibleItemIndex = mValue;
	}			

	public int getFirstVisibleItemIndex() {
		return mFirstVisibleItemIndex;
	}

	public void setQueryIndex(int mVaule) {
		mQueryIndex = mVaule;
	}			

	public int getQueryIndex() {
		return mQueryIndex;
	}

	public void setQueryTotalCount(int mVaule) {
		mQueryTotal = mVaule;
	}			

	public int getQueryTotalCount() {
		return mQueryTotal;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	public boolean isExpired() {
		if(mCacheExpireTime == -1)
			return false;
		else {
			// Example: timestamp 1000, now 1300, limit 200: the age of 300 exceeds 200, so the
			// snapshot is expired; an age exactly equal to the limit is not.
			return (System.currentTimeMillis() / 1000 - getTimeStamp()) > mCacheExpireTime;
		}
	}
}
