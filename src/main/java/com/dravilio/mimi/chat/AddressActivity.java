/*
 * Shows a given position as the "my location" marker on a Baidu map. onCreate adds a
 * SupportMapFragment at zoom 15 with no tilt, compass or zoom controls. onStart then fetches the
 * BaiduMap, turns off tilt gestures and traffic, and places a custom 13dp marker at coordinates
 * read from the "lon" and "lat" string extras. onDestroy switches the location layer off before
 * releasing the fragment reference.
 */
package com.dravilio.mimi.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.map.UiSettings;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

public class AddressActivity extends BaseFragmentActivity{
	
	private SupportMapFragment map;
	private BaiduMap myBaiduMap; 
	
	private String lon = "";
	private String lat = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		initView();
		initTitle();
	}
	
	public void initView(){
		MapStatus ms = new MapStatus.Builder().overlook(0).zoom(15)  
                .build();  
        BaiduMapOptions bo = new BaiduMapOptions().mapStatus(ms)  
                .compassEnabled(false).zoomControlsEnabled(false);
        map = SupportMapFragment.newInstance(bo);
        // commit() only schedules the transaction. The BaiduMap itself is read later, in onStart.
        getSupportFragmentManager().beginTransaction().add(R.id.address_map, map, "map_fragment").commit();  
	}
	
	public void initTitle() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.chat_address));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the screen returns to the foreground, so these settings and the
		// marker are reapplied each time.
		myBaiduMap = map.getBaiduMap();
		UiSettings mapui = myBaiduMap.getUiSettings();
		mapui.setCompassEnabled(false); 
		mapui.setOverlookingGesturesEnabled(false);
		myBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		myBaiduMap.setTrafficEnabled(false);
		myBaiduMap.setMyLocationEnabled(true);
		
		// The intent must carry "lon" and "lat" as decimal strings. With no extras, getString
		// throws NullPointerException; a missing value makes parseDouble throw
		// NullPointerException, and text that is not a number makes it throw
		// NumberFormatException.
		Bundle bundle = getIntent().getExtras();
		lon = bundle.getString("lon");
		lat = bundle.getString("lat");
		
		// Square marker icon, 13dp on each side, converted to pixels for this screen's density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FDUnitUtil.dp2px(this, 13), FDUnitUtil.dp2px(this, 13));
		View mapView = LayoutInflater.from(getContext()).inflate(R.layout.map_mylacotion, null);
		ImageView my_location = (ImageView) mapView.findViewById(R.id.my_location);
		my_location.setLayoutParams(params);
		
		// FOLLOWING mode keeps the map view on the supplied location. The true flag enables the
		// direction indicator, and the marker bitmap is rendered from the inflated view.
		myBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.FOLLOWING, true, BitmapDescriptorFactory
						.fromView(mapView)));
		
		// Heading is fixed at 100 degrees; only latitude and longitude come from the extras.
		MyLocationData locData = new MyLocationData.Builder()
		.direction(100).latitude( Double.parseDouble(lat) )
		.longitude( Double.parseDouble(lon) ).build();
		
		myBaiduMap.setMyLocationData(locData);
		
	}
	
	@Override
	protected void onBack() {
		super.onBack();
		this.finish();
	}
	
	
	@Override
	protected void onDestroy() {
		// Relies on onStart having run; otherwise myBaiduMap is still null here.
		myBaiduMap.setMyLocationEnabled(false);
		map = null;
		super.onDestroy();
	}
}
