/*
 * Stand-in for the Baidu map SDK's SupportMapFragment. Its view is a plain FrameLayout (no map is
 * drawn); it owns the BaiduMap stand-in, which uses the view's size, and tells the map it has loaded
 * once the view has been laid out.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final BaiduMap baiduMap = new BaiduMap(this);

	public SupportMapFragment() {
	}

	public static SupportMapFragment newInstance(BaiduMapOptions options) {
		SupportMapFragment fragment = new SupportMapFragment();
		fragment.baiduMap.applyOptions(options);
		return fragment;
	}

	public BaiduMap getBaiduMap() {
		return baiduMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout mapView = new FrameLayout(getActivity());
		// Runs after the view is attached and its first layout is done.
		mapView.post(new Runnable() {
			@Override
			public void run() {
				baiduMap.onMapViewLaidOut();
			}
		});
		return mapView;
	}
}
