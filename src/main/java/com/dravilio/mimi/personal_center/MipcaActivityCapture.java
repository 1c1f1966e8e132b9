/*
 * Reads a QR code from a picture picked in the gallery instead of the camera, and acts on the text
 * by the mode given in TYPE_KEY. onCreate opens the picker once on a fresh start, and the button
 * opens it again. onActivityResult decodes the image with zxing. handleResult then either verifies
 * an invitation code and returns it, opens an agency ticket page from URL parameters, or opens a
 * profile for text of the form MD plus a user id. An unreadable image or unknown text shows a
 * toast and leaves the page open.
 */
package com.dravilio.mimi.personal_center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.Net.PersonalNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.t20000.lvji.R;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：本机不用相机，改为从相册选一张二维码图片用 zxing 识别。
 * 按 TYPE_KEY 处理结果：type_invitation 绑定经纪人邀请码后带结果返回；
 * type_tickets 打开代售套票(二维码为带 travel_id、ticket_id 参数的链接)；
 * 默认识别驴友名片("MD"+user_id)并打开其资料页。
 */
public class MipcaActivityCapture extends BaseActivity {

	public static final String TYPE_KEY = "type";
	public static final String TYPE_INVITATION = "type_invitation";
	public static final String TYPE_TICKETS = "type_tickets";
	/**
	 * Extra that carries the verified invitation text back in the result intent.
	 */
	public static final String RESULT_KEY = "result";
	/** LoginActivity 按此请求码接收邀请码的绑定结果 */
	public static final int REQUEST_CODE = 10117;
	/** BaseActivity 已用 1(拍照)和 3(相册)处理结果，这里另取一个 */
	private static final int PICK_IMAGE = 10118;
	private static final String CARD_PREFIX = "MD";

	private String currentType;

	public static void gotoActivity(Context mContext, String type) {
		Intent intent = new Intent(mContext, MipcaActivityCapture.class);
		intent.putExtra(TYPE_KEY, type);
		((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		currentType = getStringExtra(TYPE_KEY);
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.capture_title));
		findViewById(R.id.pick_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickImage();
			}
		});
		// Skipped when the activity is recreated, e.g. after rotation, so the picker is not opened
		// a second time.
		if (savedInstanceState == null) {
			pickImage();
		}
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with a content URI is handled; a cancelled picker leaves the page
		// showing its button.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String text = decode(data.getData());
			if (text == null) {
				FDToastUtil.show(getContext(), getString(R.string.capture_fail));
			} else {
				handleResult(text);
			}
		}
	}

	/**
	 * 识别图片中的二维码，识别不到返回 null
	 */
	private String decode(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed even if decoding throws; a null bitmap from an unreadable
				// file then fails at getWidth and is caught below as a failed scan.
				in.close();
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			// The pixels are copied out first, so the bitmap can be recycled before the slower
			// decode.
			bitmap.recycle();
			// 名片图的二维码底色是透明的，透明处按白底识别
			for (int i = 0; i < pixels.length; i++) {
				// Alpha is the top byte; fully transparent pixels become opaque white so the dark
				// modules still stand out, e.g. 0x00000000 turns into 0xffffffff.
				if ((pixels[i] >>> 24) == 0) {
					pixels[i] = 0xffffffff;
				}
			}
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			// TRY_HARDER trades speed for accuracy, which suits a single still image.
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))), hints).getText();
		} catch (Exception e) {
			FDDebug.d("二维码识别失败 " + e.getMessage());
			return null;
		} catch (OutOfMemoryError e) {
			FDDebug.d("二维码识别失败 " + e.getMessage());
			return null;
		}
	}

	private void handleResult(final String text) {
		FDDebug.d("二维码内容 " + text);
		if (TYPE_INVITATION.equals(currentType)) {
			// The dialog is hidden in both callbacks, and only a verified code is returned to the
			// caller.
			showLoadDialog();
			PersonalNetUtil.verifyInvitation(getContext(), text, new OnNetResultListener() {

				@Override
				public void onSuccess(String tag, String result) {
					hideLoadDialog();
					Intent intent = new Intent();
					intent.putExtra(RESULT_KEY, text);
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void onFailed(String tag, String result) {
					hideLoadDialog();
					FDToastUtil.show(getContext(), getString(R.string.capture_invitation_fail));
				}
			});
		} else if (TYPE_TICKETS.equals(currentType)) {
			Uri uri = Uri.parse(text);
			// Opaque text such as mailto:x has no query and getQueryParameter would throw on it,
			// so both ids stay null there.
			String agencyId = uri.isHierarchical() ? uri.getQueryParameter("travel_id") : null;
			String ticketId = uri.isHierarchical() ? uri.getQueryParameter("ticket_id") : null;
			if (agencyId == null || ticketId == null) {
				FDToastUtil.show(getContext(), getString(R.string.capture_unknown));
			} else {
				AgencyTicketsActivity.gotoActivity(getContext(), agencyId, ticketId);
				finish();
			}
		} else {
			// The length check rejects the bare prefix, so "MD" alone is unknown while "MD123"
			// opens user 123.
			if (text.startsWith(CARD_PREFIX) && text.length() > CARD_PREFIX.length()) {
				LinkManDetailActivity.gotoDetail(getContext(), text.substring(CARD_PREFIX.length()),
						LinkManDetailActivity.NEW_FRIEND_TPYE, null);
				finish();
			} else {
				FDToastUtil.show(getContext(), getString(R.string.capture_unknown));
			}
		}
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}
}
