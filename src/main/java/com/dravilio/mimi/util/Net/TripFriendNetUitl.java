/*
 * Builds request parameters for the friend and nearby-traveller endpoints and sends them through
 * the inherited get and post helpers. Each static method reads the stored access token and user id
 * from the SaveUserUtil instance for the given context. It puts them into a fresh AjaxParams
 * together with its own arguments, then hands the params, a request-name string and an Api
 * endpoint to get or post along with the caller's listener. Nothing is kept between calls. Only
 * searchFriend adds its own listener layer, and only getTirpFriendDetail builds its URL from an
 * argument.
 */
package com.dravilio.mimi.util.Net;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.SaveUserUtil;

public class TripFriendNetUitl extends BaseNetUitl {

	/**
	 * Queries travellers inside a map rectangle given by its top-left and bottom-right corners,
	 * plus a centre position. sex, min_age and max_age must be non-null because isEmpty is called
	 * on them; pass an empty string to leave a filter out.
	 */
	public static void getMapNearFriend(Context mContext,
			final OnNetResultListener mOnNetResultListener,
			String left_top_lon, String left_top_lat,
			String right_bottom_lon, String right_bottom_lat, String lon,
			String lat, String sex, String min_age, String max_age) {
			AjaxParams ajaxParams = new AjaxParams();
			SaveUserUtil user = SaveUserUtil.getInstance(mContext);
			String accesssToken = user.getToken();
			String userId = user.getUserId();
			// Credentials are added only when non-null and non-empty, so with no stored user the
			// query is still sent, just without these keys.
			if(accesssToken!=null && !accesssToken.isEmpty()){
				ajaxParams.put("access_token", accesssToken);
			}
			if(userId!=null && !userId.isEmpty()){
				ajaxParams.put("user_id", userId);
			}
		
		
		// The four corner values and the centre lon/lat are put whatever their content; only the
		// filters below are optional.
		ajaxParams.put("left_top_lon", left_top_lon);
		ajaxParams.put("left_top_lat", left_top_lat);
		ajaxParams.put("right_bottom_lon", right_bottom_lon);
		ajaxParams.put("right_bottom_lat", right_bottom_lat);

		ajaxParams.put("lon", lon);
		ajaxParams.put("lat", lat);
		// Each filter is put only if non-empty; for example sex "", min_age "18" and max_age "30"
		// sends min_age and max_age but no sex key.
		if (!sex.isEmpty()) {
			ajaxParams.put("sex", sex);
		}
		if (!min_age.isEmpty()) {
			ajaxParams.put("min_age", min_age);
		}
		if (!max_age.isEmpty()) {
			ajaxParams.put("max_age", max_age);
		}
		get(mContext, mOnNetResultListener, "getMapNearFriend",
				Api.TRAVELLER.api, ajaxParams);
	}

	/**
	 * Same as getMapNearFriend without the rectangle: the centre position and the same optional
	 * filters, with the same non-null requirement on sex, min_age and max_age, sent to the
	 * nearby-traveller endpoint.
	 */
	public static void getNearFriend(Context mContext,
			final OnNetResultListener mOnNetResultListener, String lon,
			String lat, String sex, String min_age, String max_age) {

		SaveUserUtil user = SaveUserUtil.getInstance(mContext);
		AjaxParams ajaxParams = new AjaxParams();
		String accesssToken = user.getToken();
		String userId = user.getUserId();
		if (accesssToken != null && !accesssToken.isEmpty()) {
			ajaxParams.put("access_token", accesssToken);
		}
		if (userId != null && !userId.isEmpty()) {
			ajaxParams.put("user_id", userId);
		}

		ajaxParams.put("lon", lon);
		ajaxParams.put("lat", lat);
		if (!sex.isEmpty()) {
			ajaxParams.put("sex", sex);
		}
		if (!min_age.isEmpty()) {
			ajaxParams.put("min_age", min_age);
		}
		if (!max_age.isEmpty()) {
			ajaxParams.put("max_age", max_age);

		}

		get(mContext, mOnNetResultListener, "getNearFriend",
				Api.NEAR_TRAVELLER.api, ajaxParams);
	}

	public static void newFriend(Context mContext,
			final OnNetResultListener mOnNetResultListener) {
		SaveUserUtil user = SaveUserUtil.getInstance(mContext);
		AjaxParams ajaxParams = new AjaxParams();
		String accesssToken = user.getToken();
		String userId = user.getUserId();
		// Unlike the nearby queries, this and most later methods put the token and user id without
		// checking them for null or empty.
		ajaxParams.put("access_token", accesssToken);
		ajaxParams.put("user_id", userId);

		get(mContext, mOnNetResultListener, "newFriend", Api.NEW_FRIENDS.api,
				ajaxParams);
	}

	/**
	 * Posts a friend request to to_user_id carrying verify_content along with the caller's
	 * credentials.
	 */
	public static void addFriend(Context mContext,
			final OnNetResultListener mOnNetResultListener, String to_user_id,
			String verify_content) {
		SaveUserUtil user = SaveUserUtil.getInstance(mContext);
		AjaxParams ajaxParams = new AjaxParams();
		String accesssToken = user.getToken();
		String userId = user.getUserId();

		ajaxParams.put("access_token", accesssToken);
		ajaxParams.put("user_id", userId);
		ajaxParams.put("to_user_id", to_user_id);
		ajaxParams.put("verify_content", verify_content);
		post(mContext, mOnNetResultListener, "addFriend",
				Api.TAGGED_FRIEND.api, ajaxParams);
	}

	public static void verifyFriend(Context mContext,
			final OnNetResultListener mOnNetResultListener, String friend_id,
			String verify_status) {
		SaveUserUtil user = SaveUserUtil.getInstance(mContext);
		AjaxParams ajaxParams = new AjaxParams();
		String accesssToken = user.getToken();
		String userId = user.getUserId();
		System.out.println("userId" + userId);
		ajaxParams.put("access_token", accesssToken);
		ajaxParams.put("user_id", userId);
		ajaxParams.put("friend_id", friend_id);
		ajaxParams.put("verify_status", verify_status);
		// The request name includes the status, so each verify_status value yields a distinct
		// name; for example "1" gives "verifyFriend1".
		post(mContext, mOnNetResultListener, "verifyFriend" + verify_status,
				Api.VERIFY_FRIEND.api, ajaxParams);
	}

	public static void searchFriend(Context mContext,
			final OnNetResultListener mOnNetResultListener, String key_wrd) {
		SaveUserUtil user = SaveUserUtil.getInstance(mContext);
		AjaxParams ajaxParams = new AjaxParams();
		String accesssToken = user.getToken();
		String userId = user.getUserId();
		ajaxParams.put("access_token", accesssToken);
		ajaxParams.put("user_id", userId);
		ajaxParams.put("key_wrd", key_wrd);

		get(mContext, new OnNetResultListener() {
			@Override
			public void onSuccess(String sender, String result) {
				if (result.equals("friend_not_exist")) {
					if (mOnNetResultListener != null) {
						mOnNetResultListener.onFailed(sender, result);
					}
				} else {
					if (mOnNetResultListener != null) {
						mOnNetResultListener.onSuccess(sender, result);
					}
				}
			}

			@Override
			public void onFailed(String sender, String result) {
				if (mOnNetResultListener != null) {
					mOnNetResultListener.onFailed(sender, result);
				}
			}
		}, "searchFriend", Api.SEARCH_FRIENDS.api, ajaxParams);
	}

	public static void remarkFriend(Context mContext,
			final OnNetResultListener mOnNetResultListener,
			String friend_user_id, String remark) {
		SaveUserUtil user = SaveUserUtil.getInstance(mContext);
		AjaxParams ajaxParams = new AjaxParams();
		String accesssToken = user.getToken();
		String userId = user.getUserId();
		ajaxParams.put("access_token", accesssToken);
		ajaxParams.put("user_id", userId);
		ajaxParams.put("friend_user_id", friend_user_id);
		ajaxParams.put("remark", remark);
		post(mContext, mOnNetResultListener, "remarkFriend",
				Api.REMARK_FRIEND.api, ajaxParams);
	}

	public static void deleteFriend(Context mContext,
			final OnNetResultListener mOnNetResultListener, String friendId) {
		SaveUserUtil user = SaveUserUtil.getInstance(mContext);
		AjaxParams ajaxParams = new AjaxParams();
		String accesssToken = user.getToken();
		String userId = user.getUserId();
		ajaxParams.put("access_token", accesssToken);
		ajaxParams.put("user_id", userId);
		ajaxParams.put("friend_id", friendId);
		post(mContext, mOnNetResultListener, "deleteFriend",
				Api.MY_FRIEND_DEL.api, ajaxParams);
	}

	/**
	 * Fetches one trip friend. id is not sent as a parameter; String.format fills it into the
	 * MY_TRIP_FRIENDS_ID URL template.
	 */
	public static void getTirpFriendDetail(Context mContext,
			final OnNetResultListener mOnNetResultListener, String id) {
		SaveUserUtil user = SaveUserUtil.getInstance(mContext);
		AjaxParams ajaxParams = new AjaxParams();
		String accesssToken = user.getToken();
		String userId = user.getUserId();
		// Null credentials are replaced by empty strings here, whereas the other unchecked methods
		// put them as they are.
		ajaxParams.put("access_token", (accesssToken==null?"":accesssToken));
		ajaxParams.put("user_id", (userId==null?"":userId));
		get(mContext, mOnNetResultListener, "getTirpFriendDetail",
				String.format(Api.MY_TRIP_FRIENDS_ID.api, id), ajaxParams);
	}

	public static void getTirpFriendList(Context mContext,
			final OnNetResultListener mOnNetResultListener) {
		SaveUserUtil user = SaveUserUtil.getInstance(mContext);
		AjaxParams ajaxParams = new AjaxParams();
		String accesssToken = user.getToken();
		String userId = user.getUserId();
		ajaxParams.put("access_token", accesssToken);
		ajaxParams.put("user_id", userId);
		get(mContext, mOnNetResultListener, "getTirpFriendList",
				Api.MY_FRIENDS.api, ajaxParams);
	}

	/**
	 * Posts phone with the credentials to the DETECT_USER endpoint.
	 */
	public static void checkContactsIsUser(Context mContext,
			final OnNetResultListener mOnNetResultListener, String phone) {
		SaveUserUtil user = SaveUserUtil.getInstance(mContext);
		AjaxParams ajaxParams = new AjaxParams();
		String accesssToken = user.getToken();
		String userId = user.getUserId();
		ajaxParams.put("access_token", accesssToken);
		ajaxParams.put("user_id", userId);
		ajaxParams.put("phone", phone);
		post(mContext, mOnNetResultListener, "checkContactsIsUser",
				Api.DETECT_USER.api, ajaxParams);
	}
}
