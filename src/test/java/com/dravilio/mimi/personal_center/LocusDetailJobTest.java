/*
 * Runs one of seed user 1's tracks through LocusDetailActivity with Robolectric and the test
 * backend. The test uploads a two-point track and a photo mood at its second point, reaches the
 * track from MyCircleAcitivity's tracks page, then likes, comments, opens the replay and deletes
 * it. Each server effect is checked by reading the track back with TestBackend.get under user 1's
 * token; after the delete that read must return an empty content object.
 */
package com.dravilio.mimi.personal_center;

import static com.dravilio.mimi.TestBackend.get;
import static com.dravilio.mimi.tripfriends.Social.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.map.drawnmap.ShowLocusActivity;
import com.dravilio.mimi.tripfriends.Social;
import com.t20000.lvji.R;

/** Q8: one track of mine: its moods, like, comment, replay and delete. */
@RunWith(RobolectricTestRunner.class)
public class LocusDetailJobTest {

	@Before
	public void setUp() throws Exception {
		// Logs the app in as seed user 1, whose token-1 the direct backend calls below also send.
		TestBackend.loginAs("1");
	}

	@Test
	public void moodsLikeCommentReplayAndDelete() throws Exception {
		// Uploads a track of two points twenty minutes apart on map 1 of scenic 1.
		TestBackend.post("map/location", "user_id", "1", "access_token", "token-1", "locus",
				"[{\"data\":\"2023-03-15 10:00:00\",\"location\":[{\"lat\":\"39.913\",\"lon\":\"116.397\",\"time\":\"2023-03-15 10:00:00\",\"x\":\"400\",\"y\":\"530\"},"
						+ "{\"lat\":\"39.915\",\"lon\":\"116.397\",\"time\":\"2023-03-15 10:20:00\",\"x\":\"400\",\"y\":\"438\"},],\"map_id\":\"1\",\"scenic_id\":\"1\"},]");
		// The mood reuses the second point's coordinates, pixel position and time, so the detail
		// screen lists it with the track.
		TestBackend.postWithPhoto("publish", "user_id", "1", "access_token", "token-1", "text", "午门前的心情", "lat", "39.915",
				"lon", "116.397", "scenic_id", "1", "map_id", "1", "time", "2023-03-15 10:20:00", "pixel_x", "400", "pixel_y", "438");
		MyCircleAcitivity circle = Robolectric.buildActivity(MyCircleAcitivity.class,
				new Intent().putExtra("page_key", "1").putExtra("type_key", "my")).setup().get();
		((ViewPager) circle.findViewById(R.id.trip_viewpager)).setCurrentItem(1);
		ListView tracks = Social.list(circle, MyLocusFragment.class);
		// At least two children are needed because the child at index 1 is the one clicked.
		waitFor(() -> tracks.getChildCount() > 1);
		tracks.getChildAt(1).findViewById(R.id.detailLl).performClick();
		LocusDetailActivity detail = Social.open(circle, LocusDetailActivity.class);
		waitFor(() -> Social.find(detail.findViewById(R.id.listView), "午门前的心情") != null);
		// The track id comes from the parcel the detail screen received, so the later backend
		// reads address this same track.
		String id = ((com.dravilio.mimi.bean.LocusBean) detail.getIntent().getParcelableExtra(LocusDetailActivity.LOCUS_DETAIL)).getLocus_id();

		detail.findViewById(R.id.fav_btn).performClick();
		// Each action is confirmed by its toast before the next runs, so the like and comment
		// requests never overlap.
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) detail.findViewById(R.id.content_et)).setText("走得真远");
		detail.findViewById(R.id.send_btn).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		String stored = get("locus/" + id + "?user_id=1&access_token=token-1");
		// Both the like flag and the comment text must appear in the stored track JSON.
		assertTrue(stored.contains("\"liked\":\"1\"") && stored.contains("走得真远"));

		detail.findViewById(R.id.picFl).performClick();
		Intent replay = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowLocusActivity.class.getName(), replay.getComponent().getClassName());
		// The replay screen must receive the track under the locuBean extra.
		assertNotNull(replay.getParcelableExtra("locuBean"));

		detail.findViewById(R.id.delete_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
		// After the confirmed delete the screen finishes with result code 10004, and the track
		// then reads back with empty content.
		waitFor(detail::isFinishing);
		assertEquals(10004, shadowOf(detail).getResultCode());
		assertEquals("{\"ret\":\"success\",\"content\":{}}", get("locus/" + id + "?user_id=1&access_token=token-1"));
	}
}
