/*
 * Checks where the home screen's "+" menu entries and Discover tab rows lead, for a logged-in user
 * and for a guest, and that the letter opened from Discover ends on a page with a share button.
 * setUp starts the test backend and resets the saved user state, and open() then builds
 * HomeActivity either logged in or as a guest. next() and assertOpens() click one view and read
 * the single intent that click started. Each test runs the Discover tab through a click on
 * discover_rl before looking up its views.
 */
package com.dravilio.mimi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.GuideActivity;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.config.UserConfigActivity;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.offlinepackage.DownloadOffLineActivity;
import com.dravilio.mimi.personal_center.AddFriendActivity;
import com.dravilio.mimi.personal_center.FavoritesActivity;
import com.dravilio.mimi.personal_center.FeedBackActivity;
import com.dravilio.mimi.personal_center.LoginActivity;
import com.dravilio.mimi.personal_center.MipcaActivityCapture;
import com.dravilio.mimi.personal_center.MyCircleAcitivity;
import com.dravilio.mimi.personal_center.MyWalletActivity;
import com.dravilio.mimi.personal_center.PersonalInfoActivity;
import com.dravilio.mimi.square.SquareActivity;
import com.dravilio.mimi.tripfriends.TripFriendsCircleAcitivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

/**
 * The home screen's "+" menu and Discover tab: each entry opens its screen, the ones that need an
 * account send a guest to the login; the Discover card shows my profile; the letter's last page
 * shares.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenusTest {

	@Before
	public void setUp() throws Exception {
		// Starts the backend first, because login, profile and letter data are all requested from
		// it during the tests.
		TestBackend.start();
		// Drops the static helper SaveUserUtil keeps, so no login state cached by an earlier test
		// carries over into this one.
		SaveUserUtil.sharedpreferencesUtil = null;
		// Stores is_first as "1" in the "lvji" preferences before any activity is built, so every
		// test starts HomeActivity from the same saved value.
		FDSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "lvji", "is_first", "1");
	}

	@Test
	public void plusMenuOpensEachScreen() throws Exception {
		TestDevice.installContent();
		HomeActivity home = open("1");
		// The menu panel has to be open before its entries are clicked, which is why its
		// visibility is asserted first.
		home.findViewById(R.id.add_iv).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.add_btn_view).getVisibility());
		// The camera and photo entries start implicit intents with no component, so the action is
		// compared instead of a class name.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next(home, R.id.camera_ll).getAction());
		assertEquals(Intent.ACTION_PICK, next(home, R.id.photo_ll).getAction());
		assertOpens(home, R.id.friend_ll, AddFriendActivity.class);
		assertOpens(home, R.id.group_chat_ll, MipcaActivityCapture.class);
		assertOpens(home, R.id.invite_ll, ShareActivity.class);
		assertOpens(home, R.id.feedback_ll, FeedBackActivity.class);
	}

	@Test
	public void discoverShowsMyCardAndOpensEachRow() throws Exception {
		HomeActivity home = open("1");
		home.findViewById(R.id.discover_rl).performClick();
		TextView name = (TextView) home.findViewById(R.id.nikename);
		// The nickname arrives from a backend request after the tab opens, so the test waits for
		// the seeded name before it checks the travel-friend number.
		TestBackend.waitFor(() -> "小明".equals(name.getText().toString()));
		assertEquals("旅友号：lvji001", ((TextView) home.findViewById(R.id.mimi_tx)).getText().toString());

		assertOpens(home, R.id.photo_layout, MyCircleAcitivity.class);
		assertOpens(home, R.id.locus_layout, MyCircleAcitivity.class);
		assertOpens(home, R.id.collect_layout, FavoritesActivity.class);
		assertOpens(home, R.id.circleFriendsRl, TripFriendsCircleAcitivity.class);
		assertOpens(home, R.id.my_wallet_Rl, MyWalletActivity.class);
		assertOpens(home, R.id.scanRl, MipcaActivityCapture.class);
		assertOpens(home, R.id.info_ll, PersonalInfoActivity.class);
	}

	@Test
	public void discoverSendsAGuestToLoginForAccountRowsOnly() throws Exception {
		// With no user id, open() skips loginAs and the screen runs as a guest, whose card reads
		// 游客.
		HomeActivity home = open(null);
		home.findViewById(R.id.discover_rl).performClick();
		assertEquals("游客", ((TextView) home.findViewById(R.id.nikename)).getText().toString());
		// Each of these seven rows needs an account, so for a guest every one of them must lead to
		// LoginActivity.
		for (int row : new int[] { R.id.photo_layout, R.id.locus_layout, R.id.collect_layout, R.id.circleFriendsRl,
				R.id.my_wallet_Rl, R.id.scanRl, R.id.info_ll }) {
			assertOpens(home, row, LoginActivity.class);
		}
		// These three rows work without an account and open their own screens even for a guest.
		assertOpens(home, R.id.squareRl, SquareActivity.class);
		assertOpens(home, R.id.offline_layout, DownloadOffLineActivity.class);
		assertOpens(home, R.id.letteRl, GuideActivity.class);
		// The Discover fragment sits at index 2 of HomeActivity's fragment list, and the right
		// button in its title bar opens the settings screen.
		home.fragments.get(2).getView().findViewById(R.id.detail_right_tv).performClick();
		assertEquals(UserConfigActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void letterPagesEndWithShare() throws Exception {
		HomeActivity home = open(null);
		home.findViewById(R.id.discover_rl).performClick();
		// Builds the letter from the very intent its row started, so GuideActivity gets the same
		// extras it would get in the app.
		GuideActivity letter = Robolectric.buildActivity(GuideActivity.class, next(home, R.id.letteRl)).setup().get();
		ViewPager pages = (ViewPager) letter.findViewById(R.id.viewPager);
		assertEquals(7, pages.getAdapter().getCount());
		// findViewById on the pager returns the first shareBtn among the pages built so far, which
		// belongs to the first page, where it is hidden.
		assertEquals(View.GONE, pages.findViewById(R.id.shareBtn).getVisibility());
		// Jumps straight to index 6, the last of the 7 pages, with no animation; idling the main
		// looper then lets the pager build the pages around it.
		pages.setCurrentItem(6, false);
		shadowOf(Looper.getMainLooper()).idle();
		View last = null;
		// The pager keeps several pages as children, and their child order need not follow page
		// order, so the page is picked by the tag on its shareBtn; last stays null if no tag
		// equals 6.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (Integer.valueOf(6).equals(pages.getChildAt(i).findViewById(R.id.shareBtn).getTag())) {
				last = pages.getChildAt(i);
			}
		}
		assertEquals(View.VISIBLE, last.findViewById(R.id.shareBtn).getVisibility());
		last.findViewById(R.id.shareBtn).performClick();
		assertEquals(ShareActivity.class.getName(), shadowOf(letter).getNextStartedActivity().getComponent().getClassName());
		// The entry button only closes the letter, and the share intent was already taken from the
		// queue above, so the queue must now be empty.
		last.findViewById(R.id.entryBtn).performClick();
		assertTrue(letter.isFinishing());
		assertNull(shadowOf(letter).getNextStartedActivity());
	}

	/**
	 * Logs in before the activity is built, because HomeActivity reads the login state while it
	 * starts up.
	 */
	private static HomeActivity open(String userId) throws Exception {
		if (userId != null) {
			TestBackend.loginAs(userId);
		}
		return Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only what this click
	 * started; a click that starts nothing yields null.
	 */
	private static Intent next(HomeActivity home, int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * A null intent from next() makes getComponent throw, so a row that opens nothing fails the
	 * test as well.
	 */
	private static void assertOpens(HomeActivity home, int id, Class<?> screen) {
		assertEquals(screen.getName(), next(home, id).getComponent().getClassName());
	}
}
