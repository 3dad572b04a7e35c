/*
 * Draws each visible point as a rectangle between its two stacked values from
 * args.getStackedValue, narrowed to its share of the x slot by the side-by-side offset. Unlike the
 * range column, begin and end wrap the whole loop once. Every rectangle in the visible index range
 * is painted, with no sort and no isVisible test. getMarkerPoint picks one stacked value or their
 * midpoint, depending on MARKER_ALIGN. The type reports itself as stacked, side by side and origin
 * dependent.
 */
package com.soldario.aiCharts.Types;

import android.graphics.PointF;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Base.DoubleRange;
import com.soldario.aiCharts.Enums.Alignment;

import java.util.List;

/**
 * Stacked column chart type.<br/>
 * <p>Required usages : {@link Usage#YValue}</p>
 */
public class ChartStackedColumnType extends ChartType {
    /** Stack group property */
    public static final ChartCustomAttribute<String> STACK_GROUP = ChartStackedColumnType.INTERNAL_STACK_GROUP;

    /** Marker align property */
    public static final ChartCustomAttribute<Alignment> MARKER_ALIGN = ChartColumnType.MARKER_ALIGN;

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
        final DoubleRange sideBySideOffset = args.getSideBySideOffset();
        final int yIndex = series.getPointDeclaration().YValueIndex;

        final List<ChartPoint> list = args.Series.getPointsCache();
        int from = 0, to = list.size() - 1;
        final double visibleMinimum = args.ActualXAxis.getScale().getVisibleMinimum();
        final double visibleMaximum = args.ActualXAxis.getScale().getVisibleMaximum();
        // from must be computed first, because getVisibleTo uses it as its lower bound.
        from = getVisibleFrom(list, visibleMinimum, visibleMaximum, from, to);
        to = getVisibleTo(list, visibleMinimum, visibleMaximum, from, to);

        final RectF target = new RectF();

        // One begin/end pair covers all rectangles of this series.
        this.renderHelper.begin(args);
        for (int i = from; i <= to; i++) {
            final ChartPoint point = list.get(i);

            // compute bounding rectangle
            final double x = point.getX();
            // The two calls differ only in the boolean, giving the two ends of this point's
            // segment in the stack.
            final double l = args.getStackedValue(point, yIndex, false);
            final double h = args.getStackedValue(point, yIndex, true);
            // target is reused for every point; for example, x = 2 with offset [-0.3, 0.3] gives
            // edges at 1.7 and 2.3, and the values l and h give the other two edges.
            args.getRect(x + sideBySideOffset.Minimum, l, x + sideBySideOffset.Maximum, h, target);

            // The region is added before painting, for every point in the visible index range.
            if (args.IsRegionEnabled) {
                args.addRegion(target, point);
            }

            this.renderHelper.drawRect(target, point);
        }
        this.renderHelper.end();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void getMarkerPoint(final ChartRenderArgs args, final ChartPoint point, final int valueIndex, final PointF output) {
        final double x = point.getX();

        double y = 0;
        // Any other alignment leaves y at 0.
        switch (point.getAttribute(MARKER_ALIGN)) {
            case Center:
                // Midpoint of the stacked segment; for example, ends at 10 and 30 give 20.
                y = (args.getStackedValue(point, valueIndex, true) + args.getStackedValue(point, valueIndex, false)) * .5;
                break;

            case Near:
                // Near uses the true stacked value and Far uses the false one.
                y = args.getStackedValue(point, valueIndex, true);
                break;

            case Far:
                y = args.getStackedValue(point, valueIndex, false);
                break;
        }

        // isSideBySide is true here, so the marker moves to the centre of its column's slot.
        args.getPoint((isSideBySide()) ? x + args.getSideBySideOffset().center() : x, y, output);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isOriginDependent() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSideBySide() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isStacked() {
        return true;
    }
}
