package com.valvibex.aicloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Rules of the central helpers that jobs rest on: how paths and credentials are encoded for
 * router URLs, and how fast repeated clicks are dropped. (ActivityStackControlUtil needs live
 * activities, so it is left to the screen tests.)
 */
public class CentralRulesTest {

	// --- MyURLEncoder.encodePath: router URLs and stored credentials ---

	@Test
	public void encodePathKeepsSlashesAndUnreservedCharacters() {
		assertEquals("/Music/Live-2020_v1.0~/a.mp3", MyURLEncoder.encodePath("/Music/Live-2020_v1.0~/a.mp3"));
		assertNull(MyURLEncoder.encodePath(null));
	}

	@Test
	public void encodePathWritesEveryOtherByteOfUtf8AsPercentHex() {
		assertEquals("/My%20Files/%C3%A9t%C3%A9%2B%26.jpg", MyURLEncoder.encodePath("/My Files/\u00e9t\u00e9+&.jpg"));
	}

	// --- Utils.isFastDoubleClick: clicks within the interval of the last accepted one drop ---

	@Test
	public void clicksWithinTheIntervalAreFastAndDoNotExtendIt() throws Exception {
		long interval = Utils.FAST_DOUBLE_CLICK_INTERVAL;
		Thread.sleep(interval + 100);
		assertFalse("first click goes through", Utils.isFastDoubleClick());
		assertTrue("an immediate second click is dropped", Utils.isFastDoubleClick());
		Thread.sleep(interval * 3 / 5);
		assertTrue("still within the interval", Utils.isFastDoubleClick());
		Thread.sleep(interval * 7 / 10);
		// 1.3 intervals after the accepted click, 0.7 after the dropped one.
		assertFalse("the interval counts from the accepted click", Utils.isFastDoubleClick());
		assertTrue(Utils.isFastDoubleClick());
	}
}
