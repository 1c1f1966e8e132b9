/*
 * Doubles progress until halfway, then holds at 1, so the animation finishes in its first half;
 * for example, input 0.25 gives 0.5.
 */
package com.dravilio.mimi.anim;

import android.view.animation.Interpolator;

/** 首页动画的差值器 */
public class HomeBgInterpolator implements Interpolator {


	@Override
	public float getInterpolation(float input) {
		float result;
		if (input <= 0.5) {
			result = 2 * input;
		} else {
			result = 1;
		}
		return result;
	}

}
