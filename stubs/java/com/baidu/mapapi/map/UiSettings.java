/*
 * Stand-in for the Baidu map SDK's UiSettings: the map's controls and gestures. Nothing is drawn and
 * no gesture comes in, so the switches change nothing.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
	}
}
