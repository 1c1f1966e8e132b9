/*
 * Static logging switches: every method logs through android.util.Log only while setDebug(true) is
 * in effect, and the forms without a tag use the tag set by setTAG.
 */
package com.dravilio.fastdevelop.utils;

import android.util.Log;

/**
 * Log wrappers that print only while debug is on; the one-argument forms use the configured tag.
 */
public final class FDDebug {

	/**
	 * Off by default, so nothing is logged until setDebug(true) is called.
	 */
	private static boolean debug = false;
	private static String TAG = "FD";

	private FDDebug() {
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void setTAG(String tag) {
		TAG = tag;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (debug) {
			// String.valueOf logs a null message as "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (debug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/**
	 * w exists only with the configured tag and i only with an explicit tag.
	 */
	public static void w(String msg) {
		if (debug) {
			Log.w(TAG, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (debug) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
