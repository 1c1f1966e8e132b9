package com.dravilio.fastdevelop.utils;

/**
 * Lenient number parsing: null, empty or malformed text gives 0 (or the given default). Decimal
 * text is accepted everywhere; the integer forms drop the fraction.
 */
public class FDDataUtils {

	public static int getInteger(String str) {
		return (int) getDouble(str, 0);
	}

	public static long getLong(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			return (long) getDouble(str, 0);
		}
	}

	public static float getFloat(String str) {
		return (float) getDouble(str, 0);
	}

	public static double getDouble(String str) {
		return getDouble(str, 0);
	}

	public static double getDouble(String str, double defaultValue) {
		if (str == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
