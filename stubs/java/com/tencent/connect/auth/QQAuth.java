/*
 * Stand-in for the QQ SDK's QQAuth. There is no QQ sign-in service: the token is a plain QQ user
 * whose open id is made from the platform's name.
 */
package com.tencent.connect.auth;

public class QQAuth {

	private final QQToken token = new QQToken("qq_user");

	public QQToken getQQToken() {
		return token;
	}
}
