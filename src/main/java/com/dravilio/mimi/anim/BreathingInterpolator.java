/*
 * Shapes breathing progress in two phases. Inputs below the split follow the shifted sine curve
 * from enlarge, and the rest follow narrow, whose sine curve is squared so it sits lower. Both
 * results stay between 0 and 1.
 */
package com.dravilio.mimi.anim;

import android.view.animation.Interpolator;

public class BreathingInterpolator implements Interpolator {

	private final int mode = 1;

	/** 放大与缩小阶段的分界点 */
	private final float split = 0.33333334f;

	public BreathingInterpolator() {
	}

	@Override
	public float getInterpolation(float input) {
		return input < split ? (float) enlarge(input) : (float) narrow(input);
	}

	public double enlarge(float input) {
		double tmp1 = 9.424777679889116;
		double tmp2 = tmp1 * (input - 0.166666667f);
		double tmp3 = 0.5 * Math.sin(tmp2) + 0.5;
		return tmp3;
	}

	public double narrow(float input) {
		double tmp1 = 4.712389261264978;
		double tmp2 = tmp1 * (input - 1.33333333f);
		double tmp3 = 0.5 * Math.sin(tmp2) + 0.5;
		double tmp4 = tmp3 * tmp3;
		return tmp4;
	}

}
