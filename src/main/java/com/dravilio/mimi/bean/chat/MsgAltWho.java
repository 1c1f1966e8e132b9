/*
 * String holder for one message subtype on top of MsgBase: a text, an id of another user, a file
 * name and suffix, a second text and a source string, each starting empty.
 */
package com.dravilio.mimi.bean.chat;

/**
 * 该类用于 type=alt_who_photo
 */
public class MsgAltWho extends MsgBase {

	// 文本
	private String msg = "";
	// 被@的好友
	private String obj_id = "";
	private String file_name = "";
	private String file_suffix = "";
	private String text = "";
	private String come_from = "";

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		// msg and obj_id keep their old value when given null; the other four setters store null
		// as given.
		if (msg != null) {
			this.msg = msg;
		}
	}

	public String getObj_id() {
		return obj_id;
	}

	public void setObj_id(String obj_id) {
		if (obj_id != null) {
			this.obj_id = obj_id;
		}
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_suffix() {
		return file_suffix;
	}

	public void setFile_suffix(String file_suffix) {
		this.file_suffix = file_suffix;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCome_from() {
		return come_from;
	}

	public void setCome_from(String come_from) {
		this.come_from = come_from;
	}

}
