/*
 * Drives AQIMainActivity under Robolectric with native graphics against the server from
 * ServerTest. Before each test, the setup fixes the server clock, makes 洪湖 the current port, marks
 * 南油 in the database and sets forward id 2. Each test builds the activity, polls with await until
 * the pages hold server data, and then reads widgets through small helpers. Station pages are
 * found through the fragment tags that FragmentPagerAdapter uses, and the bottom dots are read as
 * pixels. The tests cover the page contents, a real swipe gesture, tab switching and the city
 * choice dialog.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;
import com.fenrito.mobile.shenzhen.aqt.bean.CurrentPort;
import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;
import com.fenrito.mobile.shenzhen.aqt.fragment.AQIFenxiFragment;
import com.fenrito.mobile.shenzhen.aqt.fragment.AQIMapFragment;
import com.fenrito.mobile.shenzhen.aqt.fragment.AQIMoreFragment;
import com.fenrito.mobile.shenzhen.aqt.services.BaseService;
import com.fenrito.mobile.shenzhen.utils.DBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs and its station pages, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AQIMainActivityTest extends ServerTest {
	/**
	 * Set by each test before any helper runs, because page, dot, shown and snapshot all read from
	 * it.
	 */
	private AQIMainActivity a;

	@Before
	public void nearestAndChosen() {
		// A fixed clock lets the update line be asserted exactly; with 10:20 here, page 0 is
		// expected to show 10:00时.
		server.setNow("2024-03-05 10:20:00");
		// Sets the static current port directly, so BaseService never has to run.
		BaseService.setTheCurrentPort(new CurrentPort("洪湖", 300));
		// 南油 is marked with 1 here; the tests expect it on pager item 1.
		new DBUtil().update("南油", 1);
		// Any test that needs another forward id sets it before building the activity, as the 40
		// tests do.
		ConfigUtil.setForwardPortId(2);
	}

	@Test
	public void stationPagesFollowTheSwipe() throws Exception {
		server.setReading("洪湖", "AQI", "42");
		server.setReading("南油", "AQI", "160");
		a = Robolectric.buildActivity(AQIMainActivity.class).setup().get();
		// The station AQI, the city-wide value (no longer "--") and the city list are each
		// awaited, so that no assertion below races one of them.
		await(() -> "42".equals(text(page(0), R.id.current_aqi_id)) && !"--".equals(text(page(0), R.id.sz_aqi))
				&& cityListIn());
		// page 0: "我的位置" is the nearest station, with the city-wide values, the forecast and the city list
		assertEquals("我的位置", text(a, R.id.current_city));
		assertEquals("洪湖", text(page(0), R.id.city));
		assertEquals("最后更新:2024年03月05日 10:00时", text(page(0), R.id.current_time));
		// The colour follows the reading: 42 gives green here, and 160 gives red on page 1.
		assertEquals(Color.GREEN, ((TextView) page(0).findViewById(R.id.current_aqi_id)).getCurrentTextColor());
		// The forecast is shown as a range of two integers, such as 35~60.
		assertTrue(text(page(0), R.id.sz_yubao_aqi).matches("\\d+~\\d+"));
		assertEquals("北京", ((HotCityBean) list(page(0)).getItemAtPosition(0)).getArea());
		// dot reads the top-left pixel, where blue 0xFF2196F3 marks the current page and grey
		// 0xFF9E9E9E marks the others.
		assertEquals(0xFF2196F3, dot(0));
		// Writes target/aqimain-page0.png for looking at by eye; nothing asserts on it.
		snapshot("aqimain-page0.png");

		// swipe: the title, the dots and the next page (the chosen station) follow
		swipeLeft((ViewPager) a.findViewById(R.id.myviewpager_current));
		// Page 1 uses the view ids ending in 1, so this polls a different id than page 0 does.
		await(() -> "160".equals(text(page(1), R.id.current_aqi_id1)));
		assertEquals("南油", text(a, R.id.current_city));
		assertEquals(0xFF2196F3, dot(1));
		assertEquals(0xFF9E9E9E, dot(0));
		assertEquals("中度污染", text(page(1), R.id.current_zldj1));
		assertEquals(Color.RED, ((TextView) page(1).findViewById(R.id.current_aqi_id1)).getCurrentTextColor());
		// The emotion background is a bitmap whose top-left pixel is expected to be opaque red for
		// 160.
		assertEquals(0xFFFF0000, ((BitmapDrawable) page(1).findViewById(R.id.emotion).getBackground()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void forwardPortIdOpensThatStation() throws Exception {
		ConfigUtil.setForwardPortId(40);
		a = Robolectric.buildActivity(AQIMainActivity.class).setup().get();
		// With forward id 40 the pager opens straight on item 1, with no swipe.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.myviewpager_current)).getCurrentItem());
		assertEquals("南油", text(a, R.id.current_city));
	}

	@Test
	public void tabsSwitchBetweenStationsMapAnalysisAndMore() throws Exception {
		a = Robolectric.buildActivity(AQIMainActivity.class).setup().get();
		// tabcontent holds the station pages; the other tabs hide it and show their fragment
		// instead.
		View stations = a.findViewById(R.id.tabcontent);
		a.findViewById(R.id.rd_ribao).performClick();
		idle();
		assertEquals(View.GONE, stations.getVisibility());
		assertTrue(shown() instanceof AQIMapFragment);
		a.findViewById(R.id.rd_yubao).performClick();
		idle();
		assertTrue(shown() instanceof AQIFenxiFragment);
		a.findViewById(R.id.rd_gengduo).performClick();
		idle();
		assertTrue(shown() instanceof AQIMoreFragment);
		a.findViewById(R.id.rd_shishi).performClick();
		idle();
		assertEquals(View.VISIBLE, stations.getVisibility());
		// Back on the first tab, no entry in a.tabs is visible, so shown returns null.
		assertEquals(null, shown());
	}

	/** The choice dialog lists the cities in pinyin order and refuses a fourth one. */
	@Test
	public void choiceDialogRefusesAFourthCity() throws Exception {
		a = Robolectric.buildActivity(AQIMainActivity.class).setup().get();
		await(() -> cityListIn());
		page(0).findViewById(R.id.choose_image).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = d.getListView();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < items.getCount(); i++) {
			names.add(items.getItemAtPosition(i).toString());
		}
		assertTrue(names.indexOf("成都") < names.indexOf("南京"));
		assertTrue(names.indexOf("南京") < names.indexOf("天津"));
		assertTrue(names.indexOf("天津") < names.indexOf("西安"));
		for (String city : new String[] {"成都", "南京", "天津", "西安"}) {
			int i = names.indexOf(city);
			// getChildAt(i) matches position i only while the first row is also the first child
			// that is laid out.
			items.performItemClick(items.getChildAt(i), i, i);
		}
		idle();
		assertFalse(d.isShowing());
		// Four cities were clicked, but only three are stored with flag 1.
		assertEquals(3, new DBUtil().queryAllPostion(1).size());
		// the city list: 北京, 上海, 广州 and the three chosen
		Set<String> shown = new HashSet<String>();
		// Starts at 3 to skip the fixed rows 北京, 上海 and 广州; a set is used because the order of the
		// chosen rows is not checked.
		for (int i = 3; i < list(page(0)).getCount(); i++) {
			shown.add(((HotCityBean) list(page(0)).getItemAtPosition(i)).getArea());
		}
		assertEquals(new HashSet<String>(Arrays.asList("成都", "南京", "天津")), shown);
	}

	/** Cancelling the choice dialog keeps the city chosen before. */
	@Test
	public void cancellingTheChoiceDialogKeepsTheChosenCity() throws Exception {
		a = Robolectric.buildActivity(AQIMainActivity.class).setup().get();
		// The 成都 row must exist in the database before its flag can be set.
		await(() -> list(page(0)).getAdapter() != null && new DBUtil().qureyPosition("成都") != null);
		// The flag is written as the string "1" and read back as an Integer.
		new DBUtil().updatePositionByName("成都", "1");
		page(0).findViewById(R.id.choose_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertEquals(1, new DBUtil().qureyPosition("成都").getFlag().intValue());
		new DBUtil().updatePositionByName("成都", "0");
	}

	/** A reading that is not a number shows as it is; the rest of the page still fills. */
	@Test
	public void readingThatIsNotANumber() throws Exception {
		server.setReading("南油", "AQI", "—");
		ConfigUtil.setForwardPortId(40);
		a = Robolectric.buildActivity(AQIMainActivity.class).setup().get();
		await(() -> "—".equals(text(page(1), R.id.current_aqi_id1)));
		// A reading that is not a number keeps the default black text, and no emotion background
		// is set.
		assertEquals(Color.BLACK, ((TextView) page(1).findViewById(R.id.current_aqi_id1)).getCurrentTextColor());
		assertTrue(text(page(1), R.id.current_time).startsWith("最后更新:2024年03月05日"));
		assertEquals(null, page(1).findViewById(R.id.emotion).getBackground());
	}

	private View page(int i) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". When that
		// fragment or its view is not there yet, the lookup falls back to the tabcontent
		// container.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myviewpager_current + ":" + i);
		return f == null || f.getView() == null ? a.findViewById(R.id.tabcontent) : f.getView();
	}

	/** The national city list has arrived: the first row (北京) shows its AQI. */
	private boolean cityListIn() {
		ListView l = list(page(0));
		// Three rows are expected; the first row's AQI stays "" until the national data has been
		// filled in.
		return l.getCount() == 3 && !"".equals(((HotCityBean) l.getItemAtPosition(0)).getAqi());
	}

	private static ListView list(View page) {
		return (ListView) page.findViewById(R.id.list_position);
	}

	private int dot(int i) {
		// Child i of mybottomviewgroup is dot i. Its background must be a BitmapDrawable for the
		// cast to work.
		View dot = ((ViewGroup) a.findViewById(R.id.mybottomviewgroup)).getChildAt(i);
		return ((BitmapDrawable) dot.getBackground()).getBitmap().getPixel(0, 0);
	}

	private Fragment shown() {
		// Null entries are skipped, and the first visible fragment is returned.
		for (Fragment f : a.tabs) {
			if (f != null && f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	/** A finger drags the pager from right to left. */
	private static void swipeLeft(ViewPager pager) {
		int w = pager.getWidth();
		float y = pager.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The gesture goes down at 90% of the width, makes eight moves 20 ms apart to 80%, 70% …
		// 10%, and lifts at 10% after 200 ms; with w = 480 that is from 432 to 48.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int k = 1; k <= 8; k++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * k), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// Advances the main looper by one second of clock time so that the pager's settling scroll
		// finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void idle() {
		// Runs the main-looper tasks that are due now, without moving the clock on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Object parent, int id) {
		// Takes either a View or an Activity and returns null when the id is not found.
		View v = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private void snapshot(String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// createBitmap throws on a width or height of zero, so the decor view must already be laid
		// out.
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		// The target directory must already exist, or FileOutputStream throws.
		FileOutputStream out = new FileOutputStream(new File("target", name));
		// PNG is lossless, so the quality argument of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
