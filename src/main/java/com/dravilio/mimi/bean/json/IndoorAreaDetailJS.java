/*
 * Holds the details of one indoor guide area, each with a plain getter and setter. These are its
 * ID and name, the major and minor values, its category picture and logo with their suffixes,
 * grade, voice text, an indoor-commentary indicator, comment count and a more-information link.
 * Every value is a string, so numbers such as the grade or comment count are not parsed or checked
 * here. Unlike IndoorGuideAreaDetailJS, it has no voice list and does not implement Serializable.
 */
package com.dravilio.mimi.bean.json;

public class IndoorAreaDetailJS {

	private String area_id;// string 否 景区ID
	private String area_name;// string 否 景区名
	private String major;// string 否 室内导览major
	private String minor;// string 否 室内导览minor
	private String area_pic;// string 否 景区类别图片
	private String area_pic_suffix;// string 否 景区类别图片后缀
	private String area_logo;// string 否 景区logo
	private String area_logo_suffix;// string 否 景区logo后缀
	private String grade;// string 否 星级
	private String voice_text;// string 否 语音文字
	/**
	 * Kept as a raw string; no particular value is enforced here, so callers decide how to read
	 * it.
	 */
	private String has_code_commentary;// string 否 是否存在室内导览语音
	/**
	 * A string rather than an int. A caller that adds or compares counts must parse it and handle
	 * null or non-numeric text itself.
	 */
	private String comment_count;// string 否 留言数
	private String more_url;// string 否 更多信息

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public String getArea_pic() {
		return area_pic;
	}

	public void setArea_pic(String area_pic) {
		this.area_pic = area_pic;
	}

	public String getArea_pic_suffix() {
		return area_pic_suffix;
	}

	public void setArea_pic_suffix(String area_pic_suffix) {
		this.area_pic_suffix = area_pic_suffix;
	}

	public String getArea_logo() {
		return area_logo;
	}

	public void setArea_logo(String area_logo) {
		this.area_logo = area_logo;
	}

	public String getArea_logo_suffix() {
		return area_logo_suffix;
	}

	public void setArea_logo_suffix(String area_logo_suffix) {
		this.area_logo_suffix = area_logo_suffix;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getVoice_text() {
		return voice_text;
	}

	public void setVoice_text(String voice_text) {
		this.voice_text = voice_text;
	}

	public String getHas_code_commentary() {
		return has_code_commentary;
	}

	public void setHas_code_commentary(String has_code_commentary) {
		this.has_code_commentary = has_code_commentary;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getMore_url() {
		return more_url;
	}

	public void setMore_url(String more_url) {
		this.more_url = more_url;
	}

}
