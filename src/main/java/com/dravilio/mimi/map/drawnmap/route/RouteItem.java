/*
 * Plain bean for one route point; the coordinates are kept as strings, so they must be parsed to
 * numbers before use as positions.
 */
package com.dravilio.mimi.map.drawnmap.route;

/**
 * 路线上的一个点：x,y为图片坐标，text为该点名称（拐点名）
 */
public class RouteItem {

	private String x;
	private String y;
	private String text;

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
