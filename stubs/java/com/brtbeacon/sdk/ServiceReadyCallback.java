/*
 * Stand-in for the BrightBeacon SDK's ServiceReadyCallback.
 */
package com.brtbeacon.sdk;

public interface ServiceReadyCallback {

	void onServiceReady();
}
