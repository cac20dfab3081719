// Stand-in for the MPAndroidChart library (not served): the data of a LineChart, its data sets in
// drawing order, their joint bounds and whether the value texts are drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData
{
	private final List<ILineDataSet> mDataSets;
	private boolean mDrawValues = true;
	private float mXMin, mXMax, mYMin, mYMax;
	private int mEntryCount;

	public LineData(ILineDataSet... dataSets)
	{
		this(Arrays.asList(dataSets));
	}

	public LineData(List<ILineDataSet> dataSets)
	{
		mDataSets = new ArrayList<ILineDataSet>(dataSets);
		calcMinMax();
	}

	/**
	 * Whether the y value of each entry is written over it.
	 */
	public void setDrawValues(boolean enabled)
	{
		mDrawValues = enabled;
	}

	/**
	 * Takes in changes of the data sets' entries (recomputes all bounds).
	 */
	public void notifyDataChanged()
	{
		for (ILineDataSet set : mDataSets)
			set.calcMinMax();
		calcMinMax();
	}

	public int getDataSetCount()
	{
		return mDataSets.size();
	}

	/**
	 * null when there is no data set at index.
	 */
	public ILineDataSet getDataSetByIndex(int index)
	{
		if (index < 0 || index >= mDataSets.size())
			return null;
		return mDataSets.get(index);
	}

	public boolean isDrawValuesEnabled()
	{
		return mDrawValues;
	}

	public int getEntryCount()
	{
		return mEntryCount;
	}

	public float getXMin()
	{
		return mXMin;
	}

	public float getXMax()
	{
		return mXMax;
	}

	public float getYMin()
	{
		return mYMin;
	}

	public float getYMax()
	{
		return mYMax;
	}

	private void calcMinMax()
	{
		mXMin = Float.MAX_VALUE;
		mXMax = -Float.MAX_VALUE;
		mYMin = Float.MAX_VALUE;
		mYMax = -Float.MAX_VALUE;
		mEntryCount = 0;
		for (ILineDataSet set : mDataSets)
		{
			if (set.getEntryCount() == 0)
				continue;
			mEntryCount += set.getEntryCount();
			mXMin = Math.min(mXMin, set.getXMin());
			mXMax = Math.max(mXMax, set.getXMax());
			mYMin = Math.min(mYMin, set.getYMin());
			mYMax = Math.max(mYMax, set.getYMax());
		}
	}
}
