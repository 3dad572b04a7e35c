/*
 * Stand-in for the Baidu map SDK's MapController (com.baidu.mapapi.map), which no package registry
 * serves: keeps the map's centre and zoom level; animateTo moves the centre at once.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;
	boolean clickEnabled = true;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableClick(boolean enable) {
		clickEnabled = enable;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}
}
