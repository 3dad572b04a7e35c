/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay (com.baidu.mapapi.map), which no package
 * registry serves: a set of OverlayItems, each drawn as its marker (or the default marker) with
 * the marker's bottom centre on the item's point; a tap on a marker calls onTap(index).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(List<OverlayItem> items) {
		this.items.addAll(items);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	/** A marker was tapped. */
	protected boolean onTap(int index) {
		return false;
	}

	/** The map was tapped where no marker is. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	private Drawable markerOf(OverlayItem item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (OverlayItem item : items) {
			Drawable marker = markerOf(item);
			if (marker != null) {
				Point p = mapView.toPixels(item.getPoint());
				int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
				marker.setBounds(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
				marker.draw(canvas);
			}
		}
	}

	@Override
	boolean tap(float x, float y, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Drawable marker = markerOf(items.get(i));
			if (marker != null) {
				Point p = mapView.toPixels(items.get(i).getPoint());
				int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
				if (x >= p.x - w / 2 && x < p.x - w / 2 + w && y >= p.y - h && y < p.y && onTap(i)) {
					return true;
				}
			}
		}
		return false;
	}
}
