/*
 * Plain holder for one voice clip's language id, type id, voice value, its suffix and a quality
 * string, exposed through getters and setters.
 */
package com.dravilio.mimi.bean.json;

public class VoiceJS {

	/**
	 * These fields have package access, so same-package code can read or write them directly,
	 * bypassing the accessors.
	 */
	String lan_id;
	String type_id;
	String voice;
	String voice_suffix;
	String quality;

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

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}
}
