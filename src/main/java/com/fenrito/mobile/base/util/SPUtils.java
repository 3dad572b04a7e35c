/*
 * Reads and writes string and int values in the app's default SharedPreferences, obtained once in
 * the constructor. Each setter opens its own editor and commits synchronously, so the value is
 * stored by the time the call returns.
 */
package com.fenrito.mobile.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认SharedPreferences的读写工具类
 */
public class SPUtils {

	private SharedPreferences sp;

	public SPUtils(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setValue(String key, String value) {
		// commit blocks the calling thread until the write finishes.
		sp.edit().putString(key, value).commit();
	}

	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
