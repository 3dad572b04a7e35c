/*
 * Draws an animated sky on a SurfaceView from a background thread that repaints about every 40 ms.
 * startDraw may run before or after the surface exists: drawing records the request and
 * surfaceReady tracks the surface. The thread starts only when both are true, from startDraw or
 * from surfaceCreated. The loop ends once stopDraw clears drawing or surfaceDestroyed clears
 * surfaceReady.
 */
package com.fenrito.mobile.shenzhen.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.Cloudy;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页动态云朵背景：云朵从左向右飘过
 */
public class DynamicWeatherCloudyView extends SurfaceView implements SurfaceHolder.Callback {

	private final List<Cloudy> cloudys = new ArrayList<Cloudy>();
	private volatile boolean drawing;
	private volatile boolean surfaceReady;
	private Thread drawThread;

	public DynamicWeatherCloudyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/** 开始绘制；界面尚未创建时在surfaceCreated中开始 */
	public synchronized void startDraw() {
		drawing = true;
		// Cloud bitmaps are decoded only on the first start and kept for later starts.
		if (cloudys.isEmpty()) {
			cloudys.add(new Cloudy(BitmapFactory.decodeResource(getResources(), R.drawable.cloudy1), 0, 20, 1.5f, 0));
			cloudys.add(new Cloudy(BitmapFactory.decodeResource(getResources(), R.drawable.cloudy2), 180, 90, 1f, 10));
			cloudys.add(new Cloudy(BitmapFactory.decodeResource(getResources(), R.drawable.cloudy3), 360, 150, 2f, 5));
		}
		// Checking drawThread keeps a repeated startDraw from launching a second loop;
		// surfaceDestroyed resets it so that the next surface can get a new thread.
		if (surfaceReady && drawThread == null) {
			drawThread = new Thread() {
				public void run() {
					while (drawing && surfaceReady) {
						drawFrame();
						try {
							// A 40 ms pause gives roughly 25 frames per second.
							Thread.sleep(40);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			drawThread.start();
		}
	}

	public void stopDraw() {
		drawing = false;
	}

	private void drawFrame() {
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		// lockCanvas returns null when the surface cannot be drawn on, so the frame is skipped.
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(Color.rgb(79, 160, 230));
			for (Cloudy cloudy : cloudys) {
				cloudy.canvasDraw(canvas, getWidth());
			}
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (drawing) {
			startDraw();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		drawThread = null;
	}
}
