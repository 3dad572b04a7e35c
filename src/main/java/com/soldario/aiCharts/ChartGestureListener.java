package com.soldario.aiCharts;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.MathUtils;
import com.soldario.aiCharts.Enums.CoordinateSystem;

/** Charts gesture listener. */
public class ChartGestureListener implements GestureDetector.OnGestureListener {
	/** Nothing allowed. */
	public static final int NONE_FLAG = 0x0;
	/** Allows of the vertical panning with fling animator. */
	public static final int VERTICAL_PANNING_FLAG = 0x1;
	/** Allows of the horizontal panning with fling animator. */
	public static final int HORIZONTAL_PANNING_FLAG = 0x2;
	/** Allows of the animated panning. */
	public static final int ANIMATED_PANNING_FLAG = 0x4;

	/** The reference to the chart view. */
	protected final ChartView m_chart;

	/** Flag for possibility of panning. */
	protected int m_flags = VERTICAL_PANNING_FLAG | HORIZONTAL_PANNING_FLAG | ANIMATED_PANNING_FLAG;

	/**
	 * Initializes a new instance of the ChartGestureListener class.
	 * 
	 * @param chartView reference to the chart view.
	 */
	public ChartGestureListener(final ChartView chartView) {
		this(chartView, 0);
	}

	/**
	 * Initializes a new instance of the ChartGestureListener class.
	 * 
	 * @param chartView reference to the chart view.
	 * @param flags panning flags; currently not applied.
	 */
	public ChartGestureListener(final ChartView chartView, final int flags) {
		if (null == chartView)
			throw new NullPointerException("chartView");

		m_chart = chartView;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(final MotionEvent e) {
		return (NONE_FLAG != m_flags);
	}

	/**
	 * Search area that contains specified point.
	 * 
	 * @param chart the chart reference.
	 * @param x x-coordinate.
	 * @param y y-coordinate.
	 * @param system the coordinate system.
	 * @return the reference to area or <b>null</b> if not found.
	 */
	protected static ChartArea getAreaAtPoint(final ChartView chart, final int x, final int y,
			final CoordinateSystem system) {
		for (final ChartArea area : chart.getAreas())
			if (area.getBounds().contains(x, y) && ((null == system) || system == area.getCoordinateSystem()))
				return area;

		return null;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		boolean result = false;
		// Flags are read on every call, so setFlags takes effect from the next gesture.
		final boolean animated = (0 != (m_flags & ANIMATED_PANNING_FLAG));
		final boolean horizontal = (0 != (m_flags & HORIZONTAL_PANNING_FLAG));
		final boolean vertical = (0 != (m_flags & VERTICAL_PANNING_FLAG));

		// A fling needs the animated flag plus at least one direction; otherwise it is not
		// consumed.
		if (animated && (horizontal || vertical)) {
			// The area is chosen by where the gesture started (e1), so a fling that ends outside
			// the area still moves it.
			final ChartArea area = getAreaAtPoint(m_chart, (int) e1.getX(), (int) e1.getY(), CoordinateSystem.Cartesian);
			if (null != area) {
				// A null axis tells the fling not to animate that direction.
				final ChartAxis xAxis = horizontal ? area.getDefaultXAxis() : null;
				final ChartAxis yAxis = vertical ? area.getDefaultYAxis() : null;

				// The X velocity is negated so content follows the finger: a rightward fling
				// lowers the zoom position and shows earlier values. Y keeps its sign because
				// screen y grows downward while axis values grow upward.
				m_chart.fling(area, xAxis, yAxis, -velocityX, velocityY);
				result = true;
			}
		}

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public void onLongPress(final MotionEvent e) {
	}

	/**
	 * Move axis to the delta value.
	 * 
	 * @param axis axis for moving.
	 * @param deltaValue delta, as a fraction of the visible zoom size.
	 */
	protected static void moveAxis(final ChartAxis axis, final float deltaValue) {
		final ChartAxisScale scale = axis.getScale();
		final double zoomSize = scale.getZoomSize();
		// A NaN zoom size leaves the scale unchanged.
		if (Double.isNaN(zoomSize))
			return;

		// A positive delta lowers the position. With zoomSize 10, position 30 and delta 0.2, the
		// new value is 30 - 2 = 28.
		final double zValue = -deltaValue * zoomSize + scale.getZoomPosition();
		// This keeps the visible window inside the data. With min 0, max 100 and zoomSize 10, the
		// position stays within [0, 90].
		final double zValueNormalized = MathUtils.clamp(zValue, scale.getRealMinimum(), scale.getRealMaximum()
				- zoomSize);

		scale.setZoomPosition(zValueNormalized);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		boolean result = false;
		final boolean horizontal = (0 != (m_flags & HORIZONTAL_PANNING_FLAG));
		final boolean vertical = (0 != (m_flags & VERTICAL_PANNING_FLAG));

		// Any drag cancels running flings so the two don't fight over the zoom position.
		m_chart.stopFling();

		if (horizontal || vertical) {
			final ChartArea area = getAreaAtPoint(m_chart, (int) e1.getX(), (int) e1.getY(), CoordinateSystem.Cartesian);
			if (null != area) {
				final Rect bounds = area.getSeriesBounds();

				if (horizontal) {
					// The pixel distance becomes a fraction of the series width. A 50 px drag on a
					// 500 px area is 0.1, which moves a zoom size of 10 by 1.
					moveAxis(area.getDefaultXAxis(), -distanceX / bounds.width());
				}

				if (vertical) {
					// distanceY is not negated because screen y runs opposite to axis values.
					moveAxis(area.getDefaultYAxis(), distanceY / bounds.height());
				}

				result = true;
			}
		}

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public void onShowPress(final MotionEvent e) {
	}

	/** {@inheritDoc} */
	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		// Taps are not consumed.
		return false;
	}

	/**
	 * @return the flags
	 */
	public int getFlags() {
		return m_flags;
	}

	/**
	 * @param value the flags for set.
	 */
	public void setFlags(final int value) {
		m_flags = value;
	}
}
