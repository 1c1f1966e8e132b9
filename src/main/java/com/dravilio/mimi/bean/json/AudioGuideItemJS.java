/*
 * Serializable data holder for one sub-scenic entry: id, name, picture and logo names with
 * suffixes, grade, voice text, comment count, a link, languages and a list of VoicesSmallScenic.
 * The strings start empty but their setters accept null, and the list starts null.
 */
package com.dravilio.mimi.bean.json;

import java.io.Serializable;
import java.util.List;

public class AudioGuideItemJS implements Serializable {

	/**
	 * Static, so Java serialization skips it and it is never written with an instance.
	 */
	static final String CLASSNAME = "AudioGuideItemJS";

	/**
	 * Fields have package access, so classes in this package can assign them directly and skip the
	 * setters.
	 */
	String is_indoor = "";
	String child_scenic_id = "";
	String child_scenic_name = "";
	String child_scenic_pic = "";
	String child_scenic_pic_suffix = "";
	String child_scenic_logo = "";// 小景点logo图
	String child_scenic_logo_suffix = "";// 小景点logo后缀
	String grade = "";
	String voice_text = "";
	String has_code_commentary = "";
	String comment_count = "";// 评论数量
	String more_url = "";
	String languages = "";

	/**
	 * Returns the stored list itself, null until setList runs.
	 */
	public List<VoicesSmallScenic> getList() {
		return list;
	}

	public String getIs_indoor() {
		return is_indoor;
	}

	public void setIs_indoor(String is_indoor) {
		this.is_indoor = is_indoor;
	}

	public void setList(List<VoicesSmallScenic> list) {
		this.list = list;
	}

	/**
	 * Because this field is not transient, serializing an instance also writes the list, so when
	 * it is non-null the list and every element in it must be serializable or writeObject throws
	 * NotSerializableException.
	 */
	List<VoicesSmallScenic> list;// 语音列表

	public String getChild_scenic_id() {
		return child_scenic_id;
	}

	public void setChild_scenic_id(String child_scenic_id) {
		this.child_scenic_id = child_scenic_id;
	}

	public String getChild_scenic_name() {
		return child_scenic_name;
	}

	public void setChild_scenic_name(String child_scenic_name) {
		this.child_scenic_name = child_scenic_name;
	}

	public String getChild_scenic_pic() {
		return child_scenic_pic;
	}

	public void setChild_scenic_pic(String child_scenic_pic) {
		this.child_scenic_pic = child_scenic_pic;
	}

	public String getChild_scenic_pic_suffix() {
		return child_scenic_pic_suffix;
	}

	public void setChild_scenic_pic_suffix(String child_scenic_pic_suffix) {
		this.child_scenic_pic_suffix = child_scenic_pic_suffix;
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

	/**
	 * Returns the raw string; nothing here defines which values mean the commentary exists.
	 */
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

	public static String getClassname() {
		return CLASSNAME;
	}

	public String getChild_scenic_logo() {
		return child_scenic_logo;
	}

	public void setChild_scenic_logo(String child_scenic_logo) {
		this.child_scenic_logo = child_scenic_logo;
	}

	public String getChild_scenic_logo_suffix() {
		return child_scenic_logo_suffix;
	}

	public void setChild_scenic_logo_suffix(String child_scenic_logo_suffix) {
		this.child_scenic_logo_suffix = child_scenic_logo_suffix;
	}

	public String getLanguages() {
		return languages;
	}

	public void setLanguages(String languages) {
		this.languages = languages;
	}

}
