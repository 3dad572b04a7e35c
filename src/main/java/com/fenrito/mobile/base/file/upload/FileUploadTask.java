/*
 * Uploads a list of local files as one multipart POST on an AsyncTask while a horizontal progress
 * dialog is shown. doInBackground registers each path as a file parameter on the current request.
 * uploadFile then builds the entity from the request's string parameters and files, sends it, and
 * records the status and body in the shared response field. Each file part's listener updates the
 * byte counters and publishes a per-file percentage, which onProgressUpdate turns into the dialog
 * bars. onPostExecute closes the dialog and hands the response to the ResponseProcesser, or shows
 * an alert.
 */
package com.fenrito.mobile.base.file.upload;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fenrito.mobile.base.net.IServiceType;
import com.fenrito.mobile.base.net.http.ConnectionManager;
import com.fenrito.mobile.base.net.http.HttpHelper;
import com.fenrito.mobile.base.net.http.InvokeRequest;
import com.fenrito.mobile.base.net.http.InvokeResponse;
import com.fenrito.mobile.base.net.http.ui.ResponseProcesser;
import com.fenrito.mobile.base.util.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 文件上传异步任务(通用，可继承)<br />
 * 支持多文件上传<br />
 * 支持回掉，如果不设置回掉，不会去调用UI更新的方法(updateView)<br />
 */
public class FileUploadTask extends AsyncTask<String, Integer, String> {
	private Context mContext;
	private ResponseProcesser<Object> resProcessor;
	private InvokeRequest request;
	private List<String> filePathList = null;
	/**
	 * Written by uploadFile on the background thread and read by onPostExecute; it stays null only
	 * if uploadFile throws before creating it.
	 */
	private InvokeResponse response = null;
	
	public ProgressDialog mProgressDialog;
	
	/**
	 * Bytes sent so far for the file being written; set back to zero once that file's percentage
	 * reaches 100.
	 */
	private long singleLoadedSize;
	/**
	 * Bytes sent across all files; divided by totalSize for the overall bar when more than one
	 * file is uploaded.
	 */
	private long totalLoadedSize;
	/**
	 * Length of the file parts alone: the entity length after the files are added minus its length
	 * with only the string parts.
	 */
	private long totalSize;
	
	/**
	 * Success codes checked both in uploadFile, before the reply body is read, and in
	 * onPostExecute; the set is public and mutable, so a change affects both checks.
	 */
	public static Set<Integer> STATUS_SUCCESS = null;
	
	static {
		STATUS_SUCCESS = new HashSet<Integer>();
		STATUS_SUCCESS.add(HttpStatus.SC_OK);
		STATUS_SUCCESS.add(HttpStatus.SC_CREATED);
		STATUS_SUCCESS.add(HttpStatus.SC_ACCEPTED);
	}

	/**
	 *  构造函数
	 * @param context 当前Activity或Fragment的Context
	 * @param resProcessor 回掉接口
	 * @param filePathList 需要上传的文件路径集合
	 * @param serviceType 服务类型
	 */
	public FileUploadTask(Context context, List<String> filePathList,
			ResponseProcesser<Object> resProcessor, IServiceType serviceType) {
		mContext = context;
		this.filePathList = filePathList;
		this.resProcessor = resProcessor;
		// setRequest can replace this request, but only before execute, because doInBackground
		// adds the file parameters to whichever request is current at that time.
		request = new InvokeRequest();
		
		if (serviceType != null) {
			this.request.setServiceType(serviceType);
		}
	}
	
	/**
	 * 构造函数<br />
	 * 不更新页面UI<br />
	 * 不指定服务类型
	 * @param context 当前Activity或Fragment的Context
	 * @param filePathList 需要上传的文件路径集合
	 */
	public FileUploadTask(Context context, List<String> filePathList) {
		this(context, filePathList, null, null);
	}
	
	/**
	 * 构造函数<br />
	 * 指定回掉对象<br />
	 * 不指定服务类型
	 * @param context 当前Activity或Fragment的Context
	 * @param resProcessor 回掉接口
	 * @param filePathList 需要上传的文件路径集合
	 */
	public FileUploadTask(Context context, List<String> filePathList, ResponseProcesser<Object> resProcessor) {
		this(context, filePathList, resProcessor, null);
	}

	public InvokeRequest getRequest() {
		return request;
	}

	public void setRequest(InvokeRequest request) {
		this.request = request;
	}
	
	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage("正在上传文件...");
		// The dialog can't be cancelled, so it stays up until onPostExecute dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}
	
	/**
	 * 主要做上传操作
	 */
	@Override
	protected String doInBackground(String... params) {
		
		// 添加参数文件
		if (filePathList != null && filePathList.size() > 0) {
			String fileName;
			for (String path : filePathList) {
				// Each file parameter is keyed by the file name parsed from its path.
				fileName = StringUtils.parseFileName(path);
				this.request.addFileParameter(fileName, path);
			}
		}
		
		uploadFile();
		
		// The result is ignored; onPostExecute reads the response field instead.
		return null;
	}

	/**
	 * 结果返回前台，执行回调方法
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		
		if (resProcessor != null) {
			// 200, 201 and 202 count as success, as when the content is stored.
			if (response != null && STATUS_SUCCESS.contains(response.getStatus())) {
				String responseContent = response.getResponseContent();

				// An OK status with an empty body first goes to disposeSuccessButNoData; if that
				// returns false, disposeFail runs, and if that also returns false, an alert is
				// shown.
				if (StringUtils.isEmpty(responseContent)) {
					if (!resProcessor.disposeSuccessButNoData()) {
						if (!resProcessor.disposeFail("服务器没有返回数据")) {
							if (mContext != null) {
								new AlertDialog.Builder(mContext).setTitle(
										"温馨提示").setMessage("文件上传失败！")
										.setPositiveButton("确定", null).show();
							}
						}
					}

				} else {
					try {
						Object obj = resProcessor.getReturn(responseContent);
						resProcessor.updateView(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (!resProcessor.disposeFail("文件上传失败！")) {
					new AlertDialog.Builder(mContext).setTitle("温馨提示")
							.setMessage("文件上传失败！").setPositiveButton("确定", null)
							.show();
				}
			}
		} 
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// With several files, the secondary bar shows the current file's percentage and the
		// primary bar shows the share of all bytes sent, e.g. 300 of 1200 bytes gives 25; with one
		// file, the per-file percentage is the only bar.
		if (filePathList != null && filePathList.size() > 1) {
			mProgressDialog.setSecondaryProgress(progress[0]);
			mProgressDialog.setProgress((int)(((float) totalLoadedSize / (float)totalSize) * 100));
		} else {
			mProgressDialog.setProgress(progress[0]);
		}
	}

	private void uploadFile() {
		HttpClient httpClient = null;
		
		try {
			HttpParams httpparams = HttpHelper.getHttpParamsByRequest(request);

			httpClient = ConnectionManager.getNewHttpClient(httpparams);

			String url = HttpHelper.serverUrl(request.getServiceUrl());
			HttpPost httpPost = new HttpPost(url);
			// Created before the request is sent, with a failure status until the reply's status is
			// set, so after a failure onPostExecute sees a response with no OK status instead of null.
			response = new InvokeResponse();
			response.setStatus(HttpStatus.SC_NOT_FOUND);

		
			MultipartEntity entity = new MultipartEntity();

			if (request.hasParameters()) {
				for (String key : request.getParameters().keySet()) {
					String value = request.getParameters().get(key);

					if (StringUtils.isNotEmpty(value)) {
						// Empty values are skipped, and the others are URL-encoded with the
						// request's encoding before they become string parts.
						StringBody stringBody = new StringBody(URLEncoder.encode(value, request.getEncoding()));
						entity.addPart(key, stringBody);
					
					}
				}
			}
			
			// Measured before any file part is added, so that subtracting it later leaves only the
			// file bytes.
			long strLength = entity.getContentLength();
			
			for (Map.Entry<String, File> tmpEntry : request.getFileParameter().entrySet()) {
				String filePath = request.getFileParameter().get(tmpEntry.getKey()).getAbsolutePath();
				File returnFile = new File(filePath);
				
				// 取得文件路径中的文件名称
				String fileName = StringUtils.parseFileName(filePath);

				FileBody tempFileBody = new EmopFileBody(returnFile, new EmopFileBody.FileUploadListener() {
					
					@Override
					public void transfered(long loadedLength, long fileLength) {
						// Example with a file of 1000 bytes: calls with 400 and then 600 give 40
						// and then 100 percent, and at 100 the per-file counter is reset so the
						// next file starts from zero.
						singleLoadedSize += loadedLength;
						totalLoadedSize += loadedLength;
						
						int percent = (int)(((float) singleLoadedSize / (float)fileLength) * 100);
						if (percent >= 100) {
							singleLoadedSize = 0;
						}
						publishProgress(percent);
					}
				});

				// The part name is the URL-encoded file name, not the parameter key.
				entity.addPart(URLEncoder.encode(fileName, request.getEncoding()), tempFileBody);
			}
			
			long entityContentLength = entity.getContentLength();
			// For example, 150 bytes of string parts and an entity of 5150 bytes give a totalSize
			// of 5000.
			totalSize = entityContentLength - strLength;

			httpPost.setEntity(entity);

			// Blocks the background thread while the whole entity is written, and the listeners
			// fire during this write.
			HttpResponse hResponse = httpClient.execute(httpPost);

			int status = hResponse.getStatusLine().getStatusCode();

			response.setStatus(status);
			
			HttpEntity responseEntity = hResponse.getEntity();
			// The body is read only for success codes, so for any other status responseContent is
			// left unset.
			if (STATUS_SUCCESS.contains(status)) {
				response.setResponseContent(new String(EntityUtils.toByteArray(responseEntity), request.getEncoding()));
			}
		} catch (Exception e) {
			// Exceptions are only logged; the response then keeps its initial 404 unless the real
			// status was already recorded.
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				// A new client is created for each upload, so its connection manager is shut down
				// here whatever the outcome.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
