/*
 * System push message payload with a title and content, both empty by default; the setters ignore
 * null, so neither field can become null through them.
 */
package com.dravilio.mimi.bean.chat;

/**
 * 该类用于type=system_push
 */
public class MsgSystemPush extends MsgBase {

	// 标题
	private String title = "";
	// 内容
	private String content = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		if (title != null) {
			this.title = title;
		}
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		if (content != null) {
			this.content = content;
		}
	}
}
