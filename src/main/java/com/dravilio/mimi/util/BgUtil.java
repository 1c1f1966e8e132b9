/*
 * Static helpers that set view backgrounds from a resource id, or from the color string in
 * R.string.bg_color.
 */
package com.dravilio.mimi.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.t20000.lvji.R;

public class BgUtil {
	/**
	 * 设置背景
	 */
	public static void setBg(int bg,View... views){
		for(View view:views){
			view.setBackgroundResource(bg);
		}
	}

	public static void setDefaultBgColorToApp(View view, Context context) {
		// parseColor throws IllegalArgumentException when the string is not a color it recognizes.
		int color = Color.parseColor(context.getString(R.string.bg_color));
		view.setBackgroundColor(color);
	}
}
