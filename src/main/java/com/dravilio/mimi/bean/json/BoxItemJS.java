/*
 * Treasure box on a hand-drawn map: x,y give its position, and x1,y1,x2,y2 give the corners of its
 * area. All six values are numeric strings, so they must be parsed before any arithmetic or hit
 * test.
 */
package com.dravilio.mimi.bean.json;

/**
 * 手绘地图上的宝箱：x,y为位置，x1,y1,x2,y2为宝箱区域（均为数字字符串）
 */
public class BoxItemJS {

	private String x;
	private String y;
	private String x1;
	private String y1;
	private String x2;
	private String y2;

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

	public String getX1() {
		return x1;
	}

	public void setX1(String x1) {
		this.x1 = x1;
	}

	public String getY1() {
		return y1;
	}

	public void setY1(String y1) {
		this.y1 = y1;
	}

	public String getX2() {
		return x2;
	}

	public void setX2(String x2) {
		this.x2 = x2;
	}

	public String getY2() {
		return y2;
	}

	public void setY2(String y2) {
		this.y2 = y2;
	}
}
