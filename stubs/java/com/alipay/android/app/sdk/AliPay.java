/*
 * Stand-in for Alipay's old mobile payment SDK (AliPay). There is no Alipay app or server: pay answers
 * at once with a result string in Alipay's shape, resultStatus={..};memo={..};result={..}. The payment
 * is never made (resultStatus 6001, cancelled); only a test's own call to setPaidForTest(true) makes it
 * answer paid (resultStatus 9000, with the order and success="true" in result).
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	private static volatile boolean paidForTest;

	public AliPay(Activity activity, Handler handler) {
	}

	/** For tests only: whether pay answers paid. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * Pays the signed order; blocks until Alipay answers, so it is called off the main thread.
	 */
	public String pay(String orderInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
