/*
 * Favorite entry for content other than albums and tracks, such as text, voice, location or scenic
 * area. One flat class covers all of these kinds, so any field that is absent from the JSON stays
 * null, and readers must check fields before use.
 */
package com.dravilio.mimi.bean.json;

/**
 * 收藏中除图片和轨迹以外的内容（文字、图片、语音、位置、景区等），字段与添加收藏的参数相同
 */
public class FavoritesOtherJS {

	private String id;
	private String name;
	private String content;
	private String file_name;
	/**
	 * Duration held as text; parse it before doing any arithmetic.
	 */
	private String seconds;
	private String location;
	private String address;
	/**
	 * Coordinates are strings, so an absent value is null and must be checked before parsing.
	 */
	private String lat;
	private String lon;
	/**
	 * Scenic category and level, held as strings for scenic-area entries.
	 */
	private String attractions_type;
	private String attractions_level;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getSeconds() {
		return seconds;
	}

	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getAttractions_type() {
		return attractions_type;
	}

	public void setAttractions_type(String attractions_type) {
		this.attractions_type = attractions_type;
	}

	public String getAttractions_level() {
		return attractions_level;
	}

	public void setAttractions_level(String attractions_level) {
		this.attractions_level = attractions_level;
	}
}
