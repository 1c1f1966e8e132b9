package com.dravilio.fastdevelop.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * fastjson helpers. Null, empty or malformed input gives null rather than an exception, so calls
 * can be chained.
 */
public class FDJsonUtil {

	/**
	 * The value of key in a JSON object as text: a nested object or array as its JSON, a number as
	 * its digits; null when the key is missing or json is not an object.
	 */
	public static String getString(String json, String key) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			JSONObject object = JSON.parseObject(json);
			return object == null ? null : object.getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T getBean(String json, Class<T> clazz) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The items of a JSON array, or null when it does not parse.
	 */
	public static <T> List<T> toBean(String jsonArray, Class<T> clazz) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		try {
			return JSON.parseArray(jsonArray, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The items of the array under key.
	 */
	public static <T> List<T> toBean(String json, String key, Class<T> clazz) {
		return toBean(getString(json, key), clazz);
	}

	public static String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}
}
