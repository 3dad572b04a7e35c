/*
 * Placeholder bitmap drawable that keeps a weak reference to the task loading the real image for
 * its ImageView. The static lookup reads the view's current drawable and, when it is this type,
 * returns that task, so callers can tell which load a view is waiting on.
 */
package com.fenrito.mobile.base.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fenrito.mobile.base.async.BitmapWorkerTask;

import java.lang.ref.WeakReference;

/**
 * 加载中显示的占位图，弱引用着为其ImageView加载图片的任务
 */
public class AsyncDrawable extends BitmapDrawable {

	/**
	 * Weak so the placeholder does not keep a finished or abandoned task alive; get() returns null
	 * once the task has been collected.
	 */
	private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

	public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
		super(res, bitmap);
		bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
	}

	public BitmapWorkerTask getBitmapWorkerTask() {
		return bitmapWorkerTaskReference.get();
	}

	/**
	 * 取ImageView当前图片所属的加载任务；没有时返回null
	 */
	public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}
}
