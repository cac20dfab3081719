// Stand-in for the MPAndroidChart library (not served): a y axis (left or right) of a LineChart.
// Its range is fixed by setAxisMinValue/setAxisMaxValue, otherwise taken from the data (from 0 when
// it starts at zero); the chart draws its labels beside or inside the plot, in its text colour and
// shifted by its y offset, and a horizontal grid line at each label.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis
{
	public enum YAxisLabelPosition
	{
		OUTSIDE_CHART, INSIDE_CHART
	}

	private boolean mEnabled = true;
	private float mAxisMin = Float.NaN;
	private float mAxisMax = Float.NaN;
	private boolean mStartAtZero = false;
	private boolean mDrawGridLines = true;
	private boolean mGranularityEnabled = false;
	private float mYOffset = 0f;
	private int mTextColor = Color.DKGRAY;
	private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}

	public void setAxisMinValue(float min)
	{
		mAxisMin = min;
	}

	public void setAxisMaxValue(float max)
	{
		mAxisMax = max;
	}

	/**
	 * While the minimum follows the data, start the axis at 0 (or lower if the data is negative).
	 */
	public void setStartAtZero(boolean startAtZero)
	{
		mStartAtZero = startAtZero;
	}

	public void setDrawGridLines(boolean enabled)
	{
		mDrawGridLines = enabled;
	}

	/**
	 * Labels at least 1 apart, so a small range shows no repeated or fractional labels.
	 */
	public void setGranularityEnabled(boolean enabled)
	{
		mGranularityEnabled = enabled;
	}

	/**
	 * Moves the labels by this many dp (negative: up).
	 */
	public void setYOffset(float offset)
	{
		mYOffset = offset;
	}

	public void setTextColor(int color)
	{
		mTextColor = color;
	}

	public void setPosition(YAxisLabelPosition position)
	{
		mPosition = position;
	}

	public boolean isEnabled()
	{
		return mEnabled;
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

	public boolean isStartAtZero()
	{
		return mStartAtZero;
	}

	public boolean isDrawGridLinesEnabled()
	{
		return mDrawGridLines;
	}

	public boolean isGranularityEnabled()
	{
		return mGranularityEnabled;
	}

	public float getYOffset()
	{
		return mYOffset;
	}

	public int getTextColor()
	{
		return mTextColor;
	}

	public YAxisLabelPosition getPosition()
	{
		return mPosition;
	}
}
