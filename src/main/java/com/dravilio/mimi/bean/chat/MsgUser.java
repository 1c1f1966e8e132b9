/*
 * Message bean on MsgBase holding a user id, a name, a head image name with its suffix and a
 * friend code.
 */
package com.dravilio.mimi.bean.chat;

/**
 * Declares no toString, so printing falls back to MsgBase's or Object's.
 */
public class MsgUser extends MsgBase {

	/**
	 * All five start empty and every setter keeps the old value on null, so a partly filled object
	 * still returns strings.
	 */
	private String user_id = "";
	private String user_name = "";
	private String head = "";
	private String head_suffix = "";
	private String friend_code = "";

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		if (user_id != null) {
			this.user_id = user_id;
		}
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		if (user_name != null) {
			this.user_name = user_name;
		}
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		if (head != null) {
			this.head = head;
		}
	}

	public String getHead_suffix() {
		return head_suffix;
	}

	public void setHead_suffix(String head_suffix) {
		if (head_suffix != null) {
			this.head_suffix = head_suffix;
		}
	}

	public String getFriend_code() {
		return friend_code;
	}

	public void setFriend_code(String friend_code) {
		if (friend_code != null) {
			this.friend_code = friend_code;
		}
	}
}
