/*
 * Opens the city grid, waits until the placeholder -- in the wx_number cell is replaced, and
 * checks each city's AQI against a list parsed separately through HotCityListComm from the same
 * server. It also checks the 北京 icon colour and a refresh that spins the flush icon until the list
 * is in again.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;
import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;
import com.fenrito.mobile.shenzhen.aqt.services.HotCityListComm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The six-city grid: each city's AQI from the national list and its level colour; refresh fetches again. */
@RunWith(RobolectricTestRunner.class)
public class RDCSActivityTest extends ServerTest {

	@Test
	public void sixCitiesAndRefresh() throws Exception {
		final RDCSActivity a = Robolectric.buildActivity(RDCSActivity.class).setup().get();
		// -- is the placeholder shown before data arrives; the test takes a filled wx cell as the
		// sign that the whole grid is filled.
		await(() -> !"--".equals(text(a, R.id.wx_number)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.scrollview).getVisibility());
		Map<String, String> aqi = new HashMap<String, String>();
		HotCityListComm comm = new HotCityListComm();
		// Fetches and parses the list a second time in the test, so the expected values come from
		// the same server data.
		for (HotCityBean b : comm.parseHotCityList(comm.doGetSubmit())) {
			aqi.put(b.getArea(), b.getAqi());
		}
		assertEquals(aqi.get("苏州"), text(a, R.id.sz_number));
		assertEquals(aqi.get("北京"), text(a, R.id.bj_number));
		assertEquals(aqi.get("上海"), text(a, R.id.sh_number));
		assertEquals(aqi.get("南京"), text(a, R.id.nj_number));
		assertEquals(aqi.get("杭州"), text(a, R.id.hz_number));
		assertEquals(aqi.get("无锡"), text(a, R.id.wx_number));
		int bj = Integer.parseInt(aqi.get("北京"));
		// Worked example: an AQI of 75 fails 75 <= 50 but passes 75 <= 100, so yellow 0xFFFFFF00
		// is expected; above 100 the test expects orange.
		assertEquals(bj <= 50 ? 0xFF00E400 : bj <= 100 ? 0xFFFFFF00 : 0xFFFF7E00,
				((BitmapDrawable) a.findViewById(R.id.bj_image).getBackground()).getBitmap().getPixel(0, 0));

		// refresh spins the icon until the list is in again
		a.findViewById(R.id.rdcs_reflush).performClick();
		// The click goes to rdcs_reflush, but the animation sits on the rdcs_flush icon.
		assertNotNull(a.findViewById(R.id.rdcs_flush).getAnimation());
		await(() -> a.findViewById(R.id.rdcs_flush).getAnimation() == null);
		assertEquals(aqi.get("无锡"), text(a, R.id.wx_number));
	}

	static String text(RDCSActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
