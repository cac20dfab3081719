// Stand-in for the MPAndroidChart library (not served): helpers of the chart code; only the Android
// API level is asked for.
package com.github.mikephil.charting.utils;

import android.os.Build;

public class Utils
{
	/**
	 * The API level of the running system.
	 */
	public static int getSDKInt()
	{
		return Build.VERSION.SDK_INT;
	}
}
