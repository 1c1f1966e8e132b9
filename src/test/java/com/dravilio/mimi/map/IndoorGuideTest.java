/*
 * Checks the indoor guide of a museum opened from its offline package: a faked beacon near one
 * hall makes its voice play, and a tap inside that hall on the map opens the hall's guide. setUp
 * turns Bluetooth on in the shadow adapter and sets the beacon list. The test places package 161
 * and opens its detail screen, and tearDown removes the package and the beacon property again.
 */
package com.dravilio.mimi.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;
import com.dravilio.mimi.map.brtbeaconlocation.IndoorMapActivity;
import com.dravilio.mimi.map.drawnmap.mapview.IndoorMapView;
import com.t20000.lvji.R;

/**
 * The indoor guide of 首都博物馆 from its package: the beacon of 青铜器馆 (major 10001, minor 1,
 * area x 50-250, y 100-300) plays that area's voice, and a tap on the area opens its guide.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorGuideTest {

	@Before
	public void setUp() throws Exception {
		ScenicDetailTest.prepare("1");
		// Bluetooth is switched on in the shadow adapter before the indoor screen opens.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		System.setProperty("brtbeacon.beacons", "FDA50693-A4E2-4FB1-AFCF-C6EB07647825:10001:1:C4:BE:84:00:00:01:-60");
	}

	@After
	public void tearDown() {
		System.clearProperty("brtbeacon.beacons");
		// Removes the package placed by the test, so other tests do not find it.
		ScenicDetailTest.removePackage("161");
	}

	@Test
	public void aBeaconPlaysItsAreasVoiceAndATapOpensTheAreasGuide() throws Exception {
		// The package must be placed before the detail screen opens, so that the audio guide entry
		// leads to the indoor map.
		ScenicDetailTest.placePackage("161", "161", "3");
		AttractionsDetail detail = ScenicDetailTest.open("161");
		detail.findViewById(R.id.scenery_detail_audio_guide_ll).performClick();
		final IndoorMapActivity indoor = ScenicDetailTest.next(detail, IndoorMapActivity.class);
		// Each check moves the main looper one second ahead, so the timed beacon work gets to run
		// before the player is checked again.
		TestBackend.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return AudioPlayer.getInstance().isPlaying();
		});
		assertEquals("青铜器馆", ShadowToast.getTextOfLatestToast());

		View window = indoor.getWindow().getDecorView();
		// Draws the whole window once onto a bitmap, so the map has drawn before map points are
		// turned into screen points.
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		IndoorMapView map = (IndoorMapView) indoor.findViewById(R.id.map_iv);
		// The point (150, 200) is the centre of the hall's area, midway between x 50 and 250 and
		// between y 100 and 300, converted to view coordinates.
		float x = map.getMapView().getMoveX(150);
		float y = map.getMapView().getMoveY(200);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart form a tap, and idling lets the click it
		// causes start the hall's guide.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		IndoorAudioGuideActivity guide = ScenicDetailTest.next(indoor, IndoorAudioGuideActivity.class);
		assertEquals("青铜器馆", ScenicDetailTest.text(guide, R.id.title_detail_tv));
	}
}
