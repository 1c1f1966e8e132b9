/*
 * A custom view that draws a pie-like progress arc inside a thin, full outer ring. Sizes come from
 * the layout params' width and height, not the measured size. Paints and bounds are rebuilt in
 * onSizeChanged before each redraw. setProgress turns a fraction into degrees of sweep and
 * invalidates the view.
 */
package com.dravilio.mimi.map.drawnmap.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
	/**
	 * -1 as a colour int is 0xFFFFFFFF, opaque white.
	 */
	private int circleColor = -1;
	private Paint circlePaint = new Paint();

	private int circleWidth;

	private RectF circleBounds = new RectF();
	private RectF outBounds = new RectF();

	private int outColor = -1;
	private float outWidth;
	private float outWidthZoom = 0.1f;
	private Paint outPaint = new Paint();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupPaints();
		setupBounds();
		invalidate();
	}

	private void setupPaints() {
		// The stroke is half the width and is drawn on a circle of radius width/4, so it fills
		// from the centre out to the edge. For width 200: stroke 100, bounds 50..150, radius 50,
		// covering radius 0..100.
		circleWidth = getLayoutParams().width / 2;
		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(circleWidth);

		// The outer ring is 10% of circleWidth thick, for example 10 px for a width of 200.
		outWidth = circleWidth * outWidthZoom;
		outPaint.setColor(outColor);
		outPaint.setAntiAlias(true);
		outPaint.setStyle(Paint.Style.STROKE);
		outPaint.setStrokeWidth(outWidth);
	}

	private void setupBounds() {
		circleBounds = new RectF(getLayoutParams().width / 4, getLayoutParams().width / 4, (getLayoutParams().width / 4) * 3, (getLayoutParams().height / 4) * 3);
		// The rectangle is inset by half the stroke so the whole ring stays inside the view.
		outBounds = new RectF(outWidth / 2, outWidth / 2, (getLayoutParams().width - outWidth / 2), (getLayoutParams().height - outWidth / 2));
	}

	int progress = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Past one full turn, the drawing direction alternates. With 450, 450/360 = 1 is odd, so
		// the sweep is 90-360 = -270, drawn counter-clockwise from the top and leaving a 90° gap.
		// With 800, 800/360 = 2 is even, so 80° are drawn clockwise.
		if (progress > 360) {
			if ((progress / 360) % 2 == 0)
				canvas.drawArc(circleBounds, -90f, (progress % 360), false, circlePaint);
			else
				canvas.drawArc(circleBounds, 270f, (progress % 360) - 360, false, circlePaint);
		} else
			canvas.drawArc(circleBounds, -90f, progress, false, circlePaint);
		canvas.drawArc(outBounds, -90f, 360f, false, outPaint);
	}

	public void setProgress(double p) {
		// The fraction becomes degrees: 0.5 gives 180 and 1.25 gives 450.
		progress = (int) (360 * p);
		invalidate();
	}
}
