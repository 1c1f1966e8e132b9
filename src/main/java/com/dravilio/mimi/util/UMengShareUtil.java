/*
 * Builds one post and sends it through the SDK controller to the chosen platform; the five shareTo
 * methods differ only in the platform they pass to share. share first sets the text, then sets one
 * image or none, then posts; start and result go to the listener when one is set. A single shared
 * instance is reused, and every getInstance call replaces its context, so the most recent caller's
 * page is the one used. The hosting screen forwards onActivityResult so SSO authorization can
 * complete.
 */
package com.dravilio.mimi.util;

import android.content.Context;
import android.content.Intent;

import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.share.FrontiaSocialShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 友盟分享到QQ好友、QQ空间、微信好友、微信朋友圈、新浪微博。分享的文字为标题、摘要和链接，
 * 图片为截图或图片地址；不含"/"的图片名和链接是分享服务器上的，补成完整地址。
 */
public class UMengShareUtil {

	private static UMengShareUtil mShareUtil;

	private Context mContext;
	private UMSocialService mController;
	/**
	 * Stays set across shares until it is replaced; nothing here clears it.
	 */
	private UMengShareUtilListener mListener;

	public interface UMengShareUtilListener {
		void onStart();

		/**
		 * eCode为200时分享成功
		 */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	private UMengShareUtil() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	/**
	 * 分享在context（当前页面）上进行
	 */
	public static UMengShareUtil getInstance(Context context) {
		if (mShareUtil == null) {
			mShareUtil = new UMengShareUtil();
		}
		// Reassigned on every call, so the post and any image are built with the latest caller's
		// context, not the first one.
		mShareUtil.mContext = context;
		return mShareUtil;
	}

	public void setUMengShareUtilListener(UMengShareUtilListener listener) {
		mListener = listener;
	}

	public void shareToQQ(FrontiaSocialShareContent content) {
		share(SHARE_MEDIA.QQ, content);
	}

	public void shareToQQZone(FrontiaSocialShareContent content) {
		share(SHARE_MEDIA.QZONE, content);
	}

	public void shareToWeixin(FrontiaSocialShareContent content) {
		share(SHARE_MEDIA.WEIXIN, content);
	}

	public void shareToWeixinCycle(FrontiaSocialShareContent content) {
		share(SHARE_MEDIA.WEIXIN_CIRCLE, content);
	}

	public void shareToWeibo(FrontiaSocialShareContent content) {
		share(SHARE_MEDIA.SINA, content);
	}

	private void share(SHARE_MEDIA platform, FrontiaSocialShareContent content) {
		StringBuilder text = new StringBuilder();
		appendText(text, content.getTitle());
		appendText(text, content.getSummary());
		// Example: a url "a.html" becomes Share_BASE_URL + "a.html", and a url that contains a
		// slash is kept as it is.
		if (!EmptyUtil.isEmpty(content.getUrl())) {
			appendText(text, getFullUrl(InterfaceUrls.Share_BASE_URL, content.getUrl()));
		}
		// Text and media are both set on the shared controller right before each post, so values
		// from an earlier share can't mix into this one.
		mController.setShareContent(text.toString());
		// The bitmap wins over the image name; an image name is used only when no bitmap is
		// present.
		if (content.getmBitmap() != null) {
			mController.setShareMedia(new UMImage(mContext, content.getmBitmap()));
		} else if (!EmptyUtil.isEmpty(content.getImage())) {
			mController.setShareMedia(new UMImage(mContext, getFullUrl(InterfaceUrls.Share_BASE_FILE_URL, content.getImage())));
		} else {
			// Replaces any image left on the shared controller by an earlier share, so a text-only
			// share goes out without one.
			mController.setShareMedia(null);
		}
		mController.postShare(mContext, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				if (mListener != null) {
					mListener.onStart();
				}
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (mListener != null) {
					mListener.onComplete(platform, eCode, entity);
				}
			}
		});
	}

	/**
	 * Skips null or blank parts and puts one space between the parts it keeps. Example: title " Hi
	 * ", a blank summary and url "a.html" give "Hi " + Share_BASE_URL + "a.html".
	 */
	private void appendText(StringBuilder text, String part) {
		if (!EmptyUtil.isEmpty(part)) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(part.trim());
		}
	}

	/**
	 * Any slash marks the value as already complete, not only a scheme, so "img/a.png" is also
	 * left unchanged.
	 */
	private String getFullUrl(String base, String nameOrUrl) {
		return nameOrUrl.contains("/") ? nameOrUrl : base + nameOrUrl;
	}

	/**
	 * 把单点登录（SSO）页面的结果交回给对应平台
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
