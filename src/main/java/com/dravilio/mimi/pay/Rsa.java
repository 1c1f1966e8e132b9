package com.dravilio.mimi.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs the AliPay order: SHA1withRSA with a PKCS#8 private key given in Base64, the signature
 * in Base64 on one line.
 */
class Rsa {

	private static final String SIGN_ALGORITHM = "SHA1WithRSA";

	/**
	 * The signature of content, or "" when the key can't be read: the order then goes out
	 * unsigned, AliPay refuses it and the caller reports the payment as failed.
	 */
	static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
