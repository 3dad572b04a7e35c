/*
 * Forecast record: forecast date, a pm value, the minimum and maximum AQI, publication date,
 * creation time, forecast text and the unlabelled FBZ, all Strings. With no constructor declared,
 * instances are built empty and filled through setters.
 */
package com.fenrito.mobile.shenzhen.aqt.bean;

public class YuBaoBean {
	private String YCRQ;// 预测日期
	private String PMZ;// pm值
	private String MINAQI;// 最小AQI
	private String MAXAQI;// 最大AQI
	private String FBZ;
	public String getYCRQ() {
		return YCRQ;
	}
	public void setYCRQ(String yCRQ) {
		YCRQ = yCRQ;
	}
	public String getPMZ() {
		return PMZ;
	}
	public void setPMZ(String pMZ) {
		PMZ = pMZ;
	}
	public String getMINAQI() {
		return MINAQI;
	}
	public void setMINAQI(String mINAQI) {
		MINAQI = mINAQI;
	}
	public String getMAXAQI() {
		return MAXAQI;
	}
	public void setMAXAQI(String mAXAQI) {
		MAXAQI = mAXAQI;
	}
	public String getFBZ() {
		return FBZ;
	}
	public void setFBZ(String fBZ) {
		FBZ = fBZ;
	}
	public String getFBRQ() {
		return FBRQ;
	}
	public void setFBRQ(String fBRQ) {
		FBRQ = fBRQ;
	}
	public String getYbContent() {
		return ybContent;
	}
	public void setYbContent(String ybContent) {
		this.ybContent = ybContent;
	}
	/**
	 * Declared after the accessors that use them; Java resolves fields anywhere in the class body,
	 * so this order has no effect.
	 */
	private String FBRQ;// 发布日期
	private String ybContent;// 预报内容
	private String CJSJ;// 创建时间

	public String getCJSJ() {
		return CJSJ;
	}

	public void setCJSJ(String cJSJ) {
		CJSJ = cJSJ;
	}

  }
