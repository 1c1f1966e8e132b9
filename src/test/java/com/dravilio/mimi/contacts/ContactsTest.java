/*
 * Exercises the contact screens with users registered on the test backend.
 * ChatServerTest.loginInApp logs one of them in, and where a message travels over chat, a second
 * XMPP connection opened with peer reads it. Each test builds activities from the intents the
 * previous screen started, so control moves screen by screen as a user's taps would. Results are
 * checked in list rows, toasts, dialogs and backend replies. The names and row helpers find rows
 * by their name_tv text, and row relies on names having laid the list out first.
 */
package com.dravilio.mimi.contacts;

import static com.dravilio.mimi.chat.ChatServerTest.befriend;
import static com.dravilio.mimi.chat.ChatServerTest.loginInApp;
import static com.dravilio.mimi.chat.ChatServerTest.nextMsg;
import static com.dravilio.mimi.chat.ChatServerTest.peer;
import static com.dravilio.mimi.chat.ChatServerTest.request;
import static com.dravilio.mimi.chat.ChatServerTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.chat.ChatActivity;
import com.dravilio.mimi.chat.ChatServerTest;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.map.InformActivity;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.personal_center.AddFriendActivity;
import com.dravilio.mimi.personal_center.EditInfoActivity;
import com.dravilio.mimi.personal_center.FreshUser;
import com.dravilio.mimi.personal_center.MipcaActivityCapture;
import com.dravilio.mimi.personal_center.MyCircleAcitivity;
import com.dravilio.mimi.util.customview.SearchEditText;
import com.t20000.lvji.R;

/**
 * Contacts (C1), adding (C2), requests (C3), someone's profile (C4) and managing a friend (C5),
 * against the backend replacement and, where a request goes over chat, the chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * As a JUnit rule, ChatServerTest's connection handling runs around every test here, including
	 * the ones that log in without chat.
	 */
	@Rule
	public final ChatServerTest.Connections connections = new ChatServerTest.Connections();

	private static List<String> names(ListView list) {
		// populateItems lays the adapter's rows out as child views; without it getChildCount can
		// be zero and the list would look empty. Rows without a name_tv view are skipped.
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.name_tv);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/**
	 * Unlike names, this does not lay the list out again, so it depends on an earlier names call
	 * (here always inside waitFor) having populated the rows.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.name_tv);
			if (text != null && name.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// A missing name fails with that name in the message, instead of with a null dereference
		// at the click.
		throw new AssertionError("no row " + name);
	}

	/** Someone's profile as a list of that type ("friend", "new_friend") opens it. */
	private static LinkManDetailActivity profile(String type, String userId) {
		// type_key and user_id_key are the same extras the tests below find on the profile intents
		// the app starts itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkManDetailActivity.class);
		intent.putExtra("type_key", type);
		intent.putExtra("user_id_key", userId);
		return Robolectric.buildActivity(LinkManDetailActivity.class, intent).setup().get();
	}

	private static String startedClass(Activity activity) {
		// Consumes the next started intent, so a second call after a single click finds no intent.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void contactsFilterByPinyinAndOpenFriendsNewFriendsAndAdd() throws Exception {
		FreshUser me = FreshUser.register("我");
		FreshUser zhang = FreshUser.register("张三丰");
		// Two friends with Chinese names let the search be checked both by characters and by
		// pinyin, where "li" must match 李四.
		befriend(me, zhang);
		befriend(FreshUser.register("李四"), me);
		loginInApp(me.phone, false);
		ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		ListView list = contacts.findViewById(R.id.contacts_lv);
		// 李四 is expected before 张三丰 although 张三丰 was befriended first, so the list is not in order
		// of befriending.
		TestBackend.waitFor(() -> names(list).equals(Arrays.asList("李四", "张三丰")));

		EditText search = ((SearchEditText) contacts.findViewById(R.id.collection_search_et)).getEditText();
		search.setText("张三");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestBackend.waitFor(() -> names(list).equals(Arrays.asList("张三丰")));
		search.setText("li");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestBackend.waitFor(() -> names(list).equals(Arrays.asList("李四")));
		// Clearing the text, with no search action, must bring both names back.
		search.setText("");
		TestBackend.waitFor(() -> names(list).size() == 2);

		row(list, "张三丰").performClick();
		Intent friend = shadowOf(contacts).getNextStartedActivity();
		assertEquals(zhang.id, friend.getStringExtra("user_id_key"));
		assertEquals("friend", friend.getStringExtra("type_key"));
		// This row leads to the request list, NewTripFriendsListActivity.
		contacts.findViewById(R.id.contacts_item_rl).performClick();
		assertEquals(NewTripFriendsListActivity.class.getName(), startedClass(contacts));
		contacts.findViewById(R.id.detail_right1_iv).performClick();
		assertEquals(AddFriendActivity.class.getName(), startedClass(contacts));
	}

	@Test
	public void aUserFoundByPhoneGetsARequestOverChat() throws Exception {
		FreshUser me = FreshUser.register("我");
		FreshUser other = FreshUser.register("老王");
		// The tests that read chat traffic pass true here; the others pass false.
		loginInApp(me.phone, true);
		XMPPConnection peer = peer(other);
		AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		((EditText) add.findViewById(R.id.add_account)).setText("13000000000");
		add.findViewById(R.id.search_ioc).performClick();
		TestBackend.waitFor(() -> "驴友号不存在".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) add.findViewById(R.id.add_account)).setText(other.phone);
		add.findViewById(R.id.search_ioc).performClick();
		// The found user's profile is started only after the backend lookup, so the test waits for
		// the intent.
		TestBackend.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);

		LinkManDetailActivity detail = Robolectric
				.buildActivity(LinkManDetailActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
		assertEquals("老王", ((TextView) detail.findViewById(R.id.name_tv)).getText().toString());
		detail.findViewById(R.id.send_message_rl).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content_et)).setText("我是小明");
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		// nextMsg reads the request from the other user's connection, so the check covers delivery
		// as well as sending.
		JSONObject request = nextMsg(peer);
		assertEquals("fri_req", request.getString("type"));
		assertEquals("我是小明", request.getString("msg"));
		assertEquals("1", request.getString("fri_req_status"));
		assertEquals("已发送申请", ShadowToast.getTextOfLatestToast());
		// the one asked sees the request on the card
		assertEquals(request.getString("fri_req_id"),
				TestBackend.api("my/trip_friends/" + me.id, "user_id", other.id, "access_token", other.token).getString("verify_id"));
	}

	/**
	 * Native graphics let the QR image be drawn to a real bitmap and read back by the capture
	 * screen.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scanningSomeonesQrCardOpensTheirProfile() throws Exception {
		FreshUser me = FreshUser.register("我");
		FreshUser other = FreshUser.register("老王");
		// The card's content is the MD prefix followed by the other user's id, and the capture
		// screen must turn it into that user's profile.
		File png = TestDevice.qrCode("MD" + other.id);
		loginInApp(me.phone, false);
		AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		add.findViewById(R.id.QRcode_rl).performClick();
		MipcaActivityCapture capture = Robolectric
				.buildActivity(MipcaActivityCapture.class, shadowOf(add).getNextStartedActivity()).setup().get();
		// The test uses the gallery pick that the capture screen requests for a result instead of
		// the camera, and answers it with the PNG's file URI.
		Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent profile = shadowOf(capture).getNextStartedActivity();
		assertEquals(LinkManDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(other.id, profile.getStringExtra("user_id_key"));
	}

	@Test
	public void phoneContactsWhoAreUsersOpenAProfileAndTheOthersGetAnInvitation() throws Exception {
		FreshUser me = FreshUser.register("我");
		FreshUser other = FreshUser.register("老王");
		loginInApp(me.phone, false);
		TestDevice.installContent();
		// One phone-book number belongs to a registered user and the other to no one.
		TestDevice.phoneBook.add(new Object[] { "王同学", other.phone, 0, 1 });
		TestDevice.phoneBook.add(new Object[] { "路人", "13012345678", 0, 2 });
		AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		add.findViewById(R.id.invite_rl).performClick();
		assertEquals(ShareActivity.class.getName(), startedClass(add));
		add.findViewById(R.id.contacts_rl).performClick();
		AddFromContactsListActivity contacts = Robolectric
				.buildActivity(AddFromContactsListActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
		ListView list = contacts.findViewById(R.id.contacts_lv);
		// the user under their own name
		TestBackend.waitFor(() -> names(list).equals(Arrays.asList("老王", "路人")));

		// A matched contact leads to that user's profile, while an unmatched one goes to
		// ShareActivity for an invitation.
		row(list, "老王").performClick();
		Intent profile = shadowOf(contacts).getNextStartedActivity();
		assertEquals(other.id, profile.getStringExtra("user_id_key"));
		row(list, "路人").performClick();
		assertEquals(ShareActivity.class.getName(), startedClass(contacts));
	}

	@Test
	public void aRequestIsAnsweredAndAccepted() throws Exception {
		FreshUser me = FreshUser.register("我");
		FreshUser other = FreshUser.register("老王");
		loginInApp(me.phone, true);
		XMPPConnection peer = peer(other);
		// request creates the request on the backend, and its id is carried in the chat message
		// below as fri_req_id.
		String id = request(other, me);
		send(peer, other, me, "fri_req", "{\"type\":\"fri_req\",\"msg\":\"加我\",\"fri_req_status\":\"1\",\"fri_req_id\":\"" + id + "\"}");
		// The app must have stored the incoming fri_req message before the request list is opened,
		// or the list would load empty.
		TestBackend.waitFor(() -> MessageTool.getInstance().queryChatLists("fri_req").size() == 1);
		NewTripFriendsListActivity requests = Robolectric.buildActivity(NewTripFriendsListActivity.class).setup().get();
		ListView list = requests.findViewById(R.id.listView);
		TestBackend.waitFor(() -> names(list).size() == 1);
		Button accept = list.getChildAt(0).findViewById(R.id.accept_btn);
		assertEquals("接受", accept.getText().toString());

		// Clicking the row itself, not its button, opens the requester's profile.
		list.performItemClick(list.getChildAt(0), 0, 0);
		LinkManDetailActivity detail = Robolectric
				.buildActivity(LinkManDetailActivity.class, shadowOf(requests).getNextStartedActivity()).setup().get();
		// The profile shows the verify label only after it has loaded the pending request.
		TestBackend.waitFor(() -> "通过验证".equals(((TextView) detail.findViewById(R.id.send_message_tv)).getText().toString()));
		detail.findViewById(R.id.reply_bt).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content_et)).setText("你是谁");
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		JSONObject reply = nextMsg(peer);
		assertEquals("reply", reply.getString("type"));
		assertEquals(id, reply.getString("fri_req_id"));

		// The accept button found in the request list earlier is clicked only now, after the
		// reply, so replying and accepting are both checked on one request.
		accept.performClick();
		JSONObject accepted = nextMsg(peer);
		assertEquals("accept", accepted.getString("type"));
		assertEquals("2", accepted.getString("fri_req_status"));
		// After accepting, the requester is the first entry in the backend's friend list of the
		// user who accepted.
		assertEquals(other.id, TestBackend.api("my/friends", "user_id", me.id, "access_token", me.token).getJSONArray("content")
				.getJSONObject(0).getString("user_id"));
	}

	@Test
	public void aBlockedRequesterCannotAskAgain() throws Exception {
		FreshUser me = FreshUser.register("我");
		FreshUser other = FreshUser.register("老王");
		// Only a request exists, not a friendship, so the profile is opened as new_friend, which
		// shows the report and block buttons.
		request(other, me);
		loginInApp(me.phone, false);
		LinkManDetailActivity detail = profile("new_friend", other.id);
		TestBackend.waitFor(() -> detail.findViewById(R.id.inform_and_blacklist_ll).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.add_blacklist_btn).performClick();
		// Blocking closes the profile, so the test waits for it to finish before checking the
		// toast.
		TestBackend.waitFor(detail::isFinishing);
		assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());
		// After the block, the backend refuses a new friend request from the blocked user with ret
		// "error".
		assertEquals("error", TestBackend.api("tagged/friend", "user_id", other.id, "access_token", other.token, "to_user_id", me.id,
				"verify_content", "").getString("ret"));
	}

	@Test
	public void someonesProfileShowsPhotosAndTracksAndOpensAChat() throws Exception {
		loginInApp(FreshUser.register("我").phone, false);
		// 小红 of the seed, with a photo for everyone and a track
		LinkManDetailActivity detail = profile("friend", "2");
		TestBackend.waitFor(() -> "小红".equals(((TextView) detail.findViewById(R.id.name_tv)).getText().toString()));
		// The seeded user is not a friend of the freshly registered one, so the main button offers
		// to add them.
		assertEquals("加为旅友", ((TextView) detail.findViewById(R.id.send_message_tv)).getText().toString());

		detail.findViewById(R.id.personal_photo_rl).performClick();
		Intent photos = shadowOf(detail).getNextStartedActivity();
		assertEquals(MyCircleAcitivity.class.getName(), photos.getComponent().getClassName());
		// Photos and tracks open the same circle screen, told apart by page_key "0" and "1".
		assertEquals("0", photos.getStringExtra("page_key"));
		detail.findViewById(R.id.track_rl).performClick();
		assertEquals("1", shadowOf(detail).getNextStartedActivity().getStringExtra("page_key"));
		detail.findViewById(R.id.send_message_rl1).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("other_id"));
	}

	@Test
	public void aFriendIsRemarkedBlockedReportedAndDeleted() throws Exception {
		FreshUser me = FreshUser.register("我");
		FreshUser friend = FreshUser.register("老王");
		befriend(me, friend);
		loginInApp(me.phone, false);
		LinkManDetailActivity detail = profile("friend", friend.id);
		// The settings icon becomes visible only after the profile has loaded as a friend's.
		TestBackend.waitFor(() -> detail.findViewById(R.id.detail_right1_iv).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.detail_right1_iv).performClick();
		// Settings is started for a result, and that result later makes the profile refresh.
		Intent settingsIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		LinkManDetailSettingActivity settings = Robolectric.buildActivity(LinkManDetailSettingActivity.class, settingsIntent)
				.setup().get();

		settings.findViewById(R.id.remark_massage_rl).performClick();
		Intent editIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
		EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, editIntent).setup().get();
		((EditText) edit.findViewById(R.id.nicknameEt)).setText("王哥");
		edit.findViewById(R.id.detail_right1_tv).performClick();
		// Robolectric does not pass results between activities built separately, so the edit
		// screen's result intent is handed to the settings screen by hand.
		shadowOf(settings).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		TestBackend.waitFor(() -> "王哥".equals(((TextView) settings.findViewById(R.id.remark_name_tv)).getText().toString()));

		settings.findViewById(R.id.forbid_my_circle_rl).performClick();
		settings.findViewById(R.id.filter_someone_circle_rl).performClick();
		settings.findViewById(R.id.add_blacklist_rl).performClick();
		// The three rows each put the friend on a different list, circle, circle_he and book, one
		// entry each.
		TestBackend.waitFor(() -> {
			JSONObject lists = TestBackend.api("blacklist", "user_id", me.id, "access_token", me.token);
			return lists.getJSONArray("circle").size() == 1 && lists.getJSONArray("circle_he").size() == 1
					&& lists.getJSONArray("book").size() == 1;
		});
		settings.findViewById(R.id.inform_btn_rl).performClick();
		Intent report = shadowOf(settings).getNextStartedActivity();
		assertEquals(InformActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(friend.id, report.getStringExtra(InformActivity.REPORT_ID));

		settings.findViewById(R.id.delete_friend_rl).performClick();
		TestBackend.waitFor(settings::isFinishing);
		assertTrue(TestBackend.api("my/friends", "user_id", me.id, "access_token", me.token).getJSONArray("content").isEmpty());
		// Handing the settings result back to the profile makes it reload, after which the deleted
		// friend is offered for adding again.
		shadowOf(detail).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		TestBackend.waitFor(() -> "加为旅友".equals(((TextView) detail.findViewById(R.id.send_message_tv)).getText().toString()));
	}
}
