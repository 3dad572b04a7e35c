/*
 * Orders HotCityBean entries by ascending numeric AQI; any value CommUtils.isNumber rejects counts
 * as 0, so such cities sort together with AQI 0.
 */
package com.fenrito.mobile.shenzhen.utils;

import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;

import java.util.Comparator;

public class AqiCompare implements Comparator<HotCityBean>{

	@Override
	public int compare(HotCityBean lhs, HotCityBean rhs) {
		double aqi_l = 0;
		double aqi_r = 0;
		if(CommUtils.isNumber(lhs.getAqi())){
			aqi_l = Double.parseDouble(lhs.getAqi());
		}
		if(CommUtils.isNumber(rhs.getAqi())){
			aqi_r = Double.parseDouble(rhs.getAqi());
		}
		return aqi_l > aqi_r?1:(aqi_l == aqi_r?0:-1);
	}

}
