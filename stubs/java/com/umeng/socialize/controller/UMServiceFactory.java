/*
 * Stand-in for UMeng social's UMServiceFactory and the UMSocialService it gives. There are no platforms
 * to reach: every answer comes on the main thread after the call. Sign-in (doOauthVerify) always
 * succeeds with a plain user of the platform: uid "<platform>_user" (e.g. qq_user). getPlatformInfo
 * answers status 200 with that user's name and an empty picture, under the platform's keys (WeChat:
 * nickname, headimgurl; others: screen_name, profile_image_url). postShare reports the
 * share done (200); what is shared goes nowhere.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new StandInSocialService();
	}

	private static final class StandInSocialService implements UMSocialService {

		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		private final SocializeConfig config = new SocializeConfig();

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		@Override
		public void setShareContent(String content) {
		}

		@Override
		public void setShareMedia(UMImage image) {
		}

		@Override
		public void doOauthVerify(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.UMAuthListener listener) {
			listener.onStart(platform);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Bundle value = new Bundle();
					value.putString("uid", userId(platform));
					listener.onComplete(value, platform);
				}
			});
		}

		@Override
		public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.UMDataListener listener) {
			listener.onStart();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> info = new HashMap<String, Object>();
					if (platform == SHARE_MEDIA.WEIXIN) {
						info.put("nickname", userId(platform));
						info.put("headimgurl", "");
					} else {
						info.put("screen_name", userId(platform));
						info.put("profile_image_url", "");
					}
					listener.onComplete(StatusCode.ST_CODE_SUCCESSED, info);
				}
			});
		}

		@Override
		public void postShare(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.SnsPostListener listener) {
			listener.onStart();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(platform, StatusCode.ST_CODE_SUCCESSED, new SocializeEntity());
				}
			});
		}

		private static String userId(SHARE_MEDIA platform) {
			return platform.name().toLowerCase(Locale.US) + "_user";
		}
	}
}
