/*
 * Stand-in for UMeng social's SocializeConfig. The stand-in service starts no sign-on screen, so no
 * request code belongs to a sign-on handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
