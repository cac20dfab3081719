// Stand-in for the AChartEngine library (not served): makes the chart views. Only the smoothed ("cube")
// line chart is needed here.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory
{
	/**
	 * A view drawing every series of dataset as a smoothed line, with the look that renderer gives.
	 * smoothness (0 = straight segments) sets how far the curve's control points reach towards the neighbours.
	 */
	public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, float smoothness)
	{
		return new GraphicalView(context, dataset, renderer, smoothness);
	}
}
