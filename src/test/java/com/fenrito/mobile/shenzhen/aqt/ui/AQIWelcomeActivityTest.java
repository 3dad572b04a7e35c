/*
 * Tests AQIWelcomeActivity under Robolectric against the server from ServerTest. Each test builds
 * the activity through start, which polls until the AQI value and the forecast text have filled
 * in. Tests that check changes set new server readings and call refreshData, then poll for the new
 * AQI text. Together they cover the level text, colour and icon, the primary pollutant, the
 * refresh spinner, the cloud bitmaps, the version offer and the install intent, the exit dialog,
 * and the tiles that start other activities.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.AQTApplication;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;
import com.fenrito.mobile.shenzhen.aqt.bean.Cloudy;
import com.fenrito.mobile.shenzhen.aqt.services.BaseService;
import com.fenrito.mobile.shenzhen.view.DynamicWeatherCloudyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AQIWelcomeActivityTest extends ServerTest {

	private AQIWelcomeActivity start() throws Exception {
		final AQIWelcomeActivity activity = Robolectric.buildActivity(AQIWelcomeActivity.class).setup().get();
		// Both conditions are awaited, so no assertion races either the AQI load or the forecast
		// load.
		await(() -> !"--".equals(text(activity, R.id.text_aqi_vaule)) && text(activity, R.id.text_yubao_content).length() > 0);
		return activity;
	}

	private static String text(AQIWelcomeActivity activity, int id) {
		// Unlike the nullable helper in AQIMainActivityTest, a missing view here throws instead of
		// returning null.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCityAqiAndTheTip() throws Exception {
		server.setReading("", "AQI", "120");
		AQIWelcomeActivity activity = start();
		assertEquals("120", text(activity, R.id.text_aqi_vaule));
		assertEquals("轻度污染", text(activity, R.id.text_kqzldj));
		// Traced example: 120 gives 轻度污染 in 0xFFFFA818 with the level-3 icon.
		assertEquals(0xFFFFA818, ((TextView) activity.findViewById(R.id.text_kqzldj)).getCurrentTextColor());
		// Robolectric's shadow records which resource the drawable was created from.
		assertEquals(R.drawable.aqi_icon_level3, shadowOf(((ImageView) activity.findViewById(R.id.aqi_icon_level)).getDrawable()).getCreatedFromResId());
		assertTrue(text(activity, R.id.sywrw_text).length() > 0);
		assertTrue(text(activity, R.id.pm25nd).matches("\\d+"));
		assertTrue(text(activity, R.id.pm25nd_rj).matches("\\d+"));
		assertTrue(text(activity, R.id.text_yubao_content).startsWith("预测未来24小时"));
	}

	@Test
	public void refreshToGoodAirClearsThePrimaryPollutant() throws Exception {
		server.setReading("", "AQI", "185");
		final AQIWelcomeActivity activity = start();
		assertTrue(text(activity, R.id.sywrw_text).length() > 0);
		// Going from 185 to 42 changes the level to 优 and empties the primary pollutant text.
		server.setReading("", "AQI", "42");
		activity.refreshData(activity.findViewById(R.id.image_refresh));
		await(() -> "42".equals(text(activity, R.id.text_aqi_vaule)));
		assertEquals("优", text(activity, R.id.text_kqzldj));
		assertEquals("", text(activity, R.id.sywrw_text));
	}

	@Test
	public void primaryPollutantInTheTopBandAndAtZero() throws Exception {
		// fields and top are paired by index; each pair is set as one reading.
		String[] fields = {"AQI", "KLWXY25ND", "KLWXY10XSPJND", "SO2ND", "NO2ND", "COND", "O3XSND"};
		String[] top = {"433", "400", "10", "5", "20", "1", "150"};
		for (int i = 0; i < fields.length; i++) {
			server.setReading("", fields[i], top[i]);
		}
		final AQIWelcomeActivity activity = start();
		// At AQI 433 the primary pollutant is 可吸入颗粒物. After the refresh, with AQI 93, KLWXY25ND at
		// 20 and KLWXY10XSPJND at 0, it becomes 臭氧.
		assertEquals("可吸入颗粒物", text(activity, R.id.sywrw_text));
		server.setReading("", "AQI", "93");
		server.setReading("", "KLWXY25ND", "20");
		server.setReading("", "KLWXY10XSPJND", "0");
		activity.refreshData(activity.findViewById(R.id.image_refresh));
		await(() -> "93".equals(text(activity, R.id.text_aqi_vaule)));
		assertEquals("臭氧", text(activity, R.id.sywrw_text));
	}

	@Test
	public void refreshFetchesAgainAndStopsTheSpinner() throws Exception {
		final AQIWelcomeActivity activity = start();
		server.setReading("", "AQI", "300");
		final ImageView refresh = (ImageView) activity.findViewById(R.id.image_refresh);
		activity.refreshData(refresh);
		// Checked straight after the call, while the fetch is still outstanding.
		assertNotNull(refresh.getAnimation());
		await(() -> "300".equals(text(activity, R.id.text_aqi_vaule)));
		assertNull(refresh.getAnimation());
		assertEquals("重度污染", text(activity, R.id.text_kqzldj));
		assertEquals(0xFF800080, ((TextView) activity.findViewById(R.id.text_kqzldj)).getCurrentTextColor());
		// With the server stopped, the failed refresh must still stop the spinner and leave 300 on
		// screen.
		server.stop();
		activity.refreshData(refresh);
		await(() -> refresh.getAnimation() == null);
		assertEquals("300", text(activity, R.id.text_aqi_vaule));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theCloudsAreTheCloudDrawables() throws Exception {
		AQIWelcomeActivity activity = start();
		// Reads the private field cloudys by reflection, so renaming that field breaks this test.
		Field field = DynamicWeatherCloudyView.class.getDeclaredField("cloudys");
		field.setAccessible(true);
		List<Cloudy> clouds = (List<Cloudy>) field.get(activity.findViewById(R.id.surfaceview_cloudy));
		int[] drawables = {R.drawable.cloudy1, R.drawable.cloudy2, R.drawable.cloudy3};
		assertEquals(drawables.length, clouds.size());
		for (int i = 0; i < drawables.length; i++) {
			Bitmap art = BitmapFactory.decodeResource(activity.getResources(), drawables[i]);
			// Cloud i must have the same size as drawable cloudy1, cloudy2 or cloudy3, taken in
			// that order.
			assertEquals(art.getWidth(), clouds.get(i).bitmap.getWidth());
			assertEquals(art.getHeight(), clouds.get(i).bitmap.getHeight());
		}
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// Version 3 brings an offer; theSameVersionBringsNoDialog uses 2 and expects none.
		server.setAppVersion(3, "3.0");
		AQIWelcomeActivity activity = start();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本:3.0", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs in the background, so this polls until the install activity has been
		// started.
		await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The data Uri's path names the downloaded file, which must not be empty.
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void theSameVersionBringsNoDialog() throws Exception {
		server.setAppVersion(2, "2.0");
		start();
		// An absence cannot be awaited, so a short sleep gives the version check time to finish,
		// then idle runs whatever it posted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backAsksBeforeEndingTheApp() throws Exception {
		AQIWelcomeActivity activity = start();
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出系统？", shadowOf(dialog).getMessage().toString());
		// The negative button only closes the dialog, so the activity is not finishing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> !dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		SecurityManager before = System.getSecurityManager();
		// System.exit now throws SecurityException instead of ending the JVM. The empty
		// checkPermission allows everything else, including setting the previous manager back in
		// finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(activity.isFinishing());
		// Ending the app also stops BaseService.
		assertEquals(BaseService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void tilesOpenTheNewsListsTheQueryModuleAndTheMainScreen() throws Exception {
		AQIWelcomeActivity activity = start();
		int[] tiles = {R.id.image_tzgg, R.id.image_gzdt, R.id.image_hbxw};
		// tiles, channels and titles are paired by index and sent as the dtId and title extras.
		int[] channels = {53, 30, 1047};
		String[] titles = {"通知公告", "工作动态", "环保新闻"};
		for (int i = 0; i < tiles.length; i++) {
			activity.findViewById(tiles[i]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(AQIHbdtListActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(channels[i], intent.getIntExtra("dtId", 0));
			assertEquals(titles[i], intent.getStringExtra("title"));
		}
		activity.findViewById(R.id.image_ywzsk).performClick();
		assertEquals(WfcMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.aqi_layout).performClick();
		assertEquals(AQIMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
