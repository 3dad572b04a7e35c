/*
 * Closes streams from finally blocks: null is skipped and any exception from close is swallowed,
 * so it cannot replace an earlier error.
 */
package com.fenrito.mobile.base.util;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 关闭流的工具类，null及关闭时的异常都被忽略
 */
public class CloseUtils {

	public static void closeInputStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	public static void closeOutputStream(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (Exception e) {
			}
		}
	}
}
