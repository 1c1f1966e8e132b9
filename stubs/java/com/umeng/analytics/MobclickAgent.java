/*
 * Stand-in for UMeng analytics' MobclickAgent. Usage statistics are sent to nobody: the calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void openActivityDurationTrack(boolean open) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
