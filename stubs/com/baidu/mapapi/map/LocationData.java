/*
 * Stand-in for the Baidu map SDK's LocationData (com.baidu.mapapi.map), which no package registry
 * serves: the user's position (degrees), accuracy and direction as MyLocationOverlay shows them.
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
