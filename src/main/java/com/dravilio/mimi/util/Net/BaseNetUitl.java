/*
 * Provides the shared plumbing for the Net helper classes. post and get hand a request to
 * NetFactory and turn its NetCallBack into OnNetResultListener calls stamped with the caller's
 * sender string. getUser builds the starting params that carry the stored access token and user
 * id.
 */
package com.dravilio.mimi.util.Net;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.SaveUserUtil;

public class BaseNetUitl {

    public static void post(Context mContext, final OnNetResultListener mOnNetResultListener, final String sender,
            String api, AjaxParams ajaxParams) {
        NetFactory.post(mContext, api, ajaxParams, new NetCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Success is forwarded only when the listener, the body and the sender are all
                // non-null, so a null body is dropped silently. Failure below needs only a
                // listener, and it may pass on a null message or sender.
                if (mOnNetResultListener != null && t != null && sender != null) {
                    mOnNetResultListener.onSuccess(sender, t);
                }
            }

            @Override
            public void onFailed(String t) {
                super.onFailed(t);
                if (mOnNetResultListener != null) {
                    mOnNetResultListener.onFailed(sender, t);
                }
            }
        });
    }

    /**
     * A new AjaxParams is created on each call, so callers can add their own keys without touching
     * any other request's params.
     */
    public static AjaxParams getUser(Context mContext) {
        // 加入访问令牌和用户id
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        return ajaxParams;
    }

    public static void get(Context mContext, final OnNetResultListener mOnNetResultListener, final String sender,
            String api, AjaxParams ajaxParams) {
        // The forwarding rules are the same as in post, and only the HTTP verb differs.
        NetFactory.get(mContext, api, ajaxParams, new NetCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (mOnNetResultListener != null && t != null && sender != null) {
                    mOnNetResultListener.onSuccess(sender, t);
                }
            }

            @Override
            public void onFailed(String t) {
                super.onFailed(t);
                if (mOnNetResultListener != null) {
                    mOnNetResultListener.onFailed(sender, t);
                }
            }
        });
    }

}
