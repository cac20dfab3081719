// Stand-in for the AChartEngine library (not served): the series that one chart draws, in the order they were added.
// The n-th series is drawn with the n-th series renderer of the chart's XYMultipleSeriesRenderer.
package org.achartengine.model;

import java.util.ArrayList;

public class XYMultipleSeriesDataset
{
	private final ArrayList<XYSeries> mSeries = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries series)
	{
		mSeries.add(series);
	}

	public synchronized void removeSeries(XYSeries series)
	{
		mSeries.remove(series);
	}

	/** A copy of the series list, for drawing. */
	public synchronized XYSeries[] getSeries()
	{
		return mSeries.toArray(new XYSeries[mSeries.size()]);
	}
}
