/*
 * Exercises the pollution-source query screens end to end under Robolectric, extending ServerTest.
 * Most tests start from a tile of WfcMainActivity and open the activity that tile starts, via tile
 * and open. They then read the list through the adapter the XListView wraps, using data, rowText
 * and footer. Every step that starts a request is followed by await, which idles the main looper
 * until the latest dialog is gone, so assertions run only after the page has been applied. search
 * and settle also let the search pop-up finish closing before its visibility is checked.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenrito.mobile.base.view.listview.XListView;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;
import com.fenrito.mobile.shenzhen.aqt.adapter.WryjbxxListAdapter;
import com.fenrito.mobile.shenzhen.aqt.adapter.WryjcxxListAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pollution-source query module against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WfcQueryTest extends ServerTest {

	@Test
	public void eachTileOpensItsListUnderItsTitle() throws Exception {
		// tiles and titles are parallel arrays: index i pairs a tile id with the title its query
		// screen must show.
		int[] tiles = {R.id.img_wfc_zdwry, R.id.img_wfc_jcxx, R.id.img_wfc_xf, R.id.img_wfc_xzcf, R.id.img_wfc_hjxypj, R.id.img_wfc_pwxkz};
		String[] titles = {"重点污染源", "监测信息", "信访", "行政处罚", "环境信用评价", "排污许可证"};
		for (int i = 0; i < tiles.length; i++) {
			QueryMainActivity query = tile(tiles[i]);
			assertEquals(titles[i], text(query, R.id.title_tv));
			XListView list = list(query);
			// Each list opens with exactly one page of 10 rows, which later tests extend with
			// loadMore.
			assertEquals(10, data(list).size());
			// Row position 1 is used, not 0, because position 0 of the XListView belongs to its
			// header.
			assertFalse(rowText(list, 1, R.id.tv_title).isEmpty());
		}
	}

	@Test
	public void searchPopUpFiltersPageOneAndCloses() throws Exception {
		QueryMainActivity query = tile(R.id.img_wfc_zdwry);
		XListView list = list(query);
		// search fills one field of the pop-up, taps its query button and returns the rows of the
		// refreshed first page.
		List<Map<String, Object>> rows = search(query, R.id.text_wrymc, "电镀");
		assertEquals(4, rows.size());
		for (Map<String, Object> row : rows) {
			assertTrue(row.get("QYMC").toString().contains("电镀"));
		}
		assertFalse(query.getSearchPopWindow().isShowing());
		// 无匹配：列表为空，没有加载更多
		assertEquals(0, search(query, R.id.text_wrymc, "不存在的企业").size());
		// With no rows, the footer's content view is hidden, so there is nothing to tap for more.
		assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());
		// 点暗色背景、再点搜索按钮都收起弹窗
		query.findViewById(R.id.title_btn_right).performClick();
		assertTrue(query.getSearchPopWindow().isShowing());
		query.getSearchPopWindow().getContentView().findViewById(R.id.pop_bg).performClick();
		settle();
		assertFalse(query.getSearchPopWindow().isShowing());
		// Two taps on the title's right button: the first opens the pop-up, and the second must
		// close it again.
		query.findViewById(R.id.title_btn_right).performClick();
		query.findViewById(R.id.title_btn_right).performClick();
		settle();
		assertFalse(query.getSearchPopWindow().isShowing());
	}

	@Test
	public void loadMoreReachesTheLastPageAndPullRefreshesPageOne() throws Exception {
		XListView list = list(tile(R.id.img_wfc_zdwry));
		assertEquals(10, data(list).size());
		// Pages hold 10 rows: 10, then 20, then 25, so the last page holds the remaining 5 and
		// WRY0025 is the final row at index 24.
		loadMore(list);
		assertEquals(20, data(list).size());
		loadMore(list);
		assertEquals(25, data(list).size());
		assertEquals("WRY0025", data(list).get(24).get("WRYBH"));
		assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());
		// Remembering the latest dialog lets the next loadMore prove that it starts no request,
		// since a new request would show a new dialog.
		Dialog last = ShadowDialog.getLatestDialog();
		loadMore(list);
		assertSame(last, ShadowDialog.getLatestDialog());
		// Pull-to-refresh replaces the 25 rows with page one again rather than appending to them.
		pull(list);
		assertEquals(10, data(list).size());
	}

	@Test
	public void everyOtherListLoadsItsLastPage() throws Exception {
		int[] tiles = {R.id.img_wfc_jcxx, R.id.img_wfc_xf, R.id.img_wfc_xzcf, R.id.img_wfc_hjxypj, R.id.img_wfc_pwxkz};
		// counts[i] is the total for tiles[i]. Each is between 11 and 14, so one loadMore after
		// the first page of 10 reaches the end and hides the footer.
		int[] counts = {12, 14, 11, 12, 13};
		for (int i = 0; i < tiles.length; i++) {
			XListView list = list(tile(tiles[i]));
			loadMore(list);
			assertEquals(counts[i], data(list).size());
			assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());
		}
	}

	@Test
	public void unknownFragmentClassClosesTheQueryScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryMainActivity.class);
		intent.putExtra("fragClass", "com.fenrito.mobile.shenzhen.aqt.fragment.NoSuchFragment");
		intent.putExtra("queryLayout", "query_wryjbxx_pop_layout");
		intent.putExtra("title", "重点污染源");
		// setup runs the full lifecycle, and a fragment class that cannot be loaded must end in
		// finish, seen as isFinishing.
		assertTrue(Robolectric.buildActivity(QueryMainActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void searchConditionHoldsForLoadMoreAndRefresh() throws Exception {
		QueryMainActivity query = tile(R.id.img_wfc_zdwry);
		XListView list = list(query);
		// 10 matches come on page one, then 9 more on page two, 19 in all, and each row still
		// contains the term, so the filter goes with the load-more request too.
		assertEquals(10, search(query, R.id.text_zywrw, "化学需氧量").size());
		loadMore(list);
		List<Map<String, Object>> rows = data(list);
		assertEquals(19, rows.size());
		for (Map<String, Object> row : rows) {
			assertTrue(row.get("ZYWRW").toString().contains("化学需氧量"));
		}
		// After the pull the first page comes back still filtered: row 9, the last of 10, still
		// matches.
		pull(list);
		assertEquals(10, data(list).size());
		assertTrue(data(list).get(9).get("ZYWRW").toString().contains("化学需氧量"));
	}

	@Test
	public void sourceRowOpensOverviewAndFiveFilteredTabs() throws Exception {
		XListView list = list(tile(R.id.img_wfc_zdwry));
		// clickRow(list, 1) clicks the first data row, and open asserts that the intent targets
		// WfcWryjbxxActivity before building it.
		Activity detail = open(clickRow(list, 1), WfcWryjbxxActivity.class);
		assertEquals("深圳市华盛电镀有限公司", text(detail, R.id.text_wrymc));
		assertEquals("化学需氧量、总铬、总镍", text(detail, R.id.text_zywrw));
		// menu2 to menu6 each load a tab list into the same list_wry view, and every row of every
		// tab must belong to WRY0001, the clicked source.
		int[] menus = {R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5, R.id.menu6};
		for (int menu : menus) {
			detail.findViewById(menu).performClick();
			await();
			List<Map<String, Object>> rows = data((XListView) detail.findViewById(R.id.list_wry));
			assertTrue(rows.size() > 0);
			for (Map<String, Object> row : rows) {
				assertEquals("WRY0001", row.get("WRYBH"));
			}
		}
		// Going back to menu1 reloads the overview, which is checked through the address field.
		detail.findViewById(R.id.menu1).performClick();
		await();
		assertEquals("深圳市福田区工业大道10号", text(detail, R.id.text_wrydz));
	}

	@Test
	public void monitoringRowOpensDatesThenItemLines() throws Exception {
		XListView list = list(tile(R.id.img_wfc_jcxx));
		Activity dates = open(clickRow(list, 1), WfcWryjcxxActivity.class);
		XListView dateList = list(dates);
		// The first monitored source has 4 dates; row 1 shows the date in tv_first and the outlet
		// in tv_second.
		assertEquals(4, data(dateList).size());
		assertEquals("2023-09-06", rowText(dateList, 1, R.id.tv_first));
		assertEquals("废水总排口", rowText(dateList, 1, R.id.tv_second));
		Activity items = open(clickRow(dateList, 1), WfcJcxxDetailActivity.class);
		LinearLayout content = (LinearLayout) items.findViewById(R.id.linear_content);
		// There are 8 child rows, one per monitored item. In each child LinearLayout, index 0 is
		// the item name and index 2 is the value text ending in its unit.
		assertEquals(8, content.getChildCount());
		assertEquals("化学需氧量", ((TextView) ((LinearLayout) content.getChildAt(0)).getChildAt(0)).getText().toString());
		assertTrue(((TextView) ((LinearLayout) content.getChildAt(0)).getChildAt(2)).getText().toString().endsWith("(mg/L)"));
		// 菜单"排污许可证"：该污染源的许可证
		shadowOf(dates).clickMenuItem(100);
		List<Map<String, Object>> permits = data(list(open(shadowOf(dates).getNextStartedActivity(), QueryMainActivity.class)));
		assertEquals(1, permits.size());
		assertEquals("WRY0001", permits.get(0).get("WRYBH"));
	}

	@Test
	public void resultRowOpensTheDatesOfItsSource() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryMainActivity.class);
		// This intent sets no title, unlike the tiles; only the fragment class and the pop-up
		// layout are given to build the list.
		intent.putExtra("fragClass", "com.fenrito.mobile.shenzhen.aqt.fragment.WfcWryjcxxSonFragment");
		intent.putExtra("queryLayout", "query_wryjcxx_pop_layout");
		XListView list = list(open(intent, QueryMainActivity.class));
		// The source id of row 0 is the one every date on the opened screen must carry.
		Object source = data(list).get(0).get("WRYBH");
		for (Map<String, Object> row : data(list(open(clickRow(list, 1), WfcWryjcxxActivity.class)))) {
			assertEquals(source, row.get("WRYBH"));
		}
	}

	@Test
	public void listAdaptersShowANewListAtOnce() throws Exception {
		XListView sources = list(tile(R.id.img_wfc_zdwry));
		XListView dates = list(open(clickRow(list(tile(R.id.img_wfc_jcxx)), 1), WfcWryjcxxActivity.class));
		// The wrapped adapter counts only data rows, while the XListView's count adds its header
		// and footer views, so the difference is the number of extra rows.
		int header = sources.getCount() - data(sources).size();
		((WryjbxxListAdapter) ((HeaderViewListAdapter) sources.getAdapter()).getWrappedAdapter()).refreshData(data(sources).subList(0, 3));
		((WryjcxxListAdapter) ((HeaderViewListAdapter) dates.getAdapter()).getWrappedAdapter()).refreshData(data(dates).subList(0, 1));
		// refreshData must notify the list: getCount reflects the 3-row and 1-row subsets
		// immediately, without idling the looper.
		assertEquals(3 + header, sources.getCount());
		assertEquals(1 + header, dates.getCount());
	}

	@Test
	public void petitionAndPenaltyRowsOpenTheirBoundDetails() throws Exception {
		XListView xf = list(tile(R.id.img_wfc_xf));
		Map<String, Object> petition = data(xf).get(0);
		Activity xfDetail = open(clickRow(xf, 1), WfcXfActivity.class);
		assertEquals("信访详情", text(xfDetail, R.id.title_tv));
		assertEquals(petition.get("BTSDWMC"), text(xfDetail, R.id.text_wrymc));
		assertEquals(petition.get("TSWT"), text(xfDetail, R.id.text_tswt));
		assertEquals(petition.get("CLJG"), text(xfDetail, R.id.text_cljg));

		XListView xzcf = list(tile(R.id.img_wfc_xzcf));
		// Data index 1 matches row position 2 because position 0 is the header.
		Map<String, Object> penalty = data(xzcf).get(1);
		Activity xzcfDetail = open(clickRow(xzcf, 2), WfcXzcfActivity.class);
		assertEquals("处罚详情", text(xzcfDetail, R.id.title_tv));
		assertEquals(penalty.get("BCFZMC"), text(xzcfDetail, R.id.text_wrymc));
		assertEquals(penalty.get("WFSS"), text(xzcfDetail, R.id.text_wfss));
		// The penalty decision CFJD is shown in the view with id text_cljg, the same id the
		// petition screen uses for its result.
		assertEquals(penalty.get("CFJD"), text(xzcfDetail, R.id.text_cljg));
	}

	@Test
	public void creditRatingRowsShowEachYear() throws Exception {
		XListView list = list(tile(R.id.img_wfc_hjxypj));
		String years = rowText(list, 1, R.id.tv_third);
		String grades = rowText(list, 1, R.id.tv_forth);
		assertTrue(years, years.contains("评价年度：2020") && years.contains("评价年度：2021") && years.contains("评价年度：2022"));
		// split with limit -1 keeps trailing empty strings, so the piece count minus one is
		// exactly the number of grade labels, here 3.
		assertEquals(3, grades.split("评价等级：", -1).length - 1);
		// 无评价的企业用回收的行视图：不留上一家的评价
		View recycled = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
		assertEquals(View.GONE, recycled.findViewById(R.id.tv_third).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.tv_forth).getVisibility());
		// 没有评价列表的企业照样列出，整页不丢
		assertEquals("WRY0007", data(list).get(3).get("WRYBH"));
		// Position 4 is data index 3 (WRY0007), and its tv_third text is empty.
		assertEquals("", rowText(list, 4, R.id.tv_third));
	}

	@Test
	public void permitRowOpensItsDetailList() throws Exception {
		XListView list = list(tile(R.id.img_wfc_pwxkz));
		String permit = data(list).get(0).get("PWXKZBH").toString();
		QueryMainActivity detail = (QueryMainActivity) open(clickRow(list, 1), QueryMainActivity.class);
		assertEquals("排污许可证", text(detail, R.id.title_tv));
		List<Map<String, Object>> lines = data(list(detail));
		// The first permit has 3 lines, each keyed by the same PWXKZBH.
		assertEquals(3, lines.size());
		for (Map<String, Object> line : lines) {
			assertEquals(permit, line.get("PWXKZBH"));
		}
		assertEquals("废水总排口", rowText(list(detail), 1, R.id.tv_title));
		// The detail screen's pop-up filters within the permit: one line matches the pollutant and
		// still carries the same permit number.
		List<Map<String, Object>> chromium = search(detail, R.id.text_zywrw, "总铬");
		assertEquals(1, chromium.size());
		assertEquals(permit, chromium.get(0).get("PWXKZBH"));
	}

	// ---- helpers: drive the screens as a user would ----

	/** Taps a tile of WfcMainActivity and opens the screen it starts. */
	private QueryMainActivity tile(int id) throws Exception {
		// A fresh WfcMainActivity is built on each call, so tests that open several tiles never
		// share screen state.
		WfcMainActivity main = Robolectric.buildActivity(WfcMainActivity.class).setup().get();
		main.findViewById(id).performClick();
		// getNextStartedActivity takes the intent that the tile's click started, and open then
		// builds that activity.
		return (QueryMainActivity) open(shadowOf(main).getNextStartedActivity(), QueryMainActivity.class);
	}

	private static Activity open(Intent intent, Class<? extends Activity> type) throws Exception {
		// A failure here names the wrong target activity before any lifecycle runs.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		await();
		return activity;
	}

	/** Waits until the request under way (its progress dialog) is done. */
	private static void await() throws Exception {
		// The deadline is 10 seconds of wall time. Each round idles the main looper so posted
		// callbacks run, then sleeps 10 ms, and the method returns as soon as no dialog is
		// showing.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			// A null latest dialog means none was ever shown, which also counts as done, so
			// completion is judged only by the progress dialog disappearing.
			if (d == null || !d.isShowing()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("request did not finish");
	}

	/** Lets the pop-up's closing animation run. */
	private static void settle() {
		// idleFor advances the looper clock by 500 ms, so delayed callbacks of the closing
		// animation run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static List<Map<String, Object>> search(QueryMainActivity query, int field, String value) throws Exception {
		// The title's right button toggles the pop-up, so search assumes the pop-up is closed on
		// entry, as each earlier search and settle leave it.
		query.findViewById(R.id.title_btn_right).performClick();
		View pop = query.getSearchPopWindow().getContentView();
		((TextView) pop.findViewById(field)).setText(value);
		pop.findViewById(R.id.button_query).performClick();
		await();
		// settle after await lets the pop-up close, so the next search's click opens it again
		// rather than closing it.
		settle();
		return data(list(query));
	}

	private static XListView list(Activity activity) {
		return (XListView) activity.findViewById(R.id.list_wry);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> data(XListView list) {
		// Returns an empty list when the list has no adapter yet, instead of failing.
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		ListAdapter a = list.getAdapter();
		if (a != null) {
			// XListView wraps its adapter in a HeaderViewListAdapter. The wrapped one holds only
			// data rows, so its index 0 is the first data row.
			ListAdapter wrapped = ((HeaderViewListAdapter) a).getWrappedAdapter();
			for (int i = 0; i < wrapped.getCount(); i++) {
				rows.add((Map<String, Object>) wrapped.getItem(i));
			}
		}
		return rows;
	}

	/** The text of a view in the row at list position (1 is the first row below the header). */
	private static String rowText(XListView list, int position, int id) {
		// getView with no convertView builds a fresh row on each call, so nothing is recycled
		// between calls.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent clickRow(XListView list, int position) {
		// The position is passed as both position and id, and the activity the click started is
		// read from the list's hosting activity.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	private static View footer(XListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the last item of the header-view adapter.
		return a.getView(a.getCount() - 1, null, list);
	}

	private static void loadMore(XListView list) throws Exception {
		// Clicking the footer view starts the request for the next page.
		footer(list).performClick();
		await();
	}

	/** Drags the list down from its top and lets go. */
	private static void pull(XListView list) throws Exception {
		long t = SystemClock.uptimeMillis();
		// The touch goes down at y 50, moves from 90 to 490 in 40 px steps (11 moves) and goes up
		// at 500. Event times follow the y values, so the drag has a speed.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 90; y <= 500; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
		await();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
