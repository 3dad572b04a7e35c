package com.soldario.aiCharts.Base;

import android.graphics.PointF;
import android.graphics.Rect;

import com.soldario.aiCharts.Enums.CoordinateSystem;

/**
 * Maps values to pixels in an area: each value becomes a coefficient of its axis scale, and the
 * coefficient a position in the area's series bounds. In polar areas X turns (a full turn over the
 * visible X range, clockwise from three o'clock) and Y is the distance from the centre.
 */
public final class ChartTransform {
	private final ChartAxis xAxis;
	private final ChartAxis yAxis;
	private final Rect bounds;
	private final boolean polar;

	private ChartTransform(ChartArea area) {
		this.xAxis = area.getDefaultXAxis();
		this.yAxis = area.getDefaultYAxis();
		this.bounds = area.getSeriesBounds();
		this.polar = area.getCoordinateSystem() == CoordinateSystem.Polar;
	}

	/** Transform of an area's default axes. */
	public static ChartTransform create(ChartArea area) {
		return new ChartTransform(area);
	}

	/**
	 * Transform of the area a series is drawn in.
	 *
	 * @throws IllegalStateException when the series is in no chart or the chart has no area.
	 */
	public static ChartTransform create(ChartSeries series) {
		final ChartArea area = series.getArea();
		if (area == null)
			throw new IllegalStateException("The series is not in a chart with an area"); //$NON-NLS-1$
		return new ChartTransform(area);
	}

	/** Pixel along an axis for a coefficient of its scale. */
	static float toPixel(ChartAxis axis, Rect bounds, double coefficient) {
		if (axis.getPosition().IsVertical) {
			return (float) (axis.isInverted() ? bounds.top + coefficient * bounds.height()
					: bounds.bottom - coefficient * bounds.height());
		}
		return (float) (axis.isInverted() ? bounds.right - coefficient * bounds.width()
				: bounds.left + coefficient * bounds.width());
	}

	/**
	 * Pixel position of the value pair.
	 *
	 * @param x the X value.
	 * @param y the Y value.
	 * @param output receives the position.
	 */
	public void getPoint(double x, double y, PointF output) {
		final double cx = this.xAxis.getScale().valueToCoefficient(x);
		final double cy = this.yAxis.getScale().valueToCoefficient(y);

		if (this.polar) {
			final double radius = Math.min(this.bounds.width(), this.bounds.height()) / 2.0;
			final double angle = 2 * Math.PI * cx;
			output.set((float) (this.bounds.exactCenterX() + cy * radius * Math.cos(angle)),
					(float) (this.bounds.exactCenterY() + cy * radius * Math.sin(angle)));
		} else if (this.xAxis.getPosition().IsVertical) {
			// rotated area: X runs vertically, Y horizontally
			output.set(toPixel(this.yAxis, this.bounds, cy), toPixel(this.xAxis, this.bounds, cx));
		} else {
			output.set(toPixel(this.xAxis, this.bounds, cx), toPixel(this.yAxis, this.bounds, cy));
		}
	}
}
