/*
 * Stand-in for the BrightBeacon SDK's RangingListener.
 */
package com.brtbeacon.sdk;

import com.brtbeacon.sdk.service.RangingResult;

public interface RangingListener {

	void onBeaconsDiscovered(RangingResult result);
}
