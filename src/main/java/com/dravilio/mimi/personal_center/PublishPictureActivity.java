/*
 * Lets the user compose a photo post from a grid of images, text, location, visibility and
 * reminded contacts, then queues it for upload. Photos come from the start intent's path, from the
 * Bimp static batch in initView and onResume, and from talkPhoto. Location is first set by a
 * one-shot location fix and can be replaced by a MyLocationActivity result. Visibility and
 * reminded contacts also arrive through activity results. Publishing copies the form fields into
 * PublishParams, builds an UpLoadItem for UpLoadManageUtil, and closes the screen when there are
 * photos.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.adapter.map.GridAdapter;
import com.dravilio.mimi.album.Bimp;
import com.dravilio.mimi.bean.PublishParams;
import com.dravilio.mimi.bean.adapter.SelectionContactsItemLV;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.contacts.SelectionContactsListActivity;
import com.dravilio.mimi.map.MyLocationActivity;
import com.dravilio.mimi.map.drawnmap.GetPicActivity;
import com.dravilio.mimi.map.drawnmap.ShowBigpicActivity;
import com.dravilio.mimi.upload.UpLoadItem;
import com.dravilio.mimi.upload.UpLoadManageUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.dravilio.mimi.util.location.LocationUtil;
import com.t20000.lvji.R;

import java.util.List;

public class PublishPictureActivity extends GetPicActivity implements
		View.OnClickListener {
	public static final int REQUEST_CODE = 10001;
	public final static String PATH_KEY = "path_key";
	public final static int RESULT_FINISH = 100;

	@ViewInject(id = R.id.editText1)
	private EditText contentEt;

	@ViewInject(id = R.id.my_position_rl)
	private RelativeLayout myPositionRl;

	@ViewInject(id = R.id.position_tv)
	private TextView positionTv;

	@ViewInject(id = R.id.visible_range_rl)
	private RelativeLayout visibleRangeRl;

	@ViewInject(id = R.id.visible_tv)
	private TextView visibleTv;
	
	@ViewInject(id = R.id.remind_rl)
	private RelativeLayout myRemindWhoRl;
	
	@ViewInject(id = R.id.head1_iv)
	private RoundAngleImageView head1;	
	
	@ViewInject(id = R.id.head2_iv)
	private RoundAngleImageView head2;

	@ViewInject(id = R.id.head3_iv)
	private RoundAngleImageView head3;

	/**
	 * Form state is held as strings until publishing copies it into mPublishParams; altwho holds
	 * comma-joined user ids.
	 */
	private String lon = "";
	private String lat = "";
	private String visibleRange = "";
	private String address = "";
	private String altwho = "";



	String path;
	PublishParams mPublishParams;
	int mainW;
	int mainH;
	private GridView gridView;
	private LinearLayout item_layout;
	private GridAdapter gridAdapter;
	private List<GridAdapter.MenuItem> menuItems;
	TextView rightTv;
	View titleView;
	
	private List<SelectionContactsItemLV> mSelectList;

	/**
	 * The last two grid items are controls, not photos: the last toggles remove mode and the
	 * second-last takes a picture. With 3 photos the size is 5, so position 4 toggles, position 3
	 * takes a picture, and positions 0 to 2 are removed or opened full screen.
	 */
	public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == menuItems.size() - 1) {
				if (!gridAdapter.isRemoveing()) {
					removeMode();
				} else {
					gridAdapter.setRemoveImg(false, true);
				}
			} else if (position == menuItems.size() - 2) {
				takePicture();
			} else {
				if (gridAdapter.isRemoveing()) {
					gridAdapter.removeItem(position);
				} else {
					Intent intent = new Intent(getContext(),
							ShowBigpicActivity.class);
					intent.putExtra("image_filepath",
							menuItems.get(position).getImgPathName());
					startActivity(intent);
				}
			}

		}

	};

	boolean isTakePicture = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish__mood);
		try {
			mPublishParams = new PublishParams();
			// The path from the intent is used only when Bimp has no pending batch.
			path = getStringExtra(PATH_KEY);
			initView();
			initTitle();
			LocationUtil.getInstance(this).startOneLocation(
					ScenicOneLocationListener);
		} catch (Exception e) {
			System.out.println("发表照片" + e.getMessage());
		}
	}

	public void initView() {
		myPositionRl.setOnClickListener(this);
		visibleRangeRl.setOnClickListener(this);
		myRemindWhoRl.setOnClickListener(this);
		mainW = FDDisplayManagerUtil.getWidth(this);
		item_layout = (LinearLayout) findViewById(R.id.item_layout);
		gridView = (GridView) findViewById(R.id.gridView);
		gridAdapter = new GridAdapter(getContext(), gridView,
				FDDisplayManagerUtil.getWidth(getContext()));
		gridView.setAdapter(gridAdapter);
		gridAdapter.setMaxItemCount(11);
		menuItems = gridAdapter.getMenuItems();
		// act_bool marks that Bimp.drr holds a pending batch. Clearing both after use stops
		// onResume from adding the same images again.
		if (Bimp.act_bool) {
			for (String url : Bimp.drr) {
				addPic(url);
			}
			Bimp.act_bool = false;
			Bimp.drr.clear();
		} else {
			addPic(path);
		}
		gridView.setOnItemClickListener(onItemClickListener);
	}

	public void addPic(String path) {
		gridAdapter.addItem(path);
	}

	public void removeMode() {
		gridAdapter.setRemoveImg(true, true);
	}

	public void takePicture() {
		getPic(false);

	}

	@Override
	public void talkPhoto(String imagePath) {
		super.talkPhoto(imagePath);
		addPic(imagePath);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// This handles a batch that arrives after the screen returns from another activity, using
		// the same consume-and-clear steps as initView.
		if (Bimp.act_bool) {
			for (String url : Bimp.drr) {
				addPic(url);
			}
			Bimp.act_bool = false;
			Bimp.drr.clear();
			return;
		}
	}

	public void initTitle() {
		// The default title is replaced by a custom view. Its right text acts as the publish
		// button and its back area finishes the screen; both are routed through onClick.
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.other);
		titleView = LayoutInflater.from(this).inflate(
				R.layout.title_publish, null);
		((TextView) titleView.findViewById(R.id.title_detail_tv))
				.setText(R.string.create_content);
		titleView.findViewById(R.id.detail_right1_tv).setVisibility(View.VISIBLE);
		rightTv = (TextView) titleView.findViewById(R.id.detail_right1_tv);
		rightTv.setOnClickListener(this);
		titleView.findViewById(R.id.detail_back_ll).setOnClickListener(this);
		getPublicTitleUtil().addView(titleView, R.id.loadingPb);
	}

	/**
	 * 声明定位回调监听器
	 */
	private LocationUtil.OneLocationListener ScenicOneLocationListener = new LocationUtil.OneLocationListener() {

		@Override
		public void complete(BDLocation loc) {
			// Only a non-null fix updates the coordinates; the city from that fix becomes the
			// displayed address.
			if (loc != null) {
				new MyLocationData.Builder()
						.accuracy(loc.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100)
						.latitude(loc.getLatitude())
						.longitude(loc.getLongitude())
						.build();
				lon = loc.getLongitude() + "";
				lat = loc.getLatitude() + "";
				address = loc.getCity() + "";
				positionTv.setText(address);
			}
		}
	};

	private void postPicture() {
		// Two or fewer items means only the control cells are present. The button disabled in
		// onClick is re-enabled so the user can add a photo and try again.
		if (menuItems.size() <= 2) {
			FDToastUtil.show(getContext(), getString(R.string.tip_not_photo));
			rightTv.setEnabled(true);
		} else {
			FDDebug.d("postPicture");
			try {
				SaveUserUtil user = SaveUserUtil.getInstance(this);
				UpLoadItem uploadItem = new UpLoadItem();
				AjaxParams ajaxParams = new AjaxParams();
				// Image files are carried in uploadItem's file map, not in these request params.
				ajaxParams.setHasFile(false);
				String accesssToken = user.getToken();
				String userId = user.getUserId();
				ajaxParams.put("access_token", accesssToken);
				ajaxParams.put("user_id", userId);
				if (!mPublishParams.getText().isEmpty()) {
					ajaxParams.put("text", mPublishParams.getText());
				}
				// Photos occupy every index below the two control cells and are keyed by their
				// index. With size 5, this puts pic2, pic1 and pic0.
				for (int i = menuItems.size() - 3; i >= 0; i--) {
					uploadItem.getFile().put("pic" + i,
							menuItems.get(i).getImgPathName());
				}

				ajaxParams.put("address", mPublishParams.getAddress());
				ajaxParams.put("lon", mPublishParams.getLon());
				ajaxParams.put("lat", mPublishParams.getLat());
				ajaxParams.put("visible_range", mPublishParams.getVisible_range());
				ajaxParams.put("grouIds", mPublishParams.getGroulds());
				ajaxParams.put("remind", mPublishParams.getRemind());
				ajaxParams.put("authority_type", "1");
				ajaxParams.put("city_id", mPublishParams.getArea_id());
				uploadItem.setUrl(Api.CIRCLE_PUBLISH.api);
				uploadItem.setTime(System.currentTimeMillis() + "");
				// AjaxParams only serves to collect the string fields; they are copied one by one
				// into the upload item's own params.
				for (String key : ajaxParams.geturlParams().keySet()) {
					uploadItem.getParams().put(key,ajaxParams.geturlParams().get(key));
				}
				// The upload is only queued here, and no result is reported back. An exception is
				// just logged, and onClick still closes the screen when photos exist.
				UpLoadManageUtil.getULMUtil(getContext()).addUpload(uploadItem);
			} catch (Exception e) {
				FDDebug.d("e.getMessage()" + e.getMessage());
				FDDebug.d("postPicture出错了");
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Request codes 10002 and 10003 are matched in onActivityResult; the contact picker is
		// started through its own helper.
		switch (v.getId()) {
		case R.id.my_position_rl:
			intent = new Intent(getContext(), MyLocationActivity.class);
			startActivityForResult(intent, 10002);
			break;
		case R.id.visible_range_rl:
			intent = new Intent(getContext(), VisibleRangeActivity.class);
			startActivityForResult(intent, 10003);
			break;
			
		case R.id.remind_rl:
			SelectionContactsListActivity.gotoSelectionContactsListActivity(
					getContext(), "alt_who",
					mSelectList);
			break;

		case R.id.detail_back_ll:
			finish();
			break;
		case R.id.detail_right1_tv:
			UMengStatistticUtil.onEvent(getContext(),
					"publish_photo");
			isTakePicture = true;
			// Disabling the button guards against a second submit; postPicture re-enables it only
			// in the no-photo case.
			v.setEnabled(false);
			mPublishParams.setText(contentEt.getText().toString());
			mPublishParams.setVisible_range(visibleRange);
			mPublishParams.setLat(lat);
			mPublishParams.setLon(lon);
			mPublishParams.setAddress(address);
			mPublishParams.setRemind(altwho);
			FDDebug.d("address" + address);
			postPicture();
			// The screen stays open when postPicture only showed the no-photo toast.
			if (menuItems.size() > 2) {
				finish();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch requires RESULT_OK and non-null data, so a cancelled picker keeps the
		// previous values.
		if (resultCode == RESULT_OK && data != null
				&& requestCode == 10003) {
			visibleRange = data.getStringExtra("visible_range");
			visibleTv.setText(getVisibleText(visibleRange));
		} else if (resultCode == RESULT_OK && data != null
				&& requestCode == 10002) {
			lon = data.getStringExtra("lon_key");
			lat = data.getStringExtra("lat_key");
			address = data.getStringExtra("address_key");
			positionTv.setText(address);
		} else if (resultCode == RESULT_OK && data != null
				&& requestCode == 10019) {
			// A result with code 10019 carries the selected contact list.
			mSelectList = data
					.getParcelableArrayListExtra("selected_list");
			// Only the first three contacts get an avatar, but every id goes into altwho. The
			// string restarts at i == 0, so ids a, b, c, d give "a,b,c,d".
			if (mSelectList != null && mSelectList.size() > 0) {
				head2.setVisibility(View.INVISIBLE);
				head3.setVisibility(View.INVISIBLE);
				for (int i = 0; i < mSelectList.size(); i++) {
					if (i == 0) {
						SetImageUtil.setViewImage(head1, mSelectList.get(i)
								.getHead_portrait(), getContext());
						head1.setVisibility(View.VISIBLE);
						altwho = mSelectList.get(i).getUser_id();
					} else if (i == 1) {
						SetImageUtil.setViewImage(head2, mSelectList.get(i)
								.getHead_portrait(), getContext());
						head2.setVisibility(View.VISIBLE);
						altwho = altwho + "," + mSelectList.get(i).getUser_id();
					} else if (i == 2) {
						SetImageUtil.setViewImage(head3, mSelectList.get(i)
								.getHead_portrait(), getContext());
						head3.setVisibility(View.VISIBLE);
						altwho = altwho + "," + mSelectList.get(i).getUser_id();
					} else {
						altwho = altwho + "," + mSelectList.get(i).getUser_id();
					}
				}
			} else {
				// nobody selected any more: drop the previous reminder list too
				altwho = "";
				head1.setVisibility(View.INVISIBLE);
				head2.setVisibility(View.INVISIBLE);
				head3.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Maps visibility codes to their labels: 3 is oneself, 1 is square, 2 is friends, 5 is
	 * someone. An unknown or null code gives empty text.
	 */
	private String getVisibleText(String visibleRange) {
		String text = "";
		if ("3".equals(visibleRange)) {
			text = getString(R.string.oneself_visible);
		} else if ("1".equals(visibleRange)) {
			text = getString(R.string.square_visible);
		} else if ("2".equals(visibleRange)) {
			text = getString(R.string.friend_visible);
		} else if ("5".equals(visibleRange)) {
			text = getString(R.string.someone_visible);
		}
		return text;
	}
}
