/*
 * Province or city entry with an id and a name; childs holds the list of sub-cities as raw JSON
 * text that callers parse themselves, not as objects.
 */
package com.dravilio.mimi.bean.json;

/**
 * 省市：id、name，childs为下级城市列表的JSON
 */
public class City {

	private String id;
	private String name;
	private String childs;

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

	public String getChilds() {
		return childs;
	}

	public void setChilds(String childs) {
		this.childs = childs;
	}
}
