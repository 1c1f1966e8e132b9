/*
 * Stand-in for UMeng social's UMSsoHandler: a platform's single sign-on through its own app. There are
 * no platform apps here, so no sign-on screen is ever started and no result comes back to hand on.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
