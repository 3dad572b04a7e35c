/*
 * Exercises the framework's utility classes on input made in each test: fixed date strings, a PNG
 * written to the cache directory, shadowed telephony and Wi-Fi services, preferences, a log folder
 * and a small JSON table. Work on background threads is waited on with get(), then the main looper
 * is idled, so main-thread callbacks have run before the asserts. Static settings changed in a
 * test, such as LogUtils.MaxLength, are set back.
 */
package com.fenrito.mobile.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrito.mobile.base.async.BitmapWorkerTask;
import com.fenrito.mobile.base.async.EmopAsyncTask;
import com.fenrito.mobile.base.async.IBackProcesser;
import com.fenrito.mobile.base.graphics.AsyncDrawable;
import com.fenrito.mobile.base.util.DateUtils;
import com.fenrito.mobile.base.util.ImageHelper;
import com.fenrito.mobile.base.util.LogUtils;
import com.fenrito.mobile.base.util.MobileInfo;
import com.fenrito.mobile.base.util.ResourceUtils;
import com.fenrito.mobile.base.util.UpgradeDataHelper;
import com.fenrito.mobile.base.view.TableFixHeadersAdapter;
import com.fenrito.mobile.shenzhen.aqt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The framework's remaining helpers, each on input made here. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void dateUtilsPicksTheFormatByLength() {
		// A 16-character date-time is padded with ":00" seconds. The 14-digit compact form in the
		// next assert is split into all six parts.
		assertEquals("2024-03-05 14:07:00", DateUtils.formatDate("2024-03-05 14:07", DateUtils.FORMAT_DATE_TIME_02));
		assertEquals("2024-03-05 14:07:09", DateUtils.formatDate("20240305140709", DateUtils.FORMAT_DATE_TIME_02));
		assertEquals("2024/03/05", DateUtils.formatDate("20240305", DateUtils.FORMAT_DATE_03, DateUtils.FORMAT_DATE_02));
		// The month is passed as 3 and printed as 03, so it counts from 1.
		assertEquals("2024-03-05", DateUtils.formatDate(2024, 3, 5, DateUtils.FORMAT_DATE_01));
		assertTrue(DateUtils.isWeekendDay(DateUtils.parseDate("2024-03-09")));
		assertFalse(DateUtils.isWeekendDay(DateUtils.parseDate("2024-03-08")));
		// a bare date runs from 00:00 to 23:59; equal times are not a range
		assertTrue(DateUtils.validDateDationality("2024-03-05", "2024-03-05"));
		assertFalse(DateUtils.validDateDationality("2024-03-05 10:00", "2024-03-05 10:00"));
		// Midnight on the 1st to 23:00 on the 3rd is 71 hours, counted as 2 whole days. The later
		// time is given first.
		assertEquals(2, DateUtils.getIntervalDays("2024-03-03 23:00", "2024-03-01 00:00"));
		// A leap-year February has a 29th, so adding two days to the 28th lands on the 1st of
		// March.
		assertEquals("2024-03-01", DateUtils.formatDate(DateUtils.dateAddDay(DateUtils.parseDate("2024-02-28"), 2), "yyyy-MM-dd"));
		assertEquals(48, DateUtils.generateSerialNum().length());
	}

	@Test
	public void imagesAreCompressedAndLoadedInTheBackground() throws Exception {
		File src = new File(app.getCacheDir(), "photo.png");
		// 400 × 300. The later sizes are fractions of this: a quarter gives width 100, half gives
		// height 150.
		Bitmap big = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		big.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(src);
		big.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(ImageHelper.isImageFile(src.getPath()));
		assertFalse(ImageHelper.isImageFile("notes.txt"));

		// A factor of 4 gives 400 / 4 = 100 pixels wide. The copy is written under tempcache on
		// external storage, leaving the source untouched.
		String small = ImageHelper.compress(src.getPath(), 4, 80);
		assertTrue(small.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tempcache/"));
		assertEquals(100, BitmapFactory.decodeFile(small).getWidth());
		// This rewrites the source in place and returns its absolute path; the new height of 150
		// shows it was halved to 200 × 150.
		assertEquals(src.getAbsolutePath(), ImageHelper.compressAndReplace(src.getPath()));
		assertEquals(150, BitmapFactory.decodeFile(src.getPath()).getHeight());

		// BitmapWorkerTask samples the 200x150 file for a 50x50 view and sets it on the view that still waits for it
		ImageView view = new ImageView(app);
		BitmapWorkerTask task = new BitmapWorkerTask(view, 50, 50);
		// The AsyncDrawable links the view to its task; the result is set only on a view that
		// still points at that task.
		view.setImageDrawable(new AsyncDrawable(app.getResources(), null, task));
		assertTrue(AsyncDrawable.getBitmapWorkerTask(view) == task);
		task.execute(src.getPath());
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		// Width 100 is half of the file's 200, which still covers the 50 × 50 target.
		assertEquals(100, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		assertEquals(src.getPath(), task.getExecuteParameter());
	}

	@Test
	public void deviceAppAndResourceInfo() throws Exception {
		// With no telephony device id, the Wi-Fi MAC is expected as the id.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("0a:0b:0c:0d:0e:0f");
		// no telephony id: the Wi-Fi MAC stands in
		assertEquals("0a:0b:0c:0d:0e:0f", MobileInfo.getImeiCode(app));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		assertEquals("860000000000001", MobileInfo.getImeiCode(app));

		// the first run records the version (the manifest's 2) and asks nothing; a later, older record asks once
		final List<String> upgrades = new ArrayList<String>();
		UpgradeDataHelper.OnUpgradeListener listener = new UpgradeDataHelper.OnUpgradeListener() {
			public boolean onUpgrade(int oldVersion, int nowVersion) {
				upgrades.add(oldVersion + ">" + nowVersion);
				return true;
			}
		};
		// The first check records the manifest's version, 2, and calls no listener.
		new UpgradeDataHelper(app).upgradeCheck(listener);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("AppVersion", 0));
		// An older recorded version makes the next check call the listener once (1>2). The check
		// after that finds 2 stored and calls nothing.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("AppVersion", 1).commit();
		new UpgradeDataHelper(app).upgradeCheck(listener);
		new UpgradeDataHelper(app).upgradeCheck(listener);
		assertEquals("[1>2]", upgrades.toString());

		assertEquals(R.layout.aqimain_welcome_layout, ResourceUtils.getLayoutId(app, "aqimain_welcome_layout"));
		assertEquals(R.array.kqzl_type, ResourceUtils.getArrayId(app, "kqzl_type"));
		// A name with no resource gives 0 rather than an exception.
		assertEquals(0, ResourceUtils.getDrawableId(app, "no_such_picture"));
		assertEquals(R.styleable.CustomButton.length, ResourceUtils.getStyleableIntArray(app, "CustomButton").length);
		assertEquals(R.styleable.CustomButton_db_notEmptyMessage, ResourceUtils.getStyleableInt(app, "CustomButton_db_notEmptyMessage"));
	}

	@Test
	public void logUtilsAppendsUntilTheFileIsFull() throws Exception {
		LogUtils.SaveFolder = new File(app.getCacheDir(), "log").getPath();
		LogUtils.write(new IllegalStateException("first"), "同步失败");
		LogUtils.write("second");
		File log = new File(LogUtils.SaveFolder, LogUtils.LogFileName);
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// An exception is written after its message, one line below.
		assertTrue(text.contains("同步失败\njava.lang.IllegalStateException: first"));
		// Entries are separated by "\r\n".
		assertTrue(text.endsWith("\r\nsecond"));
		// past MaxLength KB the file starts again
		LogUtils.MaxLength = 0;
		LogUtils.write("third");
		LogUtils.MaxLength = 5 * 1000;
		text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertFalse(text.contains("second"));
		assertTrue(text.endsWith("\r\nthird"));
	}

	@Test
	public void emopAsyncTaskRunsInTheBackgroundBehindAProgressDialog() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Object> results = new ArrayList<Object>();
		EmopAsyncTask task = new EmopAsyncTask(activity, "加载中", new IBackProcesser<Object>() {
			public Object doInBackground(Object... params) {
				// The params arrive as Objects and are cast back; 2 + 3 gives "sum=5".
				return "sum=" + ((Integer) params[0] + (Integer) params[1]);
			}
			public void onPostExecute(Object result) {
				results.add(result);
				// The progress dialog is still showing when onPostExecute runs; the assert after
				// the task shows it dismissed afterwards.
				results.add(ShadowDialog.getLatestDialog().isShowing());
			}
		});
		task.execute(2, 3);
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[sum=5, true]", results.toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void tableAdapterShowsHeadersCellsAndClicks() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// FIXED_COL names the row-header column and DYNA_COL lists the data columns, separated by
		// ";". data is a JSON array encoded as a string.
		JSONObject json = new JSONObject("{\"FIXED_COL\":\"站点\",\"DYNA_COL\":\"AQI;PM2.5\",\"data\":"
				+ "\"[{\\\"站点\\\":\\\"洪湖\\\",\\\"AQI\\\":\\\"56\\\",\\\"PM2.5\\\":\\\"31\\\"},{\\\"站点\\\":\\\"荔园\\\",\\\"AQI\\\":\\\"72\\\",\\\"PM2.5\\\":\\\"40\\\"}]\"}");
		TableFixHeadersAdapter adapter = new TableFixHeadersAdapter(activity, json, 80, 40);
		assertEquals(2, adapter.getRowCount());
		// Only the two DYNA_COL columns count; the fixed column is addressed as -1.
		assertEquals(2, adapter.getColumnCount());
		// 80 dp converted to pixels and rounded to the nearest whole pixel.
		assertEquals((int) (80 * activity.getResources().getDisplayMetrics().density + 0.5f), adapter.getWidth(0));
		FrameLayout parent = new FrameLayout(activity);
		// Row -1 is the header row and column -1 the fixed column.
		assertEquals("PM2.5", cell(adapter, -1, 1, parent).getText().toString());
		assertEquals("荔园", cell(adapter, 1, -1, parent).getText().toString());
		adapter.setTextColor(1, 0, "#FF0000");
		Button red = cell(adapter, 1, 0, parent);
		// Row 1, column 0 is the second station's AQI.
		assertEquals("72", red.getText().toString());
		assertEquals(Color.RED, red.getCurrentTextColor());
		assertTrue(red.getBackground() instanceof android.graphics.drawable.StateListDrawable);
		// rows alternate their two colours; the header has its own
		assertEquals(Color.parseColor("#E9F3F3"), ((android.graphics.drawable.ColorDrawable) ((LinearLayout) red.getParent()).getBackground()).getColor());

		final List<String> clicks = new ArrayList<String>();
		adapter.setOnItemClickTablefhListener(new TableFixHeadersAdapter.OnItemClickTablefhListener() {
			public void onItemClickTablefh(Button cellView, int row, int column) {
				clicks.add(row + "," + column + ":" + cellView.getText());
			}
		});
		// With only the first column clickable, value cells are disabled, and the one click is
		// logged as row 0, column -1.
		adapter.setOnClickOnlyFirstColumn(true);
		Button name = cell(adapter, 0, -1, parent);
		Button value = cell(adapter, 0, 1, parent);
		name.performClick();
		assertFalse(value.isEnabled());
		assertEquals("[0,-1:洪湖]", clicks.toString());
	}

	/**
	 * getView gives a LinearLayout whose first child is the cell's Button.
	 */
	private static Button cell(TableFixHeadersAdapter adapter, int row, int column, FrameLayout parent) {
		return (Button) ((LinearLayout) adapter.getView(row, column, null, parent)).getChildAt(0);
	}
}
