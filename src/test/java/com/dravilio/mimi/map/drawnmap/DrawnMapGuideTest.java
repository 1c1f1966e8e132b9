/*
 * Tests the drawn-map guide for one area, driven by a simulated position. setUp logs user 5 in
 * through ScenicDetailTest.prepare, enables the GPS provider, places the position outside the area
 * and turns off the online map cache, and tearDown clears the position property. openMap goes
 * through the detail screen's drawn-map button, builds DrawnMapActivity from the started intent,
 * and polls with draw() until the map configs are loaded. walkTo moves the position and waits out
 * one fix, after which tests check the map view, the shared audio player, the backend and the
 * activities that were started.
 */
package com.dravilio.mimi.map.drawnmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.map.AudioGuideActivity;
import com.dravilio.mimi.map.ScenicDetailTest;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;
import com.dravilio.mimi.map.drawnmap.mapview.MMapView;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.upload.UploadService;
import com.dravilio.mimi.util.DrawMapOnlineCacheUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.customview.SwitchButton;
import com.t20000.lvji.R;

/**
 * The drawn-map guide of 故宫博物院 (800 x 600 px over lon 116.3905-116.4035, lat 39.9245-39.9115;
 * 太和殿 at x 360-440, y 400-476): online, the auto-guide, the track, a mood,
 * the map settings and the treasure box.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawnMapGuideTest {

	/**
	 * By the mapping in the class comment, lon 116.397 gives x = (116.397-116.3905)/0.013*800 =
	 * 400 px and lat 39.91501 gives y = (39.9245-39.91501)/0.013*600 ≈ 438 px, which lies inside
	 * 太和殿's box.
	 */
	static final String TAIHE = "39.91501,116.397";

	/**
	 * Taken per test instance, since Robolectric gives each test its own Application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		ScenicDetailTest.prepare("5");
		// Set on the shadow location manager before any map opens.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Outside the area until a test walks in; voices are not fetched ahead (as after a first map).
		System.setProperty("baidu.location", "39.915,116.404");
		DrawMapOnlineCacheUtil.getDrawMapCacheUtil(app).setCache(false);
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location");
	}

	/** The map of 故宫博物院 opened from its detail screen, drawn once its picture is in. */
	static ActivityController<DrawnMapActivity> openMap() throws Exception {
		Activity detail = ScenicDetailTest.open("1");
		detail.findViewById(R.id.scenery_detail_drawing_map_ll).performClick();
		ActivityController<DrawnMapActivity> c = Robolectric.buildActivity(DrawnMapActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		final MMapView mapView = mapView(c.get());
		// The view is redrawn on each poll so the map lays out and loads. draw() returns true, so
		// the wait ends only when the configs report loading complete.
		TestBackend.waitFor(() -> draw(c.get()) && mapView.getMapConfigs() != null && mapView.getMapConfigs().isLoadComplete());
		return c;
	}

	static boolean draw(Activity a) {
		View v = a.getWindow().getDecorView();
		// Draws the whole window into an off-screen bitmap so the views' drawing code runs.
		// Bitmap.createBitmap throws when the decor view's width or height is 0, so the window
		// must already have been laid out.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		return true;
	}

	static MMapView mapView(DrawnMapActivity map) {
		return (MMapView) map.findViewById(R.id.map_iv);
	}

	/** Stands at lat,lon until the next fix (one every 3 s) has come. */
	static void walkTo(String latLon) {
		System.setProperty("baidu.location", latLon);
		// Three seconds of fake main-looper time, as long as one position interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void walkingIntoASubScenicPopsItUpAndPlaysItsVoice() throws Exception {
		TestBackend.loginAs("1");
		DrawnMapActivity map = openMap().get();
		final MMapView mapView = mapView(map);
		// The map has three sub-scenic spots, and none is popped up before walking in.
		assertEquals(3, mapView.getMapItems().size());
		assertNull(mapView.getCurrentView());
		walkTo(TAIHE);
		// Both the map view's own playing flag and the shared player are required.
		TestBackend.waitFor(() -> mapView.isPlaying() && AudioPlayer.getInstance().isPlaying());
		assertEquals("太和殿", ((TextView) mapView.getCurrentView().findViewById(R.id.titleTv)).getText().toString());
		mapView.getCurrentView().findViewById(R.id.detailLl).performClick();
		final AudioGuideActivity guide = ScenicDetailTest.next(map, AudioGuideActivity.class);
		TestBackend.waitFor(() -> "太和殿".equals(ScenicDetailTest.text(guide, R.id.title_detail_tv)));
	}

	/** The auto-guide takes one trial use a spot: with the server's 3, each of the three spots pops up and plays. */
	@Test
	public void theAutoGuideTakesOneTrialUseASpot() throws Exception {
		TestBackend.loginAs("1");
		final MMapView mapView = mapView(openMap().get());
		// At lon 116.397 all three points lie at x 400. The later two give y =
		// (39.9245-39.9185)/0.013*600 ≈ 277 and (39.9245-39.92201)/0.013*600 ≈ 115 px.
		for (String spot : new String[] { TAIHE, "39.91850,116.397", "39.92201,116.397" }) {
			final String before = mapView.getCurrentScenicID();
			walkTo(spot);
			// Recording the spot id before each step makes the wait require a move to a new spot,
			// not the one already showing.
			TestBackend.waitFor(() -> !before.equals(mapView.getCurrentScenicID()) && mapView.isPlaying());
		}
		// After three spots the counter stored under auto_guide_1 reads "3".
		assertEquals("3", FDSharedPreferencesUtil.get(app, "lvji", "auto_guide_1"));
	}

	@Test
	public void theTrackIsRecordedAndUploadedWhenTheMapCloses() throws Exception {
		ActivityController<DrawnMapActivity> c = openMap();
		walkTo("39.91800,116.39400");
		walkTo("39.91760,116.39440");
		c.pause().stop().destroy();
		// Closing the map uploads the track. The backend's track list then has to contain the last
		// point's longitude.
		TestBackend.waitFor(() -> TestBackend.get("locus?user_id=5&access_token=token-5").contains("116.3944"));
	}

	@Test
	public void aTrackThatFailedToUploadGoesWithTheNextOne() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		ActivityController<DrawnMapActivity> c = openMap();
		walkTo("39.91700,116.39200");
		walkTo("39.91660,116.39240");
		// The network is removed only while the map closes, so this first upload fails. It is
		// restored before the map is opened again.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		c.pause().stop().destroy();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		ActivityController<DrawnMapActivity> again = openMap();
		walkTo("39.91620,116.39280");
		again.pause().stop().destroy();
		TestBackend.waitFor(() -> TestBackend.get("locus?user_id=5&access_token=token-5").contains("116.3928"));
		// The second upload also carries a point from the failed track.
		assertTrue(TestBackend.get("locus?user_id=5&access_token=token-5").contains("116.3924"));
	}

	@Test
	public void aMoodWithAPhotoIsPublishedOnceAtMyPoint() throws Exception {
		TestBackend.loginAs("2");
		DrawnMapActivity map = openMap().get();
		walkTo("39.91600,116.40000");
		map.findViewById(R.id.photoIv).performClick();
		// The start is recorded on the application's shadow, not the map's, so the intent is taken
		// from there.
		PublishMoodActivity mood = Robolectric.buildActivity(PublishMoodActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf((GridView) mood.findViewById(R.id.gridView)).performItemClick(0);
		TestDevice.installContent();
		// The first dialog item starts an activity for result. Its intent is handed to
		// TestDevice.takePhoto and then answered with RESULT_OK.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(mood).getNextStartedActivityForResult().intent;
		TestDevice.takePhoto(camera);
		shadowOf(mood).receiveResult(camera, Activity.RESULT_OK, null);
		((EditText) mood.findViewById(R.id.editText)).setText("到此一游");
		// UploadService is bound before publishing so the upload can run during the test.
		TestDevice.bind(UploadService.class);
		mood.findViewById(R.id.detail_right1_tv).performClick();
		// The mood screen finishes at once, and the success toast comes later, from the upload.
		assertTrue(mood.isFinishing());
		TestBackend.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

		map.findViewById(R.id.photoIv).performClick();
		// A second mood at the same point is refused with the tip_publish_exist message.
		assertEquals(map.getString(R.string.tip_publish_exist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAutoGuideSwitchedOffInTheSettingsPopsNothingUp() throws Exception {
		TestBackend.loginAs("1");
		DrawnMapActivity map = openMap().get();
		map.findViewById(R.id.moreIv).performClick();
		MapMoreActivity more = ScenicDetailTest.next(map, MapMoreActivity.class);
		SwitchButton auto = (SwitchButton) more.findViewById(R.id.switchBtn);
		// The auto-guide starts switched on for user 1.
		assertTrue(auto.isChecked());
		more.findViewById(R.id.voiceRl).performClick();
		assertTrue(more.findViewById(R.id.voiceSv).isShown());
		// Clicking the autoRl row switches the auto-guide off.
		more.findViewById(R.id.autoRl).performClick();
		assertFalse(auto.isChecked());
		walkTo(TAIHE);
		// Walking into 太和殿 now leaves no popup.
		assertNull(mapView(map).getCurrentView());
	}

	@Test
	public void aLateLoginInTheSettingsKeepsTheAutoGuideOn() throws Exception {
		// The user is logged out so the map opens with no login.
		SaveUserUtil.getInstance(app).clear();
		DrawnMapActivity map = openMap().get();
		map.findViewById(R.id.moreIv).performClick();
		final ActivityController<MapMoreActivity> more = Robolectric.buildActivity(MapMoreActivity.class,
				ScenicDetailTest.nextIntent(map, MapMoreActivity.class)).setup();
		TestBackend.loginAs("1");
		// Pausing and resuming makes the settings screen pick up the login that happened while it
		// was open.
		more.pause().resume();
		TestBackend.waitFor(() -> more.get().findViewById(R.id.activateRl).isEnabled());
		assertTrue(((SwitchButton) more.get().findViewById(R.id.switchBtn)).isChecked());
		// The map info held by DrawnMapManager also reports the auto-guide on.
		assertEquals("1", DrawnMapManager.getInstance(app).getMapInfo().getIs_auto_guide());
	}

	@Test
	public void theTreasureBoxGivesItsCoupons() throws Exception {
		TestBackend.loginAs("1");
		final DrawnMapActivity map = openMap().get();
		final View box = mapView(map).findViewById(R.id.image);
		// The box sits inside the map view and turns visible only as the map is drawn, so each
		// poll redraws.
		TestBackend.waitFor(() -> draw(map) && box.getVisibility() == View.VISIBLE);
		box.performClick();
		AdvertisementActivity coupons = ScenicDetailTest.next(map, AdvertisementActivity.class);
		final ListView list = (ListView) coupons.findViewById(R.id.showLv);
		TestBackend.waitFor(() -> list.getAdapter().getCount() > 1);
		// Row 1 is built straight from the adapter, and the wait above ensures that it exists.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("冰窖餐厅代金券", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.take).performClick();
		TestBackend.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
