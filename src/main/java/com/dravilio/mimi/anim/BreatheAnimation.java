/*
 * Pulses a view by scaling it about its centre between 95% and 105%, shaped by
 * BreathingInterpolator. startAnimation builds and attaches the animation, and it must run before
 * stopAnimation, which cancels that stored animation.
 */
package com.dravilio.mimi.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class BreatheAnimation {

	static final int mDuration = 2000;

	private View view;
	private ScaleAnimation scaleAnimation;
	
	private float minZoom = 0.95f;
	private float maxZoom = 1.05f;
	
	private int duration = 6000;
	

	public BreatheAnimation(View v) {
		this.view = v;
	}

	public void startAnimation() {
		
		scaleAnimation = new ScaleAnimation(minZoom, maxZoom, minZoom, maxZoom, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		scaleAnimation.setRepeatCount(0);

		scaleAnimation.setDuration(duration);
		
		scaleAnimation.setInterpolator(new BreathingInterpolator());
		
		// Replaces the zero set above, so the six-second pulse keeps replaying.
		scaleAnimation.setRepeatCount(1000);

		view.setAnimation(scaleAnimation);

	}

	public void stopAnimation() {
		scaleAnimation.cancel();
		view.clearAnimation();
	}

}
