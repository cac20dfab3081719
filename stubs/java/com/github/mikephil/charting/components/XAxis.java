// Stand-in for the MPAndroidChart library (not served): the x axis of a LineChart. Its range is
// fixed by setAxisMinValue/setAxisMaxValue, otherwise taken from the data; the chart draws its
// labels under the plot and, while enabled, a vertical grid line at each label.
package com.github.mikephil.charting.components;

public class XAxis
{
	private float mAxisMin = Float.NaN;
	private float mAxisMax = Float.NaN;
	private boolean mDrawGridLines = true;

	public void setAxisMinValue(float min)
	{
		mAxisMin = min;
	}

	public void setAxisMaxValue(float max)
	{
		mAxisMax = max;
	}

	public void setDrawGridLines(boolean enabled)
	{
		mDrawGridLines = enabled;
	}

	/** NaN while the range follows the data. */
	public float getAxisMinValue()
	{
		return mAxisMin;
	}

	/** NaN while the range follows the data. */
	public float getAxisMaxValue()
	{
		return mAxisMax;
	}

	public boolean isDrawGridLinesEnabled()
	{
		return mDrawGridLines;
	}
}
