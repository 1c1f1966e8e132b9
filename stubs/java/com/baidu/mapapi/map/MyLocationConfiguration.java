/*
 * Stand-in for the Baidu map SDK's MyLocationConfiguration: how the map shows the user's location.
 * In FOLLOWING mode the map centres on each new location data; direction and marker are not drawn.
 */
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

	final LocationMode locationMode;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
	}

	public enum LocationMode {
		FOLLOWING
	}
}
