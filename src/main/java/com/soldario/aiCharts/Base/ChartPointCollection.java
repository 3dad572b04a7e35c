/*
 * Wraps a series' points as a list: each add, set, remove or clear changes the backing list, then
 * calls the owning series' onPointsChanged. Added or replacing points are linked to that series
 * and must not be null.
 */
package com.soldario.aiCharts.Base;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Points of a series; any change tells the series (and so the chart) to redraw.
 */
public final class ChartPointCollection extends AbstractList<ChartPoint> {
	/** The points themselves, in insertion order. */
	final ArrayList<ChartPoint> m_points = new ArrayList<ChartPoint>();
	private final ChartSeries series;

	ChartPointCollection(ChartSeries series) {
		this.series = series;
	}

	@Override
	public ChartPoint get(int location) {
		return this.m_points.get(location);
	}

	@Override
	public int size() {
		return this.m_points.size();
	}

	@Override
	public void add(int location, ChartPoint point) {
		// The null check comes first, so a rejected point leaves the list and series untouched.
		if (point == null)
			throw new NullPointerException("point"); //$NON-NLS-1$
		this.m_points.add(location, point);
		// Linking the point lets it fall back to the series for colour, line width, attributes and
		// chart.
		point.series = this.series;
		this.series.onPointsChanged();
	}

	@Override
	public ChartPoint set(int location, ChartPoint point) {
		if (point == null)
			throw new NullPointerException("point"); //$NON-NLS-1$
		// An out-of-range index throws here, before the point is linked or the series notified.
		final ChartPoint old = this.m_points.set(location, point);
		point.series = this.series;
		this.series.onPointsChanged();
		return old;
	}

	@Override
	public ChartPoint remove(int location) {
		final ChartPoint old = this.m_points.remove(location);
		this.series.onPointsChanged();
		return old;
	}

	@Override
	public void clear() {
		this.m_points.clear();
		this.series.onPointsChanged();
	}
}
