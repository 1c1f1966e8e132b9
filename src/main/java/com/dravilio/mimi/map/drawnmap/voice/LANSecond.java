/*
 * Plain bean for a second-level language, filled from the lan_second JSON of a first-level
 * language; its voice types stay an unparsed JSON string.
 */
package com.dravilio.mimi.map.drawnmap.voice;

/**
 * 二级语言（languages中的lan_second），voice_type为其语音类型列表的JSON，可为null
 */
public class LANSecond {

	private String lan_id;
	private String lan_name;
	private String lan_icon;
	/**
	 * Can be null, so check it before parsing it as a list of voice types.
	 */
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

	public String getVoice_type() {
		return voice_type;
	}

	public void setVoice_type(String voice_type) {
		this.voice_type = voice_type;
	}
}
