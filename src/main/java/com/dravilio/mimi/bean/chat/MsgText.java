/*
 * Message bean on MsgBase with text and just_one strings that start empty and whose setters ignore
 * null.
 */
package com.dravilio.mimi.bean.chat;

/**
 * 该类用于type=text
 */
public class MsgText extends MsgBase {

	// 文本
	private String text = "";
	private String just_one = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		if (text != null) {
			this.text = text;
		}
	}

	public String getJust_one() {
		return just_one;
	}

	public void setJust_one(String just_one) {
		if (just_one != null) {
			this.just_one = just_one;
		}
	}

	/**
	 * type comes from MsgBase and is appended after ":::type:::"; a null type prints as "null".
	 */
	@Override
	public String toString() {
		return "MsgText [text=" + text + ", just_one=" + just_one + "]:::type:::"
				+ type;
	}

}
