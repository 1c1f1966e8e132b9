/*
 * Sends GET and POST requests through one shared FinalHttp client, adding a client_key parameter
 * to each, and turns the string responses into calls on a NetCallBack. When NetConfigs asks for
 * caching, post first records the request's parameters, URL and a status in the http_cache ACache
 * under a timestamp key listed in cache_items. loadComplete drops that entry once a response
 * reports success and marks it item_complete on failure. reSend later walks cache_items and
 * reposts, one at a time, every entry marked item_complete. A response counts as successful only
 * when its ret field is success; a token_error code opens LoginActivity.
 */
package com.dravilio.mimi.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.dravilio.fastdevelop.afinal.ACache;
import com.dravilio.fastdevelop.afinal.FinalHttp;
import com.dravilio.fastdevelop.afinal.http.AjaxCallBack;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.afinal.http.HttpHandler;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDNetUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.personal_center.LoginActivity;
import com.dravilio.mimi.util.EncryptionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 
 * file name：com.dravilio.mimi.net
 * class name：NetFactory.java
 * description：网络请求
 * 
 */

public class NetFactory {
	public static final FDJsonUtil FD_JSON_UTIL = new FDJsonUtil();
	/**
	 * Single client shared by every get, post and reSend call, so the timeout set in the static
	 * block applies to all of them.
	 */
	private final static FinalHttp finalHttp = new FinalHttp();
	static {
		// Runs once when the class loads and passes 60 * 1000 = 60000 to configTimeout.
		setTimeOut();
	}

	/**
	 * Convenience form with a default NetConfigs, whose flags are all false.
	 */
	public static HttpHandler<Object> get(Context context, String url,
			AjaxParams params, NetCallBack<String> netCallBack) {
		return get(context, url, params, netCallBack, new NetConfigs());
	}

	public static HttpHandler<Object> get(Context context, String url,
			AjaxParams params, final NetCallBack<String> netCallBack,
			NetConfigs netConfigs) {
		HttpHandler<Object> httpHandler = null;
		// With no connection the callback fails with "not work" at once and null is returned, so
		// callers must allow a null handler.
		if (!hasNet(context)) {
			netCallBack.onFailed("not work");
		} else {
			params.put("client_key", EncryptionUtil.getEncryptionStr());
			FDDebug.d("get params>>>" + url + "   " + params);
			httpHandler = finalHttp.get(url, params,
					getCallBack(context, netCallBack, netConfigs));
		}
		return httpHandler;
	}

	public static HttpHandler<Object> post(Context context, String url,
			AjaxParams params, NetCallBack<String> netCallBack) {
		return post(context, url, params, netCallBack, new NetConfigs());
	}

	/**
	 * Layout of the http_cache store: each cached post has three entries under a timestamp key t
	 * (t holds the serialized params, t_status holds item_loading or item_complete, t_url holds
	 * the target URL), and cache_items holds the comma-joined list of pending keys.
	 */
	private static final String ITEM_LOADING = "item_loading";
	private static final String ITEM_COMPLETE = "item_complete";
	private static final String CACHE_NAME = "http_cache";
	private static final String CACHE_NAME_ITEMS = "cache_items";
	/**
	 * Divides URL parameters from file parameters in the serialized params string;
	 * stringToAjaxParams splits on it through Pattern.quote because * is a regex metacharacter.
	 */
	private static final String SEPARATED = "@#*#*#@";
	private static final String _STATUS = "_status";
	private static final String _URL = "_url";

	public static HttpHandler<Object> post(Context context, String url,
			AjaxParams params, final NetCallBack<String> netCallBack,
			NetConfigs netConfigs) {
		HttpHandler<Object> httpHandler = null;
		// The current time in milliseconds becomes the cache key, e.g. key 123 creates entries
		// 123, 123_status and 123_url and turns cache_items "100" into "100,123".
		String time = System.currentTimeMillis() + "";
		if (netConfigs.isNeedCache()) {
			ACache mCache = ACache.get(context, CACHE_NAME);
			// Params are serialized before client_key is added below, so the stored copy never
			// contains it; reSend adds a new one when it resends.
			mCache.put(time, ajaxParamsToString(params));
			mCache.put(time + _STATUS, ITEM_LOADING);
			mCache.put(time + _URL, url);
			String items = mCache.getAsString(CACHE_NAME_ITEMS);
			// A comma goes in only when the list already has a key, so the first entry leaves
			// cache_items without a leading comma.
			if (!items.equals("")) {
				items += ",";
			}
			items += time;
			mCache.put(CACHE_NAME_ITEMS, items);
		} else {
			// Without caching the key is null, which makes every later loadComplete call for this
			// request do nothing.
			time = null;
		}
		if (!hasNet(context)) {
			netCallBack.onFailed("not work");
			// An offline cached post is marked item_complete right away, so the next reSend picks
			// it up.
			if (netConfigs.isNeedCache()) {
				loadComplete(context, false, time);
			}
		} else {
			params.put("client_key", EncryptionUtil.getEncryptionStr());
			FDDebug.d("post params>>>" + url + "   " + params);
			// The timestamp key goes out with the request; the callback hands the request_code it
			// receives to loadComplete.
			httpHandler = finalHttp.post(url, params,
					getCallBack(context, netCallBack, netConfigs), time);
		}
		return httpHandler;
	}

	/**
	 * Returns false without a toast for a null context; for a disconnected device it shows a toast
	 * and returns false.
	 */
	public static boolean hasNet(Context context) {
		boolean result = false;
		if (context != null) {
			if (!FDNetUtil.isConn(context)) {
				result = false;
				FDToastUtil.show(context, "没有网络，请打开网络后重试！");
			} else {
				result = true;
			}
		}
		return result;
	}

	private static void setTimeOut() {
		if (finalHttp != null) {
			finalHttp.configTimeout(60 * 1000);
		}
	}

	/**
	 * Set for the length of a reSend pass, so a call made while a pass is running returns without
	 * doing anything.
	 */
	private static boolean readLoading = false;

	/**
	 * 重新请求url
	 */
	public static void reSend(Context context) {
		if (!readLoading) {
			readLoading = true;
			ACache mCache = ACache.get(context, CACHE_NAME);
			String items = mCache.getAsString(CACHE_NAME_ITEMS);
			String[] mItems = items.split(",");
			for (String item : mItems) {
				String status = mCache.getAsString(item + _STATUS);
				FDDebug.d(item + "  " + status);
				// Only entries whose last attempt failed are resent; entries still marked
				// item_loading are skipped.
				if (status.equals(ITEM_COMPLETE)) {
					AjaxParams ajaxParams = stringToAjaxParams(mCache
							.getAsString(item));
					ajaxParams.put("client_key", EncryptionUtil.getEncryptionStr());
					// The status goes back to item_loading for this attempt; loadComplete below
					// then either removes the entry or sets it to item_complete again.
					mCache.put(item + _STATUS, ITEM_LOADING);
					FDDebug.d("post  " + ajaxParams.toString());
					// postSync waits for the response, so items are resent one after another;
					// appending "" turns the result into a string before the checks.
					String result = finalHttp.postSync(
							mCache.getAsString(item + _URL), ajaxParams) + "";
					FDDebug.d("result  " + result);
					// Success needs both parseable JSON and ret equal to success; anything else
					// keeps the entry for a later pass.
					if (isGoodJson(result) && isSuccess(result)) {
						loadComplete(context, true, item);
					} else {
						loadComplete(context, false, item);
					}
				}
			}
			readLoading = false;
		}
	}

	/**
	 * A null item does nothing. On success the key is dropped from cache_items and its three
	 * entries are removed; on failure the key stays and its status becomes item_complete.
	 */
	private static void loadComplete(Context context, boolean isSuccess,
			String item) {
		if (item != null) {
			ACache mCache = ACache.get(context, CACHE_NAME);
			String items = mCache.getAsString(CACHE_NAME_ITEMS);
			String[] mItems = items.split(",");
			String items_new = "";
			// Keys are re-joined in their original order with a comma only between entries, e.g.
			// "100,123,150" with a successful 123 becomes "100,150".
			for (String str : mItems) {
				if (item.equals(str)) {
					if (isSuccess) {
						mCache.remove(item);
						mCache.remove(item + _STATUS);
						mCache.remove(item + _URL);
					} else {
						mCache.put(item + _STATUS, ITEM_COMPLETE);
						items_new += (items_new.equals("") ? "" : ",") + str;
					}
				} else {
					if (items_new.equals("")) {
						items_new = str;
					} else {
						items_new += "," + str;
					}
				}
			}
			mCache.put(CACHE_NAME_ITEMS, items_new);
		}
	}

	/**
	 * Reverses ajaxParamsToString: the part before SEPARATED gives string params and the part
	 * after gives files. For example "a=1&b=2@#*#*#@&f=x.jpg" splits into "a=1&b=2" and
	 * "&f=x.jpg", and the empty piece before the leading & is skipped. Any pair without exactly
	 * one = is skipped, so "a=" or "a=b=c" are not restored.
	 */
	private static AjaxParams stringToAjaxParams(String string) {
		AjaxParams ajaxParams = new AjaxParams();
		String[] paramsAry = string.split(Pattern.quote(SEPARATED));
		if (paramsAry.length > 0) {
			paramsAry[0] = paramsAry[0].replace(SEPARATED, "");
			String[] ps = paramsAry[0].split("&");
			for (int i = 0; i < ps.length; i++) {
				String[] sThree = ps[i].split("=");
				if (sThree.length == 2) {
					ajaxParams.put(sThree[0], sThree[1]);
				}
			}
		}
		if (paramsAry.length > 1) {
			paramsAry[1] = paramsAry[1].replace(SEPARATED, "");
			String[] ps = paramsAry[1].split("&");
			for (int i = 0; i < ps.length; i++) {
				String[] sThree = ps[i].split("=");
				if (sThree.length == 2) {
					try {
						// Each file is rebuilt from its stored name; a FileNotFoundException is
						// logged and only that file is left out.
						ajaxParams.put(sThree[0], new File(sThree[1]));
					} catch (FileNotFoundException e) {
						FDDebug.e(e.toString());
					}
				}
			}
		}
		return ajaxParams;
	}

	/**
	 * Writes key=value pairs joined by &, then SEPARATED, then file pairs as key=fileName. Since
	 * the builder is never empty after SEPARATED, every file pair starts with &, e.g. a=1 plus
	 * file f named x.jpg gives "a=1@#*#*#@&f=x.jpg".
	 */
	private static String ajaxParamsToString(AjaxParams params) {
		StringBuilder strParams = new StringBuilder();
		for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
			if (strParams.length() > 0)
				strParams.append("&");
			strParams.append(entry.getKey());
			strParams.append("=");
			strParams.append(entry.getValue());
		}
		strParams.append(SEPARATED);
		for (AjaxParams.FileWrapper fileWrapper : params.fileLists) {
			if (strParams.length() > 0)
				strParams.append("&");
			strParams.append(fileWrapper.key);
			strParams.append("=");
			strParams.append(fileWrapper.fileName);
		}
		return strParams.toString();
	}

	/**
	 * 回调
	 */
	private static AjaxCallBack<String> getCallBack(final Context context,
			final NetCallBack<String> netCallBack, final NetConfigs netConfigs) {
		AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t, String request_code) {
				super.onSuccess(t, request_code);
				FDDebug.d("t>>>" + t);
				// A cached entry is cleared only when caching was requested and a key came back
				// with the response.
				if (isSuccess(t)) {
					if (request_code != null && netConfigs.isNeedCache()) {
						loadComplete(context, true, request_code);
					}
					netCallBack.onSuccess(t);
				} else {
					// errorCode can be null, as the check below allows, and is passed to onFailed
					// unchanged.
					String errorCode = FDJsonUtil.getString(t, "error_code");
					if ((errorCode != null)
							&& ("token_error").equals(errorCode)) {
						Intent intent = new Intent(context,
								LoginActivity.class);
						// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
						// from a context that is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						FDToastUtil.show(context, "安全认证失败");
					}
					if (!netConfigs.isNeedToast() && !netConfigs.isDealTokenError()) {
					}
					netCallBack.onFailed(errorCode);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
					String request_code) {
				super.onFailure(t, errorNo, strMsg, request_code);
				FDDebug.e(errorNo + "  " + strMsg);
				// Transport failures always toast and report the fixed code "other", then mark any
				// cached entry item_complete so reSend retries it; a null request_code makes that
				// last step do nothing.
				FDToastUtil.show(context, "未知网络错误，请稍后重试！");
				netCallBack.onFailed("other");
				loadComplete(context, false, request_code);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// Progress counts are forwarded unchanged to the caller's callback.
				netCallBack.onLoading(count, current);
			}

			@Override
			public AjaxCallBack<String> progress(boolean progress, int rate) {
				return super.progress(progress, rate);
			}
		};
		return ajaxCallBack;
	}

	/**
	 * Returns false for empty input, for text JSON.parse rejects with an exception, and for text
	 * that parses to null.
	 */
	public static boolean isGoodJson(String json) {
		if (FDValidateUtil.isEmptyString(json)) {
			return false;
		}
		try {
			if (JSON.parse(json) == null) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * True only when ret, after trimming, equals success, e.g. " success " passes while "error" or
	 * a null ret fails.
	 */
	private static boolean isSuccess(String json) {
		String string = FDJsonUtil.getString(json, "ret");
		if ((string != null) && !(string.equals("error"))
				&& (string.trim().equals("success"))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 添加一个id后缀
	 * 
	 * @param url
	 * @param id
	 * @return
	 */
	public static String getIdUrl(String url, String id) {
		// For example "/spots" and "5" give "/spots/5".
		return url + "/" + id;
	}

	/**
	 * Replaces every literal %d with id, e.g. "/spot/%d/voice" with "7" gives "/spot/7/voice"; a
	 * url without %d comes back unchanged.
	 */
	public static String getMiddleIdUrl(String url, String id) {
		return url.replace("%d", id);
	}

	@SuppressLint("NewApi")
	public static String getNetworkType(Context mContext) {
		// Stays null unless an active network exists and is mobile, so Wi-Fi or no connection
		// returns null.
		String netType = null;
		ConnectivityManager connectMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();

		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = info.getSubtype();
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_CDMA:
				// 电信cdma联网方式
				netType = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				// 联通2g
				netType = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				// 移动2g
				netType = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				// 3g
				netType = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				// 电信3g是EVDO方式
				netType = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				// 电信3g是EVDO方式
				netType = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				netType = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				netType = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				netType = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				netType = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				// 新兴4G
				netType = "4G";
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				netType = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				netType = "3G";
				break;
			// Any subtype not listed above, like GPRS and EDGE, is reported as 2G.
			default:
				netType = "2G";
			}
		}
		return netType;
	}
}
