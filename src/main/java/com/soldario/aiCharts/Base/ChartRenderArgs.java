package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.List;

/**
 * What a chart type needs to draw one series: the series, its axes and bounds, the canvas, the
 * value-to-pixel mapping, its side-by-side slot, stacking, and the hit regions it records.
 */
public final class ChartRenderArgs {
	public final ChartSeries Series;
	public final ChartAxis ActualXAxis;
	public final ChartAxis ActualYAxis;
	/** The area's series bounds. */
	public final Rect Bounds;
	/** True when hit testing is on, so types record what they draw with addRegion. */
	public final boolean IsRegionEnabled;

	private final Canvas canvas;
	private final ChartEngine chart;
	private final ChartTransform transform;
	private final DoubleRange sideBySideOffset;

	ChartRenderArgs(ChartEngine chart, Canvas canvas, ChartSeries series, ChartArea area) {
		this.chart = chart;
		this.canvas = canvas;
		this.Series = series;
		this.ActualXAxis = area.getDefaultXAxis();
		this.ActualYAxis = area.getDefaultYAxis();
		this.Bounds = area.getSeriesBounds();
		this.IsRegionEnabled = chart.isHitTestEnabled();
		this.transform = ChartTransform.create(area);
		this.sideBySideOffset = area.getSideBySideOffset(series);
	}

	/** The canvas to draw on. */
	public Canvas getCanvas() {
		return this.canvas;
	}

	/** The chart's series style. */
	public ChartSeriesStyle getSeriesStyle() {
		return this.chart.getSeriesStyle();
	}

	/**
	 * X offsets of the series' slot around each point's X: the series of side-by-side types in an
	 * area split 80% of the smallest X step between them (stacked ones by stack group); other series
	 * get (0, 0).
	 */
	public DoubleRange getSideBySideOffset() {
		return this.sideBySideOffset;
	}

	/** Pixel position of a value pair. */
	public void getPoint(double x, double y, PointF output) {
		this.transform.getPoint(x, y, output);
	}

	/** Pixel position of a value pair, as a new point. */
	public PointF getPoint(double x, double y) {
		final PointF result = new PointF();
		this.transform.getPoint(x, y, result);
		return result;
	}

	/**
	 * Pixel rectangle between two value pairs; left/top come from the first pair, so the result may
	 * be unsorted.
	 */
	public void getRect(double x1, double y1, double x2, double y2, RectF output) {
		final PointF p1 = new PointF(), p2 = new PointF();
		this.transform.getPoint(x1, y1, p1);
		this.transform.getPoint(x2, y2, p2);
		output.set(p1.x, p1.y, p2.x, p2.y);
	}

	/** True when the rectangle touches the series bounds. */
	public boolean isVisible(float left, float top, float right, float bottom) {
		return (left <= this.Bounds.right) && (right >= this.Bounds.left) && (top <= this.Bounds.bottom)
				&& (bottom >= this.Bounds.top);
	}

	/** Records a rectangle as the hit region of an element (a point or the series). */
	public void addRegion(RectF rect, Object element) {
		final RectF sorted = new RectF(rect);
		sorted.sort();
		final Rect r = new Rect();
		sorted.roundOut(r);
		this.chart.addRegion(new Region(r), element);
	}

	/** Records a path, cut to the clip rectangle, as the hit region of an element. */
	public void addRegion(Path path, Rect clip, Object element) {
		final Region region = new Region();
		region.setPath(path, new Region(clip));
		this.chart.addRegion(region, element);
	}

	/**
	 * The bottom (top false) or top (top true) of the point's slice in its stack, in Y values
	 * (percentages for 100% types).
	 */
	public double getStackedValue(ChartPoint point, int index, boolean top) {
		return ChartType.stackedValue(this.Series, point, index, top);
	}

	/** The series' points in the visible X range, sorted by X. */
	List<ChartPoint> getVisiblePoints() {
		final List<ChartPoint> list = this.Series.getPointsCache();
		final ChartAxisScale scale = this.ActualXAxis.getScale();
		final int to = list.size() - 1;
		final int from = ChartType.getVisibleFrom(list, scale.getVisibleMinimum(), scale.getVisibleMaximum(), 0, to);
		return list.subList(from, ChartType.getVisibleTo(list, scale.getVisibleMinimum(), scale.getVisibleMaximum(), from, to) + 1);
	}
}
