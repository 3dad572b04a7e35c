package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.fenrito.mobile.base.constants.EmopConstants;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static com.fenrito.mobile.shenzhen.aqt.ui.NewsListTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SJPSActivityTest {

	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		server = StubServer.start(0);
		app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(EmopConstants.EMOP_PREF_SERVER_BASEURL, server.getBaseUrl()).commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 点击图片区选图，SelectPicActivity送回photo_path */
	private SJPSActivity withPhoto(byte[] bytes) throws Exception {
		SJPSActivity activity = Robolectric.setupActivity(SJPSActivity.class);
		activity.findViewById(R.id.layout).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent select = shadow.getNextStartedActivityForResult().intent;
		assertEquals(SelectPicActivity.class.getName(), select.getComponent().getClassName());
		File photo = new File(activity.getCacheDir(), "report.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(bytes);
		out.close();
		shadow.receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getAbsolutePath()));
		return activity;
	}

	@Test
	public void photoReportUploadsAndSaves() throws Exception {
		byte[] bytes = { 9, 8, 7, 6, 5 };
		SJPSActivity activity = withPhoto(bytes);
		((EditText) activity.findViewById(R.id.dd)).setText("福田区深南大道");
		((EditText) activity.findViewById(R.id.ms)).setText("工地扬尘");
		activity.findViewById(R.id.title_btn_right).performClick();
		waitUntil(() -> "保存数据成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.getUploads().size());
		assertArrayEquals(bytes, server.getUploads().get(0).bytes);
		assertEquals("report.jpg", server.getUploads().get(0).fileName);
		Map<String, String> report = server.getReports().get(0);
		assertEquals("福田区深南大道", report.get("DZ"));
		assertEquals("工地扬尘", report.get("MS"));
		assertEquals(server.getUploads().get(0).xh, report.get("XH"));
		// 保存后重新显示空白表单
		assertEquals("", ((EditText) activity.findViewById(R.id.dd)).getText().toString());
	}

	@Test
	public void anEmptyFieldIsRefused() throws Exception {
		SJPSActivity activity = withPhoto(new byte[] { 1 });
		((EditText) activity.findViewById(R.id.dd)).setText("南山区");
		activity.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请填写完整信息!", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertTrue(server.getUploads().isEmpty());
	}

	@Test
	public void failedUploadClosesTheProgressAndAllowsAnotherTry() throws Exception {
		SJPSActivity activity = withPhoto(new byte[] { 1 });
		((EditText) activity.findViewById(R.id.dd)).setText("南山区");
		((EditText) activity.findViewById(R.id.ms)).setText("黑烟");
		server.stop();
		activity.findViewById(R.id.title_btn_right).performClick();
		waitUntil(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server = StubServer.start(0);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(EmopConstants.EMOP_PREF_SERVER_BASEURL, server.getBaseUrl()).commit();
		activity.findViewById(R.id.title_btn_right).performClick();
		waitUntil(() -> "保存数据成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
