/*
 * Holds one business entry's name, image path, rating, category and distance, each getter marked
 * with InstantText carrying the id of the view it pairs with.
 */
package com.dravilio.mimi.map;

import com.dravilio.fastdevelop.instantadapter.InstantText;
import com.t20000.lvji.R;

public class BusinessItem {

	private String businessImgPath;
	private float ratingNumber;
	private String name;
	private String distance;
	private String category;

	@InstantText(viewId = R.id.item_find_name_tv)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Despite the scenery name, this getter and its setter read and write businessImgPath.
	 */
	@InstantText(viewId = R.id.item_find_img)
	public String getSceneryImgPath() {
		return businessImgPath;
	}

	public void setSceneryImgPath(String businessImgPath) {
		this.businessImgPath = businessImgPath;
	}

	/**
	 * Rating is a float, while distance is kept as a String.
	 */
	@InstantText(viewId = R.id.item_find_ratingnumber_tv)
	public float getRatingNumber() {
		return ratingNumber;
	}

	public void setRatingNumber(float ratingNumber) {
		this.ratingNumber = ratingNumber;
	}

	@InstantText(viewId = R.id.item_find_category_tv)
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@InstantText(viewId = R.id.item_find_distance_tv)
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
