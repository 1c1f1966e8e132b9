/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: an icon for a marker or the location mark.
 * Nothing is drawn, so it holds no image.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
