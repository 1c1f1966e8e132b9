/*
 * Photos of one day in the user's album: a date string and the list of that day's photo entries,
 * which stays null if the JSON has none.
 */
package com.dravilio.mimi.bean.json;

import java.util.List;

/**
 * 我的相册中一天的图片
 */
public class MyPhotoItemJS {

	private String date;
	private List<MyPhotoContentItemJS> content;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<MyPhotoContentItemJS> getContent() {
		return content;
	}

	public void setContent(List<MyPhotoContentItemJS> content) {
		this.content = content;
	}
}
