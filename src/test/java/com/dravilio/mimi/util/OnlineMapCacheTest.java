/*
 * Checks that, without an offline package, the drawn map's picture is fetched into the cache and
 * voices are cached for the places near two location fixes. The test first waits on a callback for
 * the map download, then opens the drawn map online. After that it feeds two fixes and polls for
 * the voice files.
 */
package com.dravilio.mimi.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Application;
import android.content.Intent;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.map.drawnmap.DrawnMapActivity;
import com.dravilio.mimi.map.drawnmap.offline.MapInfoItem;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapCacheUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.offlinepackage.OfflineSupport;

/** O6: without a package, the drawn map's picture and the voices near the user are fetched ahead. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMapCacheTest {

	@Test
	public void mapAndNearbyVoicesAreFetchedAhead() throws Exception {
		Application app = OfflineSupport.fresh();
		DrawMapOnlineCacheUtil cache = DrawMapOnlineCacheUtil.getDrawMapCacheUtil(app);
		cache.setCache(true); // as the first start of the app sets it
		// A one-element array lets the anonymous callback write a value that the test thread then
		// reads.
		String[] loaded = new String[1];
		cache.setCallback(new DrawMapOnlineCacheUtil.Cachecallback() {
			@Override
			public void loadfinish(String id) {
				loaded[0] = id;
			}

			@Override
			public void loadfail(String id) {
				// A failure also fills the slot, so the wait ends and the assertEquals below
				// reports it instead of hanging.
				loaded[0] = "failed";
			}
		});
		cache.downloadMap("1");
		TestBackend.waitFor(() -> loaded[0] != null);
		assertEquals("1", loaded[0]);
		// Equal sizes show that the whole served file was stored, not just part of it.
		assertEquals(new File("stubs/files/map_1.png").length(), cached(app, "map_1.png").length());

		// entering the area stores its map settings, then the drawn map opens online
		DrawnMapManager manager = DrawnMapManager.getInstance(app);
		manager.setId("1");
		MapInfoItem info = new MapInfoItem();
		info.setCurrent_lan_id("");
		info.setCurrent_type_id("");
		info.setIs_auto_guide("");
		info.setNeed_activate("1");
		manager.setMapInfo(info);
		Robolectric.buildActivity(DrawnMapActivity.class, new Intent(app, DrawnMapActivity.class)
				.putExtra("attraction_id", "1")).setup();
		// The name is set only after the area's details come back, so the voice calls wait for it.
		TestBackend.waitFor(() -> "故宫博物院".equals(manager.getName()));
		// two location fixes far enough apart
		cache.cacheVoice(116.391, 39.924);
		// The second fix lies 0.006 degrees off the first in both longitude and latitude.
		cache.cacheVoice(116.397, 39.918);
		TestBackend.waitFor(() -> cached(app, "voice_11.wav").isFile() && cached(app, "voice_12.wav").isFile()
				&& cached(app, "voice_13.wav").isFile());
	}

	private static File cached(Application app, String name) {
		// Resolves the path the drawn-map cache uses for the network URL of that name, which is
		// the path the download writes to.
		return new File(DrawnMapCacheUtil.getCacheInstance(app).getTarpath(FileUtil.getNetworkUrl(name, false)));
	}
}
