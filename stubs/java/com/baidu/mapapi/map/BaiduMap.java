/*
 * Stand-in for the Baidu map SDK's BaiduMap. There is no map engine: nothing is drawn. The map keeps
 * what the app gives it (status, overlays, my-location data and configuration, listeners) and answers
 * from that: getProjection comes from the status and the map view's size. Like the
 * real map it calls the app back on the main thread after the call that caused it: the status-change
 * listener when setMapStatus (or, in FOLLOWING mode, setMyLocationData) changes the status, and the
 * loaded callback once the map view has been laid out. performMarkerClick is the user's tap on a marker.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	/** The first status of a map: Beijing at zoom 12, untilted. */
	private static final MapStatus DEFAULT_STATUS = new MapStatus(new LatLng(39.915, 116.404), 12f, 0f);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final SupportMapFragment fragment;

	private MapStatus status = DEFAULT_STATUS;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private boolean loaded;

	private OnMarkerClickListener onMarkerClickListener;
	private OnMapStatusChangeListener onMapStatusChangeListener;
	private OnMapLoadedCallback onMapLoadedCallback;

	BaiduMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	void applyOptions(BaiduMapOptions options) {
		if (options.mapStatus != null) {
			status = new MapStatusUpdate(options.mapStatus).applyTo(status);
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Traffic is not drawn. */
	public void setTrafficEnabled(boolean enabled) {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	/**
	 * Keeps the data; with my-location shown in FOLLOWING mode the map also centres on it.
	 */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		if (myLocationEnabled && myLocationConfiguration != null
				&& myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			LatLng target = new LatLng(data.latitude, data.longitude);
			setMapStatus(new MapStatusUpdate(new MapStatus(target, Float.NaN, Float.NaN)));
		}
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	/**
	 * Applies the update; when the status changes, the status-change listener hears of it (start,
	 * change, finish) on the main thread once the current call is over.
	 */
	public void setMapStatus(MapStatusUpdate update) {
		MapStatus next = update.applyTo(status);
		boolean changed = next.zoom != status.zoom || next.overlook != status.overlook
				|| next.target.latitude != status.target.latitude || next.target.longitude != status.target.longitude;
		if (!changed) {
			return;
		}
		status = next;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener listener = onMapStatusChangeListener;
				if (listener != null) {
					MapStatus current = status;
					listener.onMapStatusChangeStart(current);
					listener.onMapStatusChange(current);
					listener.onMapStatusChangeFinish(current);
				}
			}
		});
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Projection getProjection() {
		return new Projection(status, viewWidth(), viewHeight());
	}

	public void clear() {
		overlays.clear();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/**
	 * The markers on the map whose position lies in bounds, in the order they were added.
	 */
	public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker && bounds.contains(((Marker) overlay).getPosition())) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	/**
	 * The user taps marker: the marker-click listener is called if the marker is on this map.
	 * Returns the listener's answer, or false when nothing handled the tap.
	 */
	public boolean performMarkerClick(Marker marker) {
		if (onMarkerClickListener == null || !overlays.contains(marker)) {
			return false;
		}
		return onMarkerClickListener.onMarkerClick(marker);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		onMapLoadedCallback = callback;
	}

	/** Called by the fragment once its view has been laid out. */
	void onMapViewLaidOut() {
		if (loaded) {
			return;
		}
		loaded = true;
		if (onMapLoadedCallback != null) {
			onMapLoadedCallback.onMapLoaded();
		}
	}

	private int viewWidth() {
		View view = fragment.getView();
		if (view != null && view.getWidth() > 0) {
			return view.getWidth();
		}
		return displayMetrics().widthPixels;
	}

	private int viewHeight() {
		View view = fragment.getView();
		if (view != null && view.getHeight() > 0) {
			return view.getHeight();
		}
		return displayMetrics().heightPixels;
	}

	private DisplayMetrics displayMetrics() {
		if (fragment.getActivity() != null) {
			return fragment.getActivity().getResources().getDisplayMetrics();
		}
		return Resources.getSystem().getDisplayMetrics();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}
}
