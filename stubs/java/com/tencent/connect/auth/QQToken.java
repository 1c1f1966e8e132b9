/*
 * Stand-in for the QQ SDK's QQToken: the signed-in QQ user's identity.
 */
package com.tencent.connect.auth;

public class QQToken {

	private final String openId;

	QQToken(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
