/*
 * Checks the indoor positioning test screen with one simulated beacon, which is supplied through a
 * system property set before each test and cleared after it. Each test switches the shadow
 * Bluetooth adapter on or off, builds the activity and advances the main looper two seconds of
 * fake time so scan results can reach the content view. beacon() drops the first line of that
 * view, so the comparison holds whether a scan or a region entry found the beacon.
 */
package com.dravilio.mimi.map.brtbeaconlocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.t20000.lvji.R;

/**
 * The indoor positioning test screen shows the first beacon that the beacon SDK reports; with
 * Bluetooth off it asks to turn it on first.
 */
@RunWith(RobolectricTestRunner.class)
public class BRTBeaconTestActivityTest {

	/** The beacon's lines, under the first line that tells whether a scan or a region entry found it. */
	private static final String SHOWN = "Uuid:FDA50693-A4E2-4FB1-AFCF-C6EB07647825\nMajor:10001\nMinor:20002\n"
			+ "mac:C8:FD:19:3A:4B:5C\n";

	@Before
	public void beacons() {
		// Set before the activity is built so its first scan sees the beacon. noBeacons clears it,
		// so it cannot leak into later tests in the same JVM.
		System.setProperty("brtbeacon.beacons", "FDA50693-A4E2-4FB1-AFCF-C6EB07647825:10001:20002:C8:FD:19:3A:4B:5C:-60");
	}

	@After
	public void noBeacons() {
		System.clearProperty("brtbeacon.beacons");
	}

	@Test
	public void showsTheBeaconInRange() {
		setBluetooth(true);
		Activity activity = Robolectric.buildActivity(BRTBeaconTestActivity.class).setup().get();
		assertEquals("测试室内定位", text(activity, R.id.title_detail_tv));
		// Two seconds of fake time let the scan report the beacon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(SHOWN, beacon(activity));
	}

	@Test
	public void withBluetoothOffAsksToTurnItOnAndScansOnlyWhenAllowed() {
		setBluetooth(false);
		Activity allowed = Robolectric.buildActivity(BRTBeaconTestActivity.class).setup().get();
		// With Bluetooth off, the screen asks for the enable action through startActivityForResult
		// rather than scanning.
		ShadowActivity.IntentForResult request = shadowOf(allowed).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// No result has come back yet, so after two seconds nothing has been scanned.
		assertEquals("", text(allowed, R.id.content));
		// Delivering RESULT_OK for the same request lets the scan start.
		shadowOf(allowed).receiveResult(request.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(SHOWN, beacon(allowed));

		Activity refused = Robolectric.buildActivity(BRTBeaconTestActivity.class).setup().get();
		request = shadowOf(refused).getNextStartedActivityForResult();
		// A cancelled request shows the toast and no scan follows, as the empty content two
		// seconds later shows.
		shadowOf(refused).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals("设备蓝牙未打开", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", text(refused, R.id.content));
	}

	private static void setBluetooth(boolean on) {
		BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
		// Changes the adapter state that the activity reads through the system BluetoothManager.
		shadowOf(manager.getAdapter()).setEnabled(on);
	}

	private static String beacon(Activity activity) {
		String text = text(activity, R.id.content);
		// When the text has no newline, indexOf returns -1 and the whole text is returned.
		// Otherwise everything after the first line is kept.
		return text.substring(text.indexOf('\n') + 1);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
