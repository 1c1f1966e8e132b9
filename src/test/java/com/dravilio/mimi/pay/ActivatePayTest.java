/*
 * Every test starts in the dialog that openActivateDialog leaves showing. After login, building
 * AttractionsDetail for scenic 1 loads its detail from the server, which is awaited through the
 * stored auto-guide count. A tap on MapMoreActivity's activate row then shows an MMapDialog.
 * Results are read from the latest toast, the dialog's visibility and the is_activate flag held by
 * DrawnMapManager. The Alipay test sets the paid switch only inside try/finally, and the WeChat
 * test feeds the pay screen's started intent into a new WXPayEntryActivity.
 */
package com.dravilio.mimi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alipay.android.app.sdk.AliPay;
import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.map.AttractionsDetail;
import com.dravilio.mimi.map.drawnmap.MapMoreActivity;
import com.dravilio.mimi.map.drawnmap.custom.MMapDialog;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.t20000.lvji.R;
import com.t20000.lvji.wxapi.WXPayEntryActivity;

/**
 * Y1–Y3: the activate dialog that the map settings' "Activate" row opens. The server refuses every
 * code and the payment stand-ins answer unpaid, so nothing is unlocked; only a test's own call may
 * make Alipay answer paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivatePayTest {

	private Application app;
	private MapMoreActivity more;
	private Dialog dialog;

	/** Logged in as seed user 1, scenic 1's detail read from the server, then its map settings. */
	@Before
	public void openActivateDialog() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestBackend.loginAs("1");
		Bundle bundle = new Bundle();
		bundle.putString(AttractionsDetail.ATTRACTION_ID_KEY, "1");
		Robolectric.buildActivity(AttractionsDetail.class, new Intent().putExtra("activity_bundle_key", bundle)).setup();
		// The count key for scenic 1 is written only once its detail has come back, so it serves
		// as the wait condition.
		TestBackend.waitFor(() -> FDSharedPreferencesUtil.get(app, "lvji", "auto_guide_maxcount_1") != null);
		more = Robolectric.buildActivity(MapMoreActivity.class).setup().get();
		more.findViewById(R.id.activateRl).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// The dialog must be the map's MMapDialog and already showing, or every test would act on
		// the wrong window.
		assertTrue(dialog instanceof MMapDialog && dialog.isShowing());
	}

	/**
	 * Reads is_activate from the map info the manager holds; the tests expect "0" until a paid
	 * answer and "1" after it.
	 */
	private String isActivate() {
		return DrawnMapManager.getInstance(app).getMapInfo().getIs_activate();
	}

	@Test
	public void everyCodeIsRefused() throws Exception {
		((EditText) dialog.findViewById(R.id.editText)).setText("ABCD-1234");
		dialog.findViewById(R.id.rightBtn).performClick();
		// The refusal arrives as a toast and is polled, because the server reply comes later.
		TestBackend.waitFor(() -> "激活码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code leaves the dialog open and the map still locked.
		assertTrue(dialog.isShowing());
		assertEquals("0", isActivate());
	}

	@Test
	public void alipayAnswersUnpaidUntilATestSetsItPaid() throws Exception {
		dialog.findViewById(R.id.pay_taobao_btn).performClick();
		TestBackend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		assertEquals("0", isActivate());

		// The switch is reset in finally so that a failed wait cannot leave Alipay answering paid
		// in later tests.
		AliPay.setPaidForTest(true);
		try {
			dialog.findViewById(R.id.pay_taobao_btn).performClick();
			// A paid answer closes the dialog, and the test waits for that.
			TestBackend.waitFor(() -> !dialog.isShowing());
		} finally {
			AliPay.setPaidForTest(false);
		}
		assertEquals("1", isActivate());
		// Activation is also stored in shared preferences under Constant.ACTIVATIOND.
		assertEquals("1", FDSharedPreferencesUtil.get(app, Constant.SP_NAME, Constant.ACTIVATIOND));
	}

	@Test
	public void wechatPayAnswersUnpaidAndTheActivateDialogShowsAgain() throws Exception {
		dialog.findViewById(R.id.pay_weixin_btn).performClick();
		// WeChat pay is started as an activity from the settings screen, so its intent is taken
		// from there.
		Intent pay = shadowOf(more).getNextStartedActivity();
		WXPayEntryActivity payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
		TestBackend.waitFor(() -> payScreen.isFinishing());
		// WeChat answers by opening the pay screen again with its answer
		Intent answer = shadowOf(payScreen).getNextStartedActivity();
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		assertEquals(app.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
		// A new MMapDialog must appear, not the first one shown again.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MMapDialog && ShadowDialog.getLatestDialog() != dialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("0", isActivate());
	}
}
