package com.soldario.aiCharts.Base;

/**
 * Small numeric helpers of the chart library.
 */
public final class MathUtils {
	/** Tolerance for values that sit on a step but carry floating point noise. */
	private static final double EPSILON = 1e-9;

	private MathUtils() {
	}

	/** Null-safe equality. */
	public static boolean areEqual(Object a, Object b) {
		return (a == b) || ((a != null) && a.equals(b));
	}

	/** Keeps value within [min, max]; min wins when max is below it. NaN stays NaN. */
	public static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	/** Keeps value within [min, max]; min wins when max is below it. */
	public static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/** Rounds value down to a multiple of step, e.g. 37 by 25 gives 25. A step that is not positive returns value. */
	public static double floorTo(double value, double step) {
		if (!(step > 0) || Double.isInfinite(step))
			return value;
		return Math.floor(value / step + EPSILON) * step;
	}

	/** Rounds value up to a multiple of step, e.g. 37 by 25 gives 50. A step that is not positive returns value. */
	public static double ceilingTo(double value, double step) {
		if (!(step > 0) || Double.isInfinite(step))
			return value;
		return Math.ceil(value / step - EPSILON) * step;
	}
}
