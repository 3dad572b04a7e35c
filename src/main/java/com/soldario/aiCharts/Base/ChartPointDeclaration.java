package com.soldario.aiCharts.Base;

/**
 * Says which of a point's Y values plays which part for a chart type, e.g. a range column reads
 * its low value from Y index 0 and its high value from Y index 1.
 */
public final class ChartPointDeclaration {
	/**
	 * Parts a Y value can play.
	 */
	public static enum Usage {
		YValue,

		LowValue,

		HighValue
	}

	/** Y index of each usage; a usage the type does not declare reads index 0. */
	public final int YValueIndex;
	public final int LowValueIndex;
	public final int HighValueIndex;

	/**
	 * @param usages the usages in Y index order (as ChartType.getRequiredUsages gives them).
	 */
	ChartPointDeclaration(Usage[] usages) {
		int y = -1, low = -1, high = -1;
		for (int i = 0; i < usages.length; i++) {
			switch (usages[i]) {
			case YValue:
				y = (y < 0) ? i : y;
				break;
			case LowValue:
				low = (low < 0) ? i : low;
				break;
			case HighValue:
				high = (high < 0) ? i : high;
				break;
			}
		}
		this.YValueIndex = Math.max(y, 0);
		this.LowValueIndex = Math.max(low, 0);
		this.HighValueIndex = Math.max(high, 0);
	}
}
