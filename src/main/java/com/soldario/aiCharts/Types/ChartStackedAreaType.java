/*
 * Fills the band between two stacked values of each point, for every point in the cache with no
 * visible-window clipping. draw asks args.getStackedValue for each point twice, once with false
 * and once with true, and maps both to screen. It traces the false results forward, then the true
 * results backward, and closes the path into one polygon. The type reports itself as stacked and
 * origin dependent.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Path;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartPointDeclaration;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;

import java.util.List;

/**
 * Stacked Area chart type.<br/>
 * <p>Required usages : {@link Usage#YValue}</p>
 */
public class ChartStackedAreaType extends ChartType {
    /**
     * Stack group property
     */
    public static final ChartCustomAttribute<String> STACK_GROUP = ChartStackedAreaType.INTERNAL_STACK_GROUP;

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
        final ChartPointDeclaration declaration = series.getPointDeclaration();
        final List<ChartPoint> list = series.getPointsCache();
        final int yIndex = declaration.YValueIndex;

        // With fewer than two points no area can be formed, so nothing is drawn.
        if (list.size() > 1) {
            final Path path = new Path();
            final PointF[] pL = new PointF[list.size()], pH = new PointF[list.size()];

            for (int i = 0; i < list.size(); i++) {
                final ChartPoint point = list.get(i);

                // The false results form the first edge of the band and the true results the
                // returning edge.
                pL[i] = args.getPoint(point.getX(), args.getStackedValue(point, yIndex, false));
                pH[i] = args.getPoint(point.getX(), args.getStackedValue(point, yIndex, true));
            }

            path.moveTo(pL[0].x, pL[0].y);
            for (int i = 1; i < pL.length; i++) {
                path.lineTo(pL[i].x, pL[i].y);
            }

            // Walking the second edge in reverse gives a ring without self-crossing; with three
            // points the order is pL0, pL1, pL2, pH2, pH1, pH0.
            for (int i = pH.length - 1; i >= 0; i--) {
                path.lineTo(pH[i].x, pH[i].y);
            }
            path.close();

            this.renderHelper.begin(args);
            this.renderHelper.drawArea(path, series);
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

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isStacked() {
        return true;
    }
}
