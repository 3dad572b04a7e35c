/*
 * Renders a view that is not attached to any window into a bitmap by measuring, laying out and
 * drawing it directly, and can wrap the result as a drawable.
 */
package com.fenrito.mobile.shenzhen.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 百度地图工具：把View绘制成图片，用作地图标注和弹出框
 */
public class BMapUtil {

	/** 按View自身大小测量、布局并绘制成Bitmap */
	public static Bitmap getBitmapFromView(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		// Each size is clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
		// height, which an empty view would measure to.
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static BitmapDrawable getBitmapDrawableFromView(View view) {
		return new BitmapDrawable(view.getResources(), getBitmapFromView(view));
	}
}
