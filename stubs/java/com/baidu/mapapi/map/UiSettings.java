/*
 * Stand-in for the Baidu map SDK's UiSettings: keeps the switches the app sets; nothing is drawn.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

	boolean compassEnabled = true;
	boolean overlookingGesturesEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
	}
}
