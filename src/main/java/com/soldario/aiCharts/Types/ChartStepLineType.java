/*
 * Draws a step line series as one path through the visible points, plus one point beyond each end
 * of the visible range. Each pair of points adds two segments: by default a flat run at the
 * previous value to the next X, then a vertical move to the next value. With INVERSED the vertical
 * move comes first, at the previous X, then the flat run. When regions are enabled, the whole path
 * is widened into a band and registered as a single hit region for the series, not one per point.
 * Painting goes through the shared RenderHelper between begin and end.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartPointAttributes;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;

import java.util.List;

/**
 * Step line chart type: the line runs flat to the next X, then steps to its value.<br/>
 * <p>Required usages : YValue</p>
 * <p>Attributes: {@link #INVERSED}</p>
 */
public class ChartStepLineType extends ChartType {
	/** True makes each step rise at the previous X, then run flat. */
	public static final ChartCustomAttribute<Boolean> INVERSED = ChartCustomAttribute.register("Inversed", //$NON-NLS-1$
			ChartStepLineType.class, Boolean.class, Boolean.FALSE);

	private final RenderHelper renderHelper = new RenderHelper();

	@Override
	public void draw(final ChartRenderArgs args) {
		final ChartSeries series = args.Series;
		final List<ChartPoint> list = series.getPointsCache();
		if (list.isEmpty())
			return;

		final boolean inversed = series.getAttribute(INVERSED);
		final int index = series.getPointDeclaration().YValueIndex;
		final int to = list.size() - 1;
		final double visibleMinimum = args.ActualXAxis.getScale().getVisibleMinimum();
		final double visibleMaximum = args.ActualXAxis.getScale().getVisibleMaximum();
		final int visibleFrom = getVisibleFrom(list, visibleMinimum, visibleMaximum, 0, to);
		// Widens the range by one point on each side, clamped to the list, so the steps into and
		// out of the plot edges are drawn; the clip set in begin trims the overhang.
		final int start = Math.max(visibleFrom - 1, 0);
		final int finish = Math.min(getVisibleTo(list, visibleMinimum, visibleMaximum, visibleFrom, to) + 1, to);

		final Path path = new Path();
		final PointF pt = new PointF();
		ChartPoint prev = list.get(start);
		args.getPoint(prev.getX(), prev.getY(index), pt);
		path.moveTo(pt.x, pt.y);
		for (int i = start + 1; i <= finish; i++) {
			final ChartPoint curr = list.get(i);
			if (inversed) {
				// The corner sits at the previous X and the new value; points (1,5) then (2,8)
				// give the corner (1,8).
				args.getPoint(prev.getX(), curr.getY(index), pt);
			} else {
				// The corner sits at the new X and the previous value; points (1,5) then (2,8)
				// give the corner (2,5).
				args.getPoint(curr.getX(), prev.getY(index), pt);
			}
			path.lineTo(pt.x, pt.y);
			args.getPoint(curr.getX(), curr.getY(index), pt);
			path.lineTo(pt.x, pt.y);
			// The next pair starts from this point, so the two segments of each step join end to
			// end.
			prev = curr;
		}

		if (args.IsRegionEnabled) {
			// the line as a band as wide as the hit radius of line types
			final Path band = new Path();
			final Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			// A stroke twice the hit radius reaches that radius on each side of the line; with the
			// default of 10 the band is 20 pixels wide.
			paint.setStrokeWidth(2 * series.getAttribute(ChartLineType.HIT_RADIUS));
			// getFillPath turns the stroked outline into a filled shape, which addRegion can test
			// touches against.
			paint.getFillPath(path, band);
			args.addRegion(band, args.Bounds, series);
		}

		this.renderHelper.begin(args);
		this.renderHelper.drawLine(path, series);
		this.renderHelper.end();
	}

	@Override
	protected void drawIcon(final Canvas canvas, final Rect bounds, final ChartPointAttributes attributes) {
		drawIconInternal(canvas, bounds, attributes, this.m_iconPaint, false);
	}
}
