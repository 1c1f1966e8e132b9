/*
 * Sends the offline map package queries, each by the inherited get with no token or user id. The
 * four queries cover the city list, a keyword search, the packages for a city and province, and
 * the package for one scenic spot.
 */
package com.dravilio.mimi.util.Net;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;

public class OffLineMapNetUtil extends BaseNetUitl {

    public static void getOffLineCity(Context mContext, final OnNetResultListener mOnNetResultListener) {
        AjaxParams ajaxParams = new AjaxParams();
        get(mContext, mOnNetResultListener, "getOffLineCity", Api.SCENIC_CITYS_V2.api, ajaxParams);
    }

    public static void searchOffLinePackages(Context mContext, final OnNetResultListener mOnNetResultListener,
            String keywd) {
        AjaxParams ajaxParams = new AjaxParams();
        // keywd is sent as given, with no empty or null check.
        ajaxParams.put("keywd", keywd);
        get(mContext, mOnNetResultListener, "searchOffLinePackages", Api.SEARCH_OFFLINE_PACKAGES_V2.api, ajaxParams);
    }

    public static void getOffLinePackages(Context mContext, final OnNetResultListener mOnNetResultListener,
            String city_id, String province_id) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("city_id", city_id);
        // Both ids are sent as given, with no empty or null check.
        ajaxParams.put("province_id", province_id);
        get(mContext, mOnNetResultListener, "getOffLinePackages", Api.CITYS_OFFLINE_PACKAGES_V2.api, ajaxParams);
    }

    public static void getSceneryPackage(Context mContext, final OnNetResultListener mOnNetResultListener,
            String scenic_id) {
        // scenic_id goes into the path via String.format, so the params stay empty.
        AjaxParams ajaxParams = new AjaxParams();
        get(mContext, mOnNetResultListener, "getSceneryPackage", String.format(Api.ATTRACTIONS_PACKAGE.api, scenic_id),
                ajaxParams);
    }

}
