/*
 * Single callback that receives one string describing the request or JSON text involved.
 */
package com.dravilio.fastdevelop.listener;

public interface FDOnJsonListener {
	/**
	 * json数据出错时的回调
	 * 
	 * @param doQueryOrGetWayOrJsonString
	 */
	public void onJsonStringError(String doQueryOrGetWayOrJsonString);
}
