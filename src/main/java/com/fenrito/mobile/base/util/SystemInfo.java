/*
 * Reads the app's versionCode from the package manager for its own package name, returning 0 if
 * the lookup throws.
 */
package com.fenrito.mobile.base.util;

import android.content.Context;

/**
 * 系统及应用信息
 */
public class SystemInfo {

	/**
	 * 当前应用的版本号(versionCode)，取不到时返回0
	 */
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
