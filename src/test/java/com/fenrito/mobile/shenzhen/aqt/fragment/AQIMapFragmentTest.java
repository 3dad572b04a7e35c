package com.fenrito.mobile.shenzhen.aqt.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;
import com.fenrito.mobile.shenzhen.aqt.ui.KQZLHistoryActivity;
import com.fenrito.mobile.shenzhen.utils.DBUtil;
import com.fenrito.mobile.shenzhen.utils.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map tab (AQIMapFragment) in a plain FragmentActivity, fed by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AQIMapFragmentTest extends ServerTest {
	// three stations near the stand-in device's position; 南澳's coordinates don't parse
	private static final String STATIONS = "{\"city\":{\"name\":\"深圳市\",\"JD\":\"114.058\",\"WD\":\"22.543\"},\"stations\":["
			+ "{\"name\":\"荔园\",\"JD\":\"114.038\",\"WD\":\"22.553\",\"pm25\":30,\"pm10\":42,\"so2\":8,\"no2\":40,\"co\":0.8,\"o3\":58},"
			+ "{\"name\":\"南澳\",\"JD\":\"--\",\"WD\":\"\",\"pm25\":18,\"pm10\":25,\"so2\":5,\"no2\":14,\"co\":0.5,\"o3\":80},"
			+ "{\"name\":\"洪湖\",\"JD\":\"114.078\",\"WD\":\"22.533\",\"pm25\":33,\"pm10\":46,\"so2\":9,\"no2\":46,\"co\":0.9,\"o3\":52}]}";

	private FragmentActivity activity;
	private ListView list;
	private View map;

	@Before
	public void mapData() {
		// Robolectric's own spinner selection passes no view; the fragment relabels the selected view
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// DBUtil keeps its database (a static) from test to test
		new DBUtil().removeAllPort();
		server.putData("stations.json", STATIONS);
	}

	@After
	public void realSpinnerSelectionOff() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void stationsShowOnTheMapAndOpenTheirHistory() throws Exception {
		open();
		assertEquals(3, list.getChildCount());
		assertEquals("荔园", rowText(0, R.id.tv_jcdwmc));
		assertEquals("南澳", rowText(1, R.id.tv_jcdwmc));
		assertEquals("洪湖", rowText(2, R.id.tv_jcdwmc));

		// the station without coordinates has no marker: its row leaves the map where it is
		clickRow(1);
		assertEquals(-1, popupTop());
		// the map starts on the user's position; its dot shows the "我的位置" pop-up, which opens nothing
		tap(map.getWidth() / 2, map.getHeight() / 2);
		tapPopup();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// a row centres the map on its station and shows the pop-up, which opens that station's history
		clickRow(2);
		tapPopup();
		assertHistory("洪湖");

		// an empty spot hides the pop-up; 洪湖's marker (now at the centre) shows it again
		tap(4, map.getHeight() - 4);
		assertEquals(-1, popupTop());
		tap(map.getWidth() / 2, map.getHeight() / 2 - 3);
		tapPopup();
		assertHistory("洪湖");

		activity.findViewById(R.id.btn_kqzlbzsm).performClick();
		assertHistory("深圳市");
	}

	@Test
	public void markerAndLevelColourFollowTheAqi() throws Exception {
		server.setReading("荔园", "AQI", "45");
		server.setReading("洪湖", "AQI", "300");
		open();
		clickRow(0);
		assertEquals(0xff00e400, markerColour());
		assertEquals(0xff00e400, levelColour(0));
		// 201 to 300 is 重度 (heavy), above 300 严重
		clickRow(2);
		assertEquals(0xff99004c, markerColour());
		assertEquals(0xff99004c, levelColour(2));
	}

	@Test
	public void spinnerPicksThePollutantColumns() throws Exception {
		String[][] fields = {{"KLWXY25ND", "35"}, {"KLWXY25HDFZS", "50"}, {"KLWXY10XSPJND", "60"}, {"KLWXY10HDPJFZS", "55"},
				{"SO2ND", ""}, {"SO2FZS", "3"}, {"NO2ND", "40"}, {"NO2FZS", "20"}, {"COND", "0.8"}, {"COFZS", "8"},
				{"O3XSND", "70"}, {"O3XSFZS", "22"}, {"AQI", "55"}};
		for (String[] f : fields) {
			server.setReading("荔园", f[0], f[1]);
		}
		open();
		String[][] expected = {{"PM2.5", "35μg/m", "50"}, {"PM10", "60μg/m", "55"}, {"二氧化硫", "--μg/m", "3"},
				{"二氧化氮", "40μg/m", "20"}, {"一氧化碳", "0.8mg/m", "8"}, {"臭氧一小时", "70μg/m", "22"}};
		Spinner spinner = (Spinner) activity.findViewById(R.id.sp_kqzltype);
		for (int pos = 0; pos < expected.length; pos++) {
			spinner.setSelection(pos);
			idle();
			assertEquals(expected[pos][0], ((TextView) spinner.getSelectedView()).getText().toString());
			assertEquals(expected[pos][1], rowText(0, R.id.tv_curtype_nd));
			assertEquals(expected[pos][2], rowText(0, R.id.tv_curtype_zs));
			assertEquals("55", rowText(0, R.id.tv_curtype_aqi));
		}
	}

	/** Fills the station table from the server (the app's updater), then shows the fragment. */
	private void open() throws Exception {
		final CountDownLatch updated = new CountDownLatch(1);
		HandlerThread thread = new HandlerThread("update");
		thread.start();
		new JsonUtil().updateData(new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				updated.countDown();
			}
		});
		assertTrue(updated.await(30, TimeUnit.SECONDS));
		thread.quit();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AQIMapFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		list = (ListView) activity.findViewById(R.id.list);
		map = activity.findViewById(R.id.bmapView);
		for (int i = 0; i < 200 && list.getChildCount() < 3; i++) {
			idle();
			Thread.sleep(50);
		}
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String rowText(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private void clickRow(int row) {
		list.performItemClick(list.getChildAt(row), row, 0);
		idle();
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private Bitmap drawMap() {
		Bitmap b = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(b));
		return b;
	}

	/** The top of the (white) pop-up in the map's middle column, -1 when none shows (above the centre's white-ringed location dot). */
	private int popupTop() {
		Bitmap b = drawMap();
		for (int y = 0; y < b.getHeight() / 2 - 8; y++) {
			if (b.getPixel(b.getWidth() / 2, y) == Color.WHITE) {
				return y;
			}
		}
		return -1;
	}

	private void tapPopup() {
		int top = popupTop();
		assertTrue(top >= 0);
		tap(map.getWidth() / 2, top + 3);
	}

	/** The colour of the marker standing on the map's centre (near its bottom edge). */
	private int markerColour() {
		return drawMap().getPixel(map.getWidth() / 2 - 10, map.getHeight() / 2 - 2);
	}

	private int levelColour(int row) {
		ImageView iv = (ImageView) list.getChildAt(row).findViewById(R.id.iv_kqzllb);
		return ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(1, 1);
	}

	private void assertHistory(String jcdmc) {
		Intent in = shadowOf(activity).getNextStartedActivity();
		assertEquals(KQZLHistoryActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(jcdmc, in.getStringExtra("jcdmc"));
	}
}
