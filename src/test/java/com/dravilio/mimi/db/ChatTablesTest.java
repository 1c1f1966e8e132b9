/*
 * Checks DbUtil's storage of chat data on Robolectric's SQLite. One test writes a MessageLog and
 * finds it again by user, sender, receiver and time. It then checks that getMsgBase turns the
 * stored JSON into a MsgPosition. The other test stores a ChatList, reads it back, changes it and
 * saves it again through updateOrAdd. It expects the single row to change rather than a second row
 * to appear.
 */
package com.dravilio.mimi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;

import com.dravilio.mimi.bean.chat.MsgPosition;
import com.dravilio.mimi.db.model.chat.ChatList;
import com.dravilio.mimi.db.model.chat.MessageLog;

/**
 * The chat job keeps its messages in message_log and its conversations in chat_list, through
 * DbUtil the way MessageTool calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTablesTest {

	/** DbUtil outlives one test's Application: each test starts from empty tables. */
	@Before
	public void emptyTables() {
		DbUtil dbUtil = DbUtil.getDbUtil(RuntimeEnvironment.getApplication());
		dbUtil.getFinalDb().deleteAll(MessageLog.class);
		dbUtil.getFinalDb().deleteAll(ChatList.class);
	}

	@Test
	public void savedMessageIsFoundAgainWithItsPayload() {
		DbUtil dbUtil = DbUtil.getDbUtil(RuntimeEnvironment.getApplication());
		MessageLog log = new MessageLog();
		log.setUser_id("1");
		log.setFrom_id("1");
		log.setTo_id("2");
		log.setType("chat");
		log.setRecord_type("position");
		log.setAdd_time("1700000000000");
		log.setMsg("{\"type\":\"position\",\"cTyis\":\"West Lake\",\"address\":\"Hangzhou\",\"lat\":\"30.2\",\"lon\":\"120.1\"}");
		dbUtil.add(log);

		// The where clause is raw SQL with the values written as quoted strings.
		List<MessageLog> list = dbUtil.getAll(MessageLog.class, "user_id=\"1\" and from_id=\"1\" and to_id=\"2\" and add_time=\"1700000000000\"");

		assertEquals(1, list.size());
		// A positive id shows that the row was given a key when it was inserted.
		assertTrue(list.get(0).getId() > 0);
		// The stored JSON has type position, and getMsgBase must return a MsgPosition for it or
		// the cast fails.
		MsgPosition position = (MsgPosition) list.get(0).getMsgBase();
		assertEquals("West Lake", position.getCTyis());
		assertEquals("Hangzhou", position.getAddress());
	}

	@Test
	public void conversationIsAddedOnceThenUpdatedInPlace() {
		DbUtil dbUtil = DbUtil.getDbUtil(RuntimeEnvironment.getApplication());
		ChatList chatList = new ChatList();
		chatList.setUser_id("1");
		chatList.setOther_id("2");
		chatList.setType("chat");
		chatList.setAdd_time("1700000000000");
		chatList.setNo_read_num("1");
		// The new object's id is passed, so this first call has to add the row.
		dbUtil.updateOrAdd(chatList.getId(), chatList);

		String where = "user_id=\"1\" and other_id=\"2\" and group_id=\"\" and type=\"chat\"";
		ChatList saved = dbUtil.getAll(ChatList.class, where).get(0);
		saved.setNo_read_num("3");
		saved.setChat_Top(2);
		// Passing the id the stored row got makes this second call update that row instead of
		// adding one.
		dbUtil.updateOrAdd(saved.getId(), saved);

		List<ChatList> list = dbUtil.getAll(ChatList.class, where);
		assertEquals(1, list.size());
		assertEquals("3", list.get(0).getNo_read_num());
		// chat_top is read straight from the chat_list table with a raw query sorted in descending
		// order and limited to one row, so the value saved through updateOrAdd must have reached
		// the column.
		Cursor cursor = dbUtil.getFinalDb().getDB(ChatList.class).query("chat_list", new String[] { "chat_top" },
				"type=\"chat\" and user_id=?", new String[] { "1" }, null, null, "chat_top desc", "1");
		assertTrue(cursor.moveToFirst());
		assertEquals(2, cursor.getInt(0));
		cursor.close();
	}
}
