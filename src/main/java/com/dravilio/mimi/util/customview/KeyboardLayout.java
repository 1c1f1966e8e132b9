/*
 * Reports the soft keyboard through this layout's size changes, which depends on the window being
 * resized for the keyboard. When the width stays the same, a smaller height calls show and a
 * larger one calls hide. An unchanged height reports nothing, and without a listener nothing is
 * reported.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出/收起的根布局：窗口因软键盘变矮时通知show，恢复时通知hide
 */
public class KeyboardLayout extends RelativeLayout {

	private KeyboardListener mKeyboardListener;

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyboardListener(KeyboardListener listener) {
		mKeyboardListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 第一次布局(oldh为0)和宽度变化(横竖屏切换)不是软键盘引起的
		if (mKeyboardListener == null || oldh == 0 || w != oldw) {
			return;
		}
		if (h < oldh) {
			mKeyboardListener.show();
		} else if (h > oldh) {
			mKeyboardListener.hide();
		}
	}

	public interface KeyboardListener {
		public void show();

		public void hide();
	}
}
