// Stand-in for the AChartEngine library (not served): a View that draws a line chart of an
// XYMultipleSeriesDataset on its Canvas with the colours, margins, range, titles, grid and legend of its
// XYMultipleSeriesRenderer; each series is drawn as a smoothed curve in its XYSeriesRenderer's colour and width.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View
{
	private static final int GRID_STEPS = 5;
	private static final float LABEL_TEXT_SIZE = 10f;
	private static final int GAP = 4;

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final float mSmoothness;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mBounds = new Rect();

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float smoothness)
	{
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mSmoothness = smoothness;
	}

	/** Draws the chart again with the current data; may be called from any thread. */
	public void repaint()
	{
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if(width <= 0 || height <= 0)
			return;

		XYSeries[] series = mDataset.getSeries();
		XYSeriesRenderer[] renderers = mRenderer.getSeriesRenderers();
		// Only as many series as there are renderers, and the reverse, are drawn here, and the
		// rest are left out; AChartEngine's ChartFactory instead throws IllegalArgumentException
		// when it makes a view for a dataset and renderer with different series counts.
		int count = Math.min(series.length, renderers.length);
		double[][][] points = new double[count][][];
		for(int i = 0; i < count; i++)
			points[i] = series[i].getPoints();
		double[] range = visibleRange(points);

		// Room for the titles, the axis labels and the legend, at least the renderer's margins.
		int[] margins = mRenderer.getMargins();
		float titleSize = mRenderer.getChartTitleTextSize();
		float axisTitleSize = mRenderer.getAxisTitleTextSize();
		mPaint.setTextSize(LABEL_TEXT_SIZE);
		float labelWidth = mPaint.measureText(label(range[3])) + GAP;
		float legendHeight = count > 0 ? Math.max(LABEL_TEXT_SIZE, axisTitleSize) + GAP : 0;
		float top = Math.max(margins[0], hasText(mRenderer.getChartTitle()) ? titleSize + 2 * GAP : GAP);
		float left = Math.max(margins[1], labelWidth + (hasText(mRenderer.getYTitle()) ? axisTitleSize + 2 * GAP : GAP));
		float bottom = LABEL_TEXT_SIZE + 2 * GAP + (hasText(mRenderer.getXTitle()) ? axisTitleSize + GAP : 0);
		bottom = mRenderer.isFitLegend() ? Math.max(margins[2], bottom) + legendHeight : Math.max(margins[2], bottom + legendHeight);
		float right = Math.max(margins[3], GAP);
		float plotLeft = left, plotTop = top, plotRight = width - right, plotBottom = height - bottom;
		if(plotRight <= plotLeft || plotBottom <= plotTop)
			return;

		// Margins, then grid, axes and labels.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mRenderer.getMarginsColor());
		canvas.drawRect(0, 0, width, plotTop, mPaint);
		canvas.drawRect(0, plotBottom, width, height, mPaint);
		canvas.drawRect(0, plotTop, plotLeft, plotBottom, mPaint);
		canvas.drawRect(plotRight, plotTop, width, plotBottom, mPaint);

		mPaint.setStrokeWidth(1f);
		for(int i = 0; i <= GRID_STEPS; i++)
		{
			float x = plotLeft + (plotRight - plotLeft) * i / GRID_STEPS;
			float y = plotBottom - (plotBottom - plotTop) * i / GRID_STEPS;
			if(mRenderer.isShowGrid())
			{
				mPaint.setColor(mRenderer.getGridColor());
				canvas.drawLine(x, plotTop, x, plotBottom, mPaint);
				canvas.drawLine(plotLeft, y, plotRight, y, mPaint);
			}
			mPaint.setColor(mRenderer.getAxesColor());
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(LABEL_TEXT_SIZE);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(label(range[0] + (range[1] - range[0]) * i / GRID_STEPS), x, plotBottom + GAP + LABEL_TEXT_SIZE, mPaint);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(label(range[2] + (range[3] - range[2]) * i / GRID_STEPS), plotLeft - GAP, y + LABEL_TEXT_SIZE / 3, mPaint);
		}
		mPaint.setColor(mRenderer.getAxesColor());
		canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, mPaint);
		canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottom, mPaint);

		// Titles.
		mPaint.setTextAlign(Paint.Align.CENTER);
		if(hasText(mRenderer.getChartTitle()))
		{
			mPaint.setTextSize(titleSize);
			canvas.drawText(mRenderer.getChartTitle(), width / 2f, GAP + titleSize, mPaint);
		}
		mPaint.setTextSize(axisTitleSize);
		if(hasText(mRenderer.getXTitle()))
			canvas.drawText(mRenderer.getXTitle(), (plotLeft + plotRight) / 2, plotBottom + 2 * GAP + LABEL_TEXT_SIZE + axisTitleSize, mPaint);
		if(hasText(mRenderer.getYTitle()))
		{
			canvas.save();
			canvas.rotate(-90, GAP + axisTitleSize, (plotTop + plotBottom) / 2);
			canvas.drawText(mRenderer.getYTitle(), GAP + axisTitleSize, (plotTop + plotBottom) / 2, mPaint);
			canvas.restore();
		}

		// The series, clipped to the plot area.
		canvas.save();
		canvas.clipRect(plotLeft, plotTop, plotRight, plotBottom);
		for(int i = 0; i < count; i++)
			drawSeries(canvas, points[i], renderers[i], range, plotLeft, plotTop, plotRight, plotBottom);
		canvas.restore();

		// Legend: a short line in the series colour and the series title, one after another.
		float legendX = plotLeft;
		float legendY = height - GAP - (legendHeight - GAP) / 2;
		mPaint.setTextSize(Math.max(LABEL_TEXT_SIZE, axisTitleSize));
		mPaint.setTextAlign(Paint.Align.LEFT);
		for(int i = 0; i < count; i++)
		{
			String title = series[i].getTitle() == null ? "" : series[i].getTitle();
			mPaint.setColor(renderers[i].getColor());
			mPaint.setStrokeWidth(renderers[i].getLineWidth());
			canvas.drawLine(legendX, legendY, legendX + 20, legendY, mPaint);
			mPaint.setStrokeWidth(1f);
			mPaint.getTextBounds(title, 0, title.length(), mBounds);
			canvas.drawText(title, legendX + 20 + GAP, legendY + mBounds.height() / 2f, mPaint);
			legendX += 20 + 2 * GAP + mPaint.measureText(title) + 3 * GAP;
		}
	}

	/** The renderer's range, or the data's own bounds for a range that was never set. */
	private double[] visibleRange(double[][][] points)
	{
		double[] range = mRenderer.getRange();
		// The renderer's range is used only as a whole, and only when its maximum is above its
		// minimum on both axes; otherwise all four bounds come from the data. AChartEngine takes
		// each axis bound on its own and fills in only the unset ones from the series.
		if(range != null && range.length >= 4 && range[1] > range[0] && range[3] > range[2])
			return range;
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for(double[][] series : points)
			for(double[] p : series)
			{
				minX = Math.min(minX, p[0]);
				maxX = Math.max(maxX, p[0]);
				minY = Math.min(minY, p[1]);
				maxY = Math.max(maxY, p[1]);
			}
		if(minX > maxX)
			return new double[]{0, 1, 0, 1};
		return new double[]{minX, maxX > minX ? maxX : minX + 1, minY, maxY > minY ? maxY : minY + 1};
	}

	private void drawSeries(Canvas canvas, double[][] points, XYSeriesRenderer renderer, double[] range,
			float plotLeft, float plotTop, float plotRight, float plotBottom)
	{
		int n = points.length;
		if(n == 0)
			return;
		float[] xs = new float[n];
		float[] ys = new float[n];
		for(int i = 0; i < n; i++)
		{
			xs[i] = (float)(plotLeft + (points[i][0] - range[0]) * (plotRight - plotLeft) / (range[1] - range[0]));
			ys[i] = (float)(plotBottom - (points[i][1] - range[2]) * (plotBottom - plotTop) / (range[3] - range[2]));
		}

		// A cubic curve from point to point; its control points follow the direction from the previous to
		// the next point, scaled by the smoothness.
		Path path = new Path();
		path.moveTo(xs[0], ys[0]);
		for(int i = 0; i < n - 1; i++)
		{
			int prev = Math.max(i - 1, 0);
			int next = Math.min(i + 2, n - 1);
			float c1x = xs[i] + (xs[i + 1] - xs[prev]) * mSmoothness;
			float c1y = ys[i] + (ys[i + 1] - ys[prev]) * mSmoothness;
			float c2x = xs[i + 1] - (xs[next] - xs[i]) * mSmoothness;
			float c2y = ys[i + 1] - (ys[next] - ys[i]) * mSmoothness;
			path.cubicTo(c1x, c1y, c2x, c2y, xs[i + 1], ys[i + 1]);
		}
		mPaint.setColor(renderer.getColor());
		mPaint.setStrokeWidth(renderer.getLineWidth());
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(1f);

		if(renderer.isDisplayChartValues())
		{
			mPaint.setTextSize(LABEL_TEXT_SIZE);
			mPaint.setTextAlign(Paint.Align.CENTER);
			for(int i = 0; i < n; i++)
			{
				canvas.drawCircle(xs[i], ys[i], mRenderer.getPointSize(), mPaint);
				canvas.drawText(label(points[i][1]), xs[i], ys[i] - mRenderer.getPointSize() - GAP, mPaint);
			}
		}
	}

	private static boolean hasText(String s)
	{
		return s != null && s.length() > 0;
	}

	/** A whole number without decimals, anything else with one. */
	private static String label(double value)
	{
		if(value == Math.rint(value) && Math.abs(value) < 1e15)
			return Long.toString((long)value);
		// A fraction is rounded to one decimal here, while AChartEngine's axis labels print the
		// whole double when no number format is set.
		return String.format(java.util.Locale.US, "%.1f", value);
	}
}
