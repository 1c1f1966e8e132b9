package com.dravilio.mimi.util;

/**
 * Tells whether a value holds nothing: null, or a text that is empty once trimmed.
 */
public class EmptyUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmpty(Object obj) {
		return obj == null || isEmpty(obj.toString());
	}
}
