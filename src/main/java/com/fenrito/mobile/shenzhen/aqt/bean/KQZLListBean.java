/*
 * One point's entry in the current air-quality list, pairing each pollutant's concentration with
 * its sub-index as the labels show, plus coordinates. All values, longitude and latitude included,
 * are Strings kept exactly as set. No constructor is declared, so instances come from the implicit
 * no-argument one and are filled through setters, with each field null until set. toString dumps
 * every field for logging.
 */
package com.fenrito.mobile.shenzhen.aqt.bean;

public class KQZLListBean {
	private String XH;
	private String JCDWMC;
	private String AQI;
	private String KLWXY25ND;// PM2.5浓度
	private String KLWXY25HDFZS;//PM2.5分指数
	private String KLWXY10XSPJND;//PM10
	private String KLWXY10HDPJFZS;// 分指数PM10
	private String SO2ND;// 二氧化硫
	private String SO2FZS;// 二氧化硫
	private String NO2ND;// 二氧化氮
	private String NO2FZS;//二氧化氮
	private String COND;// 一氧化碳
	private String COFZS;// 一氧化碳
	/**
	 * The sub-index comes before the concentration here, the reverse of the order used for the
	 * other pollutants, which matters to any code that reads the fields by position.
	 */
	private String O3XSFZS;// 臭氧分指数
	private String O3XSND;// 臭氧
	/**
	 * This pair has no label; it is carried through the accessors and toString like the labelled
	 * fields.
	 */
	private String O3BXSHDPJ;
	private String O3BXSHDFZS;
	/**
	 * Coordinates are text, so callers must parse them; Double.parseDouble throws on null or
	 * malformed text.
	 */
	private String JD;// 经度
	private String WD;// 纬度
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
	public String getKLWXY25HDFZS() {
		return KLWXY25HDFZS;
	}
	public void setKLWXY25HDFZS(String kLWXY25HDFZS) {
		KLWXY25HDFZS = kLWXY25HDFZS;
	}
	public String getKLWXY10XSPJND() {
		return KLWXY10XSPJND;
	}
	public void setKLWXY10XSPJND(String kLWXY10XSPJND) {
		KLWXY10XSPJND = kLWXY10XSPJND;
	}
	public String getKLWXY10HDPJFZS() {
		return KLWXY10HDPJFZS;
	}
	public void setKLWXY10HDPJFZS(String kLWXY10HDPJFZS) {
		KLWXY10HDPJFZS = kLWXY10HDPJFZS;
	}
	public String getSO2ND() {
		return SO2ND;
	}
	public void setSO2ND(String sO2ND) {
		SO2ND = sO2ND;
	}
	public String getSO2FZS() {
		return SO2FZS;
	}
	public void setSO2FZS(String sO2FZS) {
		SO2FZS = sO2FZS;
	}
	public String getNO2ND() {
		return NO2ND;
	}
	public void setNO2ND(String nO2ND) {
		NO2ND = nO2ND;
	}
	public String getNO2FZS() {
		return NO2FZS;
	}
	public void setNO2FZS(String nO2FZS) {
		NO2FZS = nO2FZS;
	}
	public String getCOND() {
		return COND;
	}
	public void setCOND(String cOND) {
		COND = cOND;
	}
	public String getCOFZS() {
		return COFZS;
	}
	public void setCOFZS(String cOFZS) {
		COFZS = cOFZS;
	}
	public String getO3XSFZS() {
		return O3XSFZS;
	}
	public void setO3XSFZS(String o3xsfzs) {
		O3XSFZS = o3xsfzs;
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
	public String getO3BXSHDFZS() {
		return O3BXSHDFZS;
	}
	public void setO3BXSHDFZS(String o3bxshdfzs) {
		O3BXSHDFZS = o3bxshdfzs;
	}
	public String getJD() {
		return JD;
	}
	public void setJD(String jD) {
		JD = jD;
	}
	public String getWD() {
		return WD;
	}
	public void setWD(String wD) {
		WD = wD;
	}
	@Override
	public String toString() {
		// Prints all nineteen fields in declaration order, so a missing value shows as "null"
		// rather than being dropped.
		return "KQZLListBean [XH=" + XH + ", JCDWMC=" + JCDWMC + ", AQI="
				+ AQI + ", KLWXY25ND=" + KLWXY25ND + ", KLWXY25HDFZS="
				+ KLWXY25HDFZS + ", KLWXY10XSPJND=" + KLWXY10XSPJND
				+ ", KLWXY10HDPJFZS=" + KLWXY10HDPJFZS + ", SO2ND=" + SO2ND
				+ ", SO2FZS=" + SO2FZS + ", NO2ND=" + NO2ND + ", NO2FZS="
				+ NO2FZS + ", COND=" + COND + ", COFZS=" + COFZS
				+ ", O3XSFZS=" + O3XSFZS + ", O3XSND=" + O3XSND
				+ ", O3BXSHDPJ=" + O3BXSHDPJ + ", O3BXSHDFZS=" + O3BXSHDFZS
				+ ", JD=" + JD + ", WD=" + WD + "]";
	}
	
	
	
}
