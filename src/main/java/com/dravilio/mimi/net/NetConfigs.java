/*
 * Per-request flags for NetFactory get and post; of these, the shown code acts on needCache, which
 * makes post record the request so it can be retried.
 */
package com.dravilio.mimi.net;

/**
 * 
 * file name：com.dravilio.mimi.net
 * class name：NetConfigs.java
 * description：网络配置
 * 
 */

public class NetConfigs {
	private boolean needCache;
	private boolean needToast;
	private boolean dealTokenError;

	public NetConfigs(boolean needCache, boolean needToast) {
		super();
		this.needCache = needCache;
		this.needToast = needToast;
	}

	/**
	 * All three flags start false here; dealTokenError can only be set through its setter.
	 */
	public NetConfigs() {
		super();
	}

	public boolean isNeedCache() {
		return needCache;
	}

	public void setNeedCache(boolean needCache) {
		this.needCache = needCache;
	}

	public boolean isNeedToast() {
		return needToast;
	}

	public void setNeedToast(boolean needToast) {
		this.needToast = needToast;
	}

	public boolean isDealTokenError() {
		return dealTokenError;
	}

	public void setDealTokenError(boolean dealTokenError) {
		this.dealTokenError = dealTokenError;
	}

}
