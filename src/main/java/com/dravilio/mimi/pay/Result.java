package com.dravilio.mimi.pay;

/**
 * The answer of AliPay.pay: resultStatus={9000};memo={...};result={...}. Status 9000 is a paid
 * order; any other status (6001 cancelled, 4000 failed, ...) or an answer without one is not.
 */
class Result {

	private static final String SUCCESS_STATUS = "9000";

	private String resultStatus;

	Result(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
	}

	boolean isSuccess() {
		return SUCCESS_STATUS.equals(resultStatus);
	}

	/**
	 * The text between the braces of key={...}, or null when the key is not there.
	 */
	private static String getValue(String rawResult, String key) {
		if (rawResult == null) {
			return null;
		}
		for (String part : rawResult.split(";")) {
			String item = part.trim();
			if (item.startsWith(key + "={") && item.endsWith("}")) {
				return item.substring(key.length() + 2, item.length() - 1);
			}
		}
		return null;
	}
}
