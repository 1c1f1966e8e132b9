/*
 * Chat message payload base that implements Serializable; type starts empty and setType ignores
 * null, so setType can never make it null.
 */
package com.dravilio.mimi.bean.chat;

import java.io.Serializable;

/**
 * 聊天消息内容的基类，type为消息类型（text、pic、voice、face、position…），
 * 整个对象以JSON存入MessageLog/ChatList的msg字段
 */
public class MsgBase implements Serializable {

	// 消息类型
	protected String type = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		if (type != null) {
			this.type = type;
		}
	}
}
