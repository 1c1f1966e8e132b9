/*
 * Stand-in for the Baidu map SDK's GeoCoder. There is no geocoding service: a reverse geocode answers,
 * on the main thread, with a plain address made of the point's coordinates.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng location = option.location;
		if (location == null) {
			return false;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					String address = String.format(Locale.US, "%.6f, %.6f", location.latitude, location.longitude);
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address, location));
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
