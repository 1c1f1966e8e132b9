/*
 * Dispatches location broadcasts to subclasses: onReceive checks the action, reads the string
 * extra stored under the bundle key, and calls updateLocate or updateLocus for the matching value.
 */
package com.dravilio.mimi.map.drawnmap.locus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class LocationReceiver extends BroadcastReceiver {

	/**
	 * Action that LocusRecord broadcasts after storing each footprint point.
	 */
	public static final String LOCATION_RECEIVER = "com.dravilio.mimichild.locationreceiver";

	public static final String LOCATION_RECEIVER_BUNDLE = "bundle";
	public static final String LOCATION_RECEIVER_UPDATE_LOCUS = "update_locus";
	public static final String LOCATION_RECEIVER_UPDATE_LOCATE = "update_locate";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(LOCATION_RECEIVER)) {
			String bundle = intent.getStringExtra(LOCATION_RECEIVER_BUNDLE);
			// Any other extra value is ignored.
			if (bundle.equals(LOCATION_RECEIVER_UPDATE_LOCATE)) {
				updateLocate();
			} else if (bundle.equals(LOCATION_RECEIVER_UPDATE_LOCUS)) {
				updateLocus();
			}
		}
	}

	/**
	 * 当前位置更新
	 */
	public abstract void updateLocate();

	/**
	 * 轨迹更新
	 */
	public abstract void updateLocus();

}
