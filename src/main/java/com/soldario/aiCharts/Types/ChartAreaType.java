/*
 * Fills the shape between the series' line and the Y origin. Only the points inside the visible X
 * range are used, plus one neighbour on each side. The line is then closed down to the origin at
 * the last and first X. The closed path is registered as a hit region when that is enabled and is
 * then painted through the render helper. With the Simple border style, a copy of the open data
 * line is kept first, so the border leaves out the drops to the origin.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Path;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Enums.ChartBorderStyle;

import java.util.List;

/**
 * Area chart type: the shape between the line through the points and the Y origin, filled.<br/>
 * <p>Required usages : YValue</p>
 * <p>Attributes: {@link #BORDER_STYLE}</p>
 */
public class ChartAreaType extends ChartType {
	/** Full outlines the whole area, Simple only its data line. */
	public static final ChartCustomAttribute<ChartBorderStyle> BORDER_STYLE = ChartCustomAttribute.register(
			"BorderStyle", ChartAreaType.class, ChartBorderStyle.class, ChartBorderStyle.Full); //$NON-NLS-1$

	private final RenderHelper renderHelper = new RenderHelper();

	@Override
	public void draw(final ChartRenderArgs args) {
		final ChartSeries series = args.Series;
		final List<ChartPoint> list = series.getPointsCache();
		if (list.isEmpty())
			return;

		final int index = series.getPointDeclaration().YValueIndex;
		final int to = list.size() - 1;
		final double visibleMinimum = args.ActualXAxis.getScale().getVisibleMinimum();
		final double visibleMaximum = args.ActualXAxis.getScale().getVisibleMaximum();
		final int visibleFrom = getVisibleFrom(list, visibleMinimum, visibleMaximum, 0, to);
		// One extra point beyond each visible edge lets the shape run on to the area's border.
		// E.g. X values 0 to 9 with 2.5 to 6.5 visible give visibleFrom 3, start 2 and finish 7.
		final int start = Math.max(visibleFrom - 1, 0);
		final int finish = Math.min(getVisibleTo(list, visibleMinimum, visibleMaximum, visibleFrom, to) + 1, to);
		final double origin = args.ActualYAxis.getOrigin();

		final Path path = new Path();
		final PointF pt = new PointF();
		for (int i = start; i <= finish; i++) {
			final ChartPoint point = list.get(i);
			args.getPoint(point.getX(), point.getY(index), pt);
			if (i == start) {
				path.moveTo(pt.x, pt.y);
			} else {
				path.lineTo(pt.x, pt.y);
			}
		}

		// Copied before the closing segments are added, so it holds only the data line.
		final Path outline = (series.getAttribute(BORDER_STYLE) == ChartBorderStyle.Simple) ? new Path(path) : null;
		// close the shape along the origin
		args.getPoint(list.get(finish).getX(), origin, pt);
		path.lineTo(pt.x, pt.y);
		args.getPoint(list.get(start).getX(), origin, pt);
		path.lineTo(pt.x, pt.y);
		path.close();

		if (args.IsRegionEnabled) {
			args.addRegion(path, args.Bounds, series);
		}

		// With Full, drawArea gets the closed path alone; with Simple, the fill uses the closed
		// path and the border only the copied line.
		this.renderHelper.begin(args);
		if (outline == null) {
			this.renderHelper.drawArea(path, series);
		} else {
			this.renderHelper.fillArea(path, series);
			this.renderHelper.drawBorder(outline, series);
		}
		this.renderHelper.end();
	}

	@Override
	public boolean isOriginDependent() {
		// True, so computeYRange adds 0 to the Y range and the origin the shape closes on stays in
		// view.
		return true;
	}
}
