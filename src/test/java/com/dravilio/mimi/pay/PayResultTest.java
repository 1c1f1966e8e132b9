/*
 * The success test logs in, pays for agency 1's ticket 1 with Alipay set to paid, and builds
 * TipActivity from the intent the ticket screen started. It then checks the page's title, its
 * hidden button and that the ticket screen is finishing. TipActivity.activities is reached
 * statically and holds screens across tests, so it is cleared first. The failure test builds the
 * page for the fail and cancel types in turn, and both must show the same title and a repay button
 * that closes the page.
 */
package com.dravilio.mimi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.personal_center.AgencyTicketsActivity;
import com.dravilio.mimi.personal_center.TipActivity;
import com.t20000.lvji.R;

/**
 * Y5: the payment result page. Success closes the pay screens behind it; failure and cancel offer
 * to pay again, which goes back to the pay screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

	@Test
	public void successClosesThePayScreens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestBackend.loginAs("5");
		TipActivity.activities.clear();
		AgencyTicketsActivity tickets = Robolectric.buildActivity(AgencyTicketsActivity.class, new Intent()
				.putExtra("agencyId", "1").putExtra("ticketId", "1")).setup().get();
		// The price label reads 50元 only after the ticket loads, so it gates the tap.
		TestBackend.waitFor(() -> "50元".equals(((TextView) tickets.findViewById(R.id.price_tv)).getText().toString()));
		AliPay.setPaidForTest(true);
		try {
			tickets.findViewById(R.id.alipay_tv).performClick();
			// peek leaves the started intent in place for getNextStartedActivity below.
			TestBackend.waitFor(() -> shadowOf(tickets).peekNextStartedActivity() != null);
		} finally {
			AliPay.setPaidForTest(false);
		}
		TipActivity tip = Robolectric.buildActivity(TipActivity.class, shadowOf(tickets).getNextStartedActivity())
				.setup().get();
		assertEquals("恭喜您，已成功支付", ((TextView) tip.findViewById(R.id.tip_title_tv)).getText().toString());
		// On success the retry button is hidden, so the page offers no way back to paying.
		assertEquals(View.GONE, tip.findViewById(R.id.btn).getVisibility());
		// Showing success finishes the ticket screen behind the page.
		assertTrue(tickets.isFinishing());
	}

	@Test
	public void failureAndCancelOfferToPayAgain() {
		// Fail and cancel share one page, so the loop checks the same title and button for each
		// type.
		for (String type : new String[] { TipActivity.TYPE_PAY_FAIL, TipActivity.TYPE_PAY_CANNCEL }) {
			TipActivity tip = Robolectric.buildActivity(TipActivity.class, new Intent().putExtra(TipActivity.TYPE, type))
					.setup().get();
			assertEquals("很遗憾，支付失败", ((TextView) tip.findViewById(R.id.tip_title_tv)).getText().toString());
			Button again = (Button) tip.findViewById(R.id.btn);
			assertEquals(tip.getString(R.string.repay), again.getText().toString());
			// Paying again only finishes the tip page, which returns to the screen under it.
			again.performClick();
			assertTrue(tip.isFinishing());
		}
	}
}
