/*
 * Evaluates a cubic Bézier curve over progress, with start 0, end 1 and two caller-given control
 * values. For example, at input 0.5 the result is 0.375·control1 + 0.375·control2 + 0.125.
 */
package com.dravilio.mimi.anim;

import android.view.animation.Interpolator;

/** 首页动画的差值器 */
public class HomeTabInterpolator implements Interpolator {
	private float start = 0;
	private float control1 = 0;
	private float control2 = 0;
	private float end = 1;

	/** 只使用两个控制点,起点和终点固定为0和1 */
	public HomeTabInterpolator(float start, float control1, float control2,
			float end) {
		this.control1 = control1;
		this.control2 = control2;
	}

	@Override
	public float getInterpolation(float input) {
		float temp = 1 - input;
		return start * temp * temp * temp + input * temp * 3 * temp * control1
				+ input * input * 3 * temp * control2 + input * input * input
				* end;
	}

}
