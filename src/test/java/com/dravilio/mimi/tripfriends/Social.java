package com.dravilio.mimi.tripfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.mimi.home.HomeActivity;
import com.t20000.lvji.R;

/** What the square and circle tests share: the Discover rows, list rows, screens and their results. */
public final class Social {

	private Social() {
	}

	/** Opens Home, goes to the Discover page and taps that row; what it started. */
	public static Intent fromDiscover(int row) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.discover_rl).performClick();
		waitFor(() -> home.findViewById(row) != null);
		home.findViewById(row).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/** Runs the main looper, its clock going on, until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The list's row showing that text (scrolled to), or null. */
	public static View row(ListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < list.getChildCount(); c++) {
				if (find(list.getChildAt(c), text) != null) {
					return list.getChildAt(c);
				}
			}
		}
		return null;
	}

	/** The list of that page (fragment) of the activity. */
	public static ListView list(FragmentActivity activity, Class<? extends Fragment> page) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(fragment)) {
				return (ListView) fragment.getView().findViewById(R.id.listView);
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}

	/** The text view under view showing that text, or null. */
	public static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the screen the activity started last for a result. */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/** Hands the closed screen's result back to the screen that opened it. */
	public static void giveBack(Activity from, Activity closed) {
		assertTrue(closed.isFinishing());
		shadowOf(from).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
	}

	/** The id of the item with that text in a list the backend gave. */
	public static String idOf(String answer, String text) {
		int at = answer.indexOf("\"text\":\"" + text + "\"");
		int id = answer.lastIndexOf("\"id\":\"", at);
		return answer.substring(id + 6, answer.indexOf('"', id + 6));
	}
}
