/*
 * Runs an IBackProcesser inside an AsyncTask: its doInBackground gets the execute arguments on a
 * worker thread, and its onPostExecute receives the result on the UI thread. A cancelable progress
 * dialog showing tipMsg can stay up between onPreExecute and onPostExecute.
 */
package com.fenrito.mobile.base.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fenrito.mobile.base.util.StringUtils;

/**
 * 异步调用执行器
 *
 */
public class EmopAsyncTask extends AsyncTask<Object, Object, Object> {
	
    private Context mContext;
    private String tipMsg;
    private ProgressDialog dialog;
    private IBackProcesser<Object> task;
	
    public EmopAsyncTask(IBackProcesser<Object> task) {
		this(null, null, task);
	}
    public EmopAsyncTask(Context context, String tipMsg, IBackProcesser<Object> task) {
    	mContext = context;
    	this.tipMsg = tipMsg;
    	this.task = task;
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A dialog appears only for a non-empty tipMsg, which then needs a non-null context; the
		// one-argument constructor passes both as null, so it shows none.
		if(!StringUtils.isEmpty(tipMsg)) {
			dialog = new ProgressDialog(mContext);
		    dialog.setMessage(tipMsg);
		    dialog.setCancelable(true);
		    dialog.show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object obj = null;
		if(task != null) {
			obj = task.doInBackground(params);
		}
		return obj;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The processor's callback runs before the dialog is dismissed, so the dialog stays up
		// while the callback works.
		if(task != null) {
			task.onPostExecute(result);
		}
		if(dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}
	
}
