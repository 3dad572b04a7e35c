/*
 * Decodes images at reduced size in two passes: a bounds-only decode fills in the original width
 * and height, calculateInSampleSize picks a power-of-two factor from them, and a second decode
 * reads the pixels with that factor, so memory follows the requested size rather than the source
 * size.
 */
package com.fenrito.mobile.base.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按所需尺寸采样解码图片，节省内存
 */
public class BitmapUtils {

	/**
	 * 解码文件，采样后的宽高不小于reqWidth、reqHeight；无法解码时返回null
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: no pixels are allocated and the call returns no bitmap, only outWidth
		// and outHeight are filled.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be cleared before the real decode, or the second call would again return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 解码资源图片，采样规则同decodeSampledBitmapFromFile
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * 最大的2的幂采样率，使采样后宽高仍都不小于要求的宽高，如 400x300 要 100x100 得到 2
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// A non-positive request, or an image already within both bounds, keeps 1, meaning full
		// size.
		if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// Halving first keeps the result at or above the request: for 400x300 and 100x100 the
			// halves are 200 and 150; size 1 passes (150 is at least 100) and doubles to 2, then
			// 150/2=75 fails, so 2 is returned and the bitmap is 200x150.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
