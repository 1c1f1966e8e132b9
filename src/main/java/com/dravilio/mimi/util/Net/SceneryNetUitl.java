/*
 * Builds the requests for scenic spots: keyword search, the spots of a city or province, a spot's
 * pictures, the latest ticket for a trip, and tickets from other agencies. Only getSceneryTicket
 * adds the stored user_id and access_token; the other calls send no credentials. All of them go
 * out through the inherited get, tagged with the method name.
 */
package com.dravilio.mimi.util.Net;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.SaveUserUtil;

/**
 * <pre>
 *     单地搜索网络请求
 *
 */
public class SceneryNetUitl extends BaseNetUitl {
    /**
     * <pre>
     * 根据关键字查询景点
     *
     * @param mContext
     * @param mOnNetResultListener
     * @param key                  搜索关键字
     */
    public static void searchScenery(Context mContext, OnNetResultListener mOnNetResultListener, String key) {
        // The keyword is sent as given, with no trimming or empty check.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("key", key);
        get(mContext, mOnNetResultListener, "searchScenery", Api.SCENIC_SEARCH.api, ajaxParams);
    }

    /**
     * 获取城市版相关景点
     *
     * @param mContext
     * @param mOnNetResultListener
     * @param city_id              城市ID
     */
    public static void getSceneryByCityId(Context mContext, OnNetResultListener mOnNetResultListener, String city_id, String province_id) {
        // Both IDs are always sent, even when one of them is null or empty.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("city_id", city_id);
        ajaxParams.put("province_id", province_id);
        get(mContext, mOnNetResultListener, "getSceneryByCityId", Api.CITYS_SCENERY_V2.api, ajaxParams);
    }

    /**
     * <pre>
     * 获得景点相关的图片
     *
     * @param mContext
     * @param mOnNetResultListener
     * @param scenic_id            景点ID
     * @param sub_scenic_id        子景点ID
     */
    public static void getSceneryPics(Context mContext, OnNetResultListener mOnNetResultListener, String scenic_id,
                                      String sub_scenic_id) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("scenic_id", scenic_id);
        // quality is read from CacheUtil for this Context, so the value sent depends on the stored
        // setting rather than on an argument.
        ajaxParams.put("quality", CacheUtil.getVoiceQualityForNet(mContext));
        // sub_scenic_id must be non-null. An empty string omits it, leaving only scenic_id and
        // quality.
        if (!sub_scenic_id.isEmpty()) {
            ajaxParams.put("sub_scenic_id", sub_scenic_id);
        }
        get(mContext, mOnNetResultListener, "getSceneryPics", Api.ATTRACTIONS_PICS_V2.api, ajaxParams);
    }

    /**
     * <pre>
     * 查询最新的可用门票
     *
     * @param mContext
     * @param travel_id
     * @param mOnNetResultListener
     * @param ticket_id            被替换的门票ID
     */
    public static void getSceneryTicket(Context mContext, String travel_id, String ticket_id, OnNetResultListener mOnNetResultListener) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("travel_id", travel_id);
        ajaxParams.put("ticket_id", ticket_id);
        // The credentials are read from SaveUserUtil here, while travel_id and ticket_id come from
        // the caller as given.
        ajaxParams.put("user_id", SaveUserUtil.getInstance(mContext).getUserId());
        ajaxParams.put("access_token", SaveUserUtil.getInstance(mContext).getToken());
        get(mContext, mOnNetResultListener, "getSceneryTicket", Api.SCENIC_TICKET.api, ajaxParams);
    }

    /**
     * 获取其它旅行社门票
     *
     * @param mContext
     * @param scenic_id            景点编号
     * @param mOnNetResultListener
     */
    public static void getSceneryTicketsFromOther(Context mContext, String scenic_id, OnNetResultListener mOnNetResultListener) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("scenic_id", scenic_id);
        get(mContext, mOnNetResultListener, "getSceneryTicketsFromOther", Api.OTHER_TICKET.api, ajaxParams);
    }
}
