package com.soldario.aiCharts.Enums;

/**
 * How area types outline their shape.
 */
public enum ChartBorderStyle {
	/** The outline runs round the whole closed area, baseline included. */
	Full,

	/** Only the data line is outlined; the drops to the origin stay unbordered. */
	Simple
}
