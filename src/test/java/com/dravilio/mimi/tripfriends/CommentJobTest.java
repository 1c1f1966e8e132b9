/*
 * Checks commenting and replying in the friends' circle. User 2 posts for friends and comments on
 * the post first, then user 1 opens the circle, comments, and replies to that comment. Each
 * CommentActivity is opened for a result by the circle, and giveBack returns its result. After
 * that the circle row shows the new comment line, and the backend records whom the reply was to.
 */
package com.dravilio.mimi.tripfriends;

import static com.dravilio.mimi.TestBackend.get;
import static com.dravilio.mimi.tripfriends.Social.row;
import static com.dravilio.mimi.tripfriends.Social.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dravilio.mimi.TestBackend;
import com.t20000.lvji.R;

/** Q3: a comment on a friend's post in the circle, and a reply to a comment on it. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.loginAs("1");
	}

	@Test
	public void commentThenReply() throws Exception {
		// Range 2 puts the post in the circle, and user 2's own comment is the one replied to
		// later.
		TestBackend.post("circle/publish", "user_id", "2", "access_token", "token-2", "text", "等评论的一张", "visible_range", "2");
		String id = Social.idOf(get("album?user_id=2&access_token=token-2"), "等评论的一张");
		TestBackend.post("social_contact_comment", "user_id", "2", "access_token", "token-2", "recorde_id", id, "content",
				"我先说一句", "comment_from", "1");
		TripFriendsCircleAcitivity circle = Robolectric.buildActivity(TripFriendsCircleAcitivity.class,
				new Intent().putExtra("page_key", "0")).setup().get();
		ListView photos = Social.list(circle, TripFriendsPhotoAlbumFragment.class);
		waitFor(() -> row(photos, "等评论的一张") != null);

		row(photos, "等评论的一张").findViewById(R.id.comment_ll).performClick();
		CommentActivity comment = Social.open(circle, CommentActivity.class);
		// Sending empty text shows the toast and leaves the screen open.
		comment.findViewById(R.id.detail_right1_tv).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(comment.isFinishing());
		((EditText) comment.findViewById(R.id.content_et)).setText("真好看");
		comment.findViewById(R.id.detail_right1_tv).performClick();
		waitFor(comment::isFinishing);
		Social.giveBack(circle, comment);
		// Comment lines render as a leading space, the author's name, a space and the text.
		assertNotNull(Social.find(row(photos, "等评论的一张"), " 小明 真好看"));

		// Tapping an existing comment line opens the reply screen, whose hint names that comment's
		// author.
		Social.find(row(photos, "等评论的一张"), " 小红 我先说一句").performClick();
		CommentActivity reply = Social.open(circle, CommentActivity.class);
		assertEquals("回复小红:", ((EditText) reply.findViewById(R.id.content_et)).getHint().toString());
		((EditText) reply.findViewById(R.id.content_et)).setText("同意");
		reply.findViewById(R.id.detail_right1_tv).performClick();
		waitFor(reply::isFinishing);
		Social.giveBack(circle, reply);
		// A reply line adds 回复 and the replied-to name, with no space before the text.
		assertNotNull(Social.find(row(photos, "等评论的一张"), " 小明 回复 小红同意"));
		// The backend must record the replied-to user's name on the post.
		assertTrue(get("album/" + id + "?user_id=1&access_token=token-1").contains("\"reply_user_name\":\"小红\""));
	}
}
