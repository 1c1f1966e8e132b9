/*
 * Builds the requests for the square feed and for one feed's comments. Both read the stored
 * credentials but add user_id and access_token only when each is non-null and non-empty, so the
 * calls still go out for a signed-out user. Both use get, with fetchsize fixed at 15.
 */
package com.dravilio.mimi.util.Net;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.SaveUserUtil;

public class SquareNetUtil extends BaseNetUitl {

    /**
     * <pre>
     * 获取广场列表
     *
     * @param mContext
     * @param mOnNetResultListener
     * @param first_id             首ID
     * @param last_id              尾ID
     */
    public static void getSquareList(Context mContext, OnNetResultListener mOnNetResultListener, String first_id, String last_id, String city, String type) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String userId = user.getUserId();
        String accesssToken = user.getToken();
        ajaxParams.put("fetchsize", "15");
        if (userId != null && !userId.isEmpty()) {
            ajaxParams.put("user_id", userId);
        }
        if (accesssToken != null && !accesssToken.isEmpty()) {
            ajaxParams.put("access_token", accesssToken);
        }

        // Paging, city and sort are put unconditionally, even when empty. The city argument is
        // sent as city_id and type as sort.
        ajaxParams.put("last_id", last_id);
        ajaxParams.put("first_id", first_id);
        ajaxParams.put("city_id", city);
        ajaxParams.put("sort", type);

        get(mContext, mOnNetResultListener, "getSquareList", Api.SQUARE_V2.api, ajaxParams);
    }

    /**
     * 获取广场评论列表
     *
     * @param mContext
     * @param mOnNetResultListener
     * @param feedId               广场ID
     * @param lastId               底部id
     */
    public static void getSquareComment(Context mContext, OnNetResultListener mOnNetResultListener, String feedId, String lastId, String needHot) {
        AjaxParams ajaxParams = new AjaxParams();
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        String userId = user.getUserId();
        String accesssToken = user.getToken();
        if (userId != null && !userId.isEmpty()) {
            ajaxParams.put("user_id", userId);
        }
        if (accesssToken != null && !accesssToken.isEmpty()) {
            ajaxParams.put("access_token", accesssToken);
        }
        ajaxParams.put("fetchsize", "15");
        // lastId and needHot go in as given. feedId is formatted into the
        // Api.SQUARE_ID_COMMENT_LIST path instead of being sent as a parameter.
        ajaxParams.put("last_id", lastId);
        ajaxParams.put("need_hot", needHot);
        get(mContext, mOnNetResultListener, "getSquareComment", String.format(Api.SQUARE_ID_COMMENT_LIST.api, feedId), ajaxParams);

    }
}
