package com.dravilio.mimi.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dravilio.fastdevelop.utils.FDMD5Util;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.chat.service.RemoteImService;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.XmppTool;
import com.dravilio.mimi.personal_center.FreshUser;
import com.dravilio.mimi.personal_center.LoginActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

/**
 * Users log in to the chat server (RemoteImService through XmppTool) and what one sends
 * reaches the other. Also what the chat and contacts tests share: friendships between fresh users
 * of the backend replacement, the app logged in through its login screen, the other side a plain
 * Smack client, and the rule that closes them after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServerTest {

	private static final List<ServiceController<RemoteImService>> services = new ArrayList<ServiceController<RemoteImService>>();
	private static final Map<XMPPConnection, PacketCollector> peers = new LinkedHashMap<XMPPConnection, PacketCollector>();

	/** Disconnects the peers and stops the chat services a test started. */
	public static class Connections extends ExternalResource {
		@Override
		protected void after() {
			for (XMPPConnection peer : peers.keySet()) {
				peer.disconnect();
			}
			for (ServiceController<RemoteImService> service : services) {
				service.destroy();
			}
			peers.clear();
			services.clear();
		}
	}

	/** A friend request from one user to another; its id. */
	public static String request(FreshUser from, FreshUser to) {
		return TestBackend.api("tagged/friend", "user_id", from.id, "access_token", from.token, "to_user_id", to.id,
				"verify_content", "加我").getString("friend_id");
	}

	public static void befriend(FreshUser user, FreshUser friend) {
		TestBackend.api("verify/friend", "user_id", friend.id, "access_token", friend.token, "friend_id", request(user, friend),
				"verify_status", "1");
	}

	/**
	 * Logs in through LoginActivity; with chat, runs the chat service it starts until that is
	 * logged in to the chat server.
	 */
	public static void loginInApp(String phone, boolean chat) throws Exception {
		TestBackend.start();
		Application app = RuntimeEnvironment.getApplication();
		SaveUserUtil.sharedpreferencesUtil = null;
		MessageTool.getInstance().destory();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.accountnumber_et)).setText(phone);
		((EditText) login.findViewById(R.id.password_et)).setText(FreshUser.PASSWORD);
		login.findViewById(R.id.login_pwd_bn).performClick();
		TestBackend.waitFor(() -> SaveUserUtil.getInstance(app).isLogin());
		shadowOf(app).clearNextStartedActivities();
		TestDevice.showOnTop(app.getPackageName());
		if (chat) {
			startChat();
		}
	}

	/** Runs the chat service the app asked to start until it is logged in to the chat server. */
	public static void startChat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		services.add(Robolectric.buildService(RemoteImService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1));
		TestBackend.waitFor(() -> XmppTool.getInstance(app).isLogin());
	}

	/** Another user as a plain chat client, collecting the messages it gets. */
	public static XMPPConnection peer(FreshUser user) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "mimi");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		peers.put(connection, connection.createPacketCollector(new PacketTypeFilter(Message.class)));
		connection.login(user.id, FDMD5Util.getMD5(FreshUser.PASSWORD), "Smack");
		return connection;
	}

	/** The next chat body the peer gets. */
	public static JSONObject next(XMPPConnection peer) throws Exception {
		Message[] got = new Message[1];
		TestBackend.waitFor(() -> (got[0] = (Message) peers.get(peer).pollResult()) != null);
		return JSONObject.parseObject(got[0].getBody());
	}

	/** The payload ("msg") of the next chat body the peer gets. */
	public static JSONObject nextMsg(XMPPConnection peer) throws Exception {
		return JSONObject.parseObject(next(peer).getString("msg"));
	}

	/** A chat body as the app builds one (MessageTool.filterJson). */
	public static String body(FreshUser from, FreshUser to, String type, String msg) {
		JSONObject body = new JSONObject();
		body.put("add_time", String.valueOf(System.currentTimeMillis()));
		body.put("from_head", "");
		body.put("from_head_suffix", "");
		body.put("from_id", from.id);
		body.put("from_name", "peer" + from.id);
		body.put("from_nickname", "");
		body.put("group_id", "");
		body.put("msg", msg);
		body.put("msg_id", "");
		body.put("to_id", to.id);
		body.put("type", type);
		return body.toJSONString();
	}

	public static void send(XMPPConnection peer, FreshUser from, FreshUser to, String type, String msg) {
		Message message = new Message(to.id + "@mimi/Smack");
		message.setBody(body(from, to, type, msg));
		peer.sendPacket(message);
	}

	/** A message to the logged-in user as the chat server hands it on (with its msg_id). */
	public static void receive(FreshUser from, FreshUser to, String msg) {
		MessageTool.getInstance().processMessage(body(from, to, "chat", msg).replace("\"msg_id\":\"\"",
				"\"msg_id\":\"m" + System.nanoTime() + "\""));
	}

	public static ChatActivity openChat(FreshUser with) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("other_id", with.id);
		intent.putExtra("other_name", "peer" + with.id);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	@Rule
	public final Connections connections = new Connections();

	@Test
	public void twoUsersChatThroughTheChatServer() throws Exception {
		FreshUser me = FreshUser.register("甲");
		FreshUser friend = FreshUser.register("乙");
		loginInApp(me.phone, true);
		XMPPConnection peer = peer(friend);

		ChatActivity chat = openChat(friend);
		((EditText) chat.findViewById(R.id.editText)).setText("你好");
		chat.findViewById(R.id.chat_send).performClick();
		JSONObject body = next(peer);
		assertEquals(me.id, body.getString("from_id"));
		assertEquals("你好", JSONObject.parseObject(body.getString("msg")).getString("text"));
		assertFalse(body.getString("msg_id").isEmpty());

		send(peer, friend, me, "chat", "{\"type\":\"text\",\"text\":\"收到\",\"just_one\":\"0\"}");
		TestBackend.waitFor(() -> MessageTool.getInstance().queryMessageLogs(friend.id, "chat").stream()
				.anyMatch(log -> log.getMsg().contains("收到")));
	}
}
