/*
 * Hosts a two-page ViewPager, with a photo album fragment at index 0 and a locus fragment at any
 * other index, under a custom title bar whose text and radio buttons follow the selected page.
 * Picked pictures, activity results and header background URLs are routed to whichever fragment
 * matches currentPage. The isBgPath flag decides whether a picked picture goes to that fragment or
 * is uploaded through PersonalNetUtil as the profile background. After a successful upload the new
 * URL is pushed to the current fragment, and isModify makes the back button return RESULT_OK.
 */
package com.dravilio.mimi.tripfriends;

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
 * 游友圈
 */
public class TripFriendsCircleAcitivity extends GetPicFragmentActivity {

    /**
     * PAGE_KEY is read as a string extra and converted by FDDataUtils.getInteger into the starting
     * page; PERSONAL_INFO_KEY carries a Parcelable PersonalInfo.
     */
    public static final String PAGE_KEY = "page_key";
    public static final String PERSONAL_INFO_KEY = "personal_info_key";

    private View titleView;
    private TextView title_detail_tv;

    private FragGuideAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;

    private RadioButton radio_1;
    private RadioButton radio_2;

    /**
     * Every routing branch tests only currentPage == 0, so any other value is treated as the locus
     * page.
     */
    private int currentPage;

    private TripFriendsPhotoAlbumFragment tripFriendsPhotoAlbumFragment;

    private TripFriendsLocusFragment tripFriendsLocusFragment;

    private GetHeadDialgon headDialgon;

    private ImageView rightIv;

    /**
     * Set only through setIsModify, which runs after a successful background upload; it is read
     * when the back button is pressed.
     */
    public boolean isModify = false;

    PersonalInfo info;

    /**
     * True after openCamera or openPhoto, false after takePicture; talkPhoto and onResume use it
     * to tell a background pick from a picture meant for publishing.
     */
    boolean isBgPath = false;

    /**
     * Remembers the last background URL so a page change can reapply it to the newly selected
     * fragment.
     */
    String userHeadBgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_friends_circle_list);
        currentPage = FDDataUtils.getInteger(getStringExtra(PAGE_KEY));
        info = (PersonalInfo) getIntent().getParcelableExtra(PERSONAL_INFO_KEY);
        initView();
    }

    private void initView() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.other);
        titleView = LayoutInflater.from(this).inflate(R.layout.title_trip_friends_circle, null);
        getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.audio_guide_title_bg));
        // Posting defers the read until the title view is laid out, so the position and height are
        // real; for example a top of 50 and a height of 96 store 146 in location[1].
        titleView.post(new Runnable() {

            @Override
            public void run() {
                titleView.getLocationOnScreen(location);
                location[1] += titleView.getHeight();
            }
        });
        getPublicTitleUtil().addView(titleView, R.id.loadingPb);
        rightIv = getPublicTitleUtil().setTitleImage(R.id.detail_right1_iv, R.drawable.title_camera_btn_bg);
        rightIv.setOnClickListener(mOnClickListener);
        ParamsUtil.getInstance(this).setViewSize(rightIv, 90, 72);
        title_detail_tv = (TextView) titleView.findViewById(R.id.title_detail_tv);
        radio_1 = (RadioButton) titleView.findViewById(R.id.radio_1);
        radio_2 = (RadioButton) titleView.findViewById(R.id.radio_2);

        tripFriendsPhotoAlbumFragment = new TripFriendsPhotoAlbumFragment();
        fragments.add(tripFriendsPhotoAlbumFragment);
        tripFriendsLocusFragment = new TripFriendsLocusFragment();
        fragments.add(tripFriendsLocusFragment);
        viewPager = (ViewPager) findViewById(R.id.trip_viewpager);
        adapter = new FragGuideAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // This runs before the page listener is registered, so onPageSelected does not fire for
        // the starting page and refreshTitle is called directly.
        viewPager.setCurrentItem(currentPage);
        refreshTitle(currentPage);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                refreshTitle(position);
                // Pushes the stored background to the newly selected fragment; the URL is only
                // ever sent to the fragment that is current when it changes.
                updataHeadBg(userHeadBgUrl);
                if (currentPage == 0) {
                    tripFriendsPhotoAlbumFragment.refreshView();
                    setTitleColor(tripFriendsPhotoAlbumFragment.isGreyTitle);
                } else {
                    tripFriendsLocusFragment.refreshView();
                    setTitleColor(tripFriendsLocusFragment.isGreyTitle);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        findViewById(R.id.detail_back_ll).setOnClickListener(mOnClickListener);
    }

    /**
     * Filled in by the posted runnable in initView; until that runs, getTitleBottom returns 0.
     */
    int[] location = new int[2];

    public int getTitleBottom() {
        return location[1];
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.detail_right1_iv:
                    // On the locus page the camera button does nothing.
                    if (currentPage == 0) {
                        takePicture();
                    }
                    break;
                case R.id.detail_back_ll:
                    // The caller gets RESULT_OK only if the background was changed in this
                    // session; otherwise no result is set before finishing.
                    if (isModify) {
                        setResult(RESULT_OK);
                    }
                    finish();
                    break;
            }
        }
    };

    public void takePicture() {
        // Clearing the flag makes talkPhoto forward the picture to the current fragment instead of
        // uploading it.
        isBgPath = false;
        getPic(false);
    }

    public void setheadBgIvEnable(boolean enable) {
        tripFriendsPhotoAlbumFragment.setheadBgIvEnable(enable);
        tripFriendsLocusFragment.setheadBgIvEnable(enable);
    }

    @Override
    public void talkPhoto(String path) {
        // The base handling runs first; the path is then either uploaded as the background or
        // handed to the fragment for the current page.
        super.talkPhoto(path);
        if(isBgPath){
            postHeadBg(path);
        }else{
            if (currentPage == 0) {
                tripFriendsPhotoAlbumFragment.talkPhoto(path);
            } else {
                tripFriendsLocusFragment.talkPhoto(path);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped for background picks, so only the takePicture path can open the publish screen
        // when Bimp.act_bool is set; its result, request code 10001, reaches the current fragment
        // through onActivityResult.
        if (Bimp.act_bool&&!isBgPath) {
            Intent intent = new Intent(this, PublishPictureActivity.class);
            intent.putExtra("path_key", "");
            startActivityForResult(intent, 10001);
        }
    }

    /**
     * Stores the path before routing, so later page switches reapply the same value even if it is
     * empty.
     */
    public void updataHeadBg(String path){
        userHeadBgUrl = path;
        if (currentPage == 0) {
            tripFriendsPhotoAlbumFragment.updataHeadBg(path);
        } else {
            tripFriendsLocusFragment.updataHeadBg(path);
        }
    }

    /**
     * Marks the next picked image as a background, which sends it to postHeadBg instead of a
     * fragment.
     */
    public void openCamera(){
        isBgPath = true;
        super.openCamera(false);
    }

    public void openPhoto(){
        isBgPath = true;
        super.openPhoto(false);
    }

    public PersonalInfo getPersonalInfo(){
        return info;
    }

    /**
     * A fragment's isGreyTitle value is passed in on each page change, switching between the gray
     * and the normal title color.
     */
    public void setTitleColor(boolean isGrey) {
        if(isGrey){
            getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.gray));
        }else{
            getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.audio_guide_title_bg));
        }
    }

    /**
     * Keeps the radio buttons and the title text in step with the page; index 0 shows trip_photo,
     * and anything else shows trip_locus.
     */
    private void refreshTitle(int index) {
        if (index == 0) {
            radio_1.setChecked(true);
            title_detail_tv.setText(R.string.trip_photo);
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
        // All results, including request 10001 from the publish screen, go only to the fragment of
        // the current page.
        if (currentPage == 0) {
            tripFriendsPhotoAlbumFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            tripFriendsLocusFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setIsModify() {
        isModify = true;
    }

    private void postHeadBg(String path) {
        showLoadDialog();
        // Disables background tapping in both fragments while the upload runs; both callbacks
        // enable it again.
        setheadBgIvEnable(false);
        ModifyPersonalInfoParams mModifyPersonalInfoParams = new ModifyPersonalInfoParams();
        mModifyPersonalInfoParams.setBgPic(path);
        PersonalNetUtil.modifyPersonalInfo(getContext(),new OnNetResultListener() {
            @Override
            public void onSuccess(String sender, String result) {
                Toast.makeText(getContext(),"修改背景成功",Toast.LENGTH_SHORT).show();
                setIsModify();
                // An empty bg_pic leaves the stored URL and the fragments unchanged; otherwise the
                // value passes through SetImageUtil.getNetworkUrl before being stored and shown.
                String url = FDJsonUtil.getString(result,"bg_pic");
                if(!url.isEmpty()){
                    userHeadBgUrl = SetImageUtil.getNetworkUrl(url);
                    updataHeadBg(userHeadBgUrl);
                }
                hideLoadDialog();
                setheadBgIvEnable(true);
            }

            @Override
            public void onFailed(String sender, String result) {
                // On failure the stored URL and isModify stay as they were; only the dialog and
                // tap state are restored.
                Toast.makeText(getContext(),"修改背景失败",Toast.LENGTH_SHORT).show();
                hideLoadDialog();
                setheadBgIvEnable(true);
            }
        },mModifyPersonalInfoParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
