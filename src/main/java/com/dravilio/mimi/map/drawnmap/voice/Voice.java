/*
 * Plain data holder for one voice clip's fields; getVoice and getVoice_suffix fall back to
 * filename and suffix when their own value was never set.
 */
package com.dravilio.mimi.map.drawnmap.voice;

/**
 * 
 * file name：com.dravilio.mimi.map.drawnmap.voice
 * class name：Voice.java
 * description：语音bean
 * 
 */

public class Voice {
	private String small_scenic_id;// id
	private String lan_id;
	private String type_id;// type id
	private String filename;// voice name
	private String suffix;// .mp3
	private String voice;// 语音连接
	private String voice_suffix;// .mp3
	private String quality;

	public String getSmall_scenic_id() {
		return small_scenic_id;
	}

	public void setSmall_scenic_id(String small_scenic_id) {
		this.small_scenic_id = small_scenic_id;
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

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * The fallback is stored in voice, so a later setFilename no longer changes what this returns;
	 * only setVoice replaces it.
	 */
	public String getVoice() {
		if (voice == null) {
			voice = filename;
		}
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVoice_suffix() {
		// Same fallback as getVoice: suffix is copied in once, while voice_suffix is still null,
		// and kept from then on.
		if (voice_suffix == null) {
			voice_suffix = suffix;
		}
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
