/*
 * Holds one monitoring point's air-quality reading for a day: point name, time, AQI and pollutant
 * concentrations, each kept as the raw String it was given. Values arrive either all at once
 * through the ten-argument constructor or one by one through setters after the empty constructor.
 * Nothing is parsed or checked, so any numeric use needs the caller to parse the text.
 */
package com.fenrito.mobile.shenzhen.aqt.bean;

public class DayAQI {
	private String JCDWMC;// 监测点名称
	private String JCSJ;// 监测时间
	private String AQI;// AQI
	private String KLWXY25ND;// PM2.5
	private String KLWXY10XSPJND;// 可吸入颗粒物PM10
	private String SO2ND;// 二氧化硫SO2
	private String NO2ND;// 二氧化氮NO2
	private String COND;// 一氧化碳CO
	private String O3XSND;// 臭氧O3
	/**
	 * Has no label of its own; it is carried through the constructor and accessors like the
	 * labelled fields.
	 */
	private String O3BXSHDPJ;
	public String getJCDWMC() {
		return JCDWMC;
	}
	public void setJCDWMC(String jCDWMC) {
		JCDWMC = jCDWMC;
	}
	public String getJCSJ() {
		return JCSJ;
	}
	public void setJCSJ(String jCSJ) {
		JCSJ = jCSJ;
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
	public String getO3BXSHDPJ() {
		return O3BXSHDPJ;
	}
	public void setO3BXSHDPJ(String o3bxshdpj) {
		O3BXSHDPJ = o3bxshdpj;
	}
	/**
	 * Takes the time second, right after the point name, and stores every argument unchanged,
	 * nulls included.
	 */
	public DayAQI(String jCDWMC, String jCSJ, String aQI, String kLWXY25ND,
			String kLWXY10XSPJND, String sO2ND, String nO2ND, String cOND,
			String o3xsnd, String o3bxshdpj) {
		super();
		JCDWMC = jCDWMC;
		JCSJ = jCSJ;
		AQI = aQI;
		KLWXY25ND = kLWXY25ND;
		KLWXY10XSPJND = kLWXY10XSPJND;
		SO2ND = sO2ND;
		NO2ND = nO2ND;
		COND = cOND;
		O3XSND = o3xsnd;
		O3BXSHDPJ = o3bxshdpj;
	}
	/**
	 * Leaves every field null until a setter runs, so getters can return null.
	 */
	public DayAQI() {
		super();
	}
	
	
	
}
