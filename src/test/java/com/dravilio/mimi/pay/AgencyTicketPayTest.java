package com.dravilio.mimi.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.personal_center.AgencyTicketsActivity;
import com.dravilio.mimi.personal_center.MipcaActivityCapture;
import com.dravilio.mimi.personal_center.TipActivity;
import com.t20000.lvji.R;
import com.t20000.lvji.wxapi.WXPayEntryActivity;

/**
 * Y4: Discover's scan reads an agency's ticket QR code (a link with travel_id and ticket_id) from an
 * image, shows the ticket package, and paying with Alipay or WeChat ends on the failure page (unpaid).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgencyTicketPayTest {

	@Test
	public void scannedTicketPackagePaidWithAlipayEndsUnpaid() throws Exception {
		AgencyTicketsActivity tickets = scannedTicketPackage();
		tickets.findViewById(R.id.alipay_tv).performClick();
		TestBackend.waitFor(() -> shadowOf(tickets).peekNextStartedActivity() != null);
		Intent result = shadowOf(tickets).getNextStartedActivity();
		assertEquals(TipActivity.TYPE_PAY_FAIL, result.getStringExtra(TipActivity.TYPE));
	}

	/** WeChat answers to a new pay screen, which handles it as the ticket purchase it was: the failure page. */
	@Test
	public void ticketPackagePaidWithWeChatEndsOnTheFailurePage() throws Exception {
		AgencyTicketsActivity tickets = scannedTicketPackage();
		tickets.findViewById(R.id.weixin_pay_tv).performClick();
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
				shadowOf(tickets).getNextStartedActivity()).setup().get();
		TestBackend.waitFor(() -> pay.isFinishing());
		WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class,
				shadowOf(pay).getNextStartedActivity()).setup().get();
		Intent result = shadowOf(answer).getNextStartedActivity();
		assertEquals(TipActivity.TYPE_PAY_FAIL, result.getStringExtra(TipActivity.TYPE));
	}

	/** Discover's scan of the agency's QR code, as user 2, up to the ticket package with its price. */
	private static AgencyTicketsActivity scannedTicketPackage() throws Exception {
		// Native graphics look their JNI constants up on first use, and two threads doing it at once
		// abort the run: the main thread does it before the image loader's threads can.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		Application app = RuntimeEnvironment.getApplication();
		TestBackend.loginAs("2");
		FDSharedPreferencesUtil.save(app, "lvji", "is_first", "1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.scanRl).performClick();
		MipcaActivityCapture scan = Robolectric.buildActivity(MipcaActivityCapture.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		Intent pick = shadowOf(scan).getNextStartedActivity();
		File image = TestDevice.qrCode("http://www.app.example:80/mimiApp/ticket?travel_id=1&ticket_id=1");
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

		AgencyTicketsActivity tickets = Robolectric.buildActivity(AgencyTicketsActivity.class,
				shadowOf(scan).getNextStartedActivity()).setup().get();
		TextView price = (TextView) tickets.findViewById(R.id.price_tv);
		TestBackend.waitFor(() -> "50元".equals(price.getText().toString()));
		return tickets;
	}
}
