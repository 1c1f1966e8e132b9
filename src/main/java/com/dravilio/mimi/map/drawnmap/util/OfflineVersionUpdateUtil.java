/*
 * Stores the given Context; checkVerisionUpdate1 takes a string and does no work.
 */
package com.dravilio.mimi.map.drawnmap.util;

import android.content.Context;

public class OfflineVersionUpdateUtil {

	private Context mContext;

	public OfflineVersionUpdateUtil(Context context) {
		mContext = context;
	}

	public void checkVerisionUpdate1(String list) {
	}

}
