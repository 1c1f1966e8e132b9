/*
 * Checks what the home screen does on start, apart from routing: the version check, which offers
 * the update, downloads it and starts the package installer, and the About screen's manual check.
 * A third test mimics the Wi-Fi gateway's authorisation call. Before each test the backend is
 * started once and the cached SaveUserUtil field is cleared, so each test begins without a
 * logged-in user. Backend answers arrive on the main looper, so every wait goes through
 * TestBackend.waitFor, which idles that looper. The gateway test runs its own HTTP server and
 * always stops it, even when an assertion fails.
 */
package com.dravilio.mimi.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.map.dialog.UpdateVersionDialog;
import com.dravilio.mimi.personal_center.AboutUsActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.sun.net.httpserver.HttpServer;
import com.t20000.lvji.R;

/** A12: the update check at the home screen's start and in About us; A13: the free Wi-Fi gateway. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartChecksTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startBackend() throws Exception {
		TestBackend.start();
		// Static fields outlive a single test; clearing this one keeps an earlier test's user out
		// of this one.
		SaveUserUtil.sharedpreferencesUtil = null;
	}

	/** An installed version older than version/android's is offered the update, which downloads and opens the installer. */
	@Test
	public void olderAppIsOfferedTheUpdate() throws Exception {
		// Setting the installed versionCode to 0 puts it below any version the backend reports, so
		// the update offer must appear.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		Robolectric.buildActivity(HomeActivity.class).setup();
		// The dialog appears only after the backend answers, so the looper must be idled until it
		// shows.
		TestBackend.waitFor(() -> updateOffer() != null);
		Dialog offer = updateOffer();
		assertTrue(((TextView) offer.findViewById(R.id.tip_tv)).getText().toString().startsWith("发现新版本1.0"));
		// The right button accepts the offer, which starts the download.
		offer.findViewById(R.id.right_btn).performClick();
		TestBackend.waitFor(() -> {
			// Each call removes one started intent, so intents of other types are consumed and
			// skipped until the installer's shows up or the 10 s limit runs out.
			Intent started = shadowOf(app).getNextStartedActivity();
			return started != null && "application/vnd.android.package-archive".equals(started.getType());
		});
	}

	/**
	 * Returns the first shown UpdateVersionDialog, or null while none has been shown.
	 */
	private static Dialog updateOffer() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof UpdateVersionDialog) {
				return dialog;
			}
		}
		return null;
	}

	/** About us: the same version as the server's says it is the newest. */
	@Test
	public void sameVersionSaysSo() throws Exception {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// The click starts the manual check; the result appears only as a toast, so the test waits
		// on the toast text.
		about.findViewById(R.id.about_us_update_version_rl).performClick();
		TestBackend.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A13: the home screen asks the Wi-Fi gateway (DHCP's) on port 2060 to let the device out. */
	@Test
	public void freeWifiGatewayAuthorises() throws Exception {
		byte[] gateway = { 127, 0, (byte) (Math.random() * 250 + 2), (byte) (Math.random() * 250 + 2) };
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(gateway), 2060), 5);
		StringBuilder asked = new StringBuilder();
		// Records the query string the app sends and answers 200; a length of -1 tells the server
		// to send no body.
		server.createContext("/wifidog/auth", exchange -> {
			asked.append(exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			DhcpInfo dhcp = new DhcpInfo();
			// Packs the address with its first byte lowest, as DhcpInfo stores it. For example,
			// {127,0,5,9} gives 127 + 5·65536 + 9·16777216 = 151322751.
			dhcp.gateway = (gateway[0] & 0xff) | (gateway[1] & 0xff) << 8 | (gateway[2] & 0xff) << 16 | (gateway[3] & 0xff) << 24;
			// The home screen reads its gateway from the shadow's DhcpInfo and therefore calls the
			// local server started above.
			shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
			Robolectric.buildActivity(HomeActivity.class).setup();
			TestBackend.waitFor(() -> "你已经连接上云途导游软件免费WIFI".equals(ShadowToast.getTextOfLatestToast()));
			// Both query parameters must be present, so the request must allow internet access for
			// 10800 s.
			assertTrue(asked.toString().contains("internet=allow"));
			assertTrue(asked.toString().contains("duration=10800"));
		} finally {
			// stop(0) frees port 2060 at once, even when an assertion has failed.
			server.stop(0);
		}
	}
}
