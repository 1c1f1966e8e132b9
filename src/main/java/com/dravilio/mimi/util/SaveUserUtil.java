/*
 * Stores the signed-in user's id, access token, avatar, avatar suffix, nickname and receive
 * setting in the user_sp SharedPreferences file, reached through one lazily created shared
 * instance. Login state is derived from the token and id together, and needLogin opens
 * LoginActivity when that check fails. A second store named lvji, reached through
 * FDSharedPreferencesUtil, holds single values and whole objects flattened by reflection. For
 * those objects, setInfo and getInfo build the same key from getClassname() plus the field name,
 * so an object written by setInfo can be rebuilt by getInfo.
 */
package com.dravilio.mimi.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.personal_center.LoginActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class SaveUserUtil {

	private static final String USER_SP_NAME = "user_sp";
	/**
	 * Shared instance, created on the first getInstance call; it is public and non-final, so any
	 * code can replace or reset it.
	 */
	public static SaveUserUtil sharedpreferencesUtil = null;
	public Context context;
	public SharedPreferences preferences;

	public SaveUserUtil(Context context) {
		// Keeps the application context rather than the caller's, so the shared instance does not
		// hold the caller itself; the preferences file is opened through the passed context.
		this.context = context.getApplicationContext();
		preferences = context.getSharedPreferences(USER_SP_NAME, 0x8000);
	}

	/**
	 * The context matters only on the first call; once the instance exists, later arguments are
	 * ignored.
	 */
	public static SaveUserUtil getInstance(Context context) {
		if (sharedpreferencesUtil == null) {
			sharedpreferencesUtil = new SaveUserUtil(context);
		}
		return sharedpreferencesUtil;
	}
	
	/**
	 * Returns false when already logged in. Otherwise it starts LoginActivity with the need_finsh
	 * extra set to true and returns true. If anything throws, including startActivity, the result
	 * stays true.
	 */
	public static boolean needLogin(Context context){
		boolean needLogin = true;
		try {
			if(getInstance(context).isLogin()){
				needLogin = false;
			}else {
				Intent intent = new Intent(context,LoginActivity.class);
				intent.putExtra("need_finsh", true);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return needLogin;
	}

	/**
	 * Each save method opens its own editor and commits synchronously, so every call is a separate
	 * write; the boolean returned by commit is discarded.
	 */
	public void savaUserId(String id) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_id", id);
		editor.commit();
	}

	public void savaToken(String token) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("access_token", token);
		editor.commit();
	}

	public void saveReceiverType(boolean receiver) {
		SharedPreferences.Editor editor = preferences.edit();
		// 接收类型：true 只接收好友，false 允许接收陌生人
		editor.putBoolean("receiver", receiver);
		editor.commit();
	}

	public void saveHead(String user_head) {
		SharedPreferences.Editor editor = preferences.edit();
		// 用户头像
		editor.putString("user_head", user_head);
		editor.commit();
	}

	public void saveHeadSuffix(String user_head_suffix) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_head_suffix", user_head_suffix);
		editor.commit();
	}

	public void saveNickName(String nick_name) {
		SharedPreferences.Editor editor = preferences.edit();
		// 用户昵称
		editor.putString("nick_name", nick_name);
		editor.commit();
	}

	/**
	 * Empties the whole user_sp file, so isLogin returns false afterwards; values kept in the lvji
	 * store are not touched.
	 */
	public void clear() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 用户是否登录
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// Counts as logged in only when EmptyUtil reports neither the token nor the user id as
		// empty; a missing key reads as null here.
		String access_token = preferences.getString("access_token", null);
		String user_id = preferences.getString("user_id", null);
		return !(EmptyUtil.isEmpty(access_token) || EmptyUtil.isEmpty(user_id));
	}

	public String getUserId() {
		// Unlike the other getters, a missing id comes back as an empty string, not null.
		String user_id = preferences.getString("user_id", "");
		return user_id;
	}

	public String getToken() {
		String access_token = preferences.getString("access_token", null);
		return access_token;
	}

	public String getUserHead() {
		String user_head = preferences.getString("user_head", null);
		return user_head;
	}

	public String getUserHeadSuffix() {
		String user_head_suffix = preferences.getString("user_head_suffix",
				null);
		return user_head_suffix;
	}

	public String getNickName() {
		String nick_name = preferences.getString("nick_name", null);
		return nick_name;
	}

	public boolean isReceiverType() {
		boolean receiver = preferences.getBoolean("receiver", false);
		return receiver;
	}

	public <T> T deserializeJson(String jsonstr, Class<T> clz) {
		// Parses with fastjson into a new instance of clz, then logs the raw string; if parsing
		// throws, the log line is never reached.
		T pInfo = JSON.parseObject(jsonstr, clz);
		FDDebug.d("str  " + jsonstr);
		return pInfo;
	}
	
	public String getOneInfo(Context mContext, String name) {
		// Reads from the separate lvji store, not user_sp, so it sees values written by setOneInfo
		// or setInfo but not those from the save methods above.
		String value = FDSharedPreferencesUtil.get(mContext, "lvji", name);
		return value;
	}

	/**
	 * Rebuilds an object saved by setInfo, so clz needs a no-arg constructor, a public
	 * getClassname method and a public String setter for each loaded field. Example: if
	 * getClassname returns User and a field is nickName, the key is UsernickName and setNickName
	 * is invoked with that value. Any failure ends the loop and returns the partly filled object,
	 * or null if creating it failed.
	 */
	public <T> Object getInfo(Context mContext, Class<T> clz) {
		 Object obj = null;//从本地获取数据,填充到一个对象中去
		 try {
		 obj = clz.newInstance();
		 Field[] field = obj.getClass().getDeclaredFields();
		 Method getName = obj.getClass().getMethod("getClassname");
		 String className = (String) getName.invoke(obj);
		 // Starts at index 1, so the first declared field is never loaded, matching the loop in
		 // setInfo; static fields are skipped as well.
		 for(int i = 1; i < field.length; i++){
		 String fieldName = field[i].getName();

		 int mod = field[i].getModifiers();
		if(!Modifier.isStatic(mod)){

		 Method method = obj.getClass().getMethod("set" +
		 fieldName.replaceFirst(fieldName.substring(0, 1), fieldName.substring(0, 1).toUpperCase()), String.class);

		 String value = FDSharedPreferencesUtil.get(mContext, "lvji", className + fieldName);//读取数据
		 method.invoke(obj, value);//调用set方法赋值
		}
		}
		 } catch (InstantiationException e) {
			 FDDebug.d("InstantiationException e");
		 e.printStackTrace();
		 } catch (IllegalAccessException e) {
			 FDDebug.d("IllegalAccessException e");
		 e.printStackTrace();
		 } catch (Exception e) {
		 FDDebug.d("Exception " + e.getMessage());
		 e.printStackTrace();
		 }
		return obj;
	 }

	public void setOneInfo(Context mContext, String name, String value) {
		 FDSharedPreferencesUtil.save(mContext, "lvji", name, value);
	}
	

	/**
	 * Writes each non-static declared field after the first through its public getter, under the
	 * key getClassname() plus the field name. A getter whose result is not a String throws
	 * ClassCastException, which is caught and stops the remaining fields.
	 */
	public void setInfo(Context mContext, Object obj) {
		try {
			Field[] field = obj.getClass().getDeclaredFields();
			Method getName = obj.getClass().getMethod("getClassname");
			String className = (String) getName.invoke(obj);
			for (int i = 1; i < field.length; i++) {
				String fieldName = field[i].getName();
				int mod = field[i].getModifiers();
				if(!Modifier.isStatic(mod)){
					Method method = obj.getClass().getMethod(
							"get"
									+ fieldName.replaceFirst(
											fieldName.substring(0, 1), fieldName
													.substring(0, 1)
													.toUpperCase()));
					String value = (String) method.invoke(obj);
					FDSharedPreferencesUtil.save(
							mContext,
							"lvji",
							className + fieldName, value);
		
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
