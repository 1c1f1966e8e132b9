/*
 * Plain bean for one language in the voice picker, holding its voice types already parsed into a
 * list instead of the JSON string kept by VoiceLanguages and LANSecond.
 */
package com.dravilio.mimi.map.drawnmap.voice;

import java.util.List;

/**
 * 语音选择列表中的一种语言及其语音类型
 */
public class VoiceItem {

	private String lan_id;
	private String lan_name;
	private String lan_icon;
	/**
	 * There is no default list, so this stays null until setVoices is called.
	 */
	private List<VoiceType> voices;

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

	public List<VoiceType> getVoices() {
		return voices;
	}

	public void setVoices(List<VoiceType> voices) {
		this.voices = voices;
	}
}
