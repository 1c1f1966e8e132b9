/*
 * Stand-in for UMeng social's WXCallbackActivity, the screen WeChat calls back after sign-in or share.
 * The stand-in sign-in and share answer without WeChat, so nothing ever opens it.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
