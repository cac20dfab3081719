// Stand-in for the MPAndroidChart library (not served): the legend of a LineChart, a row of colour
// boxes with the data set labels that the chart draws under the x axis while it is enabled.
package com.github.mikephil.charting.components;

public class Legend
{
	private boolean mEnabled = true;

	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}

	public boolean isEnabled()
	{
		return mEnabled;
	}
}
