/*
 * Stand-in for the QQ SDK's QQAuth. There is no QQ sign-in service: its token names nobody.
 */
package com.tencent.connect.auth;

public class QQAuth {

	public QQToken getQQToken() {
		return new QQToken();
	}
}
