package com.soldario.aiCharts.Base;

/**
 * Colours given to series that have none of their own, by series index (repeating).
 */
public class ChartPalette {
	private static final int[] DEFAULT_COLORS = {
			0xFF2F7ED8, 0xFFD9534F, 0xFF5CB85C, 0xFFF0AD4E, 0xFF8E44AD, 0xFF17A2B8
	};

	private final int[] colors;

	/**
	 * @param colors the colours in order; none gives the default palette.
	 */
	public ChartPalette(int... colors) {
		this.colors = (colors == null || colors.length == 0) ? DEFAULT_COLORS.clone() : colors.clone();
	}

	/** The colour for the index-th series. */
	public int getColor(int index) {
		return this.colors[Math.abs(index) % this.colors.length];
	}
}
