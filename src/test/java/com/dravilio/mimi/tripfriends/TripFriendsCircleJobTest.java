/*
 * Checks the friends' circle opened from the Discover page against the backend. The photo tab's
 * like and save, then the track tab's like, comment, share and picture taps, are each confirmed by
 * a toast, a backend read or the intent they start. A second test swaps the circle's cover for a
 * camera shot. Each test builds its own activity after setUp has picked the user and installed the
 * content.
 */
package com.dravilio.mimi.tripfriends;

import static com.dravilio.mimi.TestBackend.get;
import static com.dravilio.mimi.tripfriends.Social.row;
import static com.dravilio.mimi.tripfriends.Social.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.map.drawnmap.ShowLocusActivity;
import com.t20000.lvji.R;

/** Q5: the friends' circle, from the Discover page: photos, tracks, their actions and the cover. */
@RunWith(RobolectricTestRunner.class)
public class TripFriendsCircleJobTest {

	@Before
	public void setUp() throws Exception {
		// The later reads pass user_id=1 with token-1, so they see this user's state.
		TestBackend.loginAs("1");
		TestDevice.installContent();
	}

	@Test
	public void friendsPhotosAndTracks() throws Exception {
		// User 2 posts with visible_range 2 before the circle opens, so the post is there on the
		// first load.
		TestBackend.post("circle/publish", "user_id", "2", "access_token", "token-2", "text", "朋友圈里的一张", "visible_range", "2");
		TripFriendsCircleAcitivity circle = openFromDiscover();
		ListView photos = Social.list(circle, TripFriendsPhotoAlbumFragment.class);
		// Rows fill in asynchronously, so the test polls until a row with that text appears before
		// it looks the row up.
		waitFor(() -> row(photos, "朋友圈里的一张") != null);
		View photo = row(photos, "朋友圈里的一张");
		photo.findViewById(R.id.fav_ll).performClick();
		waitFor(() -> "点赞".equals(ShadowToast.getTextOfLatestToast()));
		photo.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fav_tv).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The toast alone does not show that the backend stored anything, so the type=8 favourites
		// list is read back as well.
		assertTrue(get("fav/v3?user_id=1&access_token=token-1&type=8").contains("朋友圈里的一张"));

		((ViewPager) circle.findViewById(R.id.trip_viewpager)).setCurrentItem(1);
		ListView tracks = Social.list(circle, TripFriendsLocusFragment.class);
		waitFor(() -> row(tracks, "小红") != null);
		View track = row(tracks, "小红");
		// A snapshot of track 6 taken before the like, so the wait below needs both the toast and
		// a changed backend answer.
		String before = get("locus/6?user_id=1&access_token=token-1");
		track.findViewById(R.id.fav_ll).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().endsWith("点赞") && !before.equals(get("locus/6?user_id=1&access_token=token-1")));
		track.findViewById(R.id.comment_ll).performClick();
		// getNextStartedActivity takes the started intents in order, so each tap's check must come
		// straight after that tap.
		assertEquals("1", shadowOf(circle).getNextStartedActivity().getStringExtra("commentFrom"));
		track.findViewById(R.id.share_ll).performClick();
		assertEquals(ShareActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
		track.findViewById(R.id.picFl).performClick();
		assertEquals(ShowLocusActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changeTheCoverWithAShot() throws Exception {
		TripFriendsCircleAcitivity circle = openFromDiscover();
		String before = get("my?user_id=1&access_token=token-1");
		ListView photos = Social.list(circle, TripFriendsPhotoAlbumFragment.class);
		photos.findViewById(R.id.headBgIv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.from_camera).performClick();
		// Grabs the camera request the dialog started, so its intent can be filled and answered.
		ShadowActivity.IntentForResult camera = shadowOf(circle).getNextStartedActivityForResult();
		TestDevice.takePhoto(camera.intent);
		// The result carries no data Intent, so the shot can reach the activity only through the
		// request's own intent.
		shadowOf(circle).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> "修改背景成功".equals(ShadowToast.getTextOfLatestToast()));
		// The my answer includes square_bg, which change_my_info replaces when a bgPic is
		// uploaded.
		assertNotEquals(before, get("my?user_id=1&access_token=token-1"));
		assertTrue(circle.isModify);
	}

	private static TripFriendsCircleAcitivity openFromDiscover() throws Exception {
		// setup() runs the activity through create, start and resume, so its fragments exist on
		// return.
		return Robolectric.buildActivity(TripFriendsCircleAcitivity.class, Social.fromDiscover(R.id.circleFriendsRl)).setup().get();
	}
}
