/*
 * Holds the display values for one scenery list row. Each getter carries an InstantText annotation
 * with a view id in the row layout, which an InstantAdapter can use to fill that view from the
 * getter's value. The setters only store values, and the image path setter also prints the path to
 * standard output.
 */
package com.dravilio.mimi.map;

import com.dravilio.fastdevelop.instantadapter.InstantText;
import com.t20000.lvji.R;

public class SceneryItem {

	

	private float ratingNumber;
	private String ticket;
	private String level;
	private String name;
	private String sceneryImgPath;
	private String category;
	private String distance;

	@InstantText(viewId = R.id.scenery_item_scenery_name_tv)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@InstantText(viewId = R.id.scenery_item_scenery_urlImg_iv)
	public String getSceneryImgPath() {
		return sceneryImgPath;
		
	}

	public void setSceneryImgPath(String sceneryImgPath) {
		System.out.println("sceneryImgPath::" + sceneryImgPath);
		this.sceneryImgPath = sceneryImgPath;
	}

	/**
	 * The rating is a float, unlike the other values, but is mapped through InstantText in the
	 * same way as the text values.
	 */
	@InstantText(viewId = R.id.scenery_item_scenery_districtLevel)
	public float getRatingNumber() {
		return ratingNumber;
	}

	public void setRatingNumber(float ratingNumber) {
		this.ratingNumber = ratingNumber;
	}

	@InstantText(viewId = R.id.scenery_item_scenery_Ticket_tv)
	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	@InstantText(viewId = R.id.scenery_item_scenery_Level)
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@InstantText(viewId = R.id.scenery_item_scenery_type_tv)
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@InstantText(viewId = R.id.scenery_item_kilometre_tv)
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
