// Stand-in for the MPAndroidChart library (not served): one labelled line of a LineChart, its
// entries and how it is drawn: straight, cubic or horizontal Bezier curve, colour, width, dashes,
// fill (colour with alpha, or a drawable), circles at the entries and the size of the value texts.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet
{
	/**
	 * LINEAR joins the entries with straight lines; CUBIC_BEZIER draws a smooth curve through them
	 * (bent by the cubic intensity); HORIZONTAL_BEZIER a curve that is level at each entry.
	 */
	public enum Mode
	{
		LINEAR, CUBIC_BEZIER, HORIZONTAL_BEZIER
	}

	private static final int DEFAULT_COLOR = Color.rgb(66, 133, 200);

	private List<Entry> mValues;
	private final String mLabel;
	private float mXMin, mXMax, mYMin, mYMax;

	private Mode mMode = Mode.LINEAR;
	private float mCubicIntensity = 0.2f;
	private int mColor = DEFAULT_COLOR;
	private float mLineWidth = 1f;
	private float[] mDashedLine = null;
	private float[] mDashedHighlightLine = null;
	private boolean mDrawCircles = true;
	private int mCircleColor = DEFAULT_COLOR;
	private float mCircleRadius = 4f;
	private boolean mDrawCircleHole = true;
	private float mValueTextSize = 9f;
	private boolean mDrawFilled = false;
	private Integer mFillColor = null;
	private int mFillAlpha = 85;
	private Drawable mFillDrawable = null;

	public LineDataSet(List<Entry> values, String label)
	{
		mValues = (values != null) ? values : new ArrayList<Entry>();
		mLabel = label;
		calcMinMax();
	}

	public void setValues(List<Entry> values)
	{
		mValues = (values != null) ? values : new ArrayList<Entry>();
		calcMinMax();
	}

	@Override
	public void calcMinMax()
	{
		mXMin = Float.MAX_VALUE;
		mXMax = -Float.MAX_VALUE;
		mYMin = Float.MAX_VALUE;
		mYMax = -Float.MAX_VALUE;
		for (Entry e : mValues)
		{
			mXMin = Math.min(mXMin, e.getX());
			mXMax = Math.max(mXMax, e.getX());
			mYMin = Math.min(mYMin, e.getY());
			mYMax = Math.max(mYMax, e.getY());
		}
	}

	public void setMode(Mode mode)
	{
		mMode = mode;
	}

	/**
	 * How far a CUBIC_BEZIER curve bends, 0.05..1.
	 */
	public void setCubicIntensity(float intensity)
	{
		mCubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
	}

	public void setColor(int color)
	{
		mColor = color;
	}

	/**
	 * Width in dp.
	 */
	public void setLineWidth(float width)
	{
		mLineWidth = width;
	}

	/**
	 * Dashes of lineLength dp with gaps of spaceLength dp, starting phase dp into the pattern.
	 */
	public void enableDashedLine(float lineLength, float spaceLength, float phase)
	{
		mDashedLine = new float[] { lineLength, spaceLength, phase };
	}

	/**
	 * Kept for the highlight line; this stand-in draws no touch highlight.
	 */
	public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase)
	{
		mDashedHighlightLine = new float[] { lineLength, spaceLength, phase };
	}

	public void setDrawCircles(boolean enabled)
	{
		mDrawCircles = enabled;
	}

	public void setCircleColor(int color)
	{
		mCircleColor = color;
	}

	/**
	 * Radius in dp.
	 */
	public void setCircleRadius(float radius)
	{
		mCircleRadius = radius;
	}

	public void setDrawCircleHole(boolean enabled)
	{
		mDrawCircleHole = enabled;
	}

	/**
	 * Size in sp of the value texts over the entries.
	 */
	public void setValueTextSize(float size)
	{
		mValueTextSize = size;
	}

	/**
	 * Fills the area between the line and the bottom of the axis range.
	 */
	public void setDrawFilled(boolean filled)
	{
		mDrawFilled = filled;
	}

	public void setFillColor(int color)
	{
		mFillColor = color;
		mFillDrawable = null;
	}

	/**
	 * Alpha 0..255 of the fill colour.
	 */
	public void setFillAlpha(int alpha)
	{
		mFillAlpha = alpha;
	}

	public void setFillDrawable(Drawable drawable)
	{
		mFillDrawable = drawable;
	}

	@Override
	public String getLabel()
	{
		return mLabel;
	}

	@Override
	public int getEntryCount()
	{
		return mValues.size();
	}

	@Override
	public Entry getEntryForIndex(int index)
	{
		return mValues.get(index);
	}

	@Override
	public float getXMin()
	{
		return mXMin;
	}

	@Override
	public float getXMax()
	{
		return mXMax;
	}

	@Override
	public float getYMin()
	{
		return mYMin;
	}

	@Override
	public float getYMax()
	{
		return mYMax;
	}

	@Override
	public Mode getMode()
	{
		return mMode;
	}

	@Override
	public float getCubicIntensity()
	{
		return mCubicIntensity;
	}

	@Override
	public int getColor()
	{
		return mColor;
	}

	@Override
	public float getLineWidth()
	{
		return mLineWidth;
	}

	@Override
	public float[] getDashedLine()
	{
		return mDashedLine;
	}

	@Override
	public boolean isDrawCirclesEnabled()
	{
		return mDrawCircles;
	}

	@Override
	public int getCircleColor()
	{
		return mCircleColor;
	}

	@Override
	public float getCircleRadius()
	{
		return mCircleRadius;
	}

	@Override
	public boolean isDrawCircleHoleEnabled()
	{
		return mDrawCircleHole;
	}

	@Override
	public float getValueTextSize()
	{
		return mValueTextSize;
	}

	@Override
	public boolean isDrawFilledEnabled()
	{
		return mDrawFilled;
	}

	/**
	 * The line colour until a fill colour is set.
	 */
	@Override
	public int getFillColor()
	{
		return (mFillColor != null) ? mFillColor : mColor;
	}

	@Override
	public int getFillAlpha()
	{
		return mFillAlpha;
	}

	@Override
	public Drawable getFillDrawable()
	{
		return mFillDrawable;
	}
}
