/*
 * Thin static wrappers over the analytics agent. Each resume helper starts a page named by the
 * context's simple class name and then resumes the session. Each pause helper ends that page and
 * then pauses. Screens have to call them in pairs. The FragmentActivity variants only delegate.
 */
package com.dravilio.mimi.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计：事件，以及每个页面的开始和结束（页面名为类名）
 */
public class UMengStatistticUtil {

	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/**
	 * false时不自动统计Activity，页面由onResume/onPause里的onPageStart/onPageEnd统计
	 */
	public static void openActivityDurationTrack(boolean open) {
		MobclickAgent.openActivityDurationTrack(open);
	}

	public static void onResumeForActivity(Context context) {
		MobclickAgent.onPageStart(context.getClass().getSimpleName());
		MobclickAgent.onResume(context);
	}

	public static void onPauseForActivity(Context context) {
		MobclickAgent.onPageEnd(context.getClass().getSimpleName());
		MobclickAgent.onPause(context);
	}

	public static void onResumeForFragmentActivity(Context context) {
		onResumeForActivity(context);
	}

	public static void onPauseForFragmentActivity(Context context) {
		onPauseForActivity(context);
	}
}
