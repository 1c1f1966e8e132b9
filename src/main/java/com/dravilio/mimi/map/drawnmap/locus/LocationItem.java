/*
 * A FinalDb table named LocationItem with one row per recorded track point. Apart from the integer
 * id and position, every column is a String, so coordinates, times and flags are all parsed by
 * their readers, and any column never set is stored as null.
 */
package com.dravilio.mimi.map.drawnmap.locus;

import com.dravilio.fastdevelop.afinal.annotation.sqlite.Id;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.Table;

/**
 * 轨迹记录的一个定位点（LocationItem表）。坐标均以字符串保存：lat/lon为经纬度，x/y为手绘地图图片坐标，
 * angle为与相邻点的方向角；time为毫秒时间，date_no_hour为yyyy-MM-dd；
 * isAvailable、isPost为"0"/"1"标记（isPost="1"表示已上传）。未设置的列为null
 */
@Table(name = "LocationItem")
public class LocationItem {

	/**
	 * This is the key column. Because it is an int, an instance that was never saved reads as 0.
	 */
	@Id(column = "id")
	private int id;
	private String x;
	private String y;
	private String lat;
	private String lon;
	private String type;
	/**
	 * Holds milliseconds as text, so readers parse it, for example with Long.parseLong, before
	 * comparing or sorting.
	 */
	private String time;
	/**
	 * The day is stored separately, which lets points be grouped or queried per day with a plain
	 * equality where clause and no parsing of time.
	 */
	private String date_no_hour;
	private String user_id;
	private String map_id;
	private String scenic_id;
	/**
	 * One of only two int columns, so an unset value reads as 0 rather than null.
	 */
	private int position;
	private String isAvailable;
	/**
	 * A "0"/"1" string rather than a boolean, so queries compare it as text, for example
	 * isPost='0'.
	 */
	private String isPost;
	/**
	 * A text value like the coordinates; it is parsed to a number before use.
	 */
	private String angle;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDate_no_hour() {
		return date_no_hour;
	}

	public void setDate_no_hour(String date_no_hour) {
		this.date_no_hour = date_no_hour;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMap_id() {
		return map_id;
	}

	public void setMap_id(String map_id) {
		this.map_id = map_id;
	}

	public String getScenic_id() {
		return scenic_id;
	}

	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getIsAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(String isAvailable) {
		this.isAvailable = isAvailable;
	}

	public String getIsPost() {
		return isPost;
	}

	public void setIsPost(String isPost) {
		this.isPost = isPost;
	}

	public String getAngle() {
		return angle;
	}

	public void setAngle(String angle) {
		this.angle = angle;
	}
}
