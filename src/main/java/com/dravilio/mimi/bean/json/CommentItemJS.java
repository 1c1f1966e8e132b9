/*
 * Carries one comment for display: author name, avatar path and suffix, date and text, all as
 * strings with plain accessors. CLASSNAME supplies a fixed name for the type, which the static
 * getter returns.
 */
package com.dravilio.mimi.bean.json;

public class CommentItemJS {
	/**
	 * A literal rather than getClass().getSimpleName(), so the value does not follow a rename of
	 * the class.
	 */
	public static final String CLASSNAME = "CommentItemJS";
	public static String getClassname() {
		return CLASSNAME;
	}
	private String user_head;
	private String user_head_suffix;
	private String date;//string 是 评论日期，时间戳
	private String content;//string 是 评论内容
	

	
	private String name;

	public String getUser_head() {
		return user_head;
	}

	public void setUser_head(String user_head) {
		this.user_head = user_head;
	}

	public String getUser_head_suffix() {
		return user_head_suffix;
	}

	public void setUser_head_suffix(String user_head_suffix) {
		this.user_head_suffix = user_head_suffix;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	

}
