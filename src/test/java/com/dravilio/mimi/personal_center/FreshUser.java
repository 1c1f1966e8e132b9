package com.dravilio.mimi.personal_center;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.dravilio.fastdevelop.utils.FDMD5Util;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.chat.util.AccountPreferences;
import com.dravilio.mimi.util.SaveUserUtil;

/**
 * A user of its own for each test (so edits never touch the seed users others rely on): registered
 * on the backend replacement with a new phone number, and, for logIn, logged in as LoginActivity
 * stores it.
 */
public final class FreshUser {

	public static final String PASSWORD = "12345678";
	private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() % 10000000L);

	public final String phone;
	public final String id;
	public final String token;

	private FreshUser(String phone, String id, String token) {
		this.phone = phone;
		this.id = id;
		this.token = token;
	}

	/** Registers a new user (getcode, then reg with the SMS stand-in's code); "" for no nickname (the phone shows). */
	public static FreshUser register(String nickname) {
		String phone = "139" + String.format("%08d", NEXT.incrementAndGet() % 100000000L);
		TestBackend.api("getcode", "phone", phone, "type", "0");
		JSONObject session = TestBackend.api("reg", "phone", phone, "pwd", FDMD5Util.getMD5(PASSWORD), "code", "111111",
				"nickname", nickname);
		assertEquals("success", session.getString("ret"));
		return new FreshUser(phone, session.getString("user_id"), session.getString("access_token"));
	}

	/** Registers a new user and logs the app in as them. */
	public static FreshUser logIn() throws Exception {
		FreshUser user = register("");
		SaveUserUtil.sharedpreferencesUtil = null;
		SaveUserUtil saved = SaveUserUtil.getInstance(RuntimeEnvironment.getApplication());
		saved.savaUserId(user.id);
		saved.savaToken(user.token);
		AccountPreferences.save(AccountPreferences.SaveType.passwd, RuntimeEnvironment.getApplication(),
				FDMD5Util.getMD5(PASSWORD));
		return user;
	}

	/** Calls an endpoint as this user. */
	public JSONObject ask(String path, String... keysAndValues) {
		String[] all = new String[keysAndValues.length + 4];
		System.arraycopy(new String[] { "access_token", token, "user_id", id }, 0, all, 0, 4);
		System.arraycopy(keysAndValues, 0, all, 4, keysAndValues.length);
		return TestBackend.api(path, all);
	}
}
