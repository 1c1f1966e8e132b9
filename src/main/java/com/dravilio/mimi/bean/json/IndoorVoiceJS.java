/*
 * Describes one voice recording for an area: area, language and type IDs, the voice address and
 * its suffix, and a quality value. All are strings with plain accessors. IndoorGuideAreaDetailJS
 * holds a list of these entries.
 */
package com.dravilio.mimi.bean.json;

public class IndoorVoiceJS {

	private String area_id;// string 否 景区ID
	private String lan_id; // string 否 语言ID
	private String type_id;// string 否 类型ID
	private String voice;// string 否 语音
	private String voice_suffix;// string 否 后缀
	private String quality;// string 否 品质

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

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
