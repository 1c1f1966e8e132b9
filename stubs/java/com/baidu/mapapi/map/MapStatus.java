/*
 * Stand-in for the Baidu map SDK's MapStatus: the map's centre (target), zoom level and tilt (overlook),
 * with the visible area (bound) that the centre, zoom and view size give. A status built by the Builder
 * may leave fields unset (null target, NaN zoom or overlook); applying it keeps the map's own values there.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

	public final LatLng target;
	public final float zoom;
	public final float overlook;
	public final LatLngBounds bound;

	MapStatus(LatLng target, float zoom, float overlook, LatLngBounds bound) {
		this.target = target;
		this.zoom = zoom;
		this.overlook = overlook;
		this.bound = bound;
	}

	@Override
	public String toString() {
		return "target: " + target + ", zoom: " + zoom + ", overlook: " + overlook;
	}

	public static final class Builder {

		private LatLng target;
		private float zoom = Float.NaN;
		private float overlook = Float.NaN;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder overlook(float overlook) {
			this.overlook = overlook;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom, overlook, null);
		}
	}
}
