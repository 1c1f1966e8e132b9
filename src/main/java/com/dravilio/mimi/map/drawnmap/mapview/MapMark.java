/*
 * A mark on the drawn map with an optional bitmap, a fallback size, a title, an angle and a
 * show-text flag. The constructor stores either image x/y or lon/lat depending on its type,
 * leaving the other pair at 0 until it is set. isTouch tests a screen point against the mark,
 * drawn bottom-centre on its image position at a fixed screen size.
 */
package com.dravilio.mimi.map.drawnmap.mapview;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 手绘地图上的标记点。位置同时保存图片像素坐标(x,y)和经纬度(lat,lon)，
 * 由MapConfigs.updateMarkPosition根据MapMarkType从一种换算成另一种
 */
public class MapMark {

	/**
	 * Coordinate：以图片像素坐标为准；Latitude_And_Longitude：以经纬度为准
	 */
	public enum MapMarkType {
		Coordinate, Latitude_And_Longitude
	}

	private Bitmap mBitmap;
	private float x;
	private float y;
	private double lat;
	private double lon;
	private float width;
	private float height;
	private String title;
	private MapMarkType mapMarkType;
	/**
	 * Defaults to 0 until setAngle is called.
	 */
	private float angle;
	/**
	 * Defaults to false, so titles are hidden unless enabled.
	 */
	private boolean showText;

	/**
	 * @param bmp 标记图片
	 * @param ctx
	 * @param x   Coordinate类型为图片x坐标，Latitude_And_Longitude类型为经度
	 * @param y   Coordinate类型为图片y坐标，Latitude_And_Longitude类型为纬度
	 * @param width 标记宽度(px)
	 * @param height 标记高度(px)
	 * @param title 标题
	 * @param type 位置类型
	 */
	public MapMark(Bitmap bmp, Context ctx, double x, double y, float width, float height, String title,
			MapMarkType type) {
		this.mBitmap = bmp;
		this.width = width;
		this.height = height;
		this.title = title;
		this.mapMarkType = type;
		// The x argument becomes the longitude and y the latitude, while the image coordinates
		// stay at 0.
		if (type == MapMarkType.Latitude_And_Longitude) {
			this.lon = x;
			this.lat = y;
		} else {
			// Narrowed to float, the precision used for image pixels.
			this.x = (float) x;
			this.y = (float) y;
		}
	}

	/**
	 * 判断屏幕上的点(touchX, touchY)是否落在标记上；标记以底边中点对齐到其坐标
	 */
	public boolean isTouch(float touchX, float touchY, float scale, float translateX, float translateY) {
		// The bitmap's own size takes priority over the width and height passed in; those are used
		// only when there is no bitmap.
		float w = mBitmap != null ? mBitmap.getWidth() : width;
		float h = mBitmap != null ? mBitmap.getHeight() : height;
		// The hit box is not scaled with the map. With translateX 10, scale 0.5, x 200 and w 40,
		// left = 10 + 100 - 20 = 90, so the box spans 90 to 130.
		float left = translateX + scale * x - w / 2f;
		float bottom = translateY + scale * y;
		// Edges are inclusive. Only x and y are read, so the image coordinates must be filled in
		// before this test means anything.
		return touchX >= left && touchX <= left + w && touchY >= bottom - h && touchY <= bottom;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public double getlat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public String getTitle() {
		return title;
	}

	public MapMarkType getMapMarkType() {
		return mapMarkType;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public boolean isShowText() {
		return showText;
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}
}
