/*
 * Drives the chat screens end to end through the helpers in ChatServerTest. Each test registers
 * two fresh users on the test backend and logs the first in through the login screen, with or
 * without starting the chat service. Messages then come either from a plain Smack peer over the
 * chat server, or straight into MessageTool through receive. The test clicks views and waits on
 * the stored message log, notifications, dialogs, toasts or badge counts. The shared rule
 * disconnects the peers and destroys the chat services after each test.
 */
package com.dravilio.mimi.chat;

import static com.dravilio.mimi.chat.ChatServerTest.befriend;
import static com.dravilio.mimi.chat.ChatServerTest.loginInApp;
import static com.dravilio.mimi.chat.ChatServerTest.nextMsg;
import static com.dravilio.mimi.chat.ChatServerTest.openChat;
import static com.dravilio.mimi.chat.ChatServerTest.peer;
import static com.dravilio.mimi.chat.ChatServerTest.receive;
import static com.dravilio.mimi.chat.ChatServerTest.send;
import static com.dravilio.mimi.chat.ChatServerTest.startChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.chat.util.AudioPlayer;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.RemindUtil;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.chat.util.XmppTool;
import com.dravilio.mimi.config.ChatConfigActivity;
import com.dravilio.mimi.config.RemindConfigActivity;
import com.dravilio.mimi.config.UserConfigActivity;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.contacts.SelectionContactsListActivity;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.dialog.ShowBigPicDialog;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.map.InformActivity;
import com.dravilio.mimi.map.MyLocationActivity;
import com.dravilio.mimi.map.MyPostion;
import com.dravilio.mimi.personal_center.FreshUser;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

/**
 * One-to-one chat (C6), receiving (C7), the chat's settings (C8), acting on a message (C9) and the
 * chat and reminder settings (C10).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Picture payload whose file, thumbnail and original all name the same stub image; the
	 * incoming-picture test compares the fetched file against stubs/files/photo_2.png by size.
	 */
	private static final String PIC = "{\"type\":\"pic\",\"file_name\":\"photo_2.png\",\"file_suffix\":\"png\",\"thumbnail\":\"photo_2.png\","
			+ "\"thumbnail_suffix\":\"png\",\"original\":\"photo_2.png\",\"original_suffix\":\"png\",\"just_one\":\"0\"}";

	/**
	 * After each test this rule disconnects every peer and destroys every chat service, then
	 * empties the static collections in ChatServerTest; without it the next test would find the
	 * previous test's connections still open.
	 */
	@Rule
	public final ChatServerTest.Connections connections = new ChatServerTest.Connections();

	/**
	 * Advances the paused main looper's clock by the given time, which runs every task posted or
	 * delayed into that window, such as panel animations or scroll handling.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The text is pasted into the JSON unescaped, so it must not hold quotes or backslashes.
	 */
	private static String text(String text) {
		return "{\"type\":\"text\",\"text\":\"" + text + "\",\"just_one\":\"0\"}";
	}

	/** The chat's row of a message of that record type, as the list lays it out. */
	private static View row(ChatActivity chat, String recordType) {
		// Rows exist only after the shadow list lays its items out, so the children are populated
		// before they are scanned.
		ListView list = chat.findViewById(R.id.chat_listview);
		shadowOf(list).populateItems();
		// Scanning from the last child down returns the newest row of that type when several are
		// shown.
		for (int i = list.getChildCount() - 1; i >= 0; i--) {
			ChatAdapter.ItemModel model = (ChatAdapter.ItemModel) list.getChildAt(i).getTag();
			if (recordType.equals(model.log.getRecord_type())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no " + recordType + " row");
	}

	/**
	 * Message log of the one-to-one chat with that user, as MessageTool stores it.
	 */
	private static List<MessageLog> logs(FreshUser with) {
		return MessageTool.getInstance().queryMessageLogs(with.id, "chat");
	}

	@Test
	public void everyKindOfMessageGoesOut() throws Exception {
		FreshUser me = FreshUser.register("甲");
		FreshUser friend = FreshUser.register("乙");
		befriend(me, friend);
		loginInApp(me.phone, true);
		XMPPConnection peer = peer(friend);
		ChatActivity chat = openChat(friend);
		// The chat's params come in asynchronously; until they are set the send actions are not
		// exercised.
		TestBackend.waitFor(() -> chat.params != null);

		chat.findViewById(R.id.chat_expression).performClick();
		idle(300);
		// The first page of the expression pager is a grid of small faces; picking one only fills
		// the input, so the send button is still needed.
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.expression_vp)).getChildAt(0);
		shadowOf(faces).populateItems();
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		chat.findViewById(R.id.chat_send).performClick();
		assertEquals("[微笑]", nextMsg(peer).getString("text"));
		((RadioButton) chat.findViewById(R.id.expression_lu)).setChecked(true);
		idle(100);
		GridView bigFaces = chat.findViewById(R.id.gridView);
		shadowOf(bigFaces).populateItems();
		bigFaces.performItemClick(bigFaces.getChildAt(1), 1, 1);
		assertEquals("face", nextMsg(peer).getString("type"));

		chat.findViewById(R.id.chat_add).performClick();
		idle(300);
		chat.findViewById(R.id.linkman_layout).performClick();
		// The contact picker is started for a result; it is built from that same intent, a row is
		// picked, and its result intent is handed back to the chat as if the picker had returned.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		SelectionContactsListActivity contacts = Robolectric.buildActivity(SelectionContactsListActivity.class, pick).setup().get();
		ListView list = contacts.findViewById(R.id.contacts_lv);
		TestBackend.waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		list.getChildAt(1).performClick();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
		assertEquals(friend.id, nextMsg(peer).getString("user_id"));

		chat.findViewById(R.id.Location_layout).performClick();
		Intent where = shadowOf(chat).getNextStartedActivityForResult().intent;
		// The location screen's right title button confirms the position and sets the result the
		// chat receives.
		MyLocationActivity location = Robolectric.buildActivity(MyLocationActivity.class, where).setup().get();
		location.findViewById(R.id.detail_right1_tv).performClick();
		shadowOf(chat).receiveResult(where, Activity.RESULT_OK, shadowOf(location).getResultIntent());
		JSONObject position = nextMsg(peer);
		assertEquals("position", position.getString("type"));
		assertFalse(position.getString("lat").isEmpty());

		TestDevice.installContent();
		chat.findViewById(R.id.camera_layout).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		TestDevice.takePhoto(camera);
		// The camera result carries no data, so the chat must find the photo through what it put
		// in the camera intent.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		JSONObject pic = nextMsg(peer);
		assertEquals("pic", pic.getString("type"));
		assertFalse(pic.getString("thumbnail").isEmpty());

		// the microphone records while the icon is held
		chat.findViewById(R.id.chat_voice).performClick();
		idle(300);
		// The icon's bounds are relative to the voice panel, so its centre in those coordinates is
		// where the touches are dispatched.
		View icon = chat.voiceView.findViewById(R.id.sound_img);
		float x = icon.getLeft() + icon.getWidth() / 2f;
		float y = icon.getTop() + icon.getHeight() / 2f;
		chat.voiceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for 2.5 seconds is reported as "3" seconds in the sent payload.
		idle(2500);
		// The recorder writes no real file here, so a short AMR header is written to the recording
		// path before release, giving the send an existing file with content.
		Files.write(Paths.get(chat.recording.getAudioPath()), "#!AMR\n".getBytes());
		chat.voiceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		JSONObject voice = nextMsg(peer);
		assertEquals("voice", voice.getString("type"));
		assertEquals("3", voice.getString("seconds"));
	}

	@Test
	public void olderMessagesPageInAndAFailedMessageIsResent() throws Exception {
		FreshUser me = FreshUser.register("甲");
		FreshUser friend = FreshUser.register("乙");
		loginInApp(me.phone, false);
		// Thirty-five messages are stored before the chat opens, so the first page of 30 leaves
		// five older ones to load.
		for (int i = 0; i < 35; i++) {
			receive(friend, me, text("第" + i + "条"));
		}
		ChatActivity chat = openChat(friend);
		ListView list = chat.findViewById(R.id.chat_listview);
		assertEquals(30, list.getAdapter().getCount());
		list.setSelection(0);
		idle(100);
		// Scrolling to the top and going idle loads the older page.
		chat.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// the time row and the 35 messages, told to the list at once
		assertEquals(36, list.getCount());
		// After another idle and layout the count is still 36, so the older page was not added
		// twice.
		idle(100);
		shadowOf(list).populateItems();
		assertEquals(36, list.getCount());

		// not logged in to the chat server yet: the message fails
		((EditText) chat.findViewById(R.id.editText)).setText("重发");
		chat.findViewById(R.id.chat_send).performClick();
		// The chat service was not started, so the send can only fail and mark its row.
		TestBackend.waitFor(() -> row(chat, "text").findViewById(R.id.send_fail).getVisibility() == View.VISIBLE);
		startChat();
		XMPPConnection peer = peer(friend);
		// Once the service is logged in and a peer listens, tapping the failure mark sends the
		// same text again.
		row(chat, "text").findViewById(R.id.send_fail).performClick();
		assertEquals("重发", nextMsg(peer).getString("text"));
	}

	@Test
	public void anIncomingPictureIsFetchedAcknowledgedNotifiedAndCounted() throws Exception {
		FreshUser me = FreshUser.register("甲");
		FreshUser friend = FreshUser.register("乙");
		loginInApp(me.phone, true);
		XMPPConnection peer = peer(friend);
		List<JSONObject> receipts = new CopyOnWriteArrayList<JSONObject>();
		// Records the bodies of every packet the app's chat connection sends to that address, so
		// the test can see the receipt for the incoming picture.
		XmppTool.getInstance(RuntimeEnvironment.getApplication()).getCon().addPacketSendingListener(
				packet -> receipts.add(JSONObject.parseObject(((Message) packet).getBody())), packet -> "6@mimi/Smack".equals(packet.getTo()));
		// Badge counts are reset here so the expected count of 1 covers only this picture.
		TipUtil.getInstance().reset();
		TestDevice.showOnTop("com.android.launcher");

		send(peer, friend, me, "chat", PIC);
		// A local_path in the stored message means the picture was fetched to the device.
		TestBackend.waitFor(() -> logs(friend).stream().anyMatch(log -> log.getMsg().contains("local_path")));
		MessageLog log = logs(friend).stream().filter(l -> "pic".equals(l.getRecord_type())).findFirst().get();
		String localPath = JSONObject.parseObject(log.getMsg()).getString("local_path");
		assertEquals(new File("stubs/files/photo_2.png").length(), new File(localPath).length());
		TestBackend.waitFor(() -> !receipts.isEmpty());
		// The first packet back is a callback receipt carrying the msg_id the picture was stored
		// with.
		assertEquals("callback", receipts.get(0).getString("type"));
		assertEquals(log.getMsg_id(), receipts.get(0).getString("msg_id"));

		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// The notification opens the home screen flagged as coming from a notification.
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("isNotification", false));
		assertEquals(1, TipUtil.getInstance().getNewCount());
	}

	@Test
	public void theChatsSettingsPinMuteClearReportAndShowTheProfile() throws Exception {
		FreshUser me = FreshUser.register("甲");
		FreshUser friend = FreshUser.register("乙");
		loginInApp(me.phone, false);
		receive(friend, me, text("你好"));
		ChatActivity chat = openChat(friend);
		chat.findViewById(R.id.detail_right1_iv).performClick();
		// The chat's settings screen is built from the intent the right title icon started.
		ChatInfoActivity info = Robolectric.buildActivity(ChatInfoActivity.class, shadowOf(chat).getNextStartedActivity())
				.setup().get();

		info.findViewById(R.id.chat_crown).performClick();
		// Pinning, muting and clearing are each awaited in the database, since they complete
		// asynchronously.
		TestBackend.waitFor(() -> MessageTool.getInstance().queryChatList(friend.id, "chat").getChat_Top() > 0);
		info.findViewById(R.id.info_hint_box).performClick();
		TestBackend.waitFor(() -> "0".equals(MessageTool.getInstance().getChatSetList(friend.id, "").getIs_have_voice()));
		info.findViewById(R.id.clean_chat).performClick();
		TestBackend.waitFor(() -> logs(friend).isEmpty());
		info.findViewById(R.id.inform).performClick();
		assertEquals(friend.id, shadowOf(info).getNextStartedActivity().getStringExtra(InformActivity.REPORT_ID));
		info.findViewById(R.id.user_info).performClick();
		Intent profile = shadowOf(info).getNextStartedActivity();
		assertEquals(LinkManDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(friend.id, profile.getStringExtra("user_id_key"));
	}

	@Test
	public void messagesPlayShowOpenAndAreFavouredOrDeleted() throws Exception {
		FreshUser me = FreshUser.register("甲");
		FreshUser friend = FreshUser.register("乙");
		loginInApp(me.phone, false);
		receive(friend, me, text("删掉我"));
		receive(friend, me, PIC);
		receive(friend, me, "{\"type\":\"voice\",\"file_name\":\"voice_11.wav\",\"file_suffix\":\"wav\",\"seconds\":\"3\",\"just_one\":\"0\"}");
		receive(friend, me, "{\"type\":\"position\",\"address\":\"景山前街4号\",\"cTyis\":\"故宫博物院\",\"lat\":\"39.918\",\"lon\":\"116.397\"}");
		receive(friend, me, "{\"type\":\"user\",\"user_id\":\"2\",\"user_name\":\"小红\",\"head\":\"\",\"head_suffix\":\"\",\"friend_code\":\"lvji002\"}");
		// Two of the five messages, the picture and the voice, name a file to fetch; the chat is
		// opened only once both carry a local_path.
		TestBackend.waitFor(() -> logs(friend).stream().filter(log -> log.getMsg().contains("local_path")).count() == 2);
		TestDevice.soundsLast(3000);
		ChatActivity chat = openChat(friend);

		row(chat, "voice").findViewById(R.id.content_rl).performClick();
		assertTrue(AudioPlayer.getInstance().isPlaying());
		// Playing a voice message marks it as heard in the log.
		TestBackend.waitFor(() -> logs(friend).stream().anyMatch(log -> "voice".equals(log.getRecord_type())
				&& "1".equals(log.getIs_voice_read())));
		row(chat, "pic").findViewById(R.id.msg_img).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShowBigPicDialog);
		// A long press opens the message's menu; favouring is confirmed by toast, deleting by the
		// log no longer holding the row's type.
		row(chat, "pic").findViewById(R.id.msg_img).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fav_tv).performClick();
		TestBackend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		row(chat, "text").findViewById(R.id.msg_layout).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_tv).performClick();
		TestBackend.waitFor(() -> logs(friend).stream().noneMatch(log -> "text".equals(log.getRecord_type())));

		// A position row opens the map screen with the payload's coordinates; a user card opens
		// that user's profile.
		row(chat, "position").findViewById(R.id.content_rl).performClick();
		Intent map = shadowOf(chat).getNextStartedActivity();
		assertEquals(MyPostion.class.getName(), map.getComponent().getClassName());
		assertEquals("39.918", map.getStringExtra(MyPostion.LAT_KEY));
		row(chat, "user").findViewById(R.id.content_rl).performClick();
		assertEquals("2", shadowOf(chat).getNextStartedActivity().getStringExtra("user_id_key"));
	}

	@Test
	public void aSystemMessageIsDeletedFromItsLongPressMenu() throws Exception {
		FreshUser me = FreshUser.register("甲");
		FreshUser friend = FreshUser.register("乙");
		loginInApp(me.phone, false);
		receive(friend, me, "{\"type\":\"system_push\",\"title\":\"通知\",\"content\":\"系统消息\"}");
		ChatActivity chat = openChat(friend);

		row(chat, "system_push").findViewById(R.id.msg_layout).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_tv).performClick();
		TestBackend.waitFor(() -> logs(friend).stream().noneMatch(log -> "system_push".equals(log.getRecord_type())));
	}

	@Test
	public void aMessageInTheOpenChatIsNotCountedAsUnread() throws Exception {
		FreshUser me = FreshUser.register("甲");
		FreshUser friend = FreshUser.register("乙");
		loginInApp(me.phone, false);
		// The chat is already open before the message arrives, and the badges are reset after
		// opening so only the new message could count.
		openChat(friend);
		TipUtil.getInstance().reset();

		receive(friend, me, text("在吗"));
		// The message arrives already marked read and leaves the unread count at zero.
		assertTrue(logs(friend).stream().anyMatch(log -> "1".equals(log.getIs_read())));
		assertEquals(0, TipUtil.getInstance().getNewCount());
	}

	@Test
	public void onAFirstChatAPanelOpensAtOnceAndAnEmptySendSendsNothing() throws Exception {
		FreshUser me = FreshUser.register("甲");
		FreshUser friend = FreshUser.register("乙");
		loginInApp(me.phone, false);
		ChatActivity chat = openChat(friend);
		chat.findViewById(R.id.chat_add).performClick();
		idle(300);
		// On a first chat the add panel opens with a height above zero within 300 ms.
		assertTrue(chat.findViewById(R.id.add_layout).getLayoutParams().height > 0);

		chat.findViewById(R.id.chat_send).performClick();
		// the list scrolled with its last row in view: nothing was sent, so nothing goes out
		ListView list = chat.findViewById(R.id.chat_listview);
		shadowOf(list).populateItems();
		// A scroll with the last row in view is reported to the chat; after the empty send the log
		// must still hold no message.
		chat.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
		assertTrue(logs(friend).isEmpty());
	}

	@Test
	public void theSettingsOfAChatWithNoMessagesYetShowTheProfile() throws Exception {
		FreshUser me = FreshUser.register("甲");
		FreshUser friend = FreshUser.register("乙");
		loginInApp(me.phone, false);
		ChatActivity chat = openChat(friend);
		chat.findViewById(R.id.detail_right1_iv).performClick();
		ChatInfoActivity info = Robolectric.buildActivity(ChatInfoActivity.class, shadowOf(chat).getNextStartedActivity())
				.setup().get();
		// With no messages yet the settings show the name passed in the chat's intent.
		assertEquals("peer" + friend.id, ((TextView) info.findViewById(R.id.user_name)).getText().toString());
		info.findViewById(R.id.user_info).performClick();
		assertEquals(friend.id, shadowOf(info).getNextStartedActivity().getStringExtra("user_id_key"));
	}

	@Test
	public void remindersSwitchOffNotificationsAndAllChatsAreCleared() throws Exception {
		FreshUser me = FreshUser.register("甲");
		FreshUser friend = FreshUser.register("乙");
		loginInApp(me.phone, false);
		FDSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "lvji", "is_first", "1");
		Robolectric.buildActivity(HomeActivity.class).setup();
		RemindUtil.getInstance(RuntimeEnvironment.getApplication()).on();
		UserConfigActivity config = Robolectric.buildActivity(UserConfigActivity.class).setup().get();
		config.findViewById(R.id.remind_config_rl).performClick();
		RemindConfigActivity remind = Robolectric.buildActivity(RemindConfigActivity.class,
				shadowOf(config).getNextStartedActivity()).setup().get();
		// Switching new-message reminders off disables the sound switch, and a message then
		// received with the app off top posts no notification.
		remind.findViewById(R.id.new_message_remind_rl).performClick();
		assertFalse(remind.findViewById(R.id.sound_sb).isEnabled());
		TestDevice.showOnTop("com.android.launcher");
		receive(friend, me, text("静音"));
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		// A second click turns the reminders on again.
		remind.findViewById(R.id.new_message_remind_rl).performClick();
		assertTrue(RemindUtil.getInstance(remind).isOn);

		config.findViewById(R.id.chat_config_rl).performClick();
		ChatConfigActivity chats = Robolectric.buildActivity(ChatConfigActivity.class,
				shadowOf(config).getNextStartedActivity()).setup().get();
		// The earphone mode switch is turned on and checked, then turned off again before the
		// records are cleared.
		chats.findViewById(R.id.earphone_mode_sb).performClick();
		assertTrue(SaveUserUtil.getInstance(chats).isReceiverType());
		chats.findViewById(R.id.earphone_mode_sb).performClick();
		chats.findViewById(R.id.clear_record_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// Clearing removes both the chat's messages and every entry in the chat list.
		TestBackend.waitFor(() -> logs(friend).isEmpty() && MessageTool.getInstance().queryChatLists("chat").isEmpty());
	}
}
