/*
 * Drives the picture-publishing flow end to end under Robolectric. Each test builds its starting
 * screen and walks through the camera or album choice. It then goes through the place, friend and
 * audience pickers and taps send, and checks where the post ends up. Pickers are opened by
 * Social.open from the intent their opener last started for a result, and their results go back
 * through Social.giveBack. That pairing only works once each picker is finishing, so the confirm
 * tap must come before giveBack. setUp logs in user 1, sets the place property and installs the
 * test device content and upload service before every test.
 */
package com.dravilio.mimi.personal_center;

import static com.dravilio.mimi.tripfriends.Social.row;
import static com.dravilio.mimi.tripfriends.Social.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.album.AlbumActivity;
import com.dravilio.mimi.contacts.SelectionContactsListActivity;
import com.dravilio.mimi.map.MyLocationActivity;
import com.dravilio.mimi.square.SquareActivity;
import com.dravilio.mimi.tripfriends.Social;
import com.dravilio.mimi.tripfriends.TripFriendsCircleAcitivity;
import com.dravilio.mimi.tripfriends.TripFriendsPhotoAlbumFragment;
import com.dravilio.mimi.upload.UploadService;
import com.t20000.lvji.R;

/** Q2: photos posted from the camera or the album, with text, place, audience and a friend @-ed. */
@RunWith(RobolectricTestRunner.class)
public class PublishPictureJobTest {

	@Before
	public void setUp() throws Exception {
		// Every test posts as user 1, which is why the square query in the album test uses the
		// user_id=1 and token-1 pair.
		TestBackend.loginAs("1");
		// The first field of this pipe-separated value is the row text the place list is waited
		// for, and the second is the address later expected in position_tv and on the posted row.
		System.setProperty("baidu.poi", "天安门|北京市东城区长安街|39.9087|116.3975|景点");
		TestDevice.installContent();
		TestDevice.bind(UploadService.class);
	}

	@Test
	public void shotPostedFromTheSquareShowsThere() throws Exception {
		// setup() runs create, start and resume, so the square starts filling its list at once.
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		ListView list = (ListView) square.findViewById(R.id.squareListview);
		// The count includes rows besides posts (SquareJobsTest expects 2 + 16 rows for 16 posts),
		// so more than two means at least one post has loaded. This list is the one searched for
		// the new post at the end.
		waitFor(() -> list.getCount() > 2);

		square.findViewById(R.id.photograph).performClick();
		// Item 0 leads to a start-for-result intent that TestDevice.takePhoto fulfils; the album
		// test picks item 1 instead.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(square).getNextStartedActivityForResult();
		// The photo must exist before the result is delivered, because receiveResult calls the
		// square's onActivityResult, which starts the publish screen read on the next line.
		TestDevice.takePhoto(camera.intent);
		shadowOf(square).receiveResult(camera.intent, Activity.RESULT_OK, null);
		PublishPictureActivity publish = Robolectric.buildActivity(PublishPictureActivity.class,
				shadowOf(square).getNextStartedActivity()).setup().get();
		((EditText) publish.findViewById(R.id.editText1)).setText("午门的一张照片");

		// Social.open asserts that the last for-result intent targets MyLocationActivity, so this
		// tap must come before it.
		publish.findViewById(R.id.my_position_rl).performClick();
		MyLocationActivity place = Social.open(publish, MyLocationActivity.class);
		ListView places = (ListView) place.findViewById(R.id.listview);
		// The place list fills asynchronously; waitFor advances the main looper in 100 ms steps
		// until the row is there, for at most 10 s.
		waitFor(() -> row(places, "天安门") != null);
		row(places, "天安门").performClick();
		place.findViewById(R.id.detail_right1_tv).performClick();
		// giveBack asserts the picker is finishing, so the confirm tap above must have closed it.
		// Its result code and data then reach the publish screen.
		Social.giveBack(publish, place);
		assertEquals("北京市东城区长安街", ((TextView) publish.findViewById(R.id.position_tv)).getText().toString());

		publish.findViewById(R.id.remind_rl).performClick();
		SelectionContactsListActivity friends = Social.open(publish, SelectionContactsListActivity.class);
		ListView friendList = (ListView) friends.findViewById(R.id.contacts_lv);
		waitFor(() -> row(friendList, "小红") != null);
		row(friendList, "小红").performClick();
		friends.findViewById(R.id.detail_right1_tv).performClick();
		Social.giveBack(publish, friends);
		// head1_iv turning visible is the only sign checked that the picked friend arrived.
		assertEquals(View.VISIBLE, publish.findViewById(R.id.head1_iv).getVisibility());

		// Send finishes the publish screen right away. The post then has to appear in the square
		// list built at the start, so that list is what gets waited on.
		publish.findViewById(R.id.detail_right1_tv).performClick();
		assertTrue(publish.isFinishing());
		waitFor(() -> row(list, "午门的一张照片") != null);
		View post = row(list, "午门的一张照片");
		assertNotNull(Social.find(post, "北京市东城区长安街"));
		assertEquals(View.VISIBLE, post.findViewById(R.id.photo1_iv).getVisibility());
	}

	@Test
	public void albumPhotosPostedToFriendsShowInTheCircleOnly() throws Exception {
		// Two images go into the app's external DCIM folder and TestDevice.pictures; the album
		// grid must show exactly these two.
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
		TestDevice.pictures.add(TestDevice.photo(new File(dir, "a.jpg")));
		TestDevice.pictures.add(TestDevice.photo(new File(dir, "b.jpg")));
		// The controller is kept so the circle can be paused and resumed after the album closes.
		ActivityController<TripFriendsCircleAcitivity> controller = Robolectric.buildActivity(TripFriendsCircleAcitivity.class,
				new Intent().putExtra("page_key", "0")).setup();
		TripFriendsCircleAcitivity circle = controller.get();

		circle.findViewById(R.id.detail_right1_iv).performClick();
		// Item 1 starts the album with a plain start, read back with getNextStartedActivity rather
		// than the for-result queue.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(circle).getNextStartedActivity())
				.setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		assertEquals(2, grid.getCount());
		// Both positions are tapped so both pictures are chosen before confirm.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		album.findViewById(R.id.detail_right1_tv).performClick();
		assertTrue(album.isFinishing());
		// Pausing and resuming the circle is what leads it to start the publish screen for a
		// result, which Social.open then picks up.
		controller.pause().resume();
		PublishPictureActivity publish = Social.open(circle, PublishPictureActivity.class);

		((EditText) publish.findViewById(R.id.editText1)).setText("只给驴友看的两张");
		publish.findViewById(R.id.visible_range_rl).performClick();
		VisibleRangeActivity range = Social.open(publish, VisibleRangeActivity.class);
		// Choosing this option and confirming sets the audience; the last check shows the post
		// then stays off the square.
		range.findViewById(R.id.square_visible_rl).performClick();
		range.findViewById(R.id.ok_ll).performClick();
		Social.giveBack(publish, range);
		publish.findViewById(R.id.detail_right1_tv).performClick();

		// Social.list finds the circle's TripFriendsPhotoAlbumFragment by type and returns its
		// R.id.listView.
		ListView photos = Social.list(circle, TripFriendsPhotoAlbumFragment.class);
		waitFor(() -> row(photos, "只给驴友看的两张") != null);
		assertEquals(View.VISIBLE, row(photos, "只给驴友看的两张").findViewById(R.id.photo2_iv).getVisibility());
		// Reads the square feed straight from TestBackend as user 1, and the text must be absent
		// from that answer.
		assertFalse(TestBackend.get("square/v2?user_id=1&access_token=token-1").contains("只给驴友看的两张"));
	}

	@Test
	public void publishWithThePhotoRemovedKeepsTheDraft() throws Exception {
		// TestDevice.photo creates c.jpg and returns it, and its path is handed to the screen as
		// path_key.
		File shot = TestDevice.photo(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "c.jpg"));
		PublishPictureActivity publish = Robolectric.buildActivity(PublishPictureActivity.class,
				new Intent().putExtra("path_key", shot.getPath())).setup().get();
		GridView grid = (GridView) publish.findViewById(R.id.gridView);
		// The last position is computed from the count before either tap. The count of 2 asserted
		// below is what the grid holds after both taps.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		grid.performItemClick(null, 0, 0);
		assertEquals(2, grid.getCount());
		((EditText) publish.findViewById(R.id.editText1)).setText("还没配图的草稿");

		// In this state send must leave the screen open and keep send enabled for another try, and
		// the typed text must survive.
		publish.findViewById(R.id.detail_right1_tv).performClick();
		assertFalse(publish.isFinishing());
		assertTrue(publish.findViewById(R.id.detail_right1_tv).isEnabled());
		assertEquals("还没配图的草稿", ((EditText) publish.findViewById(R.id.editText1)).getText().toString());
	}
}
