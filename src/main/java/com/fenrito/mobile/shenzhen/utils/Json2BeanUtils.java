/*
 * Maps a JSON string onto an instance of the given class using a new Gson each time.
 */
package com.fenrito.mobile.shenzhen.utils;

import com.google.gson.Gson;

/**
 * JSON转实体（按字段名）
 */
public class Json2BeanUtils {

	public static <T> T parseJson2Bean(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
