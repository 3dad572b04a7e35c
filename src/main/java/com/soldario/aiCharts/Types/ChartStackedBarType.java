package com.soldario.aiCharts.Types;

/**
 * Stacked Bar chart type.<br/>
 * <p>Required usages : {@link Usage#YValue}</p>
 */
public class ChartStackedBarType extends ChartStackedColumnType {
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRotated() {
        // Stacked columns with the axes rotated, so they draw as horizontal bars.
        return true;
    }
}
