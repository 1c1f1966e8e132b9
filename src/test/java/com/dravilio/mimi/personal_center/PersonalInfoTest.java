/*
 * Covers the profile screen and the QR card of a freshly logged-in user, each test reaching
 * PersonalInfoActivity from HomeActivity's profile card through openProfile. Edit screens are
 * built from the intents the profile starts, and their results are handed back with returnResult
 * as if they had returned. Stored values are read by calling the my endpoint as that user. The
 * avatar test delivers the pick and crop results by hand, and the QR test decodes the shown bitmap
 * with zxing.
 */
package com.dravilio.mimi.personal_center;

import static com.dravilio.mimi.map.ScenicDetailTest.next;
import static com.dravilio.mimi.map.ScenicDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.util.CityUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.t20000.lvji.R;

/** P1 and P2: my profile, opened from the Discover page's profile card, and my QR card. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

	/** P1: nickname and sex through EditInfoActivity, age through EditAgeActivity, area through Province → City. */
	@Test
	public void editProfileFromDiscoverCard() throws Exception {
		FreshUser me = FreshUser.logIn();
		// The controller is kept, not just the activity, so the profile can be paused and resumed
		// after the area pick.
		ActivityController<PersonalInfoActivity> screen = openProfile(me);
		PersonalInfoActivity info = screen.get();
		info.findViewById(R.id.nicknameRl).performClick();
		Activity edit = next(info, EditInfoActivity.class);
		((EditText) edit.findViewById(R.id.nicknameEt)).setText("旅行者");
		// Saving sets the edit screen's result, and returnResult passes it to the profile, which
		// must then show the new nickname.
		edit.findViewById(R.id.detail_right1_tv).performClick();
		returnResult(edit, info);
		assertEquals("旅行者", text(info, R.id.nicknameTv));

		info.findViewById(R.id.sexRl).performClick();
		Activity sex = next(info, EditInfoActivity.class);
		((RadioGroup) sex.findViewById(R.id.sexRG)).getChildAt(0).performClick();
		// The first radio button must show as man and be stored as sex 1.
		sex.findViewById(R.id.detail_right1_tv).performClick();
		returnResult(sex, info);
		assertEquals(info.getString(R.string.man), text(info, R.id.sexTv));

		info.findViewById(R.id.ageRl).performClick();
		Activity age = next(info, EditAgeActivity.class);
		// Born on 1 January thirty years before the current year, the user is 30 on any day of the
		// year, so the expected age never depends on the run date.
		Calendar now = Calendar.getInstance();
		((DatePicker) age.findViewById(R.id.birthday_dp)).updateDate(now.get(Calendar.YEAR) - 30, 0, 1);
		age.findViewById(R.id.detail_right1_tv).performClick();
		// The result is handed back only after the age screen finishes.
		TestBackend.waitFor(age::isFinishing);
		returnResult(age, info);
		assertEquals("30", text(info, R.id.ageTv));

		info.findViewById(R.id.areaRl).performClick();
		Activity province = next(info, ProvinceActivity.class);
		// Idles 300 ms so the province list is filled before the click.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// 江苏省 (the 10th province), 南京
		click((ListView) province.findViewById(R.id.city_listView), 9);
		Activity city = next(province, CityActivity.class);
		click((ListView) city.findViewById(R.id.city_listView), 0);
		// The expected city is the first city of province index 9 as CityUtil lists it, matching
		// the two clicks.
		String cityId = CityUtil.getInstance(info).getCity(9).get(0).getId();
		// The city pick is not passed back with returnResult; pausing and resuming the profile
		// must make it show the province and city.
		screen.pause().resume();
		assertEquals("江苏省 南京", text(info, R.id.areaTv));

		// Waits for the city id to reach the server, then checks every field edited above was
		// stored.
		TestBackend.waitFor(() -> cityId.equals(me.ask("my").getString("city_id")));
		assertEquals("江苏省 南京", me.ask("my").getString("city_name"));
		assertEquals("旅行者", me.ask("my").getString("nick_name"));
		assertEquals("30", me.ask("my").getString("age"));
		assertEquals("1", me.ask("my").getString("sex"));
	}

	@Test
	public void aBirthdayThatCannotBeSavedIsNotShown() throws Exception {
		FreshUser me = FreshUser.logIn();
		PersonalInfoActivity info = openProfile(me).get();
		info.findViewById(R.id.ageRl).performClick();
		Activity age = next(info, EditAgeActivity.class);
		// With no active network, saving must neither finish the age screen nor set a result, so
		// the profile never receives an age that was not stored.
		shadowOf((ConnectivityManager) age.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((DatePicker) age.findViewById(R.id.birthday_dp)).updateDate(Calendar.getInstance().get(Calendar.YEAR) - 30, 0, 1);
		age.findViewById(R.id.detail_right1_tv).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(age.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(age).getResultCode());
	}

	/** P1: the avatar picked from the album, cropped, is uploaded as pic and becomes my user_head. */
	@Test
	public void avatarFromAlbumIsCroppedAndUploaded() throws Exception {
		FreshUser me = FreshUser.logIn();
		TestDevice.installContent();
		PersonalInfoActivity info = openProfile(me).get();
		info.findViewById(R.id.infoRl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.from_photo).performClick();
		Intent album = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The album result is delivered with a media URI, and the profile must then start the crop
		// intent.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		TestDevice.takePhoto(crop);
		// The crop result comes back with an empty intent, yet an avatar must still be uploaded;
		// only a non-empty user_head is checked, not its value.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		TestBackend.waitFor(() -> !me.ask("my").getString("user_head").isEmpty());
	}

	/** P1: a trip-friend code needs 6 characters and a confirmation, and one taken by another user is refused. */
	@Test
	public void tripFriendCodeIsConfirmedAndUnique() throws Exception {
		FreshUser other = FreshUser.logIn();
		// Built from the other user's id, the code differs between users and is at least 7
		// characters long.
		String taken = "t" + other.id + "x9999";
		other.ask("change_my_info", "trip_friends_code", taken);
		FreshUser me = FreshUser.logIn();
		PersonalInfoActivity info = openProfile(me).get();
		info.findViewById(R.id.tripFriendRl).performClick();
		Activity edit = next(info, EditInfoActivity.class);
		EditText code = (EditText) edit.findViewById(R.id.nicknameEt);
		// Four characters are refused with the length toast before any confirmation dialog.
		code.setText("ab12");
		edit.findViewById(R.id.detail_right1_tv).performClick();
		assertEquals(edit.getString(R.string.tip_tripfriend_code_length), ShadowToast.getTextOfLatestToast());

		code.setText(taken);
		edit.findViewById(R.id.detail_right1_tv).performClick();
		// After confirming, the server refuses the taken code and this user's code stays empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		TestBackend.waitFor(() -> "驴友号已存在！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", me.ask("my").getString("trip_friends_code"));
	}

	/** P2: the QR card encodes "MD" + my id; it is saved as a PNG and shared through ShareActivity. */
	@Test
	public void qrCardShowsSavesAndShares() throws Exception {
		FreshUser me = FreshUser.logIn();
		PersonalInfoActivity info = openProfile(me).get();
		info.findViewById(R.id.QR_code_Rl).performClick();
		Activity card = next(info, QRcodeCardActivity.class);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode_iv)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// Fully transparent pixels (value 0) are turned white so zxing sees dark modules on a
		// light background.
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] == 0 ? Color.WHITE : pixels[i];
		}
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals("MD" + me.id, new QRCodeReader().decode(image).getText());

		card.findViewById(R.id.detail_right1_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
		assertEquals("二维码名片保存到手机中", ShadowToast.getTextOfLatestToast());
		// A length above 0 shows qrcode.png was written under the photo path with content.
		assertTrue(new File(FDFileUtil.getPhotoPath(card), "qrcode.png").length() > 0);

		card.findViewById(R.id.detail_right1_iv).performClick();
		// Reopening the menu and choosing share must start ShareActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share).performClick();
		assertEquals(ShareActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
	}

	/** Home (logged in) → Discover's profile card → PersonalInfoActivity with the profile "my" answered. */
	static ActivityController<PersonalInfoActivity> openProfile(FreshUser me) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
		// Waiting for the phone number in the nickname view ensures home has loaded this user
		// before the card is clicked.
		TestBackend.waitFor(() -> me.phone.equals(text(home, R.id.nikename)));
		home.findViewById(R.id.info_ll).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup();
	}

	/**
	 * Delivers a finished activity's result code and data to the caller; the request intent passed
	 * is the finished activity's own intent.
	 */
	static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
	}

	/**
	 * Builds the row view and clicks at the same position, with no header offset added.
	 */
	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}
}
