/*
 * Wraps a beacon manager to detect nearby beacons and report them to a listener. connect checks
 * for BLE and asks the Activity to enable Bluetooth when it is off. Once the service is ready, it
 * ranges over a region with no UUID, major or minor set. Each ranging result reports a change of
 * its first beacon as an entered-region event and starts monitoring a region per beacon seen.
 * disconnect stops that ranging and releases the manager.
 */
package com.dravilio.mimi.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.widget.Toast;

import com.brtbeacon.sdk.BRTBeacon;
import com.brtbeacon.sdk.BRTBeaconManager;
import com.brtbeacon.sdk.BRTRegion;
import com.brtbeacon.sdk.MonitoringListener;
import com.brtbeacon.sdk.RangingListener;
import com.brtbeacon.sdk.ServiceReadyCallback;
import com.brtbeacon.sdk.Utils;
import com.brtbeacon.sdk.service.RangingResult;

import java.util.List;

public class BeaconLocationUtil {
	private Context mContext;
	private BRTRegion region;
	private static final BRTRegion ALL_BRIGHT_BEACONS_REGION = new BRTRegion(
			"rid", null, null, null, null);
	private static final int REQUEST_ENABLE_BT = 1234;
	private static final String RANGING = "Ranging";
	private static final String MONITORING = "Monitoring";
	private String type = "";
	BRTBeacon curBRTBeacon;
	private BRTBeaconManager beaconManager;
	BeaconLocationUtilListener mBeaconLocationUtilListener;
	boolean isInit;

	public BeaconLocationUtil(Context context, BeaconLocationUtilListener beaconLocationUtilListener) {
		mContext = context;
		mBeaconLocationUtilListener = beaconLocationUtilListener;
		beaconManager = new BRTBeaconManager(mContext);
		// init runs in the constructor, so both listeners are set before connect can start
		// ranging.
		init();
	}

	private void init() {
		region = new BRTRegion("regionId", null, null, null, null);
		beaconManager.setMonitoringListener(new MonitoringListener() {

			@Override
			public void onEnteredRegion(BRTRegion region, List<BRTBeacon> beacons) {
				String name = "";
				for (BRTBeacon item : beacons) {
					name = name + "进入感应区域" + Utils.computeAccuracy(item) + "米" + item.macAddress
							+ "\n";
				}
				System.out.println("name::::::::::" + name);
				// Entry is forwarded only for a non-empty list with a listener set; the name
				// string above is only printed.
				if (beacons != null && beacons.size() != 0 && mBeaconLocationUtilListener != null) {
					mBeaconLocationUtilListener.onEnteredRegion(region, beacons);
				}
			}

			@Override
			public void onExitedRegion(BRTRegion region, List<BRTBeacon> beacons) {
				if (mBeaconLocationUtilListener != null) {
					mBeaconLocationUtilListener.onExitedRegion(region, beacons);
				}
			}
		});
		beaconManager.setRangingListener(new RangingListener() {

			@Override
			public void onBeaconsDiscovered(RangingResult rangingResult) {
				try {
					final List<BRTBeacon> beacons = rangingResult.beacons;
					// A result is reported only when its first beacon's major or minor differs
					// from the remembered one. For example, a remembered 1/2 followed by 1/2 is
					// silent, while 1/3 fires onEnteredRegion with a null region. curBRTBeacon is
					// not reset by an empty result.
					if (beacons.size() > 0) {
						if (curBRTBeacon == null) {
							curBRTBeacon = beacons.get(0);
							if (mBeaconLocationUtilListener != null) {
								mBeaconLocationUtilListener.onEnteredRegion(null, beacons);
							}
						} else if (curBRTBeacon.major != beacons.get(0).major || curBRTBeacon.minor != beacons.get(0).minor) {
							curBRTBeacon = beacons.get(0);
							if (mBeaconLocationUtilListener != null) {
								mBeaconLocationUtilListener.onEnteredRegion(null, beacons);
							}
						}
					}
					// Monitoring starts for every beacon in every result, including beacons
					// already monitored, and region ends up holding the last one. A
					// RemoteException skips the remaining beacons, but onBeaconsDiscovered below
					// still runs.
					for (BRTBeacon item : beacons) {
						region = new BRTRegion("regionId", item.getUuid(),
								item.macAddress, item.major, item.minor);
						beaconManager.startMonitoring(region);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if (mBeaconLocationUtilListener != null) {
					mBeaconLocationUtilListener.onBeaconsDiscovered(rangingResult);
				}
			}
		});
	}

	/**
	 * 位置监测、搜索断开连接
	 */
	public void disconnect() {
		try {
			beaconManager.stopRanging(ALL_BRIGHT_BEACONS_REGION);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		beaconManager.disconnect();
	}

	/**
	 * 连接位置监测、搜索连接
	 */
	public void connect() {
		// 判断是否支持蓝牙
		if (!beaconManager.hasBluetooth())
			Toast.makeText(mContext, "该设备没有BLE,不支持本软件.", 1).show();
		else if (!beaconManager.isBluetoothEnabled()) {
			// mContext must be an Activity for this cast. Its onActivityResult has to forward to
			// this class's onActivityResult so that connecting continues after Bluetooth is turned
			// on.
			final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((Activity) mContext).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		} else {
			connectToService();
		}
	}

	private void connectToService() {
		beaconManager.connect(new ServiceReadyCallback() {

			@Override
			public void onServiceReady() {
				try {
					beaconManager.startRanging(ALL_BRIGHT_BEACONS_REGION);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	//当蓝牙未打开时调用
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored, so any Activity result can be passed in.
		if (requestCode == REQUEST_ENABLE_BT) { // 蓝牙激活
			if (resultCode == Activity.RESULT_OK) {
				connectToService(); // 重新连接
			} else {
				Toast.makeText(mContext, "设备蓝牙未打开", 1).show();
			}
		}
	}

	public interface BeaconLocationUtilListener {
		void onEnteredRegion(BRTRegion region, List<BRTBeacon> beacons);

		void onExitedRegion(BRTRegion region, List<BRTBeacon> beacons);

		void onBeaconsDiscovered(RangingResult rangingResult);
	}
}
