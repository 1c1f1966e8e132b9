/*
 * Checks the splash's routing by building WelActivity twice in one test. The first build sees no
 * stored state and must route to login, and the second, sharing the same preferences, must route
 * home. splashTarget advances the main looper by 1 s so the splash's delayed start runs, then
 * returns the started class name.
 */
package com.dravilio.mimi.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;

import com.dravilio.mimi.WelActivity;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.personal_center.LoginActivity;
import com.dravilio.mimi.util.SaveUserUtil;

/** A1: the splash opens LoginActivity on the first run and HomeActivity on every later run. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

	@Test
	public void firstRunGoesToLoginThenLaterRunsGoHome() {
		// The cached field is cleared so the first build is treated as a first run.
		SaveUserUtil.sharedpreferencesUtil = null;
		assertEquals(LoginActivity.class.getName(), splashTarget());
		assertEquals(HomeActivity.class.getName(), splashTarget());
	}

	private static String splashTarget() {
		WelActivity splash = Robolectric.buildActivity(WelActivity.class).setup().get();
		// Advances the main looper's clock by 1 s so the splash's delayed start fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Throws if the splash started nothing within that second.
		return next.getComponent().getClassName();
	}
}
