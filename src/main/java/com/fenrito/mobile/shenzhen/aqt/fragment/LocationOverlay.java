/*
 * Baidu my-location layer whose tap is passed to a LocationOverlayListener; with none set, the tap
 * returns false.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;

/**
 * 我的位置图层，点击时交给监听处理
 */
public class LocationOverlay extends MyLocationOverlay {
	private LocationOverlayListener listener;

	public LocationOverlay(MapView mapView) {
		super(mapView);
	}

	public void setLocationOverlayListener(LocationOverlayListener listener) {
		this.listener = listener;
	}

	@Override
	protected boolean dispatchTap() {
		if (listener != null) {
			return listener.dispatchTap();
		}
		return false;
	}
}
