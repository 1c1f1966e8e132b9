package com.dravilio.mimi.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dravilio.fastdevelop.utils.FDMD5Util;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.chat.service.RemoteImService;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.XmppTool;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.personal_center.LoginActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

/**
 * Issue 10: users log in to the chat server (RemoteImService through XmppTool) and what one sends
 * reaches the other. Also the users and chat clients the chat and contacts tests share: fresh users
 * of the backend replacement, the app logged in through its login screen, the other side a plain
 * Smack client.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServerTest {

	static final String PASSWORD = "12345678";
	private static long phones = System.currentTimeMillis() % 10000000L;

	/** A call to the backend replacement; the answer's JSON. */
	public static JSONObject api(String path, String... keysAndValues) {
		try {
			TestBackend.start();
			StringBuilder query = new StringBuilder();
			for (int i = 0; i < keysAndValues.length; i += 2) {
				query.append(i == 0 ? "?" : "&").append(keysAndValues[i]).append('=')
						.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			}
			try (InputStream in = new URL(InterfaceUrls.BASE_URL + path + query).openStream()) {
				return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A user registered with a fresh phone number: { user_id, phone, access_token }. */
	public static String[] newUser(String nick) throws Exception {
		String phone = String.valueOf(13900000000L + (++phones % 100000000L));
		api("getcode", "phone", phone, "type", "0");
		JSONObject user = api("reg", "phone", phone, "pwd", FDMD5Util.getMD5(PASSWORD), "code", "111111", "nickname", nick);
		return new String[] { user.getString("user_id"), phone, user.getString("access_token") };
	}

	/** A friend request from one user to another; its id. */
	public static String request(String[] from, String[] to) throws Exception {
		return api("tagged/friend", "user_id", from[0], "access_token", from[2], "to_user_id", to[0], "verify_content", "加我")
				.getString("friend_id");
	}

	public static void befriend(String[] user, String[] friend) throws Exception {
		api("verify/friend", "user_id", friend[0], "access_token", friend[2], "friend_id", request(user, friend),
				"verify_status", "1");
	}

	/**
	 * Logs in through LoginActivity; with chat, runs the chat service it starts until that is
	 * logged in to the chat server.
	 */
	public static ServiceController<RemoteImService> loginInApp(String phone, boolean chat) throws Exception {
		TestBackend.start();
		Application app = RuntimeEnvironment.getApplication();
		SaveUserUtil.sharedpreferencesUtil = null;
		MessageTool.getInstance().destory();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.accountnumber_et)).setText(phone);
		((EditText) login.findViewById(R.id.password_et)).setText(PASSWORD);
		login.findViewById(R.id.login_pwd_bn).performClick();
		TestBackend.waitFor(() -> SaveUserUtil.getInstance(app).isLogin());
		shadowOf(app).clearNextStartedActivities();
		showOnTop(app.getPackageName());
		return chat ? startChat() : null;
	}

	/** Runs the chat service the app asked to start until it is logged in to the chat server. */
	public static ServiceController<RemoteImService> startChat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<RemoteImService> service = Robolectric
				.buildService(RemoteImService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		TestBackend.waitFor(() -> XmppTool.getInstance(app).isLogin());
		return service;
	}

	/** The package whose screen the device shows on top (MessageTool notifies when it is not the app). */
	public static void showOnTop(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, "Top");
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** Another user as a plain chat client. */
	public static XMPPConnection peer(String[] user) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "mimi");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connection.login(user[0], FDMD5Util.getMD5(PASSWORD), "Smack");
		return connection;
	}

	/** The next chat body the peer gets. */
	public static JSONObject next(PacketCollector inbox) throws Exception {
		Message[] got = new Message[1];
		TestBackend.waitFor(() -> (got[0] = (Message) inbox.pollResult()) != null);
		return JSONObject.parseObject(got[0].getBody());
	}

	/** The payload ("msg") of the next chat body the peer gets. */
	public static JSONObject nextMsg(PacketCollector inbox) throws Exception {
		return JSONObject.parseObject(next(inbox).getString("msg"));
	}

	/** A chat body as the app builds one (MessageTool.filterJson). */
	public static String body(String[] from, String[] to, String type, String msg) {
		JSONObject body = new JSONObject();
		body.put("add_time", String.valueOf(System.currentTimeMillis()));
		body.put("from_head", "");
		body.put("from_head_suffix", "");
		body.put("from_id", from[0]);
		body.put("from_name", "peer" + from[0]);
		body.put("from_nickname", "");
		body.put("group_id", "");
		body.put("msg", msg);
		body.put("msg_id", "");
		body.put("to_id", to[0]);
		body.put("type", type);
		return body.toJSONString();
	}

	public static void send(XMPPConnection peer, String[] from, String[] to, String type, String msg) {
		Message message = new Message(to[0] + "@mimi/Smack");
		message.setBody(body(from, to, type, msg));
		peer.sendPacket(message);
	}

	/** A message to the logged-in user as the chat server hands it on (with its msg_id). */
	public static void receive(String[] from, String[] to, String msg) {
		MessageTool.getInstance().processMessage(body(from, to, "chat", msg).replace("\"msg_id\":\"\"",
				"\"msg_id\":\"m" + System.nanoTime() + "\""));
	}

	public static ChatActivity openChat(String[] with) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("other_id", with[0]);
		intent.putExtra("other_name", "peer" + with[0]);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** The device's own providers: the phone numbers of its address book, and its media store filing the camera's output. */
	public static class Device extends ContentProvider {
		public static Object[][] phoneBook;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : phoneBook) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private ServiceController<RemoteImService> service;
	private XMPPConnection peer;

	@After
	public void tearDown() {
		if (peer != null) {
			peer.disconnect();
		}
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void twoUsersChatThroughTheChatServer() throws Exception {
		String[] me = newUser("甲");
		String[] friend = newUser("乙");
		service = loginInApp(me[1], true);
		peer = peer(friend);
		PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));

		ChatActivity chat = openChat(friend);
		((EditText) chat.findViewById(R.id.editText)).setText("你好");
		chat.findViewById(R.id.chat_send).performClick();
		JSONObject body = next(inbox);
		assertEquals(me[0], body.getString("from_id"));
		assertEquals("你好", JSONObject.parseObject(body.getString("msg")).getString("text"));
		assertFalse(body.getString("msg_id").isEmpty());

		send(peer, friend, me, "chat", "{\"type\":\"text\",\"text\":\"收到\",\"just_one\":\"0\"}");
		TestBackend.waitFor(() -> MessageTool.getInstance().queryMessageLogs(friend[0], "chat").stream()
				.anyMatch(log -> log.getMsg().contains("收到")));
	}
}
