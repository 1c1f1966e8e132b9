/*
 * Each call reopens the named file in private mode, so different spName values keep separate
 * stores. Writes use commit(), which saves synchronously before returning, so a value saved can be
 * read right away.
 */
package com.dravilio.fastdevelop.utils;

import android.content.Context;

/**
 * String values in the SharedPreferences file spName; get gives "" for a key that is not stored.
 */
public class FDSharedPreferencesUtil {

	public static void save(Context context, String spName, String key, String value) {
		// commit() returns whether the write succeeded; that result is dropped here.
		context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String get(Context context, String spName, String key) {
		return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void clearForKey(Context context, String spName, String key) {
		// Removing a missing key changes nothing, and get then gives "".
		context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key).commit();
	}

	public static void clear(Context context, String spName) {
		context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
