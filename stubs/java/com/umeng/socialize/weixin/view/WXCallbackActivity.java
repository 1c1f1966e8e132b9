/*
 * Stand-in for UMeng social's WXCallbackActivity, the screen WeChat calls back after sign-in or share.
 * The stand-in sign-in and share answer without WeChat, so nothing comes back here: it only closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
