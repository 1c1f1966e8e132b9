/*
 * A FinalDb table named MoodDbBean with one row per published mood. Every column except the
 * integer key is a String: longitude and latitude, image x and y, the text, a local picture path,
 * and the scenic and map ids the mood belongs to.
 */
package com.dravilio.mimi.map.drawnmap.bean;

import com.dravilio.fastdevelop.afinal.annotation.sqlite.Id;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.Table;

/**
 * 已发表的心情（MoodDbBean表），记录发表位置的经纬度和图片坐标，用于判断该位置是否已发表过；
 * pic为本地图片路径
 */
@Table(name = "MoodDbBean")
public class MoodDbBean {

	/**
	 * This is the key column; findById, update and delete work through it.
	 */
	@Id(column = "id")
	private int id;
	private String lon;
	private String lat;
	/**
	 * Unlike MoodBean's floats, x and y are stored as strings here, so moving a value between the
	 * two types needs a conversion each way.
	 */
	private String x;
	private String y;
	private String text;
	private String pic;
	/**
	 * The scenic and map ids let rows be picked with a where clause such as map_id='…' through
	 * DbUtil.getAll(MoodDbBean.class, where).
	 */
	private String scenic_id;
	private String map_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getScenic_id() {
		return scenic_id;
	}

	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}

	public String getMap_id() {
		return map_id;
	}

	public void setMap_id(String map_id) {
		this.map_id = map_id;
	}
}
