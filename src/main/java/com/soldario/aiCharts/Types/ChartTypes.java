/*
 * Holds one ChartType instance of each kind in static fields, created once when the class loads
 * and shared by every series that names it. Column, Line and StepLine each keep a RenderHelper
 * whose canvas is set between begin and end. Each of those shared instances therefore draws one
 * series at a time.
 */
package com.soldario.aiCharts.Types;

import com.soldario.aiCharts.Base.ChartType;

/**
 * The chart types, one shared instance each; a series names one with setType (or type="Name" in
 * the chart XML).
 */
public final class ChartTypes {
	public static final ChartType Line = new ChartLineType();
	public static final ChartType Spline = new ChartSplineType();
	public static final ChartType StepLine = new ChartStepLineType();
	public static final ChartType Area = new ChartAreaType();
	public static final ChartType SplineArea = new ChartSplineAreaType();
	public static final ChartType StepArea = new ChartStepAreaType();
	public static final ChartType StackedArea = new ChartStackedAreaType();
	public static final ChartType StackedArea100 = new ChartStackedArea100Type();
	public static final ChartType Column = new ChartColumnType();
	public static final ChartType StackedColumn = new ChartStackedColumnType();
	public static final ChartType StackedColumn100 = new ChartStackedColumn100Type();
	public static final ChartType StackedBar = new ChartStackedBarType();
	public static final ChartType StackedBar100 = new ChartStackedBar100Type();
	public static final ChartType RangeColumn = new ChartRangeColumnType();
	public static final ChartType Rose = new ChartRoseType();

	/**
	 * The private constructor makes the class only a holder of the static instances.
	 */
	private ChartTypes() {
	}
}
