/*
 * Message bean on MsgBase holding a text, a status string and an id string; all three start empty
 * and every setter ignores null, so these setters can never make a field null.
 */
package com.dravilio.mimi.bean.chat;

/**
 * 该类用于type=fri_req
 */
public class MsgFriReq extends MsgBase {

	// 文本
	private String msg = "";
	// 申请添加 同意 忽略
	private String fri_req_status = "";
	// 好友请求id
	private String fri_req_id = "";

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		if (msg != null) {
			this.msg = msg;
		}
	}

	public String getFri_req_status() {
		return fri_req_status;
	}

	public void setFri_req_status(String fri_req_status) {
		if (fri_req_status != null) {
			this.fri_req_status = fri_req_status;
		}
	}

	public String getFri_req_id() {
		return fri_req_id;
	}

	public void setFri_req_id(String fri_req_id) {
		if (fri_req_id != null) {
			this.fri_req_id = fri_req_id;
		}
	}

	/**
	 * Prints only this class's three fields, not the inherited MsgBase ones.
	 */
	@Override
	public String toString() {
		return "MsgFriReq [msg=" + msg + ", fri_req_status=" + fri_req_status
				+ ", fri_req_id=" + fri_req_id + "]";
	}

}
