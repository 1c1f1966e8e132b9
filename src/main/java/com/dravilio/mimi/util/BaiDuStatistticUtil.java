/*
 * Reports page start and end to StatService. Each page is named by a string resource whose name
 * equals the context's simple class name. The Activity, FragmentActivity and Fragment variants are
 * identical, and onEvent does nothing.
 */
package com.dravilio.mimi.util;

import android.content.Context;

import com.baidu.mobstat.StatService;

public class BaiDuStatistticUtil {
	public static void onEvent(Context context, String eventId) {
	}

	public static int getResId(Context context, String UnitName, String rtypeFilter) {
		String pkgName = context.getApplicationInfo().packageName;
		// getIdentifier returns 0 when no resource of that name and type exists in the app's
		// package; getString turns that into the fallback name.
		return context.getResources().getIdentifier(UnitName, rtypeFilter, pkgName);
	}

	/**
	 * 按名称查找字符串资源作为统计页面名，找不到时返回"其它"
	 */
	public static String getString(Context context, String name) {
		int res = getResId(context, name, "string");
		return res > 0 ? context.getString(res) : "其它";
	}

	public static void onResumeForActivity(Context context) {
		// A context of class MainActivity looks up the string resource named MainActivity. The
		// fragment variants also take a Context, so they name the page after the context's class,
		// not the fragment's.
		StatService.onPageStart(context, getString(context, context.getClass().getSimpleName()));
	}

	public static void onPauseForActivity(Context context) {
		StatService.onPageEnd(context, getString(context, context.getClass().getSimpleName()));
	}

	public static void onResumeForFragmentActivity(Context context) {
		StatService.onPageStart(context, getString(context, context.getClass().getSimpleName()));
	}

	public static void onPauseForFragmentActivity(Context context) {
		StatService.onPageEnd(context, getString(context, context.getClass().getSimpleName()));
	}

	public static void onResumeForFragment(Context context) {
		StatService.onPageStart(context, getString(context, context.getClass().getSimpleName()));
	}

	public static void onPauseForFragment(Context context) {
		StatService.onPageEnd(context, getString(context, context.getClass().getSimpleName()));
	}
}
