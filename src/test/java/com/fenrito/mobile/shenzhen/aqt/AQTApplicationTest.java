/*
 * Checks what the application does at start: it creates four sz_ tables, seeds eleven stations
 * with none checked, starts BaseService and keeps one shared HTTP client. The second test writes
 * and reads back a station row and a city's flag through DBUtil.
 */
package com.fenrito.mobile.shenzhen.aqt;

import android.content.Intent;
import android.database.Cursor;

import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;
import com.fenrito.mobile.shenzhen.aqt.bean.PortAQI;
import com.fenrito.mobile.shenzhen.aqt.services.BaseService;
import com.fenrito.mobile.shenzhen.utils.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AQTApplicationTest {

	@Test
	public void startSeedsStationsAndStartsTheService() {
		AQTApplication app = (AQTApplication) RuntimeEnvironment.getApplication();
		Cursor cs = AQTApplication.getDb().getReadableDatabase()
				.rawQuery("select name from sqlite_master where type='table' and name like 'sz_%'", null);
		assertEquals(4, cs.getCount());
		cs.close();
		DBUtil dbutil = new DBUtil();
		assertEquals(11, dbutil.selectAll().size());
		assertEquals(0, dbutil.selectChecked().size());
		dbutil.update("洪湖", 1);
		assertEquals("洪湖", dbutil.selectChecked().get(0).getName());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BaseService.class.getName(), started.getComponent().getClassName());
		// The same client object is returned on each call.
		assertTrue(app.getHttpClient() == app.getHttpClient());
	}

	@Test
	public void stationRowAndCityFlagUpdates() {
		DBUtil dbutil = new DBUtil();
		PortAQI port = new PortAQI("西乡", "113.86", "22.58");
		port.setAQI("40");
		dbutil.addDataTo(port);
		port.setAQI("75");
		dbutil.updateDataTo(port);
		assertEquals("75", dbutil.queryByPortName("西乡").getAQI());
		dbutil.addPostion(new HotCityBean("北京", "80", "60", 1, null));
		// A null flag leaves the stored 1 in place; "0" then sets it to 0.
		dbutil.updatePositionByName("北京", null);
		assertEquals(1, (int) dbutil.qureyPosition("北京").getFlag());
		dbutil.updatePositionByName("北京", "0");
		assertEquals(0, (int) dbutil.qureyPosition("北京").getFlag());
	}
}
