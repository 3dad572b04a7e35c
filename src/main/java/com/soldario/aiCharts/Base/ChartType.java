package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.soldario.aiCharts.Enums.CoordinateSystem;

import java.util.List;

/**
 * Base of every chart type: draws a series through ChartRenderArgs and tells the engine how the
 * type uses the area (Y range, stacking, side-by-side slots, rotation, coordinate system).
 */
public abstract class ChartType {
	/** Series of a stacked type stack together only when their stack groups are equal. */
	protected static final ChartCustomAttribute<String> INTERNAL_STACK_GROUP = ChartCustomAttribute.register(
			"StackGroup", ChartType.class, String.class, null); //$NON-NLS-1$

	private static final ChartPointDeclaration.Usage[] Y_USAGE = { ChartPointDeclaration.Usage.YValue };

	/** Paint the legend icon is drawn with. */
	protected final Paint m_iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Draws args.Series into args.Bounds. */
	public abstract void draw(ChartRenderArgs args);

	/**
	 * Where the value label of a point goes: by default at the point's value (in the middle of the
	 * series' slot for side-by-side types).
	 */
	protected void getMarkerPoint(ChartRenderArgs args, ChartPoint point, int valueIndex, PointF output) {
		final double x = isSideBySide() ? point.getX() + args.getSideBySideOffset().center() : point.getX();
		args.getPoint(x, point.getY(valueIndex), output);
	}

	/** The Y values a point needs, in Y index order. */
	public ChartPointDeclaration.Usage[] getRequiredUsages() {
		return Y_USAGE;
	}

	/** The coordinate system the type draws in. */
	public CoordinateSystem getRequiredCoordinateSystem() {
		return CoordinateSystem.Cartesian;
	}

	/**
	 * The Y range the series needs: 0 to 100 for 100% types, the range of the stacked totals for
	 * stacked types, else the range of its Y values (with the origin for origin dependent types).
	 * NaN bounds mean there is no data.
	 */
	public DoubleRange getYRange(ChartSeries series) {
		if (isStacked100())
			return new DoubleRange(0.0, 100.0);

		final int index = series.getPointDeclaration().YValueIndex;
		if (!isStacked())
			return computeYRange(this, series, index, index);

		double min = Double.NaN, max = Double.NaN;
		for (ChartPoint point : series.getPointsCache()) {
			final double low = stackedValue(series, point, index, false);
			final double high = stackedValue(series, point, index, true);
			min = minOf(min, Math.min(low, high));
			max = maxOf(max, Math.max(low, high));
		}
		if (!Double.isNaN(min)) {
			min = Math.min(min, 0);
			max = Math.max(max, 0);
		}
		return new DoubleRange(min, max);
	}

	/**
	 * Range of the Y values at two indexes over the series' points, with 0 added for origin dependent
	 * types. NaN bounds mean there is no value.
	 */
	protected static DoubleRange computeYRange(ChartType type, ChartSeries series, int index1, int index2) {
		double min = Double.NaN, max = Double.NaN;
		for (ChartPoint point : series.getPointsCache()) {
			final double a = point.getY(index1), b = point.getY(index2);
			min = minOf(minOf(min, a), b);
			max = maxOf(maxOf(max, a), b);
		}
		if (type.isOriginDependent() && !Double.isNaN(min)) {
			min = Math.min(min, 0);
			max = Math.max(max, 0);
		}
		return new DoubleRange(min, max);
	}

	private static double minOf(double current, double value) {
		return Double.isNaN(value) ? current : (Double.isNaN(current) ? value : Math.min(current, value));
	}

	private static double maxOf(double current, double value) {
		return Double.isNaN(value) ? current : (Double.isNaN(current) ? value : Math.max(current, value));
	}

	/** Series of the type share each X: every series gets its own slot beside the others. */
	public boolean isSideBySide() {
		return false;
	}

	/** Series of the type stack on each other. */
	public boolean isStacked() {
		return false;
	}

	/** Stacked values are shown as percentages of each X total. */
	public boolean isStacked100() {
		return false;
	}

	/** X runs vertically and Y horizontally (bars). */
	public boolean isRotated() {
		return false;
	}

	/** Shapes start at the Y origin, so the Y range includes it. */
	public boolean isOriginDependent() {
		return false;
	}

	/** Draws the type's legend icon in the bounds; a filled box by default. */
	protected void drawIcon(Canvas canvas, Rect bounds, ChartPointAttributes attributes) {
		drawIconInternal(canvas, bounds, attributes, this.m_iconPaint, true);
	}

	/**
	 * Draws a legend icon in the element's colour.
	 *
	 * @param filled true fills the bounds, false draws a line across their middle.
	 */
	protected static void drawIconInternal(Canvas canvas, Rect bounds, ChartPointAttributes attributes, Paint paint,
			boolean filled) {
		paint.setColor(attributes.getColor());
		if (filled) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(bounds, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(Math.max(2f, Math.min(attributes.getLineWidth(), bounds.height() / 2f)));
			canvas.drawLine(bounds.left, bounds.exactCenterY(), bounds.right, bounds.exactCenterY(), paint);
		}
	}

	/**
	 * First index in [from, to] of the X-sorted list whose X is not below min; to if none is.
	 * An empty range (from > to) returns from.
	 */
	protected static int getVisibleFrom(List<ChartPoint> list, double min, double max, int from, int to) {
		for (int i = from; i <= to; i++) {
			if (list.get(i).getX() >= min)
				return i;
		}
		return Math.max(from, to);
	}

	/**
	 * Last index in [from, to] of the X-sorted list whose X is not above max; from if none is.
	 * An empty range (from > to) returns to.
	 */
	protected static int getVisibleTo(List<ChartPoint> list, double min, double max, int from, int to) {
		for (int i = to; i >= from; i--) {
			if (list.get(i).getX() <= max)
				return i;
		}
		return Math.min(from, to);
	}

	/**
	 * The bottom (top false) or top (top true) of a point's slice in its stack. Series of the same
	 * type, area and stack group stack in chart order at equal X: positive values upward from 0,
	 * negative values downward. For 100% types the result is a percentage of the sum of the absolute
	 * values at that X.
	 */
	static double stackedValue(ChartSeries series, ChartPoint point, int index, boolean top) {
		final ChartType type = series.getType();
		final String group = series.getAttribute(INTERNAL_STACK_GROUP);
		final ChartEngine chart = series.getChart();
		final ChartArea area = series.getArea();
		final double x = point.getX();
		final double value = Double.isNaN(point.getY(index)) ? 0 : point.getY(index);

		double base = 0, total = Math.abs(value);
		boolean reached = false;
		final List<ChartSeries> all = (chart != null) ? chart.getSeries() : null;
		if (all != null) {
			for (ChartSeries other : all) {
				if (other == series) {
					reached = true;
					continue;
				}
				if ((other.getType() != type) || (other.getArea() != area)
						|| !MathUtils.areEqual(group, other.getAttribute(INTERNAL_STACK_GROUP)))
					continue;
				final ChartPoint p = other.findPoint(x);
				if (p == null)
					continue;
				final double v = Double.isNaN(p.getY(index)) ? 0 : p.getY(index);
				total += Math.abs(v);
				if (!reached && ((v >= 0) == (value >= 0))) {
					base += v;
				}
			}
		}

		final double result = top ? base + value : base;
		if (type.isStacked100())
			return (total == 0) ? 0 : result * 100 / total;
		return result;
	}
}
