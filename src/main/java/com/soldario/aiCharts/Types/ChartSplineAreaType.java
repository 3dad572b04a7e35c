/*
 * Fills the area between a smooth spline through the visible points and the y axis origin. The
 * visible index range is widened by one neighbour on each side and mapped to screen coordinates.
 * The curve is then built with the inherited createSpline. Two segments drop to the origin under
 * the last and first points and close the shape. When BORDER_STYLE is Simple, the fill and a
 * border that traces only the curve are drawn separately. Otherwise the closed shape is drawn as
 * one area.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Path;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Enums.ChartBorderStyle;

import java.util.List;

/**
 * Spline Area chart type.<br/>
 * <p>Required usages : {@link Usage#YValue}</p>
 */
public class ChartSplineAreaType extends ChartSplineType {
    /** Border style property */
    public static final ChartCustomAttribute<ChartBorderStyle> BORDER_STYLE = ChartAreaType.BORDER_STYLE;

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(final ChartRenderArgs args) {
        final ChartSeries series = args.Series;

        final List<ChartPoint> list = series.getPointsCache();
        // An empty series draws nothing; this guard also ensures that createSpline gets at least
        // one x,y pair.
        if (list.size() > 0) {
            final int to = list.size() - 1;
            final int index = series.getPointDeclaration().YValueIndex;

            final double visibleMinimum = args.ActualXAxis.getScale().getVisibleMinimum();
            final double visibleMaximum = args.ActualXAxis.getScale().getVisibleMaximum();
            final boolean simpleBorder = series.getAttribute(BORDER_STYLE) == ChartBorderStyle.Simple;

            final int visibleFrom = getVisibleFrom(list, visibleMinimum, visibleMaximum, 0, to);

            // Adding one point on each side, clamped to the list bounds, lets the curve run
            // smoothly through the edges of the visible window. For example, if points 3 to 7 are
            // visible in a list of 10, points 2 to 8 are used.
            final int start = Math.max(visibleFrom - 1, 0),
                    finish = Math.min(getVisibleTo(list, visibleMinimum, visibleMaximum, visibleFrom, to) + 1,
                            list.size() - 1);

            // generate spline points
            final PointF pt = new PointF();
            // Two floats per point, x then y; for example, start 2 and finish 8 give 7 points and
            // 14 floats.
            final float[] sp = new float[(finish - start + 1) * 2];
            for (int i = start, idx = 0; i <= finish; i++) {
                final ChartPoint point = list.get(i);
                args.getPoint(point.getX(), point.getY(index), pt);
                sp[idx++] = pt.x;
                sp[idx++] = pt.y;
            }

            // build main body
            final Path path = ChartSplineType.createSpline(sp);

            // builds a main outline
            final Path outline = simpleBorder ? new Path(path) : null;

            // close the body
            args.getPoint(list.get(finish).getX(), args.ActualYAxis.getOrigin(), pt);
            // The outline copy was taken before these segments were added, so a Simple border
            // follows only the curve and not the drops to the origin or the base line.
            path.lineTo(pt.x, pt.y);
            args.getPoint(list.get(start).getX(), args.ActualYAxis.getOrigin(), pt);
            path.lineTo(pt.x, pt.y);
            path.close();

            this.m_renderHelper.begin(args);
            // A null outline means the border style is not Simple, so the closed shape is drawn in
            // one call.
            if (outline == null) {
                this.m_renderHelper.drawArea(path, series);
            } else {
                this.m_renderHelper.fillArea(path, series);
                this.m_renderHelper.drawBorder(outline, series);
            }
            this.m_renderHelper.end();
        }
    }
}
