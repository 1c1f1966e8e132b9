/*
 * Runs login in two steps. login asks the SDK controller for OAuth authorization, and a non-empty
 * uid from that step starts a profile fetch. The fetch's status and info then reach the
 * DataListener together with the uid. One shared instance keeps the context it was first created
 * with, because later getInstance calls return it unchanged. An authorization error, a cancel or a
 * missing uid ends in a toast, and the listener gets no onComplete for it. The hosting screen has
 * to forward onActivityResult so that SSO authorization can finish.
 */
package com.dravilio.mimi.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

/**
 * 友盟第三方登录（QQ、微信、新浪微博）：先授权得到uid，再取平台上的用户资料，一并交给DataListener。
 * 持有登录页，登录页销毁时把mLoginUtil置空。
 */
public class UMengLoginUtil {

	/**
	 * Public and static so the owning screen can clear it; while it is set, every getInstance call
	 * returns this object.
	 */
	public static UMengLoginUtil mLoginUtil;

	private Context mContext;
	private UMSocialService mController;
	private DataListener mDataListener;

	public interface DataListener {
		void onStart(SHARE_MEDIA platform);

		/**
		 * status为200时成功，info为平台的用户资料
		 */
		void onComplete(SHARE_MEDIA platform, String uid, int status, Map<String, Object> info);
	}

	private UMengLoginUtil(Context context) {
		mContext = context;
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	}

	/**
	 * Lazily creates the shared instance; once an instance exists, the context argument is
	 * ignored.
	 */
	public static UMengLoginUtil getInstance(Context context) {
		if (mLoginUtil == null) {
			mLoginUtil = new UMengLoginUtil(context);
		}
		return mLoginUtil;
	}

	public void setDataListener(DataListener dataListener) {
		mDataListener = dataListener;
	}

	public void login(final SHARE_MEDIA platform) {
		mController.doOauthVerify(mContext, platform, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
				if (mDataListener != null) {
					mDataListener.onStart(platform);
				}
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A null bundle or a blank uid is handled like a failed authorization, so no
				// profile fetch starts.
				String uid = value == null ? null : value.getString("uid");
				if (EmptyUtil.isEmpty(uid)) {
					FDToastUtil.show(mContext, "授权失败");
					return;
				}
				getPlatformInfo(platform, uid);
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				FDToastUtil.show(mContext, "授权失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				FDToastUtil.show(mContext, "授权取消");
			}
		});
	}

	private void getPlatformInfo(final SHARE_MEDIA platform, final String uid) {
		mController.getPlatformInfo(mContext, platform, new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// The status is passed through unchecked, so a failed profile fetch still reaches
				// the listener, and the listener has to test for 200 itself.
				if (mDataListener != null) {
					mDataListener.onComplete(platform, uid, status, info);
				}
			}
		});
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
