/*
 * Reads version details: the platform API level and this app's versionName.
 */
package com.dravilio.fastdevelop.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class FDOtherUtil {

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The app's versionName, or "" when it cannot be read.
	 */
	public static String getVersionNameForAPP(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A package with no versionName set also gives "", so the result is never null on this
			// path.
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
