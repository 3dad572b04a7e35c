/*
 * Baidu map marker layer that passes both taps, on a marker by index and on a bare map point, to
 * one KQZLOverlayListener. With no listener set, every tap returns false and is left unhandled.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 监测点标注图层，点击交给监听处理
 */
public class KQZLOverlay extends ItemizedOverlay<OverlayItem> {
	private KQZLOverlayListener listener;

	public KQZLOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}

	public void setkQZLOverlayListener(KQZLOverlayListener listener) {
		this.listener = listener;
	}

	@Override
	protected boolean onTap(int index) {
		if (listener != null) {
			return listener.onTap(index);
		}
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		if (listener != null) {
			return listener.onTap(point, mapView);
		}
		return false;
	}
}
