/*
 * Shows a list of nearby attractions. Each time the view is created it reads the last known
 * location. Only when the longitude and latitude strings differ from the pair last requested does
 * it show a loading dialog and call the nearby-attractions API. A successful reply is parsed into
 * attList, which backs a NearbyAdapter on the list view. Tapping a row opens AttractionsDetail
 * with the stored coordinates and that row's attraction id. The inflated view is kept in mainView
 * and reused, so creating it again with unchanged coordinates keeps the list already shown.
 */
package com.dravilio.mimi.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.adapter.map.NearbyAdapter;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.AttractionsList;
import com.dravilio.mimi.chat.MiMiApp;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.CalculateUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.location.LocationUtil;
import com.t20000.lvji.R;

import java.util.List;

public class MapItemsFragment extends BaseFragment implements View.OnClickListener {
	List<AttractionsList> attList;
	MiMiApp miApp;
	NearbyAdapter nearbyAdapter;
	private LoadingDialog loadingDialog;
	private TextView rightTv;
	private MyOnItemClickListener myOnItemClickListener = new MyOnItemClickListener();
	private int screenWidth;
	/**
	 * The last coordinate pair sent to the server, starting from a fixed default pair. They are
	 * compared as strings, so a reload is skipped only when the new fix formats to exactly the
	 * same text.
	 */
	private String lon = "116.46";
	private String lat = "39.92";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mainView == null) {
			mainView = LayoutInflater.from(getActivity()).inflate(
					R.layout.activity_map_items, null);
		}
		// 获取屏幕宽度
		screenWidth = FDDisplayManagerUtil.getWidth(getActivity());
		// 定位
		try {

			BDLocation location = LocationUtil.getInstance(
					getActivity().getApplicationContext()).getLastLocation();
			// These locals shadow the fields. With no last fix both stay empty, and an empty pair
			// differs from any stored pair, so it still triggers a request.
			String lon = "";
			String lat = "";
			if (location != null) {
				lon = LocationUtil.getInstance(
						getActivity().getApplicationContext())
						.getLastLocation().getLongitude()
						+ "";
				lat = LocationUtil.getInstance(
						getActivity().getApplicationContext())
						.getLastLocation().getLatitude()
						+ "";
			}
			// Example: on first creation a fix of 116.5/39.9 differs from 116.46/39.92, so the
			// fields are updated, the dialog is shown and a request is sent. A later creation with
			// the same fix sends nothing.
			if (!lon.equals(this.lon) || !lat.equals(this.lat)) {
				this.lon = lon;
				this.lat = lat;
				loadingDialog = new LoadingDialog(getActivity(),
						R.style.load_dialog);
				loadingDialog.show();
				getNearNetData(lon, lat);
			}
		} catch (Exception e) {
			// Any exception while reading the location is only logged, and the cached view is
			// still returned.
			FDDebug.d("Exception" + e.toString());
		}
		return mainView;
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * 请求附近景点数据
	 */
	private void getNearNetData(String lon, String lat) {
		// The dialog is copied into a final local so that this callback dismisses the dialog shown
		// for this request, even if a later onCreateView replaces the field.
		final LoadingDialog dialog = loadingDialog;
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("lon", lon);
		ajaxParams.put("lat", lat);
		ajaxParams.put("client_key", Constant.CLIENT_KEY);
		NetFactory.get(getActivity(), Api.NEAR_ATTRACTIONS.api, ajaxParams,
				new NetCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						String ret = FDJsonUtil.getString(t, "ret");
						// The dialog is dismissed before ret is checked, so it closes for error
						// replies as well as successful ones.
						dialog.dismiss();
						if (ret.trim().equals("success")) {
							deserializeNearJson(t);
							refreshView();

						}
					}

					@Override
					public void onFailed(String t) {
						super.onFailed(t);
						dialog.dismiss();
					}
				});
	}

	/**
	 * 反序列化附近景点json数据，并设置适配器
	 */
	private void deserializeNearJson(String jsonStr) {
		// The adapter and item listener are rebuilt on every successful reply. List positions map
		// directly onto attList indices.
		attList = FDJsonUtil.toBean(jsonStr, "content", AttractionsList.class);
		nearbyAdapter = new NearbyAdapter(getActivity(), attList);
		ListView lv = (ListView) mainView.findViewById(R.id.map_items_lv);
		lv.setAdapter(nearbyAdapter);
		lv.setOnItemClickListener(myOnItemClickListener);

	}

	private void refreshView() {
	}

	public void getSceneryData1() {

		for (AttractionsList attItem : attList) {

			SceneryItem item = new SceneryItem();
			item.setCategory(attItem.getAttractions_type());
			item.setDistance(CalculateUtil.convertDistance((int) FDDataUtils
					.getDouble(attItem.getDistance())));
			item.setLevel(attItem.getAttractions_level());
			item.setName(attItem.getAttractions_name());
			item.setTicket(attItem.getPrice());
			if (!attItem.getPic().isEmpty()) {
				item.setSceneryImgPath(SetImageUtil.getNetworkUrl(attItem
						.getPic()));

			}
			item.setRatingNumber(FDDataUtils.getFloat(attItem.getGrade()));

		}

	}

	public class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Bundle bundle = new Bundle();
			// The fragment's last requested coordinates are passed, not the tapped item's,
			// together with the attraction id at the clicked position.
			bundle.putString("lon", lon);
			bundle.putString("lat", lat);
			bundle.putString("attraction_id", attList.get(arg2)
					.getAttractions_id());

			((BaseFragmentActivity) getActivity()).nextActivity(
					AttractionsDetail.class, bundle);
		}

	}

}
