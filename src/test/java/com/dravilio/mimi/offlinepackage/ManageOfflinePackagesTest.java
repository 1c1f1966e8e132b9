/*
 * Exercises DownloadOffLineActivity's three adapters against area 1, seeded with a finished base
 * package and a paused voice package. The first test searches the undownloaded list by keyword and
 * clears the search. It then resumes everything with start-all, deletes a finished package through
 * its dialog, and opens the in-progress screen. The second test checks that deleting an area's
 * last package also unmarks the area row. The undownloaded list arrives from the server after
 * setup, so its counts are polled, while row changes are read back through OfflineSupport.row.
 */
package com.dravilio.mimi.offlinepackage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.bean.json.PackageItemJson;
import com.dravilio.mimi.map.DownloadingActivity;
import com.t20000.lvji.R;

/** O1: the download manager lists, searches, resumes all and deletes offline packages. */
@RunWith(RobolectricTestRunner.class)
public class ManageOfflinePackagesTest {

	@Test
	public void listsSearchesResumesAllAndDeletes() throws Exception {
		OfflineSupport.fresh();
		OfflineSupport.add("101", "0", "package_101_v1.zip", "1", "3");
		OfflineSupport.add("102", "1", "package_102_v1.zip", "1", "1");
		DownloadOffLineActivity activity = Robolectric.buildActivity(DownloadOffLineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Polled until group 1 holds its two children, since the server's answer lands after
		// setup.
		TestBackend.waitFor(() -> activity.unDownloadAdapter.getGroupCount() == 2
				&& activity.unDownloadAdapter.getChildrenCount(1) == 2);
		// State "3" places 101 under downloaded and state "1" places 102 under downloading, one
		// child each.
		assertEquals(1, activity.haveDownloadAdapter.getChildrenCount(0));
		assertEquals(1, activity.mDownloadingAdapter.getChildrenCount(0));

		// The search field is a container; findEditText takes the EditText among its direct
		// children.
		EditText search = findEditText((ViewGroup) activity.findViewById(R.id.searchEditText));
		search.setText("首都");
		// The search runs on the keyboard's search action, which onEditorAction delivers as the
		// keyboard would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestBackend.waitFor(() -> activity.unDownloadAdapter.getGroupCount() == 1
				&& activity.unDownloadAdapter.getChildrenCount(0) == 1);
		// getChild() returns the group-to-children map, and the first list's first item is the
		// single match.
		assertEquals("首都博物馆", ((PackageItemJson) activity.unDownloadAdapter.getChild().values().iterator().next()
				.get(0)).getAttractions_name());

		// a search that finds nothing, then the keyword cleared: the whole list shows again
		search.setText("长城");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A keyword with no match leaves the list with zero groups, not an empty group.
		TestBackend.waitFor(() -> activity.unDownloadAdapter.getGroupCount() == 0);
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ExpandableListView undownloaded = (ExpandableListView) activity.findViewById(R.id.expandableListView);
		// Each group view is built by hand because the city's areas are fetched only when its
		// group is shown, and nothing draws the list here.
		for (int i = 0; i < activity.unDownloadAdapter.getGroupCount(); i++) {
			activity.unDownloadAdapter.getGroupView(i, false, null, undownloaded);
		}
		TestBackend.waitFor(() -> activity.unDownloadAdapter.getGroupCount() == 2
				&& activity.unDownloadAdapter.getChildrenCount(1) == 2);

		// Start-all resumes the paused voice package; once it reaches "3" it joins 101 in the
		// downloaded list.
		activity.findViewById(R.id.allstartTv).performClick();
		TestBackend.waitFor(() -> "3".equals(OfflineSupport.row("102").getState_type())
				&& activity.haveDownloadAdapter.getChildrenCount(0) == 2);

		// Child 0 of the downloaded list is 101, the package the assertion below finds unmarked.
		OfflineSupport.clickChild((ExpandableListView) activity.findViewById(R.id.listView), 0, 0);
		OfflineSupport.clickInDialog(R.id.dialog_delete);
		assertEquals("0", OfflineSupport.row("101").getIsAdd());
		// 102 is still added, so the area group stays; the second test covers the area losing its
		// last package.
		assertEquals(1, activity.haveDownloadAdapter.getChildrenCount(0));

		// The top-right icon must open the in-progress screen.
		activity.findViewById(R.id.detail_right1_iv).performClick();
		assertEquals(DownloadingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** O1: deleting the area's last package takes the area's own row off the added list too. */
	@Test
	public void deletingTheLastPackageRemovesItsArea() throws Exception {
		OfflineSupport.fresh();
		OfflineSupport.add("101", "0", "package_101_v1.zip", "1", "3");
		DownloadOffLineActivity activity = Robolectric.buildActivity(DownloadOffLineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Only the downloaded list matters here, so just its group is awaited.
		TestBackend.waitFor(() -> activity.haveDownloadAdapter.getGroupCount() == 1);

		OfflineSupport.clickChild((ExpandableListView) activity.findViewById(R.id.listView), 0, 0);
		OfflineSupport.clickInDialog(R.id.dialog_delete);
		assertEquals("0", OfflineSupport.row("101").getIsAdd());
		// Row "1" is the area row that add() created, and it loses its added flag together with
		// its last package.
		assertEquals("0", OfflineSupport.row("1").getIsAdd());
	}

	/**
	 * Looks only one level deep and returns null when no direct child is an EditText.
	 */
	private static EditText findEditText(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof EditText) {
				return (EditText) group.getChildAt(i);
			}
		}
		return null;
	}
}
