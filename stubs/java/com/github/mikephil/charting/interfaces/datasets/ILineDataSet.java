// Stand-in for the MPAndroidChart library (not served): what a LineChart reads from a data set to
// draw it (LineDataSet is the one implementation): its entries and bounds, the curve, line, fill,
// circle and value-text settings. Sizes are in dp (text in sp).
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet
{
	String getLabel();

	int getEntryCount();

	Entry getEntryForIndex(int index);

	/** Recomputes the bounds below from the entries. */
	void calcMinMax();

	float getXMin();

	float getXMax();

	float getYMin();

	float getYMax();

	LineDataSet.Mode getMode();

	float getCubicIntensity();

	int getColor();

	float getLineWidth();

	/** {line length, space length, phase} of a dashed line, null for a solid one. */
	float[] getDashedLine();

	boolean isDrawCirclesEnabled();

	int getCircleColor();

	float getCircleRadius();

	boolean isDrawCircleHoleEnabled();

	float getValueTextSize();

	boolean isDrawFilledEnabled();

	int getFillColor();

	int getFillAlpha();

	/** Drawn clipped to the filled area instead of the fill colour; null for none. */
	Drawable getFillDrawable();
}
