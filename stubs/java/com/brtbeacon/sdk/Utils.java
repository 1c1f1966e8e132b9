/*
 * Stand-in for the BrightBeacon SDK's Utils.
 */
package com.brtbeacon.sdk;

public class Utils {

	/** Signal strength expected at one metre, in dBm. */
	private static final int MEASURED_POWER = -59;

	/**
	 * Distance to the beacon in metres, from its signal strength by the free-space path-loss model.
	 */
	public static double computeAccuracy(BRTBeacon beacon) {
		return Math.pow(10, (MEASURED_POWER - beacon.rssi) / 20.0);
	}
}
