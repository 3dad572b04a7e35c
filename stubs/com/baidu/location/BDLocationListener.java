/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
 * the callback that receives the device's position.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
