/*
 * Both tests begin with startWithAChangedPackage. It seeds area 1 with base package 101 at vcode
 * "0" and voice package 102 at vcode "1", both at state "3", then reruns the application's
 * onCreate so its start-up check compares them with the server. The check sets 101 to state "0",
 * renames its file and flags the area row for upgrade, while 102 is left alone. The tests then
 * update 101 through either the package's dialog or the area's group button and wait for it to
 * return to "3".
 */
package com.dravilio.mimi.offlinepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Application;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.t20000.lvji.R;

/** O4: the app's start marks changed packages; the download manager then updates them. */
@RunWith(RobolectricTestRunner.class)
public class PackageUpdatesTest {

	@Test
	public void startMarksChangedPackagesAndUpdateDownloadsTheNewOne() throws Exception {
		Application app = startWithAChangedPackage();
		// The seeded file name was v0; the start-up check has written the server's v1 name into
		// the row.
		assertEquals("package_101_v1.zip", OfflineSupport.row("101").getOffline_package());
		assertEquals("1", OfflineSupport.row("1").getIsUpgrade());
		assertEquals("3", OfflineSupport.row("102").getState_type());

		DownloadOffLineActivity activity = manager();
		OfflineSupport.clickChild((ExpandableListView) activity.findViewById(R.id.listView), 0, 0);
		// start_update downloads 101 again; the package keeps its added flag, and the area's zip
		// ends up non-empty.
		OfflineSupport.clickInDialog(R.id.start_update);
		TestBackend.waitFor(() -> "3".equals(OfflineSupport.row("101").getState_type()));
		assertEquals("1", OfflineSupport.row("101").getIsAdd());
		assertTrue(new File(OfflinePackageManager.getOfflinePackageManager(app).getPakcagePath("1")).length() > 0);
	}

	/** The area's update button downloads its changed packages again and takes its mark away. */
	@Test
	public void areaUpdateButtonUpdatesItsChangedPackages() throws Exception {
		startWithAChangedPackage();
		DownloadOffLineActivity activity = manager();
		// The group view is built directly to reach its group_state_tv button, which updates the
		// area's flagged packages.
		activity.haveDownloadAdapter.getGroupView(0, false, null, (ExpandableListView) activity.findViewById(R.id.listView))
				.findViewById(R.id.group_state_tv).performClick();
		TestBackend.waitFor(() -> "3".equals(OfflineSupport.row("101").getState_type()));
		// The area row loses its upgrade flag, and 102, unchanged on the server, keeps state "3".
		assertEquals("0", OfflineSupport.row("1").getIsUpgrade());
		assertEquals("3", OfflineSupport.row("102").getState_type());
	}

	/** Area 1 with its base package one version behind the server's, after the app's start. */
	private static Application startWithAChangedPackage() throws Exception {
		Application app = OfflineSupport.fresh();
		OfflineSupport.add("101", "0", "package_101_v0.zip", "0", "3");
		OfflineSupport.add("102", "1", "package_102_v1.zip", "1", "3");
		// The application was created before these rows existed, so onCreate runs again for its
		// start-up check to see them.
		app.onCreate();
		// 101 falling to "0" is the sign that the check has finished marking.
		TestBackend.waitFor(() -> "0".equals(OfflineSupport.row("101").getState_type()));
		return app;
	}

	/**
	 * Idling the looper lets the manager's start-up work run before the caller taps its lists.
	 */
	private static DownloadOffLineActivity manager() {
		DownloadOffLineActivity activity = Robolectric.buildActivity(DownloadOffLineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return activity;
	}
}
