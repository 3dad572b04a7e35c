/*
 * Null-tolerant wrappers over org.json that return defaults or null instead of throwing, plus
 * recursive conversion between JSON and Java collections. parserJsonToMap and toJava call each
 * other to turn nested objects into HashMaps and arrays into ArrayLists, with JSON null becoming
 * Java null; parserMapToJSONObject and toJson do the reverse, and put turns Java null back into
 * JSONObject.NULL.
 */
package com.fenrito.mobile.base.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类，所有方法都不抛出受检异常
 */
public class JsonUtils {

	private static final String TAG = "[JsonUtils]";

	/**
	 * 取key对应的字符串值；对象为null、key不存在或值为null时返回""
	 */
	public static String getJsonString(JSONObject json, String key) {
		// isNull covers both a missing key and an explicit JSON null, which optString would
		// otherwise render as the text null.
		if (json == null || key == null || json.isNull(key)) {
			return "";
		}
		// Values that are not strings come back as their text form, such as 12 for a number.
		return json.optString(key, "");
	}

	/**
	 * 取key对应的整数值；不存在或不是数字时返回0
	 */
	public static int getJsonInteger(JSONObject json, String key) {
		if (json == null || key == null) {
			return 0;
		}
		// optInt coerces numbers and numeric strings, so 3.9 gives 3 and "7" gives 7.
		return json.optInt(key, 0);
	}

	/**
	 * 对象中是否含有key(值为null也算含有)
	 */
	public static boolean contain(JSONObject json, String key) {
		return json != null && key != null && json.has(key);
	}

	/**
	 * 设置key的值；key为null时不做处理
	 */
	public static void put(JSONObject json, String key, Object value) {
		if (json == null || key == null) {
			return;
		}
		try {
			// Java null is stored as JSONObject.NULL so the key is kept; putting a plain null
			// would remove the key instead.
			json.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			// Raised for values org.json rejects, such as a non-finite number; the key is then
			// left unchanged and the error only logged.
			Log.e(TAG, "put " + key + " error: " + e.getMessage());
		}
	}

	/**
	 * 取日期对象(序列化的java.util.Date，含time毫秒数)的值，格式化为 yyyy-MM-dd HH:mm:ss；
	 * 值不是日期对象时返回其字符串值
	 */
	public static String parseDateString(JSONObject json, String key) {
		if (json == null || key == null) {
			return "";
		}
		// Expects the date as an object holding a time field in epoch milliseconds; any other
		// value falls back to the plain string lookup.
		JSONObject date = json.optJSONObject(key);
		if (date == null || !date.has("time")) {
			return getJsonString(json, key);
		}
		long time = date.optLong("time");
		// Formatted in the device's default time zone; a new formatter per call means no
		// SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/**
	 * 取数组中第index个JSON对象；越界或不是对象时返回null
	 */
	public static JSONObject getJsonFromArray(JSONArray array, int index) {
		if (array == null) {
			return null;
		}
		// Returns null for an index out of range or for an element that is not an object.
		return array.optJSONObject(index);
	}

	/**
	 * 将字符串解析为JSON对象；为空或无法解析时返回null
	 */
	public static JSONObject parseJsonObject(String str) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			Log.e(TAG, "parseJsonObject error: " + e.getMessage());
			return null;
		}
	}

	/**
	 * JSON数组转为Map列表；嵌套的对象转为Map，数组转为List，null值为null；数组为null时返回空列表
	 */
	public static List<Map<String, Object>> parserJsonArrToMapList(JSONArray array) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			// Elements that are not objects are skipped, so the list can be shorter than the
			// array: [{}, 1] yields one map.
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				list.add(parserJsonToMap(item));
			}
		}
		return list;
	}

	/**
	 * JSON数组字符串转为Map列表；为空或无法解析时返回null
	 */
	public static List<Map<String, Object>> parserJsonArrToMapList(String str) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		try {
			// A malformed string is logged and gives null, whereas the array overload turns a null
			// array into an empty list.
			return parserJsonArrToMapList(new JSONArray(str));
		} catch (JSONException e) {
			Log.e(TAG, "parserJsonArrToMapList error: " + e.getMessage());
			return null;
		}
	}

	/**
	 * JSON对象转为Map；对象为null时返回空Map
	 */
	public static Map<String, Object> parserJsonToMap(JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (json == null) {
			return map;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// opt keeps the stored JSONObject.NULL, which toJava maps to null, so a key holding
			// JSON null is kept with a null value.
			map.put(key, toJava(json.opt(key)));
		}
		return map;
	}

	/**
	 * JSON字符串转为Map；为空或无法解析时返回null
	 */
	public static Map<String, Object> parserJsonToMap(String str) {
		// Parsing failures are already logged inside parseJsonObject.
		JSONObject json = parseJsonObject(str);
		return json == null ? null : parserJsonToMap(json);
	}

	/**
	 * Map转为JSON对象(嵌套的Map、集合同样转换)；Map为null时返回空对象
	 */
	public static JSONObject parserMapToJSONObject(Map<String, ?> map) {
		JSONObject json = new JSONObject();
		if (map == null) {
			return json;
		}
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			// Values pass through toJson and then put, so nested maps and collections become
			// objects and arrays and null values stay as JSON null; an entry with a null key is
			// dropped by put.
			put(json, entry.getKey(), toJson(entry.getValue()));
		}
		return json;
	}

	private static Object toJava(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject) {
			return parserJsonToMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.opt(i)));
			}
			return list;
		}
		// Strings, numbers and booleans are returned as stored.
		return value;
	}

	@SuppressWarnings("unchecked")
	private static Object toJson(Object value) {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof Map) {
			return parserMapToJSONObject((Map<String, ?>) value);
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.put(toJson(item));
			}
			return array;
		}
		return value;
	}
}
