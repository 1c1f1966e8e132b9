package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后单指拖动的ImageView（大图浏览）。单击仍触发OnClickListener。
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	/** 当前缩放比例及平移量，作用在ImageView原有的显示效果上 */
	private float scale = 1f;
	private float transX;
	private float transY;
	private float lastX;
	private float lastY;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				float factor = newScale / scale;
				// 以双指中心为缩放中心
				transX = detector.getFocusX() - (detector.getFocusX() - transX) * factor;
				transY = detector.getFocusY() - (detector.getFocusY() - transY) * factor;
				scale = newScale;
				fixTranslate();
				invalidate();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				performClick();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 换图后恢复原始大小
		scale = 1f;
		transX = 0;
		transY = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一个手指后以剩下的手指为拖动起点
			int index = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > MIN_SCALE) {
				transX += event.getX() - lastX;
				transY += event.getY() - lastY;
				fixTranslate();
				invalidate();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		// 放大时拖动图片，不让外层ViewPager翻页
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.getPointerCount() > 1);
		}
		return true;
	}

	/**
	 * 限制平移范围，放大后的图片始终铺满控件
	 */
	private void fixTranslate() {
		float minX = getWidth() - getWidth() * scale;
		float minY = getHeight() - getHeight() * scale;
		transX = Math.max(minX, Math.min(0, transX));
		transY = Math.max(minY, Math.min(0, transY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		canvas.translate(transX, transY);
		canvas.scale(scale, scale);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
