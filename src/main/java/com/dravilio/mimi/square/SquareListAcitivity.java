/*
 * Hosts a one-page ViewPager holding a SquarePhotoAlbumFragment under a custom title bar. It also
 * routes each picked photo either to that fragment for publishing or to an upload that changes the
 * user's background picture. The isBgPath flag decides the route: takePicture clears it, while
 * openCamera and openPhoto set it before delegating to the inherited picker, and talkPhoto reads
 * it when the path comes back. A successful background upload stores the new URL, pushes it to the
 * fragment and marks isModify, so that the back button then returns RESULT_OK.
 */
package com.dravilio.mimi.square;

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
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.album.Bimp;
import com.dravilio.mimi.bean.ModifyPersonalInfoParams;
import com.dravilio.mimi.bean.json.PersonalInfo;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.drawnmap.GetPicFragmentActivity;
import com.dravilio.mimi.more.FragGuideAdapter;
import com.dravilio.mimi.personal_center.PublishPictureActivity;
import com.dravilio.mimi.personal_center.dailog.GetHeadDialgon;
import com.dravilio.mimi.util.Net.PersonalNetUtil;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅友圈列表页面
 * 
 */
public class SquareListAcitivity extends GetPicFragmentActivity{
	/**
	 * Intent extra holding the start page as a string; onCreate parses it to an int.
	 */
	public static final String PAGE_KEY = "page_key";
	
	/**
	 * Intent extra holding a Parcelable PersonalInfo; getPersonalInfo hands it to the fragment.
	 */
	public static final String PERSONAL_INFO_KEY = "personal_info_key";
	/*
	 * UI
	 */
	private TextView title_detail_tv;
	/**
	 * Both radios are hidden in initView, but refreshTitle still sets their checked state.
	 */
	private RadioButton radio_1;
	private RadioButton radio_2;
	private ImageView rightIv;
	private View titleView;

	private ViewPager viewPager;
	private FragGuideAdapter adapter;
	/**
	 * Only one fragment is ever added, so page 0 is the only real page; the currentPage == 0
	 * checks throughout route work to it.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private SquarePhotoAlbumFragment tripFriendsPhotoAlbumFragment;

	private GetHeadDialgon headDialgon;

	/*
	 * 数据
	 */
	private int currentPage ;
	PersonalInfo info; 
	
	/**
	 * Set only after a successful background upload; the back button then reports RESULT_OK to the
	 * caller.
	 */
	public boolean isModify = false;
	/**
	 * True means the next returned photo is uploaded as the background; false sends it to the
	 * fragment and lets onResume open the publish screen.
	 */
	boolean isBgPath = false;
	/**
	 * Last known background URL, kept so it can be re-applied to the fragment when the page
	 * changes.
	 */
	String userHeadBgUrl = "";
	/**
	 * Screen x and y of the title view; after the posted runnable runs, index 1 is the title's
	 * bottom edge.
	 */
	int[] location = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_friends_circle_list);
		currentPage = FDDataUtils.getInteger(this.getStringExtra(PAGE_KEY));
		info = getIntent().getParcelableExtra(PERSONAL_INFO_KEY);
		initView();
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.other);
		titleView = LayoutInflater.from(this).inflate(
				R.layout.title_trip_friends_circle, null);
		getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.audio_guide_title_bg));
		// 记录标题栏底部在屏幕上的位置
		titleView.post(new Runnable() {
			
			@Override
			public void run() {
				// Runs after layout, because measuring immediately would give a height of zero.
				// Example: a top at 50 px plus a height of 96 px stores 146.
				titleView.getLocationOnScreen(location);
				location[1] = location[1] + titleView.getHeight();
			}
		});
		getPublicTitleUtil().addView(titleView, com.t20000.lvji.R.id.loadingPb);
		
		rightIv = getPublicTitleUtil().setTitleImage(R.id.detail_right1_iv, R.drawable.title_camera_btn_bg);
		rightIv.setOnClickListener(mOnClickListener);
		ParamsUtil.getInstance(this).setViewSize(rightIv,90, 72);
		
		title_detail_tv = (TextView) titleView
				.findViewById(com.t20000.lvji.R.id.title_detail_tv);
		radio_1 = (RadioButton) titleView.findViewById(com.t20000.lvji.R.id.radio_1);
		radio_2 = (RadioButton) titleView.findViewById(com.t20000.lvji.R.id.radio_2);
		radio_1.setVisibility(View.GONE);
		radio_2.setVisibility(View.GONE);

		tripFriendsPhotoAlbumFragment = new SquarePhotoAlbumFragment();
		fragments.add(tripFriendsPhotoAlbumFragment);

		viewPager = (ViewPager) findViewById(com.t20000.lvji.R.id.trip_viewpager);
		adapter = new FragGuideAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);

		// This runs before the page listener is attached, so onPageSelected does not fire for the
		// start page and refreshTitle is called directly.
		viewPager.setCurrentItem(currentPage);
		refreshTitle(currentPage);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentPage = arg0;
				refreshTitle(currentPage);
				// Re-applies the stored background URL, because the fragment on the new page may
				// not have it yet.
				updataHeadBg(userHeadBgUrl);
				if(currentPage == 0){
					tripFriendsPhotoAlbumFragment.refreshView();
					// The fragment's isGreyTitle flag chooses between the grey and the normal
					// title color.
					setTitleColor(tripFriendsPhotoAlbumFragment.isGreyTitle);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		findViewById(com.t20000.lvji.R.id.detail_back_ll).setOnClickListener(mOnClickListener);
	}
	
	public int getTitleBottom(){
		return location[1];
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case com.t20000.lvji.R.id.detail_back_ll:
				if(isModify){
					setResult(RESULT_OK);
				}
				//返回功能
				finish();
				break;
			case com.t20000.lvji.R.id.detail_right1_iv:
				//发布图片
					if (currentPage == 0) {
						takePicture();
					} 
				break;
			}
		}

	};

	/**
	 * 拍照
	 */
	public void takePicture() {
		// Clears the background flag so that the photo goes to the fragment, not to the upload.
		isBgPath = false;
		getPic(false);
	}
	
	public void setheadBgIvEnable(boolean enable){
		tripFriendsPhotoAlbumFragment.setheadBgIvEnable(enable);
	}

	/**
	 * Callback from the inherited picker with the chosen image path; isBgPath picks its
	 * destination.
	 */
	@Override
	public void talkPhoto(String path) {
		super.talkPhoto(path);
		if(isBgPath){
			postHeadBg(path);
		}else{
			if (currentPage == 0) {
				tripFriendsPhotoAlbumFragment.talkPhoto(path);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When Bimp.act_bool is set and the pick was not for the background, it opens
		// PublishPictureActivity with an empty path under request code 10001. Its result reaches
		// the fragment through onActivityResult.
		if(Bimp.act_bool && !isBgPath){
			Intent intent = new Intent(this, PublishPictureActivity.class);
			intent.putExtra("path_key", "");
			startActivityForResult(intent, 10001);
		}
	}

	/**
	 * The URL is stored even off page 0, so a later page change can still push it.
	 */
	public void updataHeadBg(String headBgUrl){
		userHeadBgUrl = headBgUrl;
		if(currentPage == 0){
			tripFriendsPhotoAlbumFragment.updataHeadBg(headBgUrl);
		}
	} 

	/**
	 * Marks the coming photo as a background image before the inherited camera opens; openPhoto
	 * does the same for the gallery.
	 */
	public void openCamera() {
		isBgPath = true;
		super.openCamera(false);
	}

	public void openPhoto() {
		isBgPath = true;
		super.openPhoto(false);
	}
	
	public PersonalInfo getPersonalInfo(){
		return info;
	}
	
	public void setTitleColor(boolean isGrey){
		if(isGrey){
			getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.gray));
		}else{
			getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.audio_guide_title_bg));
		}
	}
	

	/**
	 * Any position other than 0 shows the trip_locus title and checks the second radio.
	 */
	private void refreshTitle(int position) {
		if (position == 0) {
			radio_1.setChecked(true);
			title_detail_tv.setText(R.string.square);
		} else {
			title_detail_tv.setText(R.string.trip_locus);
			radio_2.setChecked(true);
		}
	}

	public int getPage() {
		return currentPage;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the fragment only while page 0 is showing.
		if(currentPage == 0){
			tripFriendsPhotoAlbumFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setIsModify(){
		isModify = true;
	}
	
	/**
	 * Shows the dialog and disables the fragment's background view for the whole request; both
	 * callbacks hide the dialog and re-enable the view.
	 */
	private void postHeadBg(String path){
		showLoadDialog();
		setheadBgIvEnable(false);
		ModifyPersonalInfoParams modifyPersonalInfoParams = new ModifyPersonalInfoParams();
		modifyPersonalInfoParams.setBgPic(path);
		PersonalNetUtil.modifyPersonalInfo(getContext(), new OnNetResultListener() {
			
			@Override
			public void onSuccess(String sender, String result) {
				Toast.makeText(getContext(), "修改背景成功", Toast.LENGTH_SHORT).show();
				setIsModify();
				// An empty bg_pic in the response leaves the previous background URL in place.
				String headUrl = FDJsonUtil.getString(result, "bg_pic");
				if(!headUrl.isEmpty()){
					userHeadBgUrl = SetImageUtil.getNetworkUrl(headUrl);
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
		}, modifyPersonalInfoParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
