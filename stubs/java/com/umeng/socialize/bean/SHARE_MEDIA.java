/*
 * Stand-in for UMeng social's SHARE_MEDIA: the platforms to sign in with or share to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
