/*
 * Downloads a file through InvokeRequest and HttpHelper into saveDir/saveName, optionally showing
 * a progress dialog, and then runs a callback. downloadFile sets up the request. invokeFile
 * registers a receiver for SAVE_DOWNLOAD_FILE and starts the request on a background thread. The
 * broadcast's FILE_LENGTH starts a polling thread that posts a message every 500 ms. mHandler
 * compares the file size with fileLength and either updates progress or finishes. fileLength,
 * localFile, castFlag and the dialog views are shared among those threads and the handler.
 */
package com.fenrito.mobile.base.file.download;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrito.mobile.base.net.http.HttpHelper;
import com.fenrito.mobile.base.net.http.InvokeRequest;
import com.fenrito.mobile.base.util.BeanUtils;
import com.fenrito.mobile.base.util.DimensionUtils;

import java.io.File;

/**
 * 文件下载类
 *
 */
public class FileDownloader {

	private Context mContext;
	private InvokeRequest fileRequest = null;
	private AlertDialog progressDialog = null;
	private TextView mProgressPercent;
	private ProgressBar mProgress;
	private File localFile = null;
	/**
	 * Stays -1 until a broadcast sets it, so a handler message sent before then treats any file
	 * size as complete.
	 */
	private long fileLength = -1;
	/**
	 * True while receiver is registered, so the handler unregisters it only once.
	 */
	private boolean castFlag = false;
	private DownLoadReceiver receiver;
	private boolean showDialog = true;
	private Runnable mCallback = null;

	public FileDownloader(Context context) {
		this(context, true);
	}

	public FileDownloader(Context context, InvokeRequest request) {
		this(context, request, true);
	}

	public FileDownloader(Context context, boolean showDialog) {
		this(context, null, showDialog);
	}

	public FileDownloader(Context context, InvokeRequest request, boolean showDialog) {
		mContext = context;
		this.showDialog = showDialog;
		if (request != null) {
			fileRequest = request;
			fileRequest.setContext(mContext);
		} else {
			fileRequest = new InvokeRequest();
			fileRequest.setContext(mContext);
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the downloader. Below fileLength and not killed, a message updates the bar: 512 of 2048
	 * bytes shows 25%. Sizes are cast to int.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int tempSize = (int) localFile.length();
			// 请求失败或被停止(killed)时与下载完成一样结束，但不执行回调
			if (tempSize < fileLength && !fileRequest.isKill()) {
				if (showDialog) {
					int progress = (int) (Double.valueOf(tempSize) / Double.valueOf(fileLength) * 100);
					mProgress.setProgress(tempSize);
					mProgressPercent.setText(progress + "%");
				}
			} else {
				// On finish the receiver is released and the dialog is set to 100% and dismissed.
				// The callback then runs after a 500 ms sleep on this thread, unless the request
				// was killed.
				if (castFlag) {
					mContext.unregisterReceiver(receiver);
					castFlag = false;
				}
				
				if (showDialog) {
					mProgress.setProgress((int) fileLength);
					mProgressPercent.setText("100%");
					progressDialog.dismiss();
				}
				
				if (mCallback != null && !fileRequest.isKill()) {
					try {
						Thread.sleep(500);
						mCallback.run();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

	/**
	 * 文件下载（绝对路径）
	 * @param absPath
	 * @param saveDir
	 * @param saveName
	 * @param callback：回调函数
	 */
	public void downloadFile(String absPath, String saveDir, String saveName, Runnable callback) {
		downloadFile(absPath, saveDir, saveName, "ABSOLUTE", callback);
	}

	/**
	 * Returns the shared request whose kill flag the handler and the polling thread read.
	 */
	public InvokeRequest getFileRequest() {
		return fileRequest;
	}

	/**
	 * 文件下载（相对路径/绝对路径）
	 * @param fileName
	 * @param saveDir
	 * @param saveName
	 * @param gllx:
	 * 	1、绝对路径：ABSOLUTE
	 *  2、相对路径：RELATIVE
	 * @param callback：回调函数
	 */
	public void downloadFile(String fileName, String saveDir, String saveName, String gllx, Runnable callback) {
		// A null callback keeps the callback from an earlier call.
		if (callback != null) {
			mCallback = callback;
		}
		// 首先创建目录
		File saveDirFile = new File(saveDir);
		if (!saveDirFile.exists()) {
			saveDirFile.mkdirs();
		}
		localFile = new File(saveDir, saveName);
		//如果文件已经存在,是目录,提示用户删除同名文件夹
		if(localFile.isDirectory()){
			new AlertDialog.Builder(mContext).setTitle("提示").setMessage("the save file is directory").show();
		}else{
			// 下载文件
			fileRequest.addParameter("PATH", fileName);
			fileRequest.addParameter("GLLX", gllx);
			fileRequest.setStreamPath(localFile.getAbsolutePath());
			fileRequest.setStream(true);
			// An existing non-empty file is not fetched again. One message is posted, and with
			// fileLength still -1 the handler finishes at once and runs the callback. An empty
			// file is downloaded again.
			if(localFile.exists()) {
				if(localFile.length() == 0){//添加区分本地文件大小是0  
					invokeFile(fileRequest);
				} else {
					if(showDialog){
						buildProgressDialog().show();
					}
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}else{
				invokeFile(fileRequest);
			}
		}
		
	}

	/**
	 * 调用文件下载方法
	 * @param request
	 */
	private void invokeFile(final InvokeRequest request) {
		try {
			if(showDialog){
				buildProgressDialog().show();
			}
			receiver = new DownLoadReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("SAVE_DOWNLOAD_FILE");
			mContext.registerReceiver(receiver, filter);
			castFlag = true;
			new Thread() {
				public void run() {
					super.run();
					// 下载失败(如文件不存在)时可能没有长度广播，在这里结束下载
					if (HttpHelper.invoke(request).getStreamPath() == null) {
						request.setKill(true);
						mHandler.sendMessage(mHandler.obtainMessage());
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * 创建下载进度条
	 */
	private AlertDialog buildProgressDialog() {
		// Each call builds a new dialog and replaces mProgress, mProgressPercent and
		// progressDialog, which the handler and receiver then update.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载文件,请稍候...");
		RelativeLayout container = new RelativeLayout(mContext);
		mProgress = new ProgressBar(mContext);
		// The ids come from string hash codes so the bar can be placed LEFT_OF the percent text.
		mProgress.setId("progress".hashCode());
		BeanUtils.setFieldValue(mProgress, "mOnlyIndeterminate", false);
		mProgress.setIndeterminate(false);
		LayerDrawable layerDrawable = (LayerDrawable) mContext.getResources().getDrawable(android.R.drawable.progress_horizontal);
		ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.getDrawable(2);
		clipDrawable.setColorFilter(Color.parseColor("#32B5E5"), PorterDuff.Mode.SRC_IN);
		mProgress.setProgressDrawable(layerDrawable);
		mProgress.setPadding(0, 0, 0, 0);
		mProgress.setIndeterminateDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));

		mProgressPercent = new TextView(mContext);
		mProgressPercent.setId("percent".hashCode());
		mProgressPercent.setText("0%");
		mProgressPercent.setTextSize(18);

		int containerPadding = DimensionUtils.dip2Px(mContext, 10);
		container.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);

		RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dip2Px(mContext, 4));
		progressLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressLayoutParams.addRule(RelativeLayout.LEFT_OF, mProgressPercent.getId());
		mProgress.setLayoutParams(progressLayoutParams);

		RelativeLayout.LayoutParams percentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		percentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		percentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mProgressPercent.setLayoutParams(percentLayoutParams);

		container.addView(mProgressPercent);
		container.addView(mProgress);

		builder.setView(container);
		// Cancel only dismisses the dialog; the request and the polling go on.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		progressDialog = builder.create();
		return progressDialog;
	}

	class DownLoadReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// A broadcast without FILE_LENGTH gives -1, so the poller stops after one message and
			// the handler finishes. Each broadcast starts its own polling thread.
			fileLength = intent.getLongExtra("FILE_LENGTH", -1);
			if(showDialog){
				mProgress.setMax((int) fileLength);
			}
			new Thread(){
				public void run() {
					super.run();
					while(true){
						try {
							Thread.sleep(500);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A message is posted before each exit check, so the handler always gets a
						// final message to finish on.
						boolean killed = fileRequest.isKill();
						mHandler.sendMessage(mHandler.obtainMessage());
						int loadedSize = (int) localFile.length();
						if(loadedSize >= fileLength || killed){
							return;
						}
					}
					
				};
			}.start();
		}
	}

}
