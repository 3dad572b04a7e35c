/*
 * Runs one InvokeRequest through HttpHelper on an AsyncTask, with or without the cache, and passes
 * the outcome to a ResponseProcesser. onPreExecute shows a spinner only when a progress message is
 * set, then calls beforeRequest. doInBackground attaches the Context and invokes the request.
 * onPostExecute closes the dialog and maps the response either to getReturn and updateView or to
 * one of the fixed failure messages, and it calls finish whenever a processor is set.
 */
package com.fenrito.mobile.base.net.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fenrito.mobile.base.net.http.ui.ResponseProcesser;
import com.fenrito.mobile.base.util.StringUtils;

public class HttpAsyncTask extends AsyncTask<Object, Object, InvokeResponse> {
	public static final String FAIL_MSG_TIMEOUT = "连接超时,请稍候再试";
	public static final String FAIL_MSG_HOST_UNFIND = "服务已停止,请联系管理员";
	public static final String FAIL_MSG_500 = "服务内部错误";
	public static final String FAIL_MSG_UNKNOW = "获取数据失败";
	public static final String FAIL_MSG_EMPTY = "服务器没有返回数据";
	
	private Context mContext;
	private ResponseProcesser mResProcessor;
	private ProgressDialog mDialog;
	private boolean mDialogCanCancle = true;
	private boolean isWithCache = false;

	private String mProgressMsg = null;
	private boolean mTerminateOnCancle = false;
	
	/**
	 * Attached to the dialog with an empty body, so cancelling the dialog only closes it and the
	 * request goes on.
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
		}
	};
	

	/**
	 * The constructors without a Context also pass a null message, so no dialog is built for them
	 * and the alerts in onPostExecute are skipped.
	 */
	public HttpAsyncTask(Context context, String progressMsg, ResponseProcesser resProcessor, boolean isWithCache) {
		mContext = context;
		mProgressMsg = progressMsg;
		mResProcessor = resProcessor;
		this.isWithCache = isWithCache;
	}

	public HttpAsyncTask(ResponseProcesser resProcessor) {
		this(null, null, resProcessor, false);
	}
	
	public HttpAsyncTask(ResponseProcesser resProcessor, boolean isWithCache) {
		this(null, null, resProcessor, isWithCache);
	}

	public HttpAsyncTask(Context context, String progressMsg, ResponseProcesser resProcessor) {
		this(context, progressMsg, resProcessor, false);
	}
	
	/**
	 *  设置dialog是否可取消
	 * @param val
	 */
	public void setDialogCanCancle(boolean val) {
		// Read in onPreExecute, so it must be set before execute.
		mDialogCanCancle = val;
	}

	/**
	 *  当dialog取消时，是否终止请求
	 * @param val 
	 */
	public void setTerminateOnCancle(boolean val) {
		mTerminateOnCancle = val;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
			
		// An exception while building the dialog is only logged, and it also skips beforeRequest.
		try {
			if (StringUtils.isNotEmpty(mProgressMsg)) {
				mDialog = new ProgressDialog(mContext);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.setMessage(mProgressMsg);
				mDialog.setCancelable(mDialogCanCancle);
				mDialog.setOnCancelListener(onCancelListener);
				mDialog.show();
			}

			if (mResProcessor != null) {
				mResProcessor.beforeRequest();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected InvokeResponse doInBackground(Object... requests) {
		InvokeResponse response = null;
		
		try {
			// Only the first argument is used; an argument of another type throws inside the try,
			// and the task returns null.
			InvokeRequest req = (InvokeRequest) requests[0];
			
			if (req != null) {
				req.setContext(mContext);
				
				if (isWithCache) {
					response = HttpHelper.invokeWithCache(req);
				} else {
					response = HttpHelper.invoke(req);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	@Override
	protected void onPostExecute(InvokeResponse result) {
		super.onPostExecute(result);

		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			if (mResProcessor == null) {
				return;
			}
			
			// The checks run in this order: success, timeout, host not found, failure status, then
			// anything else.
			if (result != null && result.success()) {
				String responseContent = result.getResponseContent();

				// A body that is the literal text "null", in any case, is handled the same as an
				// empty one.
				if ((StringUtils.isEmpty(responseContent)) || ("null".equalsIgnoreCase(responseContent))) {
					if (!mResProcessor.disposeSuccessButNoData()) {
						if (!mResProcessor.disposeFail(FAIL_MSG_EMPTY)) {
							if (mContext != null) {
								new AlertDialog.Builder(mContext).setTitle("提示")
										.setMessage(FAIL_MSG_EMPTY)
										.setPositiveButton("确定", null).show();
							}	
						}
					}
					
				} else {
					try {
						Object obj = mResProcessor.getReturn(responseContent);
						mResProcessor.updateView(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} else if (result != null && result.isTimeOut()) {
				if (!mResProcessor.disposeFail(FAIL_MSG_TIMEOUT)) {
					if (mContext != null) {
						new AlertDialog.Builder(mContext).setTitle("提示").setMessage(FAIL_MSG_TIMEOUT)
						.setPositiveButton("确定", null).show();
					}
				}
			} else if (result != null && result.isHostUnfind()) {
				if (!mResProcessor.disposeFail(FAIL_MSG_HOST_UNFIND)) {
					if (mContext != null) {
						new AlertDialog.Builder(mContext).setTitle("提示").setMessage(FAIL_MSG_HOST_UNFIND)
						.setPositiveButton("确定", null).show();
					}
				}
				
			} else if (result != null && HttpHelper.STATUS_FAILURE.contains(result.getStatus())) {
				if (!mResProcessor.disposeFail(FAIL_MSG_500)) {
					if (mContext != null) {
						new AlertDialog.Builder(mContext).setTitle("提示").setMessage(FAIL_MSG_500)
						.setPositiveButton("确定", null).show();
					}
				}	
			} else {
				// A null result ends up here too, for example when the request was null or invoke
				// threw.
				if (!mResProcessor.disposeFail(FAIL_MSG_UNKNOW)) {
					if (mContext != null) {
						new AlertDialog.Builder(mContext).setTitle("提示")
								.setMessage(FAIL_MSG_UNKNOW).setPositiveButton("确定",
										null).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 调用回调方法的，关闭相应的控件（如进度条）或执行其它动作
			if (mResProcessor != null) {
				mResProcessor.finish();
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
