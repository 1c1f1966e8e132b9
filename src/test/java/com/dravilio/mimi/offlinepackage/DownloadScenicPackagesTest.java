/*
 * Drives one download from start to finish across three screens. The download manager lists the
 * areas not yet downloaded, and tapping the city's first area opens the package chooser. A
 * standard-definition pick and the download button queue the packages, and the test then polls the
 * stored rows before checking the zip on disk. The chooser's intent is handed back as the
 * manager's result so its downloaded list reloads. Finally the drawn map, opened by attraction id
 * "1", must report the file package type and find its image in the package folder.
 */
package com.dravilio.mimi.offlinepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.map.SelectOffLinePackageActivity;
import com.dravilio.mimi.map.drawnmap.DrawnMapActivity;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.t20000.lvji.R;

/** O2: one area's packages are chosen, downloaded, recorded, and then open the drawn map offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScenicPackagesTest {

	@Test
	public void chosenPackagesDownloadAndOpenTheDrawnMapOffline() throws Exception {
		// fresh() empties the package table and rebuilds the file singletons, so every row and
		// file checked below comes from this run.
		Application app = OfflineSupport.fresh();
		DownloadOffLineActivity manage = Robolectric.buildActivity(DownloadOffLineActivity.class).setup().get();
		// Idling the main looper lets the manager's posted start-up work run before its adapters
		// are polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// 北京市 (province), 北京市 (city); the city's packages come when it is shown
		TestBackend.waitFor(() -> manage.unDownloadAdapter.getGroupCount() == 2
				&& manage.unDownloadAdapter.getChildrenCount(1) == 2);
		// Tapping child 0 of group 1, the city, must start the chooser rather than a download.
		OfflineSupport.clickChild((ExpandableListView) manage.findViewById(R.id.expandableListView), 1, 0);
		Intent select = shadowOf(manage).getNextStartedActivity();
		assertEquals(SelectOffLinePackageActivity.class.getName(), select.getComponent().getClassName());

		SelectOffLinePackageActivity activity = Robolectric.buildActivity(SelectOffLinePackageActivity.class, select)
				.setup().get();
		// findViewsWithText adds to this list, so it is filled inside the polling lambda and read
		// once it holds at least one cell.
		ArrayList<View> cells = new ArrayList<View>();
		TestBackend.waitFor(() -> {
			activity.findViewById(R.id.voice).findViewsWithText(cells, activity.getString(R.string.standard_definition),
					View.FIND_VIEWS_WITH_TEXT);
			return !cells.isEmpty();
		});
		cells.get(0).performClick();
		// With a cell picked, the download button queues the packages and closes the chooser at
		// once, before any download ends.
		activity.findViewById(R.id.downloadTv).performClick();
		assertTrue(activity.isFinishing());

		// Both packages of the chosen area, 101 and 102, must reach state "3" before the zip is
		// looked at.
		TestBackend.waitFor(() -> "3".equals(OfflineSupport.row("101").getState_type())
				&& "3".equals(OfflineSupport.row("102").getState_type()));
		// getPakcagePath, called as spelled, gives the zip path for area "1", and that file must
		// not be empty.
		String zip = OfflinePackageManager.getOfflinePackageManager(app).getPakcagePath("1");
		assertTrue(new File(zip).length() > 0);
		// Separately built activities are not wired for results, so the chooser's own intent is
		// passed back as the manager's OK result; the reloaded downloaded list then has one area
		// with two packages.
		shadowOf(manage).receiveResult(select, Activity.RESULT_OK, select);
		assertEquals(1, manage.haveDownloadAdapter.getGroupCount());
		assertEquals(2, manage.haveDownloadAdapter.getChildrenCount(0));

		Intent map = new Intent(app, DrawnMapActivity.class).putExtra("attraction_id", "1");
		Robolectric.buildActivity(DrawnMapActivity.class, map).setup();
		DrawnMapManager manager = DrawnMapManager.getInstance(app);
		// The map manager is a singleton filled in the background, so the area's name is polled
		// before its type is read.
		TestBackend.waitFor(() -> "故宫博物院".equals(manager.getName()));
		assertEquals(OfflinePackageManager.OfflinePackageType.file, manager.getType());
		// The map image must exist as a file inside the package folder.
		assertTrue(new File(manager.getPackagePath(), "map_1.png").isFile());
	}
}
