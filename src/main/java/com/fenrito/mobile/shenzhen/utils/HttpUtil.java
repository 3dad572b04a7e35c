/*
 * Fetches history data as a raw string through HttpHelper.httpGet.
 */
package com.fenrito.mobile.shenzhen.utils;

/**
 * 历史数据读取
 */
public class HttpUtil {

	/** GET请求的响应内容，失败时为"" */
	public String getHistoryXML(String url) {
		return HttpHelper.httpGet(url);
	}
}
