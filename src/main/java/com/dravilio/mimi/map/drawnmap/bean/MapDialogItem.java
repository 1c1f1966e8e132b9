/*
 * Holds one entry of a selection list. Besides an id, the display text and a picture, it carries a
 * JSON payload in object, a level number and a flag for the last level, all filled through
 * setters.
 */
package com.dravilio.mimi.map.drawnmap.bean;

/**
 * 语言/语音类型/路线选择框中的一项：object为下一级列表或路线详情的JSON，currentLevel 1为二级语言，2为语音类型，last表示最后一级
 */
public class MapDialogItem {

	private String id;
	private String text;
	private String pic;
	/**
	 * A raw JSON string that is kept unparsed and exposed through getObject.
	 */
	private String object;
	/**
	 * An int, so a level that is never set reads as 0.
	 */
	private int currentLevel;
	private boolean last;

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}

	public void setLast(boolean last) {
		this.last = last;
	}
}
