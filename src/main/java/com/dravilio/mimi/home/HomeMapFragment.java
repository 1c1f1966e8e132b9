/*
 * Shows a title bar with add and search buttons above a container, R.id.map_layout, which holds
 * one child fragment at a time through replace. By default it holds the scenic list; trip mode
 * puts the friend view there, and setMapType can put the map items list there. The trip flag set
 * by setTripType also decides where search leads, and add is passed to the host activity through
 * HomeCallback. The views are inflated once and kept in mainView across onCreateView calls.
 */
package com.dravilio.mimi.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.SupportMapFragment;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.map.MapItemsActivity;
import com.dravilio.mimi.map.MapItemsFragment;
import com.dravilio.mimi.map.ScenicSelectByCityActivity;
import com.dravilio.mimi.util.BgUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

public class HomeMapFragment extends BaseFragment implements
		View.OnClickListener { 

	private HomeCallback homeCallback;

	ImageView addIv;
	ImageView searchIv;

	SupportMapFragment map;

	TextView title_detail;

	Fragment currFragment;

	/**
	 * The host activity must implement HomeCallback, or this cast throws ClassCastException on
	 * attach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		homeCallback = (HomeCallback) activity;
	}
	/**
	 * Filter values from the arguments; they stay "" without arguments, but become null when a
	 * given bundle lacks the key.
	 */
	public String level = "";
	public String type = "";
	public String star = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates, builds the title and places the first child; later calls
		// reuse mainView but still reapply the background and reread the arguments.
		if (mainView == null) {
			mainView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_homemap, null);
			// Must run before initBaiduMap so that title_detail exists when setTripType writes its
			// text.
			initTitle((BaseFragmentActivity)getActivity()); 
			initBaiduMap();
		}

		BgUtil.setDefaultBgColorToApp(mainView, getActivity());
		Bundle bundle = getArguments();
		if(bundle != null){
			level = bundle.getString("attractions_level");
			type = bundle.getString("type_id");
			star = bundle.getString("star");
		}  
		return mainView;
	}

	@Override
	public void onStart() {
		super.onStart();  
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Starts in non-trip mode, which places the scenic fragment and the nearby-scenic title.
	 */
	private void initBaiduMap() {

		setTripType(false);

	}
 
	@Override
	public void onDestroy() {
		super.onDestroy(); 
	}

	/**
	 * In trip mode, search opens MapItemsActivity with id 10 and empty sex and age filters;
	 * otherwise it opens the city scenic picker.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_iv:// 添加按钮
			homeCallback.onOpenAdd();
			break;
		case R.id.search_iv:// 搜索按钮
			if (isTrip) {
				Intent intent = new Intent(getActivity(), MapItemsActivity.class);
				intent.putExtra("id", 10); 
				intent.putExtra("sex_key", "");
				intent.putExtra("agemin_key", "");
				intent.putExtra("agemax_key", "");
				getActivity().startActivity(intent);

			} else {
				((BaseFragmentActivity)getActivity()).nextActivity(ScenicSelectByCityActivity.class);
			}
			break;

		// Only flips mapType; the shown child changes when setMapType is called.
		case R.id.homelist:// 列表
			mapType = !mapType;
			break;
		}
	}

	private FragmentManager mFragmentManager = null;

	/**
	 * Title height is a fixed share of screen height, rounded down by the cast: a 1920-pixel
	 * screen gives (int)(1920 × 0.07746479) = 148 px.
	 */
	public void initTitle(BaseFragmentActivity activity) {
		View titleView = mainView.findViewById(R.id.map_title);
		int screenH = FDDisplayManagerUtil.getHeight(activity);
		int hb = (int) (screenH * 0.07746479f);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, hb);
		titleView.setLayoutParams(layoutParams);
		titleView.setBackgroundColor(PublicTitleUtil.titleBgColor);

		title_detail = (TextView) titleView.findViewById(R.id.title_detail_tv);
		addIv = (ImageView) titleView.findViewById(R.id.add_iv);
		searchIv = (ImageView) titleView.findViewById(R.id.search_iv);

		addIv.setOnClickListener(this);
		searchIv.setOnClickListener(this);
	}

	
	public static final int OTHER = 7;
	
	
	public interface HomeCallback {
		public void onMapListChange(boolean isList);

		public void onOpenAdd();
	}

	boolean isAddMapItemsFragment = true;
	boolean mapType = false;
	/**
	 * Child fragments are created once with this fragment and reused on each switch.
	 */
	ScenicFragment scenicFragment = new ScenicFragment();
	MapItemsFragment mapItemsFragment = new MapItemsFragment();

	boolean isTrip=false;

	FriendFragment friendFragment = new FriendFragment();

	FriendListFragment friendListFragment = new FriendListFragment();

	/**
	 * true shows the map items list and false the scenic list; the list icon changes only if
	 * homeListTitle has been set.
	 */
	public void setMapType(boolean type) {
		mapType = type;
		if (mapType) {
			addMapItemsFragment();
			if (homeListTitle != null)
				homeListTitle.setImageResource(R.drawable.home_map_title);
		} else {
			addScenicFragment(); 
			if (homeListTitle != null)
				homeListTitle.setImageResource(R.drawable.home_list);
		}
	}
 
	private ImageView homeListTitle;
	
 
	/**
	 * true shows the friend fragment with the nearby-friend title, false the scenic fragment with
	 * the nearby-scenic title; the text is set only once the title bar exists.
	 */
	public void setTripType(boolean type) {
		isTrip=type;
		if (isTrip) {
			addFriendFragment(); 
			if (title_detail != null)
				title_detail.setText(getResources().getString(
						R.string.nearby_friend));
		} else {
			addScenicFragment();
			if (title_detail != null)
				title_detail.setText(getResources().getString(
						R.string.nearby_scenic));
		}
	}

	/**
	 * Each add method records the child in currFragment and replaces what is in map_layout. It
	 * uses the activity's support manager, fetched on first use and kept. commit schedules the
	 * change rather than applying it at once.
	 */
	private void addScenicFragment() {
		currFragment = scenicFragment;
		if (mFragmentManager == null)
			mFragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(R.id.map_layout, scenicFragment);
		ft.commit();
	}


	private void addFriendFragment() {
		currFragment = friendFragment;
		if (mFragmentManager == null)
			mFragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(R.id.map_layout, friendFragment);
		ft.commit();

	}

	private void addMapItemsFragment() {
		currFragment = mapItemsFragment;
		if (mFragmentManager == null)
			mFragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(R.id.map_layout, mapItemsFragment);
		ft.commit();
	}

	private void addFriendListFragment() {
		currFragment = friendListFragment;
		if (mFragmentManager == null)
			mFragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(R.id.map_layout, friendListFragment);
		ft.commit();
	}

}
