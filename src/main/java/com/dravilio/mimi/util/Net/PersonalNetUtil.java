/*
 * Builds and sends the requests for the signed-in user's own account: reading and editing the
 * profile, uploading a location, changing the password and binding an invitation code. Each static
 * method gets the SaveUserUtil instance for the given Context and fills an AjaxParams with the
 * call's fields. All but verifyInvitation start with the stored user_id and access_token. The
 * params then go to the inherited get or post, together with an Api endpoint and a label equal to
 * the method name. The methods keep no state of their own, and results reach the caller only
 * through the OnNetResultListener.
 */
package com.dravilio.mimi.util.Net;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.mimi.bean.ModifyPersonalInfoParams;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.SaveUserUtil;

import java.io.File;

/**
 * 个人设置相关
 */
public class PersonalNetUtil extends BaseNetUitl {


    public static final String LOGIN_TYPE = "login";
    public static final String APPLY_TYPE = "apply";

    /**
     * Sends only the stored user_id and access_token by GET. Neither value is checked for null
     * before it is put.
     */
    public static void getPersonalInfo(Context mContext, OnNetResultListener mOnNetResultListener) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        get(mContext, mOnNetResultListener, "getPersonalInfo", Api.MY.api, ajaxParams);
    }

    /**
     * 修改个人信息
     *
     * @param mContext
     * @param mOnNetResultListener
     * @param mModifyPersonalInfoParams
     */
    public static void modifyPersonalInfo(Context mContext, OnNetResultListener mOnNetResultListener, ModifyPersonalInfoParams mModifyPersonalInfoParams) {
        // A null params object sends nothing, and this method never calls the listener in that
        // case.
        if (mModifyPersonalInfoParams == null) {
            return;
        }
        // Any exception while reading the user or building and sending the request is caught and
        // dropped, so the caller gets no error from this method.
        try {
            SaveUserUtil user = SaveUserUtil.getInstance(mContext);
            AjaxParams ajaxParams = new AjaxParams();
            // Marks the params as carrying files, because pic and bgPic may be added as File
            // values below. The flag is set even when neither image is present.
            ajaxParams.setHasFile(true);
            String accesssToken = user.getToken();
            String userId = user.getUserId();
            ajaxParams.put("access_token", accesssToken);
            ajaxParams.put("user_id", userId);
            // Each optional field is added only when it is non-null and non-empty, so only the
            // fields the caller filled are sent. For example, a params object with just a nickname
            // and a sex yields access_token, user_id, nickname and sex.
            if (mModifyPersonalInfoParams.getNickname() != null && !mModifyPersonalInfoParams.getNickname().isEmpty()) {
                ajaxParams.put("nickname", mModifyPersonalInfoParams.getNickname());
            }
            if (mModifyPersonalInfoParams.getPic() != null && !mModifyPersonalInfoParams.getPic().isEmpty()) {
                // The pic string is used as a local file path and wrapped in a File. Whether that
                // file exists is not checked here.
                ajaxParams.put("pic", new File(mModifyPersonalInfoParams.getPic()));
            }
            if (mModifyPersonalInfoParams.getTrip_friends_code() != null && !mModifyPersonalInfoParams.getTrip_friends_code().isEmpty()) {
                ajaxParams.put("trip_friends_code", mModifyPersonalInfoParams.getTrip_friends_code());
            }
            if (mModifyPersonalInfoParams.getSex() != null && !mModifyPersonalInfoParams.getSex().isEmpty()) {
                ajaxParams.put("sex", mModifyPersonalInfoParams.getSex());
            }
            if (mModifyPersonalInfoParams.getCity_id() != null && !mModifyPersonalInfoParams.getCity_id().isEmpty()) {
                ajaxParams.put("city_id", mModifyPersonalInfoParams.getCity_id());
            }
            if (mModifyPersonalInfoParams.getSignature() != null && !mModifyPersonalInfoParams.getSignature().isEmpty()) {
                ajaxParams.put("signature", mModifyPersonalInfoParams.getSignature());
            }
            if (mModifyPersonalInfoParams.getSkill_id() != null && !mModifyPersonalInfoParams.getSkill_id().isEmpty()) {
                ajaxParams.put("skill_id", mModifyPersonalInfoParams.getSkill_id());
            }
            if (mModifyPersonalInfoParams.getBgPic() != null && !mModifyPersonalInfoParams.getBgPic().isEmpty()) {
                // bgPic gets the same File wrapping, while bgsysPicId below is sent as a plain
                // string. Both may be sent together.
                ajaxParams.put("bgPic", new File(mModifyPersonalInfoParams.getBgPic()));
            }
            if (mModifyPersonalInfoParams.getBgsysPicId() != null && !mModifyPersonalInfoParams.getBgsysPicId().isEmpty()) {
                ajaxParams.put("bgsysPicId", mModifyPersonalInfoParams.getBgsysPicId());
            }
            if (mModifyPersonalInfoParams.getBirthday() != null && !mModifyPersonalInfoParams.getBirthday().isEmpty()) {
                ajaxParams.put("birthday", mModifyPersonalInfoParams.getBirthday());
            }
            post(mContext, mOnNetResultListener, "modifyPersonalInfo", Api.CHANGE_MY_INFO.api, ajaxParams);
        } catch (Exception ex) {

        }
    }

    /**
     * <pre>
     * 上传玩家位置信息
     *
     * @param mContext
     * @param mOnNetResultListener
     * @param lon
     * @param lat
     */
    public static void postMyPosition(Context mContext, OnNetResultListener mOnNetResultListener, String lon, String lat) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        // The credentials are put first, but the method returns before posting if either is null.
        // So no location is sent for a user without a stored ID and token.
        if (userId == null || accesssToken == null) {
            return;
        }
        ajaxParams.put("lon", lon);
        ajaxParams.put("lat", lat);
        post(mContext, mOnNetResultListener, "postMyPosition", Api.MY_POSITION.api, ajaxParams);
    }

    /**
     * Applies the same null-credential guard as postMyPosition. type, old_pwd and pwd are sent as
     * given, with no empty check.
     */
    public static void modifyPassword(Context mContext, OnNetResultListener mOnNetResultListener, String type, String old_pwd, String pwd) {
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        if (userId == null || accesssToken == null) {
            return;
        }
        ajaxParams.put("type", type);
        ajaxParams.put("old_pwd", old_pwd);
        ajaxParams.put("pwd", pwd);
        post(mContext, mOnNetResultListener, "modifyPassword", Api.CHANGE_PWD.api, ajaxParams);
    }

    /**
     * 验证经纪人识别码
     *
     * @param mContext
     * @param invitationCode       邀请码
     * @param mOnNetResultListener
     */
    public static void verifyInvitation(Context mContext, String invitationCode, OnNetResultListener mOnNetResultListener) {
        // Sends only user_id and the code, with no access_token.
        SaveUserUtil user = SaveUserUtil.getInstance(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        String userId = user.getUserId();
        ajaxParams.put("user_id", userId);
        ajaxParams.put("code", invitationCode);
        post(mContext, mOnNetResultListener, "verifyInvitation", Api.BIND_AGENT_CODE.api, ajaxParams);
    }
}
