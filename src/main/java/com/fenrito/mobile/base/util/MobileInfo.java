/*
 * Reads device identifiers from the telephony and Wi-Fi system services. getImeiCode falls back to
 * getMacCode when no device id is returned, so its result may be a MAC address or null.
 */
package com.fenrito.mobile.base.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class MobileInfo {

	private MobileInfo(Context pContext) {
	}

	public static final String getImsiCode(Context pContext) {
		TelephonyManager mTelephony = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephony.getSubscriberId();
	}

	public static final String getImeiCode(Context pContext) {
		TelephonyManager mTelephony = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imeiCode = mTelephony.getDeviceId();
		if (imeiCode == null) {
			imeiCode = getMacCode(pContext);
		}
		return imeiCode;
	}

	public static final String getMacCode(Context pContext) {
		WifiManager mWifiManager = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = mWifiManager.getConnectionInfo();
		// Stays null when the Wi-Fi manager reports no connection info.
		String macCode = null;
		if (info != null) {
			macCode = info.getMacAddress();
		}
		return macCode;
	}
}
