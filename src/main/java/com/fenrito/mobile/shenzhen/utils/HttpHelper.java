/*
 * Wraps HttpURLConnection for GET reads and URL-encoded form posts. Both go through open, which
 * rewrites the address with the base HttpHelper.serverUrl and sets 20-second connect and read
 * timeouts.
 */
package com.fenrito.mobile.shenzhen.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 简单的HTTP读取与表单提交（地址经服务器设置转换）
 */
public class HttpHelper {

	/** GET请求，返回响应内容；失败时返回"" */
	public static String httpGet(String url) {
		try {
			HttpURLConnection conn = open(url);
			// Any status other than 200 returns "" just as an exception does, so callers cannot
			// tell an error page from a network failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 以表单方式POST，返回是否HTTP 200 */
	public static boolean sendPostRequest(String url, Map<String, String> params, String encoding) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Keys are written unencoded and only values are encoded in the given charset, so the
			// entry q = "1 2" becomes q=1+2.
			body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), encoding));
		}
		byte[] data = body.toString().getBytes(encoding);
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(
				com.fenrito.mobile.base.net.http.HttpHelper.serverUrl(url)).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		// The body is decoded as UTF-8 whatever charset the response declares.
		return out.toString("UTF-8");
	}
}
