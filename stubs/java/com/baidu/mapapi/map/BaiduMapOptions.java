/*
 * Stand-in for the Baidu map SDK's BaiduMapOptions: the first status of a map made by
 * SupportMapFragment.newInstance. Nothing is drawn, so the controls' switches change nothing.
 */
package com.baidu.mapapi.map;

public final class BaiduMapOptions {

	MapStatus mapStatus;

	public BaiduMapOptions mapStatus(MapStatus status) {
		mapStatus = status;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}
}
