/*
 * Full reading for one monitoring point: name and coordinates, each pollutant's concentration and
 * sub-index, the primary pollutant, quality level and category, AQI and a time value, all as
 * unparsed Strings. The 21-argument constructor fills every field. The three-argument constructor
 * records only the name and position. The empty constructor leaves everything null for filling
 * through setters. Nothing is validated, so getters return whatever text or null was stored.
 */
package com.fenrito.mobile.shenzhen.aqt.bean;

public class PortAQI {
	private String JCDWMC;//监测点位
	private String JD;//经度
	private String WD;//纬度
	private String SO2ND;	//SO2浓度
	private String SO2FZS;//SO2分指数
	private String NO2ND;//NO2浓度
	private String NO2FZS;//NO2分指数
	private String KLWXY10XSPJND;//PM10浓度
	private String KLWXY10HDPJFZS;//PM10分指数
	private String COND;//CO浓度
	private String COFZS;//CO分指数
	private String O3XSND;//O3浓度
	private String O3XSFZS;//O3分指数
	private String KLWXY25ND;//PM2.5浓度
	private String KLWXY25HDFZS;//PM2.5分指数
	/**
	 * Has no label; it sits with the PM2.5 fields and is set as the sixteenth constructor
	 * argument.
	 */
	private String KLWXY25HDND;
	private String SYWRW;//首要污染物
	private String KQZLZSJB;//空气质量等级
	private String KQZLLB;//空气质量类别
	private String AQI;//AQI
	/**
	 * Has no label here; it is the last constructor argument.
	 */
	private String JCSJ;
	
	
	/**
	 * Arguments follow field order exactly. Because every argument is a String, swapping two
	 * neighbours, such as a concentration and its sub-index, still compiles and stores values in
	 * the wrong fields.
	 */
	public PortAQI(String jCDWMC, String jD, String wD, String sO2ND,
			String sO2FZS, String nO2ND, String nO2FZS, String kLWXY10XSPJND,
			String kLWXY10HDPJFZS, String cOND, String cOFZS, String o3xsnd,
			String o3xsfzs, String kLWXY25ND, String kLWXY25HDFZS,
			String kLWXY25HDND, String sYWRW, String kQZLZSJB, String kQZLLB,
			String aQI,String jCSJ) {
		super();
		JCDWMC = jCDWMC;
		JD = jD;
		WD = wD;
		SO2ND = sO2ND;
		SO2FZS = sO2FZS;
		NO2ND = nO2ND;
		NO2FZS = nO2FZS;
		KLWXY10XSPJND = kLWXY10XSPJND;
		KLWXY10HDPJFZS = kLWXY10HDPJFZS;
		COND = cOND;
		COFZS = cOFZS;
		O3XSND = o3xsnd;
		O3XSFZS = o3xsfzs;
		KLWXY25ND = kLWXY25ND;
		KLWXY25HDFZS = kLWXY25HDFZS;
		KLWXY25HDND = kLWXY25HDND;
		SYWRW = sYWRW;
		KQZLZSJB = kQZLZSJB;
		KQZLLB = kQZLLB;
		AQI = aQI;
		JCSJ = jCSJ;
	}

	/**
	 * Fills only the name, longitude and latitude and leaves the other eighteen fields null, so
	 * pollutant and AQI getters return null until setters run.
	 */
	public PortAQI(String jCDWMC, String jD, String wD) {
		super();
		JCDWMC = jCDWMC;
		JD = jD;
		WD = wD;
	}

	public String getKLWXY25HDND() {
		return KLWXY25HDND;
	}

	public void setKLWXY25HDND(String kLWXY25HDND) {
		KLWXY25HDND = kLWXY25HDND;
	}

	public String getJCDWMC() {
		return JCDWMC;
	}


	public void setJCDWMC(String jCDWMC) {
		JCDWMC = jCDWMC;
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


	public String getO3XSND() {
		return O3XSND;
	}


	public void setO3XSND(String o3xsnd) {
		O3XSND = o3xsnd;
	}


	public String getO3XSFZS() {
		return O3XSFZS;
	}


	public void setO3XSFZS(String o3xsfzs) {
		O3XSFZS = o3xsfzs;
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


	public String getSYWRW() {
		return SYWRW;
	}


	public void setSYWRW(String sYWRW) {
		SYWRW = sYWRW;
	}


	public String getKQZLZSJB() {
		return KQZLZSJB;
	}


	public void setKQZLZSJB(String kQZLZSJB) {
		KQZLZSJB = kQZLZSJB;
	}


	public String getKQZLLB() {
		return KQZLLB;
	}


	public void setKQZLLB(String kQZLLB) {
		KQZLLB = kQZLLB;
	}


	public String getAQI() {
		return AQI;
	}


	public void setAQI(String aQI) {
		AQI = aQI;
	}


	public String getJCSJ() {
		return JCSJ;
	}


	public void setJCSJ(String jCSJ) {
		JCSJ = jCSJ;
	}



	/**
	 * Leaves all 21 fields null until a setter runs.
	 */
	public PortAQI() {
		super();
	}
}
