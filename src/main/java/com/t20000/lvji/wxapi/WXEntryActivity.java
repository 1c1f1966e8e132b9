/*
 * Hands WeChat SDK callbacks to the Umeng WXCallbackActivity it extends, adding nothing of its
 * own.
 */
package com.t20000.lvji.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
