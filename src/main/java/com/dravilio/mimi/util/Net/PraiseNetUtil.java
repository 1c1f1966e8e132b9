/*
 * Sends a like or unlike for a record and logs an analytics event when liking. postPraise turns
 * the caller's type flag into the words "like" or "cancel", then posts the result with the record
 * ID and record type.
 */
package com.dravilio.mimi.util.Net;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;

public class PraiseNetUtil extends BaseNetUitl {

    /**
     * 点赞
     *
     * @param mContext
     * @param mOnNetResultListener
     * @param type
     * @param trip_id
     * @param like_record_type  0首页
     */
    public static void postPraise(final Context mContext, OnNetResultListener mOnNetResultListener, String type, String trip_id, String like_record_type) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        // type must be non-null, and an empty type sends no type field at all. "1" becomes "like",
        // and any other value, such as "0", becomes "cancel".
        if (!type.isEmpty()) {
            if (type.equals("1")) {
                type = "like";

                // Calling equals on the literal keeps a null like_record_type from throwing. Null,
                // or any value other than "0", logs the circle-friend event instead.
                if ("0".equals(like_record_type)) {//首页
                    UMengStatistticUtil.onEvent(mContext, "square_click_like");
                } else {
                    UMengStatistticUtil.onEvent(mContext, "lv_circle_friend_click_like");
                }

            } else {
                type = "cancel";
            }
            ajaxParams.put("type", type);
        }
        ajaxParams.put("recorde_id", trip_id);
        ajaxParams.put("recorde_type", like_record_type);

        post(mContext, mOnNetResultListener, "postPraise", Api.LIKE.api, ajaxParams);
    }
}
