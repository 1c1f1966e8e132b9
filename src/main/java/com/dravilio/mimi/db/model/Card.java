/*
 * Declares a FinalDb table named Card with an integer key and a name column, holding one row per
 * instance.
 */
package com.dravilio.mimi.db.model;

import com.dravilio.fastdevelop.afinal.annotation.sqlite.Id;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.Table;

/**
 * 数据库测试用的名片表
 */
@Table(name = "Card")
public class Card {

	/**
	 * Marks id as the key column that FinalDb uses to find, update and delete rows.
	 */
	@Id(column = "id")
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
