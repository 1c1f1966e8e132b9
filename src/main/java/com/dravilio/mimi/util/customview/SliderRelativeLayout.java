/*
 * Turns a drag on the slider child into a one-time signal. A press that lands on the slider makes
 * the layout take over the gesture, moves follow the finger within the track, and a release snaps
 * the slider back. The message is sent only when the slider has reached the right limit at
 * release, and a cancel never sends it. Both child views are looked up after inflation, so the
 * layout XML has to contain them.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.t20000.lvji.R;

/**
 * 滑动清除未读消息：把滑块(enforce_delete_bnt)拖到最右端松手后，向setMainHandler给的Handler发送what=1的消息；
 * 没拖到底松手则滑块回到起点。setCourt把未读数显示在enforce_tv1上。
 */
public class SliderRelativeLayout extends RelativeLayout {

	/** 滑到底部的消息 */
	private static final int MSG_SLIDE_FINISH = 1;

	private View sliderView;
	private TextView countTv;
	private Handler mainHandler;
	private boolean isDragging;
	private float downX;

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		sliderView = findViewById(R.id.enforce_delete_bnt);
		countTv = (TextView) findViewById(R.id.enforce_tv1);
	}

	public void setMainHandler(Handler handler) {
		mainHandler = handler;
	}

	/**
	 * 显示未读数
	 */
	public void setCourt(int count) {
		countTv.setText(String.valueOf(count));
	}

	/** 滑块能向右移动的最大距离 */
	private float getMaxSlide() {
		// Uses getRight, which ignores translation, so the limit stays fixed while dragging; for
		// example, width 600, right padding 20 and slider right 120 give 460.
		return getWidth() - getPaddingRight() - sliderView.getRight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 只有按在滑块上才开始拖动
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			Rect rect = new Rect();
			sliderView.getHitRect(rect);
			// Decided once per gesture at the press; the same flag is returned for the later
			// events, so a press on the slider takes the whole gesture from the children.
			isDragging = rect.contains((int) ev.getX(), (int) ev.getY());
			// Both downX and the later move x are in this layout's coordinates, so their
			// difference is the drag distance.
			downX = ev.getX();
		}
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isDragging) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Clamped to 0..max; for example, a finger 500 px right of the press with a max of 460
			// gives 460.
			float dx = Math.max(0, Math.min(getMaxSlide(), event.getX() - downX));
			sliderView.setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			// Read before the reset; since moves are clamped to the max, only a drag that reached
			// the max exactly counts.
			boolean finished = event.getActionMasked() == MotionEvent.ACTION_UP
					&& sliderView.getTranslationX() >= getMaxSlide();
			sliderView.setTranslationX(0);
			if (finished && mainHandler != null) {
				mainHandler.sendEmptyMessage(MSG_SLIDE_FINISH);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
