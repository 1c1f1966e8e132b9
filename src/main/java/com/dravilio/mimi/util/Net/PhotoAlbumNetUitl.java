/*
 * Builds the photo album requests: listing the current user's albums, another user's albums and
 * the circle albums, fetching one album's detail, and deleting one. Every method puts the stored
 * user_id and access_token into an AjaxParams. The three list calls also fix fetchsize at 15 and
 * page with first_id and last_id, adding each ID only when it is non-empty. Detail and list reads
 * go through get and deletion through post, each tagged with the method's name.
 */
package com.dravilio.mimi.util.Net;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.SaveUserUtil;

/**
 * 相册
 */
public class PhotoAlbumNetUitl extends BaseNetUitl {

    /**
     * <pre>
     * 获取当前用户的相册列表
     *
     * @param mContext
     * @param mOnNetResultListener
     * @param first_id             首部ID
     * @param last_id              尾部ID
     */
    public static void getMyPhotoAlbum(Context mContext, OnNetResultListener mOnNetResultListener, String first_id, String last_id) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        // fetchsize is the fixed string "15", and the two other list methods repeat the same
        // value.
        ajaxParams.put("fetchsize", "15");
        // first_id and last_id must be non-null, since isEmpty is called on them directly. An
        // empty string leaves that parameter out, so ("", "88") sends last_id=88 and no first_id.
        if (!first_id.isEmpty()) {
            ajaxParams.put("first_id", first_id);
        }
        if (!last_id.isEmpty()) {
            ajaxParams.put("last_id", last_id);
        }
        get(mContext, mOnNetResultListener, "getMyPhotoAlbum", Api.ALBUM.api, ajaxParams);
    }

    /**
     * <pre>
     * 删除相册
     *
     * @param mContext
     * @param mOnNetResultListener
     * @param id
     */
    public static void deletePhotoAlbum(Context mContext, OnNetResultListener mOnNetResultListener, String id) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        // The album id is sent in the body as id, alongside the caller's credentials.
        ajaxParams.put("id", id);
        post(mContext, mOnNetResultListener, "deletePhotoAlbum", Api.DELETE_ALBUM.api, ajaxParams);
    }

    /**
     * <pre>
     * 获得其他用户的相册列表
     *
     * @param mContext
     * @param mOnNetResultListener
     * @param first_id             顶部ID
     * @param last_id              底部ID
     */
    public static void getOtherPhotoAlbum(Context mContext, OnNetResultListener mOnNetResultListener, String first_id, String last_id, String other_user_id) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        // Paging follows the same rules as getMyPhotoAlbum. other_user_id is put unconditionally,
        // while user_id still carries the viewer's own ID.
        ajaxParams.put("fetchsize", "15");
        if (!first_id.isEmpty()) {
            ajaxParams.put("first_id", first_id);
        }
        if (!last_id.isEmpty()) {
            ajaxParams.put("last_id", last_id);
        }
        ajaxParams.put("other_user_id", other_user_id);
        get(mContext, mOnNetResultListener, "getOtherPhotoAlbum", Api.OTHER_ALBUM.api, ajaxParams);
    }

    /**
     * <pre>
     * 获取当前用户出行圈的相册列表
     *
     * @param mContext
     * @param mOnNetResultListener
     * @param first_id             首部id
     * @param last_id              尾部ID
     */
    public static void getCirclePhotoAlbum(Context mContext, OnNetResultListener mOnNetResultListener, String first_id, String last_id) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        ajaxParams.put("fetchsize", "15");
        // The two IDs are checked in the reverse order of the other list methods, and each is
        // still added only when non-empty.
        if (!last_id.isEmpty()) {
            ajaxParams.put("last_id", last_id);
        }
        if (!first_id.isEmpty()) {
            ajaxParams.put("first_id", first_id);
        }
        get(mContext, mOnNetResultListener, "getCirclePhotoAlbum", Api.CIRCLE_ALBUM.api, ajaxParams);
    }

    /**
     * <pre>
     * 获得相册详情内容
     *
     * @param mContext
     * @param mOnNetResultListener
     * @param id                   相册的id
     */
    public static void getPhotoAlbumDetail(Context mContext, OnNetResultListener mOnNetResultListener, String id) {
        // The album id is not a parameter here: String.format puts it into the Api.ALBUM_DETAIL
        // path. If that string has no format specifier, the id is silently dropped, and only the
        // credentials travel as params.
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        get(mContext, mOnNetResultListener, "getPhotoAlbumDetail", String.format(Api.ALBUM_DETAIL.api, id), ajaxParams);
    }
}
