/*
 * Location helpers: a great-circle distance using the haversine formula on a sphere, a check
 * whether the GPS provider is on, and a jump to the system location settings.
 */
package com.dravilio.fastdevelop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class FDLocationUtil {

	/**
	 * Sphere radius in metres; distances come out in the same unit.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * Great-circle distance in metres between two latitude/longitude points.
	 */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		// a and b are the sines of half the latitude and longitude differences, combined as
		// 2R·asin(√(a² + cos φ1·cos φ2·b²)).
		double a = Math.sin((radLat1 - radLat2) / 2);
		double b = Math.sin(Math.toRadians(lon1 - lon2) / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
	}

	public static boolean isOpenGps(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing location service counts as GPS off instead of throwing.
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Opens the location settings; the activity hears back in onActivityResult with requestCode.
	 */
	public static void setOpenGPS(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
	}
}
