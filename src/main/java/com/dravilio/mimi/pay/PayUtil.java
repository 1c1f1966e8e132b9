/*
 * Runs a two-step purchase: it posts the current user's id and token plus scenic or ticket
 * identifiers to the BUY_CODE API, reads order_sn and totalMoney from the JSON reply, then builds
 * and RSA-signs an Alipay order string and hands it to AliPay.pay on a background thread. The
 * payment result returns through mHandler, which parses it and reports to the caller's CallBack.
 * mCallBack and payType are per-instance state set by each purchase call, so a new call replaces
 * the callback of an earlier one. The Context must be an Activity, because it is cast to one for
 * AliPay.
 */
package com.dravilio.mimi.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.android.app.sdk.AliPay;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.NetworkErrorsUtil;
import com.dravilio.mimi.util.SaveUserUtil;

import java.net.URLEncoder;

public class PayUtil {

	public static final String DEFAULT_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String DEFAULT_SELLER = "YOUR_ALIPAY_SELLER_ID";

	public static final String PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1Hnnf+QyucBKZnN7dlMXpSwoW"
			+ "bqQGoWeI3t7Lw2mgGpYsJp7sENMtGCA4ih43X0s9JG7MqbjRuHsfjo+XWPzCl065/GZ+JdIm"
			+ "2X9B0hx2m/tRuG0ILefEZvnnuowT4u7B1zztaX2PD/3SbMWTNbDT80d20httBZ6UxR0mtA4w" + "lwIDAQAB";
	/**
	 * Empty until payTickets sets it to TICKETS; the handler reads it to decide whether to record
	 * activation and show a success toast.
	 */
	private String payType = "";
	static final String TICKETS = "tickets";

	/**
	 * Receives false when the order request fails or Alipay reports failure, and true on success.
	 */
	public static interface CallBack {
		void complete(boolean isSuccess);
	}

	private CallBack mCallBack;
	private Context mContext;

	public PayUtil(Context context) {
		mContext = context;
	}

	public void pay(CallBack callBack) {
		mCallBack = callBack;
		AjaxParams params = new AjaxParams();
		params.put("user_id", SaveUserUtil.getInstance(mContext).getUserId());
		params.put("access_token", SaveUserUtil.getInstance(mContext).getToken());
		// With no same-scenic ticket, or one whose ticket_id is empty, only the current map's
		// scenic_id is sent; otherwise both the ticket's ticket_id and its scenic_ids are sent.
		if (DrawnMapManager.getInstance(mContext).getSame_scenic_ticket() == null
				|| FDValidateUtil.isEmptyString(DrawnMapManager.getInstance(mContext).getSame_scenic_ticket()
						.getTicket_id())) {
			params.put("scenic_id", DrawnMapManager.getInstance(mContext).getId());
		} else {
			params.put("ticket_id", DrawnMapManager.getInstance(mContext).getSame_scenic_ticket().getTicket_id());
			params.put("scenic_id", DrawnMapManager.getInstance(mContext).getSame_scenic_ticket().getScenic_ids());
		}
		NetFactory.post(mContext, Api.BUY_CODE.api, params, new NetCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				pay(FDJsonUtil.getString(t, "order_sn"), FDJsonUtil.getString(t, "totalMoney"),
						FDJsonUtil.getString(t, "totalMoney"));
			}

			@Override
			public void onFailed(String t) {
				// On a failed order request the error text is shown and false is reported; Alipay
				// is never started.
				super.onFailed(t);
				FDToastUtil.show(mContext, NetworkErrorsUtil.getInstance().getErrorString(t));
				if (mCallBack != null) {
					mCallBack.complete(false);
				}
			}
		});
	}

	public void payTickets(String scenic_id, String travel_id, String ticket_id, CallBack callBack) {
		mCallBack = callBack;
		AjaxParams params = new AjaxParams();
		params.put("user_id", SaveUserUtil.getInstance(mContext).getUserId());
		params.put("scenic_id", scenic_id);
		params.put("travel_id", travel_id);
		params.put("ticket_id", ticket_id);
		params.put("access_token", SaveUserUtil.getInstance(mContext).getToken());
		// Set before the request is sent, so that by the time the payment result reaches the
		// handler it is known to be a ticket purchase.
		payType = TICKETS;
		NetFactory.post(mContext, Api.BUY_CODE.api, params, new NetCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("t::::::::" + t);
				// Here the Alipay subject comes from the reply's order_desc field.
				pay(FDJsonUtil.getString(t, "order_sn"), FDJsonUtil.getString(t, "totalMoney"),
						FDJsonUtil.getString(t, "order_desc"));
			}

			@Override
			public void onFailed(String t) {
				super.onFailed(t);
				FDToastUtil.show(mContext, NetworkErrorsUtil.getInstance().getErrorString(t));
				if (mCallBack != null) {
					mCallBack.complete(false);
				}
			}
		});
	}

	private void pay(String order_sn, String money, String order_desc) {
		try {
			String orderInfo = getNewOrderInfo(order_sn, money, order_desc);


			// The signature covers exactly the order string; it is URL-encoded because a base64
			// signature can contain + / =, which would otherwise be misread.
			String sign = Rsa.sign(orderInfo, PRIVATE);
			sign = URLEncoder.encode(sign);

			// Final form: orderInfo&sign="<encoded signature>"&sign_type="RSA".
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
			Log.i("ExternalPartner", "start pay");

			// AliPay.pay blocks until the user finishes paying, so it runs off the calling thread
			// and posts its raw result to mHandler with what = 1.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// A failing cast here would be thrown on the worker thread and not reach the
					// catch below.
					AliPay alipay = new AliPay((Activity) mContext, mHandler);

					String result = alipay.pay(payInfo);
					FDDebug.d("result " + result);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			FDToastUtil.show(mContext, "支付失败");
		}
	}

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds PayUtil, and results are handled there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
				case 1:
				// Codes 1 and 2 are handled the same way; the worker thread above sends only 1.
				case 2:
					if (result.isSuccess()) {
						// Only non-ticket purchases save ACTIVATIOND = "1" and show a success
						// toast; ticket purchases just call the callback.
						if (!TICKETS.equals(payType)) {
							FDSharedPreferencesUtil.save(mContext, Constant.SP_NAME, Constant.ACTIVATIOND,
									Constant.YES);
							FDToastUtil.show(mContext, "支付成功");
						}
						if (mCallBack != null) {
							mCallBack.complete(true);
						}
					} else {
						FDToastUtil.show(mContext, "支付失败");
						if (mCallBack != null) {
							mCallBack.complete(false);
						}
					}
					break;
			}
		}
	};

	/**
	 * Appended after the signature; it names RSA to match the signing at the sign call.
	 */
	private String getSignType() {
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}

	// Builds the unsigned Alipay order string
	private String getNewOrderInfo(String order_sn, String price, String order_desc) {
		// Each value is wrapped in double quotes, with each quote closed by the next append. For
		// example, order_sn "A1" and price "0.01" give
		// partner="…"&out_trade_no="A1"&subject="…"&body="…"&total_fee="0.01"&…
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(DEFAULT_PARTNER);
		sb.append("\"&out_trade_no=\"");
		sb.append(order_sn);
		sb.append("\"&subject=\"");
		sb.append(order_desc);
		sb.append("\"&body=\"");
		sb.append("购买激活码");
		sb.append("\"&total_fee=\"");
		sb.append(price);
		sb.append("\"&notify_url=\"");

		// Only the two URLs are URL-encoded; order_sn, price and order_desc are inserted as given.
		sb.append(URLEncoder.encode(Api.ORDER_CALLBACK.api));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(DEFAULT_SELLER);

		sb.append("\"&it_b_pay=\"1m");
		// Closes the quote opened for the last value.
		sb.append("\"");
		return new String(sb);
	}
}
