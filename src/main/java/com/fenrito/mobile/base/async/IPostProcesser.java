package com.fenrito.mobile.base.async;

/**
 * 平台UI线程执行处理
 */
public interface IPostProcesser {
	
	/**
	 * 线程执行处理体
	 */
	public void run(Object object);
}
