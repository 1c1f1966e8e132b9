/*
 * Both touch hooks return false, so the pager never intercepts or consumes a touch. Pages change
 * only from code, and every gesture stays with the page content or passes up to the parent.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页的ViewPager：第一页是地图，手势全部交给页面本身，只通过顶部标签setCurrentItem切换页面
 */
public class MapViewPager extends ViewPager {

	public MapViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 不拦截，地图的拖动不会被当作翻页
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
