/*
 * Decodes a bitmap off the UI thread and shows it in an ImageView once done. The single execute
 * argument picks the source: a String is read as a file path, and an Integer as a resource id
 * decoded through the Resources given to setResources. Both are sampled toward reqWidth by
 * reqHeight. Only a weak reference to the view is held, and onPostExecute sets the bitmap only if
 * the view is still alive and AsyncDrawable still reports this task for it.
 */
package com.fenrito.mobile.base.async;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fenrito.mobile.base.graphics.AsyncDrawable;
import com.fenrito.mobile.base.graphics.BitmapUtils;

import java.lang.ref.WeakReference;

/**
 * 异步加载图片
 *
 */
public class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {

    private final WeakReference<ImageView> imageViewReference;
 
    private int reqWidth;
    
    private int reqHeight;
    
    private Object executeParam;

	private Resources resources;

    public BitmapWorkerTask(ImageView imageView) {
		// Defaults the requested decode size to 100 by 100.
		this(imageView, 100, 100);
	}
    
    public BitmapWorkerTask(ImageView imageView, int reqWidth, int reqHeight) {
        // Use a WeakReference to ensure the ImageView can be garbage collected
        imageViewReference = new WeakReference<ImageView>(imageView);
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }
    public Object getExecuteParameter() {
    	return executeParam;
    }

	public Resources getResources() {
		return resources;
	}

	public void setResources(Resources resources) {
		this.resources = resources;
	}

	// Decode image in background.
    @Override
    protected Bitmap doInBackground(Object... params) {
    	Bitmap bitmap = null;
    	// Only the first argument is read, and an empty call throws
    	// ArrayIndexOutOfBoundsException. The value is kept so getExecuteParameter can later
    	// report which source this task was run with.
    	executeParam = params[0];
    	
    	if(executeParam instanceof String ) {
			bitmap = BitmapUtils.decodeSampledBitmapFromFile((String) executeParam, reqWidth, reqHeight);
    	}
		else if(executeParam instanceof Integer ) {
			// If setResources was not called before execute, an Integer source yields null and
			// nothing is shown; any argument that is neither String nor Integer also yields null.
			if(resources != null) {
				bitmap = BitmapUtils.decodeSampledBitmapFromResource(resources, (Integer) executeParam, reqWidth, reqHeight);
			}
		}
        return bitmap;
    }

    // Once complete, see if ImageView is still around and set bitmap.
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }

        if (imageViewReference != null && bitmap != null) {
            final ImageView imageView = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask =
                    AsyncDrawable.getBitmapWorkerTask(imageView);
            // The identity check stops a task that was superseded for this view from overwriting
            // the image set by the newer task.
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
