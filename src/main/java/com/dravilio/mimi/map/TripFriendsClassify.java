/*
 * Lets the user pick a sex and an age range as filters and then reopens MapItemsActivity with
 * them. Every option view is added to a SelectProcess group, "g1" for sex and "g2" for age. init
 * seeds each group with its no-limit option, and onClick adds each tapped option to its group. On
 * confirm, the first view in each group's list supplies the sex from its tag and the age bounds
 * from its id; for the custom option they come from the two edit fields. Confirming finishes any
 * MapItemsActivity held in the static field, starts a new one with the choices as extras, then
 * finishes this screen.
 */
package com.dravilio.mimi.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

import java.util.List;
import java.util.Map;

/**
 * 好友出行的分类条件
 * 
 *
 */
public class TripFriendsClassify extends BaseActivity implements View.OnClickListener {
	/**
	 * 性别
	 */
	private ImageView trip_sex_man_iv;
	private ImageView trip_sex_female_iv;
	private TextView trip_sex_unlimit_tv;
	/**
	 * 年龄
	 */
	private TextView trip_age_unlimit_tv;
	private TextView trip_age_level2_tv;
	private TextView trip_age_level3_tv;
	private TextView trip_age_level4_tv;
	private TextView trip_age_level5_tv;
	private TextView trip_age_level6_tv;
	private TextView trip_age_custom_tv;
	private EditText trip_age_custom_min_tv;
	private EditText trip_age_custom_max_tv;
	private TextView trip_ok;
	private String agemin;
	private String agemax;
	private String sex;
	public static final String SEX_KEY = "sex_key";
	public static final String AGEMIN_KEY = "agemin_key";
	public static final String AGEMAX_KEY = "agemax_key";
	/**
	 * Static link to a running map list; confirm finishes it before starting a replacement and
	 * then clears it.
	 */
	public static MapItemsActivity mMapItemsActivity;
	private TextView rightTv;

	SelectProcess mSelectProcess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_friends_classify);
		// Must be built before init, which registers the default views into it.
		mSelectProcess = new SelectProcess(getContext());
		init();
	}
	
	/**
	 * 
	 * 功能描述：初始化view
	 */
	private void init() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.classify_condition));
		getPublicTitleUtil().showView(R.id.detail_right1_tv);
		// The confirm branch in onClick is keyed on detail_right1_tv, the title view made visible
		// just above.
		rightTv = getPublicTitleUtil().setRightText(getString(R.string.ok));
		
		trip_sex_man_iv = (ImageView) findViewById(R.id.trip_sex_man_iv);
		trip_sex_female_iv = (ImageView) findViewById(R.id.trip_sex_female_iv);
		trip_sex_unlimit_tv = (TextView) findViewById(R.id.trip_sex_unlimit_tv);
		trip_age_unlimit_tv = (TextView) findViewById(R.id.trip_age_unlimit_tv);
		trip_age_level2_tv = (TextView) findViewById(R.id.trip_age_level2_tv);
		trip_age_level3_tv = (TextView) findViewById(R.id.trip_age_level3_tv);
		trip_age_level4_tv = (TextView) findViewById(R.id.trip_age_level4_tv);
		trip_age_level5_tv = (TextView) findViewById(R.id.trip_age_level5_tv);
		trip_age_level6_tv = (TextView) findViewById(R.id.trip_age_level6_tv);
		trip_age_custom_tv = (TextView) findViewById(R.id.trip_age_custom_tv);
		trip_age_custom_min_tv = (EditText) findViewById(R.id.trip_age_custom_min_et);
		trip_age_custom_max_tv = (EditText) findViewById(R.id.trip_age_custom_max_et);
		trip_sex_man_iv.setOnClickListener(this);
		trip_sex_female_iv.setOnClickListener(this);
		trip_sex_unlimit_tv.setOnClickListener(this);

		trip_age_unlimit_tv.setOnClickListener(this);
		trip_age_level2_tv.setOnClickListener(this);
		trip_age_level3_tv.setOnClickListener(this);
		trip_age_level4_tv.setOnClickListener(this);
		trip_age_level5_tv.setOnClickListener(this);
		trip_age_level6_tv.setOnClickListener(this);
		trip_age_custom_tv.setOnClickListener(this);
		rightTv.setOnClickListener(this);

		// The tag is the sex value sent under SEX_KEY: "1" for the man image, "0" for the female
		// image and "" for no limit.
		trip_sex_man_iv.setTag("1");
		trip_sex_female_iv.setTag("0");
		trip_sex_unlimit_tv.setTag("");

		// Seeding both groups with their no-limit option gives confirm a view to read in "g1" and
		// "g2" even when the user taps nothing.
		mSelectProcess.add("g1", trip_sex_unlimit_tv);
		mSelectProcess.add("g2", trip_age_unlimit_tv);
		// At this point the custom option has not been tapped, so unless it is already selected
		// the min and max fields start disabled.
		refreshMinAndMaxBtnState();
		
		initSize();
	}
	
	/**
	 * 功能：初始大小
	 */
	private void initSize(){
		ParamsUtil.getInstance(this).setViewSize1080P(292,  128, trip_sex_man_iv, trip_sex_female_iv, trip_sex_unlimit_tv, trip_age_unlimit_tv, trip_age_level2_tv, trip_age_level3_tv, trip_age_level4_tv, trip_age_level5_tv,
				trip_age_level6_tv, trip_age_custom_tv, trip_age_custom_min_tv, trip_age_custom_max_tv);
	}
	
	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		/**
		 * 选择性别
		 */
		case R.id.trip_sex_unlimit_tv:
		case R.id.trip_sex_man_iv:
		case R.id.trip_sex_female_iv:
			mSelectProcess.add("g1", view);
			break;

		/**
		 * 选择年龄
		 */
		case R.id.trip_age_unlimit_tv:
		case R.id.trip_age_level2_tv:
		case R.id.trip_age_level3_tv:
		case R.id.trip_age_level4_tv:
		case R.id.trip_age_level5_tv:
		case R.id.trip_age_level6_tv:
			mSelectProcess.add("g2", view);
			// Runs after the add so it sees the selection left by this tap: picking a fixed band
			// disables the custom fields, and picking the custom option enables them.
			refreshMinAndMaxBtnState();
			break;
		case R.id.trip_age_custom_tv:
			mSelectProcess.add("g2", view);
			refreshMinAndMaxBtnState();
			break;
		case R.id.detail_right1_tv:
			Map<String, List<View>> map = mSelectProcess.getMap();
			List<View> list = map.get("g1");
			// The first view in the group's list is taken as the chosen option, and its tag string
			// becomes sex.
			View selectGroupSex = list.get(0);
			sex = (String) selectGroupSex.getTag();

			list = map.get("g2");
			selectGroupSex = list.get(0);
			int vId = selectGroupSex.getId();
			// Maps the chosen age option's id to string bounds; no limit sends "" for both, and a
			// band sends its fixed pair, e.g. level3 gives "21" and "30".
			switch (vId) {

			case R.id.trip_age_unlimit_tv:
				agemin = "";
				agemax = "";
				break;
			case R.id.trip_age_level2_tv:
				agemin = "0";
				agemax = "20";
				break;
			case R.id.trip_age_level3_tv:
				agemin = "21";
				agemax = "30";
				break;
			case R.id.trip_age_level4_tv:
				agemin = "31";
				agemax = "40";
				break;
			case R.id.trip_age_level5_tv:
				agemin = "41";
				agemax = "50";
				break;
			case R.id.trip_age_level6_tv:
				agemin = "51";
				agemax = "100";
				break;
			case R.id.trip_age_custom_tv:
				agemin = trip_age_custom_min_tv.getText().toString();
				agemax = trip_age_custom_max_tv.getText().toString();
				// A blank field falls back to its hint text, so entering only "25" as the minimum
				// sends 25 with the maximum taken from the max field's hint.
				agemin = agemin.isEmpty() ? trip_age_custom_min_tv.getHint().toString() : agemin;
				agemax = agemax.isEmpty() ? trip_age_custom_max_tv.getHint().toString() : agemax;
				int minAge = FDDataUtils.getInteger(agemin);
				FDDebug.d("trip_age_custom_max_tv.getHint()" + trip_age_custom_max_tv.getHint());
				int maxAge =  FDDataUtils.getInteger(agemax);
				// Only a minimum above the maximum is rejected; 30 and 30 pass, while 40 and 30
				// show the toast. The return skips the launch and the finish, so the user stays
				// here to correct the range.
				if(minAge > maxAge)
				{
					Toast.makeText(getContext(), "自定义年龄范围最大年龄不能小于最小年龄", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				
				break;

			}
			System.out.println("自定义年龄" + sex + "agemin" + agemin + "agemax" + agemax);

			try {
				// The old map list is closed so that the one started below, carrying the new
				// filters, is not stacked on top of it.
				if (mMapItemsActivity != null) {
					mMapItemsActivity.finish();
				}
				Intent mIntent = new Intent(this, MapItemsActivity.class);
				mIntent.putExtra("id", 10);
				mIntent.putExtra(SEX_KEY, sex);
				mIntent.putExtra(AGEMIN_KEY, agemin);
				mIntent.putExtra(AGEMAX_KEY, agemax);

				startActivity(mIntent);
				// Cleared after the launch; the new map list must set the field again for a later
				// confirm to close it.
				mMapItemsActivity=null;
			} catch (Exception e) {
				System.out.println("Exception" + e.getMessage());
			}
			// Runs even when the launch throws and the exception is caught, so this screen closes
			// in both cases.
			finish();
			break;
		}
	}

	private void refreshMinAndMaxBtnState() {
		if (trip_age_custom_tv.isSelected()) {
			enableMinAndMaxBtn();
		} else {
			disableMinAndMaxBtn();
		}
	}

	private void disableMinAndMaxBtn() {
		trip_age_custom_min_tv.setEnabled(false);
		trip_age_custom_max_tv.setEnabled(false);
	}

	private void enableMinAndMaxBtn() {
		trip_age_custom_min_tv.setEnabled(true);
		trip_age_custom_max_tv.setEnabled(true);
	}

}
