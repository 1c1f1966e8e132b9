/*
 * Groups account-setting requests with one local Wi-Fi call. getPrivilegeState and getBlacklist go
 * through the inherited get. setBlackList and config build token-bearing params, add only the
 * fields that were supplied, and post through NetFactory with their own callbacks tagged
 * "setBlackList" and "config". connectWiFi stands apart: it sends a GET through its own FinalHttp
 * to port 2060 on the current Wi-Fi gateway, shows a toast only on success and reports nothing to
 * any listener.
 */
package com.dravilio.mimi.util.Net;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.dravilio.fastdevelop.afinal.FinalHttp;
import com.dravilio.fastdevelop.afinal.http.AjaxCallBack;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.mimi.bean.ConfigParams;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.SaveUserUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

public class ConfigNetUtil extends BaseNetUitl {

    /**
     * The address is read from the gateway field of the DHCP info, not from the device's own
     * address.
     */
    private static String getIp(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE);

        DhcpInfo di = wifiManager.getDhcpInfo();
        int ipAddress = di.gateway;

        return String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
    }

    public static void connectWiFi(final Context mContext) {

        try {

            AjaxParams ajaxParams = new AjaxParams();
            // 讲parmams放到url后面
            ajaxParams.put("internet", "allow");
            // duration and redirect are sent as fixed values together with internet=allow.
            ajaxParams.put("duration", "10800");
            ajaxParams.put("redirect", "http:\\/\\/");
            // The %s is filled with the gateway address from getIp, which is computed twice: once
            // for the log line and once for the request.
            String url = "http://%s:2060/wifidog/auth";

            FinalHttp finalHttp = new FinalHttp();

            String time = System.currentTimeMillis() + "";
            System.out.println("Url:::::::::" + String.format(url, getIp(mContext)));

            // No failure override is given, so nothing in this method reacts when the request
            // fails.
            finalHttp.get(String.format(url, getIp(mContext)), ajaxParams, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t, final String requestTag) {
                    super.onSuccess(t, requestTag);
                    ToastUtil.showToast(mContext, "你已经连接上云途导游软件免费WIFI");
                };
            });
        } catch (Exception e) {
            // This catch covers only exceptions thrown while building and sending the request,
            // such as from getIp. Outcomes reported later through the callback never reach it.
            e.printStackTrace();
        }
    }

    public static void getPrivilegeState(Context mContext, final OnNetResultListener mOnNetResultListener) {
        // 这里可以抽取到过滤器里边 ，高度统一 以后项目大了 必须马上改
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        get(mContext, mOnNetResultListener, "getPrivilegeState", Api.STRANGER_USER_PRIVILEGE.api, ajaxParams);
    }

    public static void setBlackList(Context mContext, final OnNetResultListener mOnNetResultListener,
            String add_user_id, String delect_user_id, String type, String card_id) {
        // 这里可以抽取到过滤器里边 ，高度统一 以后项目大了 必须马上改
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.setHasFile(true);
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        // All four id and type arguments must be non-null. An empty one leaves its key out, so one
        // call can add, remove, or do both.
        if (!add_user_id.isEmpty()) {
            ajaxParams.put("add_user_id", add_user_id);
        }
        if (!delect_user_id.isEmpty()) {
            ajaxParams.put("delect_user_id", delect_user_id);
        }
        if (!type.isEmpty()) {
            ajaxParams.put("type", type);
        }
        if (!card_id.isEmpty()) {
            ajaxParams.put("card_id", card_id);
        }

        NetFactory.post(mContext, Api.SET_BLACKLIST.api, ajaxParams, new NetCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Unlike the inherited post, this callback forwards a null body to the listener,
                // and config's callback does the same.
                if (mOnNetResultListener != null) {
                    mOnNetResultListener.onSuccess("setBlackList", t);
                }
            }

            @Override
            public void onFailed(String t) {
                super.onFailed(t);
                if (mOnNetResultListener != null) {
                    mOnNetResultListener.onFailed("setBlackList", t);
                }
            }
        });
    }

    /**
     * mConfigParams must be non-null, because every getter is read before the request is built.
     */
    public static void config(Context mContext, final OnNetResultListener mOnNetResultListener, ConfigParams mConfigParams) {
        // 这里可以抽取到过滤器里边 ，高度统一 以后项目大了 必须马上改
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.setHasFile(true);
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        // Each setting is sent only when it is non-null and non-empty. A ConfigParams with just
        // one field set therefore sends that one key along with the token and user id.
        if (mConfigParams.getStr_Area() != null && !mConfigParams.getStr_Area().isEmpty()) {
            ajaxParams.put("is_area", mConfigParams.getStr_Area());
        }
        if (mConfigParams.getStr_Credit() != null && !mConfigParams.getStr_Credit().isEmpty()) {
            ajaxParams.put("is_credit", mConfigParams.getStr_Credit());
        }
        if (mConfigParams.getStr_ReceivePropaganda() != null && !mConfigParams.getStr_ReceivePropaganda().isEmpty()) {
            ajaxParams.put("receive_propaganda", mConfigParams.getStr_ReceivePropaganda());
        }
        if (mConfigParams.getStr_Signature() != null && !mConfigParams.getStr_Signature().isEmpty()) {
            ajaxParams.put("is_signature", mConfigParams.getStr_Signature());
        }
        if (mConfigParams.getStr_Track_Record() != null && !mConfigParams.getStr_Track_Record().isEmpty()) {
            ajaxParams.put("is_track_record", mConfigParams.getStr_Track_Record());
        }
        if (mConfigParams.getStr_View_Card() != null && !mConfigParams.getStr_View_Card().isEmpty()) {
            ajaxParams.put("is_view_card", mConfigParams.getStr_View_Card());
        }
        if (mConfigParams.getStr_View_Skills() != null && !mConfigParams.getStr_View_Skills().isEmpty()) {
            ajaxParams.put("is_view_skills", mConfigParams.getStr_View_Skills());
        }
        if (mConfigParams.getStr_View_Ten_Photos() != null && !mConfigParams.getStr_View_Ten_Photos().isEmpty()) {
            ajaxParams.put("is_view_ten_photos", mConfigParams.getStr_View_Ten_Photos());
        }
        if (mConfigParams.getStr_View_Ten_Track() != null && !mConfigParams.getStr_View_Ten_Track().isEmpty()) {
            ajaxParams.put("is_view_ten_track", mConfigParams.getStr_View_Ten_Track());
        }
        // This key keeps its getter's casing, is_show_inMap, unlike the all-lowercase keys above.
        if (mConfigParams.getIs_show_inMap() != null && !mConfigParams.getIs_show_inMap().isEmpty()) {
            ajaxParams.put("is_show_inMap", mConfigParams.getIs_show_inMap());
        }

        NetFactory.post(mContext, Api.SET.api, ajaxParams, new NetCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (mOnNetResultListener != null) {
                    mOnNetResultListener.onSuccess("config", t);
                }
            }

            @Override
            public void onFailed(String t) {
                super.onFailed(t);
                if (mOnNetResultListener != null) {
                    mOnNetResultListener.onFailed("config", t);
                }
            }
        });
    }

    public static void getBlacklist(Context mContext, OnNetResultListener mOnNetResultListener) {
        // These are the same token and user id params that getUser returns.
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        get(mContext, mOnNetResultListener, "getBlacklist", Api.BLACKLIST.api, ajaxParams);
    }

}
