/*
 * Runs a two-step SMS login dialog. The phone number is checked and posted to the get-code API;
 * only a "success" reply swaps in the code page and starts a background countdown that re-enables
 * the resend link through the handler. The code is then posted with the stored phone number. On
 * success, the user id and token are saved and the activity moves to HomeActivity. The order is
 * onCreate, then setLayoutParams, then user clicks, because sizing and the page swap read dialogW,
 * dialogH and mian_view. Any network reply hides the host's loading dialog.
 */
package com.dravilio.mimi.personal_center.dailog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.personal_center.LoginActivity;
import com.dravilio.mimi.util.BaseDialog;
import com.dravilio.mimi.util.NetworkErrorsUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.t20000.lvji.R;

/**
 * Two-step SMS login. The phone page is replaced inside mian_view by the code page once a code
 * is sent. The context must be a BaseFragmentActivity, and a LoginActivity for a successful login.
 */
public class SMSloginDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * Kept so it can be cast to BaseFragmentActivity for the loading dialog and to LoginActivity
	 * after login, and used to inflate the code page.
	 */
	private Context context;
	private View mainView;
	/**
	 * dialogW and dialogH stay 0 until setLayoutParams runs, and every size in this class is
	 * derived from them.
	 */
	int dialogW;
	int dialogH;
	private LinearLayout mian_view;
	TextView hint_title_tx;
	private EditText phone_edit;
	/**
	 * Stays null until proving_bn is clicked; the resend and login steps reuse this stored value
	 * rather than rereading phone_edit.
	 */
	private String phoneNumber = null;
	private TextView ishava_code;
	private EditText code_edit;

	public SMSloginDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SMSloginDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailog_sms_login);
		findViewById(R.id.proving_bn).setOnClickListener(this);
		this.phone_edit = ((EditText) findViewById(R.id.phone_edit));
		// The dialog is not cancelable, so back is handled only by onKeyDown below.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

	}

	public void setContentID(int id) {
		// Inflated with no parent, so the layout params must be set explicitly on the next lines.
		mainView = LayoutInflater.from(context).inflate(id, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogW, dialogH);
		mainView.setLayoutParams(layoutParams);
		// Clearing first makes the new page replace the current one instead of stacking below it.
		mian_view.removeAllViews();
		mian_view.addView(mainView);
	}

	/**
	 * Must run after onCreate, because it needs the inflated views and phone_edit. It also sets
	 * mian_view, which setContentID and the shake animations depend on.
	 */
	public void setLayoutParams(int dialogW, int dialogH) {
		this.dialogW = dialogW;
		this.dialogH = dialogH;
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window spans the full width, while the inner layout below gets exactly dialogW.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽高
		lp.height = dialogH;
		dialogWindow.setAttributes(lp);
		mian_view = (LinearLayout) findViewById(R.id.mian_view);
		final LinearLayout mian_layout = (LinearLayout) findViewById(R.id.mian_layout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogW, dialogH);
		mian_layout.setLayoutParams(layoutParams);
		/**
		 * 设置注册账号页面
		 */
		initRegisterAccount();
		showAmin(phone_edit);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.proving_bn:
			// Saved to the field before validation, so a resend later uses this exact trimmed
			// text.
			phoneNumber = phone_edit.getText().toString().trim();
			ViewUtil.hideInputMethod(phone_edit);
			// 判断输入电话号码是否有问题
			if (FDValidateUtil.isPhoneNumber(phoneNumber)) {
				// 显示验证码对话框
				((BaseFragmentActivity) context).showLoadDialog();
				getCode(phoneNumber);
			} else {
				// On an invalid number nothing is sent; the view shakes and the hint text is shown
				// instead.
				mian_view.startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.shake_y));
				hint_title_tx.setVisibility(View.VISIBLE);
				hint_title_tx.setText(R.string.import_phone);
			}
			break;
		// This link is clickable only after the countdown has re-enabled it, so phoneNumber is
		// already set and valid here.
		case R.id.ishava_code:
			((BaseFragmentActivity) context).showLoadDialog();
			getCode(phoneNumber);
			break;
		case R.id.dialog_code_cancel:
			this.dismiss();
			break;
		case R.id.dialog_login:
			String verification_code = code_edit.getText().toString().trim();
			// Only a lower bound is checked: "12345" shakes, while "123456" and "1234567" are both
			// sent.
			if (verification_code.length() < 6) {
				mian_view.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.shake_y));
				hint_title_tx.setVisibility(View.VISIBLE);
				hint_title_tx.setText(R.string.import_code);
			} else {
				((BaseFragmentActivity) context).showLoadDialog();
				VerificationCodeLogin(phoneNumber, verification_code, "86");
			}
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void getCode(final String phoneNumber) {
		// Resetting before the request means a later setAgain thread counts from 30 again.
		countdown = 30;
		isCountdown = true;
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("phone", phoneNumber);
		ajaxParams.put("type", "2");
		ajaxParams.put("client_key", Constant.CLIENT_KEY);
		NetFactory.post(context, Api.GETCODE.api, ajaxParams,
				new NetCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						((BaseFragmentActivity) context).hideLoadDialog();
						String ret = FDJsonUtil.getString(t, "ret");
						// Any ret other than "success" leaves the phone page in place, with only
						// the loading dialog hidden.
						if (ret.trim().equals("success")) {
							// The page must be swapped before the lookups below, since these views
							// exist only in the new layout and need fresh listeners.
							setContentID(R.layout.sms_indentying_code);
							initIdentifyingCode();
							findViewById(R.id.dialog_login).setOnClickListener(
									SMSloginDialog.this);
							findViewById(R.id.dialog_code_cancel)
									.setOnClickListener(SMSloginDialog.this);
							code_edit = ((EditText) findViewById(R.id.code_edit));
							ishava_code = (TextView) findViewById(R.id.ishava_code);
							ishava_code.setOnClickListener(SMSloginDialog.this);
							ishava_code.setTextColor(context.getResources().getColor(R.color.gray));
							// Resend starts gray and disabled until the handler receives message
							// 1.
							ishava_code.setEnabled(false);
							ViewUtil.showInputMethod(code_edit);
							setAgain();
						}
					}

					@Override
					public void onFailed(String t) {
						super.onFailed(t);
						((BaseFragmentActivity) context).hideLoadDialog();
						FDToastUtil.show(getContext(), NetworkErrorsUtil.getInstance().getErrorString(t));
					}
				});
	}

	private void VerificationCodeLogin(final String account,
			String verification_code, String area_code) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("account", account);
		ajaxParams.put("verification_code", verification_code);
		ajaxParams.put("area_code", area_code);
		ajaxParams.put("client_key", Constant.CLIENT_KEY);
		NetFactory.post(context, Api.VERIFICATIONCODELOGIN.api, ajaxParams,
				new NetCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						((BaseFragmentActivity) context).hideLoadDialog();
						// The dialog closes on every reply, whether login succeeded or not.
						dismiss();
						String ret = FDJsonUtil.getString(t, "ret");
						if (ret.trim().equals("success")) {
							SaveUserUtil preferences = SaveUserUtil
									.getInstance(getContext());
							preferences.savaUserId(FDJsonUtil.getString(t,
									"user_id"));
							preferences.savaToken(FDJsonUtil.getString(t,
									"access_token"));
							((LoginActivity) context).finish();
							((LoginActivity) context)
									.nextActivity(HomeActivity.class);
							Toast.makeText(context, "短信登入成功", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, "短信登入失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailed(String t) {
						super.onFailed(t);
						// A network failure also closes the dialog, so the user has to reopen it
						// to retry.
						dismiss();
						((BaseFragmentActivity) context).hideLoadDialog();
						FDToastUtil.show(getContext(), NetworkErrorsUtil.getInstance().getErrorString(t));
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed here, and it closes the dialog; other keys keep their default.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Shared between getCode, which resets it, and the countdown thread, which decrements it.
	 */
	int countdown = 30;

	/**
	 * Loop flag for the countdown thread; getCode sets it true and the thread clears it when it
	 * reaches zero.
	 */
	boolean isCountdown = true;

	// 重新获取
	public void setAgain() {
		// Starting from 30, it decrements 30 times with 29 one-second sleeps between them.
		// Countdown therefore reaches 0 roughly 29 seconds later, and then message 1 is sent once.
		new Thread() {
			public void run() {
				while (isCountdown) {
					try {
						countdown--;
						if (countdown == 0) {
							isCountdown = false;
							// The thread cannot touch views, so it posts to the handler, which
							// runs on the looper of the thread that created the dialog.
							handler.sendEmptyMessage(1);
							break;
						}
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Uses the field assigned in getCode's success branch, so it needs the code page
				// to be loaded.
				ishava_code.setEnabled(true);
				ishava_code.setTextColor(Color.parseColor("#c2625c"));
				break;
			}
		}
	};

	// 设置注册账号页面中的布局界面
	private void initRegisterAccount() {
		// Sizes follow fixed ratios of dialogH/530 and dialogW/560 with integer division. For
		// example, dialogW 1120 and dialogH 1060 give a 310 px title, a 1040×176 edit row and a
		// 192 px button.
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		LinearLayout.LayoutParams dailog_titleParams = new LinearLayout.LayoutParams(
				dialogW, dialogH * 155 / 530);
		title_layout.setLayoutParams(dailog_titleParams);
		hint_title_tx = (TextView) findViewById(R.id.hint_title_tx);
		LinearLayout edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		Button register_bn = (Button) findViewById(R.id.proving_bn);
		LinearLayout.LayoutParams edit_layoutParams = new LinearLayout.LayoutParams(
				dialogW * 520 / 560, dialogH * 88 / 530);
		edit_layout.setLayoutParams(edit_layoutParams);
		LinearLayout.LayoutParams register_bnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dialogH * 96 / 530);
		register_bn.setLayoutParams(register_bnParams);
	}

	// 设置验证码页面中的布局界面
	public void initIdentifyingCode() {
		hint_title_tx = (TextView) findViewById(R.id.hint_title_tx);
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		LinearLayout.LayoutParams dailog_titleParams = new LinearLayout.LayoutParams(
				dialogW, dialogH * 155 / 530);
		title_layout.setLayoutParams(dailog_titleParams);
		LinearLayout edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		LinearLayout.LayoutParams edit_layoutParams = new LinearLayout.LayoutParams(
				dialogW * 520 / 560, dialogH * 88 / 530);
		edit_layout.setLayoutParams(edit_layoutParams);
		// This local shadows the field and is used only for sizing; the field is assigned later in
		// getCode.
		TextView ishava_code = (TextView) findViewById(R.id.ishava_code);
		LinearLayout.LayoutParams ishava_codeParams = new LinearLayout.LayoutParams(
				dialogW * 520 / 560, dialogH * 90 / 530);
		ishava_code.setLayoutParams(ishava_codeParams);
		LinearLayout layout_bnt = (LinearLayout) findViewById(R.id.layout_bnt);
		LinearLayout.LayoutParams layout_bntParams = new LinearLayout.LayoutParams(
				dialogW, dialogH * 96 / 530);
		layout_bnt.setLayoutParams(layout_bntParams);
	}

}
