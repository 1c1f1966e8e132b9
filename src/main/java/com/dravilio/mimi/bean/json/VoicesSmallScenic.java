/*
 * Plain holder for a voice entry tied to a child scenic spot: language id, type id, the spot id,
 * and the voice value with its suffix.
 */
package com.dravilio.mimi.bean.json;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances pass through Java serialization, for example
 * Bundle.putSerializable, with every field a String.
 */
public class VoicesSmallScenic implements Serializable{

	private String lan_id;
	private String type_id;
	private String child_scenic_id;
	private String voice;
	private String voice_suffix;

	public String getLan_id() {
		return lan_id;
	}

	public void setLan_id(String lan_id) {
		this.lan_id = lan_id;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getChild_scenic_id() {
		return child_scenic_id;
	}

	public void setChild_scenic_id(String child_scenic_id) {
		this.child_scenic_id = child_scenic_id;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVoice_suffix() {
		return voice_suffix;
	}

	public void setVoice_suffix(String voice_suffix) {
		this.voice_suffix = voice_suffix;
	}

}
