/*
 * Builds translate-plus-fade animation sets, with offsets measured as fractions of the view's own
 * height and a delay set by the caller so menu items can be staggered.
 */
package com.dravilio.mimi.anim;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/** 首页“+”菜单各项的进入和退出动画 */
public final class HomeTabAnimationUtil {

	/**
	 * Entry runs 300 ms and exit 200 ms.
	 */
	private static final int IN_DURATION = 300;
	private static final int OUT_DURATION = 200;

	private HomeTabAnimationUtil() {
	}

	/** 从自身高度之下升起并淡入，终点稍有回弹；startOffset为延时(ms) */
	public static AnimationSet inAnim(int startOffset) {
		// true makes both child animations share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		// The Y offset goes from 1 to 0 of the view's own height: the view starts one height below
		// and ends in place.
		animationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f));
		animationSet.addAnimation(new AlphaAnimation(0f, 1f));
		animationSet.setInterpolator(new HomeTabInterpolator(0f, 0.8f, 1.2f, 1f));
		animationSet.setDuration(IN_DURATION);
		// Passing increasing offsets to successive items, for example 0, 50 and 100, makes them
		// rise one after another.
		animationSet.setStartOffset(startOffset);
		return animationSet;
	}

	/** 向下落回自身高度并淡出，结束后保持不可见；startOffset为延时(ms) */
	public static AnimationSet outAnim(int startOffset) {
		AnimationSet animationSet = new AnimationSet(true);
		// The Y offset goes from 0 to 1 of its own height, so the view ends one height lower.
		animationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f));
		animationSet.addAnimation(new AlphaAnimation(1f, 0f));
		animationSet.setInterpolator(new AccelerateInterpolator());
		animationSet.setDuration(OUT_DURATION);
		animationSet.setStartOffset(startOffset);
		// Without fill-after, the view would jump back into view, fully opaque, once the animation
		// ends.
		animationSet.setFillAfter(true);
		return animationSet;
	}
}
