/*
 * Stand-in for the BrightBeacon SDK's RangingResult: the beacons of the ranged region heard in one
 * scan, strongest first.
 */
package com.brtbeacon.sdk.service;

import com.brtbeacon.sdk.BRTBeacon;

import java.util.List;

public class RangingResult {

	public final List<BRTBeacon> beacons;

	public RangingResult(List<BRTBeacon> beacons) {
		this.beacons = beacons;
	}
}
