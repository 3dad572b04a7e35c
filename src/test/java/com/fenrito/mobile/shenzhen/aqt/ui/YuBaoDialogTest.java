/*
 * Opens the forecast dialog on a bare Activity with no cached forecast, after setting the server's
 * current time, and waits until the fetched forecast is both cached in ConfigUtil and shown. It
 * then checks the dialog's two day labels, AQI range, PM2.5 and issue time against the cached
 * bean.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Activity;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The forecast dialog fetches the forecast when none is cached: issue day, forecast day, AQI range, PM2.5, time. */
@RunWith(RobolectricTestRunner.class)
public class YuBaoDialogTest extends ServerTest {

	@Test
	public void showsTheLatestForecast() throws Exception {
		server.setNow("2024-03-05 10:20:00");
		// Clearing the cached bean makes the dialog request the forecast instead of showing a
		// stored one.
		ConfigUtil.setYbBean(null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final YuBaoDialog d = new YuBaoDialog(host, android.R.style.Theme_Dialog);
		d.show();
		// The wait needs both the cached bean and an AQI field that no longer shows "--", so the
		// view has been updated and not just the cache.
		await(() -> ConfigUtil.getYbBean() != null && !"--".equals(text(d, R.id.yubao_aqi)));
		// before 17:00 the latest forecast is today's, issued yesterday at 17:00
		assertEquals("04日", text(d, R.id.yubao_pre));
		assertEquals("05日", text(d, R.id.yubao_next));
		// The AQI range is the bean's minimum and maximum joined by "~".
		assertEquals(ConfigUtil.getYbBean().getMINAQI() + "~" + ConfigUtil.getYbBean().getMAXAQI(), text(d, R.id.yubao_aqi));
		assertEquals(ConfigUtil.getYbBean().getPMZ(), text(d, R.id.yubao_pmz));
		assertEquals("2024-03-04 17时发布", text(d, R.id.yubao_fbrq));
	}

	static String text(YuBaoDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
