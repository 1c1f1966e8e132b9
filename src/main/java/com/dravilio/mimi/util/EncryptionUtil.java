package com.dravilio.mimi.util;

import com.dravilio.fastdevelop.utils.FDMD5Util;
import com.dravilio.mimi.constant.Constant;

/**
 * Makes the client_key that NetFactory adds to every request: the hex MD5 of
 * Constant.CLIENT_KEY, made the same way as the password hashes.
 */
public class EncryptionUtil {

	public static String getEncryptionStr() {
		return FDMD5Util.getMD5(Constant.CLIENT_KEY);
	}
}
