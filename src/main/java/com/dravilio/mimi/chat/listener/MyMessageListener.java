/*
 * Smack chat listener tied to one user id: it logs each incoming message's XML and, for messages
 * with a body, reduces the sender address to its bare form.
 */
package com.dravilio.mimi.chat.listener;

import android.content.Intent;

import com.dravilio.fastdevelop.utils.FDDebug;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class MyMessageListener implements MessageListener {

	private String userId;
	private Intent mIntent;

	public MyMessageListener(String userId) {
		this.userId = userId;
	}

	@Override
	public void processMessage(Chat chat, Message message) {
		FDDebug.i("", message.toXML());
		if (message.getBody() != null) {
			// parseBareAddress drops the resource part after the slash, so user@host/phone becomes
			// user@host.
			String from = StringUtils.parseBareAddress(message.getFrom());
			from.equals(userId);
		}
	}
}
