/*
 * Shows nearby travellers as clustered photo markers on a map and opens their details on tap.
 * onCreateView builds the map and image loader once and requests a one-shot location fix. The fix
 * sets my-location data and turns on isMapStatusChange, which lets changeListener load data. After
 * each finished pan or zoom, changeListener finds the visible corners and calls attractions,
 * unless the view moved less than a quarter screen at the same zoom. attractions fetches
 * travellers in that box, clusters them, redraws default markers and asks the image loader for
 * each cluster picture. The loader callback then swaps the matching marker's icon. currentClusters
 * and markers are parallel lists indexed by the position stored in each marker's extra bundle.
 */
package com.dravilio.mimi.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.dravilio.fastdevelop.afinal.http.HttpHandler;
import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.bean.json.NearTripFriendItemJS;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.MapItemsActivity;
import com.dravilio.mimi.util.BgUtil;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.Net.TripFriendNetUitl;
import com.dravilio.mimi.util.location.LocationUtil;
import com.t20000.lvji.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends BaseFragment implements View.OnClickListener {

	MapViewFactory mapView;// mapView的view
	private boolean isInit;
	public static final int OTHER = 7;
	public ImageView locationIv;// 定位view

	private int mainW, mainH;
	BaiduMap mBaiduMap;
	SupportMapFragment map;
	private HttpHandler<Object> currentHttp;
	private ImageLoader imageLoader;

	private List<NearTripFriendItemJS> mList = new ArrayList<NearTripFriendItemJS>();

	private ClusterTrip mCluster;
	/**
	 * False until the first non-null location fix. It gates every network load in changeListener,
	 * and nothing in this class sets it back to false.
	 */
	boolean isMapStatusChange = false;
	private Boolean isAverageCenter = false;
	/**
	 * Given in dp here and converted to pixels in initBaiduMap before it is handed to ClusterTrip.
	 */
	private Integer mGridSize = 80;
	private List<TripMarks> mMarkers = new ArrayList<TripMarks>();
	private double mDistance = 600000;
	/**
	 * Geo position of the top-left screen corner at the last load. It is used to measure how far
	 * the map has moved since then.
	 */
	private LatLng leftTopLatlng;
	private int changeRange;
	/**
	 * Kept parallel to currentClusters: entry i is the overlay drawn for cluster i.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	/**
	 * Zoom level at the last load. Any zoom change forces a reload.
	 */
	private float cuttentZoom = 0;
	private List<TripMarks> currentClusters;
	private static final String SCENIC_POSITION_KEY = "scenic_position_key";
	private static final String SCENIC_COUNT_KEY = "scenic_count_key";
	/**
	 * 定位监听器
	 */
	private LocationUtil.OneLocationListener oneLocationListener = new LocationUtil.OneLocationListener() {

		@Override
		public void complete(BDLocation location) {
			// A null fix is ignored, so the location button stays disabled if onClick disabled it.
			if (location != null) {
				MyLocationData locData = new MyLocationData.Builder()
						.direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				locationIv.setEnabled(true);
				isMapStatusChange = true;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance(getActivity());
		imageLoader.setFDImageLoaderListener(new FDImageLoaderListener() {

			@Override
			public void bitmap(Bitmap bitmap, String url) {
				// Finds the first cluster whose picture URL matches the loaded image. Because of
				// the break, only that one marker gets the photo icon.
				for (int i = 0; i < currentClusters.size(); i++) {
					if (currentClusters.get(i).getPic().equals(url)
							&& bitmap != null) {
						// The index i also selects the marker, relying on markers keeping the same
						// order as currentClusters.
						View itemView = mapView.createView(i,
								currentClusters.get(i).getCount(), bitmap);
						BitmapDescriptor bdA = BitmapDescriptorFactory
								.fromView(itemView);
						markers.get(i).setIcon(bdA);
						break;
					}
				}
			}

			@Override
			public void bitmap(Bitmap bitmap, View view) {
			}

			@Override
			public void bitmap(Bitmap bitmap, String url, View view) {
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainW = FDDisplayManagerUtil.getWidth(getActivity());
		mainH = FDDisplayManagerUtil.getHeight(getActivity());
		// mainView is reused when the view is recreated, so the map and image loader are set up
		// only once. A location fix is still requested on every call.
		if (mainView == null) {
			mainView = LayoutInflater.from(getActivity()).inflate(
					R.layout.friend_fragment, null);
			initBaiduMap();
			initImageLoader();
		}
		BgUtil.setDefaultBgColorToApp(mainView, getActivity());
		LocationUtil.getInstance(getActivity()).startOneLocation(
				oneLocationListener);
		mapView = MapViewFactory.getInstance(getActivity());
		getArguments();
		return mainView;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!isInit) {
			isInit = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwards lifecycle calls to the map fragment.
		map.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		map.onPause();
	}

	private void initBaiduMap() {
		MapStatus mapStatus = new MapStatus.Builder().overlook(0).zoom(15)
				.build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		// The map fragment is looked up in the activity's fragment manager, so the activity must
		// already hold a fragment with id map1 when this view is first built.
		map = ((SupportMapFragment) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.map1));
		mBaiduMap = map.getBaiduMap();
		mBaiduMap.setMapStatus(mapStatusUpdate);
		UiSettings mapui = mBaiduMap.getUiSettings();
		mapui.setCompassEnabled(false);
		mapui.setOverlookingGesturesEnabled(false);
		// Runs only once because initBaiduMap is called only on first inflation, so the dp value
		// is never converted twice.
		mGridSize = FDUnitUtil.dp2px(getActivity(), mGridSize);
		changeRange = FDDisplayManagerUtil.getWidth(getActivity()) / 4;
		locationIv = (ImageView) mainView.findViewById(R.id.locationIv);
		// 设置我的定位view的大小以及位置
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				mainW * 80 / 640, mainW * 80 / 640);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = mainW * 20 / 640;
		params.topMargin = mainH - mainH * 450 / 1130;
		locationIv.setLayoutParams(params);
		locationIv.setOnClickListener(this);

		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);

		mBaiduMap.setTrafficEnabled(false);

		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.FOLLOWING, true,
						null));
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The bundle is set in attractions. A missing key reads as 0, so such a marker
				// takes the single-traveller branch for cluster 0.
				Bundle b = marker.getExtraInfo();
				int position = b.getInt(SCENIC_POSITION_KEY, 0);
				int count = b.getInt(SCENIC_COUNT_KEY, 0);
				if (count > 1) {
					Intent intent = new Intent(getActivity(),
							MapItemsActivity.class);
					intent.putExtra("id", 8);

					List<NearTripFriendItemJS> travellers = new ArrayList<NearTripFriendItemJS>();
					List<TripMarks> marks = currentClusters.get(position)
							.getmTripMarkers();
					for (TripMarks mark : marks) {
						NearTripFriendItemJS traveller = mark.getTripItem();
						travellers.add(traveller);
					}
					// The list is cast so it can travel as a Serializable extra, which needs each
					// traveller item to be serializable too.
					intent.putExtra("travellers", (Serializable) travellers);

					getActivity().startActivity(intent);
				} else {
					String tripId = currentClusters.get(position)
							.getmTripMarkers().get(0).getTripItem()
							.getTraveller_id();
					Intent intent = new Intent(getActivity(),
							LinkManDetailActivity.class);
					intent.putExtra("type_key", "new_friend");
					intent.putExtra("user_id_key", tripId);
					getActivity().startActivity(intent);
					FDDebug.d("tripId" + tripId);
				}
				// Returning false does not mark the click as consumed.
				return false;
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(changeListener);
		// Must come after the grid size is converted to pixels above.
		mCluster = new ClusterTrip(mBaiduMap, isAverageCenter, mGridSize,
				mDistance);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// 定位
		switch (v.getId()) {
		case R.id.locationIv:
			// Disabled until the location callback re-enables it, which blocks repeated taps
			// during a pending fix.
			locationIv.setEnabled(false);
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
			mBaiduMap.setMapStatus(msu);
			LocationUtil.getInstance(getActivity()).startOneLocation(
					oneLocationListener);
			break;

		}
	}

	private BaiduMap.OnMapStatusChangeListener changeListener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
		}

		@Override
		// 地图移动或缩放足够多时，重新加载可见区域内的旅友
		public void onMapStatusChangeFinish(MapStatus status) {
			Projection mProjection = mBaiduMap.getProjection();
			Point pointB = new Point(0, 0);
			LatLng tempLatlbg = mProjection.fromScreenLocation(pointB);

			// Same zoom and a small pan means no reload. With changeRange 270 (1080/4), an old
			// corner now at (200, -100) skips the load, while one at (300, 0) reloads.
			if (leftTopLatlng != null && cuttentZoom == status.zoom) {
				pointB = mProjection.toScreenLocation(leftTopLatlng);
				if (Math.abs((pointB.x)) < changeRange
						&& Math.abs(pointB.y) < changeRange) {
					return;
				}
			}
			// Updated only when a reload happens, so several small pans add up against the last
			// loaded corner.
			cuttentZoom = status.zoom;
			leftTopLatlng = tempLatlbg;

			// Bottom-right corner of the view gives the other edge of the query box.
			Point pointE = new Point(mainView.getWidth(), mainView.getHeight());
			LatLng llE = mProjection.fromScreenLocation(pointE);

			// Uses the location data set by oneLocationListener. Sex and age filters are passed as
			// empty strings.
			if (isMapStatusChange) {

				attractions(
						leftTopLatlng.longitude + "",
						leftTopLatlng.latitude + "",
						llE.longitude + "",
						llE.latitude + "",
						mBaiduMap.getLocationData().longitude + "",
						mBaiduMap.getLocationData().latitude + "",
						"",
						"",
						"");
			}
		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {
		}
	};

	public void attractions(String left_top_lon, String left_top_lat,
			String right_bottom_lon, String right_bottom_lat, String lon,
			String lat, String sex, String minAges, String maxAges) {
		TripFriendNetUitl.getMapNearFriend(getActivity(),
				new OnNetResultListener() {

					@Override
					public void onSuccess(String sender, String result) {
						mMarkers.clear();
						NearTripFriendItemJS attractionsList;
						mList = FDJsonUtil.toBean(result, "content",
								NearTripFriendItemJS.class);
						for (int i = 0; i < mList.size(); i++) {
							attractionsList = mList.get(i);
							// parseDouble throws on a non-numeric lat or lon, which stops the rest
							// of this callback.
							LatLng latLng = new LatLng(
									Double.parseDouble(attractionsList.getLat()),
									Double.parseDouble(attractionsList.getLon()));
							TripMarks marks = new TripMarks(latLng);
							// The full picture URL is the file base URL plus the user's head path.
							// The image callback matches on this value.
							marks.setPic(InterfaceUrls.BASE_FILE_URL
									+ attractionsList.getUser_head());
							marks.setTripItem(attractionsList);
							mMarkers.add(marks);
						}
						currentClusters = mCluster.createCluster(mMarkers,
								getActivity());
						// Removes old overlays and marker handles together, keeping markers
						// aligned with the new currentClusters.
						mBaiduMap.clear();
						markers.clear();
						for (int i = 0; i < currentClusters.size(); i++) {
							Marks m = currentClusters.get(i);
							// A default view is drawn first, and the photo version replaces it
							// when the image loader reports the bitmap for this URL.
							View mView = mapView.createDefaultView(i,
									m.getCount());
							BitmapDescriptor bdA = BitmapDescriptorFactory
									.fromView(mView);
							OverlayOptions ooA = new MarkerOptions()
									.position(m.getPosition()).icon(bdA)
									.zIndex(9);
							Marker marker = (Marker) mBaiduMap
									.addOverlay(ooA);
							markers.add(marker);
							marker.setTitle(m.getPic());
							Bundle b = new Bundle();
							b.putInt(SCENIC_POSITION_KEY, i);
							b.putInt(SCENIC_COUNT_KEY, m.getCount());
							marker.setExtraInfo(b);
							// Triggers the bitmap(Bitmap, String) callback set in initImageLoader,
							// which updates this marker's icon.
							imageLoader.displayBitmap(m.getPic());
						}
					}

					@Override
					public void onFailed(String sender, String result) {
					}
				}, left_top_lon, left_top_lat, right_bottom_lon,
				right_bottom_lat, lon, lat, sex, minAges, maxAges);
	}
}
