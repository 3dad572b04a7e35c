/*
 * One city row for the national air-quality list. The constructor sets only area, AQI, PM2.5, flag
 * and sort letters, so pm10, so2 and time_point stay null unless Gson fills the object.
 * sortLetters is the only field with a setter.
 */
package com.fenrito.mobile.shenzhen.aqt.bean;

/**
 * 全国城市空气质量（/aqi/query.do 的一行，由Gson按字段名填充）；flag为1表示已选中
 */
public class HotCityBean {
	private String area;//城市
	private String aqi;
	private String pm2_5;
	private String pm10;
	private String so2;
	private Integer flag;
	private String sortLetters;//拼音首字母
	private String time_point;//发布时间 yyyy-MM-dd HH:mm:ss

	public HotCityBean(String area, String aqi, String pm2_5, Integer flag, String sortLetters) {
		this.area = area;
		this.aqi = aqi;
		this.pm2_5 = pm2_5;
		this.flag = flag;
		this.sortLetters = sortLetters;
	}

	public String getArea() {
		return area;
	}

	public String getAqi() {
		return aqi;
	}

	public String getPm2_5() {
		return pm2_5;
	}

	public String getPm10() {
		return pm10;
	}

	public String getSo2() {
		return so2;
	}

	public String getTime_point() {
		return time_point;
	}

	public Integer getFlag() {
		return flag;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
