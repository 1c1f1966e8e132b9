package com.dravilio.mimi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.dravilio.fastdevelop.utils.FDMD5Util;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.chat.util.AccountPreferences;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.personal_center.LoginActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

/** A4: register with phone, SMS code, password twice, avatar and nickname; a taken phone is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private LoginActivity login;

	@Before
	public void openLoginScreen() throws Exception {
		TestBackend.start();
		SaveUserUtil.sharedpreferencesUtil = null;
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void registerWithAvatarAndNickname() throws Exception {
		Dialog reg = sendPhone(String.format("139%08d", System.currentTimeMillis() % 100000000L));
		TestBackend.waitFor(() -> reg.findViewById(R.id.dialog_next) != null);
		((EditText) reg.findViewById(R.id.pwd_edit1)).setText("abcdefgh");
		((EditText) reg.findViewById(R.id.pwd_edit2)).setText("abcdefgh");
		reg.findViewById(R.id.dialog_next).performClick();

		Robolectric.buildContentProvider(MediaScanner.class).create("media");
		reg.findViewById(R.id.dialog_head).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(login).getNextStartedActivity();
		writePicture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(login).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(login).getNextStartedActivity();
		writePicture(((Uri) crop.getParcelableExtra("output")).getPath());
		shadowOf(login).receiveResult(crop, Activity.RESULT_OK, new Intent());

		((EditText) reg.findViewById(R.id.nickname_edit)).setText("新驴友");
		reg.findViewById(R.id.into_miaomiao).performClick();
		TestBackend.waitFor(() -> login.isFinishing());
		SaveUserUtil user = SaveUserUtil.getInstance(login);
		assertTrue(user.isLogin());
		assertEquals("新驴友", user.getNickName());
		assertFalse(user.getUserHead().isEmpty());
		assertEquals(FDMD5Util.getMD5("abcdefgh"), AccountPreferences.getValue(AccountPreferences.SaveType.passwd, login));
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void takenPhoneShowsTheServersError() throws Exception {
		sendPhone("13800000001");
		TestBackend.waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(SaveUserUtil.getInstance(login).isLogin());
	}

	private Dialog sendPhone(String phone) {
		login.findViewById(R.id.login_rgs_bn).performClick();
		Dialog reg = ShadowDialog.getLatestDialog();
		((EditText) reg.findViewById(R.id.phone_edit)).setText(phone);
		reg.findViewById(R.id.register_bn).performClick();
		return reg;
	}

	/** The device's media scanner, which the camera intent passes its file through: keeps the file's address. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void writePicture(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
