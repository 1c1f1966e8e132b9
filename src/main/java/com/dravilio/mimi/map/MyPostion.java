/*
 * Shows one location that arrives as string extras on a Baidu map. gotoMyPostion packs the
 * address, lon and lat into the intent. onCreate sets the title and address text and adds a
 * SupportMapFragment that starts flat at zoom 15 with no compass or zoom controls. onStart takes
 * that fragment's BaiduMap, turns on the my-location layer with a 13 dp custom icon in FOLLOWING
 * mode and feeds it the passed coordinates, so the icon marks that point rather than a live fix.
 * onDestroy turns the layer off again.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.SupportMapFragment;
import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

/**
 * 在地图上显示传入的位置("lon"、"lat")和地址("address")
 */
public class MyPostion extends BaseFragmentActivity {

	public static final String ADDRESS_KEY = "address";
	public static final String LON_KEY = "lon";
	public static final String LAT_KEY = "lat";

	@ViewInject(id = R.id.address_tv)
	private TextView addressTv;

	private SupportMapFragment map;
	private BaiduMap myBaiduMap;

	/**
	 * Longitude and latitude travel as strings and are only parsed to doubles in onStart.
	 */
	public static void gotoMyPostion(Context mContext, String address, String lon, String lat) {
		Intent intent = new Intent(mContext, MyPostion.class);
		intent.putExtra(ADDRESS_KEY, address);
		intent.putExtra(LON_KEY, lon);
		intent.putExtra(LAT_KEY, lat);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_postion);
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.chat_address));
		addressTv.setText(getStringExtra(ADDRESS_KEY));
		// overlook(0) gives a flat, untilted view, and zoom 15 is the fixed starting zoom.
		MapStatus ms = new MapStatus.Builder().overlook(0).zoom(15).build();
		BaiduMapOptions bo = new BaiduMapOptions().mapStatus(ms)
				.compassEnabled(false).zoomControlsEnabled(false);
		map = SupportMapFragment.newInstance(bo);
		// Only the commit happens here. The BaiduMap is not read until onStart, after the fragment
		// has been attached.
		getSupportFragmentManager().beginTransaction().add(R.id.my_postion_map, map, "map_fragment").commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// super.onStart() 已执行 onCreate 里提交的 fragment，此时可以取到 BaiduMap
		myBaiduMap = map.getBaiduMap();
		myBaiduMap.setMyLocationEnabled(true);
		// A 13 dp square converted to pixels for this device, used as the size of the location
		// icon.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FDUnitUtil.dp2px(this, 13), FDUnitUtil.dp2px(this, 13));
		// Inflated with no parent so the params set below size the ImageView before
		// BitmapDescriptorFactory.fromView turns the whole view into the icon.
		View mapView = LayoutInflater.from(getContext()).inflate(R.layout.map_mylacotion, null);
		ImageView my_location = (ImageView) mapView.findViewById(R.id.my_location);
		my_location.setLayoutParams(params);
		// FOLLOWING 使地图以这个位置为中心
		myBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.FOLLOWING, true, BitmapDescriptorFactory
						.fromView(mapView)));
		// Only latitude and longitude are set on the location data. Both are parsed from the
		// extras with FDDataUtils.getDouble.
		MyLocationData locData = new MyLocationData.Builder()
				.latitude(FDDataUtils.getDouble(getStringExtra(LAT_KEY)))
				.longitude(FDDataUtils.getDouble(getStringExtra(LON_KEY))).build();
		// With FOLLOWING mode this both draws the icon at the point and moves the map so the point
		// is centred.
		myBaiduMap.setMyLocationData(locData);
	}

	@Override
	protected void onBack() {
		super.onBack();
		// Closes the screen after the base class has handled the back action.
		finish();
	}

	@Override
	protected void onDestroy() {
		// The location layer is turned off before super.onDestroy, while myBaiduMap is still at
		// hand.
		myBaiduMap.setMyLocationEnabled(false);
		super.onDestroy();
	}
}
