/*
 * Parses the response into a JSONObject with JsonUtils, so subclasses receive a parsed object in
 * updateView.
 */
package com.fenrito.mobile.base.net.http.ui;

import com.fenrito.mobile.base.util.JsonUtils;

import org.json.JSONObject;

/** 
 * 使用json处理响应结果
 */
public abstract class JSONObjectResponseProcesser extends ResponseProcesser<JSONObject>{
	
	public JSONObjectResponseProcesser(){
		
	}
	
	@Override
	public JSONObject getReturn(String responseStr) {
		return JsonUtils.parseJsonObject(responseStr);
	}

}
