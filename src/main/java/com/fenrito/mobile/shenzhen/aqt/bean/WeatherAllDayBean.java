package com.fenrito.mobile.shenzhen.aqt.bean;

/**
 * 天气缓存（ConfigUtil保存，刷新时清空）
 */
public class WeatherAllDayBean {
}
