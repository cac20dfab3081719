// Stand-in for the AChartEngine library (not served): the look of a whole XY chart — title, axis titles,
// text sizes, axes/grid/margin colours, margins, the visible x/y range, the legend, and one
// XYSeriesRenderer per series. The chart thread changes the range while the view draws, so the range is
// replaced as a whole.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;

public class XYMultipleSeriesRenderer
{
	private final ArrayList<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	private String mChartTitle = "";
	private String mXTitle = "";
	private String mYTitle = "";
	private float mChartTitleTextSize = 15f;
	private float mAxisTitleTextSize = 12f;
	private float mPointSize = 3f;
	private int mAxesColor = Color.LTGRAY;
	private int mGridColor = Color.argb(75, 200, 200, 200);
	private int mMarginsColor = Color.TRANSPARENT;
	/** top, left, bottom, right, in pixels */
	private int[] mMargins = new int[]{20, 30, 10, 20};
	/** minX, maxX, minY, maxY; null until set: then the data decides */
	private volatile double[] mRange = null;
	private boolean mShowGrid = false;
	private boolean mFitLegend = false;
	// This chart view has no panning and no zoom buttons; the flags are only kept.
	private boolean mPanXEnabled = true;
	private boolean mPanYEnabled = true;
	private boolean mZoomButtonsVisible = false;

	public synchronized void addSeriesRenderer(XYSeriesRenderer renderer)
	{
		mRenderers.add(renderer);
	}

	public synchronized void removeSeriesRenderer(XYSeriesRenderer renderer)
	{
		mRenderers.remove(renderer);
	}

	/** A copy of the series renderers, for drawing. */
	public synchronized XYSeriesRenderer[] getSeriesRenderers()
	{
		return mRenderers.toArray(new XYSeriesRenderer[mRenderers.size()]);
	}

	public void setChartTitle(String title)
	{
		mChartTitle = title;
	}

	public String getChartTitle()
	{
		return mChartTitle;
	}

	public void setXTitle(String title)
	{
		mXTitle = title;
	}

	public String getXTitle()
	{
		return mXTitle;
	}

	public void setYTitle(String title)
	{
		mYTitle = title;
	}

	public String getYTitle()
	{
		return mYTitle;
	}

	public void setChartTitleTextSize(float size)
	{
		mChartTitleTextSize = size;
	}

	public float getChartTitleTextSize()
	{
		return mChartTitleTextSize;
	}

	public void setAxisTitleTextSize(float size)
	{
		mAxisTitleTextSize = size;
	}

	public float getAxisTitleTextSize()
	{
		return mAxisTitleTextSize;
	}

	/** Radius of the dot drawn at a point whose value is written (see XYSeriesRenderer.setDisplayChartValues). */
	public void setPointSize(float size)
	{
		mPointSize = size;
	}

	public float getPointSize()
	{
		return mPointSize;
	}

	public void setAxesColor(int color)
	{
		mAxesColor = color;
	}

	public int getAxesColor()
	{
		return mAxesColor;
	}

	public void setGridColor(int color)
	{
		mGridColor = color;
	}

	public int getGridColor()
	{
		return mGridColor;
	}

	/** Colour painted around the plot area. */
	public void setMarginsColor(int color)
	{
		mMarginsColor = color;
	}

	public int getMarginsColor()
	{
		return mMarginsColor;
	}

	/** margins: top, left, bottom, right, in pixels */
	public void setMargins(int[] margins)
	{
		mMargins = margins.clone();
	}

	public int[] getMargins()
	{
		return mMargins.clone();
	}

	/** range: minX, maxX, minY, maxY */
	public void setRange(double[] range)
	{
		mRange = range.clone();
	}

	/** minX, maxX, minY, maxY, or null when no range was set. */
	public double[] getRange()
	{
		double[] range = mRange;
		return range == null ? null : range.clone();
	}

	public void setShowGrid(boolean showGrid)
	{
		mShowGrid = showGrid;
	}

	public boolean isShowGrid()
	{
		return mShowGrid;
	}

	/** When set, the legend gets room of its own below the x axis title instead of sharing the bottom margin. */
	public void setFitLegend(boolean fit)
	{
		mFitLegend = fit;
	}

	public boolean isFitLegend()
	{
		return mFitLegend;
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY)
	{
		mPanXEnabled = enabledX;
		mPanYEnabled = enabledY;
	}

	public void setZoomButtonsVisible(boolean visible)
	{
		mZoomButtonsVisible = visible;
	}
}
