/*
 * Checks DownloadService's limit on parallel downloads through its AIDL binder, taken here by
 * calling onBind directly. Three packages are queued in one go: two enter downingQueue and the
 * third waits in downQueue. The test then waits until every package row reaches its final state
 * and the running queue is empty.
 */
package com.dravilio.mimi.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.offlinepackage.OfflineSupport;
import com.dravilio.mimi.util.FileUtil;

/** O2's rule: at most two packages download at once; a failed one frees its place. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

	@Test
	public void atMostTwoAtOnceAndAFailureFreesItsPlace() throws Exception {
		OfflineSupport.fresh();
		// Package 109 is expected to end in a different state from the other two, and the waiting
		// third package must still finish.
		OfflineSupport.add("109", "0", "package_109_v1.zip", "1", "4");
		OfflineSupport.add("101", "0", "package_101_v1.zip", "1", "4");
		OfflineSupport.add("102", "1", "package_102_v1.zip", "1", "4");
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		IDownloadService binder = IDownloadService.Stub.asInterface(service.onBind(new Intent()));
		for (String name : new String[] { "package_109_v1.zip", "package_101_v1.zip", "package_102_v1.zip" }) {
			binder.addDownload(FileUtil.getNetworkUrl(name, true));
		}
		// Right after queueing, the limit holds: two running and one waiting.
		assertEquals(2, service.downingQueue.size());
		assertEquals(1, service.downQueue.size());

		TestBackend.waitFor(() -> "5".equals(OfflineSupport.row("109").getState_type())
				&& "3".equals(OfflineSupport.row("101").getState_type())
				&& "3".equals(OfflineSupport.row("102").getState_type()));
		assertTrue(service.downingQueue.isEmpty());
	}
}
