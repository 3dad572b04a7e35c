package com.soldario.aiCharts.Enums;

/**
 * Coordinate system of a chart area; the first series' type decides it.
 */
public enum CoordinateSystem {
	/** X and Y run along two axes at right angles. */
	Cartesian,

	/** X turns around the centre (a full turn over the visible range), Y is the distance from it. */
	Polar
}
