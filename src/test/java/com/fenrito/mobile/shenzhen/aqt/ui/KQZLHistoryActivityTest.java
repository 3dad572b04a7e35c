/*
 * Robolectric tests of the 24-hour history screen, run with native graphics so that chart bands
 * and page dots can be read as pixels and the screen saved as a PNG. Each test sets readings and a
 * fixed clock on the inherited server. It opens the activity through open, with a station name or
 * the city name, and waits in await until the loading overlay hides before it reads the chart. The
 * chart, series and area helpers reach into the per-page views the activity keeps in views, and
 * swipeLeft changes pages with real touch events.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisStripLine;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.ChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 24-hour history screen of a station and of the whole city, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KQZLHistoryActivityTest extends ServerTest {

	@Before
	public void freezeClock() {
		// Fixes the server time at 10:20, so the newest full hour is 10:00 and the 24 hourly rows
		// run from 11:00 the day before, as dx[0] and dx[23] assert.
		server.setNow("2024-03-05 10:20:00");
	}

	@Test
	public void stationPagesSwipeAndRefresh() throws Exception {
		server.setReading("荔园", "AQI", "321");
		server.setReading("荔园", "SO2ND", "65");
		KQZLHistoryActivity a = open("荔园");
		// AQI page: 24 hours ending at the latest hour, fixed 0-500 scale with the six bands
		ChartView aqi = chart(a, 0);
		ChartPointCollection points = series(aqi).getPoints();
		assertEquals(24, points.size());
		// Index 23 is the newest hour, so it carries the 321 set above; a delta of 0 demands an
		// exact match.
		assertEquals(321, points.get(23).getY(0), 0);
		ChartAxis y = area(aqi).getDefaultYAxis();
		List<ChartAxisStripLine> bands = y.getStripLines();
		// The bands are checked only at their ends: the first starts at 0 and the last ends at
		// 500, the fixed range of the AQI page.
		assertEquals(0, bands.get(0).getStart(), 0);
		assertEquals(500, bands.get(bands.size() - 1).getEnd(), 0);
		// 201-250 and 251-500 take the colours of the start screen's levels 5 and 6
		assertEquals(pixel(a.getResources().getDrawable(R.drawable.aqi_icon_level5)), pixel(bands.get(4).getBackground()));
		assertEquals(pixel(a.getResources().getDrawable(R.drawable.aqi_icon_level6)), pixel(bands.get(5).getBackground()));
		assertEquals(6, area(aqi).getDefaultXAxis().getCustomLabels().size());
		// dx holds the activity's hour labels: 11:00 at index 0 and 15:00 at index 4 give one row
		// per hour.
		assertEquals("11:00:00", a.dx[0]);
		assertEquals("15:00:00", a.dx[4]);
		assertEquals(1, aqi.getTitles().size());
		snapshot(a, "kqzl-history-aqi.png");
		// This is read after snapshot has drawn the screen; the AQI axis stays at 500 even though
		// the data peak is 321.
		assertEquals(500, y.getScale().getRealMaximum(), 0);

		// swipe to the CO page: the same rows, scaled to their data, no bands; the second dot lights
		swipeLeft((ViewPager) a.findViewById(R.id.history_viewpager));
		// currentPage and the dot colours both follow the pager: blue marks the selected dot and
		// grey the others.
		assertEquals(1, a.currentPage);
		assertEquals(0xFF2196F3, dotColour(a, 1));
		assertEquals(0xFF9E9E9E, dotColour(a, 0));
		ChartView co = chart(a, 1);
		assertEquals(24, series(co).getPoints().size());
		assertEquals(0, area(co).getDefaultYAxis().getStripLines().size());

		// refresh fetches again
		server.setReading("荔园", "COND", "3.5");
		// The CO reading of 3.5 is set before the click, so the refetch must pick it up; the flush
		// icon has an animation only while the fetch runs.
		View flush = a.findViewById(R.id.history_flush);
		flush.performClick();
		assertNotEquals(null, flush.getAnimation());
		// This await also idles the main looper, so the chart update posted after the fetch has
		// run before the next assertions.
		await(a);
		assertNull(flush.getAnimation());
		assertEquals(3.5, series(co).getPoints().get(23).getY(0), 0);
		snapshot(a, "kqzl-history-co.png");
		// Worked example: on the data-scaled page a peak of 3.5 gives an axis maximum of 4.0,
		// compared within 1e-9.
		assertEquals(4.0, area(co).getDefaultYAxis().getScale().getRealMaximum(), 1e-9);

		// the SO2 page plots the reading as it is
		swipeLeft((ViewPager) a.findViewById(R.id.history_viewpager));
		assertEquals(2, a.currentPage);
		// The 65 set as SO2ND at the start appears unchanged at index 23.
		assertEquals(65, series(chart(a, 2)).getPoints().get(23).getY(0), 0);
	}

	@Test
	public void cityWideAveragesElevenRowsPerHour() throws Exception {
		// the latest hour: ten stations at 110 and one blank, which counts as nothing but still divides
		int i = 0;
		// Station names come from the server's stations.json; the first station gets a blank AQI
		// and the rest get 110, and i serves only to pick out that first one.
		for (JsonElement s : stations()) {
			server.setReading(s.getAsJsonObject().get("name").getAsString(), "AQI", i++ == 0 ? "" : "110");
		}
		KQZLHistoryActivity a = open("深圳市");
		ChartPointCollection points = series(chart(a, 0)).getPoints();
		assertEquals(24, points.size());
		// Ten readings of 110 sum to 1100, and the blank adds nothing but still counts toward the
		// divisor of eleven, so 1100 / 11 = 100.
		assertEquals(100, points.get(23).getY(0), 1e-9);
		assertEquals("10:00:00", a.dx[23]);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cityWideWithFewerThan264RowsGivesTheToast() throws Exception {
		// The station is removed from a copy, not from the JsonObject that data returns.
		JsonObject data = server.data("stations.json").getAsJsonObject().deepCopy();
		// With one station fewer, each hour has ten rows, 240 in 24 hours, which is below the 264
		// (eleven times 24) the city view needs, so the activity shows the error toast.
		data.getAsJsonArray("stations").remove(0);
		server.putData("stations.json", data.toString());
		open("深圳市");
		assertEquals("数据获取异常", ShadowToast.getTextOfLatestToast());
	}

	private Iterable<JsonElement> stations() {
		return server.data("stations.json").getAsJsonObject().getAsJsonArray("stations");
	}

	/**
	 * The jcdmc extra names the station; the city name 深圳市 selects the city-wide average, as the
	 * tests show.
	 */
	private static KQZLHistoryActivity open(String jcdmc) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KQZLHistoryActivity.class)
				.putExtra("jcdmc", jcdmc);
		KQZLHistoryActivity a = Robolectric.buildActivity(KQZLHistoryActivity.class, intent).setup().get();
		await(a);
		return a;
	}

	/** Runs the main looper until the history task has delivered (its overlay hides). */
	private static void await(KQZLHistoryActivity a) throws Exception {
		View tongbu = a.findViewById(R.id.history_tongbu);
		await(() -> tongbu.getVisibility() != View.VISIBLE);
		// Idling after the overlay hides runs any work the task posted to the main thread along
		// with its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ChartView chart(KQZLHistoryActivity a, int page) {
		// Each entry of the activity's views list is one page with its own chartView; in these
		// tests page 0 is AQI, 1 is CO and 2 is SO2.
		return (ChartView) a.views.get(page).findViewById(R.id.chartView);
	}

	private static ChartSeries series(ChartView c) {
		return c.getSeries().get(0);
	}

	private static ChartArea area(ChartView c) {
		return c.getAreas().get(0);
	}

	private static int dotColour(KQZLHistoryActivity a, int i) {
		// The dots are the children of history_groupview in page order, and pixel needs their
		// backgrounds to be BitmapDrawables.
		return pixel(((ViewGroup) a.findViewById(R.id.history_groupview)).getChildAt(i).getBackground());
	}

	private static int pixel(Drawable d) {
		return ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
	}

	/** A finger drags the pager from right to left. */
	private static void swipeLeft(ViewPager pager) {
		// Trace: the finger goes down at 90% of the width, makes eight moves each 10% further left
		// every 20 ms (k = 8 reaches 10%), and lifts at 10% after 200 ms, a drag of 80% of the
		// page.
		int w = pager.getWidth();
		float yy = pager.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, yy, 0));
		for (int k = 1; k <= 8; k++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * k), yy, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * 0.1f, yy, 0));
		// Advances the main looper by one second so the pager's settle scroll finishes before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** Draws the screen into target/NAME. */
	private static void snapshot(KQZLHistoryActivity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a width or height of zero makes
		// createBitmap throw.
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		// The path is relative to the working directory, and the target folder must exist or
		// FileOutputStream throws.
		FileOutputStream out = new FileOutputStream(new File("target", name));
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
