/*
 * Plain bean for a first-level language. Both nested fields are raw JSON strings: lan_second holds
 * the second-level languages, read as LANSecond, and voice_type holds the voice types.
 */
package com.dravilio.mimi.map.drawnmap.voice;

/**
 * 手绘地图的一级语言（languages），lan_second、voice_type为JSON字符串，可为null
 */
public class VoiceLanguages {

	private String lan_id;
	private String lan_name;
	private String lan_icon;
	/**
	 * Can be null, so it needs a null check before it is parsed.
	 */
	private String lan_second;
	private String voice_type;

	public String getLan_id() {
		return lan_id;
	}

	public void setLan_id(String lan_id) {
		this.lan_id = lan_id;
	}

	public String getLan_name() {
		return lan_name;
	}

	public void setLan_name(String lan_name) {
		this.lan_name = lan_name;
	}

	public String getLan_icon() {
		return lan_icon;
	}

	public void setLan_icon(String lan_icon) {
		this.lan_icon = lan_icon;
	}

	public String getLan_second() {
		return lan_second;
	}

	public void setLan_second(String lan_second) {
		this.lan_second = lan_second;
	}

	public String getVoice_type() {
		return voice_type;
	}

	public void setVoice_type(String voice_type) {
		this.voice_type = voice_type;
	}
}
