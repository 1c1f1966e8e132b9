/*
 * Checks the Accost tab: incoming chats and their long-press delete, the coupons of the area the
 * user is in, opening a chat and the contacts, and the slide on the tab's popup that marks all
 * chats read. Each test logs in as user 1 through openAsUser1(), feeds messages in through
 * receiveText() the way the chat server would, and waits on the lists to fill. setUp fakes the
 * location and tearDown clears it and restores the seeded location for user 1, so later tests see
 * the usual state.
 */
package com.dravilio.mimi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.chat.ChatActivity;
import com.dravilio.mimi.chat.LongClickDailog;
import com.dravilio.mimi.chat.util.IM;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.contacts.ContactsListActivity;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.db.model.chat.ChatList;
import com.dravilio.mimi.map.WebViewActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

/**
 * The Accost tab (StrikeFragment): chats that came in, their long-press actions, the coupons of the
 * area the user is in, contacts; and the slide on the tab's popup that marks everything read.
 */
@RunWith(RobolectricTestRunner.class)
public class StrikeFragmentTest {

	@Before
	public void setUp() throws Exception {
		// The backend must be running before login, coupon and location requests are made.
		TestBackend.start();
		SaveUserUtil.sharedpreferencesUtil = null;
		// inside 故宫博物院, whose coupons the tab shows
		System.setProperty("baidu.location", "39.9240,116.3910");
		// Resets the unread tip state that TipUtil keeps across tests, so the count checked in the
		// slide test starts from this test's messages only.
		TipUtil.getInstance().reset();
	}

	/** Puts user 1, whom the map moved, back where the seed has him. */
	@After
	public void tearDown() throws Exception {
		// Clears the fake location so tests run after this one do not inherit it.
		System.clearProperty("baidu.location");
		TestBackend.get("my/location?user_id=1&access_token=token-1&lat=39.9130&lon=116.3990");
	}

	@Test
	public void chatsCouponsAndContacts() throws Exception {
		// openAsUser1 connects the chat account and clears stored chats before the screen is
		// built, so the list starts empty.
		HomeActivity home = openAsUser1();
		home.findViewById(R.id.accost_rl).performClick();
		ListView chats = (ListView) home.findViewById(R.id.swipeDismissListView);
		ListView coupons = (ListView) home.findViewById(R.id.myListView);
		receiveText("2", "小红", "你好");
		// Chats and coupons load separately, so the test waits until both hold their counts: one
		// chat from 小红 and the two coupons of the area.
		TestBackend.waitFor(() -> chats.getAdapter().getCount() == 1 && coupons.getAdapter().getCount() == 2);

		coupons.performItemClick(null, 0, 0);
		assertEquals(WebViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Calls the long-press listener directly with position 0; returning true shows it handled
		// the press, and the dialog it opened is the latest one.
		assertTrue(chats.getOnItemLongClickListener().onItemLongClick(chats, null, 0, 0));
		LongClickDailog actions = (LongClickDailog) ShadowDialog.getLatestDialog();
		actions.findViewById(R.id.delete_tx).performClick();
		// The delete finishes after the click returns, so the test waits until the list is empty.
		TestBackend.waitFor(() -> chats.getAdapter().getCount() == 0);

		// A message from a second sender, 5, gives one new row, and clicking that row must start
		// ChatActivity with other_id "5".
		receiveText("5", "老张", "在吗");
		TestBackend.waitFor(() -> chats.getAdapter().getCount() == 1);
		chats.performItemClick(null, 0, 0);
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("5", chat.getStringExtra("other_id"));

		// The right button in the Accost fragment's title bar opens the contacts list.
		home.strikeFragment.getView().findViewById(R.id.detail_right_tv).performClick();
		assertEquals(ContactsListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void slideOnTheTabPopupMarksAllRead() throws Exception {
		HomeActivity home = openAsUser1();
		home.findViewById(R.id.accost_rl).performClick();
		ListView chats = (ListView) home.findViewById(R.id.swipeDismissListView);
		receiveText("2", "小红", "未读");
		// Waits for both the chat row and the unread count to appear, so the slide afterwards has
		// something to mark read.
		TestBackend.waitFor(() -> chats.getAdapter().getCount() == 1 && TipUtil.getInstance().getNewCount() > 0);

		home.findViewById(R.id.accost_rl).performLongClick();
		// Idling lets the long press finish showing its popup before the latest popup is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View slider = popup.getContentView().findViewById(R.id.enforcelayout);
		View knob = slider.findViewById(R.id.enforce_delete_bnt);
		long t = SystemClock.uptimeMillis();
		float y = knob.getTop() + knob.getHeight() / 2f;
		// The drag starts 5 px inside the knob's left edge, level with its centre, and ends at the
		// slider's full width, so the knob crosses the whole track.
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, knob.getLeft() + 5, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
		// The read mark is stored as the string "0" on the first chat row, and the tip count must
		// reach 0 as well.
		TestBackend.waitFor(() -> MessageTool.getInstance().queryChatListsForAccostList().get(0).getNo_read_num().equals("0"));
		assertEquals(0, TipUtil.getInstance().getNewCount());
	}

	private static HomeActivity openAsUser1() throws Exception {
		TestBackend.loginAs("1");
		// the chat account of the user logged in, as the app's start connects it
		MessageTool.getInstance().destory();
		IM.connect(RuntimeEnvironment.getApplication());
		// Removes every stored ChatList row, so chats saved by earlier tests do not change the
		// counts waited on.
		DbUtil.getDbUtil(RuntimeEnvironment.getApplication()).removeAll(ChatList.class);
		FDSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "lvji", "is_first", "1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
		TestDevice.showOnTop(home.getPackageName());
		return home;
	}

	/** A chat message from another user as the chat server hands it on. */
	private static void receiveText(String fromId, String fromName, String text) {
		// The chat body is itself a JSON string nested inside the outer message; msg_id uses
		// nanoTime so every message gets a distinct id, and to_id 1 addresses the logged-in user.
		MessageTool.getInstance().processMessage("{\"add_time\":\"" + System.currentTimeMillis() + "\",\"from_id\":\"" + fromId
				+ "\",\"from_name\":\"" + fromName + "\",\"from_head\":\"\",\"from_head_suffix\":\"\",\"group_id\":\"\",\"msg_id\":\"m"
				+ System.nanoTime() + "\",\"to_id\":\"1\",\"type\":\"chat\",\"msg\":\"{\\\"type\\\":\\\"text\\\",\\\"text\\\":\\\"" + text
				+ "\\\",\\\"just_one\\\":\\\"\\\"}\"}");
	}
}
