// Stand-in for the MPAndroidChart library (not served): a View that draws a LineData on its Canvas:
// each data set as a straight or Bezier line in its colour, width and dashes, optionally filled and
// with circles and value texts at its entries; a left y axis (whose range the lines follow), a right
// one and an x axis, with labels, grid lines and the ranges set on them (else the data's); a legend
// of the data set labels, a description and, without data, the no-data texts. setScaleMinima zooms
// in; a drag pans the zoomed view, a pinch zooms along the axes whose scaling is enabled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends View, unlike the library's LineChart, whose base Chart class is a ViewGroup.
 */
public class LineChart extends View
{
	private static final int LABEL_COUNT = 6;
	private static final float AXIS_TEXT_SP = 10f;
	private static final float LEGEND_TEXT_SP = 11f;
	private static final float INFO_TEXT_SP = 12f;
	private static final float GAP_DP = 4f;
	private static final float LEGEND_BOX_DP = 8f;
	private static final int AXIS_COLOR = Color.GRAY;
	private static final int GRID_COLOR = Color.LTGRAY;
	private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);
	private static final int TEXT_COLOR = Color.DKGRAY;

	private LineData mData = null;
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private final Legend mLegend = new Legend();

	private String mDescription = "";
	/**
	 * The default text here is "No data to show", while the library's default reads "No chart data
	 * available."
	 */
	private String mNoDataText = "No data to show";
	private String mNoDataTextDescription = null;
	private boolean mDrawGridBackground = false;
	private float mExtraBottomOffset = 0f;

	// zoom (1 = whole range) and pan (start of the visible part as a fraction of the range)
	private float mScaleMinX = 1f, mScaleMinY = 1f;
	private float mScaleX = 1f, mScaleY = 1f;
	private float mPanX = 0f, mPanY = 0f;
	private boolean mScaleXEnabled = true, mScaleYEnabled = true;
	private float mLastTouchX, mLastTouchY;
	private final ScaleGestureDetector mScaleDetector;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mContent = new RectF();

	public LineChart(Context context)
	{
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				float fx = detector.getPreviousSpanX() > 0 ? detector.getCurrentSpanX() / detector.getPreviousSpanX() : 1f;
				float fy = detector.getPreviousSpanY() > 0 ? detector.getCurrentSpanY() / detector.getPreviousSpanY() : 1f;
				if (mScaleXEnabled)
					mScaleX = Math.max(mScaleMinX, mScaleX * fx);
				if (mScaleYEnabled)
					mScaleY = Math.max(mScaleMinY, mScaleY * fy);
				clampPan();
				invalidate();
				return true;
			}
		});
	}

	public void setData(LineData data)
	{
		mData = data;
		notifyDataSetChanged();
	}

	public LineData getData()
	{
		return mData;
	}

	/**
	 * Removes the data; the chart shows the no-data text.
	 */
	public void clear()
	{
		mData = null;
		invalidate();
	}

	/**
	 * Takes in changed data (after LineData.notifyDataChanged) and redraws.
	 */
	public void notifyDataSetChanged()
	{
		// This only redraws. The library recomputes axis ranges, legend and offsets at this point,
		// whereas this stub works them all out anew in every onDraw.
		invalidate();
	}

	public void setDescription(String description)
	{
		mDescription = description;
		invalidate();
	}

	public void setNoDataText(String text)
	{
		mNoDataText = text;
		invalidate();
	}

	/**
	 * A second line under the no-data text.
	 */
	public void setNoDataTextDescription(String text)
	{
		mNoDataTextDescription = text;
		invalidate();
	}

	/**
	 * Paints the plot area light grey.
	 */
	public void setDrawGridBackground(boolean enabled)
	{
		mDrawGridBackground = enabled;
		invalidate();
	}

	/**
	 * Extra room in dp under the legend.
	 */
	public void setExtraBottomOffset(float offset)
	{
		mExtraBottomOffset = offset;
		invalidate();
	}

	/**
	 * The least zoom on each axis (2 shows half the range); the chart is zoomed in to it at once.
	 */
	public void setScaleMinima(float scaleX, float scaleY)
	{
		mScaleMinX = Math.max(1f, scaleX);
		mScaleMinY = Math.max(1f, scaleY);
		mScaleX = Math.max(mScaleX, mScaleMinX);
		mScaleY = Math.max(mScaleY, mScaleMinY);
		clampPan();
		invalidate();
	}

	public void setScaleXEnabled(boolean enabled)
	{
		mScaleXEnabled = enabled;
	}

	public void setScaleYEnabled(boolean enabled)
	{
		mScaleYEnabled = enabled;
	}

	public XAxis getXAxis()
	{
		return mXAxis;
	}

	public YAxis getAxisLeft()
	{
		return mAxisLeft;
	}

	public YAxis getAxisRight()
	{
		return mAxisRight;
	}

	public Legend getLegend()
	{
		return mLegend;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only a one-finger drag and a pinch are handled. Unlike the library, a tap highlights no
		// value, a double tap does not zoom, and a drag does not glide on after release.
		if (mData == null)
			return super.onTouchEvent(event);
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mLastTouchX = event.getX();
				mLastTouchY = event.getY();
				if ((mScaleX > 1f || mScaleY > 1f) && getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress() && mContent.width() > 0 && mContent.height() > 0)
				{
					// dragging right shows what lies to the left
					mPanX -= (event.getX() - mLastTouchX) / mContent.width() / mScaleX;
					mPanY += (event.getY() - mLastTouchY) / mContent.height() / mScaleY;
					clampPan();
					invalidate();
				}
				mLastTouchX = event.getX();
				mLastTouchY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(false);
				return true;
		}
		return true;
	}

	private void clampPan()
	{
		mPanX = Math.max(0f, Math.min(mPanX, 1f - 1f / mScaleX));
		mPanY = Math.max(0f, Math.min(mPanY, 1f - 1f / mScaleY));
	}

	private float dp(float value)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private float sp(float value)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mData == null || mData.getEntryCount() == 0)
		{
			drawNoData(canvas);
			return;
		}

		float gap = dp(GAP_DP);

		// ranges: the axis's own, else the data's
		float[] xRange = range(mXAxis.getAxisMinValue(), mXAxis.getAxisMaxValue(), mData.getXMin(), mData.getXMax(), false);
		float[] leftRange = yRange(mAxisLeft);
		// a right axis without bounds of its own shows the left one's range, which the lines follow
		float[] rightRange = yRange(mAxisRight);
		if (Float.isNaN(mAxisRight.getAxisMinValue()) && Float.isNaN(mAxisRight.getAxisMaxValue()))
			rightRange = leftRange;

		float xSpan = (xRange[1] - xRange[0]) / mScaleX;
		float xStart = xRange[0] + mPanX * (xRange[1] - xRange[0]);
		float ySpan = (leftRange[1] - leftRange[0]) / mScaleY;
		float yStart = leftRange[0] + mPanY * (leftRange[1] - leftRange[0]);
		float rSpan = (rightRange[1] - rightRange[0]) / mScaleY;
		float rStart = rightRange[0] + mPanY * (rightRange[1] - rightRange[0]);

		float[] leftLabels = labels(yStart, yStart + ySpan, mAxisLeft.isGranularityEnabled());
		float[] rightLabels = labels(rStart, rStart + rSpan, mAxisRight.isGranularityEnabled());
		float[] xLabels = labels(xStart, xStart + xSpan, false);

		// room around the plot area: axis labels, legend, extra offset
		mPaint.setTextSize(sp(AXIS_TEXT_SP));
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float axisTextHeight = fm.descent - fm.ascent;
		float left = getPaddingLeft() + gap;
		float right = getWidth() - getPaddingRight() - gap;
		if (mAxisLeft.isEnabled() && mAxisLeft.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART)
			left += widestLabel(leftLabels) + gap;
		if (mAxisRight.isEnabled() && mAxisRight.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART)
			right -= widestLabel(rightLabels) + gap;
		float top = getPaddingTop() + gap + axisTextHeight / 2;
		List<List<Integer>> legendRows = legendRows(right - left);
		mPaint.setTextSize(sp(LEGEND_TEXT_SP));
		fm = mPaint.getFontMetrics();
		float legendRowHeight = Math.max(fm.descent - fm.ascent, dp(LEGEND_BOX_DP)) + gap;
		float bottom = getHeight() - getPaddingBottom() - dp(mExtraBottomOffset) - legendRows.size() * legendRowHeight
				- axisTextHeight - 2 * gap;
		if (right <= left || bottom <= top)
			return;
		mContent.set(left, top, right, bottom);

		if (mDrawGridBackground)
		{
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(GRID_BACKGROUND_COLOR);
			canvas.drawRect(mContent, mPaint);
		}

		drawGridAndLabels(canvas, xLabels, xStart, xSpan, leftLabels, yStart, ySpan, rightLabels, rStart, rSpan);

		canvas.save();
		canvas.clipRect(mContent);
		for (int i = 0; i < mData.getDataSetCount(); i++)
		{
			ILineDataSet set = mData.getDataSetByIndex(i);
			if (set.getEntryCount() > 0)
				drawDataSet(canvas, set, xStart, xSpan, yStart, ySpan);
		}
		canvas.restore();

		drawLegend(canvas, legendRows, left, bottom + axisTextHeight + 2 * gap, legendRowHeight);

		if (mDescription != null && mDescription.length() > 0)
		{
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(TEXT_COLOR);
			mPaint.setTextSize(sp(AXIS_TEXT_SP));
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, mContent.right - gap, mContent.bottom - gap, mPaint);
			mPaint.setTextAlign(Paint.Align.LEFT);
		}
	}

	private void drawNoData(Canvas canvas)
	{
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(TEXT_COLOR);
		mPaint.setTextSize(sp(INFO_TEXT_SP));
		mPaint.setTextAlign(Paint.Align.CENTER);
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		if (mNoDataText != null)
			canvas.drawText(mNoDataText, x, y, mPaint);
		if (mNoDataTextDescription != null && mNoDataTextDescription.length() > 0)
			canvas.drawText(mNoDataTextDescription, x, y + mPaint.getFontSpacing(), mPaint);
		mPaint.setTextAlign(Paint.Align.LEFT);
	}

	private float[] yRange(YAxis axis)
	{
		float dataMin = mData.getYMin();
		if (axis.isStartAtZero() && Float.isNaN(axis.getAxisMinValue()))
			dataMin = Math.min(0f, dataMin);
		return range(axis.getAxisMinValue(), axis.getAxisMaxValue(), dataMin, mData.getYMax(), true);
	}

	/**
	 * {min, max} from the set bounds, where a bound is NaN the data's; the top of a y range that
	 * follows the data gets 10 % room.
	 */
	private static float[] range(float setMin, float setMax, float dataMin, float dataMax, boolean roomOnTop)
	{
		float min = Float.isNaN(setMin) ? dataMin : setMin;
		float max = Float.isNaN(setMax) ? dataMax : setMax;
		// Room is added above the data only. The library's y axis by default also leaves 10 % of
		// the range below the lowest value.
		if (Float.isNaN(setMax) && roomOnTop)
			max += Math.abs(max - min) * 0.1f;
		// The library widens a zero range by one unit on each side. Here it widens by one unit on
		// one side only, so a single value of 5 with no bounds set gives 5 to 6.
		if (max <= min)
		{
			// a single value: one unit on either side (unless a bound was set)
			if (Float.isNaN(setMax))
				max = min + 1f;
			else
				min = max - 1f;
		}
		return new float[] { min, max };
	}

	/**
	 * Label values at a round step (1, 2 or 5 times a power of ten) inside [from, to].
	 */
	private static float[] labels(float from, float to, boolean granularity)
	{
		float raw = (to - from) / (LABEL_COUNT - 1);
		if (raw <= 0)
			return new float[] { from };
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double norm = raw / magnitude;
		double step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * magnitude;
		if (granularity && step < 1)
			step = 1;
		double first = Math.ceil(from / step) * step;
		List<Float> values = new ArrayList<Float>();
		for (double v = first; v <= to + step * 1e-3; v += step)
			values.add((float) v);
		float[] result = new float[values.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = values.get(i);
		return result;
	}

	private static String format(float value)
	{
		if (Math.abs(value - Math.round(value)) < 1e-3)
			return String.valueOf(Math.round(value));
		return String.format("%.1f", value);
	}

	private float widestLabel(float[] values)
	{
		float widest = 0;
		for (float v : values)
			widest = Math.max(widest, mPaint.measureText(format(v)));
		return widest;
	}

	private void drawGridAndLabels(Canvas canvas, float[] xLabels, float xStart, float xSpan, float[] leftLabels,
			float yStart, float ySpan, float[] rightLabels, float rStart, float rSpan)
	{
		float gap = dp(GAP_DP);
		mPaint.setTextSize(sp(AXIS_TEXT_SP));
		Paint.FontMetrics fm = mPaint.getFontMetrics();

		// x axis: vertical grid lines, labels under the plot
		for (float v : xLabels)
		{
			float x = mContent.left + (v - xStart) / xSpan * mContent.width();
			if (mXAxis.isDrawGridLinesEnabled())
			{
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(dp(0.5f));
				mPaint.setColor(GRID_COLOR);
				canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(TEXT_COLOR);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(format(v), x, mContent.bottom + gap - fm.ascent, mPaint);
		}

		drawYAxis(canvas, mAxisLeft, leftLabels, yStart, ySpan, true);
		drawYAxis(canvas, mAxisRight, rightLabels, rStart, rSpan, false);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(dp(1f));
		mPaint.setColor(AXIS_COLOR);
		canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
		mPaint.setTextAlign(Paint.Align.LEFT);
	}

	private void drawYAxis(Canvas canvas, YAxis axis, float[] values, float start, float span, boolean isLeft)
	{
		if (!axis.isEnabled())
			return;
		float gap = dp(GAP_DP);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		boolean inside = axis.getPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
		float edge = isLeft ? mContent.left : mContent.right;
		float labelX;
		if (isLeft)
		{
			mPaint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
			labelX = inside ? edge + gap : edge - gap;
		}
		else
		{
			mPaint.setTextAlign(inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
			labelX = inside ? edge - gap : edge + gap;
		}
		for (float v : values)
		{
			float y = mContent.bottom - (v - start) / span * mContent.height();
			if (axis.isDrawGridLinesEnabled())
			{
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(dp(0.5f));
				mPaint.setColor(GRID_COLOR);
				canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(axis.getTextColor());
			// centred on the line, moved by the axis's y offset
			canvas.drawText(format(v), labelX, y - (fm.ascent + fm.descent) / 2 + dp(axis.getYOffset()), mPaint);
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(dp(1f));
		mPaint.setColor(AXIS_COLOR);
		canvas.drawLine(edge, mContent.top, edge, mContent.bottom, mPaint);
	}

	private void drawDataSet(Canvas canvas, ILineDataSet set, float xStart, float xSpan, float yStart, float ySpan)
	{
		int n = set.getEntryCount();
		PointF[] p = new PointF[n];
		for (int i = 0; i < n; i++)
		{
			Entry e = set.getEntryForIndex(i);
			p[i] = new PointF(mContent.left + (e.getX() - xStart) / xSpan * mContent.width(),
					mContent.bottom - (e.getY() - yStart) / ySpan * mContent.height());
		}

		Path path = new Path();
		path.moveTo(p[0].x, p[0].y);
		for (int i = 1; i < n; i++)
		{
			PointF a = p[i - 1], b = p[i];
			switch (set.getMode())
			{
				case HORIZONTAL_BEZIER:
				{
					// level at both ends: both control points at the middle x
					float mx = (a.x + b.x) / 2;
					path.cubicTo(mx, a.y, mx, b.y, b.x, b.y);
					break;
				}
				case CUBIC_BEZIER:
				{
					// tangents from the neighbours, scaled by the intensity
					PointF before = p[Math.max(0, i - 2)], after = p[Math.min(n - 1, i + 1)];
					float k = set.getCubicIntensity();
					path.cubicTo(a.x + (b.x - before.x) * k, a.y + (b.y - before.y) * k,
							b.x - (after.x - a.x) * k, b.y - (after.y - a.y) * k, b.x, b.y);
					break;
				}
				default:
					path.lineTo(b.x, b.y);
					break;
			}
		}

		if (set.isDrawFilledEnabled() && n > 1)
		{
			Path fill = new Path(path);
			fill.lineTo(p[n - 1].x, mContent.bottom);
			fill.lineTo(p[0].x, mContent.bottom);
			fill.close();
			Drawable drawable = set.getFillDrawable();
			if (drawable != null)
			{
				canvas.save();
				canvas.clipPath(fill);
				drawable.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
				drawable.draw(canvas);
				canvas.restore();
			}
			else
			{
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getFillColor());
				mPaint.setAlpha(set.getFillAlpha());
				canvas.drawPath(fill, mPaint);
			}
		}

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(set.getColor());
		mPaint.setStrokeWidth(dp(set.getLineWidth()));
		float[] dash = set.getDashedLine();
		if (dash != null)
			mPaint.setPathEffect(new DashPathEffect(new float[] { dp(dash[0]), dp(dash[1]) }, dp(dash[2])));
		canvas.drawPath(path, mPaint);
		mPaint.setPathEffect(null);

		if (set.isDrawCirclesEnabled())
		{
			float radius = dp(set.getCircleRadius());
			mPaint.setStyle(Paint.Style.FILL);
			for (PointF point : p)
			{
				mPaint.setColor(set.getCircleColor());
				canvas.drawCircle(point.x, point.y, radius, mPaint);
				if (set.isDrawCircleHoleEnabled())
				{
					mPaint.setColor(Color.WHITE);
					canvas.drawCircle(point.x, point.y, radius / 2, mPaint);
				}
			}
		}

		// Values are drawn at every entry of every set. The library stops drawing them once the
		// visible entries exceed its maximum visible count, which defaults to 100.
		if (mData.isDrawValuesEnabled())
		{
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(TEXT_COLOR);
			mPaint.setTextSize(sp(set.getValueTextSize()));
			mPaint.setTextAlign(Paint.Align.CENTER);
			float above = (set.isDrawCirclesEnabled() ? dp(set.getCircleRadius()) : 0) + dp(GAP_DP);
			for (int i = 0; i < n; i++)
				canvas.drawText(format(set.getEntryForIndex(i).getY()), p[i].x, p[i].y - above, mPaint);
			mPaint.setTextAlign(Paint.Align.LEFT);
		}
	}

	/**
	 * The indexes of the labelled data sets, split into rows that fit the width.
	 */
	private List<List<Integer>> legendRows(float width)
	{
		List<List<Integer>> rows = new ArrayList<List<Integer>>();
		if (!mLegend.isEnabled())
			return rows;
		mPaint.setTextSize(sp(LEGEND_TEXT_SP));
		float gap = dp(GAP_DP);
		float used = 0;
		List<Integer> row = null;
		for (int i = 0; i < mData.getDataSetCount(); i++)
		{
			String label = mData.getDataSetByIndex(i).getLabel();
			if (label == null)
				continue;
			float w = dp(LEGEND_BOX_DP) + gap + mPaint.measureText(label) + 3 * gap;
			if (row == null || (used + w > width && !row.isEmpty()))
			{
				row = new ArrayList<Integer>();
				rows.add(row);
				used = 0;
			}
			row.add(i);
			used += w;
		}
		return rows;
	}

	private void drawLegend(Canvas canvas, List<List<Integer>> rows, float left, float top, float rowHeight)
	{
		float gap = dp(GAP_DP);
		float box = dp(LEGEND_BOX_DP);
		mPaint.setTextSize(sp(LEGEND_TEXT_SP));
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setStyle(Paint.Style.FILL);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float y = top;
		for (List<Integer> row : rows)
		{
			float x = left;
			float centre = y + rowHeight / 2;
			for (int i : row)
			{
				ILineDataSet set = mData.getDataSetByIndex(i);
				mPaint.setColor(set.getColor());
				canvas.drawRect(x, centre - box / 2, x + box, centre + box / 2, mPaint);
				x += box + gap;
				mPaint.setColor(TEXT_COLOR);
				canvas.drawText(set.getLabel(), x, centre - (fm.ascent + fm.descent) / 2, mPaint);
				x += mPaint.measureText(set.getLabel()) + 3 * gap;
			}
			y += rowHeight;
		}
	}
}
