/*
 * Runs one photo post of seed user 1 through MyPhotoDetailActivity with Robolectric: the post is
 * published with a photo on the test backend, found in MyCircleAcitivity's album list and opened.
 * The test then likes and comments, checks sharing and the enlarged picture, and deletes the post,
 * verifying server effects by reading the post back by id. After the delete the finished detail's
 * result is given back to the circle, and the album row must be gone.
 */
package com.dravilio.mimi.personal_center;

import static com.dravilio.mimi.TestBackend.get;
import static com.dravilio.mimi.tripfriends.Social.row;
import static com.dravilio.mimi.tripfriends.Social.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.tripfriends.Social;
import com.t20000.lvji.R;

/** Q7: one photo post of my album: like, comment, share, big picture, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoDetailJobTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.loginAs("1");
	}

	@Test
	public void likeCommentShareShowAndDelete() throws Exception {
		TestBackend.postWithPhoto("circle/publish", "user_id", "1", "access_token", "token-1", "text", "详情里的一张");
		// The id is looked up by the post's text in the album listing, so later reads address
		// exactly this post.
		String id = Social.idOf(get("album?user_id=1&access_token=token-1"), "详情里的一张");
		MyCircleAcitivity circle = Robolectric.buildActivity(MyCircleAcitivity.class,
				new Intent().putExtra("page_key", "0").putExtra("type_key", "my")).setup().get();
		ListView album = Social.list(circle, MyPhotoAlbumFragment.class);
		// Once the row appears, the parent of the view holding the text is clicked to open the
		// detail.
		waitFor(() -> row(album, "详情里的一张") != null);
		((View) Social.find(row(album, "详情里的一张"), "详情里的一张").getParent()).performClick();
		MyPhotoDetailActivity detail = Social.open(circle, MyPhotoDetailActivity.class);
		// The delete entry must be visible on the user's own post.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.delete_tv).getVisibility());

		detail.findViewById(R.id.fav_btn).performClick();
		// Like and comment are each confirmed by toast before the next step, then both are checked
		// in the stored post.
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) detail.findViewById(R.id.content_et)).setText("拍得真好");
		detail.findViewById(R.id.send_btn).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		String stored = get("album/" + id + "?user_id=1&access_token=token-1");
		assertTrue(stored.contains("\"liked\":\"1\"") && stored.contains("拍得真好"));

		detail.findViewById(R.id.detail_right1_tv).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// Tapping the first photo shows a dialog; dismissing it makes the delete confirmation the
		// latest dialog afterwards.
		detail.findViewById(R.id.photo1_iv).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		detail.findViewById(R.id.delete_tv).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.rightBtn).performClick();
		waitFor(detail::isFinishing);
		// The finished detail's result is delivered to the circle, and the row check that follows
		// depends on the circle handling it.
		Social.giveBack(circle, detail);
		assertNull(row(album, "详情里的一张"));
		// A deleted post reads back as success with an empty content object.
		assertEquals("{\"ret\":\"success\",\"content\":{}}", get("album/" + id + "?user_id=1&access_token=token-1"));
	}
}
