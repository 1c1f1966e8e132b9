/*
 * Stores account settings in a shared preferences file, one string per SaveType; values are Base64
 * encoded on save and decoded on read.
 */
package com.dravilio.mimi.chat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class AccountPreferences {
	public enum SaveType {
		account, passwd, service, resources, port, online, autologin;
	}

	private static final String ACCOUNT_PREFERENCES_NAME = "account_preferces_name";
	public static final String ACCOUNT = "account";

	public static void save(SaveType saveType, Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(
				ACCOUNT_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		String baseStr = Base64.encodeToString(value.getBytes(),
				Base64.DEFAULT);
		SharedPreferences.Editor editor = sp.edit();
		// The key is the decimal hash code of the enum constant's name, so account is stored under
		// the text of "account".hashCode() rather than under the plain name.
		editor.putString(saveType.name().hashCode() + "", baseStr);
		editor.commit();
	}

	public static String getValue(SaveType saveType, Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				ACCOUNT_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		// A setting that was never saved is read back as an empty string.
		String str = sp.getString(saveType.name().hashCode() + "", "");
		byte[] b = Base64.decode(str, Base64.DEFAULT);
		return new String(b);
	}
}
