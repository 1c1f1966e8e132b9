/*
 * Shows one list screen of travel friends, scenic spots or businesses, chosen by the integer "id"
 * extra that onCreate stores in listType. onCreate sets the title and installs one of three
 * adapters on the shared map_items_lv ListView. For most types it then sends a network request;
 * the callback fills attList or travellers, rebuilds the matching row list and notifies its
 * adapter. The same listType later decides where the title's classify button leads and which
 * detail screen a row click opens, so row order must match attList or travellers. The current
 * coordinates and the last filter values are kept in fields and sent with each request.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.instantadapter.InstantAdapter;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.AttractionsList;
import com.dravilio.mimi.bean.json.NearTripFriendItemJS;
import com.dravilio.mimi.chat.MiMiApp;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.home.NearTripFriendAdapter;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.CalculateUtil;
import com.dravilio.mimi.util.FixedItemSizeAdapter;
import com.dravilio.mimi.util.Net.TripFriendNetUitl;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.FunctionBlockBar;
import com.dravilio.mimi.util.location.LocationUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: MapItemsActivity
 * @Description: 地图列表异源界面
 * 
 */
public class MapItemsActivity extends BaseActivity implements View.OnClickListener {
	FunctionBlockBar mFunctionBlockBar;
	MiMiApp miApp;
	private TextView rightTv;
	/**
	 * Each adapter setup reuses these two listener instances.
	 */
	private MyListener myListener = new MyListener();
	private MyOnItemClickListener myOnItemClickListener = new MyOnItemClickListener();
	/**屏幕宽度*/
	private int screenWidth;
	/**列表类型，决定标题、数据来源及点击后的跳转*/
	private int listType;
	/**旅友*/
	private TripFriendsAdapter itemsTripAdapter;
	/**
	 * Rows for the trip friends adapter; getTripData appends to this list, and the adapter holds
	 * the same list object.
	 */
	private List<TripFriendsItem> itemsTrip = new ArrayList<TripFriendsItem>();
	/**景点*/
	private SceneryAdapter itemsSceneryAdapter;
	/**
	 * Rows shown by SceneryAdapter; refreshView clears and rebuilds this list from attList,
	 * keeping the same object the adapter was given.
	 */
	private List<SceneryItem> itemsScenery = new ArrayList<SceneryItem>();
	/**商家*/
	private BusinessAdapter itemsBusinessAdapter;
	private List<BusinessItem> itemsBusiness = new ArrayList<BusinessItem>();
	
	/**
	 * Default coordinates sent with requests when LocationUtil has no last location; onCreate
	 * overwrites both with the last fix's values as strings.
	 */
	private String lon = "116.46";// 当前经度
	private String lat = "39.92";// 当前纬度
	/**
	 * Scenery filters; empty until read from the intent or returned by the classify screen, then
	 * sent unchanged to the request and to AttractionsClassify.
	 */
	private String level = "";
	private String star = "";
	private String type = "";
	
	/**
	 * Trip friend filters, read from the intent for the near and classify types and passed to
	 * TripFriendNetUitl.getNearFriend.
	 */
	String sex = "";
	String min_age = "";
	String max_age = "";
	
	/**
	 * listType values for trip friend lists: TRAVELLERS shows a list passed in the intent, while
	 * TRAVELLERS_NEAR and TRAVELLERS_CLASSIFY load one from the server.
	 */
	public static final int TRAVELLERS = 8;
	public static final int TRAVELLERS_NEAR = 9;
	public static final int TRAVELLERS_CLASSIFY = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_items);
		hideFillView();
		miApp = (MiMiApp) getApplication();
		// Read once here; setSceneryAdapter scales its row sizes from this value, so it must be
		// set before any adapter is built.
		screenWidth = FDDisplayManagerUtil.getWidth(this);
		BDLocation location = LocationUtil.getInstance(getContext())
				.getLastLocation();
		if (location != null) {
			lon = location.getLongitude() + "";
			lat = location.getLatitude() + "";
		}
		Intent intent = getIntent();
		// A missing "id" extra gives 1, which matches no case and so takes the default branch, a
		// filtered scenery list.
		listType = intent.getIntExtra("id", 1);
		System.out.println("init"+listType);
		// init sets up the title bar and the classify text before the switch, so each case can
		// replace the title or hide that text.
		init();
	
		// Java matches case values wherever default sits, so the default branch written before
		// choice_block_service does not catch that id; R.id values and small literal types share
		// this switch.
		switch (listType) {
		// The scenery list arrives in the intent under "Attractions", so no request is made and
		// refreshView turns attList into rows directly.
		case 7:
			hideFillView();
			getPublicTitleUtil().setTitleText(getString(R.string.scenery_list));
			getPublicTitleUtil().hideView(R.id.detail_right1_tv);
			List<AttractionsList> itemList = (List<AttractionsList>) intent
					.getSerializableExtra("Attractions");
			attList = itemList;
			setSceneryAdapter();
			refreshView();
			break;
		case TRAVELLERS:
			getPublicTitleUtil().setTitleText(
					getString(R.string.tripfriend_list));
			getPublicTitleUtil().hideView(R.id.detail_right1_tv);
			travellers = (List<NearTripFriendItemJS>) getIntent().getExtras()
					.get("travellers");

			// An adapter is installed only when the passed list is non-empty; otherwise the
			// ListView keeps no adapter.
			if ((travellers != null) && (travellers.size() > 0)) {
				BaseAdapter adapter = new NearTripFriendAdapter(travellers,
						getContext());
				ListView lv = (ListView) findViewById(R.id.map_items_lv);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(myOnItemClickListener);
				lv.setOnItemSelectedListener(myListener);
			}

			break;
		case TRAVELLERS_NEAR:
		case TRAVELLERS_CLASSIFY:
			System.out.println("TRAVELLERS_CLASSIFY");
			getPublicTitleUtil().setTitleText(
					getString(R.string.tripfriend_list));

			// The adapter is bound to the still empty itemsTrip first; rows appear when
			// mOnNetResultListener receives the getNearFriend result.
			setTripFriendsAdapter();

			sex = intent.getStringExtra("sex_key");
			max_age = intent.getStringExtra("agemax_key");
			min_age = intent.getStringExtra("agemin_key");
			System.out.println("sex"+sex);
			System.out.println("max_age"+max_age);
			getNearFriendData();
			break;
		// Shows an empty trip friends list; no request is made for this type.
		case R.id.choice_block_tripfriend:
			getPublicTitleUtil().setTitleText(
					getString(R.string.tripfriend_list));

			setTripFriendsAdapter();
			break;
		// 附近景点
		case R.id.choice_block_scenic:
			getPublicTitleUtil().setTitleText(getString(R.string.scenery_list));
			setSceneryAdapter();
			getNearSceneryNetData();
			break;
		// 按筛选条件获取景点
		default:

			getPublicTitleUtil().setTitleText(getString(R.string.scenery_list));

			// Each extra is null when absent and is passed to getClassifyNetData as it is.
			level = intent.getStringExtra("attractions_level");
			type = intent.getStringExtra("type_id");
			star = intent.getStringExtra("star");
			setSceneryAdapter();	
			getClassifyNetData(level, star, type);
			break;
		// 商家
		case R.id.choice_block_service:
			getPublicTitleUtil().setTitleText(
					getString(R.string.bussiness_list));
			// Each getBusinessData call appends one item with fixed values, so three identical
			// rows are listed.
			for (int i = 0; i < 3; i++) {
				getBusinessData();
			}
			setBusinessAdapter();
			break;
		}
	}

	private void hideFillView() {
		// GONE removes the view from layout, so it takes no space.
		findViewById(R.id.view).setVisibility(View.GONE);
	}

	private void init() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().showView(R.id.detail_right1_tv);
		rightTv = getPublicTitleUtil().setRightText(
				getString(R.string.classify));
		rightTv.setOnClickListener(this);
	}

	@Override
	protected void onBack() {
		super.onBack();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The right-hand title text set up in init acts as the classify button.
		case R.id.detail_right1_tv:

			switch (listType) {

			// Scenery types open AttractionsClassify with the current filters under request code
			// 10009, then this screen finishes itself.
			case 7:
			case 11:
			case R.id.choice_block_scenic:
			
				Intent intent = new Intent(MapItemsActivity.this,
						AttractionsClassify.class);
				
				intent.putExtra("attractions_level", level);
				intent.putExtra("star", star);
				intent.putExtra("type_id", type);
				startActivityForResult(intent, 10009);
				finish();
				break;
			case TRAVELLERS:
			case TRAVELLERS_NEAR:
			case TRAVELLERS_CLASSIFY:
			case R.id.choice_block_tripfriend:
				// The static field hands TripFriendsClassify a reference to this activity before
				// that screen opens.
				TripFriendsClassify.mMapItemsActivity=MapItemsActivity.this;
				nextActivity(TripFriendsClassify.class);
				break;
			// 商家筛选
			case R.id.choice_block_service:
				nextActivity(ServiceClassify.class);
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result that carries data for request 10009 updates the three filters
		// and reloads the scenery list with them.
		if (requestCode == 10009
				&& resultCode == RESULT_OK && null != data) {
			level = data
					.getStringExtra("attractions_level");
			star = data
					.getStringExtra("star");
			type = data
					.getStringExtra("type_id");
			getClassifyNetData(level, star, type);
		}
	}

	List<AttractionsList> attList;

	/**
	 * Dispatches by sender: only "getNearFriend" is handled, turning its content array into
	 * travellers, appending rows through getTripData and notifying itemsTripAdapter; every outcome
	 * hides the load dialog.
	 */
	OnNetResultListener mOnNetResultListener = new OnNetResultListener() {

		@Override
		public void onSuccess(String sender, String result) {

			if (sender.equals("getNearFriend")) {
				Date mD = new Date();
				FDDebug.d("Dateeddddd:::::" + mD);

				travellers = FDJsonUtil.toBean(result, "content",
						NearTripFriendItemJS.class);
				getTripData();
				itemsTripAdapter.notifyDataSetChanged();
			}
			hideLoadDialog();
		}

		@Override
		public void onFailed(String sender, String result) {
			hideLoadDialog();
		}

	};

	List<NearTripFriendItemJS> travellers;

	/**
	 * Converts each traveller into a row with distance, a full head image URL from
	 * SetImageUtil.getNetworkUrl, signature as message, name and sex, appended in the order of
	 * travellers.
	 */
	public void getTripData() {
		for (NearTripFriendItemJS mNearTripFriendItemJS : travellers) {
			TripFriendsItem item = new TripFriendsItem();
			item.setDistance(mNearTripFriendItemJS.getDistance());
			item.setFriendImgPath(SetImageUtil
					.getNetworkUrl(mNearTripFriendItemJS.getUser_head()));
			item.setMessage(mNearTripFriendItemJS.getSign());
			item.setName(mNearTripFriendItemJS.getTraveller_name());
			item.setSex(mNearTripFriendItemJS.getSex());
			itemsTrip.add(item);
		}
	}

	/**
	 * The adapter wraps the shared itemsTrip list, so later appends show once notifyDataSetChanged
	 * is called; "lvji/upload" goes to InstantAdapter as its path argument.
	 */
	public void setTripFriendsAdapter() {
		itemsTripAdapter = new TripFriendsAdapter(getContext(),
				R.layout.item_tripfriendslist, TripFriendsItem.class,
				itemsTrip, "lvji/upload");
		ListView lv = (ListView) findViewById(R.id.map_items_lv);
		lv.setAdapter(itemsTripAdapter);
		lv.setOnItemClickListener(myOnItemClickListener);
		lv.setOnItemSelectedListener(myListener);
	}

	public void getSceneryData() {
		// One SceneryItem is appended per attList entry in order, so a row's position equals its
		// attList index, which the click handler relies on.
		for (AttractionsList attItem : attList) {
			SceneryItem item = new SceneryItem();
			item.setCategory(attItem.getAttractions_type());
			// The distance text is parsed to double and cast to int, dropping the fraction:
			// "1523.8" becomes 1523 before CalculateUtil.convertDistance formats it.
			item.setDistance(CalculateUtil
					.convertDistance((int) FDDataUtils.getDouble(attItem
							.getDistance())));
			item.setLevel(attItem.getAttractions_level());
			item.setName(attItem.getAttractions_name());
			item.setTicket(attItem.getPrice());
			// The image path is set only for a non-empty pic; otherwise the item keeps its
			// default.
			if (attItem.getPic() != null && !attItem.getPic().isEmpty()) {
				item.setSceneryImgPath(InterfaceUrls.BASE_FILE_URL
						+ attItem.getPic());
			}
			item.setRatingNumber(FDDataUtils.getFloat(attItem.getGrade()));
			itemsScenery.add(item);
		}
	}

	public void setSceneryAdapter() {
		itemsSceneryAdapter = new SceneryAdapter(getContext(),
				R.layout.item_scenerylist, SceneryItem.class, itemsScenery);
		// Sizes scale from a 640-wide design. On a 1080 px screen a row is 1080*193/640 = 325 px
		// high after integer division, the logo 253 by 253 and the rating image 295 by 50.
		itemsSceneryAdapter.setItemSize(screenWidth, screenWidth * 193 / 640);
		itemsSceneryAdapter.setItemViewSize(R.id.scenerylogo_iv,
				screenWidth * 150 / 640, screenWidth * 150 / 640);
		itemsSceneryAdapter.setItemViewSize(R.id.scenery_ratingbar_iv,
				screenWidth * 175 / 640, screenWidth * 30 / 640);

		// The four text blocks each get 245/640 of the width, 413 px on a 1080 px screen, with
		// height left to their content.
		itemsSceneryAdapter.setItemViewSize(R.id.img_layout, screenWidth * 245
				/ 640, ViewGroup.LayoutParams.WRAP_CONTENT);
		itemsSceneryAdapter.setItemViewSize(R.id.scenery_level_ll, screenWidth * 245
				/ 640, ViewGroup.LayoutParams.WRAP_CONTENT);

		itemsSceneryAdapter.setItemViewSize(R.id.scenery_ticket_ll, screenWidth * 245
				/ 640, ViewGroup.LayoutParams.WRAP_CONTENT);

		itemsSceneryAdapter.setItemViewSize(R.id.type_layout, screenWidth * 245
				/ 640, ViewGroup.LayoutParams.WRAP_CONTENT);

		ListView lv = (ListView) findViewById(R.id.map_items_lv);

		lv.setAdapter(itemsSceneryAdapter);
		lv.setOnItemSelectedListener(myListener);
		lv.setOnItemClickListener(myOnItemClickListener);
	}

	public void getBusinessData() {
		BusinessItem item = new BusinessItem();
		item.setCategory("酒店");
		item.setDistance("400m");
		item.setName("广州天河北路七天连锁酒店");
		itemsBusiness.add(item);
	}

	public void setBusinessAdapter() {
		itemsBusinessAdapter = new BusinessAdapter(getContext(),
				R.layout.item_businesslist, BusinessItem.class, itemsBusiness,
				"lvji/upload");
		ListView lv = (ListView) findViewById(R.id.map_items_lv);
		lv.setAdapter(itemsBusinessAdapter);

		lv.setOnItemSelectedListener(myListener);
		lv.setOnItemClickListener(myOnItemClickListener);
	}

	/**
	 * mOnNetResultListener hides this dialog on both success and failure.
	 */
	private void getNearFriendData() {
		showLoadDialog();
		Date mD = new Date();
		FDDebug.d("Date:::::" + mD);
		TripFriendNetUitl.getNearFriend(getContext(), mOnNetResultListener,
				lon, lat, sex, min_age, max_age);
	}

	/** 获取附近景点 */
	private void getNearSceneryNetData() {
		// Sends the coordinates and client key to NEAR_ATTRACTIONS. Only a response whose "ret"
		// trims to "success" is parsed and shown, but the dialog is hidden in every case.
		AjaxParams ajaxParams = new AjaxParams();
		showLoadDialog();
		ajaxParams.put("lon", lon);
		ajaxParams.put("lat", lat);
		ajaxParams.put("client_key", Constant.CLIENT_KEY);
		NetFactory.get(getContext(), Api.NEAR_ATTRACTIONS.api, ajaxParams,
				new NetCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						String ret = FDJsonUtil.getString(t, "ret");
						if (ret.trim().equals("success")) {
							MapItemsActivity.this.deserializeNearJson(t);
							MapItemsActivity.this.refreshView();
						}
						MapItemsActivity.this.hideLoadDialog();
					}

					@Override
					public void onFailed(String t) {
						super.onFailed(t);
						MapItemsActivity.this.hideLoadDialog();
					}
				});
	}

	/** 按等级、星级、类型筛选附近景点 */
	private void getClassifyNetData(String level, String star, String type) {
		// Uses the same endpoint as getNearSceneryNetData, adding level, star and type; null
		// filters are passed on as they are.
		AjaxParams ajaxParams = new AjaxParams();
		showLoadDialog();
		ajaxParams.put("lon", lon);
		ajaxParams.put("lat", lat);
		ajaxParams.put("attractions_level", level);
		ajaxParams.put("star", star);
		ajaxParams.put("type_id", type);
		ajaxParams.put("client_key", Constant.CLIENT_KEY);
		NetFactory.get(getContext(), Api.NEAR_ATTRACTIONS.api, ajaxParams,
				new NetCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// The response is parsed here without a "ret" check.
						MapItemsActivity.this.deserializeNearJson(t);
						MapItemsActivity.this.refreshView();
						MapItemsActivity.this.hideLoadDialog();
					}

					@Override
					public void onFailed(String t) {
						super.onFailed(t);
						MapItemsActivity.this.hideLoadDialog();
					}
				});
	}

	private void deserializeNearJson(String jsonStr) {
		// Replaces attList with the response's "content" array; refreshView must follow for the
		// rows to change.
		attList = FDJsonUtil.toBean(jsonStr, "content", AttractionsList.class);
	}

	private void refreshView() {
		// Clearing first makes each load replace the rows rather than add to them; the null check
		// covers list types that never built a SceneryAdapter.
		itemsScenery.clear();
		getSceneryData();
		if (itemsSceneryAdapter != null) {
			itemsSceneryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Both callbacks are empty, so selecting a row has no effect.
	 */
	public class MyListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// parent为控件，view被选择的项，position位置，id项id

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// parent为控件
		}
	}

	public class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long itemId) {

			// The switch reads the activity's list type `listType`, not the id of the
			// clicked row (itemId).
			switch (listType) {

			// The scenery types, including 1 and 11, which reach onCreate's default branch, open
			// AttractionsDetail with the coordinates and the id of the attList entry at the
			// clicked position.
			case 7:
			case 11:
			case 1:
			case R.id.choice_block_scenic:
				Bundle bundle = new Bundle();
				// Type 7, the list passed in from the map, logs scenic_in_map; the other scenery
				// types log scenic_in_filter.
				if (listType == 7) {
					UMengStatistticUtil.onEvent(getContext(),"scenic_in_map");
				} else {
					UMengStatistticUtil
					.onEvent(getContext(),"scenic_in_filter");
				}
			
				bundle.putString("lon", lon);
				bundle.putString("lat", lat);
				bundle.putString("attraction_id", attList.get(position)
						.getAttractions_id());
				nextActivity(AttractionsDetail.class, bundle);
				break;
			case TRAVELLERS:
			case TRAVELLERS_NEAR:
			case TRAVELLERS_CLASSIFY:

				// TRAVELLERS logs trip_friend_in_map; the near and classify types both log
				// trip_friend_in_near.
				if (listType == TRAVELLERS_CLASSIFY) {
					UMengStatistticUtil.onEvent(getContext(),"trip_friend_in_near");
				} else {
					if (listType == TRAVELLERS) {
						UMengStatistticUtil.onEvent(getContext(),"trip_friend_in_map");
					} else {
						UMengStatistticUtil.onEvent(getContext(),"trip_friend_in_near");
					}

				}
				Bundle rBundle = new Bundle();
				rBundle.putString("type_key",
						"new_friend");
				rBundle.putString("user_id_key", travellers
						.get(position).getTraveller_id());
				// Opens LinkManDetailActivity as a new friend view for the traveller id read from
				// travellers at the clicked position.
				Intent intent1 = new Intent(getContext(),
						LinkManDetailActivity.class);
				intent1.putExtra("type_key",
						"new_friend");
				intent1.putExtra("user_id_key", travellers
						.get(position).getTraveller_id());
				startActivity(intent1);
				break;

			}
		}

	}

	// 商家适配器
	class BusinessAdapter extends InstantAdapter<BusinessItem> {
		/**
		 * Holds the list passed to the constructor, the same object the activity fills.
		 */
		private List<BusinessItem> items = new ArrayList<BusinessItem>();

		public BusinessAdapter(Context context, int layoutResourceId,
				Class<?> dataType, List<BusinessItem> mlist, String path) {
			super(context, layoutResourceId, dataType, mlist, path);
			items = mlist;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mItemView = super.getView(position, convertView, parent);
			// Every business row shows the same star5 image, whatever its item holds.
			ImageView evaluateImg = (ImageView) mItemView
					.findViewById(R.id.business_ratingbar_iv);
			evaluateImg.setImageResource(R.drawable.star5);// 5星
			return mItemView;
		}

	}

	// 旅友适配器
	class TripFriendsAdapter extends InstantAdapter<TripFriendsItem> {
		private List<TripFriendsItem> items = new ArrayList<TripFriendsItem>();

		public TripFriendsAdapter(Context context, int layoutResourceId,
				Class<?> dataType, List<TripFriendsItem> mlist, String path) {
			super(context, layoutResourceId, dataType, mlist, path);
			items = mlist;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mItemView = super.getView(position, convertView, parent);
			ImageView sexIv = (ImageView) mItemView
					.findViewById(R.id.trip_sexlogo_iv);
			TextView messageTv = (TextView) mItemView
					.findViewById(R.id.trip_message_tv);
			// items is the activity's itemsTrip, so position indexes the same row the base adapter
			// has just bound.
			TripFriendsItem item = items.get(position);
			if (item.getMessage().isEmpty()) {
				messageTv.setVisibility(View.GONE);// 没有签名则隐藏
			} else {
				messageTv.setVisibility(View.VISIBLE);
			}
			if ("1".equals(item.getSex())) {// 1为男
				sexIv.setImageResource(R.drawable.trip_man);
			} else {
				sexIv.setImageResource(R.drawable.trip_female);
			}
			return mItemView;
		}

	}

	// 景点
	private class SceneryAdapter extends FixedItemSizeAdapter<SceneryItem> {
		private List<SceneryItem> items;

		public SceneryAdapter(Context context, int layoutResourceId,
				Class<?> dataType, List<SceneryItem> mlist) {
			super(context, layoutResourceId, dataType, mlist);
			items = mlist;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mItemView = super.getView(position, convertView, parent);
			// items is the activity's itemsScenery, so position matches the row just bound.
			SceneryItem item = items.get(position);
			ImageView img = (ImageView) mItemView
					.findViewById(R.id.scenery_ratingbar_iv); // 景点item中的等级
			// The float rating becomes text, for example 4.5f gives "4.5", for
			// SetImageUtil.setSceneryLevel to pick the level image.
			SetImageUtil.setSceneryLevel(img, item.getRatingNumber() + "",
					getContext());
			return mItemView;
		}

	}

}
