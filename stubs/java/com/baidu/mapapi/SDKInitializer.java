/*
 * Stand-in for the Baidu map SDK's SDKInitializer (no jar is served by any registry).
 * The real one loads the native map engine; there is no engine here, so initializing does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
