/*
 * Maps error keys to Chinese messages for display, through one lazily created shared instance
 * whose constructor fills the map.
 */
package com.dravilio.mimi.util;

import java.util.HashMap;
import java.util.Map;

public class NetworkErrorsUtil {
	Map<String, String> map = new HashMap<String, String>();
	public static NetworkErrorsUtil errorsUtil = null;

	/**
	 * 单例模式
	 */
	public static NetworkErrorsUtil getInstance() {
		if (errorsUtil == null) {
			errorsUtil = new NetworkErrorsUtil();
		}
		return errorsUtil;
	}

	public NetworkErrorsUtil() {

		// Both "account exist" and "account_exist" are keys, so either spelling finds the same
		// message.
		map.put("invalid param", "参数错误");
		map.put("account exist", "账号已存在");
		map.put("verification_code_error", "激活码错误");
		map.put("verification_code_expire", "激活码失效");
		map.put("activationCode_overdue", "激活码过期");
		map.put("activationcode_used", "激活码已使用过");
		map.put("not_verified", "验证码错误");
		map.put("reg_fail", "注册失败");
		map.put("fail", "失败");
		map.put("illegal_pwd", "密码错误");
		map.put("account_not_exist", "账号不存在");
		map.put("account_exist", "账号已存在");
		map.put("not_enoug_params", "参数不足");
		map.put("not work", "网络不可用，请打开网络后重试！");
		map.put("travel_sn_exist", "驴友号已存在！");
		map.put("update_error", "系统繁忙，稍后请重试！");
		map.put("coupon_count_is_zero", "很抱歉，已经被领完了！");
	}

	/**
	 * Unknown keys come back unchanged, so callers always get something to show; for example
	 * "timeout" returns "timeout", while "fail" returns its mapped message.
	 */
	public String getErrorString(String key) {
		if (map.containsKey(key)) {
			return map.get(key);
		}
		return key;
	}
}
