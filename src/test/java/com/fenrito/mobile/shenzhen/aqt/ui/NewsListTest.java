/*
 * Robolectric tests of the news list screens: the channel list, opened with a channel id and a
 * title, and the tabbed list with a title search. Each test opens the activity and waits, through
 * the inherited await, for the row count the server's data gives. Paging goes through the list
 * footer, and channel changes go through the pop-up window or the tabs. The helpers unwrap the
 * list's adapter so that counts and row titles leave out the header and footer views.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrito.mobile.base.view.listview.XListView;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	static ListAdapter rows(XListView list) {
		// XListView wraps the row adapter in a HeaderViewListAdapter; unwrapping it gives counts
		// without header and footer views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String rowTitle(XListView list, int pos) {
		View row = rows(list).getView(pos, null, list);
		return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
	}

	/** 点击列表底部的"查看更多" */
	static void loadMore(XListView list) {
		ListAdapter all = list.getAdapter();
		// Uses the wrapping adapter, whose last position is the footer, and clicks that view to
		// ask for the next page.
		all.getView(all.getCount() - 1, null, list).performClick();
	}

	private AQIHbdtListActivity open(int dtId, String title) {
		// dtId picks the channel to load, and title is the heading shown in title_tv.
		Intent in = new Intent(app, AQIHbdtListActivity.class).putExtra("dtId", dtId).putExtra("title", title);
		return Robolectric.buildActivity(AQIHbdtListActivity.class, in).setup().get();
	}

	@Test
	public void channelPagesAndThePopUpSwitchesChannel() throws Exception {
		AQIHbdtListActivity activity = open(1047, "环保新闻");
		final XListView list = (XListView) activity.findViewById(R.id.list);
		// The first page holds ten rows; the next page adds the remaining two, twelve in all.
		await(() -> rows(list).getCount() == 10);
		assertEquals("环保新闻", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("2024年4月深圳市环境空气质量月报分析", rowTitle(list, 0));
		loadMore(list);
		await(() -> rows(list).getCount() == 12);
		assertEquals("春节期间全市空气质量保持良好", rowTitle(list, 11));

		activity.findViewById(R.id.down_select).performClick();
		final PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Choosing an entry reloads the list with another channel and changes the heading.
		pop.getContentView().findViewById(R.id.linear_xzspl).performClick();
		await(() -> rows(list).getCount() == 3);
		assertEquals("行政审批", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("建设项目环境影响评价审批结果公告", rowTitle(list, 0));
		// Runs the main looper 400 ms ahead so the pop-up's delayed dismissal has taken place.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(pop.isShowing());
	}

	@Test
	public void backgroundTapKeepsTheChannel() throws Exception {
		AQIHbdtListActivity activity = open(53, "通知公告");
		final XListView list = (XListView) activity.findViewById(R.id.list);
		await(() -> rows(list).getCount() == 4);
		activity.findViewById(R.id.down_select).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		// Tapping the background dismisses the pop-up without choosing a channel.
		pop.getContentView().findViewById(R.id.pop_bg).performClick();
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(pop.isShowing());
		assertEquals("通知公告", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("关于开展2024年排污许可证执行报告检查的通知", rowTitle(list, 0));
	}

	@Test
	public void unreachableServerShowsTheEmptyListAndAToast() throws Exception {
		// Stopped before the activity opens, so the very first fetch fails.
		server.stop();
		AQIHbdtListActivity activity = open(30, "工作动态");
		final View empty = activity.findViewById(R.id.tv_list_empty);
		await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("获取信息失败，请检查您的网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabsAndTitleSearchFilterTheNews() throws Exception {
		HBDTLISTActivity activity = Robolectric.setupActivity(HBDTLISTActivity.class);
		final XListView list = (XListView) activity.findViewById(R.id.list);
		// The default tab shows five rows.
		await(() -> rows(list).getCount() == 5);
		assertEquals("市生态环境局召开大气污染防治工作推进会", rowTitle(list, 0));

		activity.findViewById(R.id.rb_emnews).performClick();
		await(() -> rows(list).getCount() == 10);
		loadMore(list);
		await(() -> rows(list).getCount() == 12);

		((EditText) activity.findViewById(R.id.et_hbdt_title)).setText("月报");
		// The search text is read when look is clicked; three of the twelve rows contain it.
		activity.findViewById(R.id.look).performClick();
		await(() -> rows(list).getCount() == 3);
		for (int i = 0; i < 3; i++) {
			assertTrue(rowTitle(list, i).contains("月报"));
		}
		// 换标签时搜索条件不变：通知公告里没有"月报"
		activity.findViewById(R.id.rb_emnotice).performClick();
		final View empty = activity.findViewById(R.id.tv_list_empty);
		await(() -> empty.getVisibility() == View.VISIBLE);
		// Zero rows together with the empty view show that the filter is still applied.
		assertEquals(0, rows(list).getCount());
	}
}
