package com.fenrito.mobile.shenzhen.aqt.fragment;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 监测点图层点击监听
 */
public interface KQZLOverlayListener {
	/** 点击地图空白处 */
	boolean onTap(GeoPoint point, MapView mapView);

	/** 点击第position个监测点标注 */
	boolean onTap(int position);
}
