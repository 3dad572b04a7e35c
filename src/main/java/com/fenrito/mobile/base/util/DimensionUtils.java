/*
 * Converts dip to pixels by display density, rounding by adding 0.5 before truncating: 10dip at
 * density 1.5 gives 15.
 */
package com.fenrito.mobile.base.util;

import android.content.Context;

/**
 * 尺寸转换工具类
 */
public class DimensionUtils {

	/**
	 * dip转为像素，四舍五入
	 */
	public static int dip2Px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
