package com.fenrito.mobile.shenzhen.aqt.services;

import android.content.Intent;

import com.fenrito.mobile.shenzhen.aqt.ServerTest;
import com.fenrito.mobile.shenzhen.utils.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** M3: the AQI service finds the station nearest to the location; unlocking the phone updates the data. */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest extends ServerTest {

	@Test
	public void nearestStationAndUpdateOnUnlock() throws Exception {
		// the location stand-in reports a point a few hundred metres from 盐田
		System.setProperty("aqt.location.lat", "22.589");
		System.setProperty("aqt.location.lng", "114.233");
		try {
			BaseService.setTheCurrentPortList(null);
			Robolectric.buildService(BaseService.class).create();
			await(() -> BaseService.getTheCurrentPortList() != null);
			assertEquals("盐田", BaseService.getTheCurrentPortList().getPortName());
		} finally {
			System.clearProperty("aqt.location.lat");
			System.clearProperty("aqt.location.lng");
		}

		server.setReading("盐田", "AQI", "66");
		final DBUtil db = new DBUtil();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		await(() -> db.queryAllPort().size() == 11);
		assertEquals("66", db.queryByPortName("盐田").getAQI());
	}
}
