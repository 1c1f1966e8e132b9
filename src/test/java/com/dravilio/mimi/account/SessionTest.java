/*
 * Covers session changes seen from other screens: a guest redirected to log in, a rejected token,
 * and logging out. Before each test the backend runs and the cached SaveUserUtil field is cleared,
 * so each test starts as a guest unless it stores a user itself. Started screens are read from
 * shadow intent lists that consume each entry, so forgetStarted empties the list before every tap
 * whose result is checked.
 */
package com.dravilio.mimi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.personal_center.FavoritesActivity;
import com.dravilio.mimi.personal_center.LoginActivity;
import com.dravilio.mimi.personal_center.PersonalInfoActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

/** A10: forced login and token_error; A11: log out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void asGuest() throws Exception {
		TestBackend.start();
		SaveUserUtil.sharedpreferencesUtil = null;
	}

	/** A10: a guest's tap on favourites opens the login screen, which returns after login; the tap then opens favourites. */
	@Test
	public void guestIsSentToLoginAndBack() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The home screen may start screens of its own on first run; these are drained so the next
		// intent read is the one the tap caused.
		forgetStarted(home);
		home.findViewById(R.id.collect_layout).performClick();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		// The login screen is built from the redirect intent so it receives that intent's extras.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		login.findViewById(R.id.login_bn).performClick();
		((EditText) login.findViewById(R.id.accountnumber_et)).setText("13800000002");
		((EditText) login.findViewById(R.id.password_et)).setText("12345678");
		login.findViewById(R.id.login_pwd_bn).performClick();
		TestBackend.waitFor(() -> login.isFinishing());
		// After login the screen finishes without starting anything, which returns control to
		// home.
		assertNull(shadowOf(login).getNextStartedActivity());

		forgetStarted(home);
		home.findViewById(R.id.collect_layout).performClick();
		// The same tap, now made while logged in, must open favourites directly.
		assertEquals(FavoritesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** A10: a request answered token_error opens the login screen. */
	@Test
	public void staleTokenOpensLogin() throws Exception {
		SaveUserUtil.getInstance(app).savaUserId("1");
		// User 1 with a token the backend does not issue makes the home screen's first
		// authenticated request fail with token_error.
		SaveUserUtil.getInstance(app).savaToken("stale");
		Robolectric.buildActivity(HomeActivity.class).setup();
		TestBackend.waitFor(() -> "安全认证失败".equals(ShadowToast.getTextOfLatestToast()));
		// The login intent is read from the application's list of started activities.
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** A11: logging out clears the session and opens the login screen. */
	@Test
	public void logOut() throws Exception {
		// Stores seed user 5's session before the screen is built, so the screen opens logged in.
		TestBackend.loginAs("5");
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		info.findViewById(R.id.quitRl).performClick();
		assertFalse(SaveUserUtil.getInstance(app).isLogin());
		assertTrue(info.isFinishing());
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The default of true makes a missing extra fail as well; the extra must be present and
		// false.
		assertFalse(next.getBooleanExtra("need_finsh", true));
	}

	/** Drops the screens the home screen opened by itself (the first run's scenic guide). */
	private static void forgetStarted(HomeActivity home) {
		// The loop body is empty because each call removes one intent; the loop ends when none
		// remain.
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
	}
}
