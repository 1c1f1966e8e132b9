package com.dravilio.mimi.chat.util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The red badges count what MessageTool and the screens report, and show on the views the screens
 * hand over.
 */
@RunWith(RobolectricTestRunner.class)
public class TipUtilTest {

	private TipUtil tipUtil = TipUtil.getInstance();

	@Before
	public void setUp() {
		tipUtil.reset();
	}

	@Test
	public void accostCountAddsChatsCouponsAndFriendRequests() {
		tipUtil.strikeMsgCountPlusOne();
		tipUtil.strikeMsgCountPlusOne();
		tipUtil.setnewGCount(3);
		tipUtil.friReqMsgCountPlusOne();
		assertEquals(6, tipUtil.getNewCount());

		// opening a chat with 2 unread, then one with more than counted
		tipUtil.strikeMsgCountReduce(2);
		assertEquals(4, tipUtil.getNewCount());
		tipUtil.strikeMsgCountReduce(9);
		assertEquals(4, tipUtil.getNewCount());

		tipUtil.reset();
		assertEquals(0, tipUtil.getNewCount());
	}

	@Test
	public void badgesShowCountsAndHideAtZero() {
		TextView newFriendTv = new TextView(RuntimeEnvironment.getApplication());
		ImageView friReqDot = new ImageView(RuntimeEnvironment.getApplication());
		TextView altWhoTv = new TextView(RuntimeEnvironment.getApplication());
		TextView squareTv = new TextView(RuntimeEnvironment.getApplication());
		tipUtil.setNewFriendCountTV(newFriendTv);
		tipUtil.setFriReqDot(friReqDot);
		tipUtil.setAltWhoCountTv(altWhoTv);
		tipUtil.setAltWhoQuareCountTv(squareTv);

		// as MessageTool counts a friend request and two @-me photos (circle, square) and a track
		tipUtil.friReqMsgCountPlusOne();
		tipUtil.newFriendCountPlusOne();
		tipUtil.altWhoMsgCountPlusOne();
		tipUtil.altWhoMsgAlbumCountPlusOne();
		tipUtil.altWhoMsgSquareAlbumCountPlusOne();
		tipUtil.altWhoMsgCountPlusOne();
		tipUtil.altWhoMsgLocusCountPlusOne();
		tipUtil.showOrHideNewFriendsCount();
		tipUtil.showOrHideFriReqMsgDot();
		tipUtil.showOrHideAltWhoCountTv();
		tipUtil.showOrHideAltWhoQuareCountTv();
		assertEquals("1", newFriendTv.getText().toString());
		assertEquals(View.VISIBLE, newFriendTv.getVisibility());
		assertEquals(View.VISIBLE, friReqDot.getVisibility());
		assertEquals("2", altWhoTv.getText().toString());
		assertEquals("1", squareTv.getText().toString());

		// the new friends row is opened, the request read; then the @-me list from the photos
		tipUtil.setNewFriendCount(0);
		tipUtil.friReqMsgCountReduce(1);
		tipUtil.reSetAltWhoMsgAlbumCount();
		tipUtil.showOrHideNewFriendsCount();
		tipUtil.showOrHideFriReqMsgDot();
		tipUtil.showOrHideAltWhoCountTv();
		tipUtil.showOrHideAltWhoQuareCountTv();
		assertEquals(View.GONE, newFriendTv.getVisibility());
		assertEquals(View.GONE, friReqDot.getVisibility());
		assertEquals("1", altWhoTv.getText().toString());
		assertEquals(View.GONE, squareTv.getVisibility());
	}
}
