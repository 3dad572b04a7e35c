package com.soldario.aiCharts.Base;

/**
 * Makes legend items for series, points, annotations or any other object (shown by its text).
 */
public class ChartLegendItemsBinder implements IItemBinder<ChartLegendItem> {
	/** The binder legends use unless given another. */
	public static final IItemBinder<ChartLegendItem> DEFAULT = new ChartLegendItemsBinder();

	protected ChartLegendItemsBinder() {
	}

	@Override
	public ChartLegendItem bind(Object source, ChartLegendItem item) {
		final ChartLegendItem result = (item != null) ? item : new ChartLegendItem();
		result.setSource(source, ChartLegendItem.textOf(source));
		return result;
	}
}
