/*
 * Draws a column chart series. For each point whose X lies in the visible X range and whose value
 * is a number, draw builds a rectangle that spans the point's side-by-side slot across X and runs
 * from the Y axis origin to the value. It records that rectangle as a hit region when regions are
 * enabled, and paints it through the RenderHelper only if it shows in the plot. getMarkerPoint
 * puts a point's label at the centre of the slot, at a height chosen by MARKER_ALIGN. The two
 * flags tell the chart that this type is drawn from the origin and shares X slots with other
 * series.
 */
package com.soldario.aiCharts.Types;

import android.graphics.PointF;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Base.DoubleRange;
import com.soldario.aiCharts.Enums.Alignment;

import java.util.List;

/**
 * Column chart type: a column from the Y origin to each value, in the series' side-by-side slot.<br/>
 * <p>Required usages : YValue</p>
 * <p>Attributes: {@link #MARKER_ALIGN}</p>
 */
public class ChartColumnType extends ChartType {
	/** Where on a column its value label sits: Near the value end, Center, Far the origin end. */
	public static final ChartCustomAttribute<Alignment> MARKER_ALIGN = ChartCustomAttribute.register("MarkerAlign", //$NON-NLS-1$
			ChartColumnType.class, Alignment.class, Alignment.Near);

	/**
	 * Holds a canvas and style only between begin and end, so it is used only inside draw.
	 */
	private final RenderHelper renderHelper = new RenderHelper();

	@Override
	public void draw(final ChartRenderArgs args) {
		final DoubleRange offset = args.getSideBySideOffset();
		final int index = args.Series.getPointDeclaration().YValueIndex;
		final double origin = args.ActualYAxis.getOrigin();

		final List<ChartPoint> list = args.Series.getPointsCache();
		final double visibleMinimum = args.ActualXAxis.getScale().getVisibleMinimum();
		final double visibleMaximum = args.ActualXAxis.getScale().getVisibleMaximum();
		// Limits the loop to the cached points in the visible X range, so points scrolled out of
		// view cost nothing.
		final int from = getVisibleFrom(list, visibleMinimum, visibleMaximum, 0, list.size() - 1);
		final int to = getVisibleTo(list, visibleMinimum, visibleMaximum, from, list.size() - 1);

		final RectF rect = new RectF();
		this.renderHelper.begin(args);
		for (int i = from; i <= to; i++) {
			final ChartPoint point = list.get(i);
			if (Double.isNaN(point.getY(index)))
				continue;
			args.getRect(point.getX() + offset.Minimum, origin, point.getX() + offset.Maximum, point.getY(index), rect);
			// getRect may return the edges in either order, for example for a value below the
			// origin, so they are sorted before the region and visibility checks use them.
			rect.sort();
			if (args.IsRegionEnabled) {
				args.addRegion(rect, point);
			}
			if (args.isVisible(rect.left, rect.top, rect.right, rect.bottom)) {
				this.renderHelper.drawRect(rect, point);
			}
		}
		this.renderHelper.end();
	}

	@Override
	protected void getMarkerPoint(final ChartRenderArgs args, final ChartPoint point, final int valueIndex,
			final PointF output) {
		final double origin = args.ActualYAxis.getOrigin();
		final double value = point.getY(valueIndex);
		final double y;
		switch (point.getAttribute(MARKER_ALIGN)) {
		case Center:
			// Midway between the origin and the value; an origin of 0 and a value of 8 put the
			// label at 4.
			y = 0.5 * (origin + value);
			break;
		case Far:
			y = origin;
			break;
		// Near, and any alignment not listed above, puts the label at the value end of the column.
		default:
			y = value;
			break;
		}
		args.getPoint(point.getX() + args.getSideBySideOffset().center(), y, output);
	}

	@Override
	public boolean isOriginDependent() {
		return true;
	}

	@Override
	public boolean isSideBySide() {
		return true;
	}
}
