/*
 * Stacked area variant whose y range is always 0 to 100, whatever the series holds, and which
 * flags itself as 100% stacked through isStacked100.
 */
package com.soldario.aiCharts.Types;

import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.DoubleRange;

/**
 * Stacked Area 100% chart type.<br/>
 * <p>Required usages : {@link Usage#YValue}</p>
 */
public class ChartStackedArea100Type extends ChartStackedAreaType {
    /**
     * {@inheritDoc}
     */
    @Override
    public DoubleRange getYRange(final ChartSeries series) {
        // A new range object is built on every call.
        return new DoubleRange(0.0, 100.0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isStacked100() {
        return true;
    }
}
