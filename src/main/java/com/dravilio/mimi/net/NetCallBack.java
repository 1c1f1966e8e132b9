/*
 * Callback base with empty default handlers, so subclasses override only the events they need:
 * result, progress, failure or retry.
 */
package com.dravilio.mimi.net;

/**
 * 
 * file name：com.dravilio.mimi.net
 * class name：NetCallBack.java
 * description：网络回复
 * 
 */

public abstract class NetCallBack<T> {
	public void onSuccess(T t) {
	}

	public void onLoading(long count, long current) {
	}

	public void onFailed(String error) {
	}

	public void reRequest() {
	};

}
