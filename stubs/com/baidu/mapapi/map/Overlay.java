/*
 * Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map), which no package registry
 * serves: the common type of what MapView.getOverlays() holds. Each overlay draws itself on the
 * stand-in MapView and says whether a tap at a screen point hit it.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	abstract void draw(Canvas canvas, MapView mapView);

	/** true when the tap at (x, y) hit something of this overlay (and was handled) */
	abstract boolean tap(float x, float y, MapView mapView);
}
