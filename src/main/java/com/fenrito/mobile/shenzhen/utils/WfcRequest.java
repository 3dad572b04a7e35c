/*
 * Builds a GET request to the shared invoke endpoint. Fixed client parameters are added in init,
 * and per-query conditions are added from a map.
 */
package com.fenrito.mobile.shenzhen.utils;

import android.content.Context;

import com.fenrito.mobile.base.net.http.InvokeRequest;
import com.fenrito.mobile.shenzhen.aqt.services.BaseComm;

import java.util.Map;

/**
 * 污废处(污染源监管)查询服务请求：GET请求查询服务地址，带上各服务共用的参数；
 * 服务器地址由HttpHelper.invoke按服务器设置替换
 */
public class WfcRequest extends InvokeRequest {

	private static final long serialVersionUID = 1L;

	/** 查询服务地址 */
	public static final String WFC_URL = BaseComm.UrlCom + "/invoke/";

	public WfcRequest(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		setServiceUrl(WFC_URL);
		addParameter("version", "1.0");
		addParameter("imei", "00:00:5E:00:53:01");
		addParameter("clientType", "IPAD");
		addParameter("userid", "demo_user");
		addParameter("password", "PASSWORD_PLACEHOLDER");
	}

	/**
	 * 加入查询条件(可为null)；GET请求的参数值由HttpHelper编码；值为null的不加
	 */
	public void addParameters(Map<String, Object> parameters) {
		if (parameters == null) {
			return;
		}
		for (Map.Entry<String, Object> entry : parameters.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			// Non-string values are sent through toString, so an Integer 5 becomes "5".
			addParameter(entry.getKey(), entry.getValue().toString());
		}
	}
}
