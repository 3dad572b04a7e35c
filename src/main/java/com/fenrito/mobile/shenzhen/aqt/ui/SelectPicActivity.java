/*
 * Lets the user take a photo or pick one from the gallery, turns either result into a local file
 * path, and returns it as photo_path with RESULT_OK. onClick starts the camera or the picker with
 * different request codes. onActivityResult routes by code to savePhoto for the camera bitmap or
 * to pathOf for the picked URI, and both write new files through newPhotoFile. A failure leaves
 * path null, shows a toast and keeps the screen open.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.fenrito.mobile.shenzhen.aqt.BaseActivity;
import com.fenrito.mobile.shenzhen.aqt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择图片：拍照或从相册选取，结果RESULT_OK，附带图片文件路径photo_path
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener {

	public static final String KEY_PHOTO_PATH = "photo_path";
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	@Override
	public void initView() {
		setContentView(R.layout.select_pic_layout);
	}

	@Override
	public void initData() {
	}

	@Override
	public void bindEvent() {
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// startActivityForResult throws ActivityNotFoundException when no camera or gallery app
		// can handle the Intent; the catch turns that into a toast.
		try {
			switch (v.getId()) {
			case R.id.btn_take_photo:
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
				break;
			case R.id.btn_pick_photo:
				Intent pick = new Intent(Intent.ACTION_PICK);
				pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(pick, PICK_PHOTO);
				break;
			default:
				onBackEvent();
				break;
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的相机或相册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing result Intent ends here without a message, and the screen
		// stays open for another choice.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String path = null;
		try {
			if (requestCode == TAKE_PHOTO) {
				// With no output URI supplied, the camera returns only a small bitmap in the data
				// extra, and that bitmap is what gets saved as a JPEG.
				path = savePhoto((Bitmap) data.getExtras().get("data"));
			} else if (requestCode == PICK_PHOTO) {
				path = pathOf(data.getData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (path == null) {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent result = new Intent();
		result.putExtra(KEY_PHOTO_PATH, path);
		setResult(RESULT_OK, result);
		finish();
	}

	/** 新图片文件（应用的图片目录下，按时间命名） */
	private File newPhotoFile() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			// getExternalFilesDir returns null when external storage is unavailable, so internal
			// storage is used instead.
			dir = getFilesDir();
		}
		dir.mkdirs();
		// The name carries the time down to the second, so two saves within the same second
		// produce the same file name.
		return new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
	}

	/** 保存相机返回的照片 */
	private String savePhoto(Bitmap bitmap) throws Exception {
		File file = newPhotoFile();
		OutputStream out = new FileOutputStream(file);
		try {
			// Uses quality 90 on the 0 to 100 JPEG scale; the finally block closes the stream even
			// if compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/** 相册选取的图片路径：文件直接用，其他内容复制成文件 */
	private String pathOf(Uri uri) throws Exception {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			// A file URI is used in place only if that file exists; nothing is copied.
			return new File(uri.getPath()).exists() ? uri.getPath() : null;
		}
		// Content URIs are copied into a new file so the result is always a plain filesystem path.
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		File file = newPhotoFile();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
		return file.getAbsolutePath();
	}
}
