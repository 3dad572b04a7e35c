/*
 * List entry with id, title, publish time, channel description, row number and body content. Being
 * Comparable, a sorted list shows the latest publish time first.
 */
package com.fenrito.mobile.shenzhen.aqt.bean;

public class HBDTListBean implements Comparable<HBDTListBean>{
	private String DOCID;
	private String DOCTITLE;
	private String DOCPUBTIME;
	private String CHNLDESC;
	private int ROWNUM_;
	private String DOCCONTENT;
	public String getDOCID() {
		return DOCID;
	}
	public void setDOCID(String dOCID) {
		DOCID = dOCID;
	}
	public String getDOCTITLE() {
		return DOCTITLE;
	}
	public void setDOCTITLE(String dOCTITLE) {
		DOCTITLE = dOCTITLE;
	}
	public String getDOCPUBTIME() {
		return DOCPUBTIME;
	}
	public void setDOCPUBTIME(String dOCPUBTIME) {
		DOCPUBTIME = dOCPUBTIME;
	}
	public String getCHNLDESC() {
		return CHNLDESC;
	}
	public void setCHNLDESC(String cHNLDESC) {
		CHNLDESC = cHNLDESC;
	}
	public int getROWNUM_() {
		return ROWNUM_;
	}
	public void setROWNUM_(int rOWNUM_) {
		ROWNUM_ = rOWNUM_;
	}
	/**
	 * Leaves out DOCCONTENT, so the printed text does not grow with the body length.
	 */
	@Override
	public String toString() {
		return "HBDTListBean [DOCID=" + DOCID + ", DOCTITLE=" + DOCTITLE
				+ ", DOCPUBTIME=" + DOCPUBTIME + ", CHNLDESC=" + CHNLDESC
				+ ", ROWNUM_=" + ROWNUM_ + "]";
	}
	// 按发布时间倒序
	@Override
	public int compareTo(HBDTListBean another) {
		// Compares the trimmed strings with operands swapped: this "12:30" against another "09:15"
		// is negative, so this sorts first. Time order holds only when every value uses one
		// zero-padded layout, and a null DOCPUBTIME throws NullPointerException.
		return another.DOCPUBTIME.trim().compareTo(this.DOCPUBTIME.trim());
	}
	public String getDOCCONTENT() {
		return DOCCONTENT;
	}
	public void setDOCCONTENT(String dOCCONTENT) {
		DOCCONTENT = dOCCONTENT;
	}
	
}
