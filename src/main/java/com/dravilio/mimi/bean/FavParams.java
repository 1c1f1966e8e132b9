/*
 * A plain holder of string fields sent when adding a favourite, with a getter and setter for each
 * field and no other logic. Every value, including the coordinates and seconds, is text, so
 * callers must format numbers themselves. Accessor names keep the fields' underscores, e.g.
 * getTarget_user_id, so a bean-style serializer sees property names matching the field names.
 */
package com.dravilio.mimi.bean;

/**
 * 添加收藏的参数，为null的字段不上传
 */
public class FavParams {

	private String source;
	private String type;
	private String id;
	private String content;
	/**
	 * Longitude and latitude are plain strings; no range or format is checked.
	 */
	private String lon;
	private String lat;
	private String address;
	private String location;
	private String target_user_id;
	private String publish_time;
	/**
	 * file_name and file_name_suffix are stored separately; nothing here joins them.
	 */
	private String file_name;
	private String file_name_suffix;
	private String seconds;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTarget_user_id() {
		return target_user_id;
	}

	public void setTarget_user_id(String target_user_id) {
		this.target_user_id = target_user_id;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_name_suffix() {
		return file_name_suffix;
	}

	public void setFile_name_suffix(String file_name_suffix) {
		this.file_name_suffix = file_name_suffix;
	}

	public String getSeconds() {
		return seconds;
	}

	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}
}
