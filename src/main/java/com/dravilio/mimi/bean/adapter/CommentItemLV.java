/*
 * Row model for a comment list. Each getter marked @InstantText names the view id that the
 * instant-adapter library binds the returned string to. The four fields are set through plain
 * setters with no checks, so a null shows up wherever the library puts it.
 */
package com.dravilio.mimi.bean.adapter;

import com.dravilio.fastdevelop.instantadapter.InstantText;
import com.t20000.lvji.R;

public class CommentItemLV {

	private String headUrl;
	private String name;
	private String time;
	private String text;

	@InstantText(viewId = R.id.iv_head)
	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	@InstantText(viewId = R.id.tv_name)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@InstantText(viewId = R.id.tv_time)
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@InstantText(viewId = R.id.tv_text)
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
