/*
 * Turns a JSON array response into a list of maps. A parse failure is printed and null is
 * returned.
 */
package com.fenrito.mobile.base.net.http.ui;

import com.fenrito.mobile.base.util.JsonUtils;

import java.util.List;
import java.util.Map;

/** 
 * 使用json来处理响应结果
 */
public abstract class JsonArrayResponseProcesser extends ResponseProcesser<List<Map<String, Object>>>{
	
	
	public JsonArrayResponseProcesser(){
		
	}
	
	@Override
	public List<Map<String, Object>> getReturn(String response) {
		List<Map<String, Object>> dataList = null;
		try {
			// On an exception dataList stays null. updateView implementations must therefore
			// handle a null list.
			dataList = JsonUtils.parserJsonArrToMapList(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

}
