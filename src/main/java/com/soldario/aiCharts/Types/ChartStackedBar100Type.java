package com.soldario.aiCharts.Types;

/**
 * Stacked Bar 100% chart type.<br/>
 * <p>Required usages : {@link Usage#YValue}</p>
 */
public class ChartStackedBar100Type extends ChartStackedBarType {
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isStacked100() {
        // Stacked bars shown as percentages.
        return true;
    }
}
