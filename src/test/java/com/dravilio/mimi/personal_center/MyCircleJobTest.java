/*
 * Checks MyCircleAcitivity's album and tracks pages for the logged-in seed user 1 and for user 2
 * reached from a contact card, plus a two-finger gesture on the album list. Posts are created
 * directly on the test backend; the circle is built from an intent, either Social.fromDiscover or
 * the intent the card just started, and rows are found by their text. openFirstTrack serves both
 * track checks: it waits for a track row, clicks its detail area and checks that the started
 * intent names the expected owner and carries the track.
 */
package com.dravilio.mimi.personal_center;

import static com.dravilio.mimi.tripfriends.Social.row;
import static com.dravilio.mimi.tripfriends.Social.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.tripfriends.Social;
import com.t20000.lvji.R;

/** Q6: my album and tracks from Discover, and a friend's from their card. */
@RunWith(RobolectricTestRunner.class)
public class MyCircleJobTest {

	@Before
	public void setUp() throws Exception {
		// All three tests run as seed user 1; the friend test reads user 2's content through that
		// user's card.
		TestBackend.loginAs("1");
	}

	@Test
	public void myAlbumAndTracks() throws Exception {
		// The post uses visible_range 3 and must still appear in user 1's own album.
		TestBackend.post("circle/publish", "user_id", "1", "access_token", "token-1", "text", "只给自己看的一张", "visible_range", "3");
		MyCircleAcitivity circle = Robolectric.buildActivity(MyCircleAcitivity.class, Social.fromDiscover(R.id.photo_layout))
				.setup().get();
		ListView album = Social.list(circle, MyPhotoAlbumFragment.class);
		// Once the row appears, the parent of the view holding the text is clicked, and that must
		// open MyPhotoDetailActivity for user 1.
		waitFor(() -> row(album, "只给自己看的一张") != null);
		((View) Social.find(row(album, "只给自己看的一张"), "只给自己看的一张").getParent()).performClick();
		Intent detail = shadowOf(circle).getNextStartedActivity();
		assertEquals(MyPhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra(MyPhotoDetailActivity.USER_ID_KEY));

		((ViewPager) circle.findViewById(R.id.trip_viewpager)).setCurrentItem(1);
		// The pager has just been moved to index 1 so the tracks fragment is the one inspected.
		openFirstTrack(circle, "1");
	}

	@Test
	public void aFriendsAlbumAndTracks() throws Exception {
		// User 2 posts with visible_range 2, and the album opened from user 2's card must still
		// list it for user 1.
		TestBackend.post("circle/publish", "user_id", "2", "access_token", "token-2", "text", "小红给驴友的一张", "visible_range", "2");
		LinkManDetailActivity card = Robolectric.buildActivity(LinkManDetailActivity.class,
				new Intent().putExtra("type_key", "friend").putExtra("user_id_key", "2")).setup().get();
		// Stops waiting once user 2's name shows on the card or the card finishes.
		waitFor(() -> card.isFinishing() || Social.find(card.getWindow().getDecorView(), "小红") != null);
		card.findViewById(R.id.personal_photo_rl).performClick();
		// The card only starts the album screen, so that intent is built into a real
		// MyCircleAcitivity to inspect its list.
		MyCircleAcitivity album = Robolectric.buildActivity(MyCircleAcitivity.class, shadowOf(card).getNextStartedActivity())
				.setup().get();
		ListView photos = Social.list(album, MyPhotoAlbumFragment.class);
		waitFor(() -> row(photos, "小红给驴友的一张") != null);

		// The same card opens the tracks view, whose first track must belong to user 2.
		card.findViewById(R.id.track_rl).performClick();
		MyCircleAcitivity tracks = Robolectric.buildActivity(MyCircleAcitivity.class, shadowOf(card).getNextStartedActivity())
				.setup().get();
		openFirstTrack(tracks, "2");
	}

	@Test
	public void aSecondFingerOnMyAlbumScrolledBackToTheTopDoesNotCrash() throws Exception {
		// Eight posts make the album long enough to scroll off its top.
		for (int i = 0; i < 8; i++) {
			TestBackend.post("circle/publish", "user_id", "1", "access_token", "token-1", "text", "相册里的一张" + i, "visible_range", "3");
		}
		MyCircleAcitivity circle = Robolectric.buildActivity(MyCircleAcitivity.class, Social.fromDiscover(R.id.photo_layout))
				.setup().get();
		ListView album = Social.list(circle, MyPhotoAlbumFragment.class);
		waitFor(() -> album.getAdapter() != null && album.getAdapter().getCount() > 2);
		// Scrolls near the end and idles 100 ms so the layout settles; the assertion shows the
		// list really left position 0.
		album.setSelection(album.getAdapter().getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(album.getFirstVisiblePosition() > 0);
		// One gesture: a first finger goes down while scrolled, the list jumps back to the top, a
		// second finger presses and lifts, then the first lifts; the list must not throw and must
		// stay at the top.
		long down = SystemClock.uptimeMillis();
		album.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		album.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The second pointer gets id 1 and sits 100 pixels right of the first at the same height.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 100;
		at[0].y = 150;
		at[1].x = 200;
		at[1].y = 150;
		// Pointer index 1 is shifted into the action's index bits so the event reports the second
		// finger going down; the multi-pointer obtain overload takes the property and coordinate
		// arrays.
		album.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		album.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_POINTER_UP
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		album.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 100, 150, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Besides not throwing, staying at position 0 is the only outcome checked.
		assertEquals(0, album.getFirstVisiblePosition());
	}

	/** Opens the detail of the newest track on the tracks page; it must be that user's. */
	private static void openFirstTrack(MyCircleAcitivity circle, String userId) throws Exception {
		ListView tracks = Social.list(circle, MyLocusFragment.class);
		// Waits until the last laid-out child has a detailLl, which shows track rows are present.
		waitFor(() -> tracks.getChildCount() > 0 && tracks.getChildAt(tracks.getChildCount() - 1).findViewById(R.id.detailLl) != null);
		View detailLl = null;
		// Scans children from 0 and skips those without a detailLl; the wait above guarantees one
		// is found before the children run out.
		for (int i = 0; detailLl == null; i++) {
			detailLl = tracks.getChildAt(i).findViewById(R.id.detailLl);
		}
		detailLl.performClick();
		Intent detail = shadowOf(circle).getNextStartedActivity();
		assertEquals(LocusDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The started intent must carry the owner's id and the track as a parcel.
		assertEquals(userId, detail.getStringExtra(LocusDetailActivity.USER_ID_KEY));
		assertNotNull(detail.getParcelableExtra(LocusDetailActivity.LOCUS_DETAIL));
	}
}
