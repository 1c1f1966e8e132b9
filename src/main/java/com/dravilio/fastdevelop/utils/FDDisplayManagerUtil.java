package com.dravilio.fastdevelop.utils;

import android.content.Context;

public class FDDisplayManagerUtil {

	/**
	 * Screen width in px.
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Screen height in px.
	 */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Height of the status bar in px.
	 */
	public static int getTitleBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : FDUnitUtil.dp2px(context, 25);
	}
}
