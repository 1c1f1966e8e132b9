/*
 * Zoomable map image view that draws the marks in MapConfigs and any DrawnOverlay objects over the
 * image. Mark positions are in image pixels and are mapped to the screen with vTranslate plus
 * scale times the position. When the image is ready, its size goes to MapConfigs, which places the
 * marks and enables drawing. A touch release hit-tests marks and notifies the listener. Overlays
 * receive every touch event, draw after the marks and are told when the image is ready.
 */
package com.dravilio.mimi.map.drawnmap.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class MapView extends MapImageView {

	private Context mContext;

	public Paint bmpPaint;

	/**
	 * Updated on every global layout pass and 0 before the first one; contains uses it to cull
	 * marks.
	 */
	private float viewWidth = 0;

	private float viewHeight = 0;

	private MapConfigs mapConfigs;

	private final List<DrawnOverlay> drawnOverlays = new ArrayList<DrawnOverlay>();

	public float getViewWidth() {
		return viewWidth;
	}

	public float getViewHeight() {
		return viewHeight;
	}

	public int getMapWidth() {
		return sWidth;
	}

	public int getMapHeight() {
		return sHeight;
	}

	public List<DrawnOverlay> getDrawnOverlays() {
		return drawnOverlays;
	}

	public void setMapConfigs(MapConfigs mapConfigs) {
		this.mapConfigs = mapConfigs;
	}

	public MapConfigs getMapConfigs() {
		return mapConfigs;
	}

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setFocusable(true);
		initPaint();
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				viewWidth = getWidth();
				viewHeight = getHeight();
			}
		});
	}

	private void initPaint() {
		bmpPaint = new Paint();
		bmpPaint.setAntiAlias(true);
		bmpPaint.setTextSize(30f);
	}

	@Override
	public void onTouch(MotionEvent event) {
		// The base gesture handling runs before the mark hit test.
		super.onTouchEvent(event);
		// 判断第一根手指点击点及状态
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (mapConfigs == null || mapConfigs.getMapMarks() == null) {
				break;
			}
			float curX = event.getX();
			float curY = event.getY();
			for (MapMark mapMark : mapConfigs.getMapMarks()) {
				// Scale and translation are passed so the mark can test screen coordinates against
				// its image position.
				if (mapMark.isTouch(curX, curY, scale, vTranslate.x, vTranslate.y)) {
					// Without a listener, a hit shows no title and triggers no redraw; the loop
					// does not stop, so overlapping marks are all reported.
					if (mapConfigs.getMapMarkClickListenrer() != null) {
						mapConfigs.getMapMarkClickListenrer().MapMarkClick(mapMark);
						mapMark.setShowText(true);
						postInvalidate();
					}
				}
			}
			break;
		}
		// Overlays receive every action, not just the release.
		for (DrawnOverlay drawnOverlay : drawnOverlays) {
			drawnOverlay.onTouch(event);
		}
	}

	public void Draw(Canvas canvas) {
		drawPoint(canvas);
		for (DrawnOverlay drawnOverlay : drawnOverlays) {
			drawnOverlay.draw(canvas);
		}
	}

	private void drawPoint(Canvas canvas) {
		if (mapConfigs == null || mapConfigs.left_top_Location == null || mapConfigs.right_bottom_Location == null) {
			return;
		}
		if (!mapConfigs.isLoadComplete()) {
			return;
		}
		for (MapMark mapMark : mapConfigs.getMapMarks()) {
			drawMapMark(mapMark, canvas);
		}
	}

	public void drawMapMark(MapMark mapMark, Canvas canvas) {
		float x = getMoveX(mapMark.getX());
		float y = getMoveY(mapMark.getY());
		// The bitmap's bottom-centre sits on the mark point: a screen point (200,300) with a 40x60
		// bitmap gives a rectangle at left 180, top 240.
		if (!contains(x - mapMark.getmBitmap().getWidth() / 2f, y - mapMark.getmBitmap().getHeight(),
				mapMark.getmBitmap().getWidth(), mapMark.getmBitmap().getHeight()))
			return;
		x = x - mapMark.getmBitmap().getWidth() / 2f;
		y = y - mapMark.getmBitmap().getHeight();
		canvas.drawBitmap(mapMark.getmBitmap(), x, y, bmpPaint);
		if (mapMark.isShowText()) {
			float strWidth = bmpPaint.measureText(mapMark.getTitle());
			// Centres the title over the bitmap, with its baseline 30 px above the bitmap's top.
			canvas.drawText(mapMark.getTitle(), x + mapMark.getmBitmap().getWidth() / 2f - strWidth / 2, y - 30f,
					bmpPaint);
		}
	}

	public float getMoveX(float x) {
		// Example: scale 2, vTranslate.x -100 and image x 500 give screen x 900.
		return vTranslate.x + scale * x;
	}

	public float getMoveY(float y) {
		return vTranslate.y + scale * y;
	}

	public float getTranslateX() {
		return vTranslate.x;
	}

	public float getTranslateY() {
		return vTranslate.y;
	}

	@Override
	protected void onImageReady() {
		if (mapConfigs != null) {
			// Marks are placed in image pixels, which makes drawing possible from here on.
			mapConfigs.setMarkPosition(sWidth, sHeight);
			if (viewHeight <= 1 || sWidth <= 1) {

			} else {
				final float heightHeightScale = (float) sWidth / (float) viewWidth;
				final float widthHeightScale = (float) sHeight / (float) viewHeight;
				float maxSale = Math.max(heightHeightScale, widthHeightScale);
				maxSale = Math.max(maxSale, 1);

				// The maximum scale is fixed at 3 only when the measured view height and the image
				// width both exceed 1.
				setMaxScale(3);
			}
			postInvalidate();
		}
		for (DrawnOverlay drawnOverlay : drawnOverlays) {
			drawnOverlay.onImageReady();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Draw(canvas);
	}

	/**
	 * True when the rectangle overlaps the view. drawMapMark passes the bitmap's rectangle here.
	 */
	public boolean contains(float left, float top, float width, float height) {
		// Strict comparisons mean a rectangle that only touches an edge counts as outside.
		return left + width > 0 && left < this.viewWidth && top + height > 0 && top < this.viewHeight;
	}

}
