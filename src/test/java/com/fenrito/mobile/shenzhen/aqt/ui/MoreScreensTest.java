/*
 * Robolectric tests for the screens and dialogs reached from the more tab, for the article view,
 * and for the city ranking. host attaches a fragment to a bare FragmentActivity. The tests then
 * click items and wait for dialogs, toasts, web view loads or list adapters filled from the
 * inherited server. The version check, the APK download and the ranking refresh all run against
 * that server, and some tests stop it first to force failures. Other tests call the article
 * service, the image path rewrite and the AQI comparator directly, with no screen.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;
import com.fenrito.mobile.shenzhen.aqt.adapter.BasicListViewAdapter;
import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;
import com.fenrito.mobile.shenzhen.aqt.fragment.AQIFenxiFragment;
import com.fenrito.mobile.shenzhen.aqt.fragment.AQIMoreFragment;
import com.fenrito.mobile.shenzhen.aqt.services.HBDTContentComm;
import com.fenrito.mobile.shenzhen.utils.AqiCompare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest extends ServerTest {

	/**
	 * The application context, used for string resources and for building list rows outside any
	 * activity.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commit only schedules the transaction; running the pending transactions at once makes
		// the fragment's view exist by the time host returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	private static String text(View root, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if root
		// does not contain it.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void analysisShowsTheArticleWithWholeImagePaths() throws Exception {
		AQIFenxiFragment fragment = new AQIFenxiFragment();
		host(fragment);
		final ShadowWebView web = shadowOf((WebView) fragment.getView().findViewById(R.id.webviewhbdtcontent));
		// Waits until the fragment has loaded its HTML into the web view with a base URL; the
		// shadow records the last such call.
		await(() -> web.getLastLoadDataWithBaseURL() != null);
		String html = web.getLastLoadDataWithBaseURL().data;
		// The relative image path has been joined to the server base URL and the document folder
		// 93813.
		assertTrue(html.contains("<IMG alt=\"\" src=\"" + server.getBaseUrl() + "/szkqzl/doc/93813/W020240510_1.png\">"));
		assertEquals("环境空气质量月报分析", text(fragment.getView(), R.id.title_tv));
	}

	@Test
	public void anArticleComesOnlyFromItsChannel() {
		// The arguments are a document id and a channel id; document 93790 in channel 1047 returns
		// its content and its index.html URL.
		HBDTContentComm.Resp news = new HBDTContentComm().doSubmit("93790", "1047");
		assertTrue(news.contentBean.getDOCCONTENT().startsWith("<p>为应对夏季臭氧污染"));
		assertEquals(server.getBaseUrl() + "/szkqzl/doc/93790/index.html", news.contentBean.getDocurl());
		// The same document asked for under channel 30 gives a response whose contentBean is null.
		assertNull(new HBDTContentComm().doSubmit("93790", "30").contentBean);
	}

	@Test
	public void imagePathsTakeTheDocumentsFolder() {
		String html = new AQIFenxiFragment().processContent("<p>a</p><IMG alt=\"\" src=\"b.png\"><IMG alt=\"\" src=\"c.png\">",
				"http://h/doc/7/index.html");
		assertEquals("<p>a</p><IMG alt=\"\" src=\"http://h/doc/7/b.png\"><IMG alt=\"\" src=\"http://h/doc/7/c.png\">", html);
	}

	@Test
	public void moreItemsOpenTheirScreensAndDialogs() throws Exception {
		AQIMoreFragment fragment = new AQIMoreFragment();
		FragmentActivity host = host(fragment);
		View view = fragment.getView();

		view.findViewById(R.id.more_bb).performClick();
		// The check shows a ProgressDialog first, and the wait ends when another alert dialog has
		// replaced it.
		await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("暂无版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		view.findViewById(R.id.more_kqzl).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof InfoDialog && info.isShowing());
		ViewGroup rows = (ViewGroup) info.findViewById(R.id.linear_content);
		// Six rows, one per AQI level; in each row the first child is the level name and the
		// second is its description.
		assertEquals(6, rows.getChildCount());
		assertEquals("优", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals(app.getString(R.string.info6), ((TextView) ((ViewGroup) rows.getChildAt(5)).getChildAt(1)).getText().toString());

		view.findViewById(R.id.more_gy).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog);
		assertEquals("深圳空气质量", ((TextView) about.findViewById(R.id.title)).getText().toString());
		assertEquals("版本：2.0", ((TextView) about.findViewById(R.id.about)).getText().toString());

		view.findViewById(R.id.more_yjxx).performClick();
		// With no warnings on the server, this item gives a toast instead of opening anything.
		assertEquals("暂无预警信息", ShadowToast.getTextOfLatestToast());

		// items and screens are parallel arrays: the item at index i must start the activity at
		// index i.
		int[] items = { R.id.more_ls, R.id.more_xw, R.id.more_wyly, R.id.more_bz };
		Class<?>[] screens = { RDCSPMActivity.class, HBDTLISTActivity.class, SJPSActivity.class, HelpActivity.class };
		for (int i = 0; i < items.length; i++) {
			view.findViewById(items[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own start.
			assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aFailedVersionCheckClosesItsProgressDialog() throws Exception {
		AQIMoreFragment fragment = new AQIMoreFragment();
		host(fragment);
		// Stopping the server before the click makes the version request fail while the progress
		// dialog is showing.
		server.stop();
		fragment.getView().findViewById(R.id.more_bb).performClick();
		final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		// The test passes only if the failure path dismisses the progress dialog.
		await(() -> !progress.isShowing());
	}

	@Test
	public void newerVersionDownloadsTheApkFromTheServer() throws Exception {
		// Version code 3, named 3.0, is newer than the app's 2.0, so the check offers an update
		// titled with that name.
		server.setAppVersion(3, "3.0");
		AQIMoreFragment fragment = new AQIMoreFragment();
		FragmentActivity host = host(fragment);
		fragment.getView().findViewById(R.id.more_bb).performClick();
		await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本:3.0", shadowOf(notice).getTitle().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button starts the download into EMOP_DATA on external storage, with the
		// file named after today's date in yyyyMMdd form.
		final File apk = new File(Environment.getExternalStorageDirectory() + File.separator + "EMOP_DATA",
				new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".apk");
		// The latest alert is the download progress dialog, and the wait ends when its percent
		// label reads 100%.
		await(() -> {
			TextView percent = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.upgrade_progress_percent);
			return percent != null && "100%".equals(percent.getText().toString());
		});
		assertTrue(apk.length() > 0);
		// After the download, an install intent views the saved file with the package-archive MIME
		// type.
		Intent install = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void rankingListsCitiesByAqiWithTheTimeAndRefreshes() throws Exception {
		// With the clock at 14:20 the header shows hour 14; after the refresh at 16:05 it must
		// show 16.
		server.setNow("2024-05-10 14:20:00");
		RDCSPMActivity activity = Robolectric.setupActivity(RDCSPMActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null);
		int n = list.getAdapter().getCount();
		assertTrue(n > 5);
		// Ascending order: each row's AQI is no larger than the next, so the lowest AQI is rank 1.
		for (int i = 1; i < n; i++) {
			assertTrue(aqi(list, i - 1) <= aqi(list, i));
		}
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("排名：1", text(first, R.id.city_ph_num));
		assertEquals(String.valueOf(aqi(list, 0)), text(first, R.id.city_ph_aqi));
		assertEquals("2024年05月10日 14时", text(activity.getWindow().getDecorView(), R.id.fbss));

		server.setNow("2024-05-10 16:05:00");
		// The wait ends only when the header has changed to the new hour, which proves the refetch
		// was delivered.
		activity.findViewById(R.id.rdcs_reflush).performClick();
		final TextView fbss = (TextView) activity.findViewById(R.id.fbss);
		await(() -> "2024年05月10日 16时".equals(fbss.getText().toString()));
	}

	@Test
	public void rankingCountsAnAqiThatIsNoNumberAsZero() {
		List<HotCityBean> cities = new ArrayList<HotCityBean>(Arrays.asList(new HotCityBean("甲", "35", "", 0, ""),
				new HotCityBean("乙", "—", "", 0, ""), new HotCityBean("丙", "8", "", 0, "")));
		// The comparator counts the dash, which is not a number, as 0, so the order is 乙 (0), 丙
		// (8), 甲 (35).
		Collections.sort(cities, new AqiCompare());
		assertEquals("乙", cities.get(0).getArea());
		assertEquals("丙", cities.get(1).getArea());
		assertEquals("甲", cities.get(2).getArea());
		// its row shows it as it is
		View row = new BasicListViewAdapter(app, cities).getView(0, null, null);
		assertEquals("—", text(row, R.id.city_ph_aqi));
		cities.add(new HotCityBean("丁", "20.5", "", 0, ""));
		// 20.5 parses as a number between 8 and 35, so 丁 lands at index 2 and 甲 moves to index 3.
		Collections.sort(cities, new AqiCompare());
		assertEquals("丁", cities.get(2).getArea());
		assertEquals("20.5", text(new BasicListViewAdapter(app, cities).getView(2, null, null), R.id.city_ph_aqi));
	}

	private static int aqi(ListView list, int pos) {
		// Integer.parseInt needs every ranked AQI from the server to be a whole number; a dash or
		// a decimal would throw here.
		return Integer.parseInt(((HotCityBean) list.getAdapter().getItem(pos)).getAqi());
	}
}
