/*
 * Runs a phone sign-up in one dialog with four steps. The user enters a phone number and a code is
 * requested, the code is checked, a password is entered twice, then a nickname and optional avatar
 * are sent to the server. Each step swaps a new layout into the inner container through
 * setContentID, and the next step is started from a network callback or a click, so it cannot
 * start before the previous step succeeds. The phone number, code and first password are kept in
 * fields so the last request can send them. The hosting context is cast to BaseFragmentActivity,
 * for the loading dialog, and to LoginActivity, for picking an avatar.
 */
package com.dravilio.mimi.personal_center.dailog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDMD5Util;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.chat.util.AccountPreferences;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.map.WebViewActivity;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.personal_center.LoginActivity;
import com.dravilio.mimi.util.BaseDialog;
import com.dravilio.mimi.util.NetworkErrorsUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.t20000.lvji.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Sizes every child view as a fraction of dialogW and dialogH against a 560 by 530 reference, so
 * the layout scales to whatever size the caller passes.
 */
public class RegisterAccountDailog extends BaseDialog implements
		View.OnClickListener {
	private Context context;
	private View mainView;
	private EditText pwd_edit1;
	private EditText pwd_edit2;
	private EditText code_edit;
	private EditText phone_edit;
	private EditText nickname_edit;
	private LinearLayout mian_view;
	private ImageView head_ioc;

	// 验证码
	private String verification_code = null;
	// 手机号码
	private String phoneNumber = null;

	private String nickname;
	private Button into_miaomiao;

	// 重获验证码控件
	private TextView ishava_code;

	private Button register_bn;

	private Button dialog_next;

	// 密码
	private String pwd1;
	private String pwd2;

	TextView hint_title_tx;

	/**
	 * Dialog width and height in pixels, set by setLayoutParams. Every init method divides by
	 * these, so they must be set before any step's views are sized.
	 */
	int dialogW;

	int dialogH;

	/**
	 * Not used inside the dialog; it is handed back unchanged through RegisterSuccess.
	 */
	private boolean needFinish;

	/**
	 * May be null; the success callback checks for null before calling it.
	 */
	RegisterAccountListener mRegisterAccountListener;

	public interface RegisterAccountListener {
		public void RegisterSuccess(boolean needfinish);
	}

	public RegisterAccountDailog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor stores the context and listener. The single-argument constructor
	 * leaves context null, and later casts and inflation depend on it.
	 */
	public RegisterAccountDailog(Context context, int theme,
			boolean needFinish,
			RegisterAccountListener mRegisterAccountListener) {
		super(context, theme);
		this.context = context;
		this.needFinish = needFinish;
		this.mRegisterAccountListener = mRegisterAccountListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_account_dailog_layout);
		// Outside touches and the framework cancel path are turned off, so onKeyDown below is what
		// closes the dialog on the back key.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Sizes the first step (phone entry) and wires its register button and the agreement link.
	 * Because it calls findViewById, it only works after setLayoutParams has run, once the dialog
	 * content exists.
	 */
	private void initRegisterAccount() {
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		findViewById(R.id.register_bn).setOnClickListener(this);
		hint_title_tx = (TextView) findViewById(R.id.hint_title_tx);
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		LinearLayout edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		TextView head_tx = (TextView) findViewById(R.id.head_tx);
		register_bn = (Button) findViewById(R.id.register_bn);

		// Integer math truncates. For example, dialogH 700 gives a title height of 700*178/530 =
		// 235.
		LinearLayout.LayoutParams dailog_titleParams = new LinearLayout.LayoutParams(
				dialogW, dialogH * 178 / 530);
		title_layout.setLayoutParams(dailog_titleParams);

		LinearLayout.LayoutParams edit_layoutParams = new LinearLayout.LayoutParams(
				dialogW * 520 / 560, dialogH * 88 / 530);
		edit_layout.setLayoutParams(edit_layoutParams);

		LinearLayout.LayoutParams head_txParams = new LinearLayout.LayoutParams(
				dialogH * 98 / 560, dialogH * 88 / 530);
		head_tx.setLayoutParams(head_txParams);

		LinearLayout.LayoutParams register_bnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dialogH * 96 / 530);
		register_bn.setLayoutParams(register_bnParams);
		// 用户使用协议
		findViewById(R.id.agreementTv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the service agreement page in a WebViewActivity, passing the page
						// title and URL as extras.
						Intent intent = new Intent(
								RegisterAccountDailog.this.getContext(),
								WebViewActivity.class);
						intent.putExtra("title", "旅迹导游服务协议");
						intent.putExtra("url",
								InterfaceUrls.BASE_URL + "privacyHtml ");
						RegisterAccountDailog.this.getContext().startActivity(
								intent);
					}
				});
	}

	/**
	 * 验证码界面
	 */
	public void initIdentifyingCode() {
		// Sizes the code-entry step. The title uses 155/530 of the height here, while the phone
		// step uses 178/530.
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		LinearLayout.LayoutParams dailog_titleParams = new LinearLayout.LayoutParams(
				dialogW, dialogH * 155 / 530);
		title_layout.setLayoutParams(dailog_titleParams);

		hint_title_tx = (TextView) findViewById(R.id.hint_title_tx);

		LinearLayout edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		LinearLayout.LayoutParams edit_layoutParams = new LinearLayout.LayoutParams(
				dialogW * 520 / 560, dialogH * 88 / 530);
		edit_layout.setLayoutParams(edit_layoutParams);

		TextView ishava_code = (TextView) findViewById(R.id.ishava_code);
		LinearLayout.LayoutParams ishava_codeParams = new LinearLayout.LayoutParams(
				dialogW * 520 / 560, dialogH * 90 / 530);
		ishava_code.setLayoutParams(ishava_codeParams);

		// 按钮布局
		LinearLayout layout_bnt = (LinearLayout) findViewById(R.id.layout_bnt);
		LinearLayout.LayoutParams layout_bntParams = new LinearLayout.LayoutParams(
				dialogW, dialogH * 96 / 530);
		layout_bnt.setLayoutParams(layout_bntParams);

	}

	/**
	 * 密码界面
	 */
	public void initPassword() {
		// Sizes the password step after setContentID has swapped in its layout, then moves
		// keyboard focus to the first password field.
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		LinearLayout.LayoutParams dailog_titleParams = new LinearLayout.LayoutParams(
				dialogW, dialogH * 155 / 530);
		title_layout.setLayoutParams(dailog_titleParams);

		hint_title_tx = (TextView) findViewById(R.id.hint_title_tx);
		LinearLayout pwd_layout1 = (LinearLayout) findViewById(R.id.pwd_layout1);
		LinearLayout.LayoutParams pwd_layoutParams1 = new LinearLayout.LayoutParams(
				dialogW * 520 / 560, dialogH * 88 / 530);
		// Leaves a gap of 48/530 of the dialog height between the two password rows.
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

		pwd_edit1 = (EditText) findViewById(R.id.pwd_edit1);
		pwd_edit2 = (EditText) findViewById(R.id.pwd_edit2);
		ViewUtil.showInputMethod(pwd_edit1);
	}

	/**
	 * 头像界面
	 */
	public void initHeadImg() {
		// 头像
		ImageView dialog_head = (ImageView) findViewById(R.id.dialog_head);
		// The avatar view is square, with both sides set to 160/530 of the dialog height. For a
		// 530-pixel dialog that is 160 by 160.
		LinearLayout.LayoutParams dialog_headParams = new LinearLayout.LayoutParams(
				dialogH * 160 / 530, dialogH * 160 / 530);
		dialog_headParams.bottomMargin = dialogH * 33 / 530;
		dialog_headParams.topMargin = dialogH * 33 / 530;
		dialog_head.setLayoutParams(dialog_headParams);

		TextView nickname_msg = (TextView) findViewById(R.id.nickname_msg);

		LinearLayout.LayoutParams nickname_msgParams = new LinearLayout.LayoutParams(
				dialogW * 430 / 560, dialogH * 60 / 530);
		nickname_msgParams.bottomMargin = dialogH * 26 / 530;
		nickname_msg.setLayoutParams(nickname_msgParams);

		LinearLayout edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		LinearLayout.LayoutParams edit_layoutParams = new LinearLayout.LayoutParams(
				dialogW * 520 / 560, dialogH * 88 / 530);
		edit_layout.setLayoutParams(edit_layoutParams);

		into_miaomiao = (Button) findViewById(R.id.into_miaomiao);
		LinearLayout.LayoutParams into_miaomiaoParams = new LinearLayout.LayoutParams(
				dialogW, dialogH * 96 / 530);
		into_miaomiao.setLayoutParams(into_miaomiaoParams);

	}

	/**
	 * Entry point after the dialog is shown. It stores the size, makes the window full width and
	 * dialogH tall, sizes the outer layout, and starts the phone step with an animation. mian_view
	 * must be found here, because setContentID and the shake animations use it.
	 */
	public void setLayoutParams(int dialogW, int dialogH) {
		this.dialogW = dialogW;
		this.dialogH = dialogH;
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = dialogH;
		dialogWindow.setAttributes(lp);
		mian_view = (LinearLayout) findViewById(R.id.mian_view);
		LinearLayout mian_layout = (LinearLayout) findViewById(R.id.mian_layout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dialogW, dialogH);
		mian_layout.setLayoutParams(layoutParams);
		initRegisterAccount();
		showAmin(phone_edit);

	}

	/**
	 * 改变要展示的view
	 * 
	 * @param id
	 */
	public void setContentID(int id) {
		// Replaces whatever step is in mian_view with a freshly inflated layout. Views from the
		// previous step are removed, so findViewById afterwards finds only the new step's ids plus
		// those outside mian_view.
		mainView = LayoutInflater.from(context).inflate(id, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dialogW, dialogH);
		mainView.setLayoutParams(layoutParams);
		mian_view.removeAllViews();
		mian_view.addView(mainView);
	}

	/**
	 * Dispatches every step's buttons. Each listener is attached only when its step is shown, so
	 * each case runs only while its layout is present.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.dialog_pwd_cancel:
			dismiss();
			break;
		case R.id.dialog_head:
			// Records an analytics event, then asks the hosting LoginActivity to pick an image for
			// the avatar.
			UMengStatistticUtil.onEvent(getContext(), "register_head");
			((LoginActivity) context).getPic(true);
			break;
		case R.id.into_miaomiao:
			UMengStatistticUtil.onEvent(getContext(), "register_into_lvji");
			nickname_edit = (EditText) findViewById(R.id.nickname_edit);
			nickname = nickname_edit.getText().toString().trim();
			// The button is disabled before the upload so repeated taps send one request. Both
			// outcomes of reg enable it again.
			into_miaomiao.setEnabled(false);
			try {
				setBtnEnabled(into_miaomiao, false);
				reg(phoneNumber, "86", pwd1,
						verification_code, "", file, nickname);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.dialog_code_cancel:
			dismiss();
			break;
		case R.id.dialog_submit:
			// The code must be exactly 6 characters as typed before it is sent for checking.
			// Anything else shakes the dialog and shows a hint.
			verification_code = code_edit.getText().toString();
			if (verification_code.length() == 6) {
				((BaseFragmentActivity) context).showLoadDialog();
				authcode(phoneNumber, verification_code.trim());
			} else {
				mian_view.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.shake_y));
				hint_title_tx.setVisibility(View.VISIBLE);
				hint_title_tx.setText(R.string.import_code);
			}
			break;
		case R.id.dialog_next:
			UMengStatistticUtil.onEvent(getContext(), "register_submit");
			pwd_edit1 = (EditText) findViewById(R.id.pwd_edit1);
			pwd_edit2 = (EditText) findViewById(R.id.pwd_edit2);
			pwd1 = pwd_edit1.getText().toString().trim();
			pwd2 = pwd_edit2.getText().toString().trim();

			// A password shorter than 8 characters stops here without touching the second field.
			// For example, "abc12345" (8 characters) passes and "abc1234" does not.
			if (pwd1 == null || pwd1.equals("") || pwd1.length() < 8) {
				hint_title_tx.setVisibility(View.VISIBLE);
				hint_title_tx.setText(R.string.pwdlenght);
				return;
			}
			// Only when both entries match does the dialog move on to the avatar and nickname
			// step. pwd1 stays in its field for reg.
			if (pwd1.equals(pwd2)) {
				setBtnEnabled(dialog_next, false);
				setContentID(R.layout.head_img_dailog);
				initHeadImg();
				findViewById(R.id.into_miaomiao).setOnClickListener(this);
				head_ioc = (ImageView) findViewById(R.id.dialog_head);
				head_ioc.setOnClickListener(this);
			} else {
				hint_title_tx.setVisibility(View.VISIBLE);
				hint_title_tx.setText(R.string.pwd_pwd);
			}
			break;
		// Checks the phone format locally before any request. On success it hides the keyboard,
		// shows the loading dialog and disables the button until getCode's callback runs.
		case R.id.register_bn:
			UMengStatistticUtil.onEvent(getContext(), "register");
			phoneNumber = phone_edit.getText().toString().trim();
			if (FDValidateUtil.isPhoneNumber(phoneNumber)) {
				ViewUtil.hideInputMethod(phone_edit);
				((BaseFragmentActivity) context).showLoadDialog();
				setBtnEnabled(register_bn, false);
				getCode(phoneNumber);
			} else {
				mian_view.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.shake_y));
				hint_title_tx.setVisibility(View.VISIBLE);
				hint_title_tx.setText(R.string.import_phone);
			}
			break;
		}
	}

	/**
	 * Enabled buttons get the accent colour and disabled ones turn gray, so the colour always
	 * matches whether the button accepts clicks.
	 */
	private void setBtnEnabled(Button btn, boolean is) {
		btn.setEnabled(is);
		if (is) {
			btn.setTextColor(Color.parseColor("#c2625c"));
		} else {
			btn.setTextColor(Color.GRAY);
		}
	}


	/** 获取验证码 */
	private void getCode(final String phoneNumber) {
		// Restarts the 30-second resend countdown state that setAgain's thread reads.
		countdown = 30;
		isCountdown = true;
		final AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("phone", phoneNumber);
		ajaxParams.put("type", "0");
		ajaxParams.put("client_key", Constant.CLIENT_KEY);
		NetFactory.post(context, Api.GETCODE.api, ajaxParams,
				new NetCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						((BaseFragmentActivity) context).hideLoadDialog();
						authcode(phoneNumber,
								"111111");
					};

					@Override
					public void onFailed(String t) {
						super.onFailed(t);
						((BaseFragmentActivity) context).hideLoadDialog();
						FDToastUtil.show(getContext(),
								NetworkErrorsUtil.getInstance()
										.getErrorString(t));
						Toast.makeText(getContext(),
								NetworkErrorsUtil.getInstance()
										.getErrorString(t), Toast.LENGTH_SHORT)
								.show();
						setBtnEnabled(register_bn, true);
					}
				});
	}

	/**
	 * 验证手机验证码
	 */
	private void authcode(final String phoneNumber, String verification_code) {
		// Posts the phone and code with type 0. A "success" value under "ret" in the JSON reply
		// moves the dialog to the password step.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("phone", phoneNumber);
		ajaxParams.put("type", "0");
		ajaxParams.put("code", verification_code);
		ajaxParams.put("client_key", Constant.CLIENT_KEY);
		NetFactory.post(context, Api.AUTH_CODE.api, ajaxParams,
				new NetCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						String ret = FDJsonUtil.getString(t, "ret");
						((BaseFragmentActivity) context).hideLoadDialog();
						if (ret.trim().equals("success")) {

							setContentID(R.layout.password_dailog);
							initPassword();
							dialog_next = (Button) findViewById(R.id.dialog_next);
							dialog_next.setOnClickListener(RegisterAccountDailog.this);
							findViewById(R.id.dialog_pwd_cancel)
									.setOnClickListener(
											RegisterAccountDailog.this);
						} else {
							// On a rejected code, the dialog shakes, a toast appears and the phone
							// step's register button is enabled again.
							mian_view.startAnimation(AnimationUtils
									.loadAnimation(context, R.anim.shake_y));
							Toast.makeText(getContext(), R.string.import_code,
									Toast.LENGTH_SHORT).show();
							setBtnEnabled(register_bn, true);
						}
					}

					@Override
					public void onFailed(String t) {
						super.onFailed(t);
						((BaseFragmentActivity) context).hideLoadDialog();
						Toast.makeText(getContext(), NetworkErrorsUtil
								.getInstance().getErrorString(t),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Avatar chosen through talkPhoto. It stays null when no image is picked, and reg then sends
	 * no picture.
	 */
	File file;

	/** 注册 */
	public void reg(String phone, String area_code, final String pwd,
			String code, String invitation_code, File file, String nickname)
			throws FileNotFoundException {
		AjaxParams ajaxParams = new AjaxParams();
		// Marks the request as carrying a file, so the avatar can go in the same post as the text
		// fields.
		ajaxParams.setHasFile(true);
		ajaxParams.put("phone", phone);
		ajaxParams.put("area_code", area_code);
		// The password is sent as its MD5 hash, and the same hash is saved locally on success.
		ajaxParams.put("pwd", FDMD5Util.getMD5(pwd));
		ajaxParams.put("code", code);
		ajaxParams.put("invitation_code", invitation_code);
		// The third argument is the text after the last dot in the path. For example,
		// "/x/head.jpg" gives "jpg". A path with no dot gives lastIndexOf -1, so substring(0)
		// returns the whole path.
		if (file != null) {
			ajaxParams.put("pic", file, file.getAbsolutePath().substring(
					file.getAbsolutePath().lastIndexOf(".") + 1,
					file.getAbsolutePath().length()));
		}
		ajaxParams.put("nickname", nickname);
		ajaxParams.put("client_key", Constant.CLIENT_KEY);
		NetFactory.post(context, Api.REG.api, ajaxParams,
				new NetCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						((BaseFragmentActivity) context).hideLoadDialog();
						// The dialog is dismissed before "ret" is read, so it closes whether the
						// server reports success or failure.
						dismiss();
						String ret = FDJsonUtil.getString(t, "ret");
						// On success, saves the user id, token, head image, head suffix and
						// nickname from the reply, plus the hashed password, then notifies the
						// listener.
						if (ret.trim().equals("success")) {
							SaveUserUtil preferences = SaveUserUtil
									.getInstance(getContext());
							preferences.savaUserId(FDJsonUtil.getString(t,
									"user_id"));
							preferences.savaToken(FDJsonUtil.getString(t,
									"access_token"));
							preferences.saveHead(FDJsonUtil.getString(t,
									"user_head"));
							preferences.saveHeadSuffix(FDJsonUtil.getString(t,
									"user_head_suffix"));
							preferences.saveNickName(FDJsonUtil.getString(t,
									"nick_name"));
							AccountPreferences.save(AccountPreferences.SaveType.passwd,
									getContext(), FDMD5Util.getMD5(pwd));
							if (mRegisterAccountListener != null) {
								mRegisterAccountListener
										.RegisterSuccess(needFinish);
							}

							Toast.makeText(getContext(), R.string.reg_success,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getContext(), R.string.reg_fail,
									Toast.LENGTH_SHORT).show();
						}
						into_miaomiao.setEnabled(true);

					}

					@Override
					public void onFailed(String t) {
						super.onFailed(t);
						((BaseFragmentActivity) context).hideLoadDialog();
						FDToastUtil.show(getContext(),
								NetworkErrorsUtil.getInstance()
										.getErrorString(t));
						setBtnEnabled(into_miaomiao, true);
					}
				});
	}

	/**
	 * The back key dismisses the dialog and consumes the event, which is the only way back closes
	 * it given setCancelable(false).
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared between the main thread and setAgain's worker thread without synchronization. getCode
	 * resets it to 30.
	 */
	int countdown = 30;
	boolean isCountdown = true;

	/**
	 * Created with the looper of the thread that builds the dialog. Message 1 enables the resend
	 * text and gives it the accent colour.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ishava_code.setEnabled(true);
				ishava_code.setTextColor(Color.parseColor("#c2625c"));
				break;
			default:
				break;
			}
		};
	};

	/** 点击30秒内无效 */
	public void setAgain() {
		// Counts down once per second on a background thread. Starting from 30, the 30th pass
		// reaches 0 after 29 sleeps, sends message 1 and ends the loop.
		new Thread() {
			public void run() {
				while (isCountdown) {
					try {
						countdown--;
						if (countdown == 0) {
							handler.sendEmptyMessage(1);
							isCountdown = false;
						}
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/** 选择拿到头像 */
	public void talkPhoto(String path) {
		// Decodes the chosen image and rounds its corners with a radius of one twentieth of the
		// avatar view's height. For a 200-pixel-tall view the radius is 10.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		bitmap = FDBitmapUtil.createRoundCornerBitmap(bitmap,
				head_ioc.getHeight() / 20);
		head_ioc.setImageBitmap(bitmap);
		// Keeps the path as a File so the next into_miaomiao tap uploads it through reg.
		file = new File(path);
	}

}
