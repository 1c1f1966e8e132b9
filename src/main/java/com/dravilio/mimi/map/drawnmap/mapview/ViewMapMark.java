/*
 * Holds a view pinned to one point of the map image, plus its pixel size and the anchor inside it,
 * as plain mutable state read and written through getters and setters.
 */
package com.dravilio.mimi.map.drawnmap.mapview;

import android.content.Context;
import android.view.View;

/**
 * 固定在地图某一位置上的View（景点弹出框、宝箱等），地图每次绘制时跟随移动。
 * x,y为图片坐标，width,height为View尺寸(px)，centerx,centery为View内与该位置对齐的锚点；
 * 构造时的id为小景点id
 */
public class ViewMapMark {

	private View markView;
	private float x;
	private float y;
	private int width;
	private int height;
	private float centerx;
	private float centery;

	/**
	 * Only the view and the position are stored; ctx and id are not kept, and width, height,
	 * centerx and centery stay 0 until their setters are called.
	 */
	public ViewMapMark(Context ctx, View markView, float x, float y, int id) {
		this.markView = markView;
		this.x = x;
		this.y = y;
	}

	public View getMarkView() {
		return markView;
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

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getCenterx() {
		return centerx;
	}

	public void setCenterx(float centerx) {
		this.centerx = centerx;
	}

	public float getCentery() {
		return centery;
	}

	public void setCentery(float centery) {
		this.centery = centery;
	}
}
