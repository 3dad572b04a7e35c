/*
 * Tests BaseService under Robolectric. The first test checks the nearest port the service records,
 * then sends an unlock broadcast and waits for the port table to refill with a changed reading.
 * The second test trims the served station list to five entries and repeats the nearest-port
 * check. Both tests go through nearestStation, which fixes the location through system properties
 * and resets the static current port first.
 */
package com.fenrito.mobile.shenzhen.aqt.services;

import android.content.Intent;

import com.fenrito.mobile.shenzhen.aqt.ServerTest;
import com.fenrito.mobile.shenzhen.utils.DBUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The AQI service finds the station nearest to the location; unlocking the phone updates the data. */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest extends ServerTest {

	@Test
	public void nearestStationAndUpdateOnUnlock() throws Exception {
		assertEquals("盐田", nearestStation());

		// Set before the broadcast, so 66 in the database can only come from data read after this
		// point.
		server.setReading("盐田", "AQI", "66");
		final DBUtil db = new DBUtil();
		// Android sends ACTION_USER_PRESENT when the user unlocks the device.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		await(() -> db.queryAllPort().size() == 11);
		assertEquals("66", db.queryByPortName("盐田").getAQI());
	}

	@Test
	public void nearestStationOfFewerThanElevenStations() throws Exception {
		// Gson's deepCopy means trimming does not alter the tree that server.data returned.
		JsonObject data = server.data("stations.json").getAsJsonObject().deepCopy();
		JsonArray stations = data.getAsJsonArray("stations");
		// Keeps the first five entries by removing index 5 until none is left past it.
		while (stations.size() > 5) {
			stations.remove(5);
		}
		server.putData("stations.json", data.toString());
		assertEquals("盐田", nearestStation());
	}

	/** Starts the service at a point that the location stand-in reports a few hundred metres from 盐田. */
	private static String nearestStation() throws Exception {
		System.setProperty("aqt.location.lat", "22.589");
		System.setProperty("aqt.location.lng", "114.233");
		try {
			// Clearing the static first means the await below waits for a value from this start,
			// not one left by an earlier test.
			BaseService.setTheCurrentPort(null);
			Robolectric.buildService(BaseService.class).create();
			await(() -> BaseService.getTheCurrentPort() != null);
			return BaseService.getTheCurrentPort().getPortName();
		} finally {
			// Cleared in finally so that later tests never see the fixed coordinates.
			System.clearProperty("aqt.location.lat");
			System.clearProperty("aqt.location.lng");
		}
	}
}
