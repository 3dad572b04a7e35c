/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay (com.baidu.mapapi.map), which no package
 * registry serves: draws the user's position (from setData) as a blue dot; a tap on the dot calls
 * dispatchTap().
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData data;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	/** The location dot was tapped. */
	protected boolean dispatchTap() {
		return false;
	}

	private Point position(MapView mapView) {
		return mapView.toPixels(new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6)));
	}

	private float radius(MapView mapView) {
		return 8 * mapView.getResources().getDisplayMetrics().density;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (data != null) {
			Point p = position(mapView);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p.x, p.y, radius(mapView), paint);
			paint.setColor(Color.rgb(0x1E, 0x6F, 0xE5));
			canvas.drawCircle(p.x, p.y, radius(mapView) * 0.7f, paint);
		}
	}

	@Override
	boolean tap(float x, float y, MapView mapView) {
		if (data == null) {
			return false;
		}
		Point p = position(mapView);
		float r = radius(mapView);
		return (x - p.x) * (x - p.x) + (y - p.y) * (y - p.y) <= r * r && dispatchTap();
	}
}
