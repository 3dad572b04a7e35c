/*
 * Holds app-wide configuration as static members: service endpoint strings, home-page category
 * ids, a page size, and static slots caching fetched beans (port AQI, forecast, current and
 * all-day weather) that screens share through getters and setters. The version helpers query the
 * package manager and also store the result in static fields. Every member is static, so all state
 * is shared by every caller in the process and lasts as long as the process.
 */
package com.fenrito.mobile.shenzhen.aqt;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenrito.mobile.shenzhen.aqt.bean.PortAQI;
import com.fenrito.mobile.shenzhen.aqt.bean.WeatherAllDayBean;
import com.fenrito.mobile.shenzhen.aqt.bean.WeatherBean;
import com.fenrito.mobile.shenzhen.aqt.bean.YuBaoBean;

/**
 * 地址配置
 */
public class ConfigUtil {

	/**
	 * 广场
	 */
	public static final String CSPH_LIST = "http://203.0.113.1/aqi/query.do";


	/**
	 * 省空气质量
	 */
	public static final String KQZL_LIST = "http://203.0.113.2/szkqzl/invoke/?version=1.0&imei=00:00:00:00:00:00&clientType=IPAD&userid=demo_user&password=YOUR_PASSWORD&service=QUERY_KQZL_LIST";


	/**
	 * Cached port AQI, null until setSzPortAqi is called.
	 */
	public static PortAQI SzPortAqi = null;

	/**
	 * 空气质量内容
	 */
	public static final String KQZL_CONTENT = "http://203.0.113.2/szkqzl/invoke/?version=1.0&imei=00:00:00:00:00:00&clientType=IPAD&userid=demo_user&password=YOUR_PASSWORD&service=QUERY_KQZL_CONTENT&q_JCDWMC=";

	/**
	 * 预报信息
	 */
	public static final String YUBAO = "http://203.0.113.2/szkqzl/invoke/?version=1.0&imei=00:00:00:00:00:00&clientType=IPAD&userid=demo_user&password=YOUR_PASSWORD&service=QUERY_KQZL_YB";

	/**
	 * 首页-预警
	 */
	public static final String WELCOMEYUBAO = "http://203.0.113.1:90/ybyj/ybyj/service/getAppYbyjInfo.jsp";
	/**
	 * Cached forecast bean, null until setYbBean is called.
	 */
	public static YuBaoBean ybBean;
	/**
	 * 水安全水环境预警信息
	 */
	public static final String ShouyeWxts = "http://203.0.113.3:8080/ewaq/ybyj/service/getWebYbyjInfo.jsp";

	/**
	 * 日报
	 */
	public static final String RIBAO = "http://203.0.113.2/szkqzl/invoke/?version=1.0&imei=00:00:00:00:00:00&clientType=IPAD&userid=demo_user&password=YOUR_PASSWORD&service=QUERY_KQZL_RBLIST&q_JCSJ=";

	/**检查版本**/
	public static final String BBURL = "https://203.0.113.1/app/version.jsp";
	/**下载地址**/
	public static final String APKURL = "https://203.0.113.1/app/app.apk";

	/**
	 * These keep the last looked-up values. If a lookup fails, getVersion returns the previous
	 * value (0 at first) and getVersionName returns the previous value (null at first).
	 */
	static int version;
	static String versionName;

	/**
	 * Category ids for the home-page content sections.
	 */
	public static final int hbdtID_ggful = 1369;// 首页滚动公告发炉Id
	public static final int hbdtID_hbxw = 1047;//首页发布祝贺信息ID
	public static final int hbdtID_gzdt = 30;//首页工作动态ID
	public static final int hbdtID_tzgg = 53;//首页通知公告ID
	public static final int hbdtID_xzspl = 1370;//首页行政审批栏ID
	public static final int hbdtID_flfgl = 1372;//首页法律法规类ID

	/**跳转到GIS的PortId**/
	public static Integer forwardPortId=-1;

	/**配置选项列表分页大小
	 * 包括GIS信息列表分页大小**/
	public static Integer pageSize = 20;

	/**
	 * Starts at -1 and changes only through setForwardPortId.
	 */
	public static Integer getForwardPortId() {
		return forwardPortId;
	}

	/**
	 * Separate from version and versionName; it changes only through setVersion_.
	 */
	public static String version_;

	public static String getVersion_() {

		return version_;
	}

	public static void setVersion_(String version_) {
		ConfigUtil.version_ = version_;
	}

	public static void setForwardPortId(Integer forwardPortId) {
		ConfigUtil.forwardPortId = forwardPortId;
	}

	/**
	 * 获取VersionCode
	 */
	public static int getVersion(Context CONTEXT) {
		try {
			// Flag 0 asks for basic package info only, which is enough to read versionCode.
			version = CONTEXT.getPackageManager().getPackageInfo(CONTEXT.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			// The exception is printed and version keeps its previous value.
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * 获取版本名称
	 */
	public static String getVersionName(Context CONTEXT) {
		try {
			// Reads versionName for this app's own package and stores it in the static field
			// before returning it.
			versionName = CONTEXT.getPackageManager().getPackageInfo(CONTEXT.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	public static PortAQI getSzPortAqi() {
		return SzPortAqi;
	}

	public static void setSzPortAqi(PortAQI szPortAqi) {
		SzPortAqi = szPortAqi;
	}

	public static YuBaoBean getYbBean() {
		return ybBean;
	}

	public static void setYbBean(YuBaoBean ybBean) {
		ConfigUtil.ybBean = ybBean;
	}

	public static WeatherBean getWeatherBean() {
		return weatherBean;
	}

	public static void setWeatherBean(WeatherBean weatherBean) {
		ConfigUtil.weatherBean = weatherBean;
	}

	/**
	 * 7天预报天气
	 */
	public static final String WEATHER = "http://www.weather.com.cn/data/sk/101280601.html";
	/**
	 * 一天预报天气
	 */
	public static final String WEATHER_INFO = "http://www.weather.com.cn/data/cityinfo/101280601.html";

	/**
	 * Cached current-weather bean, null until setWeatherBean is called.
	 */
	public static WeatherBean weatherBean;

	public static WeatherAllDayBean getWeatherAllDayBean() {
		return weatherAllDayBean;
	}

	public static void setWeatherAllDayBean(WeatherAllDayBean weatherAllDayBean) {
		ConfigUtil.weatherAllDayBean = weatherAllDayBean;
	}

	/**
	 * Cached all-day weather bean, null until setWeatherAllDayBean is called.
	 */
	public static WeatherAllDayBean weatherAllDayBean;

}
