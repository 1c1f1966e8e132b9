/*
 * Draws the current outdoor location as a fixed-size marker positioned by longitude and latitude.
 * onImageReady decodes the current_point drawable at 30 dp and resizes it. updateItem creates or
 * updates the single MapMark with the new lon/lat, lets the map config update it and requests a
 * redraw. draw centres the bitmap, without any scale, on the mark's projected point, so the marker
 * keeps the same screen size at every zoom level. A mark set before the image was ready is updated
 * again inside onImageReady.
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

/**
 * 
 * API: 地图当前定位位置
 * 
 */
public class CurrentLocationOverlay extends DrawnOverlay {
	protected MapView mMapView;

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

	public CurrentLocationOverlay(Context context, String bitmapName,
			MapView mapView) {
		super(bitmapName);
		mContext = context;
		this.mMapView = mapView;
	}

	@Override
	public void onImageReady() {
		super.onImageReady();

		mMapView.getMapWidth();
		mMapView.getMapHeight();
		// 固定大小的当前位置图标
		float height = FDUnitUtil.dp2px(mContext, 30);
		// The 30 dp value from dp2px is truncated to int and used for both sides, independent of
		// map size.
		locusWidth = (int) height;
		locusHeight = locusWidth;
		currBitmap = FDBitmapUtil.decodeBitmap(R.drawable.current_point,
				mContext, locusWidth * 2);
		// logo尺寸调整
		currBitmap = FDBitmapUtil.getResizedBitmap(currBitmap, locusHeight,
				locusWidth, mContext);

		// Re-runs the position update for a mark that existed before the bitmap was ready.
		if (mapMark != null) {
			mMapView.getMapConfigs().updateMarkPosition(mapMark);
			mMapView.postInvalidate();
		}
	}

	/**
	 * 更新当前位置标记的经纬度
	 * 
	 * @param lon
	 * @param lat
	 */
	public void updateItem(double lon, double lat) {
		try {

			/******** 刷新本地marks ***********/
			if (mapMark == null) {
				// Created on first use; x and y start at 0 because this mark type is placed from
				// lon/lat.
				mapMark = new MapMark(null, mContext, 0, 0, locusWidth,
						locusWidth, "",
						MapMark.MapMarkType.Latitude_And_Longitude);
			}
			mapMark.setLon(lon);
			mapMark.setLat(lat);

			// The map config updates the mark from its new lon/lat before the view is invalidated.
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
			float mScale = mMapView.getScale() * 0.8f;
			if (isShow && mapMark != null) {
				Matrix matrix = new Matrix();
				float x = mMapView.getMoveX(mapMark.getX());
				float y = mMapView.getMoveY(mapMark.getY());
				// Centres with the unscaled width, matching the bitmap drawn without a scale: with
				// locusWidth 90 the top-left sits 45 pixels left and up of the point.
				x = x - locusWidth / 2.0f;
				y = y - locusWidth / 2.0f;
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
