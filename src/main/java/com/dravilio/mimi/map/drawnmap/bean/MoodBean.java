/*
 * A Serializable value object for one mood on a track. It holds the text, the raw pic string and
 * its parsed list, latitude and longitude as strings, and image coordinates as floats; being
 * Serializable lets it be put whole into an Intent or Bundle.
 */
package com.dravilio.mimi.map.drawnmap.bean;

import com.dravilio.mimi.bean.PicBean;

import java.io.Serializable;
import java.util.List;

/**
 * 轨迹上的一条心情（文字和图片）。pic为图片列表的JSON，解析后存入picBeans；x,y为按经纬度换算出的图片坐标
 */
public class MoodBean implements Serializable {

	private String text;
	private String pic;
	/**
	 * This list is serialised along with the object, so its elements must themselves be
	 * Serializable for serialisation to succeed.
	 */
	private List<PicBean> picBeans;
	/**
	 * Latitude and longitude stay strings here, while x and y are floats.
	 */
	private String lat;
	private String lon;
	/**
	 * Both x and y default to 0f until they are set.
	 */
	private float x;
	private float y;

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

	public List<PicBean> getPicBeans() {
		return picBeans;
	}

	public void setPicBeans(List<PicBean> picBeans) {
		this.picBeans = picBeans;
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
}
