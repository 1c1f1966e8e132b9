/*
 * Guided commentary point inside a scenic area, with an id, a name, a picture name with its
 * suffix, and an indoor flag. It implements Serializable so it can be put into an Intent or Bundle
 * as an extra; every field is a String, so serialization needs nothing more.
 */
package com.dravilio.mimi.bean.json;

import java.io.Serializable;

/**
 * 景区内的讲解点（子景区）
 */
public class SceneryCommentaryItemJS implements Serializable {

	private String collection_id;
	private String collection_name;
	private String collection_pic;
	private String collection_pic_suffix;
	/**
	 * Indoor flag kept as a string rather than a boolean, so callers compare it as text.
	 */
	private String isIndoor;

	public String getCollection_id() {
		return collection_id;
	}

	public void setCollection_id(String collection_id) {
		this.collection_id = collection_id;
	}

	public String getCollection_name() {
		return collection_name;
	}

	public void setCollection_name(String collection_name) {
		this.collection_name = collection_name;
	}

	public String getCollection_pic() {
		return collection_pic;
	}

	public void setCollection_pic(String collection_pic) {
		this.collection_pic = collection_pic;
	}

	public String getCollection_pic_suffix() {
		return collection_pic_suffix;
	}

	public void setCollection_pic_suffix(String collection_pic_suffix) {
		this.collection_pic_suffix = collection_pic_suffix;
	}

	public String getIsIndoor() {
		return isIndoor;
	}

	public void setIsIndoor(String isIndoor) {
		this.isIndoor = isIndoor;
	}
}
