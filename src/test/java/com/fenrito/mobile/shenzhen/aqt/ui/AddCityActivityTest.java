/*
 * Tests AddCityActivity under Robolectric without a server. The add button toggles a side menu,
 * and taps on the menu rows check or uncheck stations in the database. The grid shows the checked
 * stations, and tapping a grid item or the back button starts AQIMainActivity and finishes. A grid
 * tap also sets the forward port id, which clearForward resets to -1 after each test so that other
 * tests do not open on that station.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;
import com.fenrito.mobile.shenzhen.utils.DBUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The station choice: the side menu toggles stations, the grid shows them, a tap opens the main screen there. */
@RunWith(RobolectricTestRunner.class)
public class AddCityActivityTest {

	@After
	public void clearForward() {
		ConfigUtil.setForwardPortId(-1);
	}

	@Test
	public void menuTogglesStationsAndGridOpensTheMainScreen() throws Exception {
		AddCityActivity a = Robolectric.buildActivity(AddCityActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.grid);
		// No station is checked yet, so the grid is empty.
		assertEquals(0, grid.getCount());
		a.findViewById(R.id.addposition).performClick();
		shadowOf(a.getMainLooper()).idle();
		assertTrue(a.menu.isMenuShowing());
		ListView menu = (ListView) a.findViewById(R.id.menu_listview);
		assertTrue(menu.isShown());

		// 洪湖 on, 南油 on, 洪湖 off again
		click(menu, "洪湖");
		click(menu, "南油");
		click(menu, "洪湖");
		final DBUtil db = new DBUtil();
		// Uses the static ServerTest.await even though this class does not extend ServerTest.
		ServerTest.await(() -> db.selectChecked().size() == 1 && "南油".equals(db.selectChecked().get(0).getName()));
		assertEquals(1, grid.getCount());
		a.findViewById(R.id.addposition).performClick();
		assertFalse(a.menu.isMenuShowing());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AQIMainActivity.class.getName(), next.getComponent().getClassName());
		// 40 is the id that AQIMainActivityTest expects to open on 南油.
		assertEquals(40, ConfigUtil.getForwardPortId().intValue());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backOpensTheMainScreen() {
		AddCityActivity a = Robolectric.buildActivity(AddCityActivity.class).setup().get();
		a.findViewById(R.id.title_btn_back).performClick();
		assertEquals(AQIMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	private static void click(ListView menu, String name) {
		// Only rows that are laid out are searched, matched by their menu_tv text. Each match is
		// followed by an idle so the toggle is processed, and the method throws AssertionError
		// with the name if no row matches.
		for (int i = 0; i < menu.getChildCount(); i++) {
			View row = menu.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.menu_tv)).getText().toString())) {
				menu.performItemClick(row, i, i);
				shadowOf(menu.getContext().getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(name);
	}
}
