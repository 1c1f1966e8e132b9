/*
 * Drives HomeActivity's map fragment against the test backend, with the device location set
 * through the baidu.location system property. The tests log in as seeded users and open the home
 * screen. They then wait for markers on the BaiduMap, click them, and follow the started intents
 * into detail screens or MapItemsActivity lists, which carry a different int id extra for each
 * entry point. The helpers read every marker through a bounds box spanning nearly the whole globe,
 * and they tell clusters from single markers by the scenic_count_key extra. setUp and tearDown
 * reset the backend, the saved user, the location and the indoor download state.
 */
package com.dravilio.mimi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.download.DownloadService;
import com.dravilio.mimi.map.AttractionsDetail;
import com.dravilio.mimi.map.MapItemsActivity;
import com.dravilio.mimi.map.TripFriendsClassify;
import com.dravilio.mimi.map.TripFriendsItem;
import com.dravilio.mimi.map.brtbeaconlocation.IndoorMapActivity;
import com.dravilio.mimi.map.dialog.MapTipDialog;
import com.dravilio.mimi.map.drawnmap.DrawnMapActivity;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.util.DownloadIndoorPackageUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

/**
 * The home map (Scenery and Trip tabs) at the position the location stand-in gives: markers from
 * the backend for the visible box, a marker opens its detail, a cluster or the list icon the list
 * screen (MapItemsActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {

	/** Beside 景山公园, 1.2 km north of where the map starts. */
	private static final String JINGSHAN = "39.9262,116.3966";

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		// The static field would otherwise carry a previous test's instance into this one.
		SaveUserUtil.sharedpreferencesUtil = null;
		System.setProperty("baidu.location", JINGSHAN);
	}

	/** Puts the seed users the map moved back where the seed has them. */
	@After
	public void tearDown() throws Exception {
		// A location set by one test is cleared here so it cannot leak into the next.
		System.clearProperty("baidu.location");
		DownloadIndoorPackageUtil.clear(RuntimeEnvironment.getApplication());
		TestBackend.get("my/location?user_id=1&access_token=token-1&lat=39.9130&lon=116.3990");
		TestBackend.get("my/location?user_id=5&access_token=token-5&lat=39.9170&lon=116.3990");
	}

	@Test
	public void scenicMarkersOpenDetailOrClusterListAndMyPositionIsPosted() throws Exception {
		HomeActivity home = openHome("5");
		BaiduMap map = ((MapFragment) home.fragments.get(0)).getBaiduMap();
		// At the starting zoom around the fix, two scenic markers are expected.
		TestBackend.waitFor(() -> markers(map).size() == 2);
		// my/location stored the position: 老张 is now at 景山
		assertTrue(TestBackend.get("near-traveller?lon=116.3966&lat=39.9262").contains("\"traveller_id\":\"5\",\"traveller_name\":\"老张\",\"distance\":\"0\""));

		// The marker at latitude 39.918 is attraction 1, and its click starts AttractionsDetail
		// with that id in the bundle.
		map.performMarkerClick(markerAt(map, 39.918));
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(AttractionsDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getBundleExtra("activity_bundle_key").getString("attraction_id"));

		// Zooming out to 11 merges the markers into one, whose click opens the list with id 7.
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(11f));
		TestBackend.waitFor(() -> markers(map).size() == 1);
		map.performMarkerClick(markers(map).get(0));
		Intent cluster = shadowOf(home).getNextStartedActivity();
		assertEquals(7, cluster.getIntExtra("id", 0));

		MapItemsActivity list = Robolectric.buildActivity(MapItemsActivity.class, cluster).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.map_items_lv);
		// The cluster holds three items, and the third opens attraction 161.
		assertEquals(3, lv.getAdapter().getCount());
		lv.performItemClick(null, 2, 0);
		assertEquals("161", shadowOf(list).getNextStartedActivity().getBundleExtra("activity_bundle_key")
				.getString("attraction_id"));
	}

	@Test
	public void tripTabShowsTravellersAndTheirListWithFilter() throws Exception {
		HomeActivity home = openHome("1");
		BaiduMap map = ((MapFragment) home.fragments.get(0)).getBaiduMap();
		home.findViewById(R.id.trip_rl).performClick();
		// the trip tab's first load: the travellers around 景山 form a cluster at zoom 15
		TestBackend.waitFor(() -> clusterOf(map) != null);
		// Clicking the travellers' cluster opens a member list with id 8, and its first entry
		// opens a profile.
		map.performMarkerClick(clusterOf(map));
		Intent cluster = shadowOf(home).getNextStartedActivity();
		assertEquals(8, cluster.getIntExtra("id", 0));
		MapItemsActivity members = Robolectric.buildActivity(MapItemsActivity.class, cluster).setup().get();
		ListView mlv = (ListView) members.findViewById(R.id.map_items_lv);
		assertTrue(mlv.getAdapter().getCount() > 1);
		mlv.performItemClick(null, 0, 0);
		assertEquals(LinkManDetailActivity.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());

		map.setMapStatus(MapStatusUpdateFactory.zoomTo(19f));
		// Idling the main looper lets the zoom change reach the map before the wait starts.
		shadowOf(Looper.getMainLooper()).idle();
		// at zoom 19 only 小明 (user 1, moved to 景山 by his fix) is in view, alone
		TestBackend.waitFor(() -> markers(map).size() == 1 && single(map) != null
				&& Math.abs(markers(map).get(0).getPosition().latitude - 39.9262) < 1e-6);
		map.performMarkerClick(markers(map).get(0));
		Intent card = shadowOf(home).getNextStartedActivity();
		assertEquals(LinkManDetailActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("1", card.getStringExtra("user_id_key"));

		// On the trip tab the search icon opens the nearby-travellers list with id 9.
		home.findViewById(R.id.search_iv).performClick();
		Intent near = shadowOf(home).getNextStartedActivity();
		assertEquals(9, near.getIntExtra("id", 0));
		MapItemsActivity list = Robolectric.buildActivity(MapItemsActivity.class, near).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.map_items_lv);
		TestBackend.waitFor(() -> lv.getAdapter().getCount() > 0);

		list.findViewById(R.id.detail_right1_tv).performClick();
		TripFriendsClassify classify = Robolectric.buildActivity(TripFriendsClassify.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// Choosing female passes SEX_KEY "0" to a new list, which must be shorter than the
		// unfiltered one and hold only entries with sex "0".
		classify.findViewById(R.id.trip_sex_female_iv).performClick();
		classify.findViewById(R.id.detail_right1_tv).performClick();
		Intent filtered = shadowOf(classify).getNextStartedActivity();
		assertEquals("0", filtered.getStringExtra(TripFriendsClassify.SEX_KEY));
		MapItemsActivity women = Robolectric.buildActivity(MapItemsActivity.class, filtered).setup().get();
		ListView wlv = (ListView) women.findViewById(R.id.map_items_lv);
		TestBackend.waitFor(() -> wlv.getAdapter().getCount() > 0);
		assertTrue(wlv.getAdapter().getCount() < lv.getAdapter().getCount());
		for (int i = 0; i < wlv.getAdapter().getCount(); i++) {
			assertEquals("0", ((TripFriendsItem) wlv.getAdapter().getItem(i)).getSex());
		}
	}

	/** The first fix at the map's own centre (the location stand-in's default) loads areas and travellers at once. */
	@Test
	public void firstFixAtTheMapsCentreLoadsAreasAndTravellers() throws Exception {
		System.clearProperty("baidu.location");
		HomeActivity home = openHome("5");
		BaiduMap map = ((MapFragment) home.fragments.get(0)).getBaiduMap();
		// A single-member marker must appear from the first load, before the trip tab is opened.
		TestBackend.waitFor(() -> single(map) != null);
		map.performMarkerClick(single(map));
		assertEquals(AttractionsDetail.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.trip_rl).performClick();
		TestBackend.waitFor(() -> !markers(map).isEmpty());
	}

	@Test
	public void firstLaunchInsideAnAreaOpensItsDrawnMap() throws Exception {
		// Unlike openHome, this leaves is_first unset, so first-launch handling runs: a fix inside
		// an area shows the map tip dialog and then starts the drawn map.
		System.setProperty("baidu.location", "39.9240,116.3910");
		// Sounds are set to last 100 ms, and the loop below advances the main looper 100 ms at a
		// time until the next screen has started.
		TestDevice.soundsLast(100);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MapTipDialog);
		TestBackend.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(home).peekNextStartedActivity() != null;
		});
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(DrawnMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("attraction_id"));
	}

	@Test
	public void firstLaunchInsideAnIndoorAreaOpensTheIndoorMap() throws Exception {
		System.setProperty("baidu.location", "39.9055,116.3417");
		TestDevice.soundsLast(100);
		// the indoor package is asked for first, from the download service the app binds
		TestDevice.bind(DownloadService.class);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
		// The test waits for a dialog with a rightBtn and confirms it to go on to the indoor map.
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
		TestBackend.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(home).peekNextStartedActivity() != null;
		});
		assertEquals(IndoorMapActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anIndoorDownloadRetriedAndFailedAgainIsReportedOnce() throws Exception {
		TestDevice.bind(DownloadService.class);
		HomeActivity home = openHome("1");
		PackageItem item = new PackageItem();
		item.setAttractions_id("2");
		item.setOffline_package_id("209");
		item.setPackage_type("3");
		item.setOffline_package("package_209_v1.zip"); // not on the server
		item.setOffline_package_vcode("1");
		// The item is handed in directly, so the download targets exactly this package.
		DownloadIndoorPackageUtil.setPackageItem(null, item);
		// A one-element array holds the count, so the anonymous listener can change it.
		int[] failures = { 0 };
		DownloadIndoorPackageUtil.startDownload(home, new DownloadIndoorPackageUtil.DownloadListener() {
			@Override
			public void startDownload(PackageItem started) {
			}

			@Override
			public void loading(PackageItem loading, int progress) {
			}

			@Override
			public void finishDownload(PackageItem finished, boolean flag) {
				if (!flag) {
					failures[0]++;
				}
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
		// The first failure must be reported once, and a retry that fails again must add exactly
		// one more report, giving a total of 2.
		TestBackend.waitFor(() -> failures[0] == 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.retryBtn).performClick();
		TestBackend.waitFor(() -> failures[0] > 1);
		assertEquals(2, failures[0]);
	}

	private static HomeActivity openHome(String userId) throws Exception {
		TestBackend.loginAs(userId);
		// Saving is_first as "1" skips the first-launch handling that the two first-launch tests
		// rely on.
		FDSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "lvji", "is_first", "1");
		return Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
	}

	private static List<Marker> markers(BaiduMap map) {
		// The box from (-80,-179) to (80,179) covers almost the whole map, so every marker in the
		// test area is returned.
		return map.getMarkersInBounds(new LatLngBounds.Builder().include(new LatLng(-80, -179))
				.include(new LatLng(80, 179)).build());
	}

	private static Marker markerAt(BaiduMap map, double lat) {
		for (Marker marker : markers(map)) {
			// Latitudes are matched within 1e-6 rather than by exact equality of doubles.
			if (Math.abs(marker.getPosition().latitude - lat) < 1e-6) {
				return marker;
			}
		}
		throw new AssertionError("no marker at " + lat);
	}

	/** A marker of many members, or null. */
	private static Marker clusterOf(BaiduMap map) {
		for (Marker marker : markers(map)) {
			if (marker.getExtraInfo().getInt("scenic_count_key") > 1) {
				return marker;
			}
		}
		return null;
	}

	/** A marker of one member, or null. */
	private static Marker single(BaiduMap map) {
		for (Marker marker : markers(map)) {
			if (marker.getExtraInfo().getInt("scenic_count_key") == 1) {
				return marker;
			}
		}
		return null;
	}
}
