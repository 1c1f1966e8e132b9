/*
 * Draws one marker for the current indoor position, placed by map x/y coordinates rather than
 * longitude and latitude. onImageReady sizes the marker from the map's width and height and
 * decodes the start_point drawable. updateItem creates or moves the single MapMark, lets the map
 * config update it and requests a redraw. draw scales the bitmap with the map zoom and centres it
 * on the mark's projected point. updateItem may run before onImageReady; the mark is then created
 * with width 0, and onImageReady later re-positions it.
 */
package com.dravilio.mimi.map.drawnmap.locus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.map.drawnmap.mapview.DrawnOverlay;
import com.dravilio.mimi.map.drawnmap.mapview.MapMark;
import com.dravilio.mimi.map.drawnmap.mapview.MapView;
import com.t20000.lvji.R;

public class CurrentIndoorLocationOverlay extends DrawnOverlay {
	protected MapView mMapView;

	/**
	 * Stays null until the first updateItem; draw paints nothing while it is null.
	 */
	private MapMark mapMark;

	private boolean isShow = true;

	private Bitmap currBitmap;
	private int locusWidth; // 脚印图片的缩放参数
	private int locusHeight;

	protected Context mContext;

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public CurrentIndoorLocationOverlay(Context context, String bitmapName,
			MapView mapView) {
		super(bitmapName);
		mContext = context;
		this.mMapView = mapView;
	}

	@Override
	public void onImageReady() {
		super.onImageReady();

		int mapWidth = mMapView.getMapWidth();
		// Marker size is one percent of map width plus height, passed through dp2px: a 2000 by
		// 1000 map gives 30 before conversion.
		int mapHeight = mMapView.getMapHeight();
		// 根据图纸的大小，设置脚印的大小
		locusWidth = FDUnitUtil.dp2px(mContext,
				(float) ((mapWidth + mapHeight) * 0.01));
		locusHeight = locusWidth;
		// Decoded with an upper bound of twice the target size, then resized down to exactly
		// locusWidth by locusHeight.
		currBitmap = FDBitmapUtil.decodeBitmap(R.drawable.start_point,
				mContext, locusWidth * 2);
		// logo尺寸调整
		currBitmap = FDBitmapUtil.getResizedBitmap(currBitmap, locusHeight,
				locusWidth, mContext);

		// A mark created before the image was ready is updated and redrawn now that the marker
		// size is set.
		if (mapMark != null) {
			mMapView.getMapConfigs().updateMarkPosition(mapMark);
			mMapView.postInvalidate();
		}
	}

	/**
	 * 更新当前位置标记的坐标
	 * 
	 * @param x
	 * @param y
	 */
	public void updateItem(int x, int y) {
		try {

			/******** 刷新本地marks ***********/
			if (mapMark == null) {
				// Created on first use with the current locusWidth, which is still 0 if
				// onImageReady has not run.
				mapMark = new MapMark(null, mContext, 0, 0, locusWidth,
						locusWidth, "", MapMark.MapMarkType.Coordinate);
			}
			mapMark.setX(x);
			mapMark.setY(y);

			mMapView.getMapConfigs().updateMarkPosition(mapMark);

			mMapView.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTouch(MotionEvent event) {

	}

	@Override
	public void draw(Canvas canvas) {

		try {
			// The marker follows the map zoom at 80 percent, so zoom 2 draws it at 1.6.
			float mScale = mMapView.getScale() * 0.8f;
			if (isShow && mapMark != null) {
				Matrix matrix = new Matrix();
				matrix.postScale(mScale, mScale);
				float x = mMapView.getMoveX(mapMark.getX());
				float y = mMapView.getMoveY(mapMark.getY());
				// Shifts by half the scaled width to centre the bitmap: with locusWidth 30 and
				// scale 1.6 the top-left moves 24 pixels left and up.
				x = x - (locusWidth * mScale) / 2;
				y = y - (locusWidth * mScale) / 2;
				// The translation is applied after the scale, so x and y stay in screen pixels.
				matrix.postTranslate(x, y);
				if (currBitmap != null) {
					canvas.drawBitmap(currBitmap, matrix, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
