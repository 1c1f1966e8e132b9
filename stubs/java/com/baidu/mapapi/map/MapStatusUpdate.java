/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change to apply to a map's status.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	private final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}

	/**
	 * The status the map takes from current: set fields replace, unset ones are kept. Zoom stays
	 * within the map's levels 3 to 21.
	 */
	MapStatus applyTo(MapStatus current) {
		LatLng target = status.target != null ? status.target : current.target;
		float zoom = Float.isNaN(status.zoom) ? current.zoom : Math.max(3f, Math.min(21f, status.zoom));
		float overlook = Float.isNaN(status.overlook) ? current.overlook : status.overlook;
		return new MapStatus(target, zoom, overlook);
	}
}
