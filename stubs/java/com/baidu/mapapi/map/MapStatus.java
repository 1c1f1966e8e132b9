/*
 * Stand-in for the Baidu map SDK's MapStatus: the map's centre (target), zoom level and tilt (overlook).
 * A status built by the Builder may leave fields unset (null target, NaN zoom or overlook); applying it
 * keeps the map's own values there.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	final LatLng target;
	public final float zoom;
	final float overlook;

	MapStatus(LatLng target, float zoom, float overlook) {
		this.target = target;
		this.zoom = zoom;
		this.overlook = overlook;
	}

	public static final class Builder {

		private float zoom = Float.NaN;
		private float overlook = Float.NaN;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder overlook(float overlook) {
			this.overlook = overlook;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(null, zoom, overlook);
		}
	}
}
