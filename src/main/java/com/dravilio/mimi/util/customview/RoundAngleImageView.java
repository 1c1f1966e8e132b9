/*
 * Clips the normal ImageView drawing to a rounded rectangle of the view's full size. The path is
 * rebuilt on each draw from the dp radius times screen density, so size changes and setRectAdius
 * both take effect on the next draw.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角ImageView（头像、缩略图）
 */
public class RoundAngleImageView extends ImageView {

	/** 圆角半径，单位dp */
	private int radius = 5;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置圆角半径(dp)
	 */
	public void setRectAdius(int radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: the default 5 dp on a 3x screen rounds the corners by 15 px.
		float r = radius * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
