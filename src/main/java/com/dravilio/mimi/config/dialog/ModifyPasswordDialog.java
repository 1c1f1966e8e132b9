/*
 * Runs a two-step password change inside one dialog. onCreate sets the verify layout; the caller
 * then calls setLayoutParams with the dialog size, which stores dialogW and dialogH, sizes the
 * window and binds the verify step. When OK confirms the old password, its MD5 is kept in oldpwd,
 * the content area is swapped for the new-password layout and the new views are bound. The next
 * button then checks the new password and sends the old and new MD5 hashes through
 * PersonalNetUtil. Child sizes are scaled from dialogW and dialogH as if the dialog measured 560
 * by 530 units.
 */
package com.dravilio.mimi.config.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.utils.FDMD5Util;
import com.dravilio.mimi.chat.util.AccountPreferences;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.BaseDialog;
import com.dravilio.mimi.util.Net.PersonalNetUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.t20000.lvji.R;

import java.io.File;

public class ModifyPasswordDialog extends BaseDialog implements
		View.OnClickListener {
	/**
	 * The dialog width and height in pixels, set by setLayoutParams. Child sizes are fractions of
	 * these, so they must be set before either init method runs.
	 */
	int dialogW;
	int dialogH;
	private String pwd1;
	private String pwd2;

	TextView hint_title_tx;
	TextView hint_tx;
	private LinearLayout mian_view;

	private View mainView;

	private Context context;
	private boolean needFinish;
	int countdown = 30;
	boolean isCountdown = true;
	File file;
	/** 密码 */
	private Button dialog_next;
	private EditText pwd_edit1;
	private EditText pwd_edit2;
	/** 输入原密码 */
	private EditText oldpwd_edit;
	private Button ok_bn;
	/** 验证传入密码 */
	private String oldpwd;
	
	public ModifyPasswordDialog(final Context context) {
		super(context);
	}

	public ModifyPasswordDialog(final Context context, int theme, boolean needFinish) {
		super(context, theme);
		// Only this constructor stores context, which setContentID, the toasts and the error
		// colour rely on.
		this.context = context;
		this.needFinish = needFinish;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_verify_password);
		// With cancelling turned off, outside touches do nothing, and the back key is handled by
		// onKeyDown below.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/** 验证密码 */
	private void initVerifyPassword() {
		// 创建对像
		// 主页面
		LinearLayout title_layout = (LinearLayout) findViewById(R.id.title_layout);
		// Heights are scaled against 530 units. With dialogH 530, the title gets 165 px, each
		// field row 88 px with a 48 px gap below, and the button row 96 px; with dialogH 1060, all
		// of these double. Integer division rounds down.
		LinearLayout.LayoutParams dailog_titleParams = new LinearLayout.LayoutParams(
				dialogW, dialogH * 165 / 530);
		title_layout.setLayoutParams(dailog_titleParams);
		hint_tx = (TextView) findViewById(R.id.hint_title_tx);
		LinearLayout pwd_layout1 = (LinearLayout) findViewById(R.id.pwd_layout1);
		// The width uses a 520/560 fraction, so with dialogW 1120 a field row is 1040 px wide.
		LinearLayout.LayoutParams pwd_layoutParams1 = new LinearLayout.LayoutParams(
				dialogW * 520 / 560, dialogH * 88 / 530);
		// 设置控件之间的间距。
		pwd_layoutParams1.bottomMargin = dialogH * 48 / 530;
		pwd_layout1.setLayoutParams(pwd_layoutParams1);

		ok_bn = (Button) findViewById(R.id.ok);
		ok_bn.setOnClickListener(this);
		LinearLayout bnt_layout = (LinearLayout) findViewById(R.id.bnt_layout);
		LinearLayout.LayoutParams bnt_layoutParams = new LinearLayout.LayoutParams(
				dialogW, dialogH * 96 / 530);
		bnt_layout.setLayoutParams(bnt_layoutParams);
		pwd_edit1 = (EditText) findViewById(R.id.pwd_edit1);
		findViewById(R.id.dialog_pwd_cancel).setOnClickListener(this);
		// 自动弹出软键盘
		ViewUtil.showInputMethod(pwd_edit1);
	}

	/** 修改密码代码 */
	public void initPassword() {
		// 创建对像
		// 主页面
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		LinearLayout.LayoutParams dailog_titleParams = new LinearLayout.LayoutParams(
				dialogW, dialogH * 165 / 530);
		// These ids are the same as in the verify layout but now resolve in the swapped-in
		// content. Here title_layout is a RelativeLayout, so this cast must match password_dailog.
		title_layout.setLayoutParams(dailog_titleParams);
		hint_title_tx = (TextView) findViewById(R.id.hint_title_tx);
		LinearLayout pwd_layout1 = (LinearLayout) findViewById(R.id.pwd_layout1);
		LinearLayout.LayoutParams pwd_layoutParams1 = new LinearLayout.LayoutParams(
				dialogW * 520 / 560, dialogH * 88 / 530);
		// 设置控件之间的间距。
		pwd_layoutParams1.bottomMargin = dialogH * 48 / 530;
		pwd_layout1.setLayoutParams(pwd_layoutParams1);
		LinearLayout pwd_layout2 = (LinearLayout) findViewById(R.id.pwd_layout2);
		LinearLayout.LayoutParams pwd_layoutParams2 = new LinearLayout.LayoutParams(
				dialogW * 520 / 560, dialogH * 88 / 530);
		pwd_layout2.setLayoutParams(pwd_layoutParams2);
		LinearLayout bnt_layout = (LinearLayout) findViewById(R.id.bnt_layout);
		LinearLayout.LayoutParams bnt_layoutParams = new LinearLayout.LayoutParams(
				dialogW, dialogH * 96 / 530);
		bnt_layout.setLayoutParams(bnt_layoutParams);
		// This rebinds pwd_edit1 to the new layout's field, replacing the old-password field from
		// the verify step.
		pwd_edit1 = (EditText) findViewById(R.id.pwd_edit1);
		pwd_edit2 = (EditText) findViewById(R.id.pwd_edit2);
		ViewUtil.showInputMethod(pwd_edit1);
	}

	/**
	 * 调整对话框的大小
	 * 
	 * @param width
	 *            对话框的宽度
	 * @param height
	 *            对话框的高度
	 */
	public void setLayoutParams(int width, int height) {
		dialogW = width;
		dialogH = height;
		// 调整对话框的大小
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = height;
		dialogWindow.setAttributes(lp);

		// This looks up views from the layout set in onCreate, so it must be called after the
		// dialog has been created, for example after show.
		mian_view = (LinearLayout) findViewById(R.id.mian_view);
		LinearLayout mian_layout = (LinearLayout) findViewById(R.id.mian_layout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		mian_layout.setLayoutParams(layoutParams);
		// The verify step is bound only now, because its sizes need the dialogW and dialogH stored
		// above.
		initVerifyPassword();
		showAmin(pwd_edit1);
	}

	/**
	 * 替换内容
	 * 
	 * @param id
	 */
	public void setContentID(int id) {
		// Every child of mian_view is replaced by the inflated layout, sized dialogW by dialogH.
		// This needs mian_view and the size fields from setLayoutParams, and context from the
		// three-argument constructor.
		mainView = LayoutInflater.from(context).inflate(id, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dialogW, dialogH);
		mainView.setLayoutParams(layoutParams);
		mian_view.removeAllViews();
		mian_view.addView(mainView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_pwd_cancel:// 取消点击事件
			dismiss();
			break;
		case R.id.ok:// 验证原密码确认点击事件
			// The trimmed input is hashed before comparing, so "abc12345 " is checked as
			// "abc12345". The hash is kept in oldpwd for the later network call.
			oldpwd = FDMD5Util.getMD5(pwd_edit1.getText().toString().trim());
			String oldpwd2 = AccountPreferences.getValue(AccountPreferences.SaveType.passwd, getContext());
			if(oldpwd2.equals(oldpwd)){

			setContentID(R.layout.password_dailog);
			initPassword();
			// 修改密码确认按钮
			dialog_next = (Button) findViewById(R.id.dialog_next);
			dialog_next.setOnClickListener(this);
			// 取消修改密码
			findViewById(R.id.dialog_pwd_cancel).setOnClickListener(this);
			}else{
				// On a mismatch, the verify layout's hint turns red and the dialog stays on the
				// verify step.
				hint_tx.setText(R.string.hint_vetify_password_error);
				hint_tx.setTextColor(context.getResources().getColor(R.color.dialog_red));
			}
			break;
		
		case R.id.dialog_code_cancel:
			dismiss();
			break;
		case R.id.dialog_next:// 修改密码确认

			pwd_edit1 = (EditText) findViewById(R.id.pwd_edit1);
			pwd_edit2 = (EditText) findViewById(R.id.pwd_edit2);
			pwd1 = pwd_edit1.getText().toString().trim();
			pwd2 = pwd_edit2.getText().toString().trim();
			// 判断密码长度及两次的密码是否一致

			if (pwd1 == null || pwd1.equals("") || pwd1.length() < 8) {
				// 0 is View.VISIBLE, which reveals the hint line.
				hint_title_tx.setVisibility(0);
				hint_title_tx.setText(R.string.pwdlenght);
			} else {
				if (pwd1.equals(pwd2)) {
					// Sends "login" with the old and new hashes, and the dialog stays open until
					// the result arrives.
					PersonalNetUtil.modifyPassword(context, new OnNetResultListener() {
						
						@Override
						public void onSuccess(String sender, String result) {
							Toast.makeText(context, "修改密码成功", Toast.LENGTH_SHORT).show();
							// The new hash is stored so the next verify step compares against it.
							AccountPreferences.save(AccountPreferences.SaveType.passwd, getContext(), FDMD5Util.getMD5(pwd1));
							dismiss();
						}
						
						@Override
						public void onFailed(String sender, String result) {
							// On failure the dialog stays open and keeps the entered values.
							Toast.makeText(context, "修改密码失败", Toast.LENGTH_SHORT).show();
							
						}
					}, "login", oldpwd, FDMD5Util.getMD5(pwd1));
				} else {
					hint_title_tx.setVisibility(0);
					hint_title_tx.setText(R.string.pwd_pwd);
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog directly and consumes the key, so it closes even though
		// setCancelable(false) is set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
