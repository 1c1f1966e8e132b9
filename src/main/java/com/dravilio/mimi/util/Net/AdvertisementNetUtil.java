/*
 * Wraps the coupon-box endpoints as static calls. Each one builds an AjaxParams and passes it,
 * with a sender tag and an Api path, to the inherited get or post, and the result reaches the
 * caller's listener under that tag. Requests about the user's own coupons start from getUser, so
 * the stored access token and user id go with them. getBoxList and getInformCouponTypeList send no
 * user identity.
 */
package com.dravilio.mimi.util.Net;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;

public class AdvertisementNetUtil extends BaseNetUitl {

    /**
     * Only scenic_id is sent here, with no token or user id.
     */
    public static void getBoxList(Context mContext, String scenic_id, OnNetResultListener mOnNetResultListener) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("scenic_id", scenic_id);
        get(mContext, mOnNetResultListener, "getBoxList", Api.scenic_box_list.api, ajaxParams);
    }

    public static void getCouponList(Context mContext, String scenic_id, String page,
            OnNetResultListener mOnNetResultListener) {
        AjaxParams ajaxParams = getUser(mContext);
        ajaxParams.put("scenic_id", scenic_id);
        ajaxParams.put("page", page);
        // The page size is fixed at 5 here, while getMyCouponList asks for 10.
        ajaxParams.put("fetchsize", "5");
        get(mContext, mOnNetResultListener, "getCouponList", Api.scenic_box_coupon_list.api, ajaxParams);
    }

    public static void getMyCouponList(Context mContext, String page,
            OnNetResultListener mOnNetResultListener) {
        // Results come back tagged "getCouponList", the same sender that getCouponList uses.
        AjaxParams ajaxParams = getUser(mContext);
        ajaxParams.put("page", page);
        ajaxParams.put("fetchsize", "10");
        get(mContext, mOnNetResultListener, "getCouponList", Api.scenic_user_box_coupon_list.api, ajaxParams);
    }

    public static void getCoupon(Context mContext, String coupon_id,
            OnNetResultListener mOnNetResultListener) {
        AjaxParams ajaxParams = getUser(mContext);
        ajaxParams.put("coupon_id", coupon_id);
        // Claiming and deleting a coupon go by POST, while the listings above use GET.
        post(mContext, mOnNetResultListener, "getCoupon", Api.scenic_save_coupon_user.api, ajaxParams);
    }

    public static void deleteCoupon(Context mContext, String coupon_id,
            OnNetResultListener mOnNetResultListener) {
        AjaxParams ajaxParams = getUser(mContext);
        ajaxParams.put("coupon_id", coupon_id);
        post(mContext, mOnNetResultListener, "deleteCoupon", Api.scenic_delete_coupon_user.api, ajaxParams);
    }

    public static void getInformCouponTypeList(Context mContext, OnNetResultListener mOnNetResultListener) {
        // The params are left empty, so the request carries nothing beyond the endpoint.
        AjaxParams ajaxParams = new AjaxParams();
        get(mContext, mOnNetResultListener, "getInformCouponTypeList", Api.scenic_coupon_report_type_list.api,
                ajaxParams);
    }

    public static void informCoupon(Context mContext, String coupon_id, String type_id, String reason,
            OnNetResultListener mOnNetResultListener) {
        AjaxParams ajaxParams = getUser(mContext);
        ajaxParams.put("coupon_id", coupon_id);
        ajaxParams.put("type_id", type_id);
        ajaxParams.put("reason", reason);
        // type_id and reason are put as given, with no empty or null check.
        post(mContext, mOnNetResultListener, "informCoupon", Api.scenic_save_coupon_report.api, ajaxParams);
    }

}
