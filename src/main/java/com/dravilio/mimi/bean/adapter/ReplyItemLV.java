/*
 * Row model for a reply list. Name and content are bound through @InstantText to reply_name and
 * reply_content. The friend-request status and id have no annotation; they just travel with the
 * item for code that reads them. The fields are package-private, so classes in this package can
 * also touch them directly.
 */
package com.dravilio.mimi.bean.adapter;

import com.dravilio.fastdevelop.instantadapter.InstantText;
import com.t20000.lvji.R;

public class ReplyItemLV {
	String name;
	String content;
	/**
	 * Kept as a raw string; no value is interpreted here.
	 */
	String fri_req_status;
	String fri_req_id;
	@InstantText(viewId=R.id.reply_name)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@InstantText(viewId=R.id.reply_content)
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFri_req_status() {
		return fri_req_status;
	}
	public void setFri_req_status(String fri_req_status) {
		this.fri_req_status = fri_req_status;
	}
	public String getFri_req_id() {
		return fri_req_id;
	}
	public void setFri_req_id(String fri_req_id) {
		this.fri_req_id = fri_req_id;
	}

}
