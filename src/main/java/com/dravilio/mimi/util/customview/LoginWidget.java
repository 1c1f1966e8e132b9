/*
 * Holds a login form inflated from a layout: an account row and a password row, each sized from
 * the screen, plus their two input fields. Both rows share one LayoutParams object, so they get
 * the same height and side margins. The fields' editor action listeners only log; the account
 * field lets the action through while the password field consumes it.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.t20000.lvji.R;

public class LoginWidget extends LinearLayout {
	private EditText accountnumberEt, passwordEt;
	private LinearLayout account_lay_bg, pwd_lay_bg;
	private TextView mTv;

	public LoginWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoginWidget(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The widget fills its parent's width and wraps its own height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.include_login, null);
		addView(mView);

		account_lay_bg = (LinearLayout) findViewById(R.id.account_lay_bg);
		pwd_lay_bg = (LinearLayout) findViewById(R.id.pwd_lay_bg);
		// Multiplying before dividing keeps the integer ratio from truncating to 0. On a 1920 px
		// tall screen the row height is 1920*95/1100 = 165, and on a 1080 px wide screen each side
		// margin is 1080*50/640 = 84.
		LinearLayout.LayoutParams account_lay_bgParams = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				FDDisplayManagerUtil.getHeight(getContext()) * 95 / 1100);
		account_lay_bgParams.leftMargin = FDDisplayManagerUtil
				.getWidth(getContext()) * 50 / 640;
		account_lay_bgParams.rightMargin = FDDisplayManagerUtil
				.getWidth(getContext()) * 50 / 640;
		account_lay_bg.setLayoutParams(account_lay_bgParams);
		// The same params object is set on both rows, so a later change to one row's params
		// changes the other's too.
		pwd_lay_bg.setLayoutParams(account_lay_bgParams);

		accountnumberEt = (EditText) findViewById(R.id.accountnumber_et);
		passwordEt = (EditText) findViewById(R.id.password_et);

		accountnumberEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				FDDebug.d("111");
				// Returning false leaves the action unhandled, so the field's default handling for
				// that action still runs.
				return false;
			}
		});

		passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				FDDebug.d("222");
				// Returning true marks the action as handled, so the password field's default
				// handling for it does not run.
				return true;
			}
		});

	}
}
