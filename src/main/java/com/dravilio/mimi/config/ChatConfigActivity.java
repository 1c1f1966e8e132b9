/*
 * Chat settings screen with an earphone-mode switch and a clear-records row. The switch state is
 * read from SaveUserUtil when the screen opens and written back on every change. Tapping the
 * earphone row flips the switch, which goes through the same save path. Clearing records asks for
 * confirmation in a bottom dialog, then deletes the messages through MessageTool.
 */
package com.dravilio.mimi.config;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.chat.MiMiApp;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.config.dialog.ClearRecordDialog;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.customview.SwitchButton;
import com.t20000.lvji.R;

public class ChatConfigActivity extends BaseActivity {

	@ViewInject(id = R.id.earphone_mode_rl)
	private RelativeLayout earphoneModeRl;
	@ViewInject(id = R.id.earphone_mode_sb)
	private SwitchButton earphoneModeSb;
	@ViewInject(id = R.id.clear_record_rl)
	private RelativeLayout clearRecordRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_config);
		initView();
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.chat_config));
		
		earphoneModeRl.setOnClickListener(mOnClickListener);
		clearRecordRl.setOnClickListener(mOnClickListener);
		// The saved value is applied before the listener is attached, so setting the initial state
		// does not write it back again.
		earphoneModeSb.setChecked(SaveUserUtil.getInstance(getContext()).isReceiverType());
		earphoneModeSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					SaveUserUtil.getInstance(getContext()).saveReceiverType(true);
				}else{
					SaveUserUtil.getInstance(getContext()).saveReceiverType(false);
				}
			}
		});
	}

	/**
	 * 监听
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.earphone_mode_rl:
				// Flipping the switch fires onCheckedChanged, which saves the new mode, so the row
				// and the switch share one save path.
				earphoneModeSb.setChecked(!earphoneModeSb.isChecked());
				break;
			case R.id.clear_record_rl:
				ClearRecordDialog mDialog = new ClearRecordDialog(getContext());
				mDialog.setContent(getResources().getString(
						R.string.delete_record_content));
				mDialog.setDeleteBtnText(getResources().getString(
						R.string.delete_record));
				mDialog.setAnimtion(R.style.bottomWindowAnim);
				// The dialog reports the user's choice through mDialogCallBack.
				mDialog.show(mDialogCallBack);
				break;
			}
		}
	};

	/**
	 * 删除、取消监听
	 */
	ClearRecordDialog.DialogCallBack mDialogCallBack = new ClearRecordDialog.DialogCallBack() {

		@Override
		public void deleteBtnClick() {
			// Deletes the stored messages, then calls clear on the home activity's strikeFragment
			// so that screen is updated too.
			MessageTool.getInstance().delete();
			MiMiApp miMiApp = ((MiMiApp)getApplication());
			miMiApp.getHomeActivity().strikeFragment.clear();
			FDToastUtil.show(getContext(), getContext().getString(R.string.clear_success));
		}

		@Override
		public void cancelBtnClick() {
		}
	};

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}
}
