/*
 * Holds one article's HTML body, filled by field name, plus a title and URL set afterwards; title
 * can be set but not read.
 */
package com.fenrito.mobile.shenzhen.aqt.bean;

/**
 * 环保动态文章内容（dataInfos的一行由Gson按字段名填充，标题和地址另设）
 */
public class HBDTContentBean {
	private String DOCCONTENT;//正文（HTML）
	private String title;
	private String docurl;

	public String getDOCCONTENT() {
		return DOCCONTENT;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDocurl() {
		return docurl;
	}

	public void setDocurl(String docurl) {
		this.docurl = docurl;
	}
}
