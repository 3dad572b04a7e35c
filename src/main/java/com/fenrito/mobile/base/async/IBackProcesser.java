package com.fenrito.mobile.base.async;

/**
 * 平台异步执行器
 */
public interface IBackProcesser<T> {
	/**
	 * 后台执行的任务
	 */
	public Object doInBackground(Object... params);

	/**
	 * 执行后回调
	 */
	public void onPostExecute(T result);
}
