/*
 * Stand-in for the BrightBeacon SDK's MonitoringListener.
 */
package com.brtbeacon.sdk;

import java.util.List;

public interface MonitoringListener {

	void onEnteredRegion(BRTRegion region, List<BRTBeacon> beacons);

	void onExitedRegion(BRTRegion region, List<BRTBeacon> beacons);
}
