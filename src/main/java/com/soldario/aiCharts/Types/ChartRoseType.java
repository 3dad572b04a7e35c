/*
 * Draws each point as a wedge on a polar plot. The angle comes from the point's x plus the
 * side-by-side offset, taken as a fraction of a full turn. The radius is the y value's fraction of
 * half the smaller side of the bounds. Each wedge becomes a closed Path that is registered as a
 * hit region inside its square bounding box and then painted. The type asks for a polar coordinate
 * system and reports itself as origin dependent and side by side.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Base.DoubleRange;
import com.soldario.aiCharts.Enums.CoordinateSystem;

/**
 * Rose chart type.
 */
public class ChartRoseType extends ChartType {
    /** helper that generate the actual paths to paint. */
    private final RenderHelper renderHelper = new RenderHelper();

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(final ChartRenderArgs args) {
        final ChartAxisScale xScale = args.ActualXAxis.getScale();
        final ChartAxisScale yScale = args.ActualYAxis.getScale();

        final int yIndex = args.Series.getPointDeclaration().YValueIndex;
        final DoubleRange sideBySideOffset = args.getSideBySideOffset();

        final int cx = args.Bounds.centerX();
        final int cy = args.Bounds.centerY();
        // Half the smaller side keeps the full circle inside the bounds; for example, 400 by 300
        // pixels gives 150, using integer division.
        final int radius = Math.min(args.Bounds.width(), args.Bounds.height()) / 2;

        final Rect target = new Rect();
        final Path path = new Path();

        for (final ChartPoint point : args.Series.getPointsCache()) {
            // valueToCoefficient turns a value into its fraction of the axis scale; a y fraction
            // of 0.5 with radius 150 gives a wedge of radius 75.
            final double dy = yScale.valueToCoefficient(point.getY(yIndex));
            final double x1 = xScale.valueToCoefficient(point.getX() + sideBySideOffset.Minimum);
            final double x2 = xScale.valueToCoefficient(point.getX() + sideBySideOffset.Maximum);

            // The cast truncates toward zero, so wedges can come out up to a pixel short.
            final int inner_radius = (int) (dy * radius);
            // Android arc angles are in degrees, clockwise from the positive x direction. For
            // example, x fractions 0.25 and 0.5 give start 90 and sweep 90.
            final float start_angle = (float) (360 * x1);
            final float sweep_angle = (float) (360 * x2) - start_angle;
            // Square around the centre whose half-width is the wedge radius; addArc inscribes the
            // arc in it, and it also serves as the region's bounds.
            target.set(cx - inner_radius, cy - inner_radius, cx + inner_radius, cy + inner_radius);

            // The one Path object is reset and reused for every point.
            path.reset();
            path.moveTo(cx, cy);
            path.addArc(new RectF(target), start_angle, sweep_angle);
            // Joining the arc's end back to the centre and closing the path turns the arc into a
            // filled pie wedge.
            path.lineTo(cx, cy);
            path.close();

            if (args.IsRegionEnabled) {
                args.addRegion(path, target, point);
            }

            this.renderHelper.begin(args);
            this.renderHelper.drawArea(path, point);
            this.renderHelper.end();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CoordinateSystem getRequiredCoordinateSystem() {
        return CoordinateSystem.Polar;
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
}
