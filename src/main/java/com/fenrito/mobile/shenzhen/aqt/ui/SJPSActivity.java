/*
 * Lets the user pick a photo, type a place and a description, and submit them in two steps.
 * Tapping the image area opens `SelectPicActivity`, and the path it returns is stored in `picPath`
 * and shown as the layout background. When all three inputs are non-empty, the right title button
 * shows a progress dialog and uploads the file with form fields on a worker thread, then posts
 * `UploadUtil.state` to `handler`. On code 200, `PostSava` sends a second request carrying the
 * `xh` value parsed from the upload reply together with the place and description. `flag` blocks a
 * second submit until either a 500 code arrives or `PostSava` finishes.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.mobile.shenzhen.aqt.BaseActivity;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.shenzhen.utils.HttpHelper;
import com.fenrito.mobile.shenzhen.utils.UploadUtil;
import com.fenrito.mobile.shenzhen.view.CommDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件拍摄
 */
public class SJPSActivity extends BaseActivity {

	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件响应
	public static final int TO_SELECT_PHOTO = 3;
	private EditText place, describle;
	private Button title_btn_back, title_btn_right;
	private LinearLayout layout;
	private ImageView iv;
	private TextView tv;
	private View progress;
	private EditText dd, ms;
	private int responseCode;
	private String resultMsg = "";
	Toast toast;
	/**
	 * True while no submission is in progress. It is cleared once a submit is accepted, and set
	 * back on a 500 code or when `PostSava` completes.
	 */
	private boolean flag = true;

	@Override
	public void initView() {
		setContentView(R.layout.sjps);
		title_btn_back = (Button) findViewById(R.id.title_btn_back);
		title_btn_right = (Button) findViewById(R.id.title_btn_right);
		place = (EditText) findViewById(R.id.dd);
		describle = (EditText) findViewById(R.id.ms);
		layout = (LinearLayout) findViewById(R.id.layout);
		iv = (ImageView) findViewById(R.id.iv);
		tv = (TextView) findViewById(R.id.tv);
		progress = findViewById(R.id.view);
		dd = (EditText) findViewById(R.id.dd);
		ms = (EditText) findViewById(R.id.ms);
	}

	@Override
	public void initData() {
	}

	@Override
	public void bindEvent() {
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_btn_right:
					// A photo, a place and a description are all required before anything is sent.
					if (!"".equals(picPath) && !"".equals(dd.getText().toString())
							&& !"".equals(ms.getText().toString())) {
						if (flag) {
							showDialog(1);
							// The upload runs on a plain thread, and its status reaches the UI
							// only through `handler`.
							new Thread() {
								public void run() {
									upload(picPath);
								}
							}.start();
						} else {
							toast = Toast.makeText(getApplicationContext(),
									"正在上传中!", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						flag = false;
					} else {
						toast = Toast.makeText(getApplicationContext(),
								"请填写完整信息!", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					break;
				case R.id.title_btn_back:
					onBackEvent();
					CommUtils.addFadeInOut(SJPSActivity.this);
					break;
				case R.id.layout:
					Intent in_pz = new Intent();
					in_pz.setClass(getApplicationContext(),
							SelectPicActivity.class);
					// `onActivityResult` does not check this request code; it only checks for
					// `RESULT_OK`.
					startActivityForResult(in_pz, FLAG_UPLOAD);
					CommUtils.addFadeInOut(SJPSActivity.this);
					break;
				default:
					break;
				}
			}
		};
		title_btn_back.setOnClickListener(listener);
		title_btn_right.setOnClickListener(listener);
		layout.setOnClickListener(listener);

	}

	private final int FLAG_UPLOAD = 1;
	String picPath = "";
	String xh = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			iv.setBackgroundDrawable(null);
			// Expects the picker to return the chosen file path in the "photo_path" extra.
			picPath = data.getStringExtra("photo_path");
			System.out.println("pickpath=" + picPath);
			Bitmap bm = BitmapFactory.decodeFile(picPath);
			Drawable dra = new BitmapDrawable(bm);
			layout.setBackgroundDrawable(dra);
		}
	}

	private void upload(String path) {
		if (!"".equals(path)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("version", "1");
			map.put("imei", "02:00:00:00:00:00");
			map.put("clientType", "ANDROID");
			map.put("userid", "SYSTEM");
			map.put("service", "ACTION_UPLOAD_IMAGE");
			map.put("password", "PASSWORD_PLACEHOLDER");
			map.put("wzxx", dd.getText().toString().trim());
			map.put("ly", ms.getText().toString().trim());
			map.put("fjmc",
					path.substring(path.lastIndexOf("/") + 1, path.length()));
			resultMsg = UploadUtil.post("http://203.0.113.10/szkqzl", path, map).trim();
			System.out.println(resultMsg + "=======");
			// `handler` acts only on codes 200 and 500; any other code is ignored.
			handler.sendEmptyMessage(UploadUtil.state);
		}
	}

	private boolean savaData() {
		String xh = "";
		boolean saved = false;
		// Takes the text between five characters past `xh":` and the last `"}`. For `{"xh":"123"}`
		// that is `substring(7, 10)` = "123". A reply of five characters or fewer leaves `xh`
		// empty.
		if (resultMsg.length() > 5) {
			xh = resultMsg.substring(resultMsg.indexOf("xh\":") + 5,
					resultMsg.lastIndexOf("\"}"));
		}
		System.out.println("xh=" + xh);
		String place = dd.getText().toString().trim();
		String describe = ms.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		map.put("version", "1");
		map.put("imei", "02:00:00:00:00:00");
		map.put("clientType", "ANDROID");
		map.put("userid", "demo_user");
		map.put("service", "ACTION_GTCY_ADD");
		map.put("password", "PASSWORD_PLACEHOLDER");
		map.put("XH", xh);
		map.put("DZ", place);
		map.put("MS", describe);
		map.put("SCR", "scr");
		try {
			// Returns whatever `HttpHelper` reports; any exception yields false.
			saved = HttpHelper.sendPostRequest("http://203.0.113.10/szkqzl/invoke",
					map, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 1 is the upload progress dialog that `showDialog(1)` opens and
		// `removeDialog(1)` closes.
		return 1 == id ? CommDialog.progressDialog(SJPSActivity.this, "文件上传中...")
				: super.onCreateDialog(id);
	}

	// 上传结果：200 成功，500 服务器异常
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// On 200, `flag` stays false until `PostSava` finishes the second request.
			if (msg.what == 200) {
				removeDialog(1);
				PostSava task = new PostSava();
				task.execute("");
			} else if (msg.what == 500) {
				removeDialog(1);
				flag = true;
				toast = Toast.makeText(getApplicationContext(), "服务器异常",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

	class PostSava extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return savaData();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// `flag` is reset whatever the result. Only on success are `picPath` cleared and
			// `onCreate` rerun with no saved state; on failure the inputs are kept so the user can
			// submit again.
			flag = true;
			if (result) {
				toast = Toast.makeText(getApplicationContext(), "保存数据成功",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				picPath = "";
				onCreate(null);
			}
			super.onPostExecute(result);
		}
	}

}
