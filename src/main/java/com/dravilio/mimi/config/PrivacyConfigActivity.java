/*
 * Shows the user's privacy settings as switch rows and blacklist rows, loads their current state
 * from the server once, and sends each later switch change back. On create, the screen requests
 * the privilege state through ConfigNetUtil. The shared result listener parses it into
 * mPrivilegeJS, and refreshView copies it onto the switches while isInit keeps the change listener
 * from sending requests. Tapping a row either toggles its switch, which fires onCheckedChanged and
 * sends a ConfigParams update, or opens BlackListActivity for one of five blacklist types.
 * Blacklist data is fetched on first use, cached in mBlackListObjJS, and updated from what
 * BlackListActivity returns.
 */
package com.dravilio.mimi.config;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.ConfigParams;
import com.dravilio.mimi.bean.adapter.SelectionContactsItemLV;
import com.dravilio.mimi.bean.json.BlackListObjJS;
import com.dravilio.mimi.bean.json.PrivilegeJS;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.Net.ConfigNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.customview.SwitchButton;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户隐私配置
 * 
 */
public class PrivacyConfigActivity extends BaseActivity {

	@ViewInject(id = R.id.contacts_blacklist_rl)
	private RelativeLayout contactsBlackListRl;
	@ViewInject(id = R.id.forbid_my_circle_rl)
	private RelativeLayout forbidMyCircleRl;
	@ViewInject(id = R.id.filter_someone_circle_rl)
	private RelativeLayout filterCircleRl;

	/**
	 * Each row ending in Rl that has a matching Sb switch toggles that switch when tapped, so the
	 * whole row acts as the switch's touch target.
	 */
	@ViewInject(id = R.id.allow_see_picture_rl)
	private RelativeLayout seePictureRl;
	@ViewInject(id = R.id.allow_see_picture_sb)
	private SwitchButton seePictureSb;
	@ViewInject(id = R.id.allow_see_track_rl)
	private RelativeLayout seeTrackRl;
	@ViewInject(id = R.id.allow_see_track_sb)
	private SwitchButton seeTrackSb;
	@ViewInject(id = R.id.allow_see_my_signature_rl)
	private RelativeLayout seeSignatureRl;
	@ViewInject(id = R.id.allow_see_my_signature_sb)
	private SwitchButton seeSignatureSb;
	@ViewInject(id = R.id.signature_blacklist_rl)
	private RelativeLayout signatureBlackListRl;
	@ViewInject(id = R.id.allow_see_my_area_rl)
	private RelativeLayout seeAreaRl;
	@ViewInject(id = R.id.allow_see_my_area_sb)
	private SwitchButton seeAreaSb;
	@ViewInject(id = R.id.area_blacklist_rl)
	private RelativeLayout areaBlackListRl;
	@ViewInject(id = R.id.record_tour_track_rl)
	private RelativeLayout recordTrackRl;
	@ViewInject(id = R.id.record_tour_track_sb)
	private SwitchButton recordTrackSb;
	@ViewInject(id = R.id.for_all_myposition_rl)
	private RelativeLayout forAllPositionRl;
	@ViewInject(id = R.id.for_all_myposition_sb)
	private SwitchButton forAllPositionSb;
	@ViewInject(id = R.id.for_friend_myposition_rl)
	private RelativeLayout forFriendPositionRl;
	@ViewInject(id = R.id.for_friend_myposition_sb)
	private SwitchButton forFriendPositionSb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_privacy_config);
		this.initView();
	}

	/**
	 * Listeners are attached before the privilege data arrives, so refreshView must raise isInit
	 * to stop its own setChecked calls from being sent to the server.
	 */
	private void initView() {
		this.getPublicTitleUtil().setTitle(this,
				PublicTitleUtil.TitleType.detail);
		this.getPublicTitleUtil().setTitleText(
				this.getString(R.string.privacy_config));

		contactsBlackListRl.setOnClickListener(mOnClickListener);
		forbidMyCircleRl.setOnClickListener(mOnClickListener);
		filterCircleRl.setOnClickListener(mOnClickListener);
		seePictureRl.setOnClickListener(mOnClickListener);
		seeTrackRl.setOnClickListener(mOnClickListener);
		seeSignatureRl.setOnClickListener(mOnClickListener);
		signatureBlackListRl.setOnClickListener(mOnClickListener);
		seeAreaRl.setOnClickListener(mOnClickListener);
		areaBlackListRl.setOnClickListener(mOnClickListener);
		recordTrackRl.setOnClickListener(mOnClickListener);
		forAllPositionRl.setOnClickListener(mOnClickListener);
		forFriendPositionRl.setOnClickListener(mOnClickListener);

		seePictureSb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		seeTrackSb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		seeSignatureSb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		seeAreaSb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		recordTrackSb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		forAllPositionSb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		forFriendPositionSb.setOnCheckedChangeListener(mOnCheckedChangeListener);

		this.getNetData();
	}

	/**
	 * One listener serves every row. Blacklist rows pass a type key that later selects a list in
	 * BlackListObjJS and travels to BlackListActivity. Switch rows call toggle(), which reaches
	 * the server only through mOnCheckedChangeListener.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		private Intent intent = null;

		@Override
		public void onClick(View v) {
			 ConfigParams mConfigParams = new ConfigParams();
			 mConfigParams.toString();
			switch (v.getId()) {
			case R.id.forbid_my_circle_rl:
				// The key "sptFlag" selects getCircle() in callBlacklistActivity and setCircle()
				// in onActivityResult, so these three places must use the same strings.
				getBlacklistData("sptFlag");
				break;
			case R.id.filter_someone_circle_rl:
				getBlacklistData("ptFlag");
				break;
			case R.id.contacts_blacklist_rl:
				getBlacklistData("blackFlag");
				break;
			case R.id.for_all_myposition_rl:
				forAllPositionSb.toggle();
				break;
			case R.id.for_friend_myposition_rl:
				forFriendPositionSb.toggle();
				break;
			case R.id.allow_see_picture_rl:
				seePictureSb.toggle();
				break;
			case R.id.allow_see_track_rl:
				seeTrackSb.toggle();
				break;
			case R.id.allow_see_my_signature_rl:
				seeSignatureSb.toggle();
				break;
			case R.id.signature_blacklist_rl:
				getBlacklistData("ssignFlag");
				break;
			case R.id.allow_see_my_area_rl:
				seeAreaSb.toggle();
				break;
			case R.id.area_blacklist_rl:
				getBlacklistData("slocatFlag");
				break;
			case R.id.record_tour_track_rl:
				recordTrackSb.toggle();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Turns one switch change into one network config request. Nothing is sent while refreshView
	 * is setting switches (isInit) or before the privilege state has loaded. Each call builds a
	 * fresh ConfigParams and fills only the field for the switch that changed.
	 */
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				ConfigParams mConfigParams = new ConfigParams();
				if (!isInit && mPrivilegeJS != null && mConfigParams != null) {
					if (seePictureSb == buttonView) {
						// Flags use "0" for checked (allowed) and "1" for unchecked, so checking
						// the picture switch stores "0".
						mPrivilegeJS.setTen_photo_flag(isChecked ? "0" : "1");
						mConfigParams.setStr_View_Ten_Photos(mPrivilegeJS.getTen_photo_flag());
					}
					// Checking "show to all" stores the all value and unchecking stores nohide.
					// changeMyPositionState then unchecks, disables and hides the friend switch.
					if (forAllPositionSb == buttonView) {
						mPrivilegeJS
						.setIs_show_inMap(isChecked ? Constant.IS_SHOW_INMAP.all.value
								: Constant.IS_SHOW_INMAP.nohide.value);
						mConfigParams.setIs_show_inMap(mPrivilegeJS.getIs_show_inMap());
						changeMyPositionState();
					}
					if (forFriendPositionSb == buttonView) {
						// While the all switch is on, a friend-switch change, such as the uncheck
						// done by changeMyPositionState, leaves is_show_inMap at the all value
						// instead of replacing it with nohide.
						if (!forAllPositionSb.isChecked()) {
							mPrivilegeJS
							.setIs_show_inMap(isChecked ? Constant.IS_SHOW_INMAP.friend.value
									: Constant.IS_SHOW_INMAP.nohide.value);
							mConfigParams.setIs_show_inMap(mPrivilegeJS.getIs_show_inMap());
						}
					}
					// Area and signature pass the raw boolean to ConfigParams, unlike the photo
					// and track switches, which pass the "0"/"1" flag string.
					if (seeAreaSb == buttonView){
						mPrivilegeJS.setRegion_flag(isChecked ? "0" : "1");
						mConfigParams.setArea(isChecked);
					}
					if (seeTrackSb == buttonView){
						mPrivilegeJS.setTen_track_flag(isChecked ? "0" : "1");
						mConfigParams.setStr_View_Ten_Track(mPrivilegeJS.getTen_track_flag());
					}
					if (seeSignatureSb == buttonView){
						mPrivilegeJS.setSign_flag(isChecked ? "0" : "1");
						mConfigParams.setSignature(isChecked);
					}
					if (recordTrackSb == buttonView){
						mPrivilegeJS.setTrack_record(isChecked ? "0" : "1");
						mConfigParams.setTrackRecord(isChecked);
					}
										
					// Sends one request per accepted switch change. Its result comes back through
					// mOnNetResultListener, which hides the loading dialog.
					ConfigNetUtil.config(getContext(), mOnNetResultListener,
							 mConfigParams);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Stays null until the first successful privilege fetch, and while it is null, switch changes
	 * are not sent.
	 */
	PrivilegeJS mPrivilegeJS;
	/**
	 * Cache for all five blacklists. While it is null, every blacklist tap sends a new request.
	 */
	BlackListObjJS mBlackListObjJS;

	/**
	 * Dispatches on the sender tag. On failure the same follow-up still runs: refreshView does
	 * nothing with a null mPrivilegeJS, and callBlacklistActivity opens the editor with an empty
	 * list.
	 */
	OnNetResultListener mOnNetResultListener = new OnNetResultListener() {

		@Override
		public void onSuccess(String sender, String result) {
			if (sender.equals("getPrivilegeState")) {
				mPrivilegeJS = FDJsonUtil.getBean(result, PrivilegeJS.class);
				refreshView();
			} else if (sender.equals("getBlacklist")) {
				mBlackListObjJS = FDJsonUtil.getBean(result,
						BlackListObjJS.class);
				callBlacklistActivity();
			}
			// Runs for any sender, closing the dialog opened by getNetData or getBlacklistData.
			hideLoadDialog();
		}

		@Override
		public void onFailed(String sender, String result) {
			if (sender.equals("getPrivilegeState")) {
				refreshView();
			} else if (sender.equals("getBlacklist")) {
				callBlacklistActivity();
			}
			hideLoadDialog();
		}
	};

	private void getNetData() {
		this.showLoadDialog();
		ConfigNetUtil.getPrivilegeState(this, mOnNetResultListener);
	}

	/**
	 * Remembers which blacklist row was tapped across the asynchronous fetch, so
	 * callBlacklistActivity picks the matching list once the response arrives.
	 */
	private String currentType;

	/**
	 * The first tap fetches all five blacklists in one request. Later taps, of any type, reuse the
	 * cache and open the editor at once.
	 */
	private void getBlacklistData(String type) {
		currentType = type;
		if (mBlackListObjJS == null) {
			this.showLoadDialog();
			// 请求网络数据
			ConfigNetUtil.getBlacklist(this, mOnNetResultListener);
		} else {
			callBlacklistActivity();
		}
	}

	/**
	 * Falls back to an empty list when the cache is null or the type matches none of the five
	 * keys.
	 */
	private void callBlacklistActivity() {
		List<SelectionContactsItemLV> mblacklist = new ArrayList<SelectionContactsItemLV>();
		if (mBlackListObjJS != null) {
			if (currentType.equals("blackFlag")) {
				mblacklist = mBlackListObjJS.getBook();
			} else if (currentType.equals("sptFlag")) {
				mblacklist = mBlackListObjJS.getCircle();
			} else if (currentType.equals("slocatFlag")) {
				mblacklist = mBlackListObjJS.getArea();
			} else if (currentType.equals("ptFlag")) {
				mblacklist = mBlackListObjJS.getCircle_he();
			} else if (currentType.equals("ssignFlag")) {
				mblacklist = mBlackListObjJS.getSignature();
			}
		}

		Intent intent = new Intent(getContext(), BlackListActivity.class);
		intent.putExtra("type_key", currentType);
		intent.putParcelableArrayListExtra("blacklist_key",
				(ArrayList<SelectionContactsItemLV>) mblacklist);
		// The request code 10018 is the value onActivityResult checks before it accepts the
		// returned list.
		startActivityForResult(intent, 10018);
	}

	@Override
	protected void onBack() {
		super.onBack();
		this.finish();
	}

	/**
	 * Only an OK result for request 10018 is applied. The type_key echoed back picks which cached
	 * list to replace, so reopening that blacklist shows the edited list without a refetch. If the
	 * cache is null, the result is dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null && requestCode == 10018) {
				if (mBlackListObjJS != null) {
					String Type = data
							.getStringExtra("type_key");
					List<SelectionContactsItemLV> mblacklist = data
							.getParcelableArrayListExtra("blacklist_key");
					FDDebug.d("Type"+Type);
					if (Type.equals("blackFlag")) {
						mBlackListObjJS.setBook(mblacklist);
					} else if (Type.equals("sptFlag")) {
						mBlackListObjJS.setCircle(mblacklist);
					} else if (Type.equals("slocatFlag")) {
						mBlackListObjJS.setArea(mblacklist);
					} else if (Type.equals("ptFlag")) {
						mBlackListObjJS.setCircle_he(mblacklist);
					} else if (Type.equals("ssignFlag")) {
						mBlackListObjJS.setSignature(mblacklist);
					}
				}
			}
		}
	}

	/**
	 * True only while refreshView is copying server state onto the switches.
	 */
	private boolean isInit = false;

	/**
	 * A switch is checked only when its flag equals "0". For example, ten_photo_flag "1" or null
	 * leaves the picture switch unchecked. The position switches compare is_show_inMap with the
	 * all and friend values, and any other value leaves both off.
	 */
	private void refreshView() {
		if (mPrivilegeJS != null) {
			isInit = true;
			try {
				seePictureSb.setChecked("0".equals(mPrivilegeJS
						.getTen_photo_flag()));
				seeTrackSb.setChecked("0".equals(mPrivilegeJS
						.getTen_track_flag()));
				seeSignatureSb.setChecked("0".equals(mPrivilegeJS
						.getSign_flag()));
				seeAreaSb.setChecked("0".equals(mPrivilegeJS
						.getRegion_flag()));
				recordTrackSb.setChecked("0".equals(mPrivilegeJS
						.getTrack_record()));
				forAllPositionSb
						.setChecked(Constant.IS_SHOW_INMAP.all.value
								.equals(mPrivilegeJS.getIs_show_inMap()));
				forFriendPositionSb
						.setChecked(Constant.IS_SHOW_INMAP.friend.value
								.equals(mPrivilegeJS.getIs_show_inMap()));

				// Applies the all-position rule to the friend row after loading, while isInit
				// still blocks any resulting change from being sent.
				changeMyPositionState();
			} catch (Exception e) {
			}
			// Reset after the try block so that it also runs after a swallowed exception, and
			// later user toggles send requests again.
			isInit = false;
		}

	}

	/**
	 * When "show to all" is on, the friend option is unchecked, disabled and hidden; INVISIBLE
	 * keeps its layout space. When it is off, the row is re-enabled and shown, but the friend
	 * switch keeps its current checked state.
	 */
	private void changeMyPositionState() {
		if (forAllPositionSb.isChecked()) {
			forFriendPositionRl.setEnabled(false);
			forFriendPositionSb.setEnabled(false);
			forFriendPositionSb.setChecked(false);
			forFriendPositionSb.setVisibility(View.INVISIBLE);
		} else {
			forFriendPositionRl.setEnabled(true);
			forFriendPositionSb.setEnabled(true);
			forFriendPositionSb.setVisibility(View.VISIBLE);
		}
	}

}
