/*
 * Stand-in for the Baidu map SDK's Marker: a point overlay keeping its position. Icon and title are
 * never drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng position;

	Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setIcon(BitmapDescriptor icon) {
	}

	public void setTitle(String title) {
	}
}
