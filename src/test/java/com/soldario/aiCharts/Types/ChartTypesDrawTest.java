package com.soldario.aiCharts.Types;

import static com.soldario.aiCharts.ChartTestSupport.assertPixel;
import static com.soldario.aiCharts.ChartTestSupport.chart;
import static com.soldario.aiCharts.ChartTestSupport.render;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartTransform;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Base.DoubleRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Every chart type draws its series; stacking and side-by-side rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ChartTypesDrawTest {
	private static final double[] Y = { 3, 5, 4, 6, 2 };

	/** Draws a series of the type and checks the series colour at the value pair (2, y) of it. */
	private static void assertDraws(String name, ChartType type, double y) {
		final ChartEngine chart = chart(type, new int[] { Color.RED }, Y);
		final ChartSeries series = chart.getSeries().get(0);
		if (type == ChartTypes.RangeColumn) {
			// low and high values: 2 below each value up to it
			series.getPoints().clear();
			for (int i = 0; i < Y.length; i++) {
				series.getPoints().add(new ChartPoint(i, Y[i] - 2, Y[i]));
			}
		}
		final Bitmap bitmap = render(chart, 240, 180, name);
		final PointF pt = new PointF();
		ChartTransform.create(series).getPoint(2, y, pt);
		assertPixel(name, Color.RED, bitmap, pt.x, pt.y);
	}

	@Test
	public void everyTypeDrawsItsSeries() {
		// lines pass through the point (2, 4); shapes cover (2, 2) (2, 3 for the 2..4 range column)
		assertDraws("line", ChartTypes.Line, 4);
		assertDraws("spline", ChartTypes.Spline, 4);
		assertDraws("stepline", ChartTypes.StepLine, 4);
		assertDraws("area", ChartTypes.Area, 2);
		// the spline area is not origin dependent: it fills down to the axis minimum (2)
		assertDraws("splinearea", ChartTypes.SplineArea, 3);
		assertDraws("steparea", ChartTypes.StepArea, 2);
		assertDraws("stackedarea", ChartTypes.StackedArea, 2);
		assertDraws("column", ChartTypes.Column, 2);
		assertDraws("stackedcolumn", ChartTypes.StackedColumn, 2);
		assertDraws("stackedbar", ChartTypes.StackedBar, 2);
		assertDraws("rangecolumn", ChartTypes.RangeColumn, 3);
		assertDraws("rose", ChartTypes.Rose, 2);
		// a single series fills its whole 100% stack
		assertDraws("stackedarea100", ChartTypes.StackedArea100, 50);
		assertDraws("stackedcolumn100", ChartTypes.StackedColumn100, 50);
		assertDraws("stackedbar100", ChartTypes.StackedBar100, 50);
	}

	@Test
	public void stackedSeriesStackBySeriesAndByShare() {
		final double[] a = { 1, 2, 3 }, b = { 3, 2, 1 };
		ChartEngine chart = chart(ChartTypes.StackedColumn, new int[] { Color.RED, Color.BLUE }, a, b);
		final ChartSeries second = chart.getSeries().get(1);
		final DoubleRange range = second.getType().getYRange(second);
		assertEquals(0, range.Minimum, 0);
		assertEquals(4, range.Maximum, 0);
		Bitmap bitmap = render(chart, 240, 180, "stacked");
		final PointF pt = new PointF();
		ChartTransform.create(second).getPoint(0, 0.5, pt);
		assertPixel("first series at the bottom", Color.RED, bitmap, pt.x, pt.y);
		ChartTransform.create(second).getPoint(0, 3, pt);
		assertPixel("second series on top of it", Color.BLUE, bitmap, pt.x, pt.y);

		// 100%: at x = 0 the first series takes 1 / (1 + 3) = 25%
		chart = chart(ChartTypes.StackedColumn100, new int[] { Color.RED, Color.BLUE }, a, b);
		bitmap = render(chart, 240, 180, "stacked100");
		ChartTransform.create(chart.getSeries().get(0)).getPoint(0, 20, pt);
		assertPixel("first share", Color.RED, bitmap, pt.x, pt.y);
		ChartTransform.create(chart.getSeries().get(0)).getPoint(0, 30, pt);
		assertPixel("second share", Color.BLUE, bitmap, pt.x, pt.y);

		// other stack groups do not stack: they stand side by side
		chart = chart(ChartTypes.StackedColumn, new int[] { Color.RED, Color.BLUE }, a, b);
		chart.getSeries().get(1).setAttribute(ChartStackedColumnType.STACK_GROUP, "other");
		assertEquals(3, chart.getSeries().get(1).getType().getYRange(chart.getSeries().get(1)).Maximum, 0);
	}

	@Test
	public void sideBySideSeriesGetTheirSlots() {
		final ChartEngine chart = chart(ChartTypes.Column, new int[] { Color.RED, Color.BLUE }, new double[] { 2, 2 },
				new double[] { 2, 2 });
		final Bitmap bitmap = render(chart, 240, 180, "sidebyside");
		final PointF pt = new PointF();
		// 80% of the X step is split in two slots: -0.4..0 and 0..0.4 around each X
		ChartTransform.create(chart.getSeries().get(0)).getPoint(0.8, 1, pt);
		assertPixel("left slot", Color.RED, bitmap, pt.x, pt.y);
		ChartTransform.create(chart.getSeries().get(0)).getPoint(1.2, 1, pt);
		assertPixel("right slot", Color.BLUE, bitmap, pt.x, pt.y);
		ChartTransform.create(chart.getSeries().get(0)).getPoint(1.45, 1, pt);
		assertPixel("between points", Color.WHITE, bitmap, pt.x, pt.y);
	}
}
