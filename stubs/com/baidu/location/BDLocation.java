/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
 * a position in degrees.
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** accuracy in metres: the stand-in's fixed position is exact */
	public float getRadius() {
		return 0f;
	}

	/** heading in degrees: the stand-in device does not move */
	public float getDerect() {
		return 0f;
	}
}
