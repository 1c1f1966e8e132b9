package com.dravilio.mimi.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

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
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.personal_center.AgencyTicketsActivity;
import com.dravilio.mimi.personal_center.MipcaActivityCapture;
import com.dravilio.mimi.personal_center.TipActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.t20000.lvji.R;

/**
 * Y4: Discover's scan reads an agency's ticket QR code (a link with travel_id and ticket_id) from an
 * image, shows the ticket package, and paying with Alipay ends on the failure page (unpaid).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgencyTicketPayTest {

	@Test
	public void scannedTicketPackagePaidWithAlipayEndsUnpaid() throws Exception {
		TestBackend.start();
		Application app = RuntimeEnvironment.getApplication();
		SaveUserUtil.sharedpreferencesUtil = null;
		SaveUserUtil.getInstance(app).savaUserId("2");
		SaveUserUtil.getInstance(app).savaToken("token-2");
		FDSharedPreferencesUtil.save(app, "lvji", "is_first", "1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.scanRl).performClick();
		MipcaActivityCapture scan = Robolectric.buildActivity(MipcaActivityCapture.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		Intent pick = shadowOf(scan).getNextStartedActivity();
		File image = qrImage(app, "http://www.app.example:80/mimiApp/ticket?travel_id=1&ticket_id=1");
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

		AgencyTicketsActivity tickets = Robolectric.buildActivity(AgencyTicketsActivity.class,
				shadowOf(scan).getNextStartedActivity()).setup().get();
		TextView price = (TextView) tickets.findViewById(R.id.price_tv);
		TestBackend.waitFor(() -> "50元".equals(price.getText().toString()));
		tickets.findViewById(R.id.alipay_tv).performClick();
		TestBackend.waitFor(() -> shadowOf(tickets).peekNextStartedActivity() != null);
		Intent result = shadowOf(tickets).getNextStartedActivity();
		assertEquals(TipActivity.TYPE_PAY_FAIL, result.getStringExtra(TipActivity.TYPE));
		TipActivity tip = Robolectric.buildActivity(TipActivity.class, result).setup().get();
		assertEquals("很遗憾，支付失败", ((TextView) tip.findViewById(R.id.tip_title_tv)).getText().toString());
	}

	private static File qrImage(Application app, String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = new File(app.getCacheDir(), "ticket_qr.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
