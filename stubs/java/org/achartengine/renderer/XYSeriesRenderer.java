// Stand-in for the AChartEngine library (not served): how one series is drawn — line colour, line width,
// and whether each point's value is written beside it.
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer
{
	private int mColor = Color.BLUE;
	private float mLineWidth = 1f;
	private boolean mDisplayChartValues = false;

	public void setColor(int color)
	{
		mColor = color;
	}

	public int getColor()
	{
		return mColor;
	}

	public void setLineWidth(float lineWidth)
	{
		mLineWidth = lineWidth;
	}

	public float getLineWidth()
	{
		return mLineWidth;
	}

	public void setDisplayChartValues(boolean display)
	{
		mDisplayChartValues = display;
	}

	public boolean isDisplayChartValues()
	{
		return mDisplayChartValues;
	}
}
