/*
 * Stand-in for Baidu mobile statistics' StatService. Page statistics are sent to nobody: the calls do nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}
}
