/*
 * Handles the favorites calls: listing, searching, adding and deleting. Each one starts from
 * params that carry the stored token and user id and ends in the inherited get or post, with a
 * sender tag matching the method name. Listing and searching use GET with a fixed fetchsize of 15,
 * while adding and deleting use POST. addFavorites copies only the non-null fields of a FavParams,
 * so one bean type can carry items of different shapes.
 */
package com.dravilio.mimi.util.Net;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.mimi.bean.FavParams;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.SaveUserUtil;

public class FavoritesNetUitl extends BaseNetUitl {

    /**
     * 获取收藏夹接口
     */
    public static void getFavoritesList(Context mContext, final OnNetResultListener mOnNetResultListener,
            String first_id, String last_id, String type) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        // first_id, last_id and type must be non-null. An empty one leaves its key out, so a call
        // with all three empty sends only the token, user id and fetchsize.
        if (!first_id.isEmpty()) {
            ajaxParams.put("first_id", first_id);
        }
        if (!last_id.isEmpty()) {
            ajaxParams.put("last_id", last_id);
        }
        if (!type.isEmpty()) {
            ajaxParams.put("type", type);
        }
        // fetchsize is added after the optional keys, so the page size stays 15 whichever ids are
        // given.
        ajaxParams.put("fetchsize", "15");
        get(mContext, mOnNetResultListener, "getFavoritesList", Api.FAV_V3.api, ajaxParams);
    }

    /**
     * 搜索
     */
    public static void searchFavorites(Context mContext, final OnNetResultListener mOnNetResultListener,
            String last_id, String key) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        // Unlike getFavoritesList, last_id and key are sent unconditionally, even when empty. This
        // call also uses the FAV_V2 endpoint rather than FAV_V3.
        ajaxParams.put("last_id", last_id);
        ajaxParams.put("key", key);
        ajaxParams.put("fetchsize", "15");
        get(mContext, mOnNetResultListener, "searchFavorites", Api.FAV_V2.api, ajaxParams);
    }

    /**
     * 添加收藏
     */
    public static void addFavorites(Context mContext, final OnNetResultListener mOnNetResultListener,
            FavParams mFavParams) {
        // A null FavParams sends nothing and never calls the listener, so the caller receives no
        // result at all.
        if (mFavParams != null) {
            // 这里可以抽取到过滤器里边 ，高度统一 以后项目大了 必须马上改
            SaveUserUtil user = SaveUserUtil.getInstance(mContext);
            AjaxParams ajaxParams = new AjaxParams();
            ajaxParams.setHasFile(true);
            String accesssToken = user.getToken();
            String userId = user.getUserId();
            ajaxParams.put("access_token", accesssToken);
            ajaxParams.put("user_id", userId);
            // Fields are copied only when non-null, which means an empty string is still sent,
            // except for publish_time below.
            if (mFavParams.getSource() != null) {
                ajaxParams.put("source", mFavParams.getSource());
            }
            if (mFavParams.getType() != null) {
                ajaxParams.put("type", mFavParams.getType());
            }
            if (mFavParams.getId() != null) {
                ajaxParams.put("id", mFavParams.getId());
            }
            if (mFavParams.getContent() != null) {
                ajaxParams.put("content", mFavParams.getContent());
            }
            if (mFavParams.getLon() != null) {
                ajaxParams.put("lon", mFavParams.getLon());
            }
            if (mFavParams.getLat() != null) {
                ajaxParams.put("lat", mFavParams.getLat());
            }
            if (mFavParams.getAddress() != null) {
                ajaxParams.put("address", mFavParams.getAddress());
            }
            if (mFavParams.getLocation() != null) {
                ajaxParams.put("location", mFavParams.getLocation());
            }
            if (mFavParams.getTarget_user_id() != null) {
                ajaxParams.put("target_user_id", mFavParams.getTarget_user_id());
            }

            // publish_time is the only field that is also skipped when it is empty.
            if (mFavParams.getPublish_time() != null && !mFavParams.getPublish_time().isEmpty()) {
                ajaxParams.put("publish_time", mFavParams.getPublish_time());
            }

            if (mFavParams.getFile_name() != null) {
                ajaxParams.put("file_name", mFavParams.getFile_name());
            }
            if (mFavParams.getFile_name_suffix() != null) {
                // The bean's file_name_suffix value is sent under the shorter key file_suffix.
                ajaxParams.put("file_suffix", mFavParams.getFile_name_suffix());
            }
            if (mFavParams.getSeconds() != null) {
                ajaxParams.put("seconds", mFavParams.getSeconds());
            }

            post(mContext, mOnNetResultListener, "addFavorites", Api.Add_FAVORITES.api, ajaxParams);
        }

    }

    /**
     * 删除收藏
     */
    public static void delFavorites(Context mContext, final OnNetResultListener mOnNetResultListener, String favId) {
        // 这里可以抽取到过滤器里边 ，高度统一 以后项目大了 必须马上改
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        // favId is sent as id, the same key that addFavorites uses for the item id.
        ajaxParams.put("id", favId);
        post(mContext, mOnNetResultListener, "delFavorites", Api.DEL_FAVORITES.api, ajaxParams);
    }

}
