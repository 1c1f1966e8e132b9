/*
 * Big-emoji message payload naming a sticker subject and a symbol; both start empty, and the
 * setters skip null, so a null argument leaves the previous value in place.
 */
package com.dravilio.mimi.bean.chat;

/**
 * 该类用于type=face（大表情）
 */
public class MsgSingleExpression extends MsgBase {

	// 表情主题，如menglu
	private String subject = "";
	// 表情字符
	private String symbol = "";

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		if (subject != null) {
			this.subject = subject;
		}
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		if (symbol != null) {
			this.symbol = symbol;
		}
	}
}
