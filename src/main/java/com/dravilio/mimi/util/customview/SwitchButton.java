package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，选中时滑块在右、底色为绿色，未选中时滑块在左、底色为灰色
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = Color.rgb(0x4c, 0xd9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xd6, 0xd6, 0xd6);
	private static final int COLOR_THUMB = Color.WHITE;
	/** 默认宽高，单位dp */
	private static final int DEFAULT_WIDTH = 50;
	private static final int DEFAULT_HEIGHT = 30;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		// 用checkbox的默认样式，按钮可点击、可获得焦点
		super(context, attrs, android.R.attr.checkboxStyle);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// 状态改变后重画滑块位置
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (DEFAULT_WIDTH * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize((int) (DEFAULT_HEIGHT * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 只画开关本身，不画CompoundButton的按钮图和文字
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float h = bottom - top;
		if (right - left <= 0 || h <= 0) {
			return;
		}
		paint.setAlpha(255);
		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		if (!isEnabled()) {
			paint.setAlpha(128);
		}
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);

		float gap = h / 10;
		float thumbR = h / 2 - gap;
		float cx = isChecked() ? right - h / 2 : left + h / 2;
		paint.setColor(COLOR_THUMB);
		if (!isEnabled()) {
			paint.setAlpha(200);
		}
		canvas.drawCircle(cx, top + h / 2, thumbR, paint);
	}
}
