/*
 * Shows one of three dialogs, chosen by MMapDialogType: map activation and payment, a prompt to
 * turn on location, or a no-network notice. show stores the caller's ActivateCallBack, builds the
 * matching content view and window size, then runs the base dialog's animation and shows it. The
 * activation dialog can post an entered code to the server or start one of two payment flows, and
 * it reports results through the callback. The typed code lives in the static activiteCode, so it
 * outlives the dialog and reappears the next time it opens.
 */
package com.dravilio.mimi.map.drawnmap.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDLocationUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.dialog.CommonMiddleDialog;
import com.dravilio.mimi.map.drawnmap.util.AutoGuidUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.pay.PayUtil;
import com.dravilio.mimi.util.BaseDialog;
import com.dravilio.mimi.util.NetworkErrorsUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.t20000.lvji.R;
import com.t20000.lvji.wxapi.WXPayEntryActivity;

public class MMapDialog extends BaseDialog {
	private Context mContext;
	private MMapDialogType mapDialogType;
	/**
	 * Picks which init method show calls to build the content.
	 */
	public enum MMapDialogType {
		activate, location, not_network
	}
	/**
	 * Loading dialog shown while the activation request runs; dismissed and set to null when the
	 * request ends either way.
	 */
	CommonMiddleDialog activiteTipDialog;

	/**
	 * complete carries the activation or payment result; cancel is fired only by the left button
	 * of the activation dialog.
	 */
	public interface ActivateCallBack {
		void complete(boolean stat);

		void cancel();
	}

	private ActivateCallBack mCallBack;

	public MMapDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		this.mContext = context;
	}

	/**
	 * callBack may be null, and every use checks it. A null type matches no branch, so the dialog
	 * shows with whatever content it already has.
	 */
	public void show(MMapDialogType mapDialogType, ActivateCallBack callBack) {
		mCallBack = callBack;
		this.mapDialogType = mapDialogType;
		if (mapDialogType == MMapDialogType.activate) {
			initActivateView();
		} else if (mapDialogType == MMapDialogType.location) {
			initLocatitonView();
		} else if (mapDialogType == MMapDialogType.not_network) {
			initNotWorkiew();
		}
		showAmin(null);
		super.show();
	}
	/**
	 * Static, so the typed code persists across dialog instances. The left and right buttons save
	 * it, and only a successful activation clears it.
	 */
	public static String activiteCode = "";
	private void initActivateView() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_activate, null);
		setContentView(mView);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Width is the screen width less 30dp, and height is 1.1 times that; for example, a 1080px
		// screen at 3x density gives 990px wide and 1089px tall.
		lp.width = FDDisplayManagerUtil.getWidth(getContext()) - FDUnitUtil.dp2px(getContext(), 30);
		lp.height = (int) (lp.width * 1.1);
		dialogWindow.setAttributes(lp);
		final Button leftBtn, rightBtn, pay_weixin_btn, pay_taobao_btn;
		leftBtn = (Button) mView.findViewById(R.id.leftBtn);
		rightBtn = (Button) mView.findViewById(R.id.rightBtn);
		pay_weixin_btn = (Button) mView.findViewById(R.id.pay_weixin_btn);
		pay_taobao_btn = (Button) mView.findViewById(R.id.pay_taobao_btn);
		final EditText et = (EditText) mView.findViewById(R.id.editText);
		TextView ticket_tv = (TextView) mView.findViewById(R.id.ticket_tv);

		// A same-scenic ticket with a non-empty id supplies the price line. Otherwise the stored
		// activation price is shown, and the line is hidden when that price is empty.
		if (DrawnMapManager.getInstance(mContext).getSame_scenic_ticket() != null && !FDValidateUtil.isEmptyString(DrawnMapManager.getInstance(mContext).getSame_scenic_ticket().getTicket_id())) {
			ticket_tv.setText((mContext.getString(R.string.activate_price, DrawnMapManager.getInstance(mContext).getSame_scenic_ticket().getTicket_price())));
			ticket_tv.setVisibility(View.VISIBLE);
		} else {
			if (FDValidateUtil.isEmptyString(DrawnMapManager.getInstance(mContext).getActivatePrice())) {
				ticket_tv.setVisibility(View.GONE);
			} else {
				ticket_tv.setText((mContext.getString(R.string.activate_price, DrawnMapManager.getInstance(mContext).getActivatePrice())));
				ticket_tv.setVisibility(View.VISIBLE);
			}
		}
		mView.findViewById(R.id.phone_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone();
			}
		});
		// Restores a code left from an earlier cancel or failed attempt.
		et.setText(activiteCode);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activiteCode = et.getText().toString();
				if (mCallBack != null) {
					mCallBack.cancel();
				}
				dismiss();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is saved before the login check, so it survives the user being sent to
				// log in; on that path the dialog only closes, with no request and no callback.
				activiteCode = et.getText().toString();
				if (SaveUserUtil.getInstance(mContext).needLogin(mContext)) {
					activiteCode = et.getText().toString();
					dismiss();
				} else {
					// Disabled to block repeat submits while the request is in flight; both result
					// handlers re-enable it.
					rightBtn.setEnabled(false);
					AjaxParams params = new AjaxParams();
					params.put("user_id", SaveUserUtil.getInstance(getContext()).getUserId());
					params.put("scenic_id", DrawnMapManager.getInstance(getContext()).getId());
					params.put("access_token", SaveUserUtil.getInstance(getContext()).getToken());
					params.put("activation_code", et.getText().toString());
					activiteTipDialog = new CommonMiddleDialog(mContext, R.style.registerAccountDailog);
					activiteTipDialog.setContentID(R.layout.dialog_loading);
					activiteTipDialog.setCanceledOnTouchOutside(false);
					activiteTipDialog.show();
					// On success the callback gets true, the saved code is cleared, and both
					// dialogs close. On failure a mapped error message is toasted, the activation
					// dialog stays open for another try, and the callback gets false.
					NetFactory.post(getContext(), Api.ACTIVITION_VERIFY.api, params, new NetCallBack<String>() {
						public void onSuccess(String t) {
							super.onSuccess(t);
							rightBtn.setEnabled(true);
							if (mCallBack != null) {
								mCallBack.complete(true);
							}
							activiteCode = "";
							dismiss();
							if (activiteTipDialog != null) {
								activiteTipDialog.dismiss();
								activiteTipDialog = null;
							}
							UMengStatistticUtil.onEvent(getContext(), "hand_map_activate");
							FDToastUtil.show(getContext(), "激活成功");
						};

						public void onFailed(String t) {
							super.onFailed(t);
							rightBtn.setEnabled(true);
							FDToastUtil.show(getContext(), NetworkErrorsUtil.getInstance().getErrorString(t));
							if (activiteTipDialog != null) {
								activiteTipDialog.dismiss();
								activiteTipDialog = null;
							}
							if (mCallBack != null) {
								mCallBack.complete(false);
							}
						};
					});
				}
			}
		});
		pay_weixin_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When login is needed this handler only closes the dialog.
				if (SaveUserUtil.getInstance(mContext).needLogin(mContext)) {
					dismiss();
				} else {
					UMengStatistticUtil.onEvent(getContext(), "hand_map_pay_weixin");
					// Both buttons are disabled and the dialog is dismissed once the payment
					// activity starts; this handler never calls mCallBack.
					rightBtn.setEnabled(false);
					pay_weixin_btn.setEnabled(false);
					Intent intent = new Intent(getContext(), WXPayEntryActivity.class);
					intent.putExtra("flag", true);
					getContext().startActivity(intent);
					dismiss();
				}
			}
		});
		pay_taobao_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SaveUserUtil.getInstance(mContext).needLogin(mContext)) {
					dismiss();
				} else {
					rightBtn.setEnabled(false);
					pay_taobao_btn.setEnabled(false);
					PayUtil payUtil = new PayUtil(mContext);
					// On success the dialog closes. In either case both buttons are re-enabled and
					// the callback receives the status, so the dialog stays usable after a failed
					// payment.
					payUtil.pay(new com.dravilio.mimi.pay.PayUtil.CallBack() {
						public void complete(boolean stat) {
							if (stat) {
								UMengStatistticUtil.onEvent(getContext(), "hand_map_pay_" + "支付宝");
								AutoGuidUtil.paySuccess(getContext());
								dismiss();
							}
							pay_taobao_btn.setEnabled(true);
							rightBtn.setEnabled(true);
							if (mCallBack != null) {
								mCallBack.complete(stat);
							}
						}
					});
				}
			}

		});
	}

	private void phone() {
		// Dashes are stripped from the configured number before the tel: URI is built, e.g. 12-34
		// becomes tel:1234. ACTION_DIAL opens the dialer without placing the call.
		Uri telUri = Uri.parse("tel:" + mContext.getResources().getString(R.string.tel_number).replace("-", ""));
		Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
		mContext.startActivity(intent);
	}

	private void initLocatitonView() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_set_location, null);
		setContentView(mView);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = FDDisplayManagerUtil.getWidth(getContext()) - FDUnitUtil.dp2px(getContext(), 30);
		// Same width rule as the activation dialog but a flatter box: height is 0.63 of width, so
		// 990px wide gives 623px tall after truncation.
		lp.height = (int) (lp.width * 0.63);
		dialogWindow.setAttributes(lp);
		Button leftBtn, rightBtn;
		leftBtn = (Button) mView.findViewById(R.id.leftBtn);
		rightBtn = (Button) mView.findViewById(R.id.rightBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The constructing context is cast to Activity, so this button needs the dialog to
				// be created with an Activity; 10001 is passed as the request code.
				FDLocationUtil.setOpenGPS((Activity) mContext, 10001);
			}
		});
	}

	/**
	 * Has only a dismiss button and uses the same sizing as the location dialog.
	 */
	private void initNotWorkiew() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_not_network, null);
		setContentView(mView);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = FDDisplayManagerUtil.getWidth(getContext()) - FDUnitUtil.dp2px(getContext(), 30);
		lp.height = (int) (lp.width * 0.63);
		dialogWindow.setAttributes(lp);
		Button leftBtn;
		leftBtn = (Button) mView.findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
