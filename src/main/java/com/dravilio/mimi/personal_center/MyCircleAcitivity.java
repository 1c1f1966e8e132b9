/*
 * Hosts a two-page pager shared by the personal and travel-circle views: page 0 is the photo album
 * fragment and page 1 the locus fragment. The TYPE_KEY extra chooses whether it shows the user's
 * own profile or another user's. The activity keeps currentPage and forwards picked photos and
 * activity results to the fragment on that page. isBgPath sends a picked image to the background
 * upload instead. The uploaded background URL is kept in userHeadBgUrl and pushed to each page as
 * it is selected. The back control reports RESULT_OK when a change was flagged through
 * setIsModify.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.album.Bimp;
import com.dravilio.mimi.bean.ModifyPersonalInfoParams;
import com.dravilio.mimi.bean.json.NewTripFriendsItemJS;
import com.dravilio.mimi.bean.json.PersonalInfo;
import com.dravilio.mimi.bean.json.TripDetailInfo;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.drawnmap.GetPicFragmentActivity;
import com.dravilio.mimi.more.FragGuideAdapter;
import com.dravilio.mimi.util.Net.PersonalNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人版和旅游圈共用
 * 
 */
public class MyCircleAcitivity extends GetPicFragmentActivity {
	public static final String PAGE_KEY = "page_key";
	public static final String TYPE_KEY = "type_key";
	public static final String MY_TYPE = "my";
	public static final String OTHER_TYPE = "other";
	public static final String OTHER_INFO_KEY = "other_info_key";
	public static final String PERSONAL_INFO_KEY = "personal_info_key";
	private ViewPager viewPager;
	private FragGuideAdapter adapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private MyPhotoAlbumFragment mPhotoAlbumFragment; // 相册
	private MyLocusFragment mLocusFragment; // 轨迹
	private int currentPage; // 当前的页数
	String currentType; // 当前的类型：my（自己的）或 other（他人的）
	PersonalInfo info;
	TripDetailInfo mTripDetailInfo;
	private View titleView;
	private RadioButton radio_1;
	private RadioButton radio_2;
	private TextView title_detail_tv;
	String title;
	private ImageView rightIv;
	/**
	 * Screen position of the title view, whose y entry is replaced by the title's bottom edge
	 * after layout; it stays 0,0 until then.
	 */
	int[] location = new int[2];
	public boolean isModify = false; // 是否修改过数据
	List<NewTripFriendsItemJS> mlist;
	/**
	 * True when the next picked image is a new background rather than content for the current
	 * page: openCamera and openPhoto set it, takePicture clears it.
	 */
	boolean isBgPath = false; // 选取的图片是否用作背景
	String userHeadBgUrl = "";
	boolean isMyType;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_trip_friends_circle_list);
		// PAGE_KEY carries the start page as a string: 0 opens the album, and any other value
		// opens the locus page.
		currentPage = FDDataUtils.getInteger(getStringExtra(PAGE_KEY));
		currentType = getStringExtra(TYPE_KEY);
		// TYPE_KEY must be present, since equals is called on it; only MY_TYPE selects the
		// own-profile branch.
		isMyType = currentType.equals(MY_TYPE);
		if (isMyType) {
			info = getIntent().getParcelableExtra(PERSONAL_INFO_KEY);
			if (info == null) {
				info = (PersonalInfo) SaveUserUtil.getInstance(getContext()).getInfo(getContext(), PersonalInfo.class);
				FDDebug.d("info.getNick_name()" + info.getNick_name());
			}
		} else {
			mTripDetailInfo = getIntent().getParcelableExtra(OTHER_INFO_KEY);
			// title stays null when no TripDetailInfo was passed, and refreshTitle still formats
			// it into the other-user strings.
			if (mTripDetailInfo != null) {
				title = mTripDetailInfo.getTrip_friend_name();
			}
		}
		initView();
	}

	public int getTitleBottom() {
		return location[1];
	}

	public void setIsModify() {
		isModify = true;
	}

	public void setheadBgIvEnable(boolean isEnable) {
		// Switches both pages together, so the header background matches whichever page is shown.
		mPhotoAlbumFragment.setheadBgIvEnable(isEnable);
		mLocusFragment.setheadBgIvEnable(isEnable);
	}

	public String getType() { // 获取当前的类型
		return currentType;
	}

	public PersonalInfo getPersonalInfo() { // 获取个人信息
		return info;
	}

	public TripDetailInfo getOtherInfo() { // 获取他人信息
		return mTripDetailInfo;
	}

	public void takePicture() {
		isBgPath = false;
		getPic(false);
	}

	/**
	 * Stores url so onPageSelected can reapply it after a page change, but passes it only to the
	 * fragment on the current page now.
	 */
	public void updataHeadBg(String url) {
		this.userHeadBgUrl = url;
		if (currentPage == 0) {
			mPhotoAlbumFragment.updataHeadBg(url);
		} else {
			mLocusFragment.updataHeadBg(url);
		}
	}

	@Override
	public void talkPhoto(String imagePath) {
		super.talkPhoto(imagePath);
		// Routing depends on the flag left by the last call to takePicture, openCamera or
		// openPhoto.
		if (isBgPath) {
			postHeadBg(imagePath);
		} else if (currentPage == 0) {
			mPhotoAlbumFragment.talkPhoto(imagePath);
		} else {
			mLocusFragment.talkPhoto(imagePath);
		}
	}

	public void openCamera() {
		isBgPath = true;
		super.openCamera(false);
	}

	public void openPhoto() {
		isBgPath = true;
		super.openPhoto(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the static Bimp.act_bool flag is set and the pick was not for a background, opens
		// PublishPictureActivity with an empty path under request code 10001.
		if (Bimp.act_bool && !isBgPath) {
			Intent i = new Intent(MyCircleAcitivity.this, PublishPictureActivity.class);
			i.putExtra("path_key", "");
			startActivityForResult(i, 10001);
		}
	}

	@Override
	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		// Every result, whatever its request code, goes only to the fragment on the current page.
		if (currentPage == 0) {
			mPhotoAlbumFragment.onActivityResult(paramInt1, paramInt2, paramIntent);
		} else {
			mLocusFragment.onActivityResult(paramInt1, paramInt2, paramIntent);
		}
	}

	private void initView() {
		try {

			getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.other);
			titleView = LayoutInflater.from(this).inflate(R.layout.title_trip_friends_circle, null);
			getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.audio_guide_title_bg));
			getPublicTitleUtil().addView(titleView, R.id.loadingPb);
			title_detail_tv = (TextView) titleView.findViewById(R.id.title_detail_tv);
			radio_1 = (RadioButton) titleView.findViewById(R.id.radio_1);
			radio_2 = (RadioButton) titleView.findViewById(R.id.radio_2);

			mPhotoAlbumFragment = new MyPhotoAlbumFragment();
			fragments.add(mPhotoAlbumFragment);
			mLocusFragment = new MyLocusFragment();
			fragments.add(mLocusFragment);
			// Posted so the location is read after the title view has been laid out;
			// getTitleBottom returns 0 until this runs.
			titleView.post(new Runnable() {
				@Override
				public void run() {
					titleView.getLocationOnScreen(location);
					location[1] = location[1] + titleView.getHeight();
				}
			});

			viewPager = (ViewPager) findViewById(R.id.trip_viewpager);
			adapter = new FragGuideAdapter(getSupportFragmentManager(), fragments);
			viewPager.setAdapter(adapter);
			// The start page is selected without animation before the page listener is attached,
			// so refreshTitle is called directly to set its title.
			viewPager.setCurrentItem(currentPage, false);
			refreshTitle(currentPage);
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

			findViewById(R.id.detail_back_ll).setOnClickListener(mOnClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * true gives the gray title background, false the default title color.
	 */
	public void setTitleColor(boolean currentPageScrollStatus) {
		if (currentPageScrollStatus) {
			getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.gray));
		} else {
			getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.audio_guide_title_bg));
		}
	}

	private void refreshTitle(int index) {
		if (index == 0) {
			radio_1.setChecked(true);
			if (isMyType) {
				title_detail_tv.setText(R.string.myPhoto);
			} else {
				title_detail_tv.setText(getString(R.string.otherPhoto, title));
			}
		} else {
			if (isMyType) {
				title_detail_tv.setText(R.string.myLocus);
			} else {
				title_detail_tv.setText(getString(R.string.otherLocus, title));
			}
			radio_2.setChecked(true);
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int paramInt) {

		}

		public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {

		}

		/**
		 * Keeps currentPage in step with the pager, since it decides where photos, results and
		 * background updates go; then it refreshes the new page and matches the title color to its
		 * isGreyTitle.
		 */
		public void onPageSelected(int paramInt) {
			currentPage = paramInt;
			refreshTitle(currentPage);
			updataHeadBg(userHeadBgUrl);
			if (currentPage == 0) {
				mPhotoAlbumFragment.refreshView();
				setTitleColor(mPhotoAlbumFragment.isGreyTitle);
			} else {
				mLocusFragment.refreshView();
				setTitleColor(mLocusFragment.isGreyTitle);
			}
		}
	}

	public int getPage() {
		return currentPage;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_back_ll:
				// RESULT_OK is set only after setIsModify, for example after a successful
				// background upload; otherwise the result is left unset.
				if (isModify) {
					setResult(RESULT_OK);
				}
				finish();
				break;
			}
		}
	};

	/**
	 * Uploads path as the new background through PersonalNetUtil; the header background views of
	 * both pages stay disabled until the request succeeds or fails.
	 */
	private void postHeadBg(String path) {
		showLoadDialog();
		setheadBgIvEnable(false);
		ModifyPersonalInfoParams mModifyPersonalInfoParams = new ModifyPersonalInfoParams();
		mModifyPersonalInfoParams.setBgPic(path);
		PersonalNetUtil.modifyPersonalInfo(getContext(), new OnNetResultListener() {
			@Override
			public void onSuccess(String sender, String result) {
				Toast.makeText(getContext(), "修改背景成功", Toast.LENGTH_SHORT).show();
				setIsModify();
				String headBgUrl = FDJsonUtil.getString(result, "bg_pic");
				// An empty bg_pic leaves the current background as it was; otherwise the value is
				// made into a full URL, stored and shown on the current page.
				if (!headBgUrl.isEmpty()) {
					userHeadBgUrl = SetImageUtil.getNetworkUrl(headBgUrl);
					updataHeadBg(userHeadBgUrl);
				}
				hideLoadDialog();
				setheadBgIvEnable(true);
			}

			@Override
			public void onFailed(String sender, String result) {
				Toast.makeText(getContext(), "修改背景失败", Toast.LENGTH_SHORT).show();
				hideLoadDialog();
				setheadBgIvEnable(true);
			}
		}, mModifyPersonalInfoParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
