package com.soldario.aiCharts.Base;

/**
 * A data point: one X value and one or more Y values (their meaning comes from the series'
 * ChartPointDeclaration).
 */
public class ChartPoint extends ChartPointAttributes {
	private final double x;
	private final double[] y;
	/** Owning series, set when the point is added to one. */
	ChartSeries series;

	/**
	 * @param x the X value.
	 * @param y the Y values.
	 */
	public ChartPoint(double x, double... y) {
		this.x = x;
		this.y = (y == null) ? new double[0] : y.clone();
	}

	@Override
	protected ChartEngine getChart() {
		return (this.series != null) ? this.series.getChart() : null;
	}

	@Override
	ChartPointAttributes getParentAttributes() {
		return this.series;
	}

	public double getX() {
		return this.x;
	}

	/**
	 * @param index Y index.
	 * @return the Y value at the index, NaN when the point has no such value.
	 */
	public double getY(int index) {
		return ((index >= 0) && (index < this.y.length)) ? this.y[index] : Double.NaN;
	}
}
