package com.soldario.aiCharts.Base;

/**
 * Immutable range of two doubles.
 */
public final class DoubleRange {
	public final double Minimum;
	public final double Maximum;

	public DoubleRange(double minimum, double maximum) {
		this.Minimum = minimum;
		this.Maximum = maximum;
	}

	/** The middle of the range. */
	public double center() {
		return 0.5 * (this.Minimum + this.Maximum);
	}
}
