/*
 * Draws a series as a smooth curve through its visible points, plus one neighbour on each side.
 * createSpline is the shared static builder that the spline area type also uses. It turns a flat
 * x,y array into cubic Bézier segments whose control points come from the neighbouring points,
 * following the usual uniform Catmull-Rom to Bézier conversion. draw maps the points to screen
 * coordinates and registers a circular hit region of HIT_RADIUS around each one. It then strokes
 * the resulting curve.
 */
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
 * Spline chart type.<br/>
 * <p>Required usages : {@link Usage#YValue}</p>
 * <p>Attributes: {@link #HIT_RADIUS}</p>
 */
public class ChartSplineType extends ChartType {
    /**
     * Hit test padding.
     */
    public static final ChartCustomAttribute<Integer> HIT_RADIUS = ChartLineType.HIT_RADIUS;

    /**
     * helper that generate the actual paths to paint.
     */
    protected RenderHelper m_renderHelper = new RenderHelper();

    /**
     * Creates the spline curve.
     *
     * @param sp the input values (in pairs, x and then y).
     * @return the spline curve.
     */
    protected static Path createSpline(final float[] sp) {
        // sp must hold at least one x,y pair, because sp[0] and sp[1] are read unconditionally; a
        // trailing odd value is ignored.
        final int numPoints = sp.length / 2;

        final Path path = new Path();
        path.moveTo(sp[0], sp[1]);

        // compute spline for input points
        for (int i = 1, last = numPoints - 1; i <= last; i++) {
            // Segment i runs from point i-1 (p1_idx) to point i (p_idx); p_n1_idx is point i-2 and
            // p2_idx is point i+1, all as offsets into the pair array.
            final int p_n1_idx = ((i - 2) * 2),
                    p_idx = (i * 2),
                    p1_idx = ((i - 1) * 2),
                    p2_idx = ((i + 1) * 2);

            // At the ends the missing outer neighbour is replaced by the segment's own endpoint,
            // so no index falls outside the array. With a single point the loop does not run and
            // the path is just a moveTo.
            final int s_p_idx = (i == 1) ? p1_idx : p_n1_idx,
                    e_p_idx = (i == last) ? p_idx : p2_idx;

            // generates current first cpX1,cpY1 and second cpX2,cpY2 control points
            final float cpX1 = ((sp[p1_idx] * 6 + (sp[p_idx] - sp[s_p_idx]) * 1) * (1f / 6f)),
                    cpY1 = ((sp[p1_idx + 1] * 6 + (sp[p_idx + 1] - sp[s_p_idx + 1]) * 1) * (1f / 6f)),
                    cpX2 = ((sp[p_idx] * 6 - (sp[e_p_idx] - sp[p1_idx]) * 1) * (1f / 6f)),
                    cpY2 = ((sp[p_idx + 1] * 6 - (sp[e_p_idx + 1] - sp[p1_idx + 1]) * 1) * (1f / 6f));

            // Each control point is the endpoint moved by one sixth of the difference between its
            // neighbours. For x values 0, 6, 12 and y values 0, 6, 0, segment 1 gets controls
            // (1,1) and (4,6) and ends at (6,6).
            path.cubicTo(cpX1, cpY1, cpX2, cpY2, sp[p_idx], sp[p_idx + 1]);
        }

        return path;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(final ChartRenderArgs args) {
        final ChartSeries series = args.Series;

        final int index = series.getPointDeclaration().YValueIndex;

        final List<ChartPoint> list = series.getPointsCache();
        if (list.size() > 0) {
            // The attribute is unboxed to an int here.
            final int hit_radius = series.getAttribute(HIT_RADIUS);
            final Path path = new Path();
            final int to = list.size() - 1;

            final double visibleMinimum = args.ActualXAxis.getScale().getVisibleMinimum();
            final double visibleMaximum = args.ActualXAxis.getScale().getVisibleMaximum();

            final int visibleFrom = getVisibleFrom(list, visibleMinimum, visibleMaximum, 0, to);

            // Same one-neighbour widening as the spline area, so the curve's shape at the window
            // edges does not depend on where clipping happens.
            final int start = Math.max(visibleFrom - 1, 0),
                    finish = Math.min(getVisibleTo(list, visibleMinimum, visibleMaximum, visibleFrom, to) + 1,
                            list.size() - 1);

            // generate spline points array
            final PointF pt = new PointF();
            final float[] sp = new float[(finish - start + 1) * 2];
            for (int i = start, k = 0; i <= finish; i++) {
                final ChartPoint point = list.get(i);
                args.getPoint(point.getX(), point.getY(index), pt);
                sp[k++] = pt.x;
                sp[k++] = pt.y;

                // One Path is reset and reused for each point's circle; regions are added for the
                // extra neighbour points outside the window too.
                if (args.IsRegionEnabled) {
                    path.reset();
                    path.addCircle(pt.x, pt.y, hit_radius, Path.Direction.CW);
                    path.close();
                    args.addRegion(path, args.Bounds, point);
                }
            }

            // build main body
            this.m_renderHelper.begin(args);
            // The spline is built only after the loop has filled every pair in sp.
            this.m_renderHelper.drawLine(ChartSplineType.createSpline(sp), series);
            this.m_renderHelper.end();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void drawIcon(final Canvas canvas, final Rect bounds, final ChartPointAttributes attributes) {
        drawIconInternal(canvas, bounds, attributes, this.m_iconPaint, false);
    }
}
