/*
 * A ScaleAnimation that records the scale reached on each frame. An interrupted press can then be
 * reversed from wherever it stopped. close() builds a fresh animation from that recorded scale
 * back to 1.0, with the same pivots and duration.
 */
package com.dravilio.mimi.anim;

import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/** 按下时的缩放动画：记住当前缩放，close()从当前大小缩放回原大小 */
public class MScaleAnimation extends ScaleAnimation {

	/**
	 * Constructor values are kept here because close() needs them to build the reverse animation.
	 */
	private float fromX, toX, fromY, toY;
	private int pivotXType, pivotYType;
	private float pivotXValue, pivotYValue;
	private float currentX, currentY;

	public MScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType,
			float pivotXValue, int pivotYType, float pivotYValue) {
		super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		this.pivotXType = pivotXType;
		this.pivotXValue = pivotXValue;
		this.pivotYType = pivotYType;
		this.pivotYValue = pivotYValue;
		// Starting at the from-scale means close() called before any frame reverses from the
		// initial size.
		this.currentX = fromX;
		this.currentY = fromY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// The same linear blend the scale uses: from 1.0 to 0.9 at time 0.5 gives 0.95.
		currentX = fromX + (toX - fromX) * interpolatedTime;
		currentY = fromY + (toY - fromY) * interpolatedTime;
	}

	/** 已开始且未结束 */
	public boolean isRuning() {
		return hasStarted() && !hasEnded();
	}

	/** 从当前大小回到原大小的动画，轴心和时长不变 */
	public MScaleAnimation close() {
		MScaleAnimation closeAnimation = new MScaleAnimation(currentX, 1.0f, currentY, 1.0f,
				pivotXType, pivotXValue, pivotYType, pivotYValue);
		// Only the duration carries over; the interpolator, fill and start offset take their
		// defaults.
		closeAnimation.setDuration(getDuration());
		return closeAnimation;
	}
}
