/*
 * Drives the settings screens under Robolectric against the test backend. The hub's rows are
 * clicked and each started intent is checked, the password dialog is stepped through both of its
 * stages, and the privacy screen's switch and block list are exercised. Each test first logs in a
 * fresh user. Results are checked on screen (dialog titles, toasts, adapters) and by asking the
 * backend directly through FreshUser.ask. The opens helper takes exactly one started intent per
 * click, so the rows are clicked one at a time.
 */
package com.dravilio.mimi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDMD5Util;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.chat.util.AccountPreferences;
import com.dravilio.mimi.personal_center.AboutUsActivity;
import com.dravilio.mimi.personal_center.FreshUser;
import com.dravilio.mimi.personal_center.LoginActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

/** P7 the settings hub, P8 changing my password, P9 privacy switches and block lists. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** P7: each row opens its setting; privacy asks a guest to log in. */
	@Test
	public void settingsHubOpensEachSetting() throws Exception {
		// A logged-in user is needed here: at the end of this test the same privacy row, clicked
		// as a guest, starts LoginActivity instead.
		FreshUser.logIn();
		Activity hub = Robolectric.buildActivity(UserConfigActivity.class).setup().get();
		opens(hub, R.id.password_config_rl, PasswordConfigActivity.class);
		opens(hub, R.id.privacy_config_rl, PrivacyConfigActivity.class);
		opens(hub, R.id.remind_config_rl, RemindConfigActivity.class);
		opens(hub, R.id.chat_config_rl, ChatConfigActivity.class);
		opens(hub, R.id.about_us_rl, AboutUsActivity.class);

		// Clearing the saved user turns the session into a guest's, so the privacy row now starts
		// LoginActivity rather than PrivacyConfigActivity.
		SaveUserUtil.getInstance(hub).clear();
		hub.findViewById(R.id.privacy_config_rl).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	/** P8: the old password is checked on the phone, the new one twice, then change-pwd stores it. */
	@Test
	public void changePasswordRefusesAWrongOldOne() throws Exception {
		FreshUser me = FreshUser.logIn();
		Activity passwords = Robolectric.buildActivity(PasswordConfigActivity.class).setup().get();
		passwords.findViewById(R.id.password_rl).performClick();
		// The same dialog instance serves both stages of the change, so its views are looked up
		// again after each click rather than kept.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.pwd_edit1)).setText("wrongpass");
		dialog.findViewById(R.id.ok).performClick();
		// A wrong old password keeps the dialog in its first stage and puts the error hint in its
		// title text.
		assertEquals(passwords.getString(R.string.hint_vetify_password_error),
				((TextView) dialog.findViewById(R.id.hint_title_tx)).getText().toString());

		((EditText) dialog.findViewById(R.id.pwd_edit1)).setText(FreshUser.PASSWORD);
		// With the right old password the dialog moves to its second stage, where pwd_edit1 and
		// pwd_edit2 take the new password and its repeat.
		dialog.findViewById(R.id.ok).performClick();
		((EditText) dialog.findViewById(R.id.pwd_edit1)).setText("newpass99");
		((EditText) dialog.findViewById(R.id.pwd_edit2)).setText("newpass98");
		dialog.findViewById(R.id.dialog_next).performClick();
		// The mismatched entries newpass99 and newpass98 are not submitted, and the title shows
		// the pwd_pwd prompt.
		assertEquals(passwords.getString(R.string.pwd_pwd), ((TextView) dialog.findViewById(R.id.hint_title_tx)).getText().toString());

		((EditText) dialog.findViewById(R.id.pwd_edit2)).setText("newpass99");
		dialog.findViewById(R.id.dialog_next).performClick();
		TestBackend.waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
		// The password saved on the phone is the MD5 of the new one.
		assertEquals(FDMD5Util.getMD5("newpass99"), AccountPreferences.getValue(AccountPreferences.SaveType.passwd, passwords));
		// Changing back on the backend with the new password as old_pwd succeeds only if the
		// server stored newpass99. It also leaves the account with FreshUser.PASSWORD again.
		assertEquals("success", me.ask("change-pwd", "type", "login", "old_pwd", FDMD5Util.getMD5("newpass99"), "pwd",
				FDMD5Util.getMD5(FreshUser.PASSWORD)).getString("ret"));
	}

	/** P9: a switch is sent with "set" under its own key; a blocked user is removed from the block list. */
	@Test
	public void privacySwitchesAndBlockList() throws Exception {
		FreshUser me = FreshUser.logIn();
		// Blocking user 2 before the screen opens gives the block list an entry to remove later.
		me.ask("my/set-blacklist", "add_user_id", "2", "type", "blackFlag");
		Activity privacy = Robolectric.buildActivity(PrivacyConfigActivity.class).setup().get();
		CompoundButton signature = (CompoundButton) privacy.findViewById(R.id.allow_see_my_signature_sb);
		// The switch reads as checked only once the screen has loaded the user's privileges.
		// Clicking its row must then turn the backend's sign_flag to "1".
		TestBackend.waitFor(() -> signature.isChecked());
		privacy.findViewById(R.id.allow_see_my_signature_rl).performClick();
		TestBackend.waitFor(() -> "1".equals(me.ask("stranger/user/privilege").getString("sign_flag")));
		// ten_track_flag staying "0" shows that only the signature's own key was sent.
		assertEquals("0", me.ask("stranger/user/privilege").getString("ten_track_flag"));

		privacy.findViewById(R.id.contacts_blacklist_rl).performClick();
		// The block list screen is started asynchronously, so the test waits for the intent before
		// taking it.
		TestBackend.waitFor(() -> shadowOf(privacy).peekNextStartedActivity() != null);
		Intent intent = shadowOf(privacy).getNextStartedActivity();
		Activity blocked = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
		GridView grid = (GridView) blocked.findViewById(R.id.blacklist_gv);
		// The grid shows three cells for the one blocked user. Clicking the icon of cell 2 and
		// then the delete mark of cell 0 must leave the backend's book list empty.
		assertEquals(3, grid.getAdapter().getCount());
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.icon_iv).performClick();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_iv).performClick();
		TestBackend.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(me.ask("blacklist").getJSONArray("book").isEmpty());
	}

	/**
	 * Clicks one row, checks that the next started intent names the expected screen, then builds
	 * that screen from the intent, so every target must also start up without error.
	 * getNextStartedActivity consumes the intent, so each call sees only the intent from its own
	 * click.
	 */
	private static void opens(Activity from, int row, Class<? extends Activity> screen) {
		from.findViewById(row).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(screen, intent).setup();
	}
}
