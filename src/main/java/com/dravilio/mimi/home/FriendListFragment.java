/*
 * Lists nearby travellers around the last known location and opens a traveller's detail on tap.
 * onCreateView inflates the layout once, then takes the last location or fixed fallback
 * coordinates. It requests data, with a loading dialog, only when those coordinates differ from
 * the ones used for the previous request. On success the response replaces mList, and initData
 * binds a new adapter and item-click handler to it.
 */
package com.dravilio.mimi.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.bean.json.NearTripFriendItemJS;
import com.dravilio.mimi.chat.MiMiApp;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.LoadingDialog;
import com.dravilio.mimi.util.Net.TripFriendNetUitl;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.location.LocationUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends BaseFragment implements
		View.OnClickListener {
	private int screenWidth;
	private ListView lv;
	private NearTripFriendAdapter adapter;
	private TextView rightTv;
	private List<NearTripFriendItemJS> mList = new ArrayList<NearTripFriendItemJS>();
	private LoadingDialog loadingDialog;
	private MiMiApp miApp;
	/**
	 * Coordinates of the last request. Starting at "1" makes the first onCreateView always load,
	 * and failures reset them to "1".
	 */
	private String lon = "1", lat = "1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mainView == null) {
			mainView = LayoutInflater.from(getActivity()).inflate(
					R.layout.activity_map_items, null);
		}
		screenWidth = FDDisplayManagerUtil.getWidth(getActivity());
		BDLocation location = LocationUtil.getInstance(
				getActivity().getApplicationContext()).getLastLocation();
		// Used when there is no last known location.
		String lon = "116.46";
		String lat = "39.92";
		if (location != null) {
			lon = location.getLongitude() + "";
			lat = location.getLatitude() + "";
		}
		// Compared as strings. If the location is unchanged, a recreated view keeps the list it
		// already has and no request is sent.
		if (!lon.equals(this.lon) || !lat.equals(this.lat)) {
			this.lon = lon;
			this.lat = lat;
			loadingDialog = new LoadingDialog(getActivity(), R.style.load_dialog);
			loadingDialog.showOnCenter();
			getNearNetData(lon, lat);
		}
		return mainView;
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Builds a new adapter on each successful load, bound to the list object that mList holds at
	 * that moment.
	 */
	public void initData() {
		lv = (ListView) mainView.findViewById(R.id.map_items_lv);
		adapter = new NearTripFriendAdapter(mList, getActivity());
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mList, the same list the adapter was built with.
				NearTripFriendItemJS mNearTripFriendItemJS = mList
						.get(position);
				UMengStatistticUtil.onEvent(getActivity(),
						"trip_friend_in_near");
				Intent intent = new Intent(getActivity(),
						LinkManDetailActivity.class);
				intent.putExtra("type_key", "new_friend");
				intent.putExtra("user_id_key",
						mNearTripFriendItemJS.getTraveller_id());
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Needs initData to have run first, because the adapter is created there.
	 */
	public void refurbishListView() {
		adapter.notifyDataSetChanged();
	}

	private void getNearNetData(String lon, String lat) {
		TripFriendNetUitl.getNearFriend(getActivity(),
				new OnNetResultListener() {

					@Override
					public void onSuccess(String sender, String result) {
						// Replaces mList with a new list object, so initData must follow to rebind
						// the adapter.
						mList = FDJsonUtil.toBean(result,
								"content", NearTripFriendItemJS.class);
						initData();
						loadingDialog.dismiss();
					}

					@Override
					public void onFailed(String sender, String result) {
						// On failure the dialog closes and the recorded coordinates are cleared so
						// the next view creation loads again; the list keeps its previous contents.
						FriendListFragment.this.lon = "1";
						FriendListFragment.this.lat = "1";
						loadingDialog.dismiss();
					}
				}, lon, lat, "", "", "");
	}
}
