/*
 * Seeds area 1's package rows straight into the database and drives DownloadingActivity through
 * the dialog that each row tap opens, checking every action by its effect on the stored row. The
 * first test walks the base and voice packages through continue, pause and delete. The second
 * presses the two bulk buttons while the area's only package is already at state "3", and checks
 * that the area row keeps the values OfflineSupport.add gave it.
 */
package com.dravilio.mimi.offlinepackage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.ExpandableListView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.map.DownloadingActivity;
import com.t20000.lvji.R;

/** O3: downloads in progress are continued, paused and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsInProgressTest {

	@Test
	public void continuePauseAndCancel() throws Exception {
		OfflineSupport.fresh();
		// Both rows start at state "1", the state a pause leaves, so both show as children of area
		// 1's group.
		OfflineSupport.add("101", "0", "package_101_v1.zip", "1", "1");
		OfflineSupport.add("102", "1", "package_102_v1.zip", "1", "1");
		DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

		// the base package goes on to the end and leaves the list
		OfflineSupport.clickChild(list, 0, 0);
		OfflineSupport.clickInDialog(R.id.continue_download);
		TestBackend.waitFor(() -> "3".equals(OfflineSupport.row("101").getState_type()));
		// Once finished, 101 drops out, so the voice package becomes child 0 of the same group.
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

		// the voice package is continued and paused again before it ends
		OfflineSupport.clickChild(list, 0, 0);
		OfflineSupport.clickInDialog(R.id.continue_download);
		// Continue writes state "2" at once, without waiting, so the pause that follows catches
		// the download before it ends.
		assertEquals("2", OfflineSupport.row("102").getState_type());
		OfflineSupport.clickChild(list, 0, 0);
		OfflineSupport.clickInDialog(R.id.dialog_pause);
		TestBackend.waitFor(() -> "1".equals(OfflineSupport.row("102").getState_type()));

		OfflineSupport.clickChild(list, 0, 0);
		OfflineSupport.clickInDialog(R.id.dialog_delete);
		// Delete keeps the row but sets isAdd to "0", and with no added package left in progress
		// the area's group disappears too.
		assertEquals("0", OfflineSupport.row("102").getIsAdd());
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
	}

	/** 全部暂停 and 全部取消 leave a downloaded area alone. */
	@Test
	public void pauseAllAndCancelAllKeepDownloadedAreas() throws Exception {
		OfflineSupport.fresh();
		// The only package is at state "3", so the in-progress list has nothing of this area to
		// pause or cancel.
		OfflineSupport.add("101", "0", "package_101_v1.zip", "1", "3");
		DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class).setup().get();
		activity.findViewById(R.id.allpauseTv).performClick();
		activity.findViewById(R.id.allcancelTv).performClick();
		// The area row keeps the state "4" and isAdd "1" that OfflineSupport.add wrote, so neither
		// bulk button touched it.
		assertEquals("4", OfflineSupport.row("1").getState_type());
		assertEquals("1", OfflineSupport.row("1").getIsAdd());
	}
}
