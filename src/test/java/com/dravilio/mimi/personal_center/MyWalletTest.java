/*
 * Tests the coupon wallet of a freshly logged-in user who claims coupons 1 and 3 through
 * scenic/save_coupon_user. Rows are built straight from the adapter wrapped inside the ListView's
 * HeaderViewListAdapter. Clicks on a row's rule, the row itself, its report and its delete buttons
 * are checked through the started intent, the report screen's toast or the server's coupon list.
 */
package com.dravilio.mimi.personal_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.map.InformActivity;
import com.dravilio.mimi.map.WebViewActivity;
import com.dravilio.mimi.map.drawnmap.AdvertisementDetailActivity;
import com.t20000.lvji.R;

/** P4: my coupon wallet: the coupons I claimed, their rules, use page, report and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {

	@Test
	public void couponsAreShownUsedReportedAndDeleted() throws Exception {
		// A fresh user, so the wallet starts with exactly the two coupons claimed below.
		FreshUser me = FreshUser.logIn();
		me.ask("scenic/save_coupon_user", "coupon_id", "1");
		me.ask("scenic/save_coupon_user", "coupon_id", "3");
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		ListView list = (ListView) wallet.findViewById(R.id.showLv);
		// The wrapped adapter is read once; its count changes as coupons load and when one is
		// deleted.
		ListAdapter coupons = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		TestBackend.waitFor(() -> coupons.getCount() == 2);

		// Row 0 is the newer claim, coupon 3, as the final server check implies; its rule text and
		// use page are checked.
		View newest = coupons.getView(0, null, list);
		newest.findViewById(R.id.see_rule).performClick();
		Intent rule = shadowOf(wallet).getNextStartedActivity();
		assertEquals(AdvertisementDetailActivity.class.getName(), rule.getComponent().getClassName());
		assertEquals("满50元可用。", rule.getStringExtra("content"));
		newest.performClick();
		Intent use = shadowOf(wallet).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), use.getComponent().getClassName());
		assertEquals(System.getProperty("mimi.server") + "coupon_use", use.getStringExtra(WebViewActivity.URL_KEY));

		newest.findViewById(R.id.inform).performClick();
		// The report screen is built from the intent the row started; the first reason is picked
		// once more than two are loaded, and submitting must end in the success toast.
		InformActivity inform = Robolectric.buildActivity(InformActivity.class,
				shadowOf(wallet).getNextStartedActivity()).setup().get();
		ListView reasons = (ListView) inform.findViewById(R.id.informLv);
		TestBackend.waitFor(() -> reasons.getCount() > 2);
		reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
		inform.findViewById(R.id.informSubmintTv).performClick();
		TestBackend.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

		// Deleting row 1, coupon 1, must leave coupon 3 first in the server's list.
		coupons.getView(1, null, list).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
		TestBackend.waitFor(() -> coupons.getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", me.ask("scenic/user_box_coupon_list").getJSONArray("content").getJSONObject(0)
				.getString("coupon_id"));
	}
}
