/*
 * Persists app data in one named shared-preferences file through FDSharedPreferencesUtil. Strings
 * are stored as they are, and objects are stored as JSON text from FDJsonUtil. The typed readers
 * load that string and parse it back into a bean or a list. The settings getters write their
 * default the first time a key reads empty, so later reads find it stored. The wallet count is
 * kept as a decimal string under its own key, which clearCache also removes.
 */
package com.dravilio.mimi.util;

import android.content.Context;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.net.NetFactory;

import java.util.ArrayList;
import java.util.List;

public class CacheUtil {
	/**
	 * Stored as "0" or "1"; "0" is written as the default when the key is unset.
	 */
	public static final String VOICE_QUALITY_KEY = "voice_quality";// 档位
	/**
	 * Defaults to "1" when unset; it is only consulted by getVoiceQualityForNet.
	 */
	public static final String ALLOW_IN_WIFI_KEY = "allow_in_wifi";// 是否允许wifi下传高清语音
	public static final String SUB_SCENERY_KEY="sub_sceneryIds";
	
	public static void saveStringtoCache(Context mContext,String key, String value) {
		FDSharedPreferencesUtil.save(mContext, "lvji", key, value);
	}

	public static void saveObjecttoCache(Context mContext,String key, Object obj) {
		String result = FDJsonUtil.toJSONString(obj);
		FDSharedPreferencesUtil.save(mContext, "lvji", key, result);
	}

	public static String getStringfromCache(Context mContext,String key) {
		String result = FDSharedPreferencesUtil.get(mContext, "lvji", key);
		return result;
	}

	/**
	 * Returns null when the key holds an empty string; otherwise the stored JSON is parsed into
	 * one instance of bean.
	 */
	public static <T> T getObjectfromCache(Context mContext,String key, Class<T> bean) {
		String result = "";
		result = getStringfromCache(mContext,key);
		if (!result.isEmpty()) {
			return FDJsonUtil.getBean(result, bean);
		}
		return null;
	}

	/**
	 * Starting from an empty list means a missing value yields an empty list rather than null; the
	 * raw JSON and the resulting list are both logged.
	 */
	public static <T> List<T> getListfromCache(Context mContext,String key, Class<T> bean) {
		List<T> list = new ArrayList<T>();

		String result = "";
		result = getStringfromCache(mContext,key);
		FDDebug.d("json" + result);

		if (!result.isEmpty()) {
			list = FDJsonUtil.toBean(result, bean);
		}
		FDDebug.d("list" + list);
		return list;
	}

	/**
	 * Removes only the listed keys from the main file, but wipes the whole separate "guide" file.
	 */
	public static void clearCache(Context mContext){
		FDSharedPreferencesUtil.clearForKey(mContext, "lvji", "MyLocusFragment");
		FDSharedPreferencesUtil.clearForKey(mContext, "lvji", "MyPhotoAlbumFragment");
		FDSharedPreferencesUtil.clearForKey(mContext, "lvji", "TripFriendsLocusFragment");
		FDSharedPreferencesUtil.clearForKey(mContext, "lvji", "SquarePhotoAlbumFragment");
		FDSharedPreferencesUtil.clearForKey(mContext, "lvji", "SquareActivity");
		FDSharedPreferencesUtil.clearForKey(mContext, "lvji", "FavoritesActivity");
		FDSharedPreferencesUtil.clearForKey(mContext, "lvji", "ContactsListActivity");
		FDSharedPreferencesUtil.clearForKey(mContext, "lvji", "MyWalletCount");
		FDSharedPreferencesUtil.clearForKey(mContext, "lvji", "MyWalletPrompt");
		FDSharedPreferencesUtil.clear(mContext, "guide");
	}
	
	public static String getVoiceQuality(Context context){
		String value=getStringfromCache(context, VOICE_QUALITY_KEY);
		if(value ==null || value.isEmpty()){
			saveStringtoCache(context, VOICE_QUALITY_KEY, "0");
			value="0";
		}
		return value;
	}
	
	/**
	 * Example: a stored quality of "1" and an unset allow-in-wifi key (defaulted to "1") give "0"
	 * whenever NetFactory.getNetworkType returns non-null; the stored quality itself stays "1".
	 */
	public static String getVoiceQualityForNet(Context context){
		String value=getStringfromCache(context, VOICE_QUALITY_KEY);
		if(value ==null || value.isEmpty()){
			saveStringtoCache(context, VOICE_QUALITY_KEY, "0");
			value="0";
		}
		if("1".equals(value)){
			String allowInWiFi=getOnlyAllowStandard(context);
			if("1".equals(allowInWiFi)){
				if(NetFactory.getNetworkType(context) !=null){
					value="0";
				}
			}
		}
		return value;
	}
	
	public static String getOnlyAllowStandard(Context context){
		String value=getStringfromCache(context, ALLOW_IN_WIFI_KEY);
		if(value ==null || value.isEmpty()){
			saveStringtoCache(context, ALLOW_IN_WIFI_KEY, "1");
			value="1";
		}
		return value;
	}
	
	/**
	 * Reads the decimal string written by setMyWalletCount and converts it with
	 * FDDataUtils.getInteger.
	 */
	public static int getMyWalletCount(Context mContext){
		String str=getStringfromCache(mContext, "MyWalletCount");
		return FDDataUtils.getInteger(str);
	}
	
	/**
	 * 设置钱包总数
	 * @param mContext
	 * @param num 钱包总数
	 */
	public static void setMyWalletCount(Context mContext ,int num){
		saveStringtoCache(mContext, "MyWalletCount", num+"");
	}
	
}
