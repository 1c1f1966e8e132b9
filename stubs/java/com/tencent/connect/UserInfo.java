/*
 * Stand-in for the QQ SDK's UserInfo. There is no QQ service: getUserInfo answers the listener, on the
 * main thread, with a plain profile (nickname made from the token's open id, no picture).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject profile = new JSONObject();
					profile.put("ret", 0);
					profile.put("nickname", token.getOpenId());
					profile.put("figureurl_qq_2", "");
					listener.onComplete(profile);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), e.toString()));
				}
			}
		});
	}
}
