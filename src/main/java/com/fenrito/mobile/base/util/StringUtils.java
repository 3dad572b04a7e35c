/*
 * String helpers: an emptiness test that treats null and zero length alike, and extraction of the
 * last path segment.
 */
package com.fenrito.mobile.base.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 字符串为null或长度为0时返回true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 取路径中的文件名，如 "/sdcard/a/b.jpg" 得到 "b.jpg"；路径为空时返回原值
	 */
	public static String parseFileName(String path) {
		if (isEmpty(path)) {
			return path;
		}
		// Takes the later of the last slash or backslash so either separator works; with neither
		// the index is -1 and the whole string is returned.
		int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(index + 1);
	}
}
