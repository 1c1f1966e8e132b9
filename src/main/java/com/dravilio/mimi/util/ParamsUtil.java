/*
 * Scales view sizes from a design width to the real screen width while keeping the design's aspect
 * ratio. getViewHeight assumes a design 1440 pixels wide and getViewHeight1080P one 1080 pixels
 * wide. The setViewSize variants write the result into the views' existing layout params. The
 * screen width is read once, when the lazily created singleton is built.
 */
package com.dravilio.mimi.util;

import android.content.Context;
import android.view.View;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;

public class ParamsUtil {
	public static final float defaultScreenWidth = 1440f;
	public static final float defaultScreenWidth1080P = 1080f;
	private static ParamsUtil paramsUtil;
	private final int screenWidth;

	private ParamsUtil(Context mContext) {
		screenWidth = FDDisplayManagerUtil.getWidth(mContext);
	}

	public static ParamsUtil getInstance(Context mContext) {
		if (paramsUtil == null) {
			paramsUtil = new ParamsUtil(mContext);
		}
		return paramsUtil;
	}

	/**
	 * With w and h both 0, getViewHeight returns 0 for the width; 0/0f is NaN and NaN casts to 0,
	 * so the height is 0 too.
	 */
	public <T> T setViewSize(View view) {
		int width = 0;
		int height = 0;
		view.getId();
		return setViewSize(view, width, height);
	}

	public <T> T setViewSize(View view, int w, int h) {
		int[] size = getViewHeight(w, h);
		// The view must already have layout params; none are created here.
		view.getLayoutParams().width = size[0];
		view.getLayoutParams().height = size[1];
		return (T) view.getLayoutParams();
	}

	/**
	 * On a 1080-pixel-wide screen, w=720 and h=360 give a width of 1080*(720/1440)=540 and a
	 * height of 540*(360/720)=270.
	 */
	public int[] getViewHeight(int w, int h) {
		int width = w;
		int height = h;
		int viewwWdth = (int) (screenWidth * (width / defaultScreenWidth));
		height = (int) (viewwWdth * (height / Float.valueOf(width)));
		return new int[] { viewwWdth, height };
	}

	/**
	 * 兼容1080P
	 */
	public <T> T setViewSize1080P(View view, int w, int h) {
		int[] size = getViewHeight1080P(w, h);
		view.getLayoutParams().width = size[0];
		view.getLayoutParams().height = size[1];
		return (T) view.getLayoutParams();
	}

	public int[] getViewHeight1080P(int w, int h) {
		int width = w;
		int height = h;
		int viewwWdth = (int) (screenWidth * (width / defaultScreenWidth1080P));
		height = (int) (viewwWdth * (height / Float.valueOf(width)));
		return new int[] { viewwWdth, height };
	}

	public void setViewSize(int w, int h, View... view) {
		int[] size = getViewHeight(w, h);
		for (View mVview : view) {
			mVview.getLayoutParams().width = size[0];
			mVview.getLayoutParams().height = size[1];
		}
	}

	public void setViewSize1080P(int w, int h, View... view) {
		int[] size = getViewHeight1080P(w, h);
		for (View mVview : view) {
			mVview.getLayoutParams().width = size[0];
			mVview.getLayoutParams().height = size[1];
		}
	}

}
