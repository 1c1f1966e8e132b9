/*
 * One incoming friend request holding the request id, a user's id, name and avatar, a verify
 * status, the verify message and the time it was sent. All values stay as strings, and the
 * verify_status codes are not interpreted here, so the code that shows requests decides what each
 * code means.
 */
package com.dravilio.mimi.bean.json;

/**
 * 新的驴友（好友请求）
 */
public class NewTripFriendsItemJS {

	private String friend_id;
	private String user_id;
	private String user_name;
	private String head_portrait;
	private String verify_status;
	private String verify_content;
	private String from_time;

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getHead_portrait() {
		return head_portrait;
	}

	public void setHead_portrait(String head_portrait) {
		this.head_portrait = head_portrait;
	}

	public String getVerify_status() {
		return verify_status;
	}

	public void setVerify_status(String verify_status) {
		this.verify_status = verify_status;
	}

	public String getVerify_content() {
		return verify_content;
	}

	public void setVerify_content(String verify_content) {
		this.verify_content = verify_content;
	}

	public String getFrom_time() {
		return from_time;
	}

	public void setFrom_time(String from_time) {
		this.from_time = from_time;
	}
}
