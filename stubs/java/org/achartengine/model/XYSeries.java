// Stand-in for the AChartEngine library (not served): one named series of (x, y) points for a line chart.
// Points are kept in the order they are added; the chart thread adds and removes while the view draws, so every access is synchronized.
package org.achartengine.model;

import java.util.ArrayList;

public class XYSeries
{
	private final String mTitle;
	private final ArrayList<double[]> mPoints = new ArrayList<double[]>();

	public XYSeries(String title)
	{
		mTitle = title;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public synchronized void add(double x, double y)
	{
		mPoints.add(new double[]{x, y});
	}

	public synchronized void remove(int index)
	{
		mPoints.remove(index);
	}

	public synchronized void clear()
	{
		mPoints.clear();
	}

	/** Smallest x of the series, or Double.MAX_VALUE when it has no point. */
	public synchronized double getMinX()
	{
		double min = Double.MAX_VALUE;
		for(double[] p : mPoints)
			min = Math.min(min, p[0]);
		return min;
	}

	/** Largest x of the series, or -Double.MAX_VALUE when it has no point. */
	public synchronized double getMaxX()
	{
		double max = -Double.MAX_VALUE;
		for(double[] p : mPoints)
			max = Math.max(max, p[0]);
		return max;
	}

	/** A copy of the points as {x, y} pairs, for drawing. */
	public synchronized double[][] getPoints()
	{
		return mPoints.toArray(new double[mPoints.size()][]);
	}
}
