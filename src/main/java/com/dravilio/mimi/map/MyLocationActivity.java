/*
 * Lets the user pick a location on a Baidu map and returns it to the caller. onCreate builds the
 * views and adds the map fragment. onStart configures the map, starts a one-shot location fix and
 * reverse-geocodes the screen point at the map's centre once the map loads and after every pan or
 * zoom. Each successful reverse geocode becomes the current address and starts a 2000 m nearby POI
 * search. The list shows that address in row 0 and the POIs after it, and tapping a row rewrites
 * the shared lon, lat, selectAddress and name fields. The confirm button returns those fields
 * under the *_KEY extras, while the back key returns the separate bundle.
 */
package com.dravilio.mimi.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.dravilio.mimi.util.customview.KeyboardLayout;
import com.dravilio.mimi.util.customview.SearchEditText;
import com.dravilio.mimi.util.customview.SearchTextChangeListener;
import com.dravilio.mimi.util.location.LocationUtil;
import com.t20000.lvji.R;

import java.util.List;

@SuppressLint("NewApi")
public class MyLocationActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {
	/**
	 * Extra keys under which returnResult stores the chosen location in the result intent.
	 */
	public static final String LAT_KEY="lat_key";
	public static final String LON_KEY="lon_key";
	public static final String ADDRESS_KEY="address_key";
	public static final String ADDRESS_NAME_KEY="address_name_key";
	public static final int REQUEST_CODE=10002;
	
	private SupportMapFragment map;
	// 导航条
	private View titleView;
	
	
	
	private ImageView  location_ioc;
	private ListView  listview;
	private BaiduMap myBaiduMap;
	private RelativeLayout mapLayout;
	
	/**
	 * Selection state written by the reverse-geocode result, the POI result and row clicks, and
	 * read by returnResult.
	 */
	private String lon="";
	private String lat="";
	private String selectAddress="";
	private String name="";
	
	
	/**
	 * Reused buffer that receives mapLayout's window position before each centre-point
	 * calculation.
	 */
	int location[] = new int[2]; 
	GeoCoder mSearch = null;
	/**
	 * Screen width in pixels, set in onCreate; half of it is used as the x of the centre point.
	 */
	int mianW = 0;
	MyAdapter adapter;
	ReverseGeoCodeResult currReverseGeoCodeResult;

	String falg = "";
	// 搜索相关
	PoiSearch mPoiSearch;
	@ViewInject(id = R.id.SearchEditText)
	private SearchEditText searchRL;
	/**
	 * For each non-null one-shot fix, this moves the my-location marker, writes lon, lat and addr
	 * into bundle and re-enables the locate button that onClick disables. The direction is fixed
	 * at 100.
	 */
	private LocationUtil.OneLocationListener ScenicOneLocationListener = new LocationUtil.OneLocationListener() {

		@Override
		public void complete(BDLocation location) {
			if (location != null) {

				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				
				bundle.putString("lon", location.getLongitude()+"");
				bundle.putString("lat", location.getLatitude()+"");
				bundle.putString("addr", location.getAddrStr());
				
				
				myBaiduMap.setMyLocationData(locData);
				location_ioc.setEnabled(true);
			}
		}
	};
	 /**
	  * POIs from the latest nearby search. It stays null until the first result, and the adapter
	  * then shows only the address row.
	  */
	 List<PoiInfo> list;

	/**
	 * Adapter position of the checked row; 0 means the current centre address.
	 */
	int selectIndex = 0;
	String currAddr = "";
	/**
	 * Returned on the back key. Both the location fix and the reverse geocode write into it, so it
	 * holds whichever wrote last.
	 */
	Bundle bundle;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_mylocation);
		// The bundle is created before initView and onStart because the location listener and the
		// geocode callback write into it.
		bundle =new Bundle();
		mianW = FDDisplayManagerUtil.getWidth(this);
		initView();
	}


	/**
	 * Copies the current selection into the launching intent and sets RESULT_OK. The caller
	 * finishes the activity afterwards.
	 */
	private void returnResult(){
		Intent intent=getIntent();
		intent.putExtra(LON_KEY, lon);
		intent.putExtra(LAT_KEY, lat);
		intent.putExtra(ADDRESS_KEY, selectAddress);
		intent.putExtra(ADDRESS_NAME_KEY, name);
		setResult(RESULT_OK,intent);
		
	}
	
	/**
	 * Creates the POI search and GeoCoder that the map callbacks registered in onStart later call.
	 * It also adds the map fragment into R.id.map and wires the search box.
	 */
	public void initView() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		location_ioc=(ImageView) findViewById(R.id.location_ioc);
		location_ioc.setOnClickListener(this);
		
		
	
		mapLayout = (RelativeLayout) findViewById(R.id.map);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);

		// Zoom 15 with no tilt, the same zoom the locate button restores.
		MapStatus ms = new MapStatus.Builder().overlook(0).zoom(15).build();

		// 设置添加Fragment
		BaiduMapOptions bo = new BaiduMapOptions().mapStatus(ms)
				.compassEnabled(false).zoomControlsEnabled(false);
		map = SupportMapFragment.newInstance(bo);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.map, map, "map_fragment").commit();

		// 创建GeoCoder实例对象
		mSearch = GeoCoder.newInstance();
		// 初始化搜索模块，注册搜索事件监听
		mSearch.setOnGetGeoCodeResultListener(this);

		
		
		
		searchRL.setKeyboardLayout((KeyboardLayout) findViewById(R.id.keyboardlayout));
		searchRL.setTextChangeListener(new SearchTextChangeListener() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
			}
			
			@Override
			public void onKeyDown() {
				// Searches only when the text is non-empty and a reverse geocode has already
				// succeeded, because the search centre comes from currReverseGeoCodeResult. The
				// keyboard is hidden in either case.
				String key=searchRL.getText();
				if(!FDValidateUtil.isEmptyString(key)&&currReverseGeoCodeResult!=null){
					search(key,currReverseGeoCodeResult);
				}
				ViewUtil.hideInputMethod(MyLocationActivity.this.searchRL.getEditText());
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				
			}
		});
		
		
		initTitle();

	}
	
	
	
	

	public void initTitle() {
		getPublicTitleUtil().setTitle(MyLocationActivity.this,
				PublicTitleUtil.TitleType.other);
		titleView = LayoutInflater.from(MyLocationActivity.this).inflate(
				R.layout.my_location_title, null);
		titleView.findViewById(R.id.detail_back_ll).setOnClickListener(
				MyLocationActivity.this);
		titleView.findViewById(R.id.detail_right1_tv).setOnClickListener(
				MyLocationActivity.this);
		titleView.findViewById(R.id.detail_right1_tv).setVisibility(
				View.VISIBLE);
		getPublicTitleUtil().addView(titleView, 0);
	}
	
	
	



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A down touch outside the search box collapses the box only if it is empty. The event is
		// always passed on.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			boolean isClick = isClickEditeText(searchRL, ev);
			if (!isClick) {
				if (searchRL.getText().isEmpty()) {
					searchRL.close();
				}
			}
		}
		return super.dispatchTouchEvent(ev);

	}

	
	/**
	 * Tests whether the touch lies strictly inside v's window bounds, so edge pixels count as
	 * outside. Example: a view with left 20 and width 300 gives false at x 20 and true at x 21. A
	 * null view or one that is not a SearchEditText gives false.
	 */
	public boolean isClickEditeText(View v, MotionEvent event) {
		boolean b = false;
		if (v != null && v instanceof SearchEditText) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				b = true;
			}
		}
		return b;
	}

	@Override
	protected void onStart() {
		super.onStart();

		myBaiduMap = map.getBaiduMap();
		UiSettings mapui = myBaiduMap.getUiSettings();
		// 设置指南针
		mapui.setCompassEnabled(false);

		// 是否允许显示带有俯视效果（即3d效果）的缩放控件
		mapui.setOverlookingGesturesEnabled(false);
		myBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		// 是否显示路况
		myBaiduMap.setTrafficEnabled(false);
		myBaiduMap.setMyLocationEnabled(true);

		// The my-location icon is sized to 13dp square.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			FDUnitUtil.dp2px(this, 13),
			FDUnitUtil.dp2px(this, 13));


		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.map_mylacotion, null);
		ImageView iv = (ImageView) view.findViewById(R.id.my_location);
		iv.setLayoutParams(params);

		// FOLLOWING mode makes the map follow each location fix, using the inflated view as the
		// marker bitmap.
		myBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.FOLLOWING, true,
				BitmapDescriptorFactory
						.fromView(view)));
		

		myBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// Screen point of the map centre: y is the map's top in the window plus half its
				// height, and x is half the screen width. Example: top 200, height 800 and width
				// 1080 give (540, 600). This matches the map's centre only while the map spans the
				// screen width.
				mapLayout.getLocationInWindow(location);
				int markery = location[1] + mapLayout.getHeight() / 2;
				int markerX = mianW / 2;
				Point point = new Point(markerX, markery);
				Projection projection = myBaiduMap.getProjection();
				LatLng latLng = projection.fromScreenLocation(point);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
				
				
			}
		});
		
		// One location fix is requested on every onStart.
		LocationUtil.getInstance(this).startOneLocation(
				ScenicOneLocationListener);
		// 对地图状态改变相关事件进行监听
		myBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChangeStart(MapStatus arg0) {

					}

					@Override
					public void onMapStatusChangeFinish(MapStatus arg0) {
						// The same centre projection runs after each pan or zoom, so the address
						// and POI list follow the map centre.
						mapLayout.getLocationInWindow(location);
						int markery = location[1] + mapLayout.getHeight() / 2;
						int markerX = mianW / 2;
						Point point = new Point(markerX, markery);
						Projection projection = myBaiduMap.getProjection();
						LatLng latLng = projection.fromScreenLocation(point);
						mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
					}

					@Override
					public void onMapStatusChange(MapStatus arg0) {

					}

				});
	

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_ioc:
			
			// The button stays disabled until the listener receives a non-null fix.
			location_ioc.setEnabled(false);
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
			myBaiduMap.setMapStatus(msu);
			LocationUtil.getInstance(getApplicationContext()).startOneLocation(ScenicOneLocationListener);
			
			
			break;
		case R.id.detail_back_ll:
			finish();
			break;
		case R.id.detail_right1_tv:
			// The confirm button returns the selection through returnResult and then closes.
			returnResult();
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Location display is turned off and the search instances are released before the
		// map fragment is destroyed by the fragment manager.
		myBaiduMap.setMyLocationEnabled(false);
		mPoiSearch.destroy();
		mSearch.destroy();
		map = null;
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(
			ReverseGeoCodeResult reverseGeoCodeResult) {
		// On error the previous selection is kept. On success the selection resets to row 0, which
		// holds the centre address.
		if (reverseGeoCodeResult == null
				|| reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		currAddr = reverseGeoCodeResult.getAddress();
		selectIndex = 0;
		// Kept as the centre for later keyword searches and as the source of row 0's coordinates.
		currReverseGeoCodeResult = reverseGeoCodeResult;
		selectAddress=currAddr;
		lon=reverseGeoCodeResult.getLocation().longitude+"";
		lat=reverseGeoCodeResult.getLocation().latitude+"";
		bundle.putString("addr", reverseGeoCodeResult.getAddress());
		adapter.notifyDataSetChanged();
		lon=reverseGeoCodeResult.getLocation().longitude+"";
		lat=reverseGeoCodeResult.getLocation().latitude+"";
		selectAddress=reverseGeoCodeResult.getAddress();
		bundle.putString("lat", lat + "");
		bundle.putString("lon", lon + "");
		// The automatic search uses the fixed keyword shown, while typed searches pass the user's
		// text.
		search("景点",reverseGeoCodeResult);
	}

	/**
	 * 范围搜索
	 */
	private void search(String key,ReverseGeoCodeResult reverseGeoCodeResult) {
		// Only the first page of results within 2000 m of the geocoded point is requested.
		mPoiSearch.searchNearby(new PoiNearbySearchOption()
				.location(
						new LatLng(reverseGeoCodeResult.getLocation().latitude,
								reverseGeoCodeResult.getLocation().longitude))
				.radius(2000).pageNum(0).keyword(key));
	}
	
	
	
	
	/**
	 * Left empty; the back key is handled in onKeyDown, which returns the bundle.
	 */
	@Override
	public void onBackPressed() {
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the bundle's lon, lat and addr entries instead of the *_KEY extras,
		// also with RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null or not-found result shows a toast and keeps the previous list.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(MyLocationActivity.this, "null", 1).show();
			return;
		} else {
			list = result.getAllPoi();
			// A new result resets the selection to row 0 and clears name, taking the coordinates
			// from the current reverse-geocode result.
			selectIndex = 0;
			selectAddress=currAddr;
			lon=currReverseGeoCodeResult.getLocation().longitude+"";
			lat=currReverseGeoCodeResult.getLocation().latitude+"";
			name="";
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Row 0 is the centre address and row i is list.get(i - 1). Example: 5 POIs give 6 rows.
	 */
	class MyAdapter extends BaseAdapter {

		public int getCount() {
			return list == null ? 1 : list.size() + 1;
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_location, null);
				holder.spot_name = (TextView) arg1.findViewById(R.id.spot_name);
				holder.spot_distance = (TextView) arg1.findViewById(R.id.spot_distance);
				holder.select = (ImageView) arg1.findViewById(R.id.select_iv);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			if (arg0 == 0) {
				holder.spot_name.setText(currAddr);
				holder.spot_name.setTextColor(getResources().getColor(
						R.color.detail_comment_tv));
				holder.spot_distance.setVisibility(View.GONE);
			} else {
				PoiInfo info = list.get(arg0 - 1);
				holder.spot_name.setText(info.address);
				holder.spot_name.setTextColor(getResources().getColor(
						R.color.dialog_text_color));
				// The distance view shows the POI's name.
				holder.spot_distance.setText(info.name);
			}
			if (selectIndex == arg0) {
				holder.select.setVisibility(View.VISIBLE);
			} else {
				holder.select.setVisibility(View.INVISIBLE);
			}
			// The listener is reinstalled on every bind because it captures this position. Tapping
			// the row that is already selected does nothing.
			arg1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (selectIndex != arg0) {
						if (arg0 == 0) {
							selectAddress=currAddr;
							lon=currReverseGeoCodeResult.getLocation().longitude+"";
							lat=currReverseGeoCodeResult.getLocation().latitude+"";
							name="";
						} else {
							// A POI row copies its address, name and coordinates into the
							// selection fields.
							PoiInfo infodata = list.get(arg0 - 1);
							selectAddress=infodata.address;
							name=infodata.name;
							lon=infodata.location.longitude+"";
							lat=infodata.location.latitude+"";
						}
						selectIndex = arg0;
						adapter.notifyDataSetChanged();
					}
				}
			});
			return arg1;
		}
	}

	/**
	 * Caches a row's child views in its tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView spot_name;
		TextView spot_distance;
		ImageView select;

	}
	
	



}
