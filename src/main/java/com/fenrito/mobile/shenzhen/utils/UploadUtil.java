/*
 * Posts one file under the field name file, plus optional text parameters, as a multipart form. It
 * reports the outcome in two places: the response body as the return value, and 200 or 500 in the
 * shared static state. state is reset to 500 at the start of each call and is set to 200 only when
 * the server answers 200.
 */
package com.fenrito.mobile.shenzhen.utils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 文件上传：以multipart表单POST文件（字段file）和参数，地址经服务器设置转换
 */
public class UploadUtil {

	/** 上次上传的结果：200 成功，500 失败 */
	public static int state = 500;

	/** 上传文件，返回服务器的响应内容；失败时返回""，state为500 */
	public static String post(String url, String filePath, Map<String, String> params) {
		state = 500;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create()
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName("UTF-8"));
			ContentType text = ContentType.create("text/plain", "UTF-8");
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					builder.addTextBody(entry.getKey(), entry.getValue(), text);
				}
			}
			File file = new File(filePath);
			builder.addBinaryBody("file", file, ContentType.DEFAULT_BINARY, file.getName());
			HttpPost post = new HttpPost(com.fenrito.mobile.base.net.http.HttpHelper.serverUrl(url));
			post.setEntity(builder.build());
			HttpResponse response = client.execute(post);
			// The body is read before the status is checked, so the entity is consumed whatever
			// the status.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() == 200) {
				state = 200;
				return body;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shuts down this call's client in every outcome so its connections are released.
			client.getConnectionManager().shutdown();
		}
		return "";
	}
}
