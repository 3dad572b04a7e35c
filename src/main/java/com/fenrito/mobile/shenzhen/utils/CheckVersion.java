/*
 * Checks the server for a newer release and, if the user agrees, downloads and opens the install
 * package. doInBackground fetches the version list and onPostExecute shows the prompt on the UI
 * thread. The prompt's positive button calls showDownloadDialog, which fills mProgress and
 * mProgressPercent and then starts the inner DownloadTask. That task writes to those two fields
 * and closes its dialog when it finishes. The Context must be able to host dialogs, since both
 * prompts are built on it.
 */
package com.fenrito.mobile.shenzhen.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 首次进入时检查版本：服务器版本号更高时提示升级，下载安装包（显示进度）后打开安装界面
 */
public class CheckVersion extends AsyncTask<Void, Integer, String> {

	private Context mContext;
	private ProgressBar mProgress;
	private TextView mProgressPercent;

	public CheckVersion(Context context) {
		mContext = context;
	}

	/** 返回新版本的版本名，无更新或出错时为null */
	@Override
	protected String doInBackground(Void... params) {
		try {
			// Only the first object of the returned JSON array is read; an empty reply from
			// httpGet fails to parse and ends as null.
			JSONObject jsonObj = new JSONArray(HttpHelper.httpGet(ConfigUtil.BBURL).trim()).getJSONObject(0);
			// VERSION_CODE is parsed as a double and compared with ConfigUtil.getVersion, so a
			// server value of 12 against 11 triggers the prompt while equal values do not.
			if (Double.parseDouble(jsonObj.getString("VERSION_CODE")) > ConfigUtil.getVersion(mContext)) {
				return jsonObj.getString("BBH");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String bbh) {
		if (bbh == null) {
			return;
		}
		new AlertDialog.Builder(mContext).setIcon(R.drawable.logo).setTitle("发现新版本:" + bbh)
				.setMessage("当前版本:" + ConfigUtil.getVersionName(mContext))
				.setPositiveButton("现在升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.upgrade_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.upgrade_progress);
		mProgressPercent = (TextView) v.findViewById(R.id.upgrade_progress_percent);
		final DownloadTask task = new DownloadTask();
		// The dialog is handed to the task before execute so that onPostExecute can dismiss it.
		task.dialog = new AlertDialog.Builder(mContext).setIcon(R.drawable.logo).setTitle("下载软件").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel(false) does not interrupt a blocking read; the loop checks
						// isCancelled before the next chunk. After cancellation AsyncTask calls
						// onCancelled instead of onPostExecute, so no install screen opens, and
						// the button itself closes the dialog.
						task.cancel(false);
					}
				}).show();
		task.execute();
	}

	/** 下载安装包，完成后打开安装界面 */
	private class DownloadTask extends AsyncTask<Void, Integer, File> {
		Dialog dialog;

		@Override
		protected File doInBackground(Void... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(
						com.fenrito.mobile.base.net.http.HttpHelper.serverUrl(ConfigUtil.APKURL)).openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				// The file goes in the app's own external files folder, and each download
				// overwrites the same aqt.apk.
				File apk = new File(mContext.getExternalFilesDir(null), "aqt.apk");
				FileOutputStream fos = new FileOutputStream(apk);
				byte[] buf = new byte[1024];
				int count = 0;
				for (int n; !isCancelled() && (n = is.read(buf)) > 0;) {
					fos.write(buf, 0, n);
					count += n;
					// The percent uses integer math: 51200 bytes of a 204800-byte file gives 25.
					// When the length is unknown (-1), the percent stays 0 throughout.
					publishProgress(length > 0 ? count * 100 / length : 0);
				}
				fos.close();
				is.close();
				return isCancelled() ? null : apk;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgress.setProgress(values[0]);
			mProgressPercent.setText(values[0] + "%");
		}

		@Override
		protected void onPostExecute(File apk) {
			dialog.dismiss();
			if (apk != null) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// NEW_TASK is added because the stored Context may not be an activity, and
				// starting an activity from such a context requires this flag.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		}
	}
}
