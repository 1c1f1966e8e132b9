/*
 * Builds a settings screen of tappable rows that open further settings screens, two switches whose
 * state is persisted through CacheUtil, and a clear-cache action. onCreate sets the layout, then
 * initView wires every row to one click listener and both switches to one checked-change listener
 * before restoring the saved switch states. The isInit flag is shared by initView and the checked
 * listener, and it keeps the restore step from writing values back to the cache. Clearing the
 * cache goes through ClearRecordDialog, whose confirm callback deletes a local directory, the
 * cached values and the offline-map tables.
 */
package com.dravilio.mimi.config;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.config.dialog.ClearRecordDialog;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.personal_center.AboutUsActivity;
import com.dravilio.mimi.personal_center.LoginActivity;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.customview.SwitchButton;
import com.t20000.lvji.R;

import java.io.File;

/**
 * 用户配置页面
 */
public class UserConfigActivity extends BaseActivity{

	/**密码设置*/
	@ViewInject(id= R.id.password_config_rl)
	private RelativeLayout passwordRl;
	/**隐私设置*/
	@ViewInject(id= R.id.privacy_config_rl)
	private RelativeLayout privacyRl;
	/**提醒设置*/
	@ViewInject(id= R.id.remind_config_rl)
	private RelativeLayout remindRl;
	/**对话设置*/
	@ViewInject(id= R.id.chat_config_rl)
	private RelativeLayout chatRl;
	/**清除缓存*/
	@ViewInject(id = R.id.clear_cache_rl)
	private RelativeLayout clearCacheRl;
	/** 关于我们 */
	@ViewInject(id = R.id.about_us_rl)
	private RelativeLayout aboutUsRl;
	
	/**
	 * When checked, this selects high-definition voice quality; the matching label is shown in
	 * qualityTv.
	 */
	@ViewInject(id = R.id.sound_quality_sb)
	private SwitchButton soundQualitySb;
	@ViewInject(id = R.id.qualityTv)
	private TextView qualityTv;
	
	@ViewInject(id = R.id.sound_quality_rl)
	private RelativeLayout sound_quality_rl;
	
	@ViewInject(id = R.id.wifi_sb)
	private SwitchButton wifiSb;
	@ViewInject(id = R.id.wifi_rl)
	private RelativeLayout wifi_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_config);
		// initView runs after setContentView, so the views it uses come from this layout.
		initView();
	}
	
	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.config));
		passwordRl.setOnClickListener(mOnClickListener);
		privacyRl.setOnClickListener(mOnClickListener);
		remindRl.setOnClickListener(mOnClickListener);
		chatRl.setOnClickListener(mOnClickListener);
		clearCacheRl.setOnClickListener(mOnClickListener);
		aboutUsRl.setOnClickListener(mOnClickListener);
		sound_quality_rl.setOnClickListener(mOnClickListener);
		wifi_rl.setOnClickListener(mOnClickListener);
		soundQualitySb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		wifiSb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		  
		// The listeners are already attached, but isInit is still false, so setChecked does not
		// save back the value just read. Only "1" turns a switch on; any other stored value, null
		// included, leaves it off.
		soundQualitySb.setChecked("1".equals(CacheUtil.getVoiceQuality(getContext())));
		qualityTv.setText(soundQualitySb.isChecked() ? getResources().getString(R.string.high_definition):getResources().getString(R.string.standard_definition));
		
		wifiSb.setChecked("1".equals(CacheUtil.getOnlyAllowStandard(getContext())));
		
		// Switch changes are written to the cache only from this point on.
		isInit = true;
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.password_config_rl:
				nextActivity(PasswordConfigActivity.class);
				break;
			case R.id.privacy_config_rl:
				// Privacy settings need a signed-in user; otherwise the login screen opens
				// instead.
				if(SaveUserUtil.getInstance(getContext()).isLogin()){
					nextActivity(PrivacyConfigActivity.class);
				}else{
					nextActivity(LoginActivity.class);	
				}
				
				break;
			case R.id.remind_config_rl:
				nextActivity(RemindConfigActivity.class);
				break;
			case R.id.chat_config_rl:
				nextActivity(ChatConfigActivity.class);
				break;
			case R.id.sound_quality_rl:
				// Toggling fires mOnCheckedChangeListener, which saves the value and updates the
				// label, so tapping the row has the same effect as tapping the switch.
				soundQualitySb.toggle();
				break;
			case R.id.wifi_rl:
				wifiSb.toggle();
				break;
			case R.id.clear_cache_rl:
				// A new dialog is built on every tap. The texts and animation are set before show,
				// and show applies the texts when it inflates its layout.
				final ClearRecordDialog mDialog = new ClearRecordDialog(getContext());
				mDialog.setContent(getResources().getString(R.string.delete_cache_content));
				mDialog.setDeleteBtnText(getResources().getString(R.string.clear_cache));
				mDialog.setAnimtion(R.style.bottomWindowAnim);
				mDialog.show(mDialogCallBack);
				break;
			case R.id.about_us_rl:
				nextActivity(AboutUsActivity.class);
				break;
			default:
				break;
			}
		}
	};
	
	boolean isInit;
	
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// This ignores the calls made while initView restores the saved states.
			if(isInit){
				if(buttonView == soundQualitySb){
					// The value is stored as "1" or "0", which matches the "1" test that initView
					// uses when restoring.
					CacheUtil.saveStringtoCache(getContext(), "voice_quality", isChecked ? "1" : "0");
					qualityTv.setText(isChecked ? getResources().getString(R.string.high_definition):getResources().getString(R.string.standard_definition));
				}else if(buttonView == wifiSb){
					CacheUtil.saveStringtoCache(getContext(), "allow_in_wifi", isChecked ? "1" : "0");
				}
			}
		}
	};

	@Override
	protected void onBack() {
		// The base class handles the back action first, then finish closes this screen.
		super.onBack();
		finish();
	}
	
	/**清除缓存，对话框回调*/
	ClearRecordDialog.DialogCallBack mDialogCallBack = new ClearRecordDialog.DialogCallBack() {

		// This runs after the dialog has dismissed itself. The directory delete starts on a
		// background thread, so the success toast and the database clearing below do not wait for
		// it to finish.
		@Override
		public void deleteBtnClick() {
			// 删除本地文件目录
			clear(FDFileUtil.getRootPath(getContext()) + "/"
					+ "lvji");
			// 清除缓存
			CacheUtil.clearCache(getContext());
			FDToastUtil.show(getContext(),
					getContext().getString(R.string.clear_success));
			// 清除离线数据
			DbUtil.getDbUtil(getContext()).removeAll(PackageItem.class);
			// Every stored PackageItem and OfflineCityItem row is removed here on the calling
			// thread, which is the UI thread of the button click.
			DbUtil.getDbUtil(getContext()).removeAll(OfflineCityItem.class);
		}

		// Nothing needs to be undone when the user cancels.
		@Override
		public void cancelBtnClick() {
		}

	};
	
	/**
	 * Does nothing when the path is missing or is a plain file. Otherwise it hands the directory
	 * to FDFileUtil.deleteFile on a new thread and returns at once, without reporting when the
	 * delete completes.
	 */
	private void clear(final String filePath) {
		final File dir = new File(filePath);
		if (dir != null && dir.exists() && dir.isDirectory()) {
			new Thread(new Runnable() {
				public void run() {
					FDFileUtil.deleteFile(dir);
				}
			}).start();
		}
	}

}
