package com.soldario.aiCharts.Types;

import android.graphics.Canvas;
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
 * Line chart type: straight segments between the points.<br/>
 * <p>Required usages : YValue</p>
 * <p>Attributes: {@link #HIT_RADIUS}</p>
 */
public class ChartLineType extends ChartType {
	/** Radius in pixels of the circle around each point that hit testing finds it in. */
	public static final ChartCustomAttribute<Integer> HIT_RADIUS = ChartCustomAttribute.register("HitRadius", //$NON-NLS-1$
			ChartLineType.class, Integer.class, 10);

	private final RenderHelper renderHelper = new RenderHelper();

	@Override
	public void draw(final ChartRenderArgs args) {
		final ChartSeries series = args.Series;
		final List<ChartPoint> list = series.getPointsCache();
		if (list.isEmpty())
			return;

		final int index = series.getPointDeclaration().YValueIndex;
		final int hitRadius = series.getAttribute(HIT_RADIUS);
		final int to = list.size() - 1;
		final double visibleMinimum = args.ActualXAxis.getScale().getVisibleMinimum();
		final double visibleMaximum = args.ActualXAxis.getScale().getVisibleMaximum();
		final int visibleFrom = getVisibleFrom(list, visibleMinimum, visibleMaximum, 0, to);
		// one point past each end of the visible range, so the line runs out of the bounds
		final int start = Math.max(visibleFrom - 1, 0);
		final int finish = Math.min(getVisibleTo(list, visibleMinimum, visibleMaximum, visibleFrom, to) + 1, to);

		final Path line = new Path();
		final Path hit = new Path();
		final PointF pt = new PointF();
		boolean moved = false;
		for (int i = start; i <= finish; i++) {
			final ChartPoint point = list.get(i);
			final double y = point.getY(index);
			if (Double.isNaN(y)) {
				// a missing value breaks the line
				moved = false;
				continue;
			}
			args.getPoint(point.getX(), y, pt);
			if (moved) {
				line.lineTo(pt.x, pt.y);
			} else {
				line.moveTo(pt.x, pt.y);
				moved = true;
			}

			if (args.IsRegionEnabled) {
				hit.reset();
				hit.addCircle(pt.x, pt.y, hitRadius, Path.Direction.CW);
				args.addRegion(hit, args.Bounds, point);
			}
		}

		this.renderHelper.begin(args);
		this.renderHelper.drawLine(line, series);
		this.renderHelper.end();
	}

	@Override
	protected void drawIcon(final Canvas canvas, final Rect bounds, final ChartPointAttributes attributes) {
		drawIconInternal(canvas, bounds, attributes, this.m_iconPaint, false);
	}
}
