/*
 * Provides one shared OfflineContext for the app, created lazily on the first getInstance call and
 * kept in a static field.
 */
package com.dravilio.mimi.map.drawnmap.util;

import android.content.Context;

public class OfflineFileUtil extends OfflineContext {

	private OfflineFileUtil(Context context) {
		super(context);
	}

	private static OfflineFileUtil offlineFileUtil;

	/**
	 * 获取OfflineFileUtil实例,单例模式
	 * 
	 * @param context
	 * @return
	 */
	public static OfflineFileUtil getInstance(Context context) {
		// Only the context from the first call is used; later contexts are ignored once the
		// instance exists.
		if (offlineFileUtil == null) {
			offlineFileUtil = new OfflineFileUtil(context);
		}
		return offlineFileUtil;
	}

	public String getFileAbsolutePath(String fileName) {
		return "";
	}
}
