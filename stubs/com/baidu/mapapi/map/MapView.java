/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), which no package registry
 * serves. A plain view with no map tiles: it keeps its overlays and draws them in order, each
 * item's marker at a simple projection of its GeoPoint (256 * 2^zoom dp per 360 degrees around the
 * controller's centre, north up), the pop-up on top. A tap goes to the pop-up first, then to the
 * overlays from the top one down (a marker hit calls its overlay's onTap(int)); a tap that hits
 * nothing calls each ItemizedOverlay's onTap(GeoPoint, MapView).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	final List<PopupOverlay> popups = new ArrayList<PopupOverlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The stand-in has no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
		popups.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("mapview.lat", controller.center.getLatitudeE6());
		outState.putInt("mapview.lng", controller.center.getLongitudeE6());
		outState.putInt("mapview.zoom", controller.zoom);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("mapview.zoom")) {
			controller.center = new GeoPoint(savedInstanceState.getInt("mapview.lat"),
					savedInstanceState.getInt("mapview.lng"));
			controller.zoom = savedInstanceState.getInt("mapview.zoom");
		}
	}

	/** pixels per degree at the current zoom */
	private double scale() {
		return 256 * Math.pow(2, controller.zoom) / 360.0 * getResources().getDisplayMetrics().density;
	}

	Point toPixels(GeoPoint p) {
		double s = scale();
		return new Point((int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - controller.center.getLongitudeE6()) / 1e6 * s),
				(int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - controller.center.getLatitudeE6()) / 1e6 * s));
	}

	GeoPoint fromPixels(float x, float y) {
		double s = scale();
		return new GeoPoint((int) Math.round(controller.center.getLatitudeE6() - (y - getHeight() / 2.0) / s * 1e6),
				(int) Math.round(controller.center.getLongitudeE6() + (x - getWidth() / 2.0) / s * 1e6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE9, 0xE5, 0xDC));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this);
		}
		for (PopupOverlay popup : new ArrayList<PopupOverlay>(popups)) {
			popup.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!controller.clickEnabled) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			tap(event.getX(), event.getY());
		}
		return true;
	}

	private void tap(float x, float y) {
		for (int i = popups.size() - 1; i >= 0; i--) {
			if (popups.get(i).tap(x, y, this)) {
				return;
			}
		}
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).tap(x, y, this)) {
				return;
			}
		}
		GeoPoint p = fromPixels(x, y);
		for (Overlay overlay : list) {
			if (overlay instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlay).onTap(p, this)) {
				return;
			}
		}
	}
}
