/*
 * Stand-in for the QQ SDK's UserInfo. There is no QQ service (the app signs in to QQ through the UMeng
 * stand-in): getUserInfo asks nobody, and no profile comes back.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
	}
}
