/*
 * Draws each visible point as a column that spans from its low value to its high value, narrowed
 * to its share of the x slot by the side-by-side offset. draw first cuts the point list down to
 * the visible x window, then builds one rectangle per point, normalizes it, registers it as a hit
 * region and paints it only if it falls inside the visible area. getMarkerPoint places a marker at
 * the low end, the high end or the midpoint, depending on the point's MARKER_ALIGN attribute.
 * getYRange spans both value slots, so the axis covers both ends of every column.
 */
package com.soldario.aiCharts.Types;

import android.graphics.PointF;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartPointDeclaration;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Base.DoubleRange;
import com.soldario.aiCharts.Enums.Alignment;

import java.util.List;

/**
 * Range Column chart type.<br/>
 * <p>Required usages : {@link Usage#LowValue} and {@link Usage#HighValue}</p>
 */
public class ChartRangeColumnType extends ChartType {
    /** Marker align attribute */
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
        // Range in x-value units added to each point's x to give the column's left and right
        // edges; for example, offset [-0.4, 0.4] at x = 3 gives edges at 2.6 and 3.4.
        final DoubleRange sideBySideOffset = args.getSideBySideOffset();

        final List<ChartPoint> list = args.Series.getPointsCache();
        // Positions of the low and high values within each point, taken from the series' point
        // declaration; getRequiredUsages asks for both.
        final int low = args.Series.getPointDeclaration().LowValueIndex;
        final int hi = args.Series.getPointDeclaration().HighValueIndex;

        int from = 0, to = list.size() - 1;
        final double visibleMinimum = args.ActualXAxis.getScale().getVisibleMinimum();
        final double visibleMaximum = args.ActualXAxis.getScale().getVisibleMaximum();
        // from is narrowed first because getVisibleTo takes the new from as its lower bound, so
        // these two calls must stay in this order.
        from = getVisibleFrom(list, visibleMinimum, visibleMaximum, from, to);
        to = getVisibleTo(list, visibleMinimum, visibleMaximum, from, to);

        final RectF rect = new RectF();

        for (int i = from; i <= to; i++) {
            final ChartPoint point = list.get(i);
            // The low value gives one horizontal edge and the high value the other, in whatever
            // order they map to the screen.
            args.getRect(point.getX() + sideBySideOffset.Minimum, point.getY(low), point.getX() + sideBySideOffset.Maximum,
                    point.getY(hi), rect);
            // RectF.sort swaps edges so that left <= right and top <= bottom, whichever of low and
            // high maps to the larger coordinate. The hit region and the visibility test below
            // therefore both get a normalized rectangle.
            rect.sort();

            // The region is registered before the visibility test, so points within the x window
            // whose rectangle is off screen can still be hit.
            if (args.IsRegionEnabled) {
                args.addRegion(rect, point);
            }

            if (args.isVisible(rect.left, rect.top, rect.right, rect.bottom)) {
                // begin and end wrap each single rectangle, so only rectangles that pass the
                // isVisible test are painted.
                this.renderHelper.begin(args);
                this.renderHelper.drawRect(rect, point);
                this.renderHelper.end();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void getMarkerPoint(final ChartRenderArgs args, final ChartPoint point, final int valueIndex, final PointF output) {
        final int low = args.Series.getPointDeclaration().LowValueIndex;
        final int hi = args.Series.getPointDeclaration().HighValueIndex;

        double value = 0, x = point.getX();
        // Any alignment other than the three cases leaves value at 0, which puts the marker at y
        // value 0.
        switch (point.getAttribute(MARKER_ALIGN)) {
            case Center:
                // Midpoint of the two ends; for example, low 2 and high 8 give 5.
                value = .5 * (point.getY(low) + point.getY(hi));
                break;

            case Near:
                value = point.getY(low);
                break;

            case Far:
                value = point.getY(hi);
                break;
        }

        // isSideBySide is true in this class, so x moves to the centre of the column's slot and
        // the marker sits over the column drawn in draw.
        if (isSideBySide()) {
            x += args.getSideBySideOffset().center();
        }
        args.getPoint(x, value, output);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ChartPointDeclaration.Usage[] getRequiredUsages() {
        // A new array is returned on each call, so callers can change it freely.
        return new ChartPointDeclaration.Usage[]{
                ChartPointDeclaration.Usage.LowValue, ChartPointDeclaration.Usage.HighValue
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DoubleRange getYRange(final ChartSeries series) {
        final ChartPointDeclaration declaration = series.getPointDeclaration();
        // Both the low and high indices are passed, so the range is computed over both ends of
        // each column.
        return ChartType.computeYRange(this, series, declaration.LowValueIndex, declaration.HighValueIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSideBySide() {
        return true;
    }
}
