/*
 * Builds a new Apache HttpClient on every call, each backed by its own pooling connection manager
 * over the default scheme registry, so clients returned by separate calls share no connections or
 * pool limits.
 */
package com.fenrito.mobile.base.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.HttpParams;

/**
 * HttpClient的创建
 */
@SuppressWarnings("deprecation")
public class ConnectionManager {

	/**
	 * 每次调用都新建一个HttpClient，使用线程安全的连接池管理连接(支持http与https)
	 * @param params 连接参数(超时等)
	 */
	public static HttpClient getNewHttpClient(HttpParams params) {
		PoolingClientConnectionManager cm = new PoolingClientConnectionManager(SchemeRegistryFactory.createDefault());
		return new DefaultHttpClient(cm, params);
	}
}
