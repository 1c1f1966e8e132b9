/*
 * Stand-in for UMeng social's Log: writes to Android's log.
 */
package com.umeng.socialize.utils;

public class Log {

	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}
}
