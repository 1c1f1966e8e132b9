/*
 * Reports a network result as success or failure, tagged with the request's tag.
 */
package com.dravilio.mimi.custominterface;

public interface OnNetResultListener {
	void onSuccess(String tag, String result);
	void onFailed(String tag, String result);
}
