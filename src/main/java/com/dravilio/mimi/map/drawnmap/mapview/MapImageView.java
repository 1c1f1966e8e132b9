/*
 * A custom View that decodes a map image file, shrunk to at most 2048 px a side, and draws it
 * through a matrix built from scale and vTranslate, with one-finger drag and pinch zoom.
 * setImageFile only loads the image and clears the ready flag. The first onDraw with a non-zero
 * size works out minScale, applies any pending setScaleAndCenter or else fits the whole image,
 * then calls onImageReady. All touches go through dispatchTouchEvent into onTouch, which
 * subclasses may override, and every change of position is passed through fitToBounds.
 */
package com.dravilio.mimi.map.drawnmap.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;

/**
 * 手绘地图的底图控件：显示一张地图图片，支持单指拖动、双指缩放。
 * 图片坐标(source)与屏幕坐标的关系：屏幕x = vTranslate.x + scale * 图片x。
 * 大图按2的幂缩小采样后显示，sWidth/sHeight始终是原图尺寸。
 */
public class MapImageView extends View {

	/** 解码后位图的最大边长 */
	private static final int MAX_BITMAP_SIZE = 2048;

	/** 当前缩放比例(屏幕像素/原图像素) */
	protected float scale;
	/** 原图左上角在屏幕上的位置 */
	public PointF vTranslate = new PointF();
	/** 原图尺寸 */
	protected int sWidth;
	/**
	 * Together with sWidth this always describes the original file, never the decoded bitmap.
	 */
	protected int sHeight;

	/**
	 * The default is 2 screen pixels per source pixel. limitScale never lets it fall below
	 * minScale.
	 */
	private float maxScale = 2f;
	/**
	 * The scale at which the whole image just fits the view. It is computed in initScale and again
	 * in onSizeChanged.
	 */
	private float minScale;

	private Bitmap bitmap;
	/**
	 * Bitmap filtering smooths the image when the matrix scales it.
	 */
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Matrix matrix = new Matrix();
	/** 第一次布局完成、已算好初始缩放并通知onImageReady */
	private boolean isReady;
	/** 图片就绪前设置的缩放和中心点，就绪时生效 */
	private float pendingScale;
	/**
	 * Being non-null is what marks a request as pending; initScale ignores pendingScale whenever
	 * this is null.
	 */
	private PointF sPendingCenter;

	private ScaleGestureDetector scaleDetector;
	/**
	 * The last pointer position, used to turn each move into a drag offset.
	 */
	private float lastX;
	private float lastY;

	public MapImageView(Context context) {
		super(context);
		init(context);
	}

	public MapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Before the image is ready, scale and minScale are not set up yet, so the gesture
				// is swallowed without changing anything.
				if (!isReady) {
					return true;
				}
				float newScale = limitScale(scale * detector.getScaleFactor());
				// 以双指中心为缩放中心
				float focusX = detector.getFocusX();
				float focusY = detector.getFocusY();
				// This keeps the source point under the fingers fixed. With focus 100, vTranslate
				// 0, scale 1 and newScale 2, vTranslate becomes 100 - 100*2 = -100, and source x
				// 100 is still drawn at -100 + 2*100 = 100.
				vTranslate.x = focusX - (focusX - vTranslate.x) * newScale / scale;
				vTranslate.y = focusY - (focusY - vTranslate.y) * newScale / scale;
				scale = newScale;
				// Runs after the zoom, so zooming out near an edge can shift the image off the
				// focus to avoid showing blank space.
				fitToBounds();
				invalidate();
				return true;
			}
		});
	}

	/**
	 * 设置地图图片文件
	 */
	public void setImageFile(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the size is read and no pixels are allocated.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("Can not decode image: " + path);
		}
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		int sampleSize = 1;
		// Halves until both sides fit. For a 5000×3000 file: 2500 is still over 2048, so the
		// sample size goes to 4, giving a 1250×750 bitmap.
		while (options.outWidth / sampleSize > MAX_BITMAP_SIZE || options.outHeight / sampleSize > MAX_BITMAP_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap decoded = BitmapFactory.decodeFile(path, options);
		if (decoded == null) {
			throw new IOException("Can not decode image: " + path);
		}
		if (bitmap != null) {
			// The old bitmap is recycled only after the new one has decoded, so a failed load
			// throws and keeps the old image.
			bitmap.recycle();
		}
		bitmap = decoded;
		// The original size is kept so that every coordinate stays in source pixels whatever the
		// sample size.
		sWidth = srcWidth;
		sHeight = srcHeight;
		// Clearing the flag makes the next onDraw set the scale up again for the new image; a
		// pending centre still applies then.
		isReady = false;
		invalidate();
	}

	/**
	 * 图片已显示、缩放和位置已初始化后调用
	 */
	protected void onImageReady() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing can be drawn or initialised until layout has given the view a size.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		if (!isReady) {
			initScale();
			isReady = true;
			// Runs from inside onDraw, once per ready cycle, after scale and vTranslate are valid.
			onImageReady();
		}
		// Converts the source scale into a bitmap scale. With sWidth 5000, a 1250-wide bitmap and
		// scale 0.2, this gives 0.8, and 1250*0.8 = 5000*0.2 = 1000 screen px.
		float bitmapScale = scale * sWidth / bitmap.getWidth();
		matrix.setScale(bitmapScale, bitmapScale);
		// Translating after scaling keeps vTranslate in screen pixels.
		matrix.postTranslate(vTranslate.x, vTranslate.y);
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
	}

	/**
	 * 初始为整图显示在控件中间；之前调用过setScaleAndCenter则按它设置
	 */
	private void initScale() {
		// For a 1000×800 view and a 5000×3000 image this is min(0.2, 0.267) = 0.2, so the width
		// fills the view.
		minScale = Math.min(getWidth() / (float) sWidth, getHeight() / (float) sHeight);
		if (sPendingCenter != null) {
			// Clamped against the minScale just computed. The pending request is then dropped so
			// it applies only once.
			scale = limitScale(pendingScale);
			centerOn(sPendingCenter);
			sPendingCenter = null;
		} else {
			scale = minScale;
			fitToBounds();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (isReady) {
			// Only needed once ready; before that, initScale will work the values out from the new
			// size anyway.
			minScale = Math.min(w / (float) sWidth, h / (float) sHeight);
			scale = limitScale(scale);
			fitToBounds();
		}
	}

	private float limitScale(float s) {
		// Clamps s to the range minScale to maxScale. If maxScale is below minScale, minScale
		// wins. With min 0.2 and max 2, 3 becomes 2 and 0.1 becomes 0.2.
		return Math.max(minScale, Math.min(Math.max(minScale, maxScale), s));
	}

	/**
	 * 图片比控件小时居中，比控件大时不露出空白
	 */
	private void fitToBounds() {
		float scaledWidth = scale * sWidth;
		float scaledHeight = scale * sHeight;
		// With a 1000 px view and a 600 px scaled image, x becomes 200.
		if (scaledWidth <= getWidth()) {
			vTranslate.x = (getWidth() - scaledWidth) / 2;
		} else {
			// Keeps x between getWidth() - scaledWidth and 0. For a 2000 px image in a 1000 px
			// view, that is -1000 to 0.
			vTranslate.x = Math.max(getWidth() - scaledWidth, Math.min(0, vTranslate.x));
		}
		if (scaledHeight <= getHeight()) {
			vTranslate.y = (getHeight() - scaledHeight) / 2;
		} else {
			vTranslate.y = Math.max(getHeight() - scaledHeight, Math.min(0, vTranslate.y));
		}
	}

	private void centerOn(PointF sCenter) {
		// Puts the source point at the view's centre. fitToBounds may then move it off centre when
		// the point is near an image edge.
		vTranslate.x = getWidth() / 2f - sCenter.x * scale;
		vTranslate.y = getHeight() / 2f - sCenter.y * scale;
		fitToBounds();
	}

	public float getScale() {
		return scale;
	}

	public float getMaxScale() {
		return maxScale;
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	/**
	 * 控件中心对应的图片坐标，图片未就绪时为null
	 */
	public PointF getCenter() {
		if (!isReady) {
			return null;
		}
		// Inverts screen = vTranslate + scale * source for the view's centre point.
		return new PointF((getWidth() / 2f - vTranslate.x) / scale, (getHeight() / 2f - vTranslate.y) / scale);
	}

	/**
	 * 按给定缩放比例显示，并把图片坐标sCenter移到控件中心；图片未就绪时等就绪后生效
	 */
	public void setScaleAndCenter(float scale, PointF sCenter) {
		if (!isReady) {
			// Only the latest request is kept. A null sCenter leaves nothing pending, so the scale
			// is ignored too.
			pendingScale = scale;
			sPendingCenter = sCenter;
			return;
		}
		// Once ready the request applies at once; the scale is clamped the same way as a pinch.
		this.scale = limitScale(scale);
		centerOn(sCenter);
		invalidate();
	}

	/**
	 * 地图平移distance(屏幕像素)
	 */
	public void scrollTo(PointF distance) {
		// Moves the map by an offset rather than to a position. The result is clamped only once
		// the image is ready.
		vTranslate.x += distance.x;
		vTranslate.y += distance.y;
		if (isReady) {
			fitToBounds();
		}
		invalidate();
	}

	/**
	 * 释放地图图片
	 */
	public void clear() {
		// Recycling frees the pixels now instead of waiting for garbage collection; the field is
		// nulled so onDraw stops drawing.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		isReady = false;
		// Drops any pending centre so it cannot carry over to the next image.
		sPendingCenter = null;
		invalidate();
	}

	public void setBackgroundResourceColor(int color) {
		setBackgroundColor(color);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 触摸统一交给onTouch，子类在onTouch里调用super.onTouchEvent完成拖动缩放
		onTouch(event);
		// This replaces the default dispatch, so an OnTouchListener set on this view is never
		// called and every event counts as consumed.
		return true;
	}

	/**
	 * 触摸入口，默认只做拖动和缩放
	 */
	public void onTouch(MotionEvent event) {
		onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is fed to the detector first, so isInProgress is up to date when the move
		// case checks it.
		scaleDetector.onTouchEvent(event);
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
			// Drags only with a single finger, outside a pinch, and once the image is ready.
			if (isReady && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				vTranslate.x += event.getX() - lastX;
				vTranslate.y += event.getY() - lastY;
				fitToBounds();
				invalidate();
			}
			// Updated even when no drag happened, so the first single-finger move after a pinch
			// starts from the current spot.
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		return true;
	}
}
