/*
 * Detects an app version change by comparing the version code stored in shared preferences under
 * "AppVersion" with the running one, and hands the old and new codes to a listener.
 */
package com.fenrito.mobile.base.util;

import android.content.Context;

/**
 * APP升级数据处理
 */

public class UpgradeDataHelper {

	/**
	 * SP键：标记APP版本
	 */
	final String SPKEY_APP_VERSION = "AppVersion";
	
	private Context context;
	private SPUtils sPUtilsDefault;
	private OnUpgradeListener mOnUpgradeListener;
	
	public UpgradeDataHelper(Context context) {
		this.context = context;
		sPUtilsDefault = new SPUtils(context);
	}


	/**
	 * 升级检测
	 */
	public void upgradeCheck(OnUpgradeListener listener) {

		mOnUpgradeListener = listener;
		// 取缓存的版本号
		int oldVersion = sPUtilsDefault.getValue(SPKEY_APP_VERSION, 0);

		// 当前版本
		int nowVersion = SystemInfo.getVersionCode(context);
		
		// On first run nothing is stored (default 0), so the current code is saved and no listener
		// is called.
		if(oldVersion <= 0){
			sPUtilsDefault.setValue(SPKEY_APP_VERSION, nowVersion);
			return ;
		}

		// 需要升级
		if (nowVersion > oldVersion) {
			if(mOnUpgradeListener != null){
				// The stored code advances only when the listener returns true, so a declined
				// upgrade is offered again on the next check; for example, stored 3 and current 5
				// calls onUpgrade(3, 5).
				if (mOnUpgradeListener.onUpgrade(oldVersion, nowVersion)) {
					sPUtilsDefault.setValue(SPKEY_APP_VERSION, nowVersion);
				}
			}
		}
	}

	//升级监听接口 
	public interface OnUpgradeListener {
		boolean onUpgrade(int oldVersion, int nowVersion);
	}

	

}
