/*
 * Converts dp and sp to pixels, adding 0.5 before truncating so the result rounds: 25 dp at
 * density 1.5 gives (int)(37.5 + 0.5) = 38.
 */
package com.dravilio.fastdevelop.utils;

import android.content.Context;

public class FDUnitUtil {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(float sp, Context context) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
