/*
 * Fills the area under a step line through the visible points, down to the y axis origin. Each
 * pair of neighbouring points is joined by two segments through a corner point, and INVERSED
 * chooses which coordinate changes first. The outline is copied before the path is closed, so a
 * Simple border traces only the steps. The closed polygon is registered as one hit region for the
 * whole series and drawn either as a single area or as a fill plus a border.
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
 * Step Area chart type.<br/>
 * <p>Required usages : {@link Usage#YValue}</p>
 */
public class ChartStepAreaType extends ChartType {
    /** Inversed points property */
    public static final ChartCustomAttribute<Boolean> INVERSED = ChartStepLineType.INVERSED;

    /** Border style property */
    public static final ChartCustomAttribute<ChartBorderStyle> BORDER_STYLE = ChartAreaType.BORDER_STYLE;

    /**
     * helper that generate the actual paths to paint.
     */
    private final RenderHelper renderHelper = new RenderHelper();

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(final ChartRenderArgs args) {
        final ChartSeries series = args.Series;
        final List<ChartPoint> list = args.Series.getPointsCache();

        // An empty series draws nothing.
        if (list.size() > 0) {
            final boolean inversed = args.Series.getAttribute(INVERSED);
            final int yValueIndex = series.getPointDeclaration().YValueIndex;
            final int to = list.size() - 1;
            final double visibleMinimum = args.ActualXAxis.getScale().getVisibleMinimum();
            final double visibleMaximum = args.ActualXAxis.getScale().getVisibleMaximum();
            final double origin = args.ActualYAxis.getOrigin();

            // Only the visible index range is used, with no neighbour widening, so the fill starts
            // and ends at the first and last visible points.
            int from = getVisibleFrom(list, visibleMinimum, visibleMaximum, 0, to);
            int visibleTo = getVisibleTo(list, visibleMinimum, visibleMaximum, from, to);
            final boolean simpleBorder = series.getAttribute(BORDER_STYLE) == ChartBorderStyle.Simple;

            final Path path = new Path();
            final PointF pt = new PointF();
            // prev holds the point before curr; the loop header sets prev to curr after each step.
            ChartPoint prev = list.get(from), curr;
            args.getPoint(prev.getX(), prev.getY(yValueIndex), pt);
            path.moveTo(pt.x, pt.y);
            for (int i = from + 1; i <= visibleTo; i++, prev = curr) {
                curr = list.get(i);

                // In value terms, the inversed corner (prev x, curr y) changes y first and then x.
                // For prev (1,5) and curr (2,8), the corner is (1,8) when inversed and (2,5)
                // otherwise.
                if (inversed) {
                    args.getPoint(prev.getX(), curr.getY(yValueIndex), pt);
                    path.lineTo(pt.x, pt.y);
                } else {
                    args.getPoint(curr.getX(), prev.getY(yValueIndex), pt);
                    path.lineTo(pt.x, pt.y);
                }
                args.getPoint(curr.getX(), curr.getY(yValueIndex), pt);
                path.lineTo(pt.x, pt.y);
            }

            // The outline is copied here, before the drops to the origin are added.
            final Path outline = (simpleBorder) ? new Path(path) : null;
            // The shape is closed by dropping from the last visible point to the origin, running
            // back under the first visible point, and closing; with one visible point the polygon
            // has zero width.
            args.getPoint(list.get(visibleTo).getX(), origin, pt);
            path.lineTo(pt.x, pt.y);
            args.getPoint(list.get(from).getX(), origin, pt);
            path.lineTo(pt.x, pt.y);
            path.close();

            // The whole polygon is one region tied to the series rather than to single points.
            if (args.IsRegionEnabled) {
                args.addRegion(path, args.Bounds, args.Series);
            }

            this.renderHelper.begin(args);
            // A null outline means the border style is not Simple, so the shape is drawn in one
            // call.
            if (outline == null) {
                this.renderHelper.drawArea(path, series);
            } else {
                this.renderHelper.fillArea(path, series);
                this.renderHelper.drawBorder(outline, series);
            }
            this.renderHelper.end();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isOriginDependent() {
        return true;
    }
}
