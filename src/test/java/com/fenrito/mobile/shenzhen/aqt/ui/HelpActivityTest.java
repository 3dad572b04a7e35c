/*
 * Robolectric test of the help screen: it starts the activity, checks that the pager holds six
 * pages and moves between them, then clicks the start button on the last page and expects the
 * activity to be finishing.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.support.v4.view.ViewPager;

import com.fenrito.mobile.shenzhen.aqt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void helpPagesSwipeToTheStartButtonThatCloses() {
		HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		assertEquals(6, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		// setCurrentItem(5) goes straight to the sixth page, the highest index for a count of 6.
		pager.setCurrentItem(5);
		assertFalse(activity.isFinishing());
		pager.findViewById(R.id.start).performClick();
		assertTrue(activity.isFinishing());
	}
}
