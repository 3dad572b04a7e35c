/*
 * Robolectric tests, drawing with native graphics, for the chart library's view, collection and
 * date axis. Each drawing test builds a chart, renders it to a bitmap through the ChartTestSupport
 * helpers and maps value pairs to pixels with ChartTransform to check colours there. The
 * collection test records each change the listener reports. The date-axis test reads its chart
 * from inline XML through a proxy parser and records every mark that the label adapter receives.
 */
package com.soldario.aiCharts;

import static com.soldario.aiCharts.ChartTestSupport.assertPixel;
import static com.soldario.aiCharts.ChartTestSupport.chart;
import static com.soldario.aiCharts.ChartTestSupport.render;
import static org.junit.Assert.assertEquals;

import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.util.Xml;
import android.view.View;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartAxisStripLine;
import com.soldario.aiCharts.Base.ChartCollection;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartPalette;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartTitle;
import com.soldario.aiCharts.Base.ChartTransform;
import com.soldario.aiCharts.Base.IItemBinder;
import com.soldario.aiCharts.Types.ChartTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** ChartView builds its chart from R.xml.chart and draws it with what code adds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class) // the library needs none of the app's start-up
public class ChartViewTest {
	@Test
	public void chartFromXmlDrawsSeriesTitleAndStripLine() {
		// The asserts below expect R.xml.chart to declare an area "area" holding a Line series
		// named "series".
		final ChartView view = new ChartView(RuntimeEnvironment.getApplication(), R.xml.chart);
		assertEquals("area", view.getAreas().get(0).getName());
		final ChartSeries series = view.getSeries().get(0);
		assertEquals("series", series.getName());
		assertEquals(ChartTypes.Line, series.getType());

		// what the history screen does: points, a title image and a band on the Y axis
		view.setPalette(new ChartPalette(Color.RED));
		// Points (0, 0) to (5, 50) give a Y range that the 30..40 strip lies inside.
		for (int i = 0; i < 6; i++) {
			series.getPoints().add(new ChartPoint(i, i * 10));
		}
		final ChartArea area = view.getAreas().get(0);
		final ChartAxisStripLine strip = new ChartAxisStripLine();
		strip.setStart(30);
		strip.setEnd(40);
		strip.setColor(Color.GREEN);
		area.getDefaultYAxis().getStripLines().add(strip);
		final ShapeDrawable image = new ShapeDrawable();
		image.getPaint().setColor(Color.BLUE);
		image.setIntrinsicWidth(80);
		image.setIntrinsicHeight(30);
		final ChartTitle title = new ChartTitle();
		title.setBackground(image);
		view.getTitles().add(title);

		// The view is measured and laid out at 400 x 300 before drawing, so the chart takes the
		// same size as the bitmap.
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 300);
		final Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		ChartTestSupport.save(bitmap, "chartview");

		// the title sits centred at the top, the series below it
		assertPixel("title", Color.BLUE, bitmap, 200, 15);
		// The test expects the area to start right below the title image, whose intrinsic height
		// is 30; the pixel at (200, 15) is the middle of that band.
		assertEquals(30, area.getBounds().top);
		final PointF pt = new PointF();
		final ChartTransform transform = ChartTransform.create(area);
		// (2, 20) is a data point, so the line passes through it.
		transform.getPoint(2, 20, pt);
		assertPixel("line", Color.RED, bitmap, pt.x, pt.y);
		// At x 0.5 the line is at y 5, between (0, 0) and (1, 10), so y 35 (inside the strip) and
		// y 25 (below it) are off the line.
		transform.getPoint(0.5, 35, pt);
		assertPixel("strip line", Color.GREEN, bitmap, pt.x, pt.y);
		transform.getPoint(0.5, 25, pt);
		assertPixel("outside the strip", Color.WHITE, bitmap, pt.x, pt.y);
	}

	@Test
	public void bulkChangesReachTheListenerAndTheChart() {
		final List<String> changes = new ArrayList<String>();
		final ChartCollection<String> items = new ChartCollection<String>(new ChartCollection.IChangeListener<String>() {
			@Override
			public void onChanged(String added, String removed, int index) {
				// Gives "+a0" for an item added at 0 and "-b1" for one removed from 1.
				changes.add((added != null ? "+" + added : "-" + removed) + index);
			}
		});
		items.add("a");
		items.addAll(Arrays.asList("b", "c"));
		// Only "b" is present, so one removal at index 1 is reported and "x" reports nothing.
		items.removeAll(Arrays.asList("b", "x"));
		assertEquals(Arrays.asList("+a0", "+b1", "+c2", "-b1"), changes);
		assertEquals(Arrays.asList("a", "c"), items);
		// With a null listener, addAll at an index must still work without a call back.
		new ChartCollection<String>(null).addAll(0, Arrays.asList("a"));

		// series added in one call join the chart and draw
		final ChartEngine source = chart(ChartTypes.Line, new int[] { Color.RED }, new double[] { 1, 1, 1 }, new double[] { 3, 3, 3 });
		// The two series that source builds, at y 1 and y 3, are moved into chart, which has red
		// and blue; the test expects the second one in blue.
		final ChartEngine chart = chart(ChartTypes.Line, new int[] { Color.RED, Color.BLUE });
		final List<ChartSeries> series = new ArrayList<ChartSeries>(source.getSeries());
		// Source's list is cleared before the series join chart, so no series is in two lists at
		// once.
		source.getSeries().clear();
		chart.getSeries().addAll(series);
		final Bitmap bitmap = render(chart, 240, 180, "bulk");
		final PointF pt = new PointF();
		ChartTransform.create(series.get(1)).getPoint(1, 3, pt);
		assertPixel("second series", Color.BLUE, bitmap, pt.x, pt.y);
	}

	/** The XML as the resource parser that ChartEngine reads. */
	private static XmlResourceParser xml(String text) throws Exception {
		final XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(text));
		// Each call goes by name and parameter types to the same method of the pull parser. close
		// returns null because XmlPullParser has no close, and any other method that XmlPullParser
		// lacks fails in getMethod.
		return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
				new Class<?>[] { XmlResourceParser.class }, (proxy, method, args) -> "close".equals(method.getName()) ? null
						: XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
	}

	@Test
	public void dateAxisMarksStartAtTheMinimum() throws Exception {
		final ChartEngine chart = new ChartEngine(RuntimeEnvironment.getApplication().getResources(),
				xml("<chart><area name=\"area\"><axisX valueType=\"date\" /></area></chart>"));
		final ChartAxis axis = chart.getAreas().get(0).getDefaultXAxis();
		final List<Double> marks = new ArrayList<Double>();
		// Records each mark value passed in as a Double and returns an empty label at that value.
		axis.setLabelsAdapter(new IItemBinder<ChartAxis.Label>() {
			@Override
			public ChartAxis.Label bind(Object source, ChartAxis.Label item) {
				marks.add((Double) source);
				return new ChartAxis.Label("", (Double) source);
			}
		});

		// 6 hours from an afternoon hour (a morning one where the epoch was in the afternoon):
		// a mark every 2 hours
		final Calendar from = Calendar.getInstance();
		from.setTimeInMillis(0);
		// Sets hour 15 when the local epoch was AM, else 3, and keeps the epoch's local minute (30
		// in a zone offset by a half hour).
		from.set(2024, 0, 10, from.get(Calendar.AM_PM) == Calendar.AM ? 15 : 3, from.get(Calendar.MINUTE));
		final Calendar to = (Calendar) from.clone();
		to.add(Calendar.HOUR_OF_DAY, 6);
		axis.getScale().setDateRange(from, to);
		// The marks are collected while the chart renders.
		render(chart, 300, 200, "dateaxis");
		final double hour = 3600000;
		// Over the 6-hour range at a 2-hour step, the marks are from, +2 h and +4 h; the end, +6
		// h, is not among them.
		assertEquals(Arrays.asList(from.getTimeInMillis() + 0.0, from.getTimeInMillis() + 2 * hour, from.getTimeInMillis() + 4 * hour), marks);

		// 8 years in 4 parts: a mark every 2 years
		to.setTimeInMillis(from.getTimeInMillis());
		to.add(Calendar.YEAR, 8);
		// The interval is read straight after setDateRange, with no render: 8 years gives a 2-year
		// step.
		axis.getScale().setDateRange(from, to);
		assertEquals(ChartAxisScale.IntervalType.Years, axis.getScale().getVisibleIntervalType());
		assertEquals(2, axis.getScale().getVisibleInterval(), 0);
	}
}
