/*
 * Scenic-area category filter option with an id and a display name, both plain strings.
 */
package com.dravilio.mimi.bean.json;

/**
 * 景区分类筛选项
 */
public class AttractionsType {

	private String id;
	private String name;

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
}
