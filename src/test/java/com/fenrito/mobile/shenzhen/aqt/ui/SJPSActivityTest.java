/*
 * Robolectric tests of the photo report form. withPhoto opens the activity and answers its picture
 * picker with a photo file, and fill types the place and the description. Submitting uploads the
 * photo and saves a report on the inherited server. The tests check the stored bytes, the fields
 * and the XH link between them. They also check that an incomplete form is refused before any
 * upload, and that a failed upload closes its progress dialog and can be tried again.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SJPSActivityTest extends ServerTest {

	/** 点击图片区选图，SelectPicActivity送回photo_path */
	private SJPSActivity withPhoto(byte[] bytes) throws Exception {
		SJPSActivity activity = Robolectric.setupActivity(SJPSActivity.class);
		activity.findViewById(R.id.layout).performClick();
		ShadowActivity shadow = shadowOf(activity);
		// The click on the picture area must have started SelectPicActivity for a result; its
		// intent is passed back so that receiveResult answers the matching request.
		Intent select = shadow.getNextStartedActivityForResult().intent;
		assertEquals(SelectPicActivity.class.getName(), select.getComponent().getClassName());
		// The file sits in the app cache, and its name report.jpg is what the server later records
		// as the upload's file name.
		File photo = new File(activity.getCacheDir(), "report.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(bytes);
		out.close();
		// RESULT_OK with a photo_path extra is what the form takes as a chosen picture.
		shadow.receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getAbsolutePath()));
		return activity;
	}

	private static void fill(Activity activity, String place, String description) {
		((EditText) activity.findViewById(R.id.dd)).setText(place);
		((EditText) activity.findViewById(R.id.ms)).setText(description);
	}

	@Test
	public void photoReportUploadsAndSaves() throws Exception {
		byte[] bytes = { 9, 8, 7, 6, 5 };
		SJPSActivity activity = withPhoto(bytes);
		fill(activity, "福田区深南大道", "工地扬尘");
		activity.findViewById(R.id.title_btn_right).performClick();
		await(() -> "保存数据成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.getUploads().size());
		assertArrayEquals(bytes, server.getUploads().get(0).bytes);
		assertEquals("report.jpg", server.getUploads().get(0).fileName);
		Map<String, String> report = server.getReports().get(0);
		assertEquals("福田区深南大道", report.get("DZ"));
		assertEquals("工地扬尘", report.get("MS"));
		// XH ties the saved report to its uploaded photo.
		assertEquals(server.getUploads().get(0).xh, report.get("XH"));
		// 保存后重新显示空白表单
		assertEquals("", ((EditText) activity.findViewById(R.id.dd)).getText().toString());
		// 下一次上报要有自己的照片
		fill(activity, "南山区", "黑烟");
		activity.findViewById(R.id.title_btn_right).performClick();
		// The photo from the first report is not reused, so the second submit is refused for lack
		// of one.
		assertEquals("请填写完整信息!", ShadowToast.getTextOfLatestToast());
		// Waits so that any upload started by mistake would have reached the server before the
		// count is checked.
		Thread.sleep(200);
		assertEquals(1, server.getUploads().size());
	}

	@Test
	public void anEmptyFieldIsRefused() throws Exception {
		SJPSActivity activity = withPhoto(new byte[] { 1 });
		// An empty description alone is enough for the form to be refused.
		fill(activity, "南山区", "");
		activity.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请填写完整信息!", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertTrue(server.getUploads().isEmpty());
	}

	@Test
	public void failedUploadClosesTheProgressAndAllowsAnotherTry() throws Exception {
		SJPSActivity activity = withPhoto(new byte[] { 1 });
		fill(activity, "南山区", "黑烟");
		// Stopped after the photo is chosen, so only the upload itself fails.
		server.stop();
		activity.findViewById(R.id.title_btn_right).performClick();
		await(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
		// 进度框已由removeDialog移除（Robolectric的removeDialog只从活动里移除，不关窗口）
		assertNull(shadowOf(activity).getDialogById(1));
		// Restarts the server; the same filled form and photo are submitted again and must now be
		// saved.
		startServer();
		activity.findViewById(R.id.title_btn_right).performClick();
		await(() -> "保存数据成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
