/*
 * Stand-in for the Baidu map SDK's BaiduMapOptions: the first status and controls of a map made by
 * SupportMapFragment.newInstance.
 */
package com.baidu.mapapi.map;

public final class BaiduMapOptions {

	MapStatus mapStatus;
	boolean compassEnabled = true;
	boolean zoomControlsEnabled = true;

	public BaiduMapOptions mapStatus(MapStatus status) {
		mapStatus = status;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		compassEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}
}
