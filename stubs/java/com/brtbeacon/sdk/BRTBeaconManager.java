/*
 * Stand-in for the BrightBeacon SDK's BRTBeaconManager. There is no beacon radio: the beacons in range
 * are those the system property brtbeacon.beacons gives (none when it is unset), as entries
 * "uuid:major:minor:mac:rssi" separated by ';' (the MAC keeps its colons), read at each scan.
 * Bluetooth presence and state are the device's (its Bluetooth adapter). Once connected, a scan runs
 * every second on the main thread while a region is ranged or monitored: each ranged region's listener
 * gets the matching beacons, strongest first; a monitored region reports entering when matching beacons
 * appear and exiting when they are all gone. Regions are keyed by identifier: starting one again with
 * the same identifier replaces it.
 */
package com.brtbeacon.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.brtbeacon.sdk.service.RangingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BRTBeaconManager {

	private static final long SCAN_PERIOD_MILLIS = 1000;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, BRTRegion> rangedRegions = new LinkedHashMap<String, BRTRegion>();
	private final Map<String, BRTRegion> monitoredRegions = new LinkedHashMap<String, BRTRegion>();
	/** Identifiers of the monitored regions that have matching beacons in range. */
	private final List<String> insideRegions = new ArrayList<String>();
	private RangingListener rangingListener;
	private MonitoringListener monitoringListener;
	private boolean connected;
	private boolean scanning;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			scanning = false;
			if (!connected || (rangedRegions.isEmpty() && monitoredRegions.isEmpty())) {
				return;
			}
			List<BRTBeacon> inRange = beaconsInRange();
			for (BRTRegion region : new ArrayList<BRTRegion>(rangedRegions.values())) {
				if (rangingListener != null && rangedRegions.containsValue(region)) {
					rangingListener.onBeaconsDiscovered(new RangingResult(matching(region, inRange)));
				}
			}
			for (BRTRegion region : new ArrayList<BRTRegion>(monitoredRegions.values())) {
				List<BRTBeacon> beacons = matching(region, inRange);
				String id = region.getIdentifier();
				if (!insideRegions.contains(id) && !beacons.isEmpty()) {
					insideRegions.add(id);
					if (monitoringListener != null) {
						monitoringListener.onEnteredRegion(region, beacons);
					}
				} else if (insideRegions.contains(id) && beacons.isEmpty()) {
					insideRegions.remove(id);
					if (monitoringListener != null) {
						monitoringListener.onExitedRegion(region, beacons);
					}
				}
			}
			scheduleScan();
		}
	};

	public BRTBeaconManager(Context context) {
		this.context = context;
	}

	/**
	 * Registers the app's key with the SDK; there is no SDK service to register with.
	 */
	public static void registerApp(Context context, String appKey) {
	}

	public void setRangingListener(RangingListener listener) {
		rangingListener = listener;
	}

	public void setMonitoringListener(MonitoringListener listener) {
		monitoringListener = listener;
	}

	public boolean hasBluetooth() {
		return adapter() != null;
	}

	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = adapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Connects to the scanning service; callback hears it is ready on the main thread.
	 */
	public void connect(final ServiceReadyCallback callback) {
		connected = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					callback.onServiceReady();
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
		rangedRegions.clear();
		monitoredRegions.clear();
		insideRegions.clear();
		mainHandler.removeCallbacks(scan);
		scanning = false;
	}

	public void startRanging(BRTRegion region) throws RemoteException {
		if (!connected) {
			throw new RemoteException("beacon service not connected");
		}
		rangedRegions.put(region.getIdentifier(), region);
		scheduleScan();
	}

	public void stopRanging(BRTRegion region) throws RemoteException {
		rangedRegions.remove(region.getIdentifier());
	}

	public void startMonitoring(BRTRegion region) throws RemoteException {
		if (!connected) {
			throw new RemoteException("beacon service not connected");
		}
		monitoredRegions.put(region.getIdentifier(), region);
		scheduleScan();
	}

	private void scheduleScan() {
		if (!scanning) {
			scanning = true;
			mainHandler.postDelayed(scan, SCAN_PERIOD_MILLIS);
		}
	}

	private BluetoothAdapter adapter() {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}

	private static List<BRTBeacon> matching(BRTRegion region, List<BRTBeacon> beacons) {
		List<BRTBeacon> found = new ArrayList<BRTBeacon>();
		for (BRTBeacon beacon : beacons) {
			if (region.matches(beacon)) {
				found.add(beacon);
			}
		}
		return found;
	}

	private static List<BRTBeacon> beaconsInRange() {
		List<BRTBeacon> beacons = new ArrayList<BRTBeacon>();
		for (String entry : System.getProperty("brtbeacon.beacons", "").split(";")) {
			String[] fields = entry.trim().split(":");
			if (fields.length < 5) {
				continue;
			}
			StringBuilder mac = new StringBuilder(fields[3]);
			for (int i = 4; i < fields.length - 1; i++) {
				mac.append(':').append(fields[i]);
			}
			beacons.add(new BRTBeacon(fields[0], Integer.parseInt(fields[1]), Integer.parseInt(fields[2]),
					mac.toString(), Integer.parseInt(fields[fields.length - 1])));
		}
		Collections.sort(beacons, new Comparator<BRTBeacon>() {
			@Override
			public int compare(BRTBeacon a, BRTBeacon b) {
				return b.rssi - a.rssi;
			}
		});
		return beacons;
	}
}
