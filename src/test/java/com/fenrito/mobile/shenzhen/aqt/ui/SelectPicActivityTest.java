/*
 * Drives the photo-selection screen under Robolectric through both of its buttons. Each test
 * clicks a button, takes the intent the screen started for a result, and feeds a reply back
 * through the shadow activity. Picking a photo must return the file URI as an absolute path in the
 * "photo_path" extra. With the camera, a cancel must leave the screen open, and a returned bitmap
 * must be written to a .jpg file.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenrito.mobile.shenzhen.aqt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectPicActivityTest {

	@Test
	public void pickedPhotoComesBackAsItsPath() throws Exception {
		SelectPicActivity activity = Robolectric.setupActivity(SelectPicActivity.class);
		activity.findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The file is written under the app cache directory so that its absolute path is the exact
		// value the result extra is compared against.
		File photo = new File(activity.getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(photo.getAbsolutePath(), shadow.getResultIntent().getStringExtra("photo_path"));
	}

	@Test
	public void cameraPhotoIsSavedToAFile() {
		SelectPicActivity activity = Robolectric.setupActivity(SelectPicActivity.class);
		activity.findViewById(R.id.btn_take_photo).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent take = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		// 取消拍照：界面留着，没有结果
		shadow.receiveResult(take, Activity.RESULT_CANCELED, null);
		assertFalse(activity.isFinishing());
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// A 4x4 bitmap under the "data" extra is how the camera reply carries its image here. The
		// test only requires the saved file to be non-empty, not to match the bitmap.
		shadow.receiveResult(take, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		String path = shadow.getResultIntent().getStringExtra("photo_path");
		assertTrue(path.endsWith(".jpg"));
		assertTrue(new File(path).length() > 0);
	}
}
