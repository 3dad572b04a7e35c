/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
 * the device's location service. On start() it reports, on the caller's thread, the position that
 * the system properties aqt.location.lat and aqt.location.lng give (default: Shenzhen's centre).
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("aqt.location.lat", "22.543")),
				Double.parseDouble(System.getProperty("aqt.location.lng", "114.058")));
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			if (started) {
				listener.onReceiveLocation(location);
			}
		}
	}

	public void stop() {
		started = false;
	}
}
