/*
 * Serializable bean for one scenic-area entry, and being Serializable lets it travel in an Intent
 * extra or a Bundle. Every value is stored as a String, including coordinates, distance, grade and
 * price, so callers parse the numbers themselves.
 */
package com.dravilio.mimi.bean;

import java.io.Serializable;

/**
 * 景区类
 */
public class AttractionsList implements Serializable {
	/**
	 * All fields are null until set, and no setter checks its input.
	 */
	private String attractions_id;
	private String attractions_lat;
	private String attractions_level;

	/**
	 * Latitude and longitude are separate strings; nothing here pairs or validates them.
	 */
	private String attractions_lon;
	private String attractions_name;
	private String attractions_type;
	private String distance;
	private String grade;
	/**
	 * The picture and its suffix are kept apart, and this class never joins them.
	 */
	private String pic;
	private String pic_suffix;
	private String price;

	public String getAttractions_lat() {
		return attractions_lat;
	}

	public void setAttractions_lat(String attractions_lat) {
		this.attractions_lat = attractions_lat;
	}

	public String getAttractions_lon() {
		return attractions_lon;
	}

	public void setAttractions_lon(String attractions_lon) {
		this.attractions_lon = attractions_lon;
	}

	public String getAttractions_type() {
		return attractions_type;
	}

	public void setAttractions_type(String attractions_type) {
		this.attractions_type = attractions_type;
	}

	public String getAttractions_id() {
		return attractions_id;
	}

	public void setAttractions_id(String attractions_id) {
		this.attractions_id = attractions_id;
	}

	public String getAttractions_level() {
		return attractions_level;
	}

	public void setAttractions_level(String attractions_level) {
		this.attractions_level = attractions_level;
	}

	public String getAttractions_name() {
		return attractions_name;
	}

	public void setAttractions_name(String attractions_name) {
		this.attractions_name = attractions_name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic_suffix() {
		return pic_suffix;
	}

	public void setPic_suffix(String pic_suffix) {
		this.pic_suffix = pic_suffix;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
