package com.soldario.aiCharts.Types;

import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.DoubleRange;

/**
 * Stacked Column 100% chart type.<br/>
 * <p>Required usages : {@link Usage#YValue}</p>
 */
public class ChartStackedColumn100Type extends ChartStackedColumnType {
    /**
     * Predefined value for Stacked100 chart.
     */
    private static final DoubleRange percentRange = new DoubleRange(0.0, 100.0);

    /**
     * {@inheritDoc}
     */
    @Override
    public DoubleRange getYRange(final ChartSeries series) {
        // A shared constant is returned, so callers must not change it; a 100% stack always spans
        // 0 to 100.
        return ChartStackedColumn100Type.percentRange;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isStacked100() {
        // Columns are stacked as percentages of each x total.
        return true;
    }
}
