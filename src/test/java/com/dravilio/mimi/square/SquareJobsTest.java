/*
 * Exercises the public square feed under Robolectric. Posts are written straight into TestBackend
 * as other users, the square is built, and each test waits on its list for rows by text before
 * acting. The static fields SquareActivity.cityId, cityName and isChange carry the chosen area
 * between screens. Because they outlive an activity, setUp clears them, and a test that sets them
 * must pause and resume the square to apply them. pullDown fakes a finger drag to start a refresh,
 * and load-more is started by selecting the last row and reporting an idle scroll state.
 */
package com.dravilio.mimi.square;

import static com.dravilio.mimi.TestBackend.get;
import static com.dravilio.mimi.tripfriends.Social.row;
import static com.dravilio.mimi.tripfriends.Social.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.personal_center.CityActivity;
import com.dravilio.mimi.personal_center.ProvinceActivity;
import com.dravilio.mimi.tripfriends.CommentActivity;
import com.dravilio.mimi.tripfriends.Social;
import com.dravilio.mimi.util.customview.SquareListview;
import com.t20000.lvji.R;

/** Q1: the public square, its area, paging and the actions on a post. */
@RunWith(RobolectricTestRunner.class)
public class SquareJobsTest {

	@Before
	public void setUp() throws Exception {
		// User 5 browses while users 1 and 2 publish, so the like and favourite below land on
		// another user's post.
		TestBackend.loginAs("5");
		// Left over from an earlier test, a city id would narrow this test's feed to that city.
		SquareActivity.cityId = "";
		SquareActivity.isChange = false;
	}

	@Test
	public void browseLikeCommentShareFavourite() throws Exception {
		// Range 1 and range 2 are posted side by side; only the range 1 post may reach the square.
		TestBackend.post("circle/publish", "user_id", "1", "access_token", "token-1", "text", "广场上的一张", "visible_range", "1");
		TestBackend.post("circle/publish", "user_id", "1", "access_token", "token-1", "text", "只给朋友看", "visible_range", "2");
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		ListView list = (ListView) square.findViewById(R.id.squareListview);
		waitFor(() -> row(list, "广场上的一张") != null);
		assertNull("a post for friends only stays off the square", row(list, "只给朋友看"));
		// Social.idOf finds this text in user 1's album answer and takes the nearest "id" before
		// it. That id is then used in backend queries and extras.
		String id = Social.idOf(get("album?user_id=1&access_token=token-1"), "广场上的一张");

		View post = row(list, "广场上的一张");
		post.findViewById(R.id.fav_ll).performClick();
		// The toast is the sign the like request came back, so the backend check only runs after
		// it.
		waitFor(() -> "点赞".equals(ShadowToast.getTextOfLatestToast()));
		// Seen by user 5, the post must now carry liked "1".
		assertTrue(get("album/" + id + "?user_id=5&access_token=token-5").contains("\"liked\":\"1\""));

		post.findViewById(R.id.comment_ll).performClick();
		// Comment starts CommentActivity carrying the post id under the extra key recordeId.
		Intent comment = shadowOf(square).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(id, comment.getStringExtra("recordeId"));

		post.findViewById(R.id.share_ll).performClick();
		Intent share = shadowOf(square).getNextStartedActivity();
		// The share URL must contain post=<id>. Building ShareActivity from that intent checks it
		// can start with it.
		assertTrue(share.getStringExtra(ShareActivity.CONTENURLTKEY).contains("post=" + id));
		Robolectric.buildActivity(ShareActivity.class, share).setup();

		// A long press opens an actions dialog whose fav_tv is the favourite action.
		post.performLongClick();
		Dialog actions = ShadowDialog.getLatestDialog();
		actions.findViewById(R.id.fav_tv).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// type=8 selects the favourites list the saved post is expected in.
		assertTrue(get("fav/v3?user_id=5&access_token=token-5&type=8").contains("广场上的一张"));
	}

	/** An area keeps to its city through load-more and refresh. */
	@Test
	public void changeAreaThenMoreAndRefreshStayInThatCity() throws Exception {
		// Sixteen posts, numbered 0 to 15, all in city 120100; together with two non-post rows
		// they give the 2 + 16 count checked after load-more.
		for (int i = 0; i < 16; i++) {
			TestBackend.post("circle/publish", "user_id", "2", "access_token", "token-2", "text", "天津 " + i,
					"city_id", "120100", "visible_range", "1");
		}
		ActivityController<SquareActivity> controller = Robolectric.buildActivity(SquareActivity.class).setup();
		SquareActivity square = controller.get();
		SquareListview list = (SquareListview) square.findViewById(R.id.squareListview);
		// The newest post, numbered 15, comes first, so seeing it means the first page is in.
		waitFor(() -> row(list, "天津 15") != null);

		square.findViewById(R.id.changing_tv).performClick();
		ProvinceActivity province = Social.open(square, ProvinceActivity.class);
		// Advances the main looper 200 ms so the province list is filled before its position 2 is
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ListView provinces = (ListView) province.findViewById(R.id.city_listView);
		// Per the checks below, position 2 leads to a province whose city 0 carries the text 天津.
		provinces.performItemClick(null, 2, 0);
		CityActivity city = Social.open(province, CityActivity.class);
		((ListView) city.findViewById(R.id.city_listView)).performItemClick(null, 0, 0);
		// The city screen finishes on the click, and pause/resume lets the square apply the new
		// area from the statics.
		assertTrue(city.isFinishing());
		controller.pause().resume();
		assertEquals("天津", ((TextView) square.findViewById(R.id.changing_tv)).getText().toString());
		// Right after the change only the first page shows: the newest post is there and the
		// oldest, numbered 0, is not yet.
		waitFor(() -> row(list, "天津 15") != null);
		assertNull(row(list, "天津 0"));

		// Selecting the last row and then reporting SCROLL_STATE_IDLE is what starts load-more;
		// the idle in between lays the list out at the new selection.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> row(list, "天津 0") != null);
		// 18 rows means all sixteen city posts plus the two non-post rows.
		assertEquals("load-more keeps to the city", 2 + 16, list.getCount());

		// One new post outside the chosen city and one inside it; only the one inside may show
		// after refresh.
		TestBackend.post("circle/publish", "user_id", "2", "access_token", "token-2", "text", "北京 新", "city_id", "110100",
				"visible_range", "1");
		TestBackend.post("circle/publish", "user_id", "2", "access_token", "token-2", "text", "天津 新", "city_id", "120100",
				"visible_range", "1");
		pullDown(list);
		waitFor(() -> row(list, "天津 新") != null);
		assertNull("refresh keeps to the city", row(list, "北京 新"));
	}

	/** A refresh in an area with no posts ends, so the list can be pulled again. */
	@Test
	public void refreshOfAnEmptyAreaEnds() throws Exception {
		// A post in 440100 shows while no area is set, which proves the feed loaded before the
		// switch.
		TestBackend.post("circle/publish", "user_id", "2", "access_token", "token-2", "text", "广州 一张", "city_id", "440100",
				"visible_range", "1");
		ActivityController<SquareActivity> controller = Robolectric.buildActivity(SquareActivity.class).setup();
		SquareActivity square = controller.get();
		SquareListview list = (SquareListview) square.findViewById(R.id.squareListview);
		waitFor(() -> row(list, "广州 一张") != null);

		// Sets the same static state the province and city screens leave behind, choosing 310100,
		// which has no posts. The resume below then reloads the feed for it.
		SquareActivity.cityId = "310100";
		SquareActivity.cityName = "上海";
		SquareActivity.isChange = true;
		controller.pause().resume();
		assertEquals("上海", ((TextView) square.findViewById(R.id.changing_tv)).getText().toString());
		// Waiting for the old post to vanish confirms the empty area's answer has replaced the
		// list.
		waitFor(() -> row(list, "广州 一张") == null);

		pullDown(list);
		shadowOf(Looper.getMainLooper()).idle();
		// Right after the drag the header tip shows the refreshing text. It must return to the
		// pull text once the empty answer arrives, or the list could not be pulled again.
		TextView tips = (TextView) list.findViewById(R.id.lvHeaderTipsTv);
		assertEquals("正在刷新...", tips.getText().toString());
		waitFor(() -> "下拉刷新".equals(tips.getText().toString()));
	}

	/**
	 * setSelection(0) puts the list at its top, where a downward drag counts as a pull. The drag
	 * then moves from y 10 down in twenty 50 px steps to y 1010 and lifts at y 1000, with event
	 * times 1 ms apart.
	 */
	private static void pullDown(ListView list) {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, 10 + 50 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 1000, 0));
	}
}
