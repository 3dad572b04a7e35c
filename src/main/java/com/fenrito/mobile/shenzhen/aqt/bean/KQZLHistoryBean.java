/*
 * Record for one row of historical air-quality data: a sequence number, point name, AQI, pollutant
 * concentrations and monitoring time. Every value is a String stored without parsing or
 * validation. Rows are built either with the ten-argument constructor or with the empty
 * constructor and setters, and toString prints all fields for logging. Unlike DayAQI, it carries a
 * sequence number and no O3BXSHDPJ value.
 */
package com.fenrito.mobile.shenzhen.aqt.bean;

public class KQZLHistoryBean {
	private String XH;// 序号
	private String JCDWMC;// 监测点位名称
	private String AQI;// AQI
	private String KLWXY25ND;// PM2.5
	private String KLWXY10XSPJND;// PM10
	private String SO2ND;// 二氧化硫
	private String NO2ND;// 二氧化氮
	private String COND;// 一氧化碳
	private String O3XSND;// 臭氧
	private String JCSJ;// 监测时间
	public String getXH() {
		return XH;
	}
	public void setXH(String xH) {
		XH = xH;
	}
	public String getJCDWMC() {
		return JCDWMC;
	}
	public void setJCDWMC(String jCDWMC) {
		JCDWMC = jCDWMC;
	}
	public String getAQI() {
		return AQI;
	}
	public void setAQI(String aQI) {
		AQI = aQI;
	}
	public String getKLWXY25ND() {
		return KLWXY25ND;
	}
	public void setKLWXY25ND(String kLWXY25ND) {
		KLWXY25ND = kLWXY25ND;
	}
	public String getKLWXY10XSPJND() {
		return KLWXY10XSPJND;
	}
	public void setKLWXY10XSPJND(String kLWXY10XSPJND) {
		KLWXY10XSPJND = kLWXY10XSPJND;
	}
	public String getSO2ND() {
		return SO2ND;
	}
	public void setSO2ND(String sO2ND) {
		SO2ND = sO2ND;
	}
	public String getNO2ND() {
		return NO2ND;
	}
	public void setNO2ND(String nO2ND) {
		NO2ND = nO2ND;
	}
	public String getCOND() {
		return COND;
	}
	public void setCOND(String cOND) {
		COND = cOND;
	}
	public String getO3XSND() {
		return O3XSND;
	}
	public void setO3XSND(String o3xsnd) {
		O3XSND = o3xsnd;
	}
	public String getJCSJ() {
		return JCSJ;
	}
	public void setJCSJ(String jCSJ) {
		JCSJ = jCSJ;
	}
	@Override
	public String toString() {
		// Lists all ten fields in declaration order; unset ones print as "null".
		return "KQZLHistoryBean [XH=" + XH + ", JCDWMC=" + JCDWMC + ", AQI="
				+ AQI + ", KLWXY25ND=" + KLWXY25ND + ", KLWXY10XSPJND="
				+ KLWXY10XSPJND + ", SO2ND=" + SO2ND + ", NO2ND=" + NO2ND
				+ ", COND=" + COND + ", O3XSND=" + O3XSND + ", JCSJ=" + JCSJ
				+ "]";
	}
	/**
	 * The time comes last here but second in DayAQI's constructor, so a positional call cannot be
	 * copied between the two classes unchanged.
	 */
	public KQZLHistoryBean(String xH, String jCDWMC, String aQI,
			String kLWXY25ND, String kLWXY10XSPJND, String sO2ND, String nO2ND,
			String cOND, String o3xsnd, String jCSJ) {
		super();
		XH = xH;
		JCDWMC = jCDWMC;
		AQI = aQI;
		KLWXY25ND = kLWXY25ND;
		KLWXY10XSPJND = kLWXY10XSPJND;
		SO2ND = sO2ND;
		NO2ND = nO2ND;
		COND = cOND;
		O3XSND = o3xsnd;
		JCSJ = jCSJ;
	}
	/**
	 * Leaves every field null until a setter runs.
	 */
	public KQZLHistoryBean() {
		super();
	}
	
	
}
