/*
 * Area on an indoor map, tied to a beacon by its major and minor values. x,y mark the area's
 * centre and x1,y1,x2,y2 its bounding corners. Every value is a string, so matching a detected
 * beacon means comparing both major and minor as text, and placing the area means parsing the
 * coordinates first.
 */
package com.dravilio.mimi.bean.json;

/**
 * 室内地图上的区域：area_id、area_name，对应beacon的major、minor，x,y为中心点，x1,y1,x2,y2为区域范围
 */
public class IndoorAreaLocationJS {

	private String area_id;
	private String area_name;
	/**
	 * Major and minor together identify one beacon; neither value alone is enough.
	 */
	private String major;
	private String minor;
	private String x;
	private String y;
	private String x1;
	private String y1;
	private String x2;
	private String y2;

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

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
