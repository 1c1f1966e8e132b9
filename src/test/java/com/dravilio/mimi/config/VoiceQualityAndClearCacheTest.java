/*
 * Checks UserConfigActivity's voice-quality and clear-cache rows through the values CacheUtil
 * stores. The first test sets an LTE mobile connection through Robolectric's ConnectivityManager
 * shadow. It then flips the HD row and the Wi-Fi-only row and reads both the stored choice and the
 * value CacheUtil gives for the current network. The second test stores an offline package row, an
 * empty zip file and two cache keys, then confirms the clear dialog. It checks that the package
 * data and the ordinary cache entry are gone while the voice choice survives.
 */
package com.dravilio.mimi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.offlinepackage.OfflineSupport;
import com.dravilio.mimi.util.CacheUtil;
import com.t20000.lvji.R;

/** O5: the HD voice switch and the Wi-Fi-only rule; O7: clearing the cache and offline data. */
@RunWith(RobolectricTestRunner.class)
public class VoiceQualityAndClearCacheTest {

	@Test
	public void hdVoiceIsAskedForOnlyWhereTheWifiRuleAllowsIt() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is made mobile before the activity is built, so every
		// network-dependent reading below is taken under a mobile connection.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		UserConfigActivity activity = Robolectric.buildActivity(UserConfigActivity.class).setup().get();
		assertEquals("0", CacheUtil.getVoiceQualityForNet(app));

		activity.findViewById(R.id.sound_quality_rl).performClick();
		// The stored choice becomes "1" at once, whatever the network.
		assertEquals("1", CacheUtil.getVoiceQuality(app));
		// HD only on Wi-Fi is on by default: a mobile network still gets the standard voices
		assertEquals("0", CacheUtil.getVoiceQualityForNet(app));
		activity.findViewById(R.id.wifi_rl).performClick();
		// With the Wi-Fi-only rule turned off, the mobile connection gets "1" as well.
		assertEquals("1", CacheUtil.getVoiceQualityForNet(app));
	}

	@Test
	public void clearCacheWipesFilesAndOfflineDataButKeepsTheVoiceSettings() throws Exception {
		Application app = OfflineSupport.fresh();
		OfflineSupport.add("101", "0", "package_101_v1.zip", "1", "3");
		// The zip goes to the path the package manager computes for package id 1, so the clear
		// must reach the file where the app itself looks.
		File zip = new File(OfflinePackageManager.getOfflinePackageManager(app).getPakcagePath("1"));
		zip.getParentFile().mkdirs();
		new FileOutputStream(zip).close();
		CacheUtil.saveStringtoCache(app, CacheUtil.VOICE_QUALITY_KEY, "1");
		CacheUtil.saveStringtoCache(app, "SquareActivity", "[]");
		UserConfigActivity activity = Robolectric.buildActivity(UserConfigActivity.class).setup().get();

		activity.findViewById(R.id.clear_cache_rl).performClick();
		// The clear row only opens a confirmation dialog; nothing is removed until its delete
		// button is clicked.
		OfflineSupport.clickInDialog(R.id.delete_btn);
		assertEquals(app.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
		assertNull(OfflineSupport.row("101"));
		// File removal can finish after the toast, so the test waits for the lvji folder under the
		// root path to disappear.
		TestBackend.waitFor(() -> !new File(FDFileUtil.getRootPath(app), "lvji").exists());
		// A removed cache key reads back as an empty string.
		assertEquals("", CacheUtil.getStringfromCache(app, "SquareActivity"));
		assertEquals("1", CacheUtil.getVoiceQuality(app));
	}
}
