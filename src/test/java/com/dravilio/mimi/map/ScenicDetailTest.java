/*
 * Drives the scenic detail screen under Robolectric against the test backend. Each test opens an
 * area through detail(), which builds AttractionsDetail with the id in a bundle and waits for its
 * title, then clicks views and follows the intents it starts with nextIntent() and next(). setUp
 * calls prepare(), which resets the shared audio player and the visited-area cache and logs a user
 * in, so intro playback and favourites start from a known state. Other guide tests reuse prepare,
 * open, text, nextIntent and next, and use placePackage and removePackage to add or drop an
 * offline package row in the app database.
 */
package com.dravilio.mimi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.bean.adapter.CommentItemLV;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.util.IndoorMapManager;
import com.dravilio.mimi.map.drawnmap.util.OfflineContext;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.FileUtil;
import com.t20000.lvji.R;

/**
 * Scenic detail (AttractionsDetail) and what its first tab leads to: the tabs, the intro audio,
 * favourite, share, report, call / map / more, other sites' prices and the comments. Its static
 * helpers serve the other guide tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenicDetailTest {

	@Before
	public void setUp() throws Exception {
		// Every test here runs as user "1"; DrawnMapGuideTest calls prepare with its own id
		// instead.
		prepare("1");
	}

	/**
	 * Backend up, seed user logged in, voices playable (a minute long), the shared player idle and
	 * 故宫博物院 and 首都博物馆 visited before (their intros don't play by themselves).
	 */
	public static void prepare(String userId) throws Exception {
		TestDevice.soundsLast(60000);
		// The player is a shared instance that outlives each test, so it is stopped first;
		// otherwise an earlier test's voice could make isPlaying() true before anything opens.
		AudioPlayer.getInstance().stop();
		// Areas 1 and 161 are marked as visited, so only an area outside this list, such as "2" in
		// theIntroPlaysOnTheFirstVisitAndTogglesAfter, starts its intro on opening.
		CacheUtil.saveStringtoCache(RuntimeEnvironment.getApplication(), "sceneryIds", "1,161");
		TestBackend.loginAs(userId);
	}

	/** Puts an offline package of the backend in place as a finished download. */
	public static void placePackage(String scenicId, String packageId, String type) throws Exception {
		// The zip name is built from the package id, so id "7" gives "package_7_v1.zip". The same
		// name is used for the download URL, the target file and the stored row, so all three
		// agree.
		String zip = "package_" + packageId + "_v1.zip";
		// Each manager keeps the folders of the run's first Application.
		OfflineContext manager = "3".equals(type) ? IndoorMapManager.getInstance(RuntimeEnvironment.getApplication())
				: DrawnMapManager.getInstance(RuntimeEnvironment.getApplication());
		// The target path is asked of the manager for the zip's network URL, so the file lands
		// where the app looks for that URL's download. Type "3" picks the indoor manager and any
		// other type picks the drawn-map manager.
		File file = new File(manager.getTarpath(FileUtil.getNetworkUrl(zip, true)));
		// In a fresh run the manager's folder may not exist yet, and Files.copy would fail without
		// it.
		file.getParentFile().mkdirs();
		try (InputStream in = new URL(FileUtil.getNetworkUrl(zip, true)).openStream()) {
			// REPLACE_EXISTING lets a second call for the same package overwrite the earlier file
			// instead of throwing; the try block closes the URL stream either way.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		PackageItem item = new PackageItem();
		item.setAttractions_id(scenicId);
		item.setOffline_package_id(packageId);
		item.setOffline_package(zip);
		item.setPackage_type(type);
		item.setState_type("3");
		item.setIsAdd("1");
		DbUtil.getDbUtil(RuntimeEnvironment.getApplication()).add(item);
	}

	/**
	 * Deletes every PackageItem row with this package id, whatever its scenic id or type. The zip
	 * copied by placePackage is left on disk.
	 */
	public static void removePackage(String packageId) {
		DbUtil.getDbUtil(RuntimeEnvironment.getApplication()).getFinalDb().deleteByWhere(PackageItem.class,
				"offline_package_id='" + packageId + "'");
	}

	/**
	 * Returns only the activity; use detail() when a test needs the controller to pause, stop or
	 * destroy the screen.
	 */
	public static AttractionsDetail open(String id) throws Exception {
		return detail(id).get();
	}

	/**
	 * setup() takes the activity through create, start and resume. The id travels inside a Bundle
	 * under "activity_bundle_key", the same key ScenicSearchTest.assertDetail reads the id back
	 * from.
	 */
	static ActivityController<AttractionsDetail> detail(String id) throws Exception {
		Bundle bundle = new Bundle();
		bundle.putString(AttractionsDetail.ATTRACTION_ID_KEY, id);
		ActivityController<AttractionsDetail> c = Robolectric.buildActivity(AttractionsDetail.class,
				new Intent().putExtra("activity_bundle_key", bundle)).setup();
		// A non-empty title is the sign that the backend's detail reply has been shown. text()
		// returns "" while the view is missing, so polling never throws.
		TestBackend.waitFor(() -> text(c.get(), R.id.scenery_detail_title_tv).length() > 0);
		return c;
	}

	/**
	 * Yields "" rather than throwing when the id is not in the current layout, so callers can poll
	 * for views that appear later.
	 */
	public static String text(Activity a, int id) {
		TextView tv = (TextView) a.findViewById(id);
		return tv == null ? "" : tv.getText().toString();
	}

	static String tabText(AttractionsDetail a, Class<?> tab) {
		// Returns the content of the first attached fragment of the given class, or "" when that
		// tab has not been added yet.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return ((TextView) f.getView().findViewById(R.id.content_tv)).getText().toString();
			}
		}
		return "";
	}

	public static Intent nextIntent(Activity from, Class<?> cls) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity can be taken once. The class-name check fails early when a different screen was
		// launched.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Builds the activity that was just started, from its own intent, and runs it to resumed.
		return Robolectric.buildActivity(cls, nextIntent(from, cls)).setup().get();
	}

	@Test
	public void tabsShowDetailAtlasRouteAndDriving() throws Exception {
		final AttractionsDetail a = open("1");
		assertEquals("故宫博物院", text(a, R.id.scenery_detail_title_tv));
		a.findViewById(1001).performClick();
		// The first tab fills its grid from the backend, so the test waits for items. The two tabs
		// after it are read right after their clicks.
		TestBackend.waitFor(() -> ((GridView) a.findViewById(R.id.scenery_detail_collect_gv)).getCount() > 0);
		a.findViewById(2001).performClick();
		assertTrue(tabText(a, SceneryDetailTab3Fragment.class).startsWith("地铁1号线"));
		a.findViewById(3001).performClick();
		assertTrue(tabText(a, SceneryDetailTab4Fragment.class).startsWith("故宫周边"));
	}

	@Test
	public void commentsAreListedAndPosted() throws Exception {
		AttractionsDetail a = open("1");
		a.findViewById(4001).performClick();
		final ListView list = (ListView) a.findViewById(R.id.scenery_detail_comment_lv);
		// More than one item is needed because the assertion reads the second-to-last entry.
		TestBackend.waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals("值得一去，建议请讲解。", ((CommentItemLV) list.getAdapter().getItem(list.getAdapter().getCount() - 2)).getText());
		// nanoTime makes the text unique per run, so the top entry can only match the comment this
		// test posted.
		final String mine = "评论" + System.nanoTime();
		((EditText) a.findViewById(R.id.scenery_detail_comment_button_et)).setText(mine);
		a.findViewById(R.id.scenery_detail_comment_button_tv).performClick();
		// The success toast comes first, and the list then reloads with the new comment at
		// position 0.
		TestBackend.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The type is checked before the cast, so the wait keeps polling instead of throwing while
		// position 0 holds something else.
		TestBackend.waitFor(() -> list.getAdapter().getItem(0) instanceof CommentItemLV
				&& mine.equals(((CommentItemLV) list.getAdapter().getItem(0)).getText()));
	}

	@Test
	public void theIntroPlaysOnTheFirstVisitAndTogglesAfter() throws Exception {
		final AudioPlayer player = AudioPlayer.getInstance();
		// Area "2" is not in the visited list from prepare, so its intro starts without a click.
		// detail() is used because the controller is needed to tear the screen down.
		ActivityController<AttractionsDetail> c = detail("2");
		TestBackend.waitFor(() -> player.isPlaying());
		// Each click on audioRl flips playback: this one pauses and the next one plays again.
		c.get().findViewById(R.id.audioRl).performClick();
		TestBackend.waitFor(() -> !player.isPlaying());
		c.get().findViewById(R.id.audioRl).performClick();
		TestBackend.waitFor(() -> player.isPlaying());
		// Runs 100 ms of queued main-thread work in fake time before the screen is torn down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		c.pause().stop().destroy();
		// The first visit is now recorded, so reopening the same area leaves the player silent.
		open("2");
		assertFalse(player.isPlaying());
	}

	@Test
	public void favouriteShareAndReport() throws Exception {
		AttractionsDetail a = open("1");
		// The collect, share and report buttons are reached only after the round button has been
		// clicked.
		a.findViewById(R.id.scenery_detail_round_iv).performClick();
		a.findViewById(R.id.scenery_detail_collect_ll).performClick();
		TestBackend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.scenery_detail_share_ll).performClick();
		final ShareActivity share = next(a, ShareActivity.class);
		assertEquals("故宫博物院", text(share, R.id.name_tv));
		share.findViewById(R.id.qqRl).performClick();
		// qqRl is disabled at once by the click and comes back enabled later, which the next line
		// waits for.
		assertFalse(share.findViewById(R.id.qqRl).isEnabled());
		TestBackend.waitFor(() -> share.findViewById(R.id.qqRl).isEnabled());

		// no reason refused; the first reason sent
		a.findViewById(R.id.scenery_detail_inform_ll).performClick();
		InformActivity inform = next(a, InformActivity.class);
		ListView reasons = (ListView) inform.findViewById(R.id.informLv);
		// Submitting before any reason is chosen, even before the list has loaded, is refused with
		// a toast.
		inform.findViewById(R.id.informSubmintTv).performClick();
		assertEquals("请选择一个举报理由", ShadowToast.getTextOfLatestToast());
		// The reasons come from the backend, so the test waits until more than two rows are
		// present before picking the first.
		TestBackend.waitFor(() -> reasons.getAdapter().getCount() > 2);
		shadowOf(reasons).performItemClick(0);
		inform.findViewById(R.id.informSubmintTv).performClick();
		// A successful report finishes InformActivity; its toast is checked only after that.
		TestBackend.waitFor(() -> inform.isFinishing());
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReportRefusedForWantOfAReasonKeepsTheTypedText() throws Exception {
		AttractionsDetail a = open("1");
		a.findViewById(R.id.scenery_detail_inform_ll).performClick();
		InformActivity inform = next(a, InformActivity.class);
		EditText content = (EditText) inform.findViewById(R.id.contentEt);
		content.setText("讲解器没有声音");
		// The refusal leaves the activity open and does not clear contentEt.
		inform.findViewById(R.id.informSubmintTv).performClick();
		assertEquals("请选择一个举报理由", ShadowToast.getTextOfLatestToast());
		assertEquals("讲解器没有声音", content.getText().toString());
	}

	@Test
	public void callMapMoreAndOtherSitesPrices() throws Exception {
		AttractionsDetail a = open("1");
		a.findViewById(R.id.scenery_detail_telphone_ll).performClick();
		// The dial intent carries an action and a tel: URI rather than an activity class, so it is
		// read from the shadow directly instead of through next().
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-85007421", dial.getDataString());

		a.findViewById(R.id.scenery_detail_address_ll).performClick();
		assertEquals("北京市东城区景山前街4号", text(next(a, MyPostion.class), R.id.address_tv));

		a.findViewById(R.id.scenery_detail_more_tv).performClick();
		WebViewActivity web = next(a, WebViewActivity.class);
		// Only the end of the URL is checked, so the test does not depend on the backend's host or
		// port.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/scenic_detail/1"));

		a.findViewById(R.id.buy_tv).performClick();
		// The prices appear in a popup window, which Robolectric records on the application's
		// shadow rather than the activity's.
		TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView prices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview);
		// Row 0 is built straight from the adapter, because the popup's list may have no laid-out
		// children to click.
		prices.getAdapter().getView(0, null, prices).performClick();
		web = next(a, WebViewActivity.class);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/ticket_site"));
	}
}
