/*
 * Fetches track (locus) lists for the user, for another user and for the circle, plus the voice
 * for one track. The three list calls build the same token, user id and fetchsize of 15, and add
 * first_id and last_id only when they are non-empty. They differ in endpoint and sender tag, and
 * getOtherLocus also sends other_user_id. getLocusVoice sends no user identity.
 */
package com.dravilio.mimi.util.Net;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.SaveUserUtil;

public class LocusNetUitl extends BaseNetUitl {

    public static void getMyLocus(Context mContext, OnNetResultListener mOnNetResultListener, String firstId,
            String lastId) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        ajaxParams.put("fetchsize", "15");
        // firstId and lastId must be non-null. An empty one is left out, so passing both empty
        // sends only the token, user id and fetchsize.
        if (!firstId.isEmpty()) {
            ajaxParams.put("first_id", firstId);
        }
        if (!lastId.isEmpty()) {
            ajaxParams.put("last_id", lastId);
        }
        get(mContext, mOnNetResultListener, "getMyLocus", Api.LOCUS.api, ajaxParams);
    }

    public static void getOtherLocus(Context mContext, OnNetResultListener mOnNetResultListener, String firstId,
            String lastId, String otherUserId) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        ajaxParams.put("fetchsize", "15");
        if (!firstId.isEmpty()) {
            ajaxParams.put("first_id", firstId);
        }
        if (!lastId.isEmpty()) {
            ajaxParams.put("last_id", lastId);
        }
        // otherUserId is sent unconditionally, unlike the two ids above.
        ajaxParams.put("other_user_id", otherUserId);
        get(mContext, mOnNetResultListener, "getOtherLocus", Api.OTHER_LOCUS.api, ajaxParams);
    }

    public static void getCircleLocus(Context mContext, OnNetResultListener mOnNetResultListener, String firstId,
            String lastId) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        ajaxParams.put("fetchsize", "15");
        // Here last_id is added before first_id, the reverse of the other two methods, but each
        // key is still sent only when it is non-empty.
        if (!lastId.isEmpty()) {
            ajaxParams.put("last_id", lastId);
        }
        if (!firstId.isEmpty()) {
            ajaxParams.put("first_id", firstId);
        }
        get(mContext, mOnNetResultListener, "getCircleLocus", Api.CIRCLE_LOCUS.api, ajaxParams);
    }

    public static void getLocusVoice(Context mContext, OnNetResultListener mOnNetResultListener, String locusId) {
        AjaxParams ajaxParams = new AjaxParams();
        // The quality value comes from CacheUtil. The track id is placed into the endpoint path by
        // String.format rather than sent as a parameter.
        ajaxParams.put("quality", CacheUtil.getVoiceQualityForNet(mContext));
        get(mContext, mOnNetResultListener, "getLocusVoice", String.format(Api.LOCUS_VOICE.api, locusId), ajaxParams);
    }

}
