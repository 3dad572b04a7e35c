/*
 * Passes the response text through unchanged, so updateView receives the raw string.
 */
package com.fenrito.mobile.base.net.http.ui;

/**
 * 这个值显示响应结果
 */
public abstract class StringResponseProcesser extends ResponseProcesser<String>{
	
	public StringResponseProcesser(){
		
	}
	
	@Override
	public String getReturn(String response) {
		return response;
	}
	
	
	
}
