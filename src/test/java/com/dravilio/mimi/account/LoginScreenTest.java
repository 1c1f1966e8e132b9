/*
 * Drives the login screen as a user would: it clicks views by id, fills the dialogs that the
 * clicks open, and feeds camera and crop results back through the activity's result path. Before
 * each test the backend is started, the cached user is cleared and a fresh LoginActivity is set
 * up, so every test begins logged out. Backend replies arrive on the main looper, so each network
 * step is followed by TestBackend.waitFor on a visible change: a view in the dialog's next step, a
 * toast, or the activity finishing. Outcomes are read from SaveUserUtil, AccountPreferences and
 * the next started intent. Seed accounts log in with password 12345678 and SMS code 111111; tests
 * that change a password use an account from FreshUser.
 */
package com.dravilio.mimi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDMD5Util;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.chat.util.AccountPreferences;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.personal_center.FreshUser;
import com.dravilio.mimi.personal_center.LoginActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

/** A2–A8: the login screen's slides, guest entry, registering and the ways to sign in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	/**
	 * A new instance is made for each test by openLoginScreen.
	 */
	private LoginActivity login;

	@Before
	public void openLoginScreen() throws Exception {
		TestBackend.start();
		SaveUserUtil.sharedpreferencesUtil = null;
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** A2: three intro slides; the dot follows the page. */
	@Test
	public void introSlidesMoveTheDot() {
		ViewPager pager = (ViewPager) login.findViewById(R.id.login_viewpager);
		// The pager must hold exactly three pages, and moving to the last one (index 2) must check
		// radio_3.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertTrue(((RadioButton) login.findViewById(R.id.radio_3)).isChecked());
	}

	/** A3: "look around" opens HomeActivity without an account. */
	@Test
	public void guestBrowsesHome() {
		login.findViewById(R.id.look_bn).performClick();
		// The intent must name HomeActivity, the login screen must be finishing, and no session
		// may be stored.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertFalse(SaveUserUtil.getInstance(login).isLogin());
	}

	/** A4: phone, SMS code, password twice, avatar and nickname → registered and logged in. */
	@Test
	public void registerWithAvatarAndNickname() throws Exception {
		// Builds an 11-digit phone from 139 and the last 8 digits of the current millis,
		// zero-padded; for example, millis ending in 00012345 give 13900012345. Each run therefore
		// likely registers an unused number, since a taken one is refused.
		Dialog reg = sendPhone(String.format("139%08d", System.currentTimeMillis() % 100000000L));
		// dialog_next belongs to the password step, so its appearance shows the backend accepted
		// the phone.
		TestBackend.waitFor(() -> reg.findViewById(R.id.dialog_next) != null);
		((EditText) reg.findViewById(R.id.pwd_edit1)).setText("abcdefgh");
		((EditText) reg.findViewById(R.id.pwd_edit2)).setText("abcdefgh");
		reg.findViewById(R.id.dialog_next).performClick();

		// The avatar flow queries the media store, so an empty one must be installed before the
		// head is tapped.
		TestDevice.installContent();
		reg.findViewById(R.id.dialog_head).performClick();
		// Position 0 of the chooser is the choice that starts the camera intent read below.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(login).getNextStartedActivity();
		// The photo is written where the intent's EXTRA_OUTPUT points before the result is
		// delivered, so the app finds a file there.
		TestDevice.takePhoto(camera);
		shadowOf(login).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(login).getNextStartedActivity();
		TestDevice.takePhoto(crop);
		// The crop result carries an empty Intent rather than null as its data.
		shadowOf(login).receiveResult(crop, Activity.RESULT_OK, new Intent());

		((EditText) reg.findViewById(R.id.nickname_edit)).setText("新驴友");
		reg.findViewById(R.id.into_miaomiao).performClick();
		// The activity finishes only once registration has succeeded, so finishing marks the end
		// of the flow.
		TestBackend.waitFor(() -> login.isFinishing());
		SaveUserUtil user = SaveUserUtil.getInstance(login);
		assertTrue(user.isLogin());
		assertEquals("新驴友", user.getNickName());
		assertFalse(user.getUserHead().isEmpty());
		// The stored chat password is the MD5 of the typed password, not the plain text.
		assertEquals(FDMD5Util.getMD5("abcdefgh"), AccountPreferences.getValue(AccountPreferences.SaveType.passwd, login));
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** A4: a taken phone is refused with the server's error. */
	@Test
	public void takenPhoneShowsTheServersError() throws Exception {
		sendPhone("13800000001");
		// The toast text comes from the backend's refusal for a seed account's phone.
		TestBackend.waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(SaveUserUtil.getInstance(login).isLogin());
	}

	/** A5: phone and password log in; a wrong password shows illegal_pwd's text. */
	@Test
	public void passwordLogin() throws Exception {
		// login_bn switches the screen to the phone-and-password form.
		login.findViewById(R.id.login_bn).performClick();
		type(R.id.accountnumber_et, "13800000005");
		type(R.id.password_et, "wrongpass");
		login.findViewById(R.id.login_pwd_bn).performClick();
		// A wrong password must leave the user logged out, and the same form is then reused for
		// the retry.
		TestBackend.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(SaveUserUtil.getInstance(login).isLogin());

		type(R.id.password_et, "12345678");
		login.findViewById(R.id.login_pwd_bn).performClick();
		TestBackend.waitFor(() -> login.isFinishing());
		// Seed user 5 gets the token "token-5", following the backend's "token-" + id format.
		assertLoggedInAs("5", "token-5");
		assertEquals(FDMD5Util.getMD5("12345678"), AccountPreferences.getValue(AccountPreferences.SaveType.passwd, login));
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** A6: "question" → SMS login → code 111111 → logged in, HomeActivity. */
	@Test
	public void smsCodeLogin() throws Exception {
		Dialog sms = fromQuestionMenu(R.id.SMS_longin);
		((EditText) sms.findViewById(R.id.phone_edit)).setText("13800000002");
		sms.findViewById(R.id.proving_bn).performClick();
		// dialog_login appears only after the code request succeeds.
		TestBackend.waitFor(() -> sms.findViewById(R.id.dialog_login) != null);
		((EditText) sms.findViewById(R.id.code_edit)).setText("111111");
		sms.findViewById(R.id.dialog_login).performClick();
		TestBackend.waitFor(() -> login.isFinishing());
		assertLoggedInAs("2", "token-2");
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** A7: reset a forgotten password by SMS code (8 characters at least); the new one logs in (a new user's, so the seed users keep theirs). */
	@Test
	public void resetPasswordThenLogin() throws Exception {
		// A freshly registered account is used so its password can be changed without affecting
		// other tests.
		String phone = FreshUser.register("").phone;
		Dialog reset = fromQuestionMenu(R.id.resetting_pwd);
		((EditText) reset.findViewById(R.id.phone_edit)).setText(phone);
		reset.findViewById(R.id.proving_bn).performClick();
		TestBackend.waitFor(() -> reset.findViewById(R.id.dialog_submit) != null);
		((EditText) reset.findViewById(R.id.code_edit)).setText("111111");
		reset.findViewById(R.id.dialog_submit).performClick();
		// The reseting button belongs to the new-password step, which follows an accepted code.
		TestBackend.waitFor(() -> reset.findViewById(R.id.reseting) != null);
		// fewer than 8 characters are refused, as the login would refuse them
		((EditText) reset.findViewById(R.id.pwd_edit1)).setText("abc123");
		((EditText) reset.findViewById(R.id.pwd_edit2)).setText("abc123");
		reset.findViewById(R.id.reseting).performClick();
		// A 6-character password stays in the dialog and only shows the pwdlenght hint; no request
		// is sent.
		assertEquals(login.getString(R.string.pwdlenght), ((TextView) reset.findViewById(R.id.hint_title_tx)).getText().toString());
		((EditText) reset.findViewById(R.id.pwd_edit1)).setText("newpass99");
		((EditText) reset.findViewById(R.id.pwd_edit2)).setText("newpass99");
		reset.findViewById(R.id.reseting).performClick();
		TestBackend.waitFor(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast()));
		// Checks the new password by logging in to the backend directly, sending the MD5 of the
		// password as the app does.
		assertEquals("success", TestBackend.api("login", "account", phone, "pwd", FDMD5Util.getMD5("newpass99")).getString("ret"));
	}

	/** A7: cancel on the code step goes back to the phone step, which sends a code again. */
	@Test
	public void resetCodeStepGoesBackToThePhone() throws Exception {
		String phone = FreshUser.register("").phone;
		Dialog reset = fromQuestionMenu(R.id.resetting_pwd);
		((EditText) reset.findViewById(R.id.phone_edit)).setText(phone);
		reset.findViewById(R.id.proving_bn).performClick();
		TestBackend.waitFor(() -> reset.findViewById(R.id.dialog_submit) != null);
		// Cancel removes the code step, so dialog_submit must be gone straight away, without
		// waiting.
		reset.findViewById(R.id.dialog_code_cancel).performClick();
		assertNull(reset.findViewById(R.id.dialog_submit));
		((EditText) reset.findViewById(R.id.phone_edit)).setText(phone);
		reset.findViewById(R.id.proving_bn).performClick();
		// The code request must succeed a second time after going back.
		TestBackend.waitFor(() -> reset.findViewById(R.id.dialog_submit) != null);
	}

	/** A8: QQ sign-in through UMengLoginUtil and the UMeng stand-in → thirdParty/login → logged in, with the server's chat password. */
	@Test
	public void thirdPartyLogin() throws Exception {
		// No fields are filled; the sign-in runs on a tap alone, and the activity finishing marks
		// success.
		login.findViewById(R.id.login_qq_btn).performClick();
		TestBackend.waitFor(() -> login.isFinishing());
		assertTrue(SaveUserUtil.getInstance(login).isLogin());
		// A non-empty chat password shows it came from the backend's reply, since the user typed
		// none.
		assertFalse(AccountPreferences.getValue(AccountPreferences.SaveType.passwd, login).isEmpty());
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Opens the register dialog, enters the phone and taps register. It returns the dialog because
	 * later steps replace its content in place.
	 */
	private Dialog sendPhone(String phone) {
		login.findViewById(R.id.login_rgs_bn).performClick();
		// Relies on the register dialog being the most recently shown one.
		Dialog reg = ShadowDialog.getLatestDialog();
		((EditText) reg.findViewById(R.id.phone_edit)).setText(phone);
		reg.findViewById(R.id.register_bn).performClick();
		return reg;
	}

	/**
	 * Two taps: question_tx shows a menu dialog, and the chosen item opens the flow's own dialog,
	 * which becomes the latest one.
	 */
	private Dialog fromQuestionMenu(int item) {
		login.findViewById(R.id.question_tx).performClick();
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	/**
	 * Both the stored id and the stored token must match.
	 */
	private void assertLoggedInAs(String userId, String token) {
		assertEquals(userId, SaveUserUtil.getInstance(login).getUserId());
		assertEquals(token, SaveUserUtil.getInstance(login).getToken());
	}
}
