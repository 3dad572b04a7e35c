/*
 * An immutable holder for one page of list data: a total count, a title, a link and the rows as
 * maps. Every value is set once in the constructor.
 */
package com.fenrito.mobile.base.net.http.ui;

import java.util.List;
import java.util.Map;

/**
 * 该类用于带分页加载信息的json数组数据封装，主要用于列表模式
 */
public class ListDataBean{
	
	/**
	 * Filled from the "totalCount" field by ListDataResponseProcesser.
	 */
	private int zs;
	private String globalTitle;
	private String link;
	private List<Map<String, Object>> arrayList;
	
	public ListDataBean(int zs, String globalTitle, String link, List<Map<String, Object>> arrayList) {
		this.zs = zs;
		this.link = link;
		this.arrayList = arrayList;
		this.globalTitle = globalTitle;
	}

	public int getZs() {
		return zs;
	}
	
	public String getGlobalTitle(){
	    return this.globalTitle;
	}

	public String getLink() {
		return link;
	}

	public List<Map<String, Object>> getArrayList() {
		return arrayList;
	}

}
