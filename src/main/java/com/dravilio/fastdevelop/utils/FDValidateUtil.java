package com.dravilio.fastdevelop.utils;

import java.util.regex.Pattern;

public class FDValidateUtil {

	private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for null, "" and text of spaces only.
	 */
	public static boolean isEmptyString(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isPhoneNumber(String str) {
		return str != null && PHONE_NUMBER.matcher(str.trim()).matches();
	}
}
