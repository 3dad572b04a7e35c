package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.soldario.aiCharts.Enums.Alignment;
import com.soldario.aiCharts.Enums.CoordinateSystem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A plotting area: its default X and Y axes, the bounds it gets from the engine and the series
 * bounds inside them, where its series draw.
 */
public class ChartArea extends ChartElement implements INameable {
	/** Share of the smallest X step that the side-by-side slots of a point fill together. */
	private static final double POINT_WIDTH_FILL = 0.8;

	private final ChartAxis xAxis;
	private final ChartAxis yAxis;
	private final Rect bounds = new Rect();
	private final Rect seriesBounds = new Rect();
	private String name;
	private ChartEngine chart;
	/** Smallest X step between points of side-by-side series; NaN when there are none. */
	private double pointWidth = Double.NaN;
	private boolean dirty = true;

	public ChartArea() {
		this.xAxis = new ChartAxis(this, true);
		this.yAxis = new ChartAxis(this, false);
	}

	/**
	 * Packs two alignments into one int: horizontal in bits 0-3, vertical in bits 4-7.
	 */
	public static int combineAlignment(Alignment horizontal, Alignment vertical) {
		return (horizontal.ordinal() & 0xF) | ((vertical.ordinal() & 0xF) << 4);
	}

	/** The horizontal half of a packed alignment. */
	public static Alignment extractHorizontal(int alignment) {
		return Alignment.values()[alignment & 0xF];
	}

	/** The vertical half of a packed alignment. */
	public static Alignment extractVertical(int alignment) {
		return Alignment.values()[(alignment >> 4) & 0xF];
	}

	@Override
	protected ChartEngine getChart() {
		return this.chart;
	}

	void setChart(ChartEngine value) {
		this.chart = value;
		this.dirty = true;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String value) {
		if (!MathUtils.areEqual(this.name, value)) {
			if (this.chart != null) {
				this.chart.getAreas().validateName(value);
			}
			this.name = value;
			if (this.chart != null) {
				this.chart.invalidate(1);
			}
		}
	}

	public ChartAxis getDefaultXAxis() {
		return this.xAxis;
	}

	public ChartAxis getDefaultYAxis() {
		return this.yAxis;
	}

	/** The whole area, axes included. */
	public Rect getBounds() {
		return this.bounds;
	}

	/** The part of the area where series draw. */
	public Rect getSeriesBounds() {
		return this.seriesBounds;
	}

	/** Polar when the area's first series needs it, else Cartesian. */
	public CoordinateSystem getCoordinateSystem() {
		final List<ChartSeries> series = getSeries();
		return series.isEmpty() ? CoordinateSystem.Cartesian : series.get(0).getType().getRequiredCoordinateSystem();
	}

	/**
	 * Margin the X axis adds on both sides so side-by-side shapes at the ends fit: half the smallest
	 * X step; Double.MAX_VALUE when the area has no side-by-side series.
	 */
	public double getPointMargin() {
		return Double.isNaN(this.pointWidth) ? Double.MAX_VALUE : this.pointWidth / 2;
	}

	/** Marks the ranges as stale. */
	void invalidate() {
		this.dirty = true;
	}

	/** Brings the axis ranges up to date with the data when they are stale. */
	protected void ensureRefresh() {
		if (this.dirty) {
			refresh();
		}
	}

	/** The chart's series drawn in this area, in chart order. */
	List<ChartSeries> getSeries() {
		final ArrayList<ChartSeries> result = new ArrayList<ChartSeries>();
		if (this.chart != null) {
			for (ChartSeries series : this.chart.getSeries()) {
				if (series.getArea() == this) {
					result.add(series);
				}
			}
		}
		return result;
	}

	/** True when the area's first series is of a rotated type. */
	private boolean isRotated() {
		final List<ChartSeries> series = getSeries();
		return !series.isEmpty() && series.get(0).getType().isRotated();
	}

	/** Offsets of a series' side-by-side slot (see ChartRenderArgs.getSideBySideOffset). */
	DoubleRange getSideBySideOffset(ChartSeries series) {
		if (!series.getType().isSideBySide() || Double.isNaN(this.pointWidth))
			return new DoubleRange(0, 0);

		// one slot per side-by-side series, but stacked series share one per type and stack group
		final LinkedHashSet<Object> slots = new LinkedHashSet<Object>();
		Object own = series;
		for (ChartSeries s : getSeries()) {
			final ChartType type = s.getType();
			if (!type.isSideBySide())
				continue;
			final Object key = type.isStacked()
					? type.getClass().getName() + "\u0000" + s.getAttribute(ChartType.INTERNAL_STACK_GROUP) //$NON-NLS-1$
					: s;
			slots.add(key);
			if (s == series) {
				own = key;
			}
		}
		int index = 0;
		for (Object key : slots) {
			if (key.equals(own))
				break;
			index++;
		}

		final double width = this.pointWidth * POINT_WIDTH_FILL;
		final double slot = width / Math.max(1, slots.size());
		final double min = -width / 2 + index * slot;
		return new DoubleRange(min, min + slot);
	}

	/** Computes the point width and hands the data ranges to the axis scales. */
	void refresh() {
		this.dirty = false;
		final List<ChartSeries> seriesList = getSeries();

		double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
		double step = Double.NaN;
		boolean sideBySide = false;
		for (ChartSeries series : seriesList) {
			final ChartType type = series.getType();
			final List<ChartPoint> points = series.getPointsCache();
			for (int i = 0; i < points.size(); i++) {
				final double x = points.get(i).getX();
				xMin = Double.isNaN(xMin) ? x : Math.min(xMin, x);
				xMax = Double.isNaN(xMax) ? x : Math.max(xMax, x);
				if (type.isSideBySide() && (i > 0)) {
					final double d = x - points.get(i - 1).getX();
					if ((d > 0) && (Double.isNaN(step) || (d < step))) {
						step = d;
					}
				}
			}
			sideBySide |= type.isSideBySide() && !points.isEmpty();

			final DoubleRange y = type.getYRange(series);
			if ((y != null) && !Double.isNaN(y.Minimum)) {
				yMin = Double.isNaN(yMin) ? y.Minimum : Math.min(yMin, y.Minimum);
				yMax = Double.isNaN(yMax) ? y.Maximum : Math.max(yMax, y.Maximum);
			}
		}
		this.pointWidth = sideBySide ? (Double.isNaN(step) ? 1 : step) : Double.NaN;

		// no data gives 0..1; a single value gets a unit around it
		if (Double.isNaN(xMin)) {
			xMin = 0;
			xMax = 1;
		} else if (xMin == xMax) {
			xMin -= 0.5;
			xMax += 0.5;
		}
		if (Double.isNaN(yMin)) {
			yMin = 0;
			yMax = 1;
		} else if (yMin == yMax) {
			yMin -= 1;
			yMax += 1;
		}

		this.xAxis.getScale().computeRange(xMin, xMax);
		this.yAxis.getScale().computeRange(yMin, yMax);
	}

	/** Places the series bounds and the axes inside the given bounds. */
	void layout(Rect value) {
		this.bounds.set(value);
		final int pad = (int) Math.ceil(this.xAxis.getLabelPaint().getTextSize() / 2);

		if (getCoordinateSystem() == CoordinateSystem.Polar) {
			// a centred square; the axes are not drawn
			final int size = Math.max(0, Math.min(value.width(), value.height()) - 2 * pad);
			this.seriesBounds.set(value.centerX() - size / 2, value.centerY() - size / 2, value.centerX() - size / 2 + size,
					value.centerY() - size / 2 + size);
			this.xAxis.getBounds().setEmpty();
			this.yAxis.getBounds().setEmpty();
			return;
		}

		final boolean rotated = isRotated();
		this.xAxis.setActualPosition(rotated);
		this.yAxis.setActualPosition(rotated);
		final int xExtent = this.xAxis.measureExtent();
		final int yExtent = this.yAxis.measureExtent();

		int left = pad, top = pad, right = pad, bottom = pad;
		for (int i = 0; i < 2; i++) {
			final ChartAxis axis = (i == 0) ? this.xAxis : this.yAxis;
			final int extent = (i == 0) ? xExtent : yExtent;
			switch (axis.getPosition()) {
			case Left:
				left = Math.max(left, extent);
				break;
			case Right:
				right = Math.max(right, extent);
				break;
			case Top:
				top = Math.max(top, extent);
				break;
			default:
				bottom = Math.max(bottom, extent);
				break;
			}
		}
		this.seriesBounds.set(value.left + left, value.top + top, Math.max(value.left + left, value.right - right),
				Math.max(value.top + top, value.bottom - bottom));

		this.xAxis.layout(this.seriesBounds, xExtent);
		this.yAxis.layout(this.seriesBounds, yExtent);
	}

	/** Draws strip lines, grid, series, value labels and axes, in that order. */
	void draw(Canvas canvas, ChartEngine engine) {
		final boolean cartesian = getCoordinateSystem() == CoordinateSystem.Cartesian;
		if (cartesian) {
			this.xAxis.drawStripLines(canvas, this.seriesBounds);
			this.yAxis.drawStripLines(canvas, this.seriesBounds);
			this.xAxis.drawGrid(canvas, this.seriesBounds);
			this.yAxis.drawGrid(canvas, this.seriesBounds);
		}

		final List<ChartSeries> seriesList = getSeries();
		for (ChartSeries series : seriesList) {
			series.getType().draw(new ChartRenderArgs(engine, canvas, series, this));
		}
		for (ChartSeries series : seriesList) {
			if (series.getTextPaint() != null) {
				drawValueLabels(canvas, new ChartRenderArgs(engine, canvas, series, this));
			}
		}

		if (cartesian) {
			this.xAxis.draw(canvas, this.seriesBounds);
			this.yAxis.draw(canvas, this.seriesBounds);
		}
	}

	/**
	 * Writes each visible point's value just above its marker point; a label that would overlap the
	 * last one written is left out.
	 */
	private void drawValueLabels(Canvas canvas, ChartRenderArgs args) {
		final ChartSeries series = args.Series;
		final Paint paint = series.getTextPaint();
		final int index = series.getPointDeclaration().YValueIndex;
		final PointF pt = new PointF();
		final Paint.FontMetrics fm = paint.getFontMetrics();
		final RectF last = new RectF(), box = new RectF();
		for (ChartPoint point : args.getVisiblePoints()) {
			if (!this.xAxis.getScale().contains(point.getX()))
				continue;
			final double value = series.getType().isStacked100() ? args.getStackedValue(point, index, true)
					- args.getStackedValue(point, index, false) : point.getY(index);
			if (Double.isNaN(value))
				continue;
			series.getType().getMarkerPoint(args, point, index, pt);
			final String text = ChartAxis.formatValue(value);
			final float width = paint.measureText(text);
			final float baseline = pt.y - fm.descent - 2;
			box.set(pt.x - width / 2, baseline + fm.ascent, pt.x + width / 2, baseline + fm.descent);
			if (!last.isEmpty() && RectF.intersects(last, box))
				continue;
			canvas.drawText(text, box.left, baseline, paint);
			last.set(box);
		}
	}

	@Override
	protected void inflateAttributes(Resources resources, String name, int index, AttributeSet attrs) {
		if ("name".equalsIgnoreCase(name)) {
			setName(attrs.getAttributeValue(index));
		}
		super.inflateAttributes(resources, name, index, attrs);
	}
}
