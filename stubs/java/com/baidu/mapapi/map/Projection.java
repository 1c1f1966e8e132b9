/*
 * Stand-in for the Baidu map SDK's Projection: converts between coordinates and pixels of the map view
 * with a spherical Mercator projection centred on the status target, at 2^(18 - zoom) Mercator metres
 * a pixel (tilt is not modelled).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	private static final double EARTH_RADIUS = 6378137.0;

	private final double centerX;
	private final double centerY;
	private final double metresPerPixel;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		centerX = mercatorX(status.target.longitude);
		centerY = mercatorY(status.target.latitude);
		metresPerPixel = Math.pow(2, 18 - status.zoom);
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		double x = width / 2.0 + (mercatorX(latLng.longitude) - centerX) / metresPerPixel;
		double y = height / 2.0 - (mercatorY(latLng.latitude) - centerY) / metresPerPixel;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = centerX + (point.x - width / 2.0) * metresPerPixel;
		double y = centerY - (point.y - height / 2.0) * metresPerPixel;
		double latitude = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
		double longitude = Math.toDegrees(x / EARTH_RADIUS);
		return new LatLng(latitude, longitude);
	}

	private static double mercatorX(double longitude) {
		return EARTH_RADIUS * Math.toRadians(longitude);
	}

	private static double mercatorY(double latitude) {
		double lat = Math.max(-85.0511, Math.min(85.0511, latitude));
		return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}
}
