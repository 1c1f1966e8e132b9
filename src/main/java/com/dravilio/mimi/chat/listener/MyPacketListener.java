/*
 * Receives Smack packets and hands each chat Message body to MessageTool on one background thread,
 * so bodies are processed one at a time, off the calling thread.
 */
package com.dravilio.mimi.chat.listener;

import com.dravilio.mimi.chat.util.MessageTool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class MyPacketListener implements PacketListener {

	/**
	 * With a single worker thread, submitted tasks queue up and run strictly in submission order.
	 */
	ExecutorService poolForSendMsg = Executors.newFixedThreadPool(1);

	@Override
	public void processPacket(Packet packet) {

		if (packet instanceof Message) {

			poolForSendMsg.submit(new MRunnable(packet));

		}

	}

	class MRunnable implements Runnable {
		Packet packet;

		public MRunnable(Packet packet) {
			this.packet = packet;
		}

		@Override
		public void run() {
			MessageTool.getInstance().processMessage(
					((Message) packet).getBody());
		}

	}

}
