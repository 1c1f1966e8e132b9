/*
 * Password settings screen with two rows. The login-password row opens a ModifyPasswordDialog
 * sized from the screen width. The find-password row only writes a debug log.
 */
package com.dravilio.mimi.config;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.config.dialog.ModifyPasswordDialog;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

public class PasswordConfigActivity extends BaseActivity {

	@ViewInject(id = R.id.password_rl)
	private RelativeLayout passwordRl;
	@ViewInject(id = R.id.find_password_rl)
	private RelativeLayout findPasswordRl;
	private ModifyPasswordDialog modifyPasswordDialog;
	
	private boolean needFinish;
	
	int mianW;
	int mianH;
	int dialogW;
	int dialogH;
	
	int h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_config);
		mianW = FDDisplayManagerUtil.getWidth(this);
		mianH = FDDisplayManagerUtil.getHeight(this);
		// Both dialog sizes scale with screen width on a 640 base. On a 720 px screen the dialog
		// is 720*560/640 = 630 wide and 720*530/640 = 596 high.
		dialogW = mianW * 560 / 640;
		dialogH = mianW * 530 / 640;
		
		initView();
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.password_config));

		passwordRl.setOnClickListener(mOnClickListener);
		findPasswordRl.setOnClickListener(mOnClickListener);
	}

	/**
	 * 监听
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.password_rl:
				FDDebug.d("登录密码");
				// A new dialog is built on every tap, and the field keeps only the latest one.
				modifyPasswordDialog = new ModifyPasswordDialog(
						getContext(),R.style.registerAccountDailog,needFinish);
				modifyPasswordDialog.show();
				modifyPasswordDialog.setLayoutParams(dialogW, dialogH);
				break;

			// Only logs; no screen or dialog is opened for this row.
			case R.id.find_password_rl:
				// 找回登录密码
				FDDebug.d("找回登录密码");
				break;

			}
		}
	};

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}
}
