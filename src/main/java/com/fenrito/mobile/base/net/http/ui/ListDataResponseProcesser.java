/*
 * Builds a ListDataBean from a JSON object with the fields GLOBAL_TITLE, LINK, totalCount and a
 * "data" array of rows.
 */
package com.fenrito.mobile.base.net.http.ui;

import com.fenrito.mobile.base.util.JsonUtils;

import org.json.JSONObject;

/** 
 * 使用json来处理带分页加载信息的响应结果，主要用于列表模式
 */
public abstract class ListDataResponseProcesser extends ResponseProcesser<ListDataBean>{
	
	@Override
	public ListDataBean getReturn(String response) {
		ListDataBean dataList = null;
		try {
			// For {"totalCount":2,"data":[{..},{..}]}, the result has zs 2 and two row maps. Any
			// exception prints and returns null.
			JSONObject jsonObj = JsonUtils.parseJsonObject(response);
			String globalTitle=JsonUtils.getJsonString(jsonObj, "GLOBAL_TITLE");
			String link=JsonUtils.getJsonString(jsonObj, "LINK");
			dataList=new ListDataBean(JsonUtils.getJsonInteger(jsonObj, "totalCount"),globalTitle,link,
					JsonUtils.parserJsonArrToMapList(jsonObj.getJSONArray("data")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}


}
