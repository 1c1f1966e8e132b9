/*
 * Replays a stored track: logs user 1 in, opens track 5's detail, clicks its picture to start
 * ShowLocusActivity and waits for the track's voice on AndroidSoundPlayer. It then taps the mood
 * pin on the replay map, redrawing and retrying until an activity starts, checks that the started
 * activity is ShowLocusPicActivity, and after destroying the replay checks that the voice has
 * stopped. The polling comes from Social.waitFor.
 */
package com.dravilio.mimi.map.drawnmap;

import static com.dravilio.mimi.tripfriends.Social.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.map.drawnmap.mapview.MMapView;
import com.dravilio.mimi.personal_center.LocusDetailActivity;
import com.dravilio.mimi.util.AndroidSoundPlayer;
import com.t20000.lvji.R;

/** Q9: a track replays on its map with its voice, and its mood opens with its photos. */
@RunWith(RobolectricTestRunner.class)
public class ShowLocusJobTest {

	@Test
	public void replayPlaysTheVoiceAndOpensTheMood() throws Exception {
		TestBackend.loginAs("1");
		// Sounds last a minute, so the voice is still playing when it is checked.
		TestDevice.soundsLast(60000);
		LocusDetailActivity detail = Robolectric.buildActivity(LocusDetailActivity.class,
				new Intent().putExtra(LocusDetailActivity.LOCUS_ID_KEY, "5").putExtra(LocusDetailActivity.USER_ID_KEY, "1"))
				.setup().get();
		// A filled date field shows that the track has loaded.
		waitFor(() -> ((TextView) detail.findViewById(R.id.date_tv)).length() > 0);
		detail.findViewById(R.id.picFl).performClick();
		ActivityController<ShowLocusActivity> controller = Robolectric.buildActivity(ShowLocusActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		ShowLocusActivity replay = controller.get();
		waitFor(() -> AndroidSoundPlayer.getInstance().isPlaying());

		MMapView map = (MMapView) replay.findViewById(R.id.map_iv);
		Bitmap screen = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		// Lifts the tap from the pin's anchor onto its body. If dp2px gives 25 and 10 px at
		// density 1, this is (int)(25*1.3) + 10 = 32 + 10 = 42 px.
		int aboveThePin = (int) (FDUnitUtil.dp2px(replay, 25) * 1.3f) + FDUnitUtil.dp2px(replay, 10);
		waitFor(() -> {
			// Each attempt redraws first, so getMoveX and getMoveY use the map's current pan and
			// scale.
			map.getMapView().draw(new Canvas(screen));
			// Map point (400, 438) in picture pixels is where the mood's pin sits on this track.
			tap(map, map.getMoveX(400), map.getMoveY(438) - aboveThePin);
			// peek leaves the intent queued, so getNextStartedActivity below can still take it.
			return shadowOf(replay).peekNextStartedActivity() != null;
		});
		Intent mood = shadowOf(replay).getNextStartedActivity();
		assertEquals(ShowLocusPicActivity.class.getName(), mood.getComponent().getClassName());
		Robolectric.buildActivity(ShowLocusPicActivity.class, mood).setup();
		controller.destroy();
		// Destroying the replay stops the track's voice.
		assertFalse(AndroidSoundPlayer.getInstance().isPlaying());
	}

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down event and an up event at the same point, 50 ms apart, make a single tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
