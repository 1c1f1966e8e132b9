/*
 * Stand-in for the QQ SDK's QQToken: the signed-in QQ user's identity; the app only passes it on.
 */
package com.tencent.connect.auth;

public class QQToken {

	QQToken() {
	}
}
