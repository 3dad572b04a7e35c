/*
 * Opens the daily report, clicks refresh, and waits until the database holds the day's rows and
 * the refresh icon stops. Page 0 must then show yesterday's date, and page 1 must show the values
 * for 荔园 as JsonUtil reads them.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;
import com.fenrito.mobile.shenzhen.aqt.bean.DayAQI;
import com.fenrito.mobile.shenzhen.utils.DBUtil;
import com.fenrito.mobile.shenzhen.utils.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The daily report pages fill from the database once refresh has downloaded the day's rows. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest extends ServerTest {

	@Test
	public void refreshFillsTheDailyReport() throws Exception {
		final ReportActivity a = Robolectric.buildActivity(ReportActivity.class).setup().get();
		assertEquals("深圳市", text(a, R.id.report_city));
		a.findViewById(R.id.report_flush).performClick();
		// the empty table gets a row per station (the task adds what updateDayQAI cannot update)
		await(() -> new DBUtil().queryDayAQIByPortName("南澳") != null);
		await(() -> a.findViewById(R.id.report_flush).getAnimation() == null);
		// page 0: the city's mean of yesterday
		Calendar c = Calendar.getInstance();
		// The report date is yesterday; Calendar rolls month and year back when it subtracts the
		// day.
		c.add(Calendar.DAY_OF_MONTH, -1);
		View city = a.views.get(0);
		assertEquals(String.valueOf(c.get(Calendar.YEAR)), text(city, R.id.report_year));
		// Calendar months count from 0, so 1 is added to match the month on screen.
		assertEquals(String.valueOf(c.get(Calendar.MONTH) + 1), text(city, R.id.report_month));
		assertEquals(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), text(city, R.id.report_date));
		// The weekday name is formatted in the Chinese locale to match the text on the page.
		assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(c.getTime()), text(city, R.id.report_week));

		// page 1 ("我的位置", here the default station 荔园) shows that station's row
		DayAQI expected = null;
		// The last row named 荔园 wins; if there is none, expected stays null and the assertions
		// below throw NullPointerException.
		for (DayAQI d : new JsonUtil().seletDayAQIAllPort()) {
			if ("荔园".equals(d.getJCDWMC())) {
				expected = d;
			}
		}
		((ViewPager) a.findViewById(R.id.report_viewpager)).setCurrentItem(1);
		assertEquals("我的位置", text(a, R.id.report_city));
		View page = a.views.get(1);
		assertEquals(expected.getAQI(), text(page, R.id.report_aqi));
		assertEquals(expected.getKLWXY25ND(), text(page, R.id.report_pm2d5));
		assertEquals(expected.getO3BXSHDPJ(), text(page, R.id.report_o3_max));
	}

	static String text(Object parent, int id) {
		// Accepts a View or an Activity, since both offer findViewById but share no type; any
		// other object throws ClassCastException.
		View v = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
