package com.dravilio.mimi.home;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Helpers for the clustering on the Baidu map.
 */
public class MapUtils {

	/**
	 * The bounds grown by gridSize screen pixels on every side, at the map's current zoom.
	 */
	public static LatLngBounds getExtendedBounds(BaiduMap map, LatLngBounds bounds, int gridSize) {
		Projection projection = map.getProjection();
		Point northeast = projection.toScreenLocation(bounds.northeast);
		Point southwest = projection.toScreenLocation(bounds.southwest);
		northeast.set(northeast.x + gridSize, northeast.y - gridSize);
		southwest.set(southwest.x - gridSize, southwest.y + gridSize);
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(projection.fromScreenLocation(northeast));
		builder.include(projection.fromScreenLocation(southwest));
		return builder.build();
	}
}
