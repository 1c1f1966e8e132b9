/*
 * Plain bean for one voice style a language offers, with is_Add holding "0" or "1" for whether it
 * has been added locally.
 */
package com.dravilio.mimi.map.drawnmap.voice;

/**
 * 语音类型（风格）；is_Add为本地是否已添加（"0"/"1"）
 */
public class VoiceType {

	private String type_id;
	private String type_name;
	private String type_icon;
	/**
	 * Kept as a string, so compare it with "1" instead of treating it as a boolean.
	 */
	private String is_Add;

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_icon() {
		return type_icon;
	}

	public void setType_icon(String type_icon) {
		this.type_icon = type_icon;
	}

	public String getIs_Add() {
		return is_Add;
	}

	public void setIs_Add(String is_Add) {
		this.is_Add = is_Add;
	}
}
