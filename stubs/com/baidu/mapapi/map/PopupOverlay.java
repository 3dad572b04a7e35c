/*
 * Stand-in for the Baidu map SDK's PopupOverlay (com.baidu.mapapi.map), which no package registry
 * serves: showPopup draws the bitmap above the point (its bottom centre yOffset pixels over it),
 * on top of the map's overlays; a tap on it calls PopupClickListener.onClickedPopup(0).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private Bitmap bitmap;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
		mapView.popups.add(this);
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
		this.yOffset = yOffset;
		mapView.invalidate();
	}

	public void hidePop() {
		bitmap = null;
		mapView.invalidate();
	}

	private Point topLeft(MapView mapView) {
		Point p = mapView.toPixels(point);
		return new Point(p.x - bitmap.getWidth() / 2, p.y - yOffset - bitmap.getHeight());
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (bitmap != null) {
			Point p = topLeft(mapView);
			canvas.drawBitmap(bitmap, p.x, p.y, null);
		}
	}

	@Override
	boolean tap(float x, float y, MapView mapView) {
		if (bitmap == null) {
			return false;
		}
		Point p = topLeft(mapView);
		if (x >= p.x && x < p.x + bitmap.getWidth() && y >= p.y && y < p.y + bitmap.getHeight()) {
			if (listener != null) {
				listener.onClickedPopup(0);
			}
			return true;
		}
		return false;
	}
}
