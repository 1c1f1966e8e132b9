/*
 * A plain holder of string fields for a publish request, with only getters and setters.
 * Coordinates, visible_range and area_id are all text, and no value is checked or formatted here.
 */
package com.dravilio.mimi.bean;

/**
 * 发布图片的参数
 */
public class PublishParams {

	private String text;
	private String address;
	private String lon;
	private String lat;
	private String visible_range;
	/**
	 * Named groulds, and its accessors follow that spelling, so a serializer reading getters would
	 * use the same key.
	 */
	private String groulds;
	private String remind;
	private String area_id;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getVisible_range() {
		return visible_range;
	}

	public void setVisible_range(String visible_range) {
		this.visible_range = visible_range;
	}

	public String getGroulds() {
		return groulds;
	}

	public void setGroulds(String groulds) {
		this.groulds = groulds;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
}
