/*
 * Wraps a Baidu LocationClient per instance: the shared instance from getInstance serves one-shot
 * requests, while startLocation restarts the client with a 3000 ms scan span for continuous fixes.
 * Every fix arrives in bdLocationListener. It stores the fix in the static lastLocation, gives it
 * once to the pending one-shot listener, and passes it to the continuous listener while one is
 * set. With no continuous listener, the client stops after that first fix. stopLocation clears
 * both listeners and stops the client.
 */
package com.dravilio.mimi.util.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：startOneLocation取一次位置，startLocation（子类DrawnLocationUtil用）持续定位直到stopLocation。
 * 最近一次位置由getLastLocation给出，还没定位过为null。
 */
public class LocationUtil {

	/** 持续定位的间隔(ms) */
	private static final int SCAN_SPAN = 3000;

	/**
	 * Created lazily by getInstance; objects built through the protected constructor are separate
	 * from this one and each own a client.
	 */
	private static LocationUtil locationUtil;
	/** 所有实例最近一次得到的位置 */
	private static BDLocation lastLocation;

	protected Context mContext;
	/** 进入过景区 */
	protected boolean inSceniced;
	/** 离开了景区 */
	protected boolean outSceniced;
	/** 已提示过不在景区 */
	protected boolean isTipNotIn;

	private LocationClient mLocationClient;
	/**
	 * Non-null means continuous mode; the callback checks it to decide whether to stop the client
	 * after a fix.
	 */
	private LocationListener locationListener;
	/**
	 * Pending one-shot request; the callback clears it before calling it, so it fires at most once
	 * per request.
	 */
	private OneLocationListener oneLocationListener;

	public interface LocationListener {
		public void complete(BDLocation location);
	}

	public interface OneLocationListener {
		public void complete(BDLocation location);
	}

	protected LocationUtil(Context mContext) {
		this.mContext = mContext;
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(bdLocationListener);
	}

	public static synchronized LocationUtil getInstance(Context context) {
		if (locationUtil == null) {
			locationUtil = new LocationUtil(context.getApplicationContext());
		}
		return locationUtil;
	}

	/**
	 * 取一次位置，结果交给listener一次
	 */
	public void startOneLocation(OneLocationListener listener) {
		oneLocationListener = listener;
		// A running client gets an extra fix without changing its options, so an ongoing
		// continuous scan keeps its span.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.setLocOption(getOption(0));
			mLocationClient.start();
		}
	}

	/**
	 * 持续定位，每次的位置都交给listener，直到stopLocation
	 */
	protected void startLocation(LocationListener listener) {
		locationListener = listener;
		// Stopping first makes the restart run with the 3000 ms option even if a one-shot start is
		// still running.
		mLocationClient.stop();
		mLocationClient.setLocOption(getOption(SCAN_SPAN));
		mLocationClient.start();
	}

	public void stopLocation() {
		// With both listeners null, a fix that still arrives only updates lastLocation and stops
		// the client again.
		locationListener = null;
		oneLocationListener = null;
		mLocationClient.stop();
	}

	public BDLocation getLastLocation() {
		return lastLocation;
	}

	private LocationClientOption getOption(int scanSpan) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(scanSpan);
		option.setIsNeedAddress(true);
		return option;
	}

	private BDLocationListener bdLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			lastLocation = location;
			// Taken and cleared before the call, so a complete that calls startOneLocation again
			// registers a new request that is not wiped.
			OneLocationListener one = oneLocationListener;
			oneLocationListener = null;
			// Stopping before the listeners run means a one-shot complete that calls
			// startOneLocation finds the client stopped and starts it again.
			if (locationListener == null) {
				mLocationClient.stop();
			}
			if (one != null) {
				one.complete(location);
			}
			// Read again here because one.complete may have called stopLocation and cleared it.
			if (locationListener != null) {
				locationListener.complete(location);
			}
		}
	};
}
