/*
 * Tests CurrentActivity and CurrentListActivity under Robolectric against the server from
 * ServerTest, with 西乡 as the current port and forward id 2 before each test. For each activity, a
 * test fills a station page, refreshes it while checking that the spinner starts and stops, then
 * checks the screenshot share and the start of AddCityActivity. The CurrentActivity test also
 * cancels the city dialog. A third test starts CurrentActivity with forward id -1 and follows a
 * newer-version notice to a download that reaches 100%.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;
import com.fenrito.mobile.shenzhen.aqt.bean.CurrentPort;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The station pages of CurrentActivity and CurrentListActivity: data, refresh, share, add button, city choice; the APK download. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurrentPagesTest extends ServerTest {

	@Before
	public void nearest() {
		BaseService.setTheCurrentPort(new CurrentPort("西乡", 500));
		ConfigUtil.setForwardPortId(2);
	}

	@Test
	public void currentActivityRefreshShareAndAdd() throws Exception {
		server.setReading("西乡", "AQI", "88");
		// Marks 洪湖 with 1; the test reads a second page at views.get(1) below.
		new DBUtil().update("洪湖", 1);
		final CurrentActivity a = Robolectric.buildActivity(CurrentActivity.class).setup().get();
		final View page = a.views.get(0);
		await(() -> "88".equals(text(page, R.id.current_aqi_id)) && !"--".equals(text(page, R.id.sz_aqi)));
		// a page not yet loaded shows no sync bar
		assertEquals(View.INVISIBLE, a.views.get(1).findViewById(R.id.tongbu).getVisibility());
		// On this page both current_aqi_id and current_aqi_id1 show the same reading.
		assertEquals("88", text(page, R.id.current_aqi_id1));
		assertEquals("良", text(page, R.id.current_zldj));

		// refresh spins the icon and fetches the page again
		server.setReading("西乡", "AQI", "120");
		a.findViewById(R.id.reflush).performClick();
		// Checked right after the click, before the fetch completes.
		assertNotNull(a.findViewById(R.id.reflush_pb).getAnimation());
		await(() -> "120".equals(text(page, R.id.current_aqi_id)));
		assertNull(a.findViewById(R.id.reflush_pb).getAnimation());

		// cancelling the city choice dialog keeps the city chosen before
		await(() -> new DBUtil().qureyPosition("成都") != null);
		new DBUtil().updatePositionByName("成都", "1");
		page.findViewById(R.id.choose_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		assertEquals(1, new DBUtil().qureyPosition("成都").getFlag().intValue());
		new DBUtil().updatePositionByName("成都", "0");

		assertShares(a);
		a.findViewById(R.id.addcity).performClick();
		assertEquals(AddCityActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void currentListActivityRefreshShareAndAdd() throws Exception {
		// An AQI of 0 is still shown, in green.
		server.setReading("西乡", "AQI", "0");
		final CurrentListActivity a = Robolectric.buildActivity(CurrentListActivity.class).setup().get();
		final View page = a.container;
		// the pages read the database: refresh downloads it, then the page fills
		a.findViewById(R.id.reflush).performClick();
		await(() -> "0".equals(text(page, R.id.current_aqi_id)) && !"--".equals(text(page, R.id.sz_aqi)));
		assertEquals(Color.GREEN, ((TextView) page.findViewById(R.id.current_aqi_id)).getCurrentTextColor());
		await(() -> a.findViewById(R.id.reflush_pb).getAnimation() == null);
		// A loaded page hides the sync bar with GONE, while an unloaded page in CurrentActivity
		// shows INVISIBLE.
		assertEquals(View.GONE, page.findViewById(R.id.tongbu).getVisibility());
		assertEquals("我的位置", text(a, R.id.current_city));
		assertTrue(text(page, R.id.current_time).startsWith("最后更新:"));

		assertShares(a);
		a.findViewById(R.id.addcity).performClick();
		assertEquals(AddCityActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The first start checks the version; a newer one downloads the APK from the server that the setting names. */
	@Test
	public void newerVersionDownloadsFromTheServer() throws Exception {
		server.setAppVersion(3, "9.0");
		// -1 is the value AddCityActivityTest restores after each test.
		ConfigUtil.setForwardPortId(-1);
		Robolectric.buildActivity(CurrentActivity.class).setup();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本:9.0", shadowOf(notice).getTitle().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the download dialog appear before it is taken as the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		await(() -> "100%".equals(((TextView) download.findViewById(R.id.upgrade_progress_percent)).getText().toString()));
	}

	/** Share: a chooser for a PNG screenshot of the pages. */
	private static void assertShares(Activity a) {
		a.findViewById(R.id.zhuanfa).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		// The EXTRA_STREAM Uri's path names the PNG written for sharing, which must not be empty.
		File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(png.length() > 0);
	}

	static String text(Object parent, int id) {
		View v = parent instanceof View ? ((View) parent).findViewById(id) : ((Activity) parent).findViewById(id);
		// There is no null check here, so a missing id fails with NullPointerException.
		return ((TextView) v).getText().toString();
	}
}
