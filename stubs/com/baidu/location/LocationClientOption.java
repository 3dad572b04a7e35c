/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
 * the request options. The stand-in device has one fixed position, so they are only kept.
 */
package com.baidu.location;

public class LocationClientOption {
	private String coorType;
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiNumber(int number) {
	}

	public void setPoiDistance(float distance) {
	}
}
