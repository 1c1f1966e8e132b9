/*
 * Nothing in this class parses content. lists stays null until a caller sets it, so the two fields
 * are only in step if the caller keeps them so.
 */
package com.dravilio.mimi.bean;

import java.util.List;

/**
 * 我的轨迹中一天的轨迹：content为该天轨迹（LocusBean）列表的JSON，解析后存入lists
 */
public class LocusItem {

	private String date;
	private String content;
	private List<LocusBean> lists;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<LocusBean> getLists() {
		return lists;
	}

	public void setLists(List<LocusBean> lists) {
		this.lists = lists;
	}
}
