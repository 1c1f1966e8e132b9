/*
 * Follows one like notification end to end. User 2 logs into the app, publishes a post, and builds
 * the square. User 5 then likes the post through TestBackend, and the square's message entry
 * appears. The JUnit rule from ChatServerTest wraps each test. Opening the message screen lists
 * the like with the liker's name and icon. Tapping it starts MyPhotoDetailActivity with that
 * post's id.
 */
package com.dravilio.mimi.tripfriends;

import static com.dravilio.mimi.TestBackend.get;
import static com.dravilio.mimi.tripfriends.Social.row;
import static com.dravilio.mimi.tripfriends.Social.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.chat.ChatServerTest;
import com.dravilio.mimi.personal_center.MyPhotoDetailActivity;
import com.dravilio.mimi.square.SquareActivity;
import com.t20000.lvji.R;

/** Q4: someone likes my post; the chat push shows in the square's messages and leads to the post. */
@RunWith(RobolectricTestRunner.class)
public class AltWhoMessageJobTest {

	@Rule
	public final ChatServerTest.Connections connections = new ChatServerTest.Connections();

	@Test
	public void aLikeOnMyPostLeadsFromTheSquareToThePost() throws Exception {
		ChatServerTest.loginInApp("13800000002", true);
		TestBackend.post("circle/publish", "user_id", "2", "access_token", "token-2", "text", "等人点赞的一张", "visible_range", "1");
		String id = Social.idOf(get("album?user_id=2&access_token=token-2"), "等人点赞的一张");
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		// The like is posted after the square is built, so the message entry can only come from
		// the push.
		TestBackend.post("square/opLike", "user_id", "5", "access_token", "token-5", "type", "like", "recorde_id", id, "recorde_type", "0");
		waitFor(() -> square.findViewById(R.id.message_rl).getVisibility() == View.VISIBLE);

		square.findViewById(R.id.message_ll).performClick();
		AltWhoMessageActivity messages = Robolectric.buildActivity(AltWhoMessageActivity.class,
				shadowOf(square).getNextStartedActivity()).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.altwho_message_lv);
		View like = row(list, "等人点赞的一张");
		assertEquals("老张", ((TextView) like.findViewById(R.id.name_tv)).getText().toString());
		assertEquals(View.VISIBLE, like.findViewById(R.id.fav_iv).getVisibility());
		// performItemClick needs the row's adapter position, which is taken from the row view
		// itself.
		list.performItemClick(like, list.getPositionForView(like), 0);
		Intent post = shadowOf(messages).getNextStartedActivity();
		assertEquals(MyPhotoDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(id, post.getStringExtra(MyPhotoDetailActivity.ALBUM_ID_KEY));
	}
}
