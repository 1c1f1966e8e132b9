/*
 * Stand-in for the Baidu location SDK's LocationClient. There is no positioning device: the position
 * is the one the system property baidu.location gives as "lat,lon" or "lat,lon,radius" (radius in
 * metres; default position 39.915,116.404 in Beijing, no radius), read at each fix, and the city is
 * the system property baidu.location.city (default 北京市, the default position's city). Fixes go to
 * the registered listeners on the main thread: one after start(), then one every scan span when the
 * span is 1000 ms or more, and one after each requestLocation(). A fix is a GPS fix (61) when the
 * option opens the GPS, else a network fix (161); it carries the city and an address only when the
 * option asks for the address.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			deliverFix();
			if (started && option.scanSpan >= 1000) {
				mainHandler.postDelayed(this, option.scanSpan);
			}
		}
	};

	private final Runnable request = new Runnable() {
		@Override
		public void run() {
			deliverFix();
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(scan);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(scan);
		mainHandler.removeCallbacks(request);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Asks for one more fix. Returns 0 when it is on its way, 1 when the client is not started.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		mainHandler.post(request);
		return 0;
	}

	private void deliverFix() {
		if (!started) {
			return;
		}
		BDLocation location = locate();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation locate() {
		String[] values = System.getProperty("baidu.location", "39.915,116.404").split(",");
		BDLocation location = new BDLocation();
		location.setLatitude(Double.parseDouble(values[0].trim()));
		location.setLongitude(Double.parseDouble(values[1].trim()));
		if (values.length > 2) {
			location.setRadius(Float.parseFloat(values[2].trim()));
		}
		location.setLocType(option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
		if (option.isNeedAddress) {
			String city = System.getProperty("baidu.location.city", "北京市");
			location.setCity(city);
			location.setAddrStr(city + String.format(Locale.US, " %.6f, %.6f", location.getLatitude(), location.getLongitude()));
		}
		return location;
	}
}
