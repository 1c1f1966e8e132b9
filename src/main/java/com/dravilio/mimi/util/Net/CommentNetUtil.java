/*
 * Posts a comment on a record to the comment endpoint. It builds the token and user id by hand
 * rather than through getUser, and it logs an analytics event chosen by where the comment comes
 * from.
 */
package com.dravilio.mimi.util.Net;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;

public class CommentNetUtil extends BaseNetUitl {

    public static void postComment(Context mContext, final OnNetResultListener mOnNetResultListener,
            String content, String recordeId, String commentId, String commentFrom) {
        // 这里可以抽取到过滤器里边 ，高度统一 以后项目大了 必须马上改
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        // commentId must be non-null, and an empty string leaves comment_id out of the request.
        if (!commentId.isEmpty()) {
            ajaxParams.put("comment_id", commentId);
        }
        ajaxParams.put("content", content);
        ajaxParams.put("recorde_id", recordeId);
        ajaxParams.put("comment_from", commentFrom);
        // "0".equals is null-safe, so a null or any other commentFrom logs the second event. The
        // event is logged before the request is sent, whatever the request's outcome.
        if ("0".equals(commentFrom)) {
            UMengStatistticUtil.onEvent(mContext, "square_comment_public");
        } else {
            UMengStatistticUtil.onEvent(mContext, "lv_circle_friend_comment_public");
        }
        post(mContext, mOnNetResultListener, "postComment", Api.SOCIAL_CONTACT_COMMENT.api, ajaxParams);
    }

}
