package com.valvibex.aicloud;

/**
 * Small UI helpers.
 */
public class Utils {

	/** Clicks closer together than this, in milliseconds, count as one. */
	static final long FAST_DOUBLE_CLICK_INTERVAL = 500;

	private static long lastClickTime = 0;

	/**
	 * True when called again within FAST_DOUBLE_CLICK_INTERVAL of the last click that was let
	 * through; such a click does not start a new interval.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		if (lastClickTime != 0 && now - lastClickTime >= 0 && now - lastClickTime < FAST_DOUBLE_CLICK_INTERVAL)
			return true;
		lastClickTime = now;
		return false;
	}
}
