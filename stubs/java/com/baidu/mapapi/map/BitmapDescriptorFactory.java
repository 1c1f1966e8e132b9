/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes the icons of markers, which are
 * never drawn.
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor();
	}
}
