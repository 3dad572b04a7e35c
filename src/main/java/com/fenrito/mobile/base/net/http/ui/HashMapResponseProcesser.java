/*
 * Turns the response text into a map with JsonUtils. Subclasses only supply updateView with that
 * map.
 */
package com.fenrito.mobile.base.net.http.ui;

import com.fenrito.mobile.base.util.JsonUtils;

import java.util.Map;

/** 
 * 使用json转换成map后进行处理
 */
public abstract class HashMapResponseProcesser extends ResponseProcesser<Map<String, Object>>{
	
	public HashMapResponseProcesser(){
		
	}
	
	@Override
	public Map<String, Object> getReturn(String responseStr) {
		// Parsing is delegated as-is; nothing here catches a failure.
		return JsonUtils.parserJsonToMap(responseStr);
	}

}
